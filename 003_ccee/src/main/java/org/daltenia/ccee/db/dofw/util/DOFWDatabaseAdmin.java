/*
 * Administrative database operations for DOFW entities, reached through a replaceable singleton so
 * an application can install a subclass with initialize and later obtain it through instance().
 * dropTable resolves the entity's table name, quotes it for the context's dialect and runs DROP
 * TABLE IF EXISTS inside a DBAction bound to that context. Any failure there is wrapped in an
 * Error naming the bean class.
 */
package org.daltenia.ccee.db.dofw.util;

import java.sql.PreparedStatement;

import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.DOFWEntity;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.mitigation.CCMitigation;

/**
 * Class that provides database admin services for DOFW entities
 */
@CCMitigation(cweIds=
{
        "89"
}, comment = "This is the central class of the DOFW persistence framework. It maps Java entity objects (\"Pojos\") "
        + "to database table operations. As result SQL commands are assembled for querying and updating the database.\n"
        + "The SQL commands are all assembled in the same way:\n"
        + "1. PreparedStatement processing is used so that\n"
        + "2. any data that is passed by the application is NOT able to influence the SQL command itself.\n"
        + "As result the framework is robust against SQL injection attacks.")
public class DOFWDatabaseAdmin
{
    private static DOFWDatabaseAdmin s_instance = new DOFWDatabaseAdmin();

    public static DOFWDatabaseAdmin instance()
    {
        return s_instance;
    }

    /**
     * To be called by applications that want to extend the admin services
     */
    public static void initialize(DOFWDatabaseAdmin instance)
    {
        // Replaces the object returned by all later instance() calls; callers keep whatever
        // instance they already hold.
        s_instance = instance;
    }

    /**
     * Drop table for given bean class, using the default context
     */
    public void dropTable(Class beanClass)
    {
        // Shorthand that targets the context named "CCEE_DEFAULTCONTEXT".
        dropTable("CCEE_DEFAULTCONTEXT", beanClass);
    }

    public void dropTable(String contextName, Class beanClass)
    {
        try
        {
            AppLog.L.log(AppLog.LL_INF, "Drop table is requested for bean class: " + beanClass.getName());
            new DBAction(contextName)
            {
                @Override
                protected void run() throws Exception
                {
                    DOFWEntity entity = DOFWRepository.getEntity(beanClass);
                    // qut first fills tenant, user or language placeholders in the name, then
                    // applies the dialect's surrounders for this context.
                    String tableName = DOFWUtils.qut(contextName, withSchema(entity));
                    String sql = "DROP TABLE IF EXISTS @tableName@";
                    // Table names cannot be bound as PreparedStatement parameters, so the resolved
                    // and quoted name is placed into the SQL text through the @tableName@
                    // placeholder.
                    sql = sql.replace("@tableName@", tableName);
                    PreparedStatement ps = createStatement(sql);
                    ps.execute();
                }
            };
        }
        catch (Throwable t)
        {
            throw new Error("Problem occurred when processing dropTable: " + beanClass, t);
        }
    }
}
