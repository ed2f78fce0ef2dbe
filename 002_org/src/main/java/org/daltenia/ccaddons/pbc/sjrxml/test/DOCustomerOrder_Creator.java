/*
 * Supplies preview test data: createObject loads order 45011 from the "pdf" context, and
 * getDDRContext returns a reader context pointed at the same "pdf" context.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class DOCustomerOrder_Creator implements ICreatePreviewTestObject, ICCEEConstants {

	@Override
	public Object createObject() {
		return DOFWSql.queryOne("pdf", DOCustomerOrder.class, new Object[] { "id", "=", 45011 });
	}

	@Override
	public DynDataReaderContext getDDRContext() {
		DynDataReaderContext result = new DynDataReaderContext();
		result.setDbContextName("pdf");
		return result;
	}

}
