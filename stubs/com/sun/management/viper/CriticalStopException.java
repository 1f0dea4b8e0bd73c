// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper;

/**
 * Thrown by a tool that cannot go on.
 */
public class CriticalStopException extends VException {

	public CriticalStopException(String message) {
		super(message);
	}
}
