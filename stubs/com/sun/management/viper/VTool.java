// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper;

import com.sun.management.viper.console.VConsoleProperties;

import javax.swing.JPanel;

/**
 * A tool panel that the console shows and drives.
 */
public abstract class VTool extends JPanel {

	protected ToolInfrastructure inf = null;

	public void setProperties(VConsoleProperties properties) {
	}

	public void init(ToolInfrastructure inf) throws CriticalStopException {
		this.inf = inf;
	}

	public abstract void start() throws CriticalStopException;

	public abstract void stop() throws CriticalStopException;

	public abstract void destroy() throws CriticalStopException;
}
