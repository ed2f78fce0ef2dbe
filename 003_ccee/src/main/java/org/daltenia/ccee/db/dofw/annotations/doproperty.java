package org.daltenia.ccee.db.dofw.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation at DOFW entity property get method
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface doproperty {
	
	/**
	 * This marks the property as a key property for doReadByKey
	 */
	public boolean key()					default false;
	
	/**
	 * Name of the database column for this property
	 */
	public String column() 					default "UNDEFINED";
	
	/**
	 * Date to long conversion - date is converted to long for persistence
	 */
	public boolean date2long() 				default false;
	
	/**
	 * Date to long date conversion - the date is persisted in format YYYYMMDD as a long value 
	 */
	public boolean date2longYYYYMMDD() 		default false;

	/**
	 * Date to long date conversion - the date is persisted in format YYMMDD as a long value.
	 * The centur√≠es of the date can be specified in YYMMDDCenturyReference. By default as soon as
	 * the value is read in, the century is derived by using the current system date. E.g. referencing 
	 * a date at 10 years into the future. Then the date will be interpreted as 100 years into the past. 
	 */
	public boolean date2longYYMMDD() 		default false;
	
	/**
	 * LocalDate to long date conversion - the date is persisted in format YYYYMMDD as a long value
	 */
	public boolean localDate2longYYYYMMDD() default false;
	
	/**
	 * See date conversion YYMMDD
	 */
	public boolean localDate2longYYMMDD()   default false;
	
	/**
	 * Used in combination with date2longYYMMDD, you can declare a property of the object
	 * that is giving you the date reference, that will be used to derive the century of the
	 * YYMMDD days.
	 */
	public String YYMMDDCenturyReference()  default "UNDEFINED";
	
	/**
	 * Boolean to String conversion - the boolean value will be stored as "X" or " "
	 */
	public boolean	boolean2StringX() 		default false;

	/**
	 * Boolean to String conversion - the boolean value will be stored as "J" or "N"
	 */
	public boolean	boolean2StringJN() 		default false;

	/**
	 * Boolean to String conversion - the boolean value will be stored as "Y" or "N"
	 */
	public boolean	boolean2StringYN() 		default false;
	
	/**
	 * Boolean to String default - what is used as default if database contains unknown String
	 */
	public ENUMBooleanDefault boolean2StringDefault()	default ENUMBooleanDefault.FALSE;

	/**
	 * Boolean to number conversion - the boolean value will be stored as "0" or "1"
	 */
	public boolean	boolean2int() 			default false;
	
	/**
	 * Trim String read or write from or to database
	 */
	public ENUMTrim	trim()					default ENUMTrim.undefined;

	/**
	 * String to byte[] conversion - the String value will be stored as bytes in BASE64
	 */
	public boolean	string2bytes64() 		default false;

	/**
	 * String to byte[] conversion - the String value will be stored as bytes in HEX notation
	 */
	public boolean	string2bytesHEX() 		default false;
	
	/**
	 * uuid as property and String in database
	 */
	public boolean 	uuid2string()			default false;

	/**
	 * At insert operation: the value in the table row creation process is automatically
	 * replaced by the auto generated next number
	 */
	public boolean	autoIncrement() 		default false;
	
	/**
	 * At insert and update: column is excluded, probably useful in combination
	 * with autoIncrement
	 */
	public boolean  autoIncrementExcludeFromUpdate() 
											default false;
	
	/**
	 * Objects are typically read with "doread"=all properties [doreadpartial]=only 
	 * some essential properties [doreadin...List]=list of entities with some properties.
	 * In some cases, some of the properties should be read only with "doread" (a single read).
	 * These are e.g. structural elements which are not required in most of the cases, but
	 * sometimes you need them. But we don't want to pollute the transportation of the properties
	 * across the wire "client <-> server".
	 */
	public boolean  onlyReadWithSingleReadOperations()
											default false;
	
	/**
	 * Specifies some character or string which stands for null in the persistence operation.
	 * So if we persist an object, every occurrence of this property value will be represented
	 * in the persistent object by blank or null. And if we read an object, then if the value is 
	 * detected in the persistent representation, it will show as null in the java objects.  
	 */
	public String  dbNullValue()			default "UNDEFINED";
	
	/**
	 * The sequence number within the key property sequencing. Is used only for key fields.
	 */
	public int sequence() 					default -1;	
	
}
