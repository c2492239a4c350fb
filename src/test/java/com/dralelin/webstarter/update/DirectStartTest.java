/*
 * Starts JavaFxDelegate with no arguments and waits for a window whose button is disabled. It then
 * hides that window and expects main to return within ten seconds.
 */
package com.dralelin.webstarter.update;

import static org.junit.jupiter.api.Assertions.assertFalse;

import javafx.application.Platform;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class DirectStartTest {

	@Test
	void opensTheWindowWithNothingToLaunch() throws Exception {
		Thread main = new Thread(() -> JavaFxDelegate.main(new String[0]));
		main.start();
		Fx.button(false);
		Platform.runLater(() -> Window.getWindows().get(0).hide());
		main.join(10000);
		assertFalse(main.isAlive());
	}
}
