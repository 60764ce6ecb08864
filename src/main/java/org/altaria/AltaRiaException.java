/*
 * Defines a checked exception, with or without a message, that callers must declare or catch.
 */
package org.altaria;

public class AltaRiaException extends Exception {

	private static final long serialVersionUID = -6451355748277645444L;

	public AltaRiaException() {
	}

	/**
	 * @param msg
	 */
	public AltaRiaException(String msg) {
		super(msg);
	}

}
