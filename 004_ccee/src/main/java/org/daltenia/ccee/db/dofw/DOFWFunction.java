/*
 * Describes a custom SQL statement for an entity class, with "?p" markers for property columns and
 * "?v" markers for bound values. buildSqlString resolves the class's entity and properties through
 * DOFWRepository to produce executable SQL. getValues supplies the values to bind, in order, to
 * the resulting "?" parameters.
 */
package org.daltenia.ccee.db.dofw;

import org.daltenia.ccee.db.dofw.util.DOFWUtils;

public class DOFWFunction
{
    Class m_clazz;

    String m_functionStatement;

    String[] m_properties;

    DOFWFunctionValue[] m_values;

    String m_resultPropertyReference;

    public static class DOFWFunctionValue
    {
        String i_propertyName;

        Object i_value;

        public DOFWFunctionValue( String propertyName, Object value )
        {
            i_propertyName = propertyName;
            i_value = value;
        }

        public String getPropertyName()
        {
            return i_propertyName;
        }

        public Object getValue()
        {
            return i_value;
        }
    }

    public DOFWFunction(
        Class clazz,
        String functionStatement,
        String resultPropertyReference,
        String[] properties,
        DOFWFunctionValue[] values )
    {
        m_clazz = clazz;
        m_functionStatement = functionStatement;
        m_properties = properties;
        m_values = values;
        // A "*" result reference is stored as null.
        if ( !"*".equals( resultPropertyReference ) )
            m_resultPropertyReference = resultPropertyReference;
    }

    // replaces each "?p" by the column of the next property and each "?v" by a "?" parameter
    public String buildSqlString( String contextName )
    {
        DOFWEntity entity = DOFWRepository.getEntity( m_clazz );
        // An unknown class or property aborts with an Error rather than producing partial SQL.
        if ( entity == null )
            throw new Error( "Could not find entity for class: " + m_clazz );

        String result = m_functionStatement;

        if ( m_properties != null )
        {
            for ( String property : m_properties )
            {
                DOFWProperty p = DOFWRepository.getProperty( m_clazz, property );
                if ( p == null )
                    throw new Error( "Could not finde property " + m_clazz.getName() + ", " + property );
                int index = result.indexOf( "?p" );
                if ( index >= 0 )
                {
                    result = result.substring( 0, index ) + DOFWUtils.quc( contextName, p.getColumn() ) + result.substring( index + 2 );
                }
            }
        }

        if ( m_values != null )
        {
            for ( int i = 0; i < m_values.length; i++ )
            {
                int index = result.indexOf( "?v" );
                if ( index >= 0 )
                {
                    result = result.substring( 0, index ) + "?" + result.substring( index + 2 );
                }
            }
        }

        if ( result.contains( "?p" ))
            throw new Error( "Still ?p contained in statement - but all should be replaced: " + result );
        if ( result.contains( "?v" ))
            throw new Error( "Still ?v contained in statement - but all should be replaced: " + result );

        return result;
    }

    public DOFWFunctionValue[] getValues()
    {
        return m_values;
    }

    public String getResultPropertyReference()
    {
        return m_resultPropertyReference;
    }
}
