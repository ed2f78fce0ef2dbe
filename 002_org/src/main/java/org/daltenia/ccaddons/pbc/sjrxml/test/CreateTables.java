/*
 * Creates the database tables for the "pdf" context through DBCreateTables, logging to the
 * console.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.log.AppLog;

public class CreateTables {

	public static void main(String[] args) {
		AppLog.initLog2Console();
		DBCreateTables dct = new DBCreateTables();
		dct.createTables("pdf");
	}

}
