package org.daltenia.util.file;

// Stands in for the outside UI framework: writes a zip of files.

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	public void zipFiles(List<File> files, OutputStream os) {
		try {
			ZipOutputStream zos = new ZipOutputStream(os);
			for (File f : files) {
				zos.putNextEntry(new ZipEntry(f.getName()));
				zos.write(Files.readAllBytes(f.toPath()));
				zos.closeEntry();
			}
			zos.finish();
		} catch (IOException e) {
			throw new Error("Problem creating zip", e);
		}
	}

}
