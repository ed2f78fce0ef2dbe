package org.daltenia.ccee.file;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class ZipFileUtil
{
	public static void unzipFileIntoDirectory(String zipFileName, String directoryName)
	{
		if (zipFileName == null)
			throw new Error ("No zipFileName passed");

		if (directoryName == null)
			throw new Error ("No directory name passed");
		
		boolean exist = FileManager.checkIfFileExists(zipFileName);
		if (!exist)
			throw new Error ("Zip file does not exist: " + zipFileName);
		
		directoryName = ValueManager.encodeIntoValidFileName(directoryName, true);
		
		FileManager.ensureDirectoryForFileExists(directoryName + "test.test");

		try
		{
			ZipFile file = new ZipFile(zipFileName);

			FileSystem fileSystem = FileSystems.getDefault();
			Path basePath = fileSystem.getPath(directoryName).toAbsolutePath().normalize();
			Enumeration<? extends ZipEntry> entries = file.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				// skip entries whose names would lead outside of the target directory
				Path targetPath = fileSystem.getPath(directoryName + entry.getName()).toAbsolutePath().normalize();
				if (!targetPath.startsWith(basePath))
					continue;
				if (entry.isDirectory())
				{
					String fullDirectoryName = directoryName + entry.getName();
					FileManager.ensureDirectoryExists(fullDirectoryName);
				} else
				{
					InputStream is = file.getInputStream(entry);
					BufferedInputStream bis = new BufferedInputStream(is);
					String uncompressedFileName = directoryName + entry.getName();
					Path uncompressedFilePath = fileSystem.getPath(uncompressedFileName);

					FileManager.ensureDirectoryForFileExists(uncompressedFileName);
					
					Files.createFile(uncompressedFilePath);
					FileOutputStream fileOutput = new FileOutputStream(uncompressedFileName);
					byte[] byteBuffer = new byte[4096];
					int length;
					while ((length = bis.read(byteBuffer)) > 0)
						fileOutput.write(byteBuffer, 0, length);
					fileOutput.close();		
				}
			}
			file.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

	}
	
	

}
