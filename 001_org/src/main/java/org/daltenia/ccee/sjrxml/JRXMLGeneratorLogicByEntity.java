/*
 * Produces a PDF for a form definition and an entity object. It reads the form's runtime data
 * definition, maps the entity through it into a DynDataMap, and passes the form's XML and that map
 * to JRXMLGeneratorLogic.exportPdfBytes. A single shared instance is reachable through instance()
 * and can be replaced with initialize.
 */
package org.daltenia.ccee.sjrxml;

import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;

public class JRXMLGeneratorLogicByEntity
{
    private static JRXMLGeneratorLogicByEntity s_instance = new JRXMLGeneratorLogicByEntity();

    public static JRXMLGeneratorLogicByEntity instance()
    {
        return s_instance;
    }

    public static void initialize(
            JRXMLGeneratorLogicByEntity instance)
    {
        s_instance = instance;
    }

    public byte[] createPDF(
            DataFormDefinition dfd,
            Object entity)
    {
        try
        {
            DynDataDefinition ddd = SjrxmlPersistence.instance().readDynDataForFormForRuntime(dfd.getId());
            DynDataMap dataMap = new DynDataReader().createDynDataMap(ddd, entity);
            // The form id also serves as the report id, so compiled reports are persisted per
            // form.
            byte[] pdf = new JRXMLGeneratorLogic().exportPdfBytes(dfd.getId(), dfd.getXml(), dataMap);
            return pdf;
        }
        catch (Throwable t)
        {
            // Any failure is rethrown as an Error naming the form id and the entity's string form.
            throw new Error("Problem processing form: " + dfd.getId() + ", entity: " + entity, t);
        }
    }

}
