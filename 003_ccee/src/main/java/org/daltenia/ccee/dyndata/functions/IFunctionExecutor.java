/*
 * Plug-in contract for FunctionExecutor: it reports whether it handles a method name and then
 * evaluates that method against a DynDataMap.
 */
package org.daltenia.ccee.dyndata.functions;

import org.daltenia.ccee.dyndata.DynDataMap;

public interface IFunctionExecutor 
{
    public boolean checkIfMethodIsHandled( String methodName );
    
    public Object executeMethod(
        DynDataMap dynDataMap,
        String methodName,
        String[] methodParams );
        
}
