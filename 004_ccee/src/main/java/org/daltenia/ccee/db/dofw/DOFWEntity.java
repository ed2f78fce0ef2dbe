/*
 * Holds the mapping metadata of one persisted class: its table and schema, the tenant column and
 * whether tenant values are numeric, the name of a deleted-marker property, and flags for
 * buffering, views, tracing and transient entities. The constructor sets every value once, and the
 * override methods replace single values afterwards.
 */
package org.daltenia.ccee.db.dofw;

public class DOFWEntity
{

    String m_table;

    String m_schema;

    String m_tenantColumn;

    boolean m_tenantIsNumeric = false;

    boolean m_buffered = false;

    boolean m_isView = false;

    String m_deletedProperty;

    boolean m_traceActive = false;

    boolean m_isTransient = false;

    public DOFWEntity(
        String table,
        String schema,
        String tenantColumn,
        boolean tenantIsNumeric,
        boolean buffered,
        boolean isView,
        String deletedProperty,
        boolean traceActive,
        boolean isTransient )
    {
        m_table = table;
        // The literal "UNDEFINED" stands for absent and leaves the tenant column, schema and
        // deleted property null; the table has no such marker, so "UNDEFINED" as a table name is
        // stored as is.
        if ( "UNDEFINED".equals( tenantColumn ) == false )
            m_tenantColumn = tenantColumn;
        if ( "UNDEFINED".equals( schema ) == false )
            m_schema = schema;
        m_tenantIsNumeric = tenantIsNumeric;
        m_buffered = buffered;
        m_isView = isView;
        if ( "UNDEFINED".equals( deletedProperty ) == false )
            m_deletedProperty = deletedProperty;
        m_traceActive = traceActive;
        m_isTransient = isTransient;
    }

    public String getTable()
    {
        return m_table;
    }

    public String getSchema()
    {
        return m_schema;
    }

    public String getTenantColumn()
    {
        return m_tenantColumn;
    }

    public boolean isBuffered()
    {
        return m_buffered;
    }

    public boolean isView()
    {
        return m_isView;
    }

    public boolean getTenantIsNumeric()
    {
        return m_tenantIsNumeric;
    }

    public String getDeletedProperty()
    {
        return m_deletedProperty;
    }

    public boolean isTraceActive()
    {
        return m_traceActive;
    }

    public boolean isTransient()
    {
        return m_isTransient;
    }

    /**
     * The override setters store the value directly, with no "UNDEFINED" translation, so that
     * literal passed here is kept as a real value, while null clears the field.
     */
    public void overrideTable( String table )
    {
        m_table = table;
    }

    public void overrideSchema( String schema )
    {
        m_schema = schema;
    }

    public void overrideTenantColumn( String tenantColumn )
    {
        m_tenantColumn = tenantColumn;
    }

    public void overrideTenantIsNumeric( boolean tenantIsNumeric )
    {
        m_tenantIsNumeric = tenantIsNumeric;
    }

    public void overrideBuffered( boolean buffered )
    {
        m_buffered = buffered;
    }

    public void overrideView( boolean isView )
    {
        m_isView = isView;
    }

    public void overrideDeletedProperty( String deletedProperty )
    {
        m_deletedProperty = deletedProperty;
    }

    public void overrideTraceActive( boolean traceActive )
    {
        m_traceActive = traceActive;
    }

    public void overrideTransient( boolean isTransient )
    {
        m_isTransient = isTransient;
    }
}
