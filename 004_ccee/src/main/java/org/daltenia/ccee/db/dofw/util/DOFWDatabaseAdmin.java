/*
 * Drops the database table that stores a persistent bean class. One process-wide instance is held
 * in s_instance: instance() returns it and initialize() replaces it with a specialised subclass,
 * so callers should go through instance() to pick up any replacement. dropTable looks up the
 * bean's DOFWEntity in DOFWRepository, quotes the table name and issues DROP TABLE IF EXISTS
 * inside a DBAction bound to the named context.
 */
package org.daltenia.ccee.db.dofw.util;

import java.sql.PreparedStatement;

import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.DOFWEntity;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.mitigation.CCMitigation;

/**
 * DOFW database management class containing operations to drop tables for persistent beans.
 */
@CCMitigation(cweIds="89", comment=
"This is the central class of the DOFW persistence framework. It maps Java entity objects (\"Pojos\") to database table operations. As result SQL commands are assembled for querying and updating the database.\n"
+ "The SQL commands are all assembled in the same way:\n"
+ "1. PreparedStatement processing is used so that\n"
+ "2. any data that is passed by the application is NOT able to influence the SQL command itself.\n"
+ "As result the framework is robust against SQL injection attacks.")
public class DOFWDatabaseAdmin
{
    
    //****************************************************************************
    //****************************************************************************
    // init
    //****************************************************************************
    //****************************************************************************
    private static DOFWDatabaseAdmin s_instance = new DOFWDatabaseAdmin();

    /**
     * Return the instance of the DOFWDatabaseAdmin
     */
    public static DOFWDatabaseAdmin instance()
    {
        return s_instance;
    }

    /**
     * Initialize the instance with a specialized DOFWDatabaseAdmin class.
     */
    public static void initialize(DOFWDatabaseAdmin instance)
    {
        s_instance = instance;
    }

    
    /**
     * Uses the CCEE_DEFAULTCONTEXT context and otherwise behaves like the two-argument overload.
     */
    public void dropTable(final Class beanClass)
    {
        dropTable("CCEE_DEFAULTCONTEXT",beanClass);
    }
    
    public void dropTable(String contextName, final Class beanClass)
    {
        try
        {
            AppLog.L.log(AppLog.LL_INF,"Drop table is requested for bean class: " + beanClass.getName());
            
            DBAction dbAction = new DBAction(contextName)
            {

                @Override
                protected void run() throws Exception
                {
                    // determine table name
                    DOFWEntity entity = DOFWRepository.getEntity(beanClass);
                    // A PreparedStatement cannot bind a table name as a parameter, because it is
                    // an identifier. The name that withSchema gives for the entity is therefore
                    // quoted with DOFWUtils.qut and spliced into the statement text through the
                    // @tableName@ placeholder.
                    String tableName = DOFWUtils.qut(contextName, withSchema(entity));
                    // IF EXISTS keeps the statement from failing when the table is not there.
                    String sql =
                    "DROP TABLE IF EXISTS @tableName@";
                    sql = sql.replace("@tableName@",tableName);
                    PreparedStatement ps = createStatement(sql);
                    ps.execute();
                }
                
            };
        }
        catch (Throwable t)
        {
            // Any throwable from the lookup or the statement is rethrown as an Error that carries
            // the bean class and the original cause.
            throw new Error("Problem occurred when processing dropTable: " + beanClass,t);
        }
        
    }
    
    
}
