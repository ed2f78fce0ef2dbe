package org.daltenia.ccee.db.dofw.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation at DOFW entity class
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface doentity {

	/**
	 * The database table name.
	 */
	public String table() 					default "UNDEFINED";
	
	/**
	 * The database schema. If "UNDEFINED" (default) then the system schema property which is set
	 * via -Dorg.daltenia.ccee.system.dbschema or in the sysconfig step by step tool is used.
	 */
	public String schema() 					default "UNDEFINED";
	
	/**
	 * The tentants column name if the target table uses the multi-tenants approach.
	 * If "UNDEFINED" (default value), that the multi-tenant approach is disabled.
	 */
	public String tenantColumn() 			default "UNDEFINED";
	
	/**
	 * A boolean flag, which declares, that the tenant identification is numeric, 
	 * default is alphanumeric
	 */
	public boolean tenantIsNumeric()    	default false;
	
	/**
	 * If set to true, the objects are immediately buffered after reading from the database. Buffering
	 * means, that if the object is found a second time in the drilling process, then the new
	 * instance is not copied from the database but from the buffered instance instead.
	 */
	public boolean buffered()				default false;
	
	/**
	 * If set to true, then the access is read-only
	 */
	public boolean isView()					default false;
	
	/**
	 * If set to true, then the entity is persisted only for the current request/session, and it can be used as a
	 * means for communication between server side and client side.
	 * 
	 * It is like the "buffered" feature, only that the buffer existing across multiple requests and sessions. 
	 */
	public boolean isTransient()  			default false;	
	
	/**
	 * Property name which is used to logically delete the row. If undefined, then 
	 * the system tries to find and read the property property with the name "deleted".
	 * It it is not existing then no logical row deletion is perfomed.
	 * 
	 * If the designated property will be a boolean, then normal logical true/false logic
	 * will be used. If the designated property is Date, then a deletion will be identified
	 * by a non-null value in the property.  
	 */
	public String deletedProperty()			default "UNDEFINED";	
	
	/**
	 * If true, then the property will behave in a way that a trace id is written into a 
	 * tabel with the name "systemdoactivities", which is containg table name, timestamp and connection
	 * target information 
	 */
	public boolean traceActive()			default false;	
	
}
