/*
 * Converts values between JDBC result sets or prepared statements and the properties of data
 * objects described by DOFWProperty, in both directions. On the read path,
 * mapDBValue2PropertyValue takes the column name from the property, the name-based
 * readAndMapDBValue turns it into an index, the index-based overload converts the raw value by the
 * property's declared type and flags, and the result is passed to the property's setter by
 * reflection. The flags cover trimming, Base64 or hex text for binary columns, dates stored as
 * long, and booleans stored as an int or as "X". mapPropertyValue2PreparedStatement applies the
 * inverse conversion and binds the value at the given parameter position. Every failure is
 * rethrown as an unchecked Error that names the property's getter.
 */
package org.daltenia.ccee.db.dofw.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBAccess;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * 
 * Provides the mapping from DB result set to DO object properties and parameters and vice
 * versa
 * 
 */
public class DOFWMapper implements ICCEEConstants
{
   /**
    * Maps the DB value to the DO property
    */
   public static void mapDBValue2PropertyValue(String contextName, ResultSet rs,
         Object dob, DOFWProperty property)
   {
      try
      {

         Object value = readAndMapDBValue(contextName, rs, property.getColumn(), property);

         // ok, value is found and casted -> now set it into the property
         Method setter = property.getSetter();
         // Reflection unboxes the value for primitive setters, which works because the index-based
         // read returns zero or false rather than null for primitive types on SQL NULL.
         setter.invoke(dob, value);

      }
      catch (Throwable t)
      {
         // The getter name identifies which property failed, and the original cause is kept as the
         // Error's cause.
         throw new Error("Error during mapping of " + property.getGetter().getName(), t);
      }
   }

   /**
    * Maps the value from the db to the defined property data type.
    */
   public static Object readAndMapDBValue(String contextName, ResultSet rs,
         String columnName, DOFWProperty property)
   {
      try
      {
         // findColumn throws an SQLException when the result set has no such column, which is
         // rethrown as an Error; Errors from the inner call are wrapped a second time here.
         int columnIndex = rs.findColumn(columnName);
         return readAndMapDBValue(contextName, rs, columnIndex, property);
      }
      catch (Throwable t)
      {
         throw new Error(t);
      }

   }

   /**
    * Maps the DB to the property value
    */
   public static Object readAndMapDBValue(String contextName, ResultSet rs,
         int columnIndex, DOFWProperty property)
   {
      try
      {

         // read the DB value
         Object value = rs.getObject(columnIndex);

         // map it into the property value
         Class propType = property.getType();

         // null value → default value for primitive types, null otherwise
         if (value == null)
         {
            // SQL NULL must not reach a primitive setter, so each primitive type gets its zero
            // value. For example, a NULL column gives 0 for an int property but null for an
            // Integer property.
            if (propType == Integer.TYPE)
            {
               return 0;
            }
            else if (propType == Short.TYPE)
            {
               return (short) 0;
            }
            else if (propType == Byte.TYPE)
            {
               return (byte) 0;
            }
            else if (propType == Long.TYPE)
            {
               return (long) 0;
            }
            else if (propType == Float.TYPE)
            {
               return (float) 0;
            }
            else if (propType == Double.TYPE)
            {
               return (double) 0;
            }
            else if (propType == Boolean.TYPE)
            {
               return false;
            }
            else if (propType == Character.TYPE)
            {
               return (char) 0;
            }

            return null;
         }

         // getObject was only used for the null check; every branch below reads the column again
         // with the getter that fits the target type.
         if (propType == String.class && !property.getString2bytes64() && !property.getString2bytesHEX())
         {
            value = rs.getString(columnIndex);

            // check autotrim
            boolean trim = false;

            // An explicit per-property trim setting wins in both directions, and only a null
            // setting falls back to the context's autotrim switch. For example, with getTrim()
            // null and autotrim on, "ab  " becomes "ab".
            if (property.getTrim() != null && property.getTrim() == false)
            {
               // direct setting to NOT trim overrules any other switch
               trim = false;
            }
            else if (property.getTrim() != null && property.getTrim() == true)
            {
               // direct setting to trim
               trim = true;
            }
            else if (property.getTrim() == null)
            {
               if (DBAccess.findAutotrim(contextName))
               {
                  // auto trim is active and no individual trim configuration for the field has overruled this!!!
                  trim = true;
               }
            }

            if (trim)
            {
               value = ((String) value).trim();
            }
         }
         else if (propType == String.class && property.getString2bytes64())
         {
            // The binary column is returned as Base64 text, and the write path decodes it back to
            // bytes. If both encoding flags are set, this branch wins because it is checked first.
            value = rs.getBytes(columnIndex);
            value = Base64.getEncoder().encodeToString((byte[]) value);
         }
         else if (propType == String.class && property.getString2bytesHEX())
         {
            // Same as the Base64 case, but the bytes become a hex string through ValueManager, and
            // the write path reverses this with decodeHexString.
            value = rs.getBytes(columnIndex);
            value = ValueManager.encodeHexString((byte[]) value);
         }
         else if (propType == Character.class || propType == char.class)
         {
            // Only the first character is kept, so "abc" gives 'a'. An empty string gives char 0
            // for a primitive property and null for a Character property.
            String s = rs.getString(columnIndex);
            if (s.length() > 0)
            {
               value = s.charAt(0);
            }
            else
            {
               value = propType == char.class ? (char) 0 : null;
            }
         }
         else if (propType == Integer.TYPE || propType == Integer.class)
         {
            // The typed getters leave any numeric conversion of the column value to the driver.
            value = rs.getInt(columnIndex);
         }
         else if (propType == Short.TYPE || propType == Short.class)
         {
            value = rs.getShort(columnIndex);
         }
         else if (propType == Byte.TYPE || propType == Byte.class)
         {
            value = rs.getByte(columnIndex);
         }
         else if (propType == Long.TYPE || propType == Long.class)
         {
            value = rs.getLong(columnIndex);
         }
         else if (propType == Float.TYPE || propType == Float.class)
         {
            value = rs.getFloat(columnIndex);
         }
         else if (propType == Double.TYPE || propType == Double.class)
         {
            value = rs.getDouble(columnIndex);
         }
         else if (propType == BigDecimal.class)
         {
            value = rs.getBigDecimal(columnIndex);
         }
         else if (propType == BigInteger.class)
         {
            // BigInteger values are read through getLong, so they are limited to the long range.
            long l = rs.getLong(columnIndex);
            value = BigInteger.valueOf(l);
         }
         else if (propType == LocalDateTime.class)
         {
            // LocalDateTime, LocalDate and LocalTime are built from the matching java.sql types
            // through their toLocal conversions.
            value = rs.getTimestamp(columnIndex).toLocalDateTime();
         }
         else if (propType == LocalDate.class)
         {
            value = rs.getDate(columnIndex).toLocalDate();
         }
         else if (propType == LocalTime.class)
         {
            value = rs.getTime(columnIndex).toLocalTime();
         }
         else if (propType == Date.class)
         {
            // With date2long the column holds epoch milliseconds as a number, so 0 becomes the
            // Date at the start of the epoch. Otherwise the timestamp's milliseconds are used.
            if (property.getDate2long())
            {
               long l = rs.getLong(columnIndex);
               value = new Date(l);
            }
            else
            {
               long l = rs.getTimestamp(columnIndex).getTime();
               value = new Date(l);
            }
         }
         else if (propType == Boolean.class || propType == Boolean.TYPE)
         {
            // With boolean2int only exactly 1 counts as true, so 2 or -1 read as false.
            if (property.getBoolean2int())
            {
               boolean boolValue = false;
               if (1 == rs.getInt(columnIndex))
               {
                  boolValue = true;
               }
               value = boolValue;
            }
            else if (property.getBoolean2StringX())
            {
               boolean boolValue = false;
               // The comparison is case-sensitive: only "X" is true, and "x", " " or any other
               // text reads as false.
               if ("X".equals(rs.getString(columnIndex)))
               {
                  boolValue = true;
               }
               value = boolValue;
            }
            else
            {
               value = rs.getBoolean(columnIndex);
            }
         }
         else if (propType == java.sql.Date.class)
         {
            value = rs.getDate(columnIndex);
         }
         else if (propType == java.sql.Time.class)
         {
            value = rs.getTime(columnIndex);
         }
         else if (propType == java.sql.Timestamp.class)
         {
            value = rs.getTimestamp(columnIndex);
         }
         else if (propType == java.util.UUID.class)
         {
            // UUIDs are read as text and parsed. A malformed string makes UUID.fromString throw
            // IllegalArgumentException, which is wrapped below.
            value = rs.getString(columnIndex);
            if (value instanceof String)
            {
               value = java.util.UUID.fromString((String) value);
            }
            else if (value instanceof java.util.UUID)
            {
               // in this case, nothing has to be done anymore
            }
            else
            {
               throw new Exception("UUID could not be interpreted, value class is: " + value.getClass().getName());
            }
         }
         else if (propType.isArray())
         {
            // Byte arrays are the only array type mapped; any other component type raises an
            // Error.
            if (propType.getComponentType() == Byte.TYPE)
            {
               value = rs.getBytes(columnIndex);
            }
            else
            {
               throw new Error("The data type that is passed is not handled within the persistence mapping: " + propType.getName());
            }
         }
         else
         {
            // Types with no branch, such as enums, raise an Error that the catch below wraps again
            // with the getter name.
            throw new Error("The data type that is passed is not handled within the persistence mapping: " + propType.getName());
         }

         return value;
      }
      catch (Throwable t)
      {
         throw new Error("Error during mapping of " + property.getGetter().getName(), t);
      }
   }

   /**
    * Mapping the property value to the value for the prepared statement.
    * 
    * 
    */
   public static void mapPropertyValue2PreparedStatement(Object value, PreparedStatement ps,
         DOFWProperty property, int counter)
   {
      try
      {
         // A null value, or one identical to the "CCEE_NULL" literal, is bound as SQL NULL before
         // the property type is looked at.
         if (value == null || value == "CCEE_NULL")
         {
            ps.setObject(counter, null);
            return;
         }

         // map it into the property value
         Class propType = property.getType();

         // The branches mirror the read path so that a value written here reads back as the same
         // property value.
         if (propType == String.class && !property.getString2bytes64() && !property.getString2bytesHEX())
         {
            ps.setString(counter, (String) value);
         }
         else if (propType == String.class && property.getString2bytes64())
         {
            // Invalid Base64 makes decode throw IllegalArgumentException, which is rethrown as an
            // Error.
            byte[] bytes = Base64.getDecoder().decode((String) value);
            ps.setBytes(counter, bytes);
         }
         else if (propType == String.class && property.getString2bytesHEX())
         {
            byte[] bytes = ValueManager.decodeHexString((String) value);
            ps.setBytes(counter, bytes);
         }
         else if (propType == Character.class || propType == char.class)
         {
            // Concatenating with an empty string turns the Character into a one-character string.
            ps.setString(counter, value + "");
         }
         else if (propType == Integer.TYPE || propType == Integer.class)
         {
            // These casts need the value's runtime type to match the property exactly. For
            // example, a Long passed for an Integer property throws ClassCastException, which
            // becomes an Error.
            ps.setInt(counter, ((Integer) value));
         }
         else if (propType == Short.TYPE || propType == Short.class)
         {
            ps.setShort(counter, ((Short) value));
         }
         else if (propType == Byte.TYPE || propType == Byte.class)
         {
            ps.setByte(counter, ((Byte) value));
         }
         else if (propType == Long.TYPE || propType == Long.class)
         {
            ps.setLong(counter, ((Long) value));
         }
         else if (propType == Float.TYPE || propType == Float.class)
         {
            ps.setFloat(counter, ((Float) value));
         }
         else if (propType == Double.TYPE || propType == Double.class)
         {
            ps.setDouble(counter, ((Double) value));
         }
         else if (propType == BigDecimal.class)
         {
            BigDecimal bd = (BigDecimal) value;
            ps.setBigDecimal(counter, bd);
         }
         else if (propType == BigInteger.class)
         {
            BigInteger bi = (BigInteger) value;
            // BigInteger.longValue keeps only the low 64 bits, so a value above Long.MAX_VALUE is
            // bound as a different number.
            ps.setLong(counter, bi.longValue());
         }
         else if (propType == Date.class)
         {
            Date d = (Date) value;
            // This is the inverse of the read path's date2long handling: the epoch milliseconds go
            // either into a numeric column or into a timestamp.
            if (property.getDate2long())
            {
               ps.setLong(counter, d.getTime());
            }
            else
            {
               ps.setTimestamp(counter, new Timestamp(d.getTime()));
            }
         }
         else if (propType == LocalDateTime.class)
         {
            LocalDateTime l = (LocalDateTime) value;
            // Timestamp.valueOf interprets the LocalDateTime in the JVM's default time zone, as
            // the read path's toLocalDateTime does.
            ps.setTimestamp(counter, Timestamp.valueOf(l));
         }
         else if (propType == LocalDate.class)
         {
            LocalDate l = (LocalDate) value;
            ps.setDate(counter, java.sql.Date.valueOf(l));
         }
         else if (propType == LocalTime.class)
         {
            LocalTime l = (LocalTime) value;
            ps.setTime(counter, Time.valueOf(l));
         }
         else if (propType == Date.class)
         {
            ps.setTimestamp(counter, new Timestamp(((Date) value).getTime()));
         }
         else if (propType == Boolean.class || propType == Boolean.TYPE)
         {
            if (property.getBoolean2int())
            {
               int intValue = 0;
               // The string form of the value is compared, so Boolean.TRUE is written as 1 and any
               // other value as 0, which the read path maps back to false.
               if ("true".equals(value + ""))
               {
                  intValue = 1;
               }
               ps.setInt(counter, intValue);
            }
            else if (property.getBoolean2StringX())
            {
               // False is written as a single space. The read path treats anything other than "X"
               // as false, so it reads back correctly.
               String stringValue = " ";
               if ("true".equals(value + ""))
               {
                  stringValue = "X";
               }
               ps.setString(counter, stringValue);
            }
            else
            {
               ps.setBoolean(counter, ((Boolean) value));
            }
         }
         else if (propType == java.sql.Date.class)
         {
            ps.setDate(counter, (java.sql.Date) value);
         }
         else if (propType == java.sql.Time.class)
         {
            ps.setTime(counter, (java.sql.Time) value);
         }
         else if (propType == java.sql.Timestamp.class)
         {
            ps.setTimestamp(counter, (java.sql.Timestamp) value);
         }
         else if (propType == java.util.UUID.class)
         {
            // The UUID object is handed to the driver unchanged through setObject, while the read
            // path expects to get it back as a string.
            ps.setObject(counter, value);
         }
         else if (propType.isArray())
         {
            if (propType.getComponentType() == Byte.TYPE)
            {
               ps.setBytes(counter, (byte[]) value);
            }
            else
            {
               throw new Error("The data type that is passed is not handled within the persistence mapping: " + propType.getName());
            }
         }
         else
         {
            throw new Error("The data type that is passed is not handled within the persistence mapping: " + propType.getName());
         }
      }
      catch (Throwable t)
      {
         // Every failure, including ClassCastException from the casts above, is rethrown as an
         // Error that names the property's getter.
         throw new Error("Error during mapping to prepared statement " + property.getGetter().getName(), t);
      }
   }
}
