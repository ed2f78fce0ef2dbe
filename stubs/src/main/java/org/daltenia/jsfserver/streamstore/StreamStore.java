package org.daltenia.jsfserver.streamstore;

// Stands in for the outside UI framework: the stream store, kept as files below a root directory
// (system property "ccstreamstore.dir", default <java.io.tmpdir>/daltenia_streamstore).

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.daltenia.util.file.FileManager;
import org.daltenia.util.log.CLog;

public class StreamStore implements IStreamStore {

	static IStreamStore s_instance = null;

	File m_root;

	StreamStore(File root) {
		m_root = root;
	}

	public static synchronized IStreamStore getInstance() {
		if (s_instance == null) {
			String dir = System.getProperty("ccstreamstore.dir", FileManager.getTempFileDirectory().getAbsolutePath() + "/daltenia_streamstore");
			s_instance = new StreamStore(new File(dir));
		}
		return s_instance;
	}

	/**
	 * From now on the streams are kept in the database that the provider connects to.
	 */
	public static synchronized void initJDBCConnectionProvider(IJDBCConnectionProvider2 provider) {
		s_instance = new StreamStoreJDBC(provider);
	}

	File toFile(String path) {
		for (String part : path.split("[/\\\\]+"))
			if ("..".equals(part))
				throw new Error("Invalid stream store path: " + path);
		return new File(m_root, path);
	}

	public void writeUTF8(String path, String content, boolean throwError) {
		FileManager.writeUTF8File(toFile(path).getPath(), content, throwError);
	}

	public String readUTF8(String path, boolean throwError) {
		File f = toFile(path);
		if (!f.isFile()) {
			if (throwError)
				throw new Error("Stream not found: " + path);
			return null;
		}
		return FileManager.readUTF8File(f.getPath(), throwError);
	}

	public void removeStream(String path, boolean throwError) {
		File f = toFile(path);
		if (!f.delete() && f.exists()) {
			if (throwError)
				throw new Error("Could not remove stream: " + path);
			CLog.L.log(CLog.LL_ERR, "Could not remove stream: " + path);
		}
	}

	public List<String> getContainedStreams(String folder, boolean throwError) {
		return list(folder, false, throwError);
	}

	public List<String> getContainedFolders(String folder, boolean throwError) {
		return list(folder, true, throwError);
	}

	List<String> list(String folder, boolean folders, boolean throwError) {
		List<String> result = new ArrayList<String>();
		File[] files = toFile(folder).listFiles();
		if (files == null) {
			if (throwError)
				throw new Error("Stream folder not found: " + folder);
			return result;
		}
		Arrays.sort(files);
		for (File f : files)
			if (f.isDirectory() == folders)
				result.add(f.getName());
		return result;
	}

}
