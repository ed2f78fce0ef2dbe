package org.daltenia.util.file;

// Stands in for the outside UI framework: stream copying. Streams are not closed here.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.daltenia.util.protocol.IProtocolOutput;

public class StreamUtil {

	public static byte[] transferStreamContentIntoBytes(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		transferStreamContent(is, bos);
		return bos.toByteArray();
	}

	public static byte[] transferStreamContentIntoBytes(IProtocolOutput protocol, InputStream is) {
		byte[] result = transferStreamContentIntoBytes(is);
		protocol.println("Stream read, number of bytes: " + result.length);
		return result;
	}

	public static void transferStreamContent(InputStream is, OutputStream os) {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) >= 0)
				os.write(buffer, 0, n);
			os.flush();
		} catch (IOException e) {
			throw new Error("Problem transferring stream content", e);
		}
	}

}
