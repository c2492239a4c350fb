/*
 * A checked exception type that carries nothing beyond its serialization version.
 */
package com.dralelin.webstarter.update;

public class AbortException extends Exception {
	private static final long serialVersionUID = 1L;
}
