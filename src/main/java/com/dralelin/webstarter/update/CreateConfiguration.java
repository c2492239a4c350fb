/*
 * Builds an update4j configuration that lists a setup executable and a version properties file,
 * and writes it as config.xml. Each file's metadata is read from the nwebstartersetups folder
 * under the config.location system property.
 */
package com.dralelin.webstarter.update;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.update4j.Configuration;
import org.update4j.FileMetadata;

import lombok.SneakyThrows;

public class CreateConfiguration {

	@SneakyThrows
	public static void main(String[] args) {
		// If the property is unset, configLoc is null and dir becomes "null/nwebstartersetups".
		String configLoc = System.getProperty("config.location");
		String dir = configLoc + "/nwebstartersetups";
		// basePath keeps the ${config.location} placeholder for update4j to resolve, while dir is
		// resolved now to read the local files.
		Configuration config = Configuration.builder()
				.baseUri("https://downloads.example/downloads/nwebstarter")
				.basePath("${config.location}/nwebstartersetups")
				.file(FileMetadata.readFrom(dir + "/NablaWebStarterSetup.exe")
						.uri("https://downloads.example/downloads/nwebstarter/1.0/NablaWebStarterSetup.exe")
						.path("NablaWebStarterSetup.exe"))
				.file(FileMetadata.readFrom(dir + "/nwebstarter_latest_ver.properties")
						.uri("https://downloads.example/downloads/nwebstarter/nwebstarter_latest_ver.properties")
						.path("nwebstarter_latest_ver.properties"))
				.property("default.launcher.argument.1",
						"${config.location}/nwebstartersetups/NablaWebStarterSetup.exe /LOG=\" logs\\log.txt\" ")
				.build();
		// Write failures are only printed; metadata read failures escape main through
		// SneakyThrows.
		try (Writer out = Files.newBufferedWriter(Paths.get(dir + "/config.xml"))) {
			config.write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
