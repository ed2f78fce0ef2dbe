/*
 * Converts column values of a JDBC result set into property values of data objects, and property
 * values back into prepared-statement parameters, guided by the DOFWProperty metadata. That
 * metadata supplies the type, setter, boolean encodings, date-as-number encodings, trimming and
 * the database null value. On the read side, mapDBValue2PropertyValue resolves the column by name,
 * readAndMapDBValue picks a typed ResultSet getter from the property type, and the result is
 * passed to the setter by reflection. On the write side, mapPropertyValue2PreparedStatement picks
 * the matching setter for the parameter at the given counter. Types not handled here fall back to
 * ISimpleDataTypeExtensionDOFW extensions looked up through ValueManager. Failures are rethrown as
 * Error carrying the getter name.
 */
package org.daltenia.ccee.db.dofw.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Base64;
import java.util.Calendar;
import java.util.UUID;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBAccess;
import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.ISimpleDataTypeExtensionDOFW;
import org.daltenia.ccee.db.dofw.annotations.ENUMBooleanDefault;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.ISimpleDataTypeExtension;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Holds only static methods and no mutable state; implementing ICCEEConstants lets it use log
 * levels such as LL_INF without qualification.
 */
public class DOFWMapper implements ICCEEConstants {
	
	/**
	 * Marker compared by reference: a read that returns it means the column was absent, and the
	 * property must be left untouched rather than set to null.
	 */
	public static final Object NOVALUEAVAILABLE = new Object();

	// ===========================================================================================================================
	// READ FROM DB AND MAP INTO DOB
	// ===========================================================================================================================

	
	public static void mapDBValue2PropertyValue(String contextName, ResultSet rs, Object dob, DOFWProperty property) {
		// Any failure, including one from the reflective setter, is wrapped in an Error named
		// after the property's getter.
		try {

			Object value = readAndMapDBValue(contextName, rs, property.getColumn(), property);
			// When the column is missing the setter is not called, so the object keeps whatever
			// value it already held.
			if (value!=NOVALUEAVAILABLE) {
				
				Method setter = property.getSetter();
				setter.invoke(dob, value);
				
			}
			return;
			
		} catch (Throwable t) {
			
			throw new Error("Error during mapping of " + property.getGetter().getName(), t);
			
		}
	}
	
	public static Object readAndMapDBValue(String contextName, ResultSet rs, String columnName, DOFWProperty property) {
		
		int columnIndex = -1;
		try {

			// findColumn throws when the name is not in the result set; that case is logged and
			// turned into NOVALUEAVAILABLE instead of failing the whole row.
			columnIndex = rs.findColumn(columnName);
			
		} catch (Throwable t) {
			
			AppLog.L.log(ICCEEConstants.LL_ERR, "The column " + columnName + "is mapped to property " + property.getName() + " - but the column is not avaiable.");
			
			return NOVALUEAVAILABLE;
			
		}
		
		try {
		
			return readAndMapDBValue(contextName, rs, columnIndex, property);
			
		} catch (Throwable t) {
			
			// Reached only for failures after the column was found, so these still abort the
			// mapping.
			throw new Error(t);
			
		}
		
			
	}

	public static Object readAndMapDBValue(String contextName, ResultSet rs, int columnIndex, DOFWProperty property) {
		try {

			// getObject is used to detect SQL NULL and the configured database null value; for
			// most types the actual value is then read a second time with a type-specific getter.
			Object value = rs.getObject(columnIndex);
			
			if (value != null) {
				
				if (property.getDbNullValue() != null) {
					
					// The comparison uses equals on the driver's object, so the configured null
					// value must have the same Java type the driver returns; for example, an
					// Integer 0 does not equal a Long 0.
					if (value.equals(property.getDbNullValue())) {

						value = null;
					}
				}
			}
			
			Class propType = property.getType();
			if (value != null) {
				// A character is taken from the first char of the column's string; an empty string
				// yields char 0 for the primitive and null for the wrapper.
				if (propType == Character.class || propType == char.class) {
					String s = rs.getString(columnIndex);
					if (s != null && s.length() > 0) {
						value = s.charAt(0);
					} else {
						value = propType == char.class ? (char) 0 : null;
					}
				} else if (propType == int.class || propType == Integer.class) {
					value = rs.getInt(columnIndex);
				} else if (propType == short.class || propType == Short.class) {
					value = rs.getShort(columnIndex);
				} else if (propType == byte.class || propType == Byte.class) {
					value = rs.getByte(columnIndex);
				} else if (propType == long.class || propType == Long.class) {
					value = rs.getLong(columnIndex);
				} else if (propType == float.class || propType == Float.class) {
					value = rs.getFloat(columnIndex);
				} else if (propType == double.class || propType == Double.class) {
					value = rs.getDouble(columnIndex);
				} else if (propType == Boolean.class || propType == boolean.class) {
					
					// Only the exact int 1 reads as true; 0, 2 or -1 all read as false.
					if (property.getBoolean2int()) {
					
						boolean boolValue = false;
						if (1 == rs.getInt(columnIndex)) {
							boolValue = true;
						}
						
						value = boolValue;
						
					} else if (property.getBoolean2StringX()) {
						
						boolean boolValue = false;
						// Only "X" is true; every other string, including a blank, reads as false.
						if ("X".equals(rs.getString(columnIndex))) {
							boolValue = true;
						}
						
						value = boolValue;

					} else if (property.getBoolean2StringJN()) {
						
						// Anything other than "J" or "N" falls back to the property's configured
						// boolean default.
						if ("J".equals(rs.getString(columnIndex))) {
							value = true;
						} else if ("N".equals(rs.getString(columnIndex))) {
							value = false;
						} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.TRUE) {
							value = true;
						} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.FALSE) {
							value = false;
						} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.NULL) {
							value = null;
						}
						
					} else if (property.getBoolean2StringYN()) {
						
						if ("Y".equals(rs.getString(columnIndex))) {
							value = true;
						} else if ("N".equals(rs.getString(columnIndex))) {
							value = false;
						} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.TRUE) {
							value = true;
						} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.FALSE) {
							value = false;
						} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.NULL) {
							value = null;
						}
						
					} else {
						
						value = rs.getBoolean(columnIndex);
						
					}
				} else if (propType == String.class && !property.getString2bytes64() && !property.getString2bytesHEX()) {
					value = rs.getString(columnIndex);
					boolean trim = false;
					// An explicit trim setting on the property wins either way; only when it is
					// unset does the context's autotrim setting decide.
					if (property.getTrim() != null && property.getTrim() == false) {
						trim = false;
					} else if (property.getTrim() != null && property.getTrim() == true) {
						trim = true;
					} else if (property.getTrim() == null && DBAccess.findAutotrim(contextName)) {
						trim = true;
					}
					if (value != null && trim) {
						value = ((String) value).trim();

					}
				} else if (propType == String.class && property.getString2bytes64()) {
					// The column holds raw bytes and the property holds their Base64 text; the
					// write side decodes that text back to bytes.
					value = rs.getBytes(columnIndex);
					if (value != null) {
						value = Base64.getEncoder().encodeToString((byte[]) value);
					}
				} else if (propType == String.class && property.getString2bytesHEX()) {
					value = rs.getBytes(columnIndex);
					if (value != null) {
						value = ValueManager.encodeHexString((byte[]) value);
					}
				} else if (propType == BigDecimal.class) {
					value = rs.getBigDecimal(columnIndex);
				} else if (propType == BigInteger.class) {
					// Read as a long and wrapped with BigInteger.valueOf; the write side stores it
					// back through longValue.
					long l = rs.getLong(columnIndex);
					value = BigInteger.valueOf(l);
				} else if (propType == Date.class) {
					value = rs.getDate(columnIndex);
				} else if (propType == Time.class) {
					value = rs.getTime(columnIndex);
				} else if (propType == LocalDateTime.class) {
					// getTimestamp cannot return null here because the getObject check above
					// already found a non-null value.
					value = rs.getTimestamp(columnIndex).toLocalDateTime();
				} else if (propType == LocalDate.class) {
					
					// A numeric column such as 20240315 is split into year, month and day by
					// convertYYYYMMDDToLocalDate.
					if (property.getLocalDate2longYYYYMMDD()) {
						
						long l = rs.getLong(columnIndex);
						value = convertYYYYMMDDToLocalDate(l);
						
					} else if (property.getLocalDate2longYYMMDD()) {
						
						long l = rs.getLong(columnIndex);
						value = convertYYMMDDToLocalDate(property, rs, l);
						
					} else {
						
						value = rs.getDate(columnIndex).toLocalDate();
						
					}
					
				} else if (propType == LocalTime.class) {
					value = rs.getTime(columnIndex).toLocalTime();
				} else if (propType == Timestamp.class) {
					value = rs.getTimestamp(columnIndex);
				} else if (java.util.Date.class.isAssignableFrom(propType)) {
				
					// Date2long treats the number as epoch milliseconds and builds an instance of
					// the property's own Date subclass through createDate.
					if (property.getDate2long()) {
						
						long l = rs.getLong(columnIndex);
						value = createDate(propType, l);
						
					} else if (property.getDate2longYYYYMMDD()) {
						
						long l = rs.getLong(columnIndex);
						LocalDate ld = convertYYYYMMDDToLocalDate(l);
						// Passing true makes a zero column (null LocalDate) become a Date at time
						// 0 instead of null, and the write side turns time 0 back into 0.
						value = convertLocalDateToDate(propType, ld, true);
						
					} else if (property.getDate2longYYMMDD()) {
							
						long l = rs.getLong(columnIndex);
						LocalDate ld = convertYYMMDDToLocalDate(property, rs, l);
						value = convertLocalDateToDate(propType, ld, true);
							
					} else {
					
						// Without a numeric encoding the column is read as a timestamp, and its
						// milliseconds become a plain java.util.Date even when the property type
						// is a subclass.
						long l = rs.getTimestamp(columnIndex).getTime();
						value = new java.util.Date(l);
						
					}
					
				} else if (propType == UUID.class) {
					value = rs.getString(columnIndex);
					if (value instanceof String) {
						value = UUID.fromString((String) value);
					} else if (value instanceof UUID) {
						// already a UUID, take it directly
					} else {
						throw new Exception(
								"UUID could not be interpreted, value class is: " + value.getClass().getName());
					}
				} else if (propType.isArray() && propType.getComponentType() == byte.class) {
					value = rs.getBytes(columnIndex);
				} else if (propType.isEnum()) {
					// Enums are stored by text and matched by constant name first, then by
					// toString.
					value = convertStringIntoEnum(rs.getString(columnIndex), propType);
				} else {
					try {
						// Types not listed above must be handled by a registered extension; if
						// none is found, the exception is wrapped in an Error naming the unhandled
						// type.
						value = readAndMapDBValueViaSimpleDataTypeExtension(value, property, rs, columnIndex, propType);
					} catch (Exception exc) {
						throw new Error(
								"The data type that is passed is not handled within the persistence mapping: "
										+ propType.getName(),
								exc);
					}
				}

			} else if (propType == int.class) {
				// return 0 for primitives
				return 0;
			} else if (propType == short.class) {
				// return 0 for primitives
				return (short) 0;
			} else if (propType == byte.class) {
				// return 0 for primitives
				return (byte) 0;
			} else if (propType == long.class) {
				// return 0 for primitives
				return 0l;
			} else if (propType == float.class) {
				// return 0 for primitives
				return 0f;
			} else if (propType == double.class) {
				// return 0 for primitives
				return 0.;
			} else if (propType == boolean.class) {
				// return false for primitives
				if (property.getBoolean2StringDefault() == ENUMBooleanDefault.TRUE) {
					return true;
				} else {
					return false;
				}
			} else if (propType == Boolean.class && (property.getBoolean2StringJN() || property.getBoolean2StringYN() || property.getBoolean2StringX())) {
				if (property.getBoolean2StringDefault() == ENUMBooleanDefault.TRUE) {
					return true;
				} else if (property.getBoolean2StringDefault() == ENUMBooleanDefault.NULL) {
					return null;
				} else {
					return false;
				}
			} else if (propType == char.class) {
				// return 0 character for primitives
				return (char) 0;
			} else {
				// try simple data type extension
				try {
					// Extensions may supply their own value for a null column; if no extension
					// applies, the exception is swallowed and null is returned.
					return readAndMapDBValueViaSimpleDataTypeExtension(value, property, rs, columnIndex, propType);
				} catch (Exception exc) {
					// ignore and return value itself
				}
			}
			return value;
		} catch (Throwable t) {
			throw new Error("Error during mapping of " + property.getGetter().getName(), t);
		}
	}

	private static Object readAndMapDBValueViaSimpleDataTypeExtension(Object value, DOFWProperty property, ResultSet rs, int columnIndex, Class propType) throws Exception {
		// The extension is looked up by the property's class; it must implement the DOFW variant
		// to be able to read from a ResultSet.
		ISimpleDataTypeExtension extension = ValueManager.getSimpleDataTypExtensionForClass(propType);
		if (extension == null) {
			throw new Exception ("Extension could not be found for property type: " + propType.getClass());
		}
		if (extension != null && extension instanceof ISimpleDataTypeExtensionDOFW) {
			return ((ISimpleDataTypeExtensionDOFW)extension).convertResultSetValueIntoSimpleDataTypeValue(value, property, rs, columnIndex, propType);
		} else {
			throw new Exception ("Extension is not implementing interface ISimpleDataTypeExtensionDOFW: " + extension.getClass().getName());
		}
	}
	
	private static Object createDate(Class dateClass, long l) {
		try {
			// A null class or java.util.Date itself gives a plain Date; any other subclass is
			// created through its no-argument constructor and then given the milliseconds.
			if (dateClass == null || dateClass == java.util.Date.class) {
				return new java.util.Date(l);
			} else {
				java.util.Date result = (java.util.Date) dateClass.newInstance();
				result.setTime(l);
				return result;
			}
			
		} catch (Throwable t) {
			throw new Error("Could not create Date-instance for class: " + dateClass.getName(), t);
		}
	}
	
	private static java.util.Date convertLocalDateToDate(Class dateClass, LocalDate ld, boolean convertNullTo0) {
		java.util.Date dateResult;
		if (ld == null) {
			// With convertNullTo0, a missing date becomes an instance at epoch time 0, which the
			// write side recognises and stores as 0 again.
			if (convertNullTo0) {
				try {
					java.util.Date ownClassResult = (java.util.Date)dateClass.newInstance();
					ownClassResult.setTime(0l);
					return ownClassResult;
				} catch (Throwable t) {
					throw new Error ("Could not create Date-instance for class: " + dateClass.getName(), t);
				}
			} else {
				return null;
			}
		} else {
			// The date is placed at midnight in the default time zone; the month is reduced by 1
			// because Calendar months start at 0.
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(ld.getYear(), ld.getMonthValue()-1, ld.getDayOfMonth());
			dateResult = cal.getTime();
			if (dateClass == null || dateClass == java.util.Date.class) {
				return dateResult;
			} else {
				try {
					java.util.Date ownClassResult = (java.util.Date)dateClass.newInstance();
					ownClassResult.setTime(dateResult.getTime());
					return ownClassResult;
				} catch (Throwable t) {
					throw new Error ("Could not create Date-instance for class: " + dateClass.getName(), t);
				}
				
			}
		}
	}
	
	private static LocalDate convertDateToLocalDate(java.util.Date d) {
		if (d==null) return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Reads the fields in the default time zone and adds 1 to the zero-based Calendar month to
		// get the LocalDate month.
		return LocalDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Public pass-through that exposes the private YYYYMMDD conversion for tests.
	 */
	public static LocalDate JUNIT_convertYYYYMMDDToLocalDate(long l) {
		return convertYYYYMMDDToLocalDate(l);
	}
		
	private static LocalDate convertYYMMDDToLocalDate(DOFWProperty property, ResultSet rs, long l) {
		
		// Without a century reference column the century is inferred from the two-digit year
		// alone.
		if (property.getYYMMDDCenturyReference() == null) {
			
			if (l==0) return null;
			// 999999 is read as 491231, which the inference turns into year 2049, month 12, day
			// 31.
			if (l==999999) l = 491231;
			
			return convertYYMMDDToLocalDate(l);
			
		} else {
			
			if (l==0) return null;
			
			long century = -1l;
			
			try {
				
				// The century comes from another column of the same row, named by the property;
				// per JDBC, getLong returns 0 for SQL NULL, which leads to the inference below.
				century = rs.getLong(property.getYYMMDDCenturyReference());
				
				// 999999 overrides whatever century was read, giving 20 and 491231, the same
				// result as the path without a reference column.
				if (l==999999) {
					century = 20;
					l = 491231;
				}
				
				// Only 0 or less, meaning "infer", and 10 to 99 are accepted; for example, 5 or
				// 120 abort the mapping.
				if ((century>=1l&&century<=9l) || century>=100l) {
					throw new Error ("invalid century value: " + century);
				}
				
				if (century<=0l) {
					
					// For example, l = 851107 gets century 19, while 120304 gets 20.
					if (l>=800000) {
						century = 19l;
					} else {
						century = 20l;
					}
					
				}
				
				// Century 19 and l = 851107 give 19851107, which is then split as YYYYMMDD.
				l = century * 1000000l + l;
				
				return convertYYYYMMDDToLocalDate(l);		
			
			} catch (Throwable t) {
				
				// This also catches the invalid-century Error above, so every failure here reaches
				// the caller under this message.
				throw new Error("Could not read century reference: " + property.getName() + ", " + property.getYYMMDDCenturyReference() + ", " + l + ", " + century + ", returning null to application", t);	
				
			}
		}
	}

	/**
	 * Another public pass-through to the private YYYYMMDD conversion, used for tests.
	 */
	public static LocalDate junit_convertYYYYMMDDToLocalDate(long l) {
		return convertYYYYMMDDToLocalDate(l);
	}
		
	private static LocalDate convertYYYYMMDDToLocalDate(long l) {
		
		// 0 is the stored form of "no date" and maps to null.
		if (l==0) return null;
		
		try {
			
			// For 20240315: l % 100 gives day 15, l % 10000 / 100 gives month 3, and l / 10000
			// gives year 2024.
			int day = (int)(l % 100);
			int month =(int) (l % 10000 / 100);
			int year =(int) (l / 10000);
			
			LocalDate value= LocalDate.of(year, month, day);
			
			return value;
			
		} catch (Throwable t) {
			
			// An impossible date such as month 13 is logged and becomes null instead of aborting
			// the row.
			CLog.L.log(CLog.LL_ERR, "Could not convert DB long value into LocalDate: " + l + ", returning null to application", t);
			
			return null;
			
		}		
	}
	
	private static LocalDate convertYYMMDDToLocalDate(long l) {
		
		try {
					
			if (l==0) return null;

			int day = (int)(l % 100);
			int month =(int) (l % 10000 / 100);
			int year =(int) (l / 10000);
			
			// Two-digit years from 80 to 99 become 1980 to 1999, and 00 to 79 become 2000 to 2079;
			// unlike the YYYYMMDD variant, an invalid date throws here.
			if (year>=80) {
				year = 1900 + year;
			} else {
				year = 2000 + year;
			}
			
			LocalDate value= LocalDate.of(year, month, day);
			
			return value;
			
		} catch (Throwable t) {
			
			throw new Error ("Could not convert long into LocalDate: " + l, t);
			
		}  		
	}

	// ===========================================================================================================================
	// MAP FROM DOB INTO STATEMENT
	// ===========================================================================================================================

	public static void mapPropertyValue2PreparedStatement(String contextName, Object value, PreparedStatement ps, DOFWProperty property, int counter) {
		// Binds without mapping infos, so a YYMMDD date is written as the six-digit number and
		// never as its century.
		mapPropertyValue2PreparedStatement(contextName, value, ps, property, null, counter);
	}
	
	public static void mapPropertyValue2PreparedStatement(String contextName, Object value, PreparedStatement ps, DOFWProperty property, ENUMMappingInfo[] mappingInfos, int counter) {
		try {
		// A null value is replaced by the property's database null value, if one is set, so it is
		// written as that value rather than as SQL NULL.
		if (value == null) {
			if (property.getDbNullValue() != null) {
				value = property.getDbNullValue();
			}
		} 
		// The "CCEE_NULL" check compares references; the literal returned by
		// getNullValueForSQLStatement is the same interned string, so passing it back here is
		// treated as null.
		if (value==null||value=="CCEE_NULL") {
			// Dates stored as numbers use 0 for "no date", which the read side turns back into
			// null.
			if (property.getDate2longYYMMDD() || property.getDate2longYYYYMMDD() || property.getLocalDate2longYYMMDD() || property.getLocalDate2longYYYYMMDD()) {
				ps.setLong(counter, 0l);
			} else {
				// An extension for the property type may bind its own representation of null; only
				// without one is SQL NULL set.
				boolean success = mapPropertyValue2PreparedStatementViaSimpleDataTypeExtension(value, property, ps, counter);
				if (success) {
					
				} else {
					ps.setObject(counter, null);
				}
			}
		} else {
		
			Class propType = property.getType();
			if (propType == String.class && !property.getString2bytes64() && !property.getString2bytesHEX()) {
				ps.setString(counter, (String) value);
			} else if (propType == String.class && property.getString2bytes64()) {
				byte[] bytes = Base64.getDecoder().decode((String)value);
				ps.setBytes(counter, bytes);
			} else if (propType == String.class && property.getString2bytesHEX()) {
				byte[] bytes = ValueManager.decodeHexString((String)value);
				ps.setBytes(counter, bytes);
			} else if (propType == Character.class || propType == char.class) {
				ps.setString(counter, "" + value);
			} else if (propType == int.class || propType == Integer.class) {
				if (value instanceof Integer) {
					ps.setInt(counter, (Integer) value);
				} else {
					// Values that are not of the property's wrapper type are sent as text from
					// ValueManager, and the driver converts that text to the column type.
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == short.class || propType == Short.class) {
				if (value instanceof Short) {
					ps.setShort(counter, (Short) value);
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == byte.class || propType == Byte.class) {
				if (value instanceof Byte) {
					ps.setByte(counter, (Byte) value);
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == long.class || propType == Long.class) {
				if (value instanceof Long) {
					ps.setLong(counter, (Long) value);
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == float.class || propType == Float.class) {
				if (value instanceof Float) {
					ps.setFloat(counter, (Float) value);
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == double.class || propType == Double.class) {
				if (value instanceof Double) {
					ps.setDouble(counter, (Double) value);
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == Boolean.class || propType == boolean.class) {
				
				if (property.getBoolean2int()) {
					
					int intValue = 0;
					// Comparing the text form accepts both Boolean.TRUE and the string "true";
					// anything else counts as false.
					if ("true".equals(value+"")) {
						intValue = 1;
					}
					
					ps.setInt(counter, intValue);
					
				} else if (property.getBoolean2StringX()) {
					
					// False is written as a single blank, while the read side treats any value
					// other than "X" as false.
					String stringValue = " ";
					if ("true".equals(value+"")) {
						stringValue = "X";
					}
					
					ps.setString(counter, stringValue);
					
				} else if (property.getBoolean2StringJN()) {

					String stringValue = "N";
					if ("true".equals(value+"")) {
						stringValue = "J";
					}
					
					ps.setString(counter, stringValue);
				
				} else if (property.getBoolean2StringYN()) {

					String stringValue = "N";
					if ("true".equals(value+"")) {
						stringValue = "Y";
					}
					
					ps.setString(counter, stringValue);
				
				} else {
					
					// The plain encoding needs an actual Boolean; any other type fails the cast
					// and is reported as a mapping Error.
					ps.setBoolean(counter, (Boolean) value);
					
				}
	
			} else if (propType == BigDecimal.class) {
				if (value instanceof BigDecimal) {
					ps.setBigDecimal(counter, (BigDecimal) value);
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == BigInteger.class) {
				if (value instanceof BigInteger) {
					ps.setLong(counter, ((BigInteger) value).longValue());
				} else {
					ps.setString(counter, ValueManager.convertObject2ValueString(value));
				}
			} else if (propType == Date.class) {
				ps.setDate(counter, (Date) value);
			} else if (propType == Time.class) {
				ps.setTime(counter, (Time) value);
			} else if (propType == Timestamp.class) {
				ps.setTimestamp(counter, (Timestamp) value);
			} else if (java.util.Date.class.isAssignableFrom(propType)) {
				
				java.util.Date d = (java.util.Date)value;
			
				if (property.getDate2long()) {
					
					ps.setLong(counter, d.getTime());
					
				} else if (property.getDate2longYYYYMMDD()) {
					
					// Time 0 is the form the read side produces for a zero column, so it is
					// written as 0 rather than as 19700101.
					if (d.getTime()==0l) {
						
						ps.setLong(counter, 0l);
						
					} else {
					
						LocalDate ld = convertDateToLocalDate(d);
						// For example, day 15, month 3 and year 2024 give 15 + 300 + 20240000 =
						// 20240315.
						long lo = ld.getDayOfMonth() + ld.getMonthValue()*100 + ld.getYear()*10000;
						ps.setLong(counter, lo);
					
					}
					
				} else if (property.getDate2longYYMMDD()) {
					
					if (d.getTime()==0l) {
						
						ps.setLong(counter, 0l);
						
					} else {
					
						LocalDate ld = convertDateToLocalDate(d);
						
						// When the parameter is the century reference column, the same date yields
						// its century instead: year 2049 gives 20, and year 1985 gives 19.
						if (!checkIfMappingInfosContains(mappingInfos, ENUMMappingInfo.IS_YYMMDDCENTURYREFRENCE)) {
							int year = ld.getYear();
							year = year % 100;
							// The year is cut to two digits, so 1985 and 2085 both store as 85 and
							// are read back as 1985 unless a century column says otherwise.
							long lo = ld.getDayOfMonth() + ld.getMonthValue()*100 + year*10000;
							ps.setLong(counter, lo);
						} else {
							int year = ld.getYear();
							year = year / 100;
							ps.setInt(counter, year);
						}
						
						
					}
						
				} else {
					
					// Other Date subclasses are bound as a timestamp with the same milliseconds.
					ps.setTimestamp(counter, new Timestamp(d.getTime()));
					
				}
			} else if (propType == LocalDateTime.class) {
				LocalDateTime l = (LocalDateTime) value;
				ps.setTimestamp(counter, Timestamp.valueOf(l));
			} else if (propType == LocalDate.class) {
				if (property.getLocalDate2longYYYYMMDD()) {
					
					LocalDate l = (LocalDate) value;
					long lo = l.getDayOfMonth() + l.getMonthValue()*100 + l.getYear()*10000;
					ps.setLong(counter, lo);
					
				} else if (property.getLocalDate2longYYMMDD()) {
					
					LocalDate l = (LocalDate) value;
					
					// Follows the same rule as the Date branch: the six-digit value normally, or
					// only the century when IS_YYMMDDCENTURYREFRENCE is among the mapping infos.
					if (!checkIfMappingInfosContains(mappingInfos, ENUMMappingInfo.IS_YYMMDDCENTURYREFRENCE)) {
						int year = l.getYear();
						year = year % 100;
						long lo = l.getDayOfMonth() + l.getMonthValue()*100 + year*10000;					
						ps.setLong(counter, lo);
					} else {
						int year = l.getYear();
						year = year / 100;
						ps.setInt(counter, year);
					}
					
				} else {
					
					LocalDate l = (LocalDate) value;
					ps.setDate(counter, Date.valueOf(l));
					
				}
			} else if (propType == LocalTime.class) {
				LocalTime l = (LocalTime) value;
				ps.setTime(counter, Time.valueOf(l));
			} else if (propType == UUID.class) {
				// Either the context's dialect or the property's own flag makes the UUID be sent
				// as text; otherwise the driver receives the UUID object itself.
				if (DOFWDialect.checkIfUUIDIsRepresentedAsString(contextName) || property.getUuid2String()) {
					ps.setString(counter, ((UUID) value).toString());
				} else {
					ps.setObject(counter, value);
				}
			} else if (propType.isArray() && propType.getComponentType() == byte.class) {
				ps.setBytes(counter, (byte[]) value);
			} else if (propType.isEnum()) {
				// Enums are written by name(), which is the first form that convertStringIntoEnum
				// tries when reading back.
				String enumStringValue = ((Enum) value).name();
				ps.setString(counter, enumStringValue);
			} else {
				// Unknown types need an extension that implements ISimpleDataTypeExtensionDOFW;
				// without one the value cannot be bound, and the mapping fails.
				boolean success = mapPropertyValue2PreparedStatementViaSimpleDataTypeExtension(value, property, ps, counter);
				if (success) {
					
				} else {
					throw new Error(
							"The data type that is passed is not handled within the persistence mapping: "
									+ propType.getName());
				}
			}
		}
		} catch (Throwable t) {
			throw new Error (
					"Error during mapping to prepared statement " + property.getGetter().getName(), t);
		}
	}

	private static boolean mapPropertyValue2PreparedStatementViaSimpleDataTypeExtension(Object value, DOFWProperty property, PreparedStatement ps, int counter) throws SQLException {
		// Returns false rather than throwing when no suitable extension exists, so callers can
		// choose their own fallback.
		ISimpleDataTypeExtension extension = ValueManager.getSimpleDataTypExtensionForClass(property.getType());
		if (extension != null && extension instanceof ISimpleDataTypeExtensionDOFW) {
			((ISimpleDataTypeExtensionDOFW)extension).passSimpleDataTypeValueIntoPreparedStatement(value, property, ps, counter);
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean checkIfMappingInfosContains(ENUMMappingInfo[] infos, ENUMMappingInfo containedInfo) {
		// A null array means no mapping infos; entries are enum constants, so identity comparison
		// is enough.
		if (infos==null) return false;
		for (ENUMMappingInfo info : infos) {
			if (info == containedInfo) {
				return true;
			}
		}
		return false;
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Object convertStringIntoEnum(String attrValue, Class enumClass) {
		try {
			if (attrValue == null) {
				return null;
			}
			// Matching by name comes first; the toString pass lets enums that override toString be
			// stored under their display text.
			Object os[] = enumClass.getEnumConstants();
			for (Object o:os) {
				if (((Enum)o).name().equals(attrValue)) {
					return o;
				}
			}
			for (Object o:os) {
				if (o.toString().equals(attrValue)) {
					return o;
				}
			}
			throw new Exception ("Enum constant does not exist for value: " + attrValue);
		} catch (Throwable t) {
			// The failure is logged at info level and then rethrown as an Error, so an unknown
			// stored value stops the mapping.
			AppLog.L.log(LL_INF, "Error when converting value string to Enumeration " + attrValue + "/" + enumClass.getName());
			throw new Error ("Could not convert enum value: " + attrValue + " into enum of type: " + enumClass.getName(), t);
		}
	}

	public static String getNullValueForSQLStatement(DOFWProperty property) {
		// Literal SQL uses 0 for "no date" in date-as-number columns; otherwise it uses the marker
		// that the prepared-statement path recognises as null.
		if (property.getDate2longYYMMDD() || property.getDate2longYYYYMMDD() || property.getLocalDate2longYYMMDD() || property.getLocalDate2longYYYYMMDD()) {
			return "0";
		} else {
			return "CCEE_NULL";
		}
	}

}
