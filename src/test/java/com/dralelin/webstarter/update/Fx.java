/*
 * Builds update4j configuration text from local files, and polls from a test thread for a file to
 * appear or for the window's button to reach a state.
 */
package com.dralelin.webstarter.update;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.update4j.Configuration;
import org.update4j.FileMetadata;

/** Test helpers: a configuration of file: uris, a file the installer leaves, the window's button. */
class Fx {

	static String config(String launcherArgument, Path... sources) throws Exception {
		// The ${config.location} placeholder stays in the written text, so the config.location
		// system property set by callers decides the base folder.
		Configuration.Builder builder = Configuration.builder().basePath("${config.location}/nwebstartersetups")
				.property("default.launcher.argument.1", launcherArgument);
		for (Path source : sources) {
			builder.file(FileMetadata.readFrom(source).uri(source.toUri()).path(source.getFileName().toString()));
		}
		StringWriter out = new StringWriter();
		builder.build().write(out);
		return out.toString();
	}

	static boolean appears(Path file) throws InterruptedException {
		// Checks up to 100 times, 100 ms apart, which is about ten seconds.
		for (int i = 0; i < 100 && !Files.exists(file); i++) {
			Thread.sleep(100);
		}
		return Files.exists(file);
	}

	/**
	 * Returns the first .button node once its disabled state is the opposite of enabled:
	 * button(true) waits for an enabled button, button(false) for a disabled one. It gives up
	 * after 200 tries, about twenty seconds.
	 */
	static Button button(boolean enabled) throws Exception {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(100);
			FutureTask<Button> task = new FutureTask<>(() -> Window.getWindows().isEmpty() ? null
					: (Button) Window.getWindows().get(0).getScene().lookup(".button"));
			try {
				Platform.runLater(task);
			} catch (IllegalStateException e) {
				continue; // the toolkit is not up yet
			}
			if (task.get() != null && task.get().isDisabled() != enabled) {
				return task.get();
			}
		}
		throw new AssertionError("no updater window");
	}
}
