/*
 * Reads a SQL script from the class path, strips comment lines, splits it into statements and runs
 * each one against a named data context, logging the outcome of every statement. All public entry
 * points end in createTablesBySqlSequence. A context name selects the resource file, a resource
 * name is read as UTF-8, and the text is split and executed piece by piece. Each statement is
 * first passed through the dialect adaption and then handed to a DBAction. A failure whose cause
 * the dialect classifies as an already existing object counts as success. Any other failure makes
 * the overall result false but does not stop the remaining statements.
 */
package org.daltenia.ccee.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWDialect;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

public class DBCreateTables implements ICCEEConstants {

    /**
     * The boolean result is ignored and any throwable is only printed.
     */
    public static void main(String[] args) {
        try {
            new DBCreateTables().execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public boolean execute() {
        return createTables();
    }

    /**
     * create the tables from the default create tables resource file
     */
    public boolean createTables() {
        return createTables("CCEE_DEFAULTCONTEXT");
    }

    /**
     * create the table for a data context
     */
    public boolean createTables(
            final String contextName) {
        String resourceName = "ccee_dbcreatetables.sql";
        // Example: context "ORDERS" selects "ccee_dbcreatetables_ORDERS.sql". The comparison calls
        // equals on contextName, so a null context name throws NullPointerException here.
        if (!contextName.equals("CCEE_DEFAULTCONTEXT"))
            resourceName = "ccee_dbcreatetables_" + contextName + ".sql";
        return createTablesByExplicitResourceFile(contextName, resourceName);
    }

    /**
     * 
     * create the tables by a dedicated resource file in default context
     * 
     */
    public boolean createTablesByExplicitResourceFile(final String resourceName) {
        return createTablesByExplicitResourceFile("CCEE_DEFAULTCONTEXT", resourceName);
    }

    /**
     * kept with the old misspelled name "creat"... for backward compatibility
     */
    @Deprecated
    public boolean creatTablesByExplicitResourceFile(final String resourceName) {
        return createTablesByExplicitResourceFile(resourceName);
    }

    /**
     * 
     * create the tables by a dedicated resource file in specific context
     * 
     */
    public boolean createTablesByExplicitResourceFile(final String contextName, final String resourceName) {
        // The whole script is read into one string before any statement runs.
        String allSql = new ClassloaderReader(true).readUTF8File(resourceName, true);
        return createTablesBySqlSequence(contextName, allSql);
    }

    /**
     * kept with the old misspelled name "creat"... for backward compatibility
     */
    @Deprecated
    public boolean creatTablesByExplicitResourceFile(final String contextName, final String resourceName) {
        return createTablesByExplicitResourceFile(contextName, resourceName);
    }

    /**
     * execute a sequence of create table statements from the passed sql string.
     * 
     * @param contextName
     * @param allSql
     * @return true if all statements were executed or already existed
     */
    public boolean createTablesBySqlSequence(
            final String contextName,
            String allSql) {
        boolean result = true;
        // Comment lines are removed before splitting, so a ";" or "/" inside a comment cannot
        // produce a statement fragment.
        allSql = removeComments(allSql);
        // Both "/" and ";" act as statement separators: "/" is turned into ";" and the tokenizer
        // splits on ";". Example: "CREATE TABLE A (X INT);\nCREATE TABLE B (Y INT)\n/" yields both
        // statements plus whitespace-only tokens, which are skipped after trimming.
        allSql = allSql.replace("/", ";");
        StringTokenizer st = new StringTokenizer(allSql, ";");
        while (st.hasMoreTokens()) {
            String sql = st.nextToken();
            try {
                sql = sql.trim();
                if (sql.length() == 0)
                    continue;
                AppLog.L.log(LL_INF, "");
                AppLog.L.log(LL_INF, "*****************************************************");
                AppLog.L.log(LL_INF, "Execution of SQL: ");
                AppLog.L.log(LL_INF, "*****************************************************");
                executeStatement(contextName, sql);
                AppLog.L.log(LL_INF, "*****************************************************");
                AppLog.L.log(LL_INF, "SUCCESSFULLY EXECUTED.");
                AppLog.L.log(LL_INF, "*****************************************************");
            } catch (Throwable t) {
                // Only the direct cause of the caught throwable is examined. When it is not a
                // SQLException, the statement counts as failed.
                SQLException sqlExc = null;
                if (t.getCause() instanceof SQLException)
                    sqlExc = (SQLException) t.getCause();
                if (sqlExc != null
                        && DOFWDialect.checkIfSQLErrorDueToAlreadyExistingObject(sqlExc)) {
                    AppLog.L.log(LL_INF, "*****************************************************");
                    AppLog.L.log(LL_INF, "ALREADY EXISTS IN DATABASE");
                    AppLog.L.log(LL_INF, "*****************************************************");
                } else {
                    AppLog.L.log(LL_INF, "*****************************************************");
                    AppLog.L.log(LL_INF, "NOT EXECUTED DUE TO ERROR");
                    logThrowableWithCauses(t);
                    AppLog.L.log(LL_INF, "*****************************************************");
                    // Once any statement fails, result stays false, while the later statements
                    // still run.
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Removes lines that begin with "#" or "--" in the first column; indented comments and
     * comments after SQL on the same line stay. Iterating backwards keeps the indices still to be
     * visited valid after a removal. If nothing was removed the input is returned unchanged;
     * otherwise the remaining lines are joined with "\n". Null input returns null.
     */
    protected String removeComments(
            String allSql) {
        if (allSql == null)
            return null;
        List<String> lines = ValueManager.getLinesOfText(allSql);
        int linesSizeBefore = lines.size();
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            if (line.startsWith("#"))
                lines.remove(i);
            else if (line.startsWith("--"))
                lines.remove(i);
        }
        if (linesSizeBefore == lines.size())
            return allSql;
        StringBuffer sb = new StringBuffer();
        for (String line : lines) {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Logs the throwable, then each cause in turn, one entry per cause, with CR and LF removed so
     * every entry stays on a single log line. The self-cause check stops the recursion where a
     * throwable is its own cause.
     */
    protected void logThrowableWithCauses(
            Throwable t) {
        String oneLine = t.toString();
        oneLine = oneLine.replace("\n", "");
        oneLine = oneLine.replace("\r", "");
        AppLog.L.log(LL_INF, oneLine);
        if (t.getCause() != null && t.getCause() != t)
            logThrowableWithCauses(t.getCause());

    }

    protected void executeStatement(
            final String contextName,
            final String sql) {
        // The statement is adapted to the context's database dialect before it is executed.
        String sqlExecute = adaptCreateTablesStatement(contextName, sql);
        // Constructing the anonymous DBAction is the whole execution step. Its run method prepares
        // the adapted statement and calls executeUpdate, and the instance is not kept.
        new DBAction(contextName) {
            @Override
            protected void run() throws Exception {
                PreparedStatement p = createStatement(sqlExecute);
                p.executeUpdate();
            }
        };
    }

    /**
     * If the dialect adaption throws, the problem is logged and the original SQL is used
     * unchanged, so a conversion failure never aborts the script.
     */
    protected String adaptCreateTablesStatement(
            String contextName,
            String sql) {
        try {
            return DOFWDialect.adaptTableCreationStatement(contextName, sql);
        } catch (Throwable t) {
            AppLog.L.log(LL_INF, "Problem convering create table statement", t);
            return sql;
        }
    }
}
