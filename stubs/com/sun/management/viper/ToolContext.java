// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper;

public interface ToolContext {
}
