package org.daltenia.util.file;

// Stands in for the outside UI framework: file system access. The boolean of the write/read/copy calls
// says whether a problem is thrown (true) or only logged (false, reads then return null).

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.ValueManager;

public class FileManager {

	public static void writeFile(String fileName, byte[] content, boolean throwError) {
		try {
			ensureDirectoryForFileExists(fileName);
			Files.write(new File(fileName).toPath(), content);
		} catch (Exception e) {
			problem("Could not write file " + fileName, e, throwError);
		}
	}

	public static void writeUTF8File(String fileName, String content, boolean throwError) {
		writeFile(fileName, content.getBytes(ValueManager.CHARSET_UTF8), throwError);
	}

	public static void appendUTF8ToFile(String fileName, String content, boolean throwError) {
		try {
			ensureDirectoryForFileExists(fileName);
			Files.write(new File(fileName).toPath(), content.getBytes(ValueManager.CHARSET_UTF8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (Exception e) {
			problem("Could not append to file " + fileName, e, throwError);
		}
	}

	public static byte[] readFile(String fileName, boolean throwError) {
		try {
			return Files.readAllBytes(new File(fileName).toPath());
		} catch (Exception e) {
			problem("Could not read file " + fileName, e, throwError);
			return null;
		}
	}

	public static String readUTF8File(String fileName, boolean throwError) {
		byte[] bytes = readFile(fileName, throwError);
		return bytes == null ? null : new String(bytes, ValueManager.CHARSET_UTF8);
	}

	public static void ensureDirectoryExists(String directory) {
		File f = new File(directory);
		if (!f.isDirectory() && !f.mkdirs() && !f.isDirectory())
			throw new Error("Could not create directory " + directory);
	}

	public static void ensureDirectoryForFileExists(String fileName) {
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		if (parent != null)
			ensureDirectoryExists(parent.getPath());
	}

	public static void ensureFileIsWriteable(String fileName, boolean throwError) {
		File f = new File(fileName);
		if (f.exists() && !f.canWrite() && !f.setWritable(true))
			problem("Could not make file writeable: " + fileName, null, throwError);
	}

	public static boolean checkIfFileExists(String fileName) {
		return new File(fileName).isFile();
	}

	public static void copyFile(String from, String to, boolean throwError) {
		try {
			ensureDirectoryForFileExists(to);
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			problem("Could not copy " + from + " to " + to, e, throwError);
		}
	}

	public static void deleteFile(String fileName) {
		new File(fileName).delete();
	}

	/**
	 * Deletes the directory with everything below it.
	 */
	public static void deleteDirectory(String directory) {
		File dir = new File(directory);
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory())
					deleteDirectory(child.getPath());
				else
					child.delete();
			}
		}
		dir.delete();
	}

	public static File getTempFileDirectory() {
		File result = new File(System.getProperty("java.io.tmpdir"));
		ensureDirectoryExists(result.getAbsolutePath());
		return result;
	}

	/**
	 * Files (not directories) of the directory, sorted by name.
	 */
	public static List<File> getFilesOfDirectory(String directory) {
		List<File> result = new ArrayList<File>();
		File[] files = new File(directory).listFiles();
		if (files == null)
			return result;
		Arrays.sort(files);
		for (File f : files)
			if (f.isFile())
				result.add(f);
		return result;
	}

	/**
	 * Paths of the files of the directory whose names end with the pattern.
	 */
	public static List<String> getFilesOfDirectoryByPattern(String directory, String pattern) {
		List<String> result = new ArrayList<String>();
		for (File f : getFilesOfDirectory(directory))
			if (f.getName().endsWith(pattern))
				result.add(f.getPath());
		return result;
	}

	private static void problem(String message, Exception e, boolean throwError) {
		if (throwError)
			throw new Error(message, e);
		CLog.L.log(CLog.LL_ERR, message, e);
	}

}
