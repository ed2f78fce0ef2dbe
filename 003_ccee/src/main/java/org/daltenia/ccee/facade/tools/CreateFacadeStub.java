/*
 * Generates Java source for a stub class that forwards each public static method of a facade class
 * through an IFacadeTransfer. createStub builds the whole source in m_code and then writes it
 * under the source directory, at the path derived from the stub's dotted name. Each generated
 * method copies the facade method's signature and opens a FacadeClient on the stored transfer. It
 * then passes the facade class name, method name, parameter types and arguments to
 * callFacadeMethod and casts any result back. m_code is only ever appended to, so the section
 * builders must run in the order createStubCode uses.
 */
package org.daltenia.ccee.facade.tools;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashSet;
import java.util.Set;

import org.daltenia.ccee.facade.FacadeClient;
import org.daltenia.util.file.FileManager;

public class CreateFacadeStub
{
	static final String TAB = "    ";
	
	static final String TABTAB = TAB + TAB;
	
	String m_srcDirectory;
	
	String m_stubClassName;
	
	Class<?> m_facadeClass;
	
	/**
	 * Accumulates the generated source, with each create method appending its section in turn.
	 */
	StringBuffer m_code = new StringBuffer();
	
	public CreateFacadeStub(String srcDirectory, String stubClassName, Class<?> facadeClass)
	{
		m_srcDirectory = srcDirectory;
		m_stubClassName = stubClassName;
		m_facadeClass = facadeClass;
	}
	
	public void createStub()
	{
		createStubCode();
		writeStubCode();
	}
	
	private void writeStubCode()
	{
		// Maps the dotted stub name onto a path: directory "src" and name "a.b.Stub" give
		// "src/a/b/Stub.java".
		String fileName = m_srcDirectory + "/" + m_stubClassName.replace('.', '/') + ".java";
		FileManager.ensureDirectoryForFileExists(fileName);
		FileManager.ensureFileIsWriteable(fileName, false);
		FileManager.writeUTF8File(fileName, m_code.toString(), true);
	}
	
	private void createStubCode()
	{
		// Methods are collected before any code is written, and they are emitted in HashSet
		// iteration order, not declaration order.
		Set<Method> ms = findPublicMethods();
		createPackage();
		createImportPackages();
		createClassCodeBegin();
		createMembers();
		createConstructor();
		for (Method m : ms)
		{
			createMethodCode(m);
		}
		createClassCodeEnd();
		// The finished source is echoed to standard output as well as written to the file.
		System.out.println(m_code);		
	}
	
	private void createConstructor()
	{
		// The generated constructor stores the transfer, and every stub method later hands it to a
		// new FacadeClient.
		m_code.append(TAB + "public " + findClassOfStubClass() + "(IFacadeTransfer transfer)\n");
		m_code.append(TAB + "{\n");
		m_code.append(TABTAB + "m_transfer = transfer;\n");
		m_code.append(TAB + "}\n");
		m_code.append("\n");
	}
	
	private void createMembers()
	{
		m_code.append(TAB + "IFacadeTransfer m_transfer;\n");
		m_code.append("\n");
	}
	
	private void createPackage()
	{
		m_code.append("package " + findPackageOfStubClass() + ";\n");
		m_code.append("\n");
	}
	
	private void createImportPackages()
	{
		m_code.append("import java.io.Serializable;\n");
		// A wildcard import of FacadeClient's package lets the generated code name FacadeClient
		// and IFacadeTransfer unqualified.
		m_code.append("import " + FacadeClient.class.getPackage().getName() + ".*;\n");
		m_code.append("\n");
	}
	
	private void createClassCodeEnd()
	{
		m_code.append("}\n");
	}
	private void createClassCodeBegin()
	{
		m_code.append("public class " + findClassOfStubClass() + "\n");
		m_code.append("{\n");
	}
	
	/**
	 * Splits at the last dot, so "a.b.Stub" gives "Stub"; a name with no dot throws an Error,
	 * which keeps the stub out of the default package.
	 */
	private String findClassOfStubClass()
	{
		int lastIndex = m_stubClassName.lastIndexOf(".");
		if (lastIndex < 0)
			throw new Error("Stub class name must reside in package: " + m_stubClassName);
		return m_stubClassName.substring(lastIndex+1);
	}

	/**
	 * Same split as the class name, giving "a.b" for "a.b.Stub".
	 */
	private String findPackageOfStubClass()
	{
		int lastIndex = m_stubClassName.lastIndexOf(".");
		if (lastIndex < 0)
			throw new Error("Stub class name must reside in package: " + m_stubClassName);
		return m_stubClassName.substring(0, lastIndex);
	}
	
	private void createMethodCode(Method m)
	{
		Class<?> returnType = m.getReturnType();
		Parameter[] parameters = m.getParameters();
		
		StringBuffer sb = new StringBuffer();
		
		// A type argument list means the generated body casts the call result to a parameterized
		// type, so the method gets an unchecked-warning suppression.
		if (findClassNameForType(returnType, m.getGenericReturnType()).contains("<"))
			sb.append(TAB + "@SuppressWarnings(\"unchecked\")\n");
		sb.append(TAB + "public ");
		if (returnType == null)
			sb.append("void ");
		else
			sb.append(findClassNameForType(returnType, m.getGenericReturnType()));
		sb.append(" " + m.getName());
		sb.append("(");
		int counter = 0;
		// Parameters keep their reflected names, and the generated body reuses those names as the
		// argument values.
		for (Parameter parameter : parameters)
		{
			if (counter > 0)
				sb.append(",");
			sb.append(findClassNameForType(parameter.getType(), parameter.getParameterizedType()));
			sb.append(" ");
			sb.append(parameter.getName());
			counter++;
		}
		sb.append(")\n");
		
		if (m.getExceptionTypes() != null && m.getExceptionTypes().length > 0)
		{
			sb.append(TABTAB + "throws ");
			counter = 0;
			for (Class<?> excType : m.getExceptionTypes())
			{
				if (counter > 0)
					sb.append(",");
				sb.append(excType.getCanonicalName());
				counter++;
			}
			sb.append("\n");
		}
		sb.append(TAB + "{\n");
		sb.append(createMethodBody(m));
		sb.append(TAB + "}\n");
		sb.append("\n");
		
		m_code.append(sb.toString());
	}
	
	private String createMethodBody(Method m)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(TABTAB + "try\n");
		sb.append(TABTAB + "{\n");
		sb.append(TABTAB + TAB + "FacadeClient fc = new FacadeClient(m_transfer);\n");
		// A void method gets a bare call; any other method returns the call result cast to its
		// full generic return type.
		if (m.getReturnType() != null
				&& 
			!m.getReturnType().getName().equals("void"))
			sb.append(TABTAB + TAB + "return (" + findClassNameForType(m.getReturnType(), m.getGenericReturnType()) + ")fc.callFacadeMethod\n");
		else
			sb.append(TABTAB + TAB + "fc.callFacadeMethod\n");
		sb.append(TABTAB + TAB + "(\n");
		sb.append(TABTAB + TAB + TAB + "\"" + m_facadeClass.getName() + "\",\n");
		sb.append(TABTAB + TAB + TAB + "\"" + m.getName() + "\",\n");
		Parameter[] parameters = m.getParameters();
		// With no parameters, both the type array and the argument array are passed as null rather
		// than as empty arrays.
		if (parameters == null || parameters.length == 0)
			sb.append(TABTAB + TAB + TAB + "null,\n");
		else
		{
			sb.append(TABTAB + TAB + TAB + "new Class[] {");
			int counter = 0;
			for (Parameter parameter : parameters)
			{
				if (counter > 0)
					sb.append(",");
				sb.append(parameter.getType().getCanonicalName() + ".class");
				counter++;
			}
			sb.append("},\n");
		}
		if (parameters == null || parameters.length == 0)
			sb.append(TABTAB + TAB + TAB + "null\n");
		else
		{
			// Arguments go into a Serializable array, so every facade parameter type must be
			// assignable to Serializable, with primitives boxing, for the stub to compile.
			sb.append(TABTAB + TAB + TAB + "new Serializable[] {");
			int counter = 0;
			for (Parameter parameter : parameters)
			{
				if (counter > 0)
					sb.append(",");
				sb.append(parameter.getName());
				counter++;
			}
			sb.append("}\n");
		}
		sb.append(TABTAB + TAB + ");\n");
		sb.append(TABTAB + "}\n");
		// The generated catch chain rethrows unchecked throwables and each declared exception
		// unchanged, and wraps anything else in an Error.
		sb.append(TABTAB + "catch (Error err) { throw err; }\n");
		sb.append(TABTAB + "catch (RuntimeException rte) { throw rte; }\n");
		Set<Class<?>> caught = new HashSet<Class<?>>();
		caught.add(Error.class);
		caught.add(RuntimeException.class);
		if (m.getExceptionTypes() != null && m.getExceptionTypes().length > 0)
		{
			int counter = 0;
			for (Class<?> excType : m.getExceptionTypes())
			{
				// A declared type already covered by an earlier catch is skipped, because Java
				// rejects a subclass catch after its superclass; for example, throws IOException,
				// FileNotFoundException yields only the IOException catch.
				if (!isCaught(caught, excType))
					sb.append(TABTAB + "catch (" + excType.getCanonicalName() + " exc" + counter + ") { throw exc" + counter + "; }\n");
				caught.add(excType);
				counter++;
			}
		}
		// The final Throwable catch is emitted unless Throwable itself was already caught, as with
		// a method declaring throws Throwable.
		if (!isCaught(caught, Throwable.class))
			sb.append(TABTAB + "catch (Throwable thr) { throw new Error(thr); }\n");
		return sb.toString();
	}
	
	/**
	 * True when excType is the same as, or a subclass of, any class already in caught.
	 */
	private static boolean isCaught(Set<Class<?>> caught, Class<?> excType)
	{
		for (Class<?> c : caught)
		{
			if (c.isAssignableFrom(excType))
				return true;
		}
		return false;
	}
	
	/**
	 * Appends type arguments only when the class is generic and the reflected type carries them; a
	 * raw or non-generic type yields the canonical name alone.
	 */
	private String findClassNameForType(Class clazz, Type type)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(clazz.getCanonicalName());
		TypeVariable<Class<?>>[] tvs = clazz.getTypeParameters();
		if (tvs != null && tvs.length > 0 && type instanceof ParameterizedType)
		{
			sb.append("<");
			ParameterizedType ptype = (ParameterizedType)type;
			Type[] tas = ptype.getActualTypeArguments();
			int counter = 0;
			for (Type ta : tas)
			{
				if (counter > 0)
					sb.append(",");
				// Nested types print with '$', which is swapped for '.' to make valid source; for
				// example, pkg.Outer$Inner becomes pkg.Outer.Inner.
				sb.append(ta.getTypeName().replace('$', '.'));
				counter++;
			}
			sb.append(">");
		}
		return sb.toString();
	}
	
	/**
	 * Keeps only the static methods among those getMethods returns, which are public and include
	 * inherited ones.
	 */
	private Set<Method> findPublicMethods()
	{
		Set<Method> result = new HashSet<Method>();
		Method[] ms = m_facadeClass.getMethods();
		for (Method m : ms)
		{
			if (Modifier.isStatic(m.getModifiers()))
				result.add(m);
		}
		return result;
	}
	
}
