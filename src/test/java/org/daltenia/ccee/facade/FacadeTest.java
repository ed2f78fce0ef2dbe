/*
 * Calls static methods of this class through FacadeClient, once in the same JVM and once by HTTP
 * POST to the ccfacade servlet of the web app. The checks show that only classes listed in
 * facade_classes can be called, that an exception thrown by the called method reaches the caller,
 * and that parameters of classes outside the serial filter are refused. The last test writes the
 * source of a stub for this class into a temporary directory.
 */
package org.daltenia.ccee.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.facade.tools.CreateFacadeStub;
import org.daltenia.ccee.facade.transfer.FacadeTransferDirect;
import org.daltenia.ccee.facade.transfer.FacadeTransferHttpPost;
import org.daltenia.testsupport.WebAppServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FacadeTest
{
	/**
	 * Target of the facade calls: with name a and times 2, repeat gives Hello a! Hello a! plus a
	 * trailing space, which trim removes; a negative count throws before repeat is reached.
	 */
	public static String greet(String name, Integer times)
	{
		if (times < 0)
			throw new IllegalArgumentException("times < 0");
		return ("Hello " + name + "! ").repeat(times).trim();
	}

	/**
	 * Takes any Serializable, so a test can pass an object whose class the server will not
	 * deserialize.
	 */
	public static String describe(Serializable value)
	{
		return String.valueOf(value);
	}

	/**
	 * The class name, method name and parameter types must match the declared signature of greet,
	 * so times is sent as an Integer.
	 */
	static Object call(IFacadeTransfer transfer, String name, int times) throws Throwable
	{
		return new FacadeClient(transfer).callFacadeMethod(FacadeTest.class.getName(), "greet",
				new Class[] { String.class, Integer.class }, new Serializable[] { name, times });
	}

	@Test
	public void callsStaticMethodDirectAndThroughTheServlet() throws Throwable
	{
		// facade_classes lists the classes that may be called; the next test shows that a class
		// not listed is refused.
		Config.setConfigValue("facade_classes", FacadeTest.class.getName());
		assertEquals("Hello a! Hello a!", call(new FacadeTransferDirect(), "a", 2));
		FacadeTransferHttpPost http = new FacadeTransferHttpPost(WebAppServer.instance().getUrl() + "/ccfacade");
		assertEquals("Hello b!", call(http, "b", 1));
		// The IllegalArgumentException thrown by greet comes back through HTTP as an
		// IllegalArgumentException on the caller's side.
		assertThrows(IllegalArgumentException.class, () -> call(http, "b", -1));
	}

	@Test
	public void refusesClassesOutsideTheSettings() throws Throwable
	{
		Config.setConfigValue("facade_classes", FacadeTest.class.getName());
		FacadeClient direct = new FacadeClient(new FacadeTransferDirect());
		// Integer.valueOf is public and static, but Integer is not in facade_classes, so even the
		// direct transfer refuses it.
		assertThrows(SecurityException.class, () -> direct.callFacadeMethod("java.lang.Integer", "valueOf", new Class[] { String.class },
				new Serializable[] { "1" }));
		// a parameter of a class outside facade_serialfilter (java.**;org.daltenia.**) is not created
		FacadeClient http = new FacadeClient(new FacadeTransferHttpPost(WebAppServer.instance().getUrl() + "/ccfacade"));
		Throwable t = assertThrows(Error.class, () -> http.callFacadeMethod(FacadeTest.class.getName(), "describe",
				new Class[] { Serializable.class }, new Serializable[] { new org.jdom2.Text("x") }));
		assertTrue(t.getCause() instanceof InvalidClassException, t.toString());
	}

	@Test
	public void writesStubSource(@TempDir Path dir) throws Exception
	{
		// The package and class come from the dotted stub name, so the source file ends up under
		// stubs/gen in dir.
		new CreateFacadeStub(dir.toString(), "stubs.gen.FacadeTestStub", FacadeTest.class).createStub();
		String code = Files.readString(dir.resolve("stubs/gen/FacadeTestStub.java"));
		assertTrue(code.contains("package stubs.gen;"));
		assertTrue(code.contains("greet("));
	}
}
