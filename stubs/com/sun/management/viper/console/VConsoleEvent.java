// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper.console;

public class VConsoleEvent {

	protected String id;

	public VConsoleEvent(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
