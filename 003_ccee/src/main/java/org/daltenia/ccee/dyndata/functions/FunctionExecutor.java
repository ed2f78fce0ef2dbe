/*
 * Evaluates named functions of data expressions against a DynDataMap: null and empty checks, case
 * conversion, ancestor lookup, number and time formatting, decoding, text replacement and casting.
 * Registered IFunctionExecutor plug-ins are asked first, in registration order, and the first one
 * that claims a name handles it. Otherwise executeMethod works through a chain of name checks and
 * hands off to a private helper. Registration edits s_executors under its own lock, then publishes
 * a fresh copy to the volatile s_executorsRT, so lookups read a snapshot without locking. An
 * unknown name raises Error, as does a wrong parameter count in most helpers.
 */
package org.daltenia.ccee.dyndata.functions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.literals.DynDataLiteralResolver;
import org.daltenia.ccee.dyndata.meta.IDynDataConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.classresolver.CCClassResolver;
import org.daltenia.util.classresolver.ENUMCallerType;
import org.daltenia.util.valuemgmt.Base64;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * This class handles the methods of data expressions that do not address the content
 * of attributes but works on the data map itself (e.g. isEmpty(), isNull(), parent(), ...)
 *
 */
public class FunctionExecutor 
    implements IDynDataConstants
{
    /**
     * internal structure to register function executor implementations
     */
    static List<IFunctionExecutor> s_executors = new ArrayList<IFunctionExecutor>(); 
    
    /**
     * Snapshot read by executeMethod. In this class it is only ever replaced as a whole, never
     * changed in place, and it is volatile so other threads see a new snapshot without taking the
     * lock.
     */
    static volatile List<IFunctionExecutor> s_executorsRT = new ArrayList<IFunctionExecutor>(); 
    
    /**
     * Uses an equals-based contains check, so registering the same executor twice has no effect.
     * The snapshot is republished in either case.
     */
    public static void addFunctionExecutor(
        IFunctionExecutor executor )
    {
        synchronized( s_executors )
        {
            if ( s_executors.contains(executor) == false )
                s_executors.add( executor );
            transferIntoRT();
        }
    }
    
    /**
     * Removes the first equal entry if there is one. Removing an executor that was never
     * registered only republishes an unchanged snapshot.
     */
    public static void removeFunctionExecutor(
        IFunctionExecutor executor )
    {
        synchronized( s_executors )
        {
            s_executors.remove(executor);
            transferIntoRT();
        }
    }
    
    /**
     * Afterwards only the built-in function names below are evaluated.
     */
    public static void clearFunctionExecutors()
    {
        synchronized( s_executors )
        {
            s_executors.clear();
            transferIntoRT();
        }
    }
    
    /**
     * some of the available methods are:
     *  <ul>
     *   <li> isEmpty()
     *   <li> isNotEmpty()
     *   <li> isNull()
     *   <li> uppercase() 
     *   <li> lowercase()
     *   <li> uppercaseid() 
     *   <li> lowercaseid()
     *   <li> parent()
     *   <li> top()
     *  </ul>
     * @param dynDataMap
     * @param methodName
     * @param methodParams
     */
    public static Object executeMethod(
        DynDataReaderContext ddrContext,
        DynDataMap dynDataMap,
        String methodName,
        String[] methodParams )
    {
        // Reads the volatile field once, so the whole loop sees one consistent list even if
        // registration changes at the same time.
        List<IFunctionExecutor> fes = s_executorsRT;
        for (IFunctionExecutor fe : fes )
        {
            // The first match wins. A plug-in that claims a built-in name such as isEmpty
            // overrides it, and later plug-ins are not asked. Plug-ins never receive ddrContext.
            if ( fe.checkIfMethodIsHandled(methodName) == true )
                return fe.executeMethod(dynDataMap,methodName,methodParams);
        }
        if ( "isEmpty".equals( methodName ))
        {
            return executeMethodIsEmpty(
                dynDataMap,
                methodParams);
        }
        if ( "isNotEmpty".equals( methodName ))
        {
            // Negates the same check, so a null value or one that prints as an empty string gives
            // false.
            return ! executeMethodIsEmpty(
                dynDataMap,
                methodParams);
        }
        if ( "isNull".equals( methodName ))
        {
            return executeMethodIsNull(
                dynDataMap,
                methodParams);
        }
        if ( "isNotNull".equals( methodName ))
        {
            // Only a null from get gives false here; an empty string counts as not null.
            return ! executeMethodIsNull(
                dynDataMap,
                methodParams);
        }
        if ( "uppercase".equals( methodName ) )
        {
            return executeMethodUppercase(
                dynDataMap,
                methodParams,
                false );
        }
        if ( "lowercase".equals( methodName ) )
        {
            return executeMethodLowercase(
                dynDataMap,
                methodParams,
                false );
        }
        // The id variants differ from the text variants only in which ValueManager conversion they
        // call.
        if ( "uppercaseid".equals( methodName ) )
        {
            return executeMethodUppercase(
                dynDataMap,
                methodParams,
                true );
        }
        if ( "lowercaseid".equals( methodName ) )
        {
            return executeMethodLowercase(
                dynDataMap,
                methodParams,
                true );
        }
        if ( "parent".equals( methodName ) )
        {
            return executeMethodParent(
                dynDataMap,
                methodParams,
                true );
        }
        // Unlike the other built-ins, top accepts zero or one parameter.
        if ( "top".equals( methodName ) )
        {
            return executeMethodTop(
                dynDataMap,
                methodParams,
                true );
        }
        // bigdecimal and int raise Error on a failed conversion, while toClass further down logs
        // the failure and returns null.
        if ( "bigdecimal".equals( methodName ) )
        {
            return executeMethodBigdecimal(
                dynDataMap,
                methodParams);
        }
        if ( "int".equals( methodName ) )
        {
            return executeMethodInt(
                dynDataMap,
                methodParams);
        }
        if ( "raw".equals( methodName ) )
        {
            return executeMethodRaw(
                dynDataMap,
                methodParams);
        }
        // The only built-ins that use ddrContext are literal, decodeBase64, decodeHex and replace,
        // and of these only literal passes it on.
        if ( "literal".equals( methodName ) )
        {
            return executeMethodLiteral(
                ddrContext,
                dynDataMap,
                methodParams);
        }
        if ( "decodeBase64".equals( methodName ) )
        {
            return executeMethodDecodeBase64(
                ddrContext,
                dynDataMap,
                methodParams);
        }
        if ( "decodeHex".equals( methodName ) )
        {
            return executeMethodDecodeHex(
                ddrContext,
                dynDataMap,
                methodParams);
        }
        if ( "replace".equals( methodName ) )
        {
            return executeMethodReplace(
                ddrContext,
                dynDataMap,
                methodParams);
        }
        if ( "intHHMMSSToDayTime".equals( methodName ) )
        {
            return executeMethodIntHHMMSSToDayTime(
                dynDataMap,
                methodParams);
            
        }
        if ( "intHHMMToDayTime".equals( methodName ) )
        {
            return executeMethodIntHHMMToDayTime(
                dynDataMap,
                methodParams);
            
        }
        // toClass catches every failure itself, including a missing parameter, so it never raises
        // Error.
        if ( "toClass".equals( methodName ) )
        {
            return executeMethodCast(
                dynDataMap,
                methodParams);
            
        }
        
        /*
         * internal check  
         */
        // all methods must be intercepted here - if not we intentionally want 
        // a real ERROR to let the designer see that there is some missing feature here
        //
        throw new Error( "unknown method name");
    }
        
    /**
     * this method implements the "uppercase" and "uppercaseid" functionality
     * 
     * @param dynDataMap
     * @param methodParams
     * @param asId
     * @return
     */
    private static Object executeMethodUppercase(
        DynDataMap dynDataMap,
        String[] methodParams,
        boolean asId )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        // Reads with get, whereas the conversion helpers use getContent. A null value stays null
        // instead of turning into the text "null".
        Object value = dynDataMap.get( param );
        if ( value == null )
            return null;
        // Concatenating with "" turns any value into its toString text before the case change.
        if ( asId == false )
            return ValueManager.toUpperCaseText( "" + value );
        else
            return ValueManager.toUpperCaseId( "" + value );
    }
    
    /**
     * this method implements the "lowercase" and "lowercaseid" functionality
     * 
     * @param dynDataMap
     * @param methodParams
     * @param asId
     * @return
     */
    private static Object executeMethodLowercase(
        DynDataMap dynDataMap,
        String[] methodParams,
        boolean asId )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        // Same null handling and text conversion as the uppercase helper.
        Object value = dynDataMap.get( param );
        if ( value == null )
            return null;
        if ( asId == false )
            return ValueManager.toLowerCaseText( "" + value );
        else
            return ValueManager.toLowerCaseId( "" + value );
    }
    
    /**
     * Parameter 0 names the value and parameter 1 names a target class, with slashes turned into
     * dots, so java/math/BigDecimal becomes java.math.BigDecimal. The value is rendered as a value
     * string and then parsed into that class. Any failure is logged at info level and the result
     * is null.
     */
    private static Object executeMethodCast(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        try
        {
            // resolve the parameters required
            String valueProp = methodParams[0];
            String className = methodParams[1];
            className = className.replace( '/', '.');
            // The class is resolved before the value is read, so an unresolvable class name is
            // logged even when the value is null.
            Class c = CCClassResolver.resolveClass(className,ENUMCallerType.APPLICATIONFRAMEWORK);
            Object value = dynDataMap.getContent( valueProp );
            if ( value == null )
                return null;
            String valueString = ValueManager.convertObject2ValueString(value);
            return ValueManager.convertStringIntoObject(valueString, c);
        } catch ( Throwable t )
        {
            AppLog.L.log( AppLog.LL_INF, "Problem when executing cast occurred", t);
        }
        return null;
    }
    
    /**
     * Left-pads the value string with zeros, keeps its last six characters and splits them into
     * hh:mm:ss. For example 93015 becomes 00000093015, which is cut to 093015 and gives 09:30:15.
     * A seven-digit 1234567 keeps 234567 and gives 23:45:67.
     */
    public static Object executeMethodIntHHMMSSToDayTime(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");

        String param = methodParams[0];
        Object value = dynDataMap.getContent( param );
        if ( value == null )
            return null;
        String s = ValueManager.convertObject2ValueString(value);
        // Six zeros make sure at least six characters exist, so the substring calls below cannot
        // go out of range, even for an empty value string.
        s = "000000" + s;
        s = s.substring( s.length() - 6, s.length() );
        String ho = s.substring(0,2);
        String mi = s.substring(2,4);
        String se = s.substring(4,6);
        return ho + ":" + mi + ":" + se;
    }
    
    /**
     * Same padding as the hh:mm:ss variant but with four characters. For example 730 becomes
     * 0000730, is cut to 0730 and gives 07:30.
     */
    public static Object executeMethodIntHHMMToDayTime(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");

        String param = methodParams[0];
        Object value = dynDataMap.getContent( param );
        if ( value == null )
            return null;
        String s = ValueManager.convertObject2ValueString(value);
        s = "0000" + s;
        s = s.substring( s.length() - 4, s.length() );
        String ho = s.substring(0,2);
        String mi = s.substring(2,4);
        return ho + ":" + mi;
    }
    
    /**
     * True only when get returns null for the named parameter.
     */
    private static boolean executeMethodIsNull(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        Object value = dynDataMap.get( param );
        if ( value == null )
            return true;
        return false;
    }

    /**
     * A value is empty when it is null or when its string form has length zero. Whitespace-only
     * text is not empty.
     */
    private static boolean executeMethodIsEmpty(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        Object value = dynDataMap.get( param );
        if ( value == null )
            return true;
        if ( ("" + value).length() == 0 )
            return true;
        return false;
    }

    /**
     * Returns the nearest ancestor whose data definition id equals the parameter, or null if the
     * root is passed without a match.
     */
    private static Object executeMethodParent(
        DynDataMap dynDataMap,
        String[] methodParams,
        boolean asId )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        DynDataMap parent = findParent( dynDataMap, param );
        return parent;
    }
    
    private static Object executeMethodTop(
        DynDataMap dynDataMap,
        String[] methodParams,
        boolean asId )
    {
        // A null array is rejected, so a call without parameters must pass an empty array.
        if ( methodParams == null || methodParams.length > 1 )
            throw new Error( "Wrong number of parameters. Must be 0 or 1.");
        
        String target = null;
        if ( methodParams != null && methodParams.length > 0 )
            target = methodParams[0];
        DynDataMap parent = findTopParent( dynDataMap, target );
        return parent;
    }
    
    /**
     * Walks up the parent chain. Without a target it returns the highest map below any parent with
     * id DDEXTRAROOT, or the real root if there is none. For a chain A, B, DDEXTRAROOT, starting
     * from A gives B. With a target it returns the first map on the way up whose id equals the
     * target, starting with dynDataMap itself, or null once the walk stops.
     */
    private static DynDataMap findTopParent(
        DynDataMap dynDataMap,
        String target )
    {
        if ( dynDataMap == null )
            return null;
        DynDataMap current = dynDataMap;
        while (true)
        {
            if ( target != null && target.equals( current.getDataDefinitionId() ) )
                return current;
            DynDataMap parent = current.getParent();
            if ( parent == null )
                break;
            // Stops beneath a DDEXTRAROOT parent, so that node is never returned and never matched
            // against a target.
            if ( "DDEXTRAROOT".equals(parent.getDataDefinitionId()))
                break;
            current = parent;
        }
        // A target that was not met before the walk stopped gives null rather than the top map.
        if ( target == null )
            return current;
        return null;
    }
    
    
    private static DynDataMap findParent(
        DynDataMap dynDataMap,
        String param )
    {
        if ( dynDataMap == null )
            return null;
        if ( param == null )
            return null;
        DynDataMap current = dynDataMap;
        // The search starts at the parent, so dynDataMap itself is never a match. The loop ends
        // only on a match or at a null parent.
        do
        {
            current = current.getParent();
            if ( current == null )
                return null;
            if ( ValueManager.checkIfStringsAreEqual( param, current.getDataDefinitionId() ) )
                return current;
        } while ( true );
    }
    
    /**
     * Called only while the s_executors lock is held. It builds a new list and swaps the
     * reference, so readers that hold the old snapshot keep iterating it undisturbed.
     */
    private static void transferIntoRT()
    {
        List<IFunctionExecutor> copy = new ArrayList<IFunctionExecutor>();
        copy.addAll( s_executors );
        s_executorsRT = copy;
    }
    
    /**
     * Reads with getContent, renders the value as a value string and parses it as BigDecimal. A
     * conversion failure becomes an Error that carries the original value and its cause.
     */
    private static Object executeMethodBigdecimal(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        Object value = dynDataMap.getContent( param );
        if ( value == null )
            return null;
        try
        {
            String valueString = ValueManager.convertObject2ValueString( value );
            BigDecimal result = (BigDecimal) ValueManager.convertStringIntoObject( valueString, BigDecimal.class );
            return result;
        } catch ( Throwable t )
        {
            throw new Error( "Trying to convert value into BigDecimal - but failed. Value: " + value, t );
        }
    }
    
    /**
     * Same flow as the BigDecimal helper, but the parsed result is cast to Integer.
     */
    private static Object executeMethodInt(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        Object value = dynDataMap.getContent( param );
        if ( value == null )
            return null;
        try
        {
            String valueString = ValueManager.convertObject2ValueString( value );
            Integer result = (Integer) ValueManager.convertStringIntoObject( valueString, Integer.class );
            return result;
        } catch ( Throwable t )
        {
            throw new Error( "Trying to convert value into int - but failed. Value: " + value, t );
        }
    }
    
    /**
     * Returns the getContent result unchanged, null included, with no conversion.
     */
    private static Object executeMethodRaw(
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length != 1 )
            throw new Error( "Wrong number of parameters. Must be 1.");
        
        String param = methodParams[0];
        Object value = dynDataMap.getContent( param );
        return value;
    }
    
    /**
     * Parameter 0 is the literal id. The remaining parameters become literal parameters, and any
     * that are data expressions are first resolved against this map. For example {id, x, expr}
     * gives literal parameters {x, value of expr}.
     */
    private static Object executeMethodLiteral(
        DynDataReaderContext ddrContext,
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length < 1 )
            throw new Error( "Wrong number of parameters. Must be at least 1.");
        
        String literalId = methodParams[0];
        
        // The array has one slot fewer than methodParams, so with only an id it is empty.
        String[] literalParams = new String[methodParams.length - 1];
        
        for ( int i=1;i<methodParams.length;i++)
        {
            literalParams[i-1] = updateLiteralParameterIfDynamic( dynDataMap, methodParams[i] );  
        }
        
        return DynDataLiteralResolver.instance().resolveLiteralText(ddrContext,dynDataMap, literalId, literalParams);
    }
    
    private static Object executeMethodDecodeBase64(
        DynDataReaderContext ddrContext,
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length < 1 )
            throw new Error( "Wrong number of parameters. Must be at least 1.");

        try
        {
            // Only parameter 0 is used. A non-string value fails the cast, and a null value fails
            // the decode; both end in the catch below and give null.
            String s = (String) dynDataMap.get( methodParams[0] );
            byte[] result = Base64.decode(s);
            return result;
        } catch ( Throwable t )
        {
            // mostly the parameter is not filled so that the decoding throws NPE - which results in return of null
            return null;
        }
    }
    
    private static Object executeMethodDecodeHex(
        DynDataReaderContext ddrContext,
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length < 1 )
            throw new Error( "Wrong number of parameters. Must be at least 1.");

        try
        {
            // Same contract as decodeBase64, but the string is decoded as hex through
            // ValueManager.
            String s = (String) dynDataMap.get( methodParams[0] );
            byte[] result = ValueManager.decodeHexString(s);
            return result;
        } catch ( Throwable t )
        {
            // mostly the parameter is not filled so that the decoding throws NPE - which results in return of null
            return null;
        }
    }
    
    /**
     * Parameter 0 names a string value. The remaining parameters are from/to pairs applied in
     * order, each one to the result of the previous. For example the value a-b with pairs (-, _)
     * and (a, x) gives x_b.
     */
    private static Object executeMethodReplace(
        DynDataReaderContext ddrContext,
        DynDataMap dynDataMap,
        String[] methodParams )
    {
        if ( methodParams == null || methodParams.length < 1 )
            throw new Error( "Wrong number of parameters. Must be at least 1.");

        try
        {
            String s = (String) dynDataMap.get( methodParams[0] );
            // A missing value gives null before any pair is looked at.
            if ( s == null  )
                return null;
            
            // A trailing from without a to throws an index error in the inner try. It is logged,
            // and the step of two then ends the loop.
            for ( int i=1;i<methodParams.length;i+=2)
            {
                try
                {
                    String from = methodParams[i];
                    String to = methodParams[i+1];
                    // A pair with a null side is skipped silently, without being logged.
                    if ( from == null || to == null )
                        continue;
                    // A from that is a data expression throws here; the inner catch logs it and
                    // only that pair is skipped.
                    if ( DynDataUtil.checkIfDataExpression( from ))
                        throw new Exception( "From string of replacement must not be data expression: " + from );
                    // allow for replacement of "to" value by data value of current data request activity
                    if ( DynDataUtil.checkIfDataExpression( to ))
                    {
                        // A to that is a data expression is resolved through a chain of keys
                        // against the current data request entry point, not against this map. If
                        // there is no entry point or the value string is null, the pair is
                        // skipped.
                        String[] toKeys = DynDataUtil.getKeysOfDataExpression(to);
                        DynDataMap rep = dynDataMap.getCurrentDataRequestEntryPoint();
                        if ( rep != null )
                        {
                            Object toValue = rep.getAttributeValueForChainOfKeys(toKeys);
                            String toValueString = ValueManager.convertObject2ValueString(toValue);
                            if ( toValueString != null )
                                s = s.replace( from, toValueString );
                        }
                    }
                    else
                    {
                        s = s.replace( from, to );
                    }
                } catch ( Throwable t )
                {
                    AppLog.L.log( ICCEEConstants.LL_INF, "Problem during replace method, " + Arrays.toString(methodParams), t);
                }
            }
            // Reached even when some pairs failed, so the caller gets the partly replaced text.
            return s;
        } catch ( Throwable t )
        {
            // any problem (e.g. the value not being a string) results in return of null
            return null;
        }
    }
    
    /**
     * A data-expression parameter is unwrapped by dropping a two-character opener and a
     * one-character closer, and the inner key is looked up with get. Other parameters are returned
     * unchanged.
     */
    private static String updateLiteralParameterIfDynamic(
        DynDataMap dynDataMap,
        String param )
    {
        if ( param == null )
            return null;
        if ( DynDataUtil.checkIfDataExpression( param) == false )
            return param;
        
        String dynParamContent = param.substring(2, param.length() -1 );
        Object o = dynDataMap.get(dynParamContent);
        String result = ValueManager.convertObject2ValueString(o);
        return result;
    }
}
