/*
 * Shows a logo, a status line, a progress bar and a button, and serves as update4j's handler for
 * its own updates. Each update runs config.update on a new thread. The handler callbacks hand text
 * and progress to the JavaFX thread through Platform.runLater, and succeeded enables the button.
 * Pressing the button updates again and, if that succeeds, starts the launcher command and closes
 * the window. A close request only sets a flag, which the next progress callback turns into an
 * AbortException.
 */
package com.dralelin.webstarter.update;

import java.io.IOException;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.update4j.Configuration;
import org.update4j.FileMetadata;
import org.update4j.service.UpdateHandler;

/**
 * The updater window and the update handler it runs. The launch button stays disabled until an
 * update succeeded; closing the window aborts a running update.
 */
public class StartupView extends VBox implements UpdateHandler {

	private final Configuration config;
	private final Label status = new Label();
	private final ProgressBar progress = new ProgressBar(0);
	private final Button launch = new Button();
	/**
	 * Volatile because the close handler writes it on the JavaFX thread while show reads it on the
	 * update thread.
	 */
	private volatile boolean closed = false;

	public StartupView(Configuration config, Stage stage) {
		this.config = config;
		launch.setDisable(true);
		launch.setOnAction(e -> launchAction());
		stage.setOnCloseRequest(e -> closed = true);
		getStyleClass().add("startup");
		getChildren().addAll(new ImageView(JavaFxDelegate.inverted), status, progress, launch);
	}

	public void setLaunchButtonText(String text) {
		launch.setText(text);
	}

	public void updateAction() {
		update(false);
	}

	public void launchAction() {
		update(true);
	}

	private void update(boolean thenLaunch) {
		launch.setDisable(true);
		new Thread(() -> {
			if (config.update(this) && thenLaunch) {
				try {
					// A whole command line: the program, then its arguments.
					String command = config.getResolvedProperty("default.launcher.argument.1");
					// Splits on whitespace with no quote handling, so a quoted argument that holds
					// a space becomes several arguments.
					new ProcessBuilder(command.split("\\s+")).inheritIO().start();
					// A window must be closed on the JavaFX thread, so the close is queued there.
					Platform.runLater(() -> ((Stage) getScene().getWindow()).close());
				} catch (IOException e) {
					failed(e);
				}
			}
		}).start();
	}

	private void show(String text, float frac) throws AbortException {
		if (closed) {
			throw new AbortException();
		}
		Platform.runLater(() -> {
			status.setText(text);
			progress.setProgress(frac);
		});
	}

	@Override
	public void updateCheckUpdatesProgress(float frac) throws Throwable {
		show("Checking for updates", frac);
	}

	@Override
	public void updateDownloadFileProgress(FileMetadata file, float frac) throws Throwable {
		show("Downloading " + file.getPath().getFileName(), frac);
	}

	@Override
	public void succeeded() {
		Platform.runLater(() -> {
			status.setText("Ready");
			launch.setDisable(false);
		});
	}

	@Override
	public void failed(Throwable t) {
		Platform.runLater(() -> status.setText("Update failed: " + t));
	}
}
