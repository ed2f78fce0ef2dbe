/*
 * Converts values between objects and strings. It writes simple values as locale-free value
 * strings, with plain numbers and dates as fixed digit patterns, and parses them back by target
 * class. It also formats values for display with date or number masks. It also holds small codecs
 * for CSV lines, quoted tokens, hex, XML escaping, file and class-path names, and "name(a,b)"
 * method expressions. Conversions that cannot be done are thrown as Error, while the decodeInt,
 * decodeDouble and decodeBoolean helpers fall back to the given default.
 */
package org.daltenia.util.valuemgmt;

// Stands in for the outside UI framework: value conversions and string codecs.

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class ValueManager {

	public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

	static final String DATE_VALUE = "yyyyMMdd";
	static final String TIME_VALUE = "HHmmss";
	static final String DATETIME_VALUE = "yyyyMMddHHmmssSSS";

	static Map<Class<?>, ISimpleDataTypeExtension> s_extensions = new HashMap<Class<?>, ISimpleDataTypeExtension>();

	// ------------------------------------------------------------------------
	// emptiness and equality
	// ------------------------------------------------------------------------

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean checkIfStringsAreEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean checkIfObjectsAreEqual(Object a, Object b) {
		if (a instanceof BigDecimal && b instanceof BigDecimal)
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		return a == null ? b == null : a.equals(b);
	}

	// ------------------------------------------------------------------------
	// decoding of optional values
	// ------------------------------------------------------------------------

	public static int decodeInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Throwable t) {
			return dflt;
		}
	}

	public static double decodeDouble(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Throwable t) {
			return dflt;
		}
	}

	public static boolean decodeBoolean(String s, boolean dflt) {
		if (isEmpty(s))
			return dflt;
		String v = s.trim();
		if ("true".equalsIgnoreCase(v))
			return true;
		if ("false".equalsIgnoreCase(v))
			return false;
		return dflt;
	}

	/**
	 * "key:value;key:value" into a map, keys as written.
	 */
	public static Map<String, String> decodeComplexValue(String s) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (isEmpty(s))
			return result;
		for (String part : s.split(";")) {
			int i = part.indexOf(':');
			if (i < 0) {
				if (part.trim().length() > 0)
					result.put(part.trim(), "");
				continue;
			}
			result.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
		}
		return result;
	}

	public static String encodeComplexValue(Map<String, String> values) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (sb.length() > 0)
				sb.append(";");
			sb.append(e.getKey()).append(":").append(e.getValue() == null ? "" : e.getValue());
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------
	// simple data types
	// ------------------------------------------------------------------------

	public static boolean checkIfSimpleDataType(Class c) {
		if (c == null)
			return false;
		if (c.isPrimitive() || c.isEnum())
			return true;
		return c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class
				|| Date.class.isAssignableFrom(c) || c == LocalDate.class || c == LocalTime.class
				|| c == LocalDateTime.class || s_extensions.containsKey(c);
	}

	public static ISimpleDataTypeExtension getSimpleDataTypExtensionForClass(Class c) {
		return s_extensions.get(c);
	}

	/**
	 * Locale-free string of a simple value: numbers plain, dates as yyyyMMdd[HHmmssSSS].
	 */
	public static String convertObject2ValueString(Object value) {
		if (value == null)
			return null;
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
				return Long.toString((long) d);
			return new BigDecimal(value.toString()).toPlainString();
		}
		if (value instanceof java.sql.Date)
			return new SimpleDateFormat(DATE_VALUE).format((Date) value);
		if (value instanceof java.sql.Time)
			return new SimpleDateFormat(TIME_VALUE).format((Date) value);
		if (value instanceof Date)
			return new SimpleDateFormat(DATETIME_VALUE).format((Date) value);
		if (value instanceof LocalDate)
			return DateTimeFormatter.ofPattern(DATE_VALUE).format((LocalDate) value);
		if (value instanceof LocalTime)
			return DateTimeFormatter.ofPattern(TIME_VALUE).format((LocalTime) value);
		if (value instanceof LocalDateTime)
			return DateTimeFormatter.ofPattern(DATETIME_VALUE).format((LocalDateTime) value);
		if (value instanceof Enum)
			return ((Enum<?>) value).name();
		return value.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convertStringIntoObject(String s, Class c) {
		if (s == null)
			return c != null && c.isPrimitive() ? convertStringIntoObject("0", c) : null;
		if (c == null || c == String.class || c == Object.class)
			return s;
		String v = s.trim();
		if (v.length() == 0 && c != Character.class && c != char.class)
			return c.isPrimitive() ? convertStringIntoObject("0", c) : null;
		if (c == Integer.class || c == int.class)
			return new BigDecimal(v).intValue();
		if (c == Long.class || c == long.class)
			return new BigDecimal(v).longValue();
		if (c == Short.class || c == short.class)
			return new BigDecimal(v).shortValue();
		if (c == Byte.class || c == byte.class)
			return new BigDecimal(v).byteValue();
		if (c == Double.class || c == double.class)
			return Double.valueOf(v);
		if (c == Float.class || c == float.class)
			return Float.valueOf(v);
		if (c == BigDecimal.class)
			return new BigDecimal(v);
		if (c == BigInteger.class)
			return new BigDecimal(v).toBigInteger();
		if (c == Boolean.class || c == boolean.class)
			return Boolean.valueOf(v);
		if (c == Character.class || c == char.class)
			return s.length() > 0 ? s.charAt(0) : (char) 0;
		if (c.isEnum())
			return Enum.valueOf(c, v);
		try {
			if (c == LocalDate.class)
				return LocalDate.parse(v.substring(0, 8), DateTimeFormatter.ofPattern(DATE_VALUE));
			if (c == LocalTime.class)
				return LocalTime.parse(v.substring(0, 6), DateTimeFormatter.ofPattern(TIME_VALUE));
			if (c == LocalDateTime.class)
				return LocalDateTime.parse(fillDateTime(v), DateTimeFormatter.ofPattern(DATETIME_VALUE));
			if (c == java.sql.Date.class)
				return new java.sql.Date(new SimpleDateFormat(DATE_VALUE).parse(v).getTime());
			if (c == java.sql.Time.class)
				return new java.sql.Time(new SimpleDateFormat(TIME_VALUE).parse(v).getTime());
			if (c == java.sql.Timestamp.class)
				return new java.sql.Timestamp(new SimpleDateFormat(DATETIME_VALUE).parse(fillDateTime(v)).getTime());
			if (Date.class.isAssignableFrom(c))
				return new SimpleDateFormat(DATETIME_VALUE).parse(fillDateTime(v));
		} catch (Exception e) {
			throw new Error("Cannot convert '" + s + "' into " + c.getName(), e);
		}
		throw new Error("Not a simple data type: " + c.getName());
	}

	private static String fillDateTime(String v) {
		StringBuilder sb = new StringBuilder(v);
		while (sb.length() < DATETIME_VALUE.length())
			sb.append('0');
		return sb.toString();
	}

	// ------------------------------------------------------------------------
	// display formatting
	// ------------------------------------------------------------------------

	/**
	 * Formats a value for display. format is "date", "time", "datetime" or a number kind; formatMask is a
	 * SimpleDateFormat/DecimalFormat pattern (a default is used when empty).
	 */
	public static String convertObject2DisplayString(Object value, String format, String formatMask, String timeZoneId, boolean withLocale) {
		if (value == null)
			return "";
		Locale locale = withLocale ? Locale.getDefault() : Locale.ROOT;
		ZoneId zone = isEmpty(timeZoneId) ? ZoneId.systemDefault() : ZoneId.of(timeZoneId);
		if (value instanceof Date || value instanceof TemporalAccessor) {
			String mask = formatMask;
			if (isEmpty(mask))
				mask = "time".equals(format) ? "HH:mm:ss" : "date".equals(format) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
			DateTimeFormatter f;
			if (mask.matches("short|medium")) {
				FormatStyle style = FormatStyle.valueOf(mask.toUpperCase());
				f = ("time".equals(format) ? DateTimeFormatter.ofLocalizedTime(style) : "date".equals(format) ? DateTimeFormatter.ofLocalizedDate(style)
						: DateTimeFormatter.ofLocalizedDateTime(style)).withLocale(locale);
			} else
				f = DateTimeFormatter.ofPattern(mask, locale);
			if (value instanceof java.sql.Date)
				return f.format(((java.sql.Date) value).toLocalDate());
			if (value instanceof java.sql.Time)
				return f.format(((java.sql.Time) value).toLocalTime());
			if (value instanceof Date)
				return f.format(((Date) value).toInstant().atZone(zone));
			return f.format((TemporalAccessor) value);
		}
		if (value instanceof Number) {
			if (isEmpty(formatMask))
				return convertObject2ValueString(value);
			if (formatMask.matches("dec\\d+")) {
				// "dec<n>": a decimal number with n fraction digits
				DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
				df.setMinimumFractionDigits(Integer.parseInt(formatMask.substring(3)));
				df.setMaximumFractionDigits(Integer.parseInt(formatMask.substring(3)));
				return df.format(value);
			}
			DecimalFormat df = new DecimalFormat(formatMask, DecimalFormatSymbols.getInstance(locale));
			return df.format(value);
		}
		return value.toString();
	}

	public static Object convertObject2ClientDisplayString(Object value, String format, String formatMask, String timeZoneId, boolean withLocale, boolean nullAsEmpty) {
		if (value == null)
			return nullAsEmpty ? "" : null;
		return convertObject2DisplayString(value, format, formatMask, timeZoneId, withLocale);
	}

	public static boolean checkIfFormatIsNumericNoDecimals(String format) {
		return "int".equals(format) || "long".equals(format) || "integer".equals(format) || "biginteger".equals(format);
	}

	public static boolean checkIfFormatIsNumericWithDecimals(String format) {
		return "bigdecimal".equals(format) || "double".equals(format) || "float".equals(format) || "decimal".equals(format);
	}

	// ------------------------------------------------------------------------
	// errors
	// ------------------------------------------------------------------------

	public static String getStackstraceString(Throwable t) {
		if (t == null)
			return "";
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String accumulateErrorMessages(Throwable t) {
		StringBuilder sb = new StringBuilder();
		Throwable current = t;
		while (current != null) {
			String m = current.getMessage() != null ? current.getMessage() : current.getClass().getName();
			if (sb.indexOf(m) < 0) {
				if (sb.length() > 0)
					sb.append(" / ");
				sb.append(m);
			}
			current = current.getCause() == current ? null : current.getCause();
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------
	// names and paths
	// ------------------------------------------------------------------------

	/**
	 * Replaces characters not allowed in file names by "_"; path separators ("/", "\\", ":") are kept, as
	 * callers pass whole paths with either flag. With isDirectory the value names a directory (no difference
	 * in the result).
	 */
	public static String encodeIntoValidFileName(String s, boolean isDirectory) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			boolean ok = Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == ' ' || c == '/' || c == '\\'
					|| c == ':';
			sb.append(ok ? c : '_');
		}
		return sb.toString();
	}

	public static String encodeIntoValidDirectoryName(String s) {
		return encodeIntoValidFileName(s, true);
	}

	public static String encodeIntoValidStreamStorePath(String s, boolean withPath) {
		return encodeIntoValidFileName(s, withPath);
	}

	/**
	 * Class path resources: "/" separated, no "\", no leading "/".
	 */
	public static String encodeIntoValidClassLoaderPath(String s, boolean withLeadingSlash) {
		if (s == null)
			return null;
		String result = s.replace('\\', '/');
		while (result.startsWith("/"))
			result = result.substring(1);
		return withLeadingSlash ? "/" + result : result;
	}

	public static String convertStringIntoFileName(String s) {
		return convertStringIntoFileName(s, false);
	}

	/**
	 * A URL as one file name: the protocol is dropped, separators become "_". With withPath the
	 * separators are kept.
	 */
	public static String convertStringIntoFileName(String s, boolean withPath) {
		if (s == null)
			return null;
		String v = s;
		int i = v.indexOf("://");
		if (i >= 0)
			v = v.substring(i + 3);
		if (!withPath)
			v = v.replace('/', '_').replace('\\', '_').replace(':', '_');
		return encodeIntoValidFileName(v, false);
	}

	// ------------------------------------------------------------------------
	// XML
	// ------------------------------------------------------------------------

	public static String encodeIntoValidXMLString(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static Source convertStringIntoXMLSource(String xml) {
		return new StreamSource(new StringReader(xml));
	}

	// ------------------------------------------------------------------------
	// hex, csv, tokens, lines
	// ------------------------------------------------------------------------

	public static String encodeHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public static byte[] decodeHexString(String s) {
		byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return result;
	}

	/**
	 * One CSV line; the framework's separator is ';' (as in "already;exists").
	 */
	public static String encodeCSV(List<String> values) {
		return join(values, ';');
	}

	static String join(List<String> values, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				sb.append(separator);
			String v = values.get(i) == null ? "" : values.get(i);
			if (v.indexOf(separator) >= 0 || v.contains("\"") || v.contains("\n") || v.contains("\r"))
				sb.append('"').append(v.replace("\"", "\"\"")).append('"');
			else
				sb.append(v);
		}
		return sb.toString();
	}

	public static String[] decodeCSV(String line) {
		return split(line, ';');
	}

	static String[] split(String line, char separator) {
		List<String> result = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					current.append('"');
					i++;
				} else if (c == '"')
					quoted = false;
				else
					current.append(c);
			} else if (c == '"')
				quoted = true;
			else if (c == separator) {
				result.add(current.toString());
				current.setLength(0);
			} else
				current.append(c);
		}
		result.add(current.toString());
		return result.toArray(new String[0]);
	}

	public static String[] tokenize(String s, String delims) {
		if (s == null)
			return new String[0];
		StringTokenizer st = new StringTokenizer(s, delims);
		List<String> result = new ArrayList<String>();
		while (st.hasMoreTokens())
			result.add(st.nextToken());
		return result.toArray(new String[0]);
	}

	/**
	 * Splits at sep outside of double quotes; quotes are removed, empty tokens skipped.
	 */
	public static String[] tokenizeStringWithQuotes(String s, char sep) {
		List<String> result = new ArrayList<String>();
		if (s == null)
			return new String[0];
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (char c : s.toCharArray()) {
			if (c == '"')
				quoted = !quoted;
			else if (c == sep && !quoted) {
				if (current.length() > 0)
					result.add(current.toString());
				current.setLength(0);
			} else
				current.append(c);
		}
		if (current.length() > 0)
			result.add(current.toString());
		return result.toArray(new String[0]);
	}

	public static List<String> getLinesOfText(String s) {
		List<String> result = new ArrayList<String>();
		if (s == null)
			return result;
		for (String line : s.split("\r\n|\n|\r", -1))
			result.add(line);
		if (result.size() > 0 && result.get(result.size() - 1).length() == 0)
			result.remove(result.size() - 1);
		return result;
	}

	// ------------------------------------------------------------------------
	// case
	// ------------------------------------------------------------------------

	public static String toUpperCaseId(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

	public static String toLowerCaseId(String s) {
		return s == null ? null : s.toLowerCase(Locale.ROOT);
	}

	public static String toUpperCaseText(String s) {
		return s == null ? null : s.toUpperCase();
	}

	public static String toLowerCaseText(String s) {
		return s == null ? null : s.toLowerCase();
	}

	// ------------------------------------------------------------------------
	// matching
	// ------------------------------------------------------------------------

	public static boolean checkIfStringMatchesAsteriskExpression(String s, String expression) {
		if (s == null || expression == null)
			return false;
		List<String> parts = new ArrayList<String>();
		for (String part : expression.split("\\*", -1))
			parts.add(java.util.regex.Pattern.quote(part));
		return s.matches(String.join(".*", parts));
	}

	public static boolean checkIfStringContainsTokenizedSearchString(String text, String search) {
		if (isEmpty(search))
			return true;
		if (text == null)
			return false;
		String t = text.toLowerCase();
		for (String token : tokenizeStringWithQuotes(search.toLowerCase(), ' '))
			if (!t.contains(token))
				return false;
		return true;
	}

	// ------------------------------------------------------------------------
	// method expressions "name(a,b,c)"
	// ------------------------------------------------------------------------

	public static String encodeMethod(String name, String... params) {
		List<String> values = new ArrayList<String>();
		for (String p : params)
			values.add(p);
		return name + "(" + join(values, ',') + ")";
	}

	public static String decodeMethodName(String s) {
		int i = s.indexOf('(');
		return i < 0 ? s : s.substring(0, i).trim();
	}

	public static String[] decodeMethodParams(String s) {
		int i = s.indexOf('(');
		int j = s.lastIndexOf(')');
		if (i < 0 || j < i)
			return new String[0];
		String inner = s.substring(i + 1, j);
		if (inner.trim().length() == 0)
			return new String[0];
		return split(inner, ',');
	}

}
