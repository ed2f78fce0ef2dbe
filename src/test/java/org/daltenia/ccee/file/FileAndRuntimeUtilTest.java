/*
 * Runs four utilities in one test: unzipping an archive into a directory, starting a shell command
 * and receiving each output line through a listener, caching one object per bean and type, and
 * running a callback once an object has been garbage collected. The temporary directory holds the
 * archive and the unzip target, and it is also the working directory of the command.
 */
package org.daltenia.ccee.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.daltenia.testsupport.Wait.waitFor;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.daltenia.ccee.gc.CentralCleaner;
import org.daltenia.ccee.runtimeexec.RuntimeExecUtil;
import org.daltenia.ccee.weakcache.WeakCache;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Unzip into a directory, run a program and stream its output, cache per bean, clean up after garbage collection.
 */
public class FileAndRuntimeUtilTest
{
	@Test
	public void unzipsRunsProgramsCachesAndCleans(@TempDir Path dir) throws Exception
	{
		Path zip = dir.resolve("forms.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile())))
		{
			// The third entry climbs out of the target directory; the checks below expect it not
			// to be written there.
			for (String name : new String[] { "readme.txt", "forms/order.xml", "../outside.txt" })
			{
				out.putNextEntry(new ZipEntry(name));
				out.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
			}
		}
		ZipFileUtil.unzipFileIntoDirectory(zip.toString(), dir + "/out/");
		assertEquals("content of forms/order.xml", Files.readString(dir.resolve("out/forms/order.xml")));
		assertTrue(Files.exists(dir.resolve("out/readme.txt")));
		// dir/out/../outside.txt would resolve to dir/outside.txt, so its absence shows the entry
		// was not written outside the target.
		assertFalse(Files.exists(dir.resolve("outside.txt")));

		// Synchronized because the listener may be called from the threads that
		// createConsoleListenerThread creates, while the test thread reads the list.
		List<String> lines = Collections.synchronizedList(new ArrayList<>());
		// Standard error reaches the same listener as standard output, so two appears in the list;
		// ls runs in dir and prints forms.zip and out.
		RuntimeExecUtil.exec(new String[] { "sh", "-c", "echo one; echo two >&2; ls" }, null, dir.toString(), new RuntimeExecUtil.IConsoleListener()
		{
			public void reactOnConsoleLine(String line)
			{
				lines.add(line);
			}

			public Thread createConsoleListenerThread(Runnable runnable)
			{
				return new Thread(runnable);
			}
		});
		// containsAll rather than equals, since lines from stdout and stderr can arrive in any
		// order.
		assertTrue(lines.containsAll(List.of("one", "two", "forms.zip", "out")), lines.toString());

		Object bean = new Object();
		StringBuilder first = WeakCache.instance().getCachedObject(bean, StringBuilder.class, StringBuilder::new);
		// The same bean and type return the same object as before.
		assertSame(first, WeakCache.instance().getCachedObject(bean, StringBuilder.class, StringBuilder::new));
		WeakCache.instance().clearCachedObject(bean, StringBuilder.class);
		// After clearing, the supplier runs again and builds a new StringBuilder.
		assertNotSame(first, WeakCache.instance().getCachedObject(bean, StringBuilder.class, StringBuilder::new));

		CountDownLatch cleaned = new CountDownLatch(1);
		// The registered object has no other reference, so it can be collected; the callback only
		// counts the latch down.
		CentralCleaner.instance().register(new Object(), cleaned::countDown);
		waitFor(() ->
		{
			// gc is only a request, so it is repeated inside waitFor until the callback has run.
			System.gc();
			return cleaned.getCount() == 0;
		});
	}
}
