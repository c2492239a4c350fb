/*
 * Serves as update4j's delegate, which decides whether the updater window is needed, and also as
 * the JavaFX application that shows it. main(List) loads either the local config.xml (no
 * arguments) or the remote one (checkForUpdate), then records the result in static fields. launch
 * then has JavaFX create a separate instance: init loads the icons, and start builds a StartupView
 * from those statics and queues the install or update action. At most one flag ends up true, since
 * install is set only in the no-argument branch and checkForUpdate only clears it.
 */
package com.dralelin.webstarter.update;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.update4j.Configuration;
import org.update4j.FileMetadata;
import org.update4j.service.Delegate;
import org.update4j.util.ArgUtils;

public class JavaFxDelegate extends Application implements Delegate {

	/**
	 * Static because the instance JavaFX creates in launch is not the one main(List) ran on.
	 */
	private static Configuration currentConfig;
	private static boolean install = false;
	private static boolean updateAvailable = false;
	public static List<Image> images;
	public static Image inverted;

	@Override
	public long version() {
		return 0L;
	}

	@Override
	public void main(List<String> args) throws Throwable {
		// Two levels above DIR become the home and config root, e.g. DIR=/opt/app/bin/run gives
		// /opt/app.
		final String currentDirectory = System.getenv().get("DIR");

		if (currentDirectory != null) {
			System.out.println("DIR=" + currentDirectory);
			System.setProperty("UNDATER_HOME", Paths.get(currentDirectory).getParent().getParent().toAbsolutePath()
					.toString());
		} else {
			System.out.println("Current directory not found.");
		}

		Map<String, String> parsed = ArgUtils.parseArgs(args);
		// With no arguments, the local config is loaded and install mode is chosen; an I/O failure
		// here propagates out of main.
		if (parsed.isEmpty()) {
			System.out.println("Uses local configuration");
			if (currentDirectory != null) {
				Path configXml = Paths.get(Paths.get(currentDirectory).getParent().getParent().toAbsolutePath()
						.toString(), "nwebstartersetups/config.xml");
				System.out.println("Config xml=" + configXml.toString());
				try (Reader in = Files.newBufferedReader(configXml)) {
					currentConfig = Configuration.read(in);
					install = true;
					updateAvailable = false;
				}
				System.out.println("Config loaded");
			}
		}

		// Arguments without checkForUpdate load nothing, so both flags stay false and the window
		// is skipped.
		if (parsed.containsKey("checkForUpdate")) {
			final URL configUrl = new URL("https://downloads.example/downloads/nwebstarter/config.xml");
			try (Reader in = openConnection(configUrl)) {
				currentConfig = Configuration.read(in);
			}

			// requiresUpdate compares the listed files on disk against the remote metadata.
			if (currentConfig.requiresUpdate()) {
				updateAvailable = true;
				install = false;
			}

			// This stays empty if no file name contains nwebstarter_latest_ver or that file is not yet
			// downloaded, so any non-empty registry value then counts as an update.
			String latestVersionFromFile = "";
			String latestVersionFromWindowsRegistry = WindowsRegistry.getLatestVersion();

			for (FileMetadata next : currentConfig.getFiles()) {
				if (next.getPath().getFileName().toString().contains("nwebstarter_latest_ver")
						&& Files.exists(next.getPath())) {
					Properties properties = new Properties();
					try (FileInputStream fis = new FileInputStream(next.getPath().toFile())) {
						properties.load(fis);
					}
					// A missing key gives "1.0", the same default the registry uses, so two absent
					// values count as equal.
					latestVersionFromFile = properties.getProperty("nwebstarter.latest.version", "1.0");
					break;
				}
			}

			// For example, a file value of "1.2" against a registry value of "1.1" marks an
			// update.
			if (!latestVersionFromFile.equals(latestVersionFromWindowsRegistry)) {
				updateAvailable = true;
				install = false;
			}
		}

		if (install || updateAvailable) {
			// Starts the JavaFX updater UI
			System.out.println("Staring Nabla Web Starter Updater");
			launch(new String[0]);
		} else {
			System.out.println("Skip Nabla Web Starter Updater");
		}
	}

	public static void main(String[] args) {
		// Starts the JavaFX updater UI
		launch(new String[0]);
	}

	/**
	 * A connect timeout of 0 waits indefinitely; reads give up after 10 seconds.
	 */
	protected Reader openConnection(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.addRequestProperty("User-Agent", "Mozilla/5.0");
		connection.setConnectTimeout(0);
		connection.setReadTimeout(10000);

		return new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
	}

	@Override
	public void init() {
		System.setProperty("update4j.suppress.warning", "true");

		List<String> sizes = List.of("tiny",
				"small",
				"medium",
				"large",
				"xlarge");

		// Each of the five sizes maps to icons/UpdateWebStarter-<size>.png, resolved relative to
		// this class.
		images = sizes.stream()
				.map(size -> "icons/UpdateWebStarter-" + size + ".png")
				.map(path -> getClass().getResource(path).toExternalForm())
				.map(Image::new)
				.collect(Collectors.toList());

		inverted = new Image(getClass().getResourceAsStream("icons/UpdateWebStarter-invert.png"));
	}

	@Override
	public void start(Stage primaryStage) throws Exception {

		// Set minimum size for the stage
		primaryStage.setMinWidth(650);
		primaryStage.setMinHeight(500);

		// Only logged; StartupView still receives the null config.
		if (currentConfig == null) {
			System.out.println("CurrentConfig is null");
		}

		StartupView startup = new StartupView(currentConfig, primaryStage);

		if (install) {
			// runLater queues the action to run after start returns, once the stage has been
			// shown.
			Platform.runLater(() -> {
				try {
					startup.setLaunchButtonText("Install Nabla Web Starter");
					startup.updateAction();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
		}
		if (updateAvailable) {
			Platform.runLater(() -> {
				try {
					startup.setLaunchButtonText("Update Nabla Web Starter");
					startup.launchAction();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			});
		}

		Scene scene = new Scene(startup);
		scene.getStylesheets().add(getClass().getResource("root.css").toExternalForm());
		// Uses the icons loaded in init, which JavaFX runs before start.
		primaryStage.getIcons().addAll(images);

		primaryStage.setScene(scene);
		primaryStage.setTitle("Nabla Web Starter Updater");
		primaryStage.show();
	}
}
