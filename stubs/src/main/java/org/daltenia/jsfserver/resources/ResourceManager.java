package org.daltenia.jsfserver.resources;

// Stands in for the outside UI framework: literals from resource bundles; a missing key gives the key.

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.daltenia.jsfserver.managedbean.HotDeployManager;
import org.daltenia.jsfserver.util.HttpSessionAccess;

public class ResourceManager {

	public static String findLiteral(String bundleName, String key) {
		try {
			return ResourceBundle.getBundle(bundleName, HttpSessionAccess.getCurrentLocale(), HotDeployManager.currentClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

}
