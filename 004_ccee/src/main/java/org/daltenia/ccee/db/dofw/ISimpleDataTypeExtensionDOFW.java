/*
 * Adds two JDBC hooks to the general simple data type extension: one turns a value read from a
 * ResultSet column into the target Java type, the other writes a value into a PreparedStatement
 * parameter, each given the property's mapping description.
 */
package org.daltenia.ccee.db.dofw;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.daltenia.util.valuemgmt.ISimpleDataTypeExtension;

/**
 * Simple data type extension for persistence access
 * 
 */
public interface ISimpleDataTypeExtensionDOFW
    extends
        ISimpleDataTypeExtension
{
    public Object convertResultSetValueIntoSimpleDataTypeValue(
            Object pDataBaseValue,
            DOFWProperty pDOFWProperty,
            ResultSet pResultSet,
            int pColumnIndex,
            Class pTargetJavaType );

    public void passSimpleDataTypeValueIntoPreparedStatement(
            Object pSimpleDataTypeValue,
            DOFWProperty pDOFWProperty,
            PreparedStatement pPreparedStatement,
            int pParameterIndex )
            throws SQLException;

}
