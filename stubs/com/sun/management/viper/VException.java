// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper;

public class VException extends Exception {

	public VException(String message) {
		super(message);
	}
}
