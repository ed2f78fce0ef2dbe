package org.daltenia.ccee.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.db.jdbc.JDBCSql;
import org.junit.jupiter.api.Test;

/**
 * The command-line program creates the web app's tables from ccee_dbcreatetables.sql; a second run finds them existing.
 */
public class DBCreateTablesTest
{
	@Test
	void createsTablesFromTheScriptAndAcceptsExistingOnes()
	{
		DBCreateTables.main(new String[0]);
		assertNotNull(JDBCSql.query("TABDataFormDefinition", null, null));
		assertNotNull(JDBCSql.query("TABDataPropertyFile", null, null));
		assertTrue(new DBCreateTables().createTables("CCEE_DEFAULTCONTEXT"));
		assertFalse(new DBCreateTables().createTablesBySqlSequence("CCEE_DEFAULTCONTEXT", "CREATE TABLE broken ("));
	}

	/** Databases without a known SQL state: "already exists" is found by all the ';'-separated words of a pattern. */
	@Test
	void existingObjectIsFoundByTheWordsOfTheMessage()
	{
		assertTrue(DOFWDialect.checkIfSQLErrorDueToAlreadyExistingObject(new SQLException("Relation TITEM already exists")));
		assertTrue(DOFWDialect.checkIfSQLErrorDueToAlreadyExistingObject(new SQLException("Tabelle existiert bereits")));
		assertFalse(DOFWDialect.checkIfSQLErrorDueToAlreadyExistingObject(new SQLException("Table TITEM exists in another schema")));
	}
}
