package org.daltenia.util.file;

// Stands in for the outside UI framework: reads class path resources. The boolean of the read calls says
// whether a missing resource is an error (true) or gives null (false).

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.daltenia.jsfserver.managedbean.HotDeployManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class ClassloaderReader {

	ClassLoader m_classLoader;

	/**
	 * With useCurrentClassLoader the loader of the hot deploy manager, else the loader of this class.
	 */
	public ClassloaderReader(boolean useCurrentClassLoader) {
		m_classLoader = useCurrentClassLoader ? HotDeployManager.currentClassLoader() : ClassloaderReader.class.getClassLoader();
	}

	public ClassloaderReader(ClassLoader classLoader) {
		m_classLoader = classLoader;
	}

	public byte[] readFile(String resource, boolean throwError) {
		String path = ValueManager.encodeIntoValidClassLoaderPath(resource, false);
		try (InputStream is = m_classLoader.getResourceAsStream(path)) {
			if (is == null) {
				if (throwError)
					throw new Error("Resource not found: " + resource);
				return null;
			}
			return StreamUtil.transferStreamContentIntoBytes(is);
		} catch (java.io.IOException e) {
			throw new Error("Could not read resource " + resource, e);
		}
	}

	public String readUTF8File(String resource, boolean throwError) {
		byte[] bytes = readFile(resource, throwError);
		return bytes == null ? null : new String(bytes, ValueManager.CHARSET_UTF8);
	}

	/**
	 * Contents of every resource of this name on the class path, in class path order.
	 */
	public List<String> readUTF8Files(String resource, boolean throwError) {
		List<String> result = new ArrayList<String>();
		String path = ValueManager.encodeIntoValidClassLoaderPath(resource, false);
		try {
			Enumeration<URL> urls = m_classLoader.getResources(path);
			while (urls.hasMoreElements()) {
				try (InputStream is = urls.nextElement().openStream()) {
					result.add(new String(StreamUtil.transferStreamContentIntoBytes(is), ValueManager.CHARSET_UTF8));
				}
			}
		} catch (java.io.IOException e) {
			throw new Error("Could not read resources " + resource, e);
		}
		if (result.isEmpty() && throwError)
			throw new Error("Resource not found: " + resource);
		return result;
	}

}
