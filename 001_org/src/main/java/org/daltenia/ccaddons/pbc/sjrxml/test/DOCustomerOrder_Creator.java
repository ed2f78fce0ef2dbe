/*
 * Supplies the preview test object, the DOCustomerOrder with id 45011 from the "pdf" database
 * context that CreateData writes, together with a reader context set to that same database
 * context.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class DOCustomerOrder_Creator
    implements ICreatePreviewTestObject, ICCEEConstants
{

    @Override
    public Object createObject()
    {

        return DOFWSql
            .queryOne("pdf", DOCustomerOrder.class, new Object[] { "id", "=", 45011 });
    }

    @Override
    public DynDataReaderContext getDDRContext()
    {
        DynDataReaderContext result = new DynDataReaderContext();
        // Must name the same context as the query in createObject.
        result.setDbContextName("pdf");
        return result;
    }

}
