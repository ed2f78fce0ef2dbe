// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.beancreation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.db.dofw.DOFWEntity;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.dataapp.logic.beancreation.meta.BCIEntity;
import org.daltenia.dataapp.logic.beancreation.meta.BCIRuntime;
import org.daltenia.dataapp.logic.meta.dovalidationinfo;
import org.daltenia.jsfserver.managedbean.HotDeployManager;

/**
 * Creates the tables of a data app's entities in the default database context, from the entities' database
 * mapping (table, tenant column, key and columns) and their validation info (length of text columns); the
 * data apps' entities have text properties only.
 * Tables that exist already are left as they are.
 */
public class BCIUpdateDatabase
{
    static BCIUpdateDatabase s_instance = new BCIUpdateDatabase();

    public static BCIUpdateDatabase instance()
    {
        return s_instance;
    }

    public void updateDataBase(String metaDataId)
    {
        StringBuilder sql = new StringBuilder();
        for (BCIEntity e : BCIRuntime.instance().readMetaData(metaDataId))
        {
            try
            {
                sql.append(createTableStatement(Class.forName(BCIRuntime.instance().getEntityClassName(e.getId()), true, HotDeployManager.currentClassLoader()))).append(";\n");
            }
            catch (ClassNotFoundException exc)
            {
                throw new Error("Entity class of " + e.getId() + " not found", exc);
            }
        }
        if (!new DBCreateTables().createTablesBySqlSequence(ICCEEConstants.DEFAULT_CONTEXT, sql.toString()))
            throw new Error("Problem creating the tables of data app " + metaDataId);
    }

    String createTableStatement(Class entityClass)
    {
        DOFWEntity entity = DOFWRepository.getEntity(entityClass, true);
        List<String> keys = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("CREATE TABLE " + entity.getTable() + " (");
        if (entity.getTenantColumn() != null)
        {
            sql.append(entity.getTenantColumn()).append(" varchar(50) NOT NULL, ");
            keys.add(entity.getTenantColumn());
        }
        for (DOFWProperty p : DOFWRepository.getProperties(entityClass))
        {
            sql.append(p.getColumn()).append(' ').append(findColumnType(p.getType(), p.getGetter()));
            if (p.isKey())
            {
                sql.append(" NOT NULL");
                keys.add(p.getColumn());
            }
            sql.append(", ");
        }
        sql.append("PRIMARY KEY (").append(String.join(", ", keys)).append("))");
        return sql.toString();
    }

    static String findColumnType(Class type, Method getter)
    {
        if (type == String.class)
        {
            dovalidationinfo info = getter.getAnnotation(dovalidationinfo.class);
            int length = info == null ? 0 : info.charMaxLength();
            return length > 0 && length <= 4000 ? "varchar(" + length + ")" : "text";
        }
        throw new Error("No column type for " + type.getName());
    }
}
