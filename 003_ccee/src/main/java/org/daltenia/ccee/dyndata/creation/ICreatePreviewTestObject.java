/*
 * Interface pairing a DynDataReaderContext accessor with a method that returns an untyped Object.
 */
package org.daltenia.ccee.dyndata.creation;

import org.daltenia.ccee.dyndata.DynDataReaderContext;

public interface ICreatePreviewTestObject 
{
    public DynDataReaderContext getDDRContext();

    public Object createObject();

}
