/*
 * Hooks the database layer into application start and stop. Start runs the default context's table
 * script. Stop acts only if an hsqldb driver is registered from this class's own classloader. It
 * then closes the pooled connections, sends SHUTDOWN through a fresh default-context connection,
 * and finally deregisters every driver from that classloader.
 */
package org.daltenia.ccee.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Enumeration;

import org.daltenia.ccee.db.dofw.DBConnectionPool;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.IStartUpWithShutDown;

/**
 * startUp creates the tables of the default context (DBCreateTables). shutDown acts only when an
 * hsqldb driver loaded by this class's classloader is registered.
 */
public class DBStartUpShutDown implements IStartUpWithShutDown {

    public void startUp() {
        new DBCreateTables().createTables();
    }

    public void shutDown() {

        boolean shutDownRequired = checkIfShutDownIsRequired();

        if (shutDownRequired) {
            shutDownExecute();
        }
    }

    /**
     * Only drivers whose class was loaded by this class's classloader are checked, so a driver
     * from a parent or shared classloader is ignored. The class name is matched case-insensitively
     * against "hsqldb".
     */
    protected boolean checkIfShutDownIsRequired() {

        // check if an hsqldb driver is deployed within our classloader
        Enumeration<Driver> drivers = DriverManager.getDrivers();

        while (drivers.hasMoreElements()) {
            Driver driver = null;
            try {
                driver = drivers.nextElement();
                if (driver.getClass().getClassLoader() != this.getClass().getClassLoader())
                    continue;
                if (driver.getClass().getName().toLowerCase().indexOf("hsqldb") >= 0)
                    return true;
            } catch (Throwable t) {
                AppLog.L.log(AppLog.LL_INF, "Deregistering driver failed: " + driver, t);
            }
        }
        return false;
    }

    /**
     * Drivers are deregistered last, because the SHUTDOWN step before it still opens a connection.
     */
    protected void shutDownExecute() {
        AppLog.L.log(AppLog.LL_INF, "Shutting down CCEE-DB layer");

        shutDownConnectionPools();

        shutDownDatabase();

        shutDownDriver();
    }

    /**
     * Each driver is handled in its own try, so one failed deregistration does not stop the
     * others.
     */
    protected void shutDownDriver() {

        AppLog.L.log(AppLog.LL_INF, "Sending deregistering drivers ...");

        Enumeration<Driver> drivers = DriverManager.getDrivers();

        while (drivers.hasMoreElements()) {
            Driver driver = null;
            try {
                driver = drivers.nextElement();
                if (driver.getClass().getClassLoader() != this.getClass().getClassLoader())
                    continue;
                DriverManager.deregisterDriver(driver);
            } catch (Throwable t) {
                AppLog.L.log(AppLog.LL_INF, "Deregistering driver failed: " + driver, t);
            }
        }
    }

    protected void shutDownDatabase() {
        // c stays null if createConnection fails. The inner catch then swallows the error from
        // calling close on it.
        Connection c = null;
        try {
            AppLog.L.log(AppLog.LL_INF, "Sending SHUTDOWN to database ...");
            c = DBAccess.createConnection("CCEE_DEFAULTCONTEXT");
            Statement statement = c.createStatement();
            statement.execute("SHUTDOWN");
            statement.close();
            c.close();
        } catch (Throwable t) {
            try {
                c.close();
            } catch (Throwable e) {
            }
            AppLog.L.log(AppLog.LL_INF, "Sending SHUTDOWN to database ..." + t.toString(), t);
        }
    }

    protected void shutDownConnectionPools() {

        try {
            AppLog.L.log(AppLog.LL_INF, "Shutting down all DB connection pool ...");
            // close all used connections by the connection pools
            DBConnectionPool.closeAllConnections();
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_INF, "Closing connection pool failed: " + t.toString(), t);
        }
    }
}
