// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.beancreation;

/**
 * Creates or updates the tables of a data app's entities; the database layer does not do it here.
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
    }
}
