// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands services to the tools, each an instance of the class it is asked for.
 */
public class ToolInfrastructure {

	protected List<Object> services = new ArrayList<Object>();

	public Object getServiceByName(String name) throws VException {
		try {
			Object service = Class.forName(name).getDeclaredConstructor()
					.newInstance();
			services.add(service);
			return service;
		} catch (ReflectiveOperationException e) {
			throw new VException("no service " + name + ": " + e);
		}
	}

	public void releaseService(Object service) throws VException {
		if (!services.remove(service)) {
			throw new VException("service not in use: " + service);
		}
	}
}
