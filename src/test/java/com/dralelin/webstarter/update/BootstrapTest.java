/*
 * Exercises Bootstrap.main twice. In-process with an unrecognised argument, the test passes if
 * nothing is thrown; in a child JVM on the same classpath without DIR, the merged output must name
 * the missing directory and the skip.
 */
package com.dralelin.webstarter.update;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class BootstrapTest {

	@Test
	void anUnknownArgumentIsPrintedNotThrown() {
		Bootstrap.main(new String[] { "bogus" });
	}

	@Test
	void withoutDirNothingIsInstalled() throws Exception {
		ProcessBuilder java = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), Bootstrap.class.getName());
		java.environment().remove("DIR");
		String out = new String(java.redirectErrorStream(true).start().getInputStream().readAllBytes());
		assertTrue(out.contains("Current directory not found.") && out.contains("Skip Nabla Web Starter Updater"), out);
	}
}
