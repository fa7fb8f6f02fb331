/*
 * Boots an OSGi framework found through ServiceLoader, with storage cleaned on first init,
 * installs org.* class-path jars as reference bundles, then installs and starts the compiled
 * classes as a bundle. It checks that the bundle is active and that its plugin class returns a
 * default instance, stopping the framework in every case.
 */
package com.lanronia.sqlfocus.datamodeling;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.osgi.framework.*;
import org.osgi.framework.launch.*;

public class DataModelingPluginTest {
	@Test
	public void startsInEquinox() throws Exception {
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
			Constants.FRAMEWORK_STORAGE, "target/osgi-test",
			Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			for(String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
				String name = new File(path).getName();
				if(name.startsWith("org.") && !name.startsWith("org.eclipse.osgi-")) {
					context.installBundle("reference:" + new File(path).toURI());
				}
			}
			Bundle bundle = context.installBundle("reference:" + new File("target/classes").toURI());
			bundle.start();
			assertEquals(Bundle.ACTIVE, bundle.getState());
			// Loading through the bundle checks the plugin class as the bundle sees it, not the
			// test's own copy.
			assertNotNull(bundle.loadClass(DataModelingPlugin.class.getName()).getMethod("getDefault").invoke(null));
		}
		finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
