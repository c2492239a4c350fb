/*
 * Runs Bootstrap.main against a config.xml in home/nwebstartersetups that lists a setup from a
 * temporary folder, then waits for the enabled button. It checks the downloaded copy and the
 * button text, fires the button, and expects the launcher command to create home/installed.
 */
package com.dralelin.webstarter.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallTest {

	@Test
	void downloadsTheSetupThenTheButtonStartsIt(@TempDir Path source) throws Exception {
		// The surefire configuration sets DIR to <home>/x/y.
		Path home = Paths.get(System.getenv("DIR")).getParent().getParent();
		System.setProperty("config.location", home.toString());
		Path setups = Files.createDirectories(home.resolve("nwebstartersetups"));
		// home is not a temporary folder, so copies left by earlier runs are removed to force a
		// fresh download and a fresh marker.
		Files.deleteIfExists(setups.resolve("NablaWebStarterSetup.exe"));
		Files.deleteIfExists(home.resolve("installed"));
		Files.writeString(source.resolve("NablaWebStarterSetup.exe"), "setup");
		Files.writeString(setups.resolve("config.xml"),
				Fx.config("touch " + home.resolve("installed"), source.resolve("NablaWebStarterSetup.exe")));

		new Thread(() -> Bootstrap.main(new String[0])).start();
		Button launch = Fx.button(true);
		assertEquals("setup", Files.readString(setups.resolve("NablaWebStarterSetup.exe")));
		assertEquals("Install Nabla Web Starter", launch.getText());
		Platform.runLater(launch::fire);
		assertTrue(Fx.appears(home.resolve("installed")));
	}
}
