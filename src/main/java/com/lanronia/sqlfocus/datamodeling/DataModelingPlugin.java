package com.lanronia.sqlfocus.datamodeling;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator class controls the plug-in lifecycle
 */
public class DataModelingPlugin extends Plugin {

	// The shared instance
	private static DataModelingPlugin plugin;
	
	/**
	 * The constructor
	 */
	public DataModelingPlugin() {
		// Each construction overwrites the shared instance, so getDefault returns null until one
		// exists.
		plugin = this;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static DataModelingPlugin getDefault() {
		return plugin;
	}
}
