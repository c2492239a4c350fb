/*
 * Hands startup to update4j's bootstrap and prints any throwable instead of propagating it.
 */
package com.dralelin.webstarter.update;

public class Bootstrap {

	public static void main(String[] args) {
		try {
			org.update4j.Bootstrap.main(args);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
