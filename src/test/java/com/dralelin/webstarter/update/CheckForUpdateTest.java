/*
 * Runs JavaFxDelegate with --checkForUpdate against a configuration fed from a string instead of
 * the network. The configuration lists a remote setup file and a version file, with a launcher
 * command that creates home/installed. Whether that file appears shows whether the installer was
 * started.
 */
package com.dralelin.webstarter.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// The delegate decides once a process, in static fields: the skip comes first.
@TestMethodOrder(MethodOrderer.MethodName.class)
class CheckForUpdateTest {

	@TempDir
	Path home;
	@TempDir
	Path remote;

	/**
	 * The version file is written to the folder the caller gives: inside home/nwebstartersetups it
	 * is already the local copy, while inside remote it still has to be downloaded.
	 */
	private void checkForUpdate(String setup, Path versionFolder) throws Exception {
		System.setProperty("config.location", home.toString());
		Path version = Files.createDirectories(versionFolder).resolve("nwebstarter_latest_ver.properties");
		Files.writeString(version, "nwebstarter.latest.version=2.0");
		Files.writeString(remote.resolve("NablaWebStarterSetup.exe"), setup);
		// Fx.config records each source's size and checksum now, so the local setup differs
		// exactly when its text differs from the remote text passed as setup.
		String config = Fx.config("touch " + home.resolve("installed"), remote.resolve("NablaWebStarterSetup.exe"), version);
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new JavaFxDelegate() {
			@Override
			protected Reader openConnection(URL url) {
				return new StringReader(config);
			}
		}.main(List.of("--checkForUpdate")));
	}

	@Test
	void skipsWhenNeitherAFileNorTheVersionDiffers() throws Exception {
		Files.createDirectories(home.resolve("nwebstartersetups"));
		Files.writeString(home.resolve("nwebstartersetups/NablaWebStarterSetup.exe"), "setup");
		// Matches the 2.0 in the version file, so the version gives no reason to install either.
		Preferences.userNodeForPackage(WindowsRegistry.class).put("last_version", "2.0");
		checkForUpdate("setup", home.resolve("nwebstartersetups"));
		assertFalse(Files.exists(home.resolve("installed")));
	}

	@Test
	void updatesAndStartsTheInstallerWhenAFileDiffersOrIsNotYetDownloaded() throws Exception {
		checkForUpdate("setup 2.0", remote);
		assertEquals("setup 2.0", Files.readString(home.resolve("nwebstartersetups/NablaWebStarterSetup.exe")));
		assertTrue(Fx.appears(home.resolve("installed")));
	}
}
