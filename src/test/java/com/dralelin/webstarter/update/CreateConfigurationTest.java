/*
 * Runs CreateConfiguration on a temporary home holding a setup and version 1.0 in
 * nwebstartersetups, then reads the config.xml it writes beside them. The listed files must
 * already match what is on disk, the setup's URI must carry version 1.0, and the launcher argument
 * must be the local setup path followed by a log option.
 */
package com.dralelin.webstarter.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.update4j.Configuration;

class CreateConfigurationTest {

	@Test
	void listsTheSetupFilesWhereTheyWereRead(@TempDir Path home) throws Exception {
		Path setups = Files.createDirectories(home.resolve("nwebstartersetups"));
		Files.writeString(setups.resolve("NablaWebStarterSetup.exe"), "setup");
		Files.writeString(setups.resolve("nwebstarter_latest_ver.properties"), "nwebstarter.latest.version=1.0");
		System.setProperty("config.location", home.toString());

		CreateConfiguration.main(new String[0]);

		Configuration config = Configuration.read(Files.newBufferedReader(setups.resolve("config.xml")));
		assertFalse(config.requiresUpdate());
		assertEquals("https://downloads.example/downloads/nwebstarter/1.0/NablaWebStarterSetup.exe",
				config.getFiles().get(0).getUri().toString());
		assertEquals(setups + "/NablaWebStarterSetup.exe /LOG=\" logs\\log.txt\" ",
				config.getResolvedProperty("default.launcher.argument.1"));
	}
}
