/*
 * Holds the mapping of one entity property to a database column: the getter and setter used to
 * reach the value, the column name, whether it is part of the key, and conversion flags for dates,
 * booleans, strings and UUIDs. DOFWRepository builds instances from @doproperty annotations
 * through the long constructor, which also resolves the null-substitute value. The short
 * constructor only resolves getter and setter by bean introspection. The get methods expose the
 * settings, and the override methods let extension code replace any single field after
 * construction; instances are mutable and unsynchronized.
 */
package org.daltenia.ccee.db.dofw;

import java.lang.reflect.Method;

import org.daltenia.ccee.db.dofw.annotations.ENUMBooleanDefault;
import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Description of a persistent property of an entity class.
 * 
 */
public class DOFWProperty
{
    /**
     * Entity class the property belongs to; set by both constructors and by overrideEntityClass,
     * with no get method in this class.
     */
    Class                        m_entityClass;

    /**
     * Logical property name. For annotated getters the repository passes the getter name without
     * its prefix, decapitalized; for annotated fields it passes the field name without "m_".
     */
    String                       m_name;

    Method                       m_getter;

    Method                       m_setter;

    /**
     * True if the column belongs to the entity key; DOFWRepository splits properties into key and
     * value lists by this flag.
     */
    boolean                      m_isKey    = false;

    /**
     * Column name. When the annotation leaves it at "UNDEFINED", the repository derives it from
     * the setter name, so setFirstName gives firstName.
     */
    String                       m_column;

    /**
     * Java type of the value, taken from the getter's return type in the long constructor.
     * overrideGetter does not re-derive it, so a replacement getter with another return type needs
     * overrideType as well. The short constructor leaves it null.
     */
    Class<?>                     m_type;

    boolean                      m_date2long                             = false;

    boolean                      m_date2longYYYYMMDD                     = false;

    boolean                      m_localDate2longYYYYMMDD                = false;

    boolean                      m_date2longYYMMDD                       = false;

    boolean                      m_localDate2longYYMMDD                  = false;

    /**
     * Reference for the two-digit-year conversions. The constructor turns the annotation value
     * "UNDEFINED" into null, so null means none was given.
     */
    String                       m_YYMMDDCenturyReference;

    Method                       m_getterYYMMDDCenturyReference;

    Method                       m_setterYYMMDDCenturyReference;

    boolean                      m_boolean2int                           = false;

    boolean                      m_boolean2StringX                       = false;

    boolean                      m_boolean2StringJN                      = false;

    boolean                      m_boolean2StringYN                      = false;

    /**
     * Default used by the boolean-to-string conversions; FALSE unless the annotation or an
     * override sets another value.
     */
    ENUMBooleanDefault           m_boolean2StringDefault                 = ENUMBooleanDefault.FALSE;

    /**
     * Tri-state trim setting. The repository maps ENUMTrim.trim to true and notrim to false; any
     * other enum value leaves null, meaning no explicit choice.
     */
    Boolean                      m_trim                                  = null;

    boolean                      m_string2bytes64                        = false;

    boolean                      m_string2bytesHEX                       = false;

    boolean                      m_uuid2String                           = false;

    boolean                      m_autoIncrement                         = false;

    boolean                      m_autoIncrementExcludeFromUpdate        = false;

    boolean                      m_onlyReadWithSingleReadOperations      = false;

    /**
     * Value that stands for a database null, already converted to the getter's return type; stays
     * null when the annotation gives "UNDEFINED".
     */
    Object                       m_dbNullValue;

    /**
     * Ordering index read by DOFWRepository.getKeyPropertiesSorted; any negative value, including
     * this default of -1, sorts after all non-negative ones.
     */
    int                          m_sequence                              = -1;

    /**
     * pGetter must be non-null, since m_type is read from its return type. All other arguments are
     * stored as given, except the two "UNDEFINED" markers handled at the end.
     */
    public DOFWProperty(
            Class pEntityClass,
            String pName,
            Method pGetter,
            Method pSetter,
            String pColumn,
            boolean pIsKey,
            boolean pBoolean2Int,
            boolean pBoolean2StringX,
            boolean pDate2long,
            boolean pDate2longYYYYMMDD,
            boolean pLocalDate2longYYYYMMDD,
            String pYYMMDDCenturyReference,
            Boolean pTrim,
            boolean pString2bytes64,
            boolean pString2bytesHEX,
            boolean pUuid2String,
            boolean pAutoIncrement,
            boolean pAutoIncrementExcludeFromUpdate,
            boolean pOnlyReadWithSingleReadOperations,
            boolean pDate2longYYMMDD,
            boolean pLocalDate2longYYMMDD,
            boolean pBoolean2StringJN,
            boolean pBoolean2StringYN,
            ENUMBooleanDefault pBoolean2StringDefault,
            String pDbNullValue,
            int pSequence )
    {
        m_entityClass = pEntityClass;
        m_name = pName;
        m_getter = pGetter;
        m_setter = pSetter;

        m_column = pColumn;

        m_isKey = pIsKey;

        // Must come after m_getter is assigned; convertDBNullValueString below also reads
        // m_getter.
        m_type = m_getter.getReturnType();

        m_boolean2int = pBoolean2Int;
        m_boolean2StringX = pBoolean2StringX;
        m_boolean2StringJN = pBoolean2StringJN;
        m_boolean2StringYN = pBoolean2StringYN;
        m_boolean2StringDefault = pBoolean2StringDefault;

        m_date2long = pDate2long;

        m_date2longYYYYMMDD = pDate2longYYYYMMDD;
        m_localDate2longYYYYMMDD = pLocalDate2longYYYYMMDD;

        m_date2longYYMMDD = pDate2longYYMMDD;
        m_localDate2longYYMMDD = pLocalDate2longYYMMDD;

        m_YYMMDDCenturyReference = pYYMMDDCenturyReference;

        m_trim = pTrim;

        m_string2bytes64 = pString2bytes64;
        m_string2bytesHEX = pString2bytesHEX;
        m_uuid2String = pUuid2String;

        m_autoIncrement = pAutoIncrement;
        m_autoIncrementExcludeFromUpdate = pAutoIncrementExcludeFromUpdate;

        m_onlyReadWithSingleReadOperations = pOnlyReadWithSingleReadOperations;

        // "UNDEFINED" marks an annotation value left at its default; replacing it with null lets
        // readers test for absence with a null check.
        if ( "UNDEFINED".equals( m_YYMMDDCenturyReference ) )
        {
            m_YYMMDDCenturyReference = null;
        }

        // A null pDbNullValue is not "UNDEFINED", so it reaches convertDBNullValueString, which
        // returns null. Either way m_dbNullValue ends up null unless a real string is given.
        if ( !"UNDEFINED".equals( pDbNullValue ) )
        {
            m_dbNullValue = convertDBNullValueString( pDbNullValue );
        }

        m_sequence = pSequence;
    }

    /**
     * Resolves getter and setter from the bean properties of pEntityClass. It leaves column, key
     * flag, type and all conversion flags at their field defaults, so callers set what they need
     * through the override methods. Throws Error when no introspection info exists for the name.
     */
    public DOFWProperty(
            Class pEntityClass,
            String pName )
    {
        m_entityClass = pEntityClass;
        m_name = pName;

        BeanIntrospector.PropertyIntrospectionInfo pii = BeanIntrospector.readProperty( pEntityClass, pName );
        if ( pii == null )
            throw new Error( "No introspection info found: " + pEntityClass + "/" + pName );

        m_getter = pii.getGetter();
        m_setter = pii.getSetter();

    }

    /**
     * Converts the annotation string with ValueManager into the getter's return type, so the
     * stored substitute has the property's Java type rather than being raw text.
     */
    private Object convertDBNullValueString(
            String pDbNullValue )
    {
        if ( pDbNullValue == null )
            return null;
        Class c = m_getter.getReturnType();
        return ValueManager.convertStringIntoObject( pDbNullValue, c );
    }

    public String getName()
    {
        return m_name;
    }

    public Method getGetter()
    {
        return m_getter;
    }

    public Method getSetter()
    {
        return m_setter;
    }

    public boolean isKey()
    {
        return m_isKey;
    }

    public String getColumn()
    {
        return m_column;
    }

    public Class<?> getType()
    {
        return m_type;
    }

    public boolean getDate2long()
    {
        return m_date2long;
    }

    public boolean getDate2longYYYYMMDD()
    {
        return m_date2longYYYYMMDD;
    }

    public boolean getLocalDate2longYYYYMMDD()
    {
        return m_localDate2longYYYYMMDD;
    }

    public boolean getBoolean2int()
    {
        return m_boolean2int;
    }

    public boolean getBoolean2StringX()
    {
        return m_boolean2StringX;
    }

    public ENUMBooleanDefault getBoolean2StringDefault()
    {
        return m_boolean2StringDefault;
    }

    public Boolean getTrim()
    {
        return m_trim;
    }

    public boolean getString2bytes64()
    {
        return m_string2bytes64;
    }

    public boolean getString2bytesHEX()
    {
        return m_string2bytesHEX;
    }

    public boolean getUuid2String()
    {
        return m_uuid2String;
    }

    public boolean getDate2longYYMMDD()
    {
        return m_date2longYYMMDD;
    }

    public boolean getLocalDate2longYYMMDD()
    {
        return m_localDate2longYYMMDD;
    }

    public boolean getBoolean2StringJN()
    {
        return m_boolean2StringJN;
    }

    public boolean getBoolean2StringYN()
    {
        return m_boolean2StringYN;
    }

    public boolean getAutoIncrement()
    {
        return m_autoIncrement;
    }

    public boolean getAutoIncrementExcludeFromUpdate()
    {
        return m_autoIncrementExcludeFromUpdate;
    }

    public boolean getOnlyReadWithSingleReadOperations()
    {
        return m_onlyReadWithSingleReadOperations;
    }

    /**
     * May be null, either because none was given or because the constructor turned "UNDEFINED"
     * into null.
     */
    public String getYYMMDDCenturyReference()
    {
        return m_YYMMDDCenturyReference;
    }

    /**
     * Null when no substitute was declared. Otherwise it is the converted value from the
     * constructor or whatever overrideDbNullValue stored.
     */
    public Object getDbNullValue()
    {
        return m_dbNullValue;
    }

    public int getSequence()
    {
        return m_sequence;
    }

    /**
     * Each override method below replaces one field without checks or derived updates.
     * DOFWRepository passes every property to IOverrideContent.updatePropertyDuringClassAnalysis
     * before caching it, so changes made there are seen by all later readers.
     */
    public void overrideEntityClass(
            Class pValue )
    {
        m_entityClass = pValue;
    }

    /**
     * Changes only m_name. DOFWRepository.getProperty matches on the getter name, not on this
     * field.
     */
    public void overrideName(
            String pValue )
    {
        m_name = pValue;
    }

    /**
     * Replacing the getter changes neither m_type nor the setter. It does change which name
     * DOFWRepository.getProperty finds this property by.
     */
    public void overrideGetter(
            Method pValue )
    {
        m_getter = pValue;
    }

    public void overrideSetter(
            Method pValue )
    {
        m_setter = pValue;
    }

    public void overrideKey(
            boolean pValue )
    {
        m_isKey = pValue;
    }

    public void overrideColumn(
            String pValue )
    {
        m_column = pValue;
    }

    public void overrideType(
            Class<?> pValue )
    {
        m_type = pValue;
    }

    public void overrideDate2long(
            boolean pValue )
    {
        m_date2long = pValue;
    }

    public void overrideDate2longYYYYMMDD(
            boolean pValue )
    {
        m_date2longYYYYMMDD = pValue;
    }

    public void overrideLocalDate2longYYYYMMDD(
            boolean pValue )
    {
        m_localDate2longYYYYMMDD = pValue;
    }

    public void overrideDate2longYYMMDD(
            boolean pValue )
    {
        m_date2longYYMMDD = pValue;
    }

    public void overrideLocalDate2longYYMMDD(
            boolean pValue )
    {
        m_localDate2longYYMMDD = pValue;
    }

    public void overrideYYMMDDCenturyReference(
            String pValue )
    {
        m_YYMMDDCenturyReference = pValue;
    }

    public void overrideGetterYYMMDDCenturyReference(
            Method pValue )
    {
        m_getterYYMMDDCenturyReference = pValue;
    }

    public void overrideSetterYYMMDDCenturyReference(
            Method pValue )
    {
        m_setterYYMMDDCenturyReference = pValue;
    }

    public void overrideBoolean2int(
            boolean pValue )
    {
        m_boolean2int = pValue;
    }

    public void overrideBoolean2StringX(
            boolean pValue )
    {
        m_boolean2StringX = pValue;
    }

    public void overrideBoolean2StringJN(
            boolean pValue )
    {
        m_boolean2StringJN = pValue;
    }

    public void overrideBoolean2StringYN(
            boolean pValue )
    {
        m_boolean2StringYN = pValue;
    }

    public void overrideBoolean2StringDefault(
            ENUMBooleanDefault pValue )
    {
        m_boolean2StringDefault = pValue;
    }

    public void overrideTrim(
            Boolean pValue )
    {
        m_trim = pValue;
    }

    public void overrideString2bytes64(
            boolean pValue )
    {
        m_string2bytes64 = pValue;
    }

    public void overrideString2bytesHEX(
            boolean pValue )
    {
        m_string2bytesHEX = pValue;
    }

    public void overrideUuid2String(
            boolean pValue )
    {
        m_uuid2String = pValue;
    }

    public void overrideAutoIncrement(
            boolean pValue )
    {
        m_autoIncrement = pValue;
    }

    public void overrideAutoIncrementExcludeFromUpdate(
            boolean pValue )
    {
        m_autoIncrementExcludeFromUpdate = pValue;
    }

    public void overrideOnlyReadWithSingleReadOperations(
            boolean pValue )
    {
        m_onlyReadWithSingleReadOperations = pValue;
    }

    /**
     * Stored as given, without the conversion to the getter's return type that the constructor
     * applies.
     */
    public void overrideDbNullValue(
            Object pValue )
    {
        m_dbNullValue = pValue;
    }

    /**
     * Changes the position in getKeyPropertiesSorted; negative values sort last.
     */
    public void overrideSequence(
            int pValue )
    {
        m_sequence = pValue;
    }

}
