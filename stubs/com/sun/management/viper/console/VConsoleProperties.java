// Stand-in for the console framework that hosts tools: not the framework itself.
package com.sun.management.viper.console;

public class VConsoleProperties {
}
