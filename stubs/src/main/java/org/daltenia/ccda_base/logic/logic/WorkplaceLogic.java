// Stands in for the outside UI framework.
package org.daltenia.ccda_base.logic.logic;

import java.io.InputStream;
import java.util.Properties;

/**
 * Texts of the workplace, read from the class path resource workplacetexts.properties (key: the text id);
 * a text that is not there is null.
 */
public class WorkplaceLogic
{
    static WorkplaceLogic s_instance = new WorkplaceLogic();

    Properties m_texts = new Properties();

    public static WorkplaceLogic instance()
    {
        return s_instance;
    }

    private WorkplaceLogic()
    {
        try (InputStream is = WorkplaceLogic.class.getClassLoader().getResourceAsStream("workplacetexts.properties"))
        {
            if (is != null)
                m_texts.load(new java.io.InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8));
        }
        catch (Exception exc)
        {
            throw new Error("Problem reading workplacetexts.properties", exc);
        }
    }

    public String findWorkplaceText(ENUMWorkplaceTextId id)
    {
        return m_texts.getProperty(id.name());
    }
}
