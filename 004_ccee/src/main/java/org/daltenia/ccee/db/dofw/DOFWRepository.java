/*
 * Builds and caches the mapping metadata for entity classes. The first lookup for a class runs
 * analyseClass. It reads the @doentity annotation into a DOFWEntity and collects a DOFWProperty
 * for each public method or declared field that carries @doproperty, letting an optional
 * IOverrideContent hook create or adjust them. The results go into two static maps keyed by class.
 * Every lookup method first calls analyseClass, then reads these maps, returning filtered or
 * sorted copies for key and value properties. Writes happen under one lock object, and both maps
 * are emptied by resetBuffers or on hot deploy.
 */
package org.daltenia.ccee.db.dofw;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.db.dofw.annotations.ENUMTrim;
import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;
import org.daltenia.jsfserver.managedbean.DefaultHotDeployListener;
import org.daltenia.jsfserver.managedbean.HotDeployNotifier;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Access to definition information
 * 
 */
public class DOFWRepository
{
    /**
     * Hook that changes nothing: it creates no property, so every getter falls back to annotation
     * processing, and its update methods are empty.
     */
    public static class DefaultOverrideContent
        implements
        IOverrideContent
    {

        @Override
        public DOFWProperty createPropertyForGetter(
                Class pEntityClass,
                Method pGetterMethod )
        {
            return null;
        }

        @Override
        public void updatePropertyDuringClassAnalysis(
                Class pEntityClass,
                DOFWProperty pProperty )
        {
        }

        @Override
        public void updateEntityDuringAnalysis(
                Class pEntityClass,
                DOFWEntity pEntity )
        {
        }

    }

    public static interface IOverrideContent
    {
        public DOFWProperty createPropertyForGetter(
                Class pEntityClass,
                Method pGetterMethod );

        public void updatePropertyDuringClassAnalysis(
                Class pEntityClass,
                DOFWProperty pProperty );

        public void updateEntityDuringAnalysis(
                Class pEntityClass,
                DOFWEntity pEntity );

    }

    /**
     * Single global hook, null by default, read without the lock.
     */
    static IOverrideContent                 s_overrideContent = null;

    /**
     * getProperties returns the stored list itself, so changes made by a caller affect every later
     * reader; the key and value variants work on copies.
     */
    static Map<Class, List<DOFWProperty>>   s_propertiesPerClass;

    /**
     * A key present here is the marker that analysis for that class has finished.
     */
    static Map<Class, DOFWEntity>           s_classes;

    /**
     * Guards analysis and clearing; plain reads of the maps rely on Hashtable's own per-call
     * synchronization.
     */
    final static Object s_syncher = new Object();

    static
    {
        s_propertiesPerClass = new Hashtable<Class, List<DOFWProperty>>();
        s_classes = new Hashtable<Class, DOFWEntity>();
        // After a hot deploy, cached Class keys belong to the old class loader, so both caches are
        // emptied. This runs under s_syncher.
        HotDeployNotifier.addListener( new DefaultHotDeployListener()
        {
            public void onClassLoaderUpdate(
                    ClassLoader pNewClassLoader )
            {
                synchronized ( s_syncher )
                {
                    s_classes.clear();
                    s_propertiesPerClass.clear();
                }
            }

        } );
    }

    /**
     * Content can be overriden in addition to the static, annotation-based content
     * 
     * @param pOverrideContent
     */
    public static void initializeOverrideContent(
            IOverrideContent pOverrideContent )
    {
        // Not synchronized, and it does not clear the caches. Classes analysed before the call
        // keep the metadata built with the previous hook until resetBuffers runs.
        s_overrideContent = pOverrideContent;
    }

    /**
     * The next lookup of each class re-runs the analysis, for example to apply a newly installed
     * hook.
     */
    public static void resetBuffers()
    {
        synchronized ( s_syncher )
        {
            s_classes.clear();
            s_propertiesPerClass.clear();
        }
    }

    /**
     * analyseClass either caches the class or throws an Error. A null result here therefore only
     * appears if the caches are cleared between the analysis and the lookup.
     */
    public static DOFWEntity getEntity(
            Class pClass )
    {
        analyseClass( pClass );
        return s_classes.get( pClass );
    }

    public static DOFWEntity getEntity(
            Class pClass,
            boolean pWithError )
    {
        DOFWEntity result = getEntity( pClass );
        if ( result == null && pWithError )
        {
            throw new Error( "Could not find entity information for class: " + pClass.getName() );
        }
        return result;
    }

    public static List<DOFWProperty> getProperties(
            Class pClass )
    {
        analyseClass( pClass );
        return s_propertiesPerClass.get( pClass );
    }

    /**
     * Searches by the getter's name rather than the stored property name, ignoring case and
     * accepting a "get" or "is" prefix. "firstName" and "FIRSTNAME" both find getFirstName.
     * Returns the first match in list order, or null.
     */
    public static DOFWProperty getProperty(
            Class pClass,
            String pPropertyName )
    {
        analyseClass( pClass );
        List<DOFWProperty> ps = getProperties( pClass );
        for ( DOFWProperty p : ps )
        {
            String getterName = p.getGetter().getName().toLowerCase();
            if ( getterName.equalsIgnoreCase( "get" + pPropertyName ) )
                return p;
            if ( getterName.equalsIgnoreCase( "is" + pPropertyName ) )
                return p;
        }
        return null;
    }

    public static DOFWProperty getProperty(
            Class pClass,
            String pPropertyName,
            boolean pWithError )
    {
        DOFWProperty result = getProperty( pClass, pPropertyName );
        if ( result == null && pWithError )
        {
            throw new Error( "Could not find property information for property: " + pClass.getName() + "/"
                    + pPropertyName );
        }
        return result;
    }

    /**
     * Copies the cached list and removes non-key entries going backwards, so a removal never
     * shifts entries still to be checked. The survivors keep the analysis order.
     */
    public static List<DOFWProperty> getKeyProperties(
            Class pClass )
    {
        analyseClass( pClass );
        List<DOFWProperty> result = s_propertiesPerClass.get( pClass );
        result = new ArrayList<DOFWProperty>( result );
        for ( int i = result.size() - 1; i >= 0; i-- )
        {
            if ( !result.get( i ).isKey() )
            {
                result.remove( i );
            }
        }

        return result;
    }

    /**
     * Sorts by sequence, then by name. Negative sequences count as Integer.MAX_VALUE, so sequences
     * 2, -1, 0 come out as 0, 2, -1. Because both values are then between 0 and Integer.MAX_VALUE,
     * the subtraction cannot overflow.
     */
    public static List<DOFWProperty> getKeyPropertiesSorted(
            Class pClass )
    {
        List<DOFWProperty> keyProps = getKeyProperties( pClass );

        Collections.sort( keyProps, new Comparator<DOFWProperty>() {

            @Override
            public int compare(
                    DOFWProperty o1,
                    DOFWProperty o2 )
            {
                int sequence1 = o1.getSequence();
                int sequence2 = o2.getSequence();
                if ( sequence1 < 0 )
                    sequence1 = Integer.MAX_VALUE;
                if ( sequence2 < 0 )
                    sequence2 = Integer.MAX_VALUE;
                int diffSequence = sequence1 - sequence2;
                if ( diffSequence != 0 )
                    return diffSequence;
                return o1.getName().compareTo( o2.getName() );
            }

        } );
        return keyProps;
    }

    /**
     * Only value properties are checked, so this flag on a key property is ignored.
     */
    public static boolean checkIfClassContainsPropertiesWithOnlyReadWithSingleReadOperations(
            Class pClass )
    {
        List<DOFWProperty> properties = getValueProperties( pClass );
        for ( DOFWProperty property : properties )
        {
            if ( property.getOnlyReadWithSingleReadOperations() )
                return true;
        }
        return false;
    }

    /**
     * Returns all properties that are not key properties
     * 
     * @param pClass
     * @return
     */
    public static List<DOFWProperty> getValueProperties(
            Class pClass )
    {
        analyseClass( pClass );
        List<DOFWProperty> result = s_propertiesPerClass.get( pClass );
        result = new ArrayList<DOFWProperty>( result );
        // Same backward removal as getKeyProperties, keeping the non-key entries instead.
        for ( int i = result.size() - 1; i >= 0; i-- )
        {
            if ( result.get( i ).isKey() )
            {
                result.remove( i );
            }
        }
        return result;
    }

    /**
     * The unlocked containsKey lets classes that are already analysed skip the lock; the second
     * check inside the lock stops two threads analysing one class twice. Any failure, including
     * the missing-annotation Error, is wrapped in one Error and nothing is cached, so the next
     * call tries again.
     */
    private static void analyseClass(
            Class pClass )
    {
        if ( s_classes.containsKey( pClass ) )
            return;
        synchronized ( s_syncher )
        {
            if ( s_classes.containsKey( pClass ) )
                return;
            try
            {

                // find class annotation
                doentity doe = (doentity) pClass.getAnnotation( doentity.class );
                if ( doe == null )
                    throw new Error( "Missing annotation @doentity in class: " + pClass
                            + ". This annotation must be present to use the class within the DOFW framework." );
                String tableName = doe.table();
                // Without a table name in the annotation, a class named Customer maps to table
                // Customer.
                if ( "UNDEFINED".equals( tableName ) )
                    tableName = pClass.getSimpleName();

                DOFWEntity e = new DOFWEntity( tableName, doe.schema(), doe.tenantColumn(), doe
                        .tenantIsNumeric(), doe.buffered(), doe.isView(), doe.deletedProperty(), doe
                                .traceActive(), doe.isTransient() );

                // OVERRIDE ANALYSIS
                if ( s_overrideContent != null )
                {
                    s_overrideContent.updateEntityDuringAnalysis( pClass, e );
                }

                List<DOFWProperty> result = new ArrayList<DOFWProperty>();

                // getMethods includes inherited public methods, so annotated getters of
                // superclasses are mapped too; the reflection API gives them in no fixed order.
                Method[] ms = pClass.getMethods();
                for ( Method m : ms )
                {
                    DOFWProperty p = null;
                    // OVERRIDE ANALYSIS
                    if ( s_overrideContent != null )
                    {
                        // Only "get" methods are offered to the hook; "is" getters always go
                        // through the annotation.
                        if ( m.getName().startsWith( "get" ) && m.getParameterCount() == 0 )
                        {
                            p = s_overrideContent.createPropertyForGetter( pClass, m );
                        }
                    }
                    if ( p == null )
                    {
                        if ( m.isAnnotationPresent( doproperty.class ) )
                        {
                            doproperty dop = m.getAnnotation( doproperty.class );

                            // An annotated getter needs a public setter taking exactly its return
                            // type; otherwise findSetter throws and the whole class analysis
                            // fails.
                            Method setter = findSetter( pClass, m );

                            // Drops the "get" or "is" prefix of the getter name and
                            // decapitalizes the rest. getFirstName gives firstName; getURL stays
                            // URL.
                            String propertyName = Introspector.decapitalize( m.getName().substring( m.getName().startsWith( "is" ) ? 2 : 3 ) );

                            String colName = dop.column();
                            if ( "UNDEFINED".equals( colName ) )
                            {
                                colName = setter.getName().substring( 3 );
                                colName = Introspector.decapitalize( colName );
                            }

                            p = createDOFWProperty( pClass, propertyName, m, setter, colName, dop );
                        }
                    }
                    if ( p != null )
                        result.add( p );
                }

                // getDeclaredFields covers private fields of pClass itself but not inherited ones.
                // Field-based properties never pass through createPropertyForGetter.
                Field[] fs = pClass.getDeclaredFields();
                for ( Field f : fs )
                {
                    if ( f.isAnnotationPresent( doproperty.class ) )
                    {
                        String fieldName = f.getName();
                        // A field m_firstName yields property name firstName and getter
                        // getFirstName or isFirstName.
                        if ( fieldName.startsWith( "m_" ) )
                        {
                            fieldName = fieldName.substring( 2 );
                        }
                        doproperty dop = f.getAnnotation( doproperty.class );

                        Method getter = findGetter( pClass, fieldName );
                        Method setter = findSetter( pClass, getter );

                        String colName = dop.column();
                        if ( "UNDEFINED".equals( colName ) )
                        {
                            colName = setter.getName().substring( 3 );
                            colName = Introspector.decapitalize( colName );
                        }

                        DOFWProperty p = createDOFWProperty( pClass, fieldName, getter, setter, colName, dop );
                        result.add( p );
                    }
                }

                // OVERRIDE ANALYSIS
                if ( s_overrideContent != null )
                {
                    // Runs after both scans, so the hook sees every property, and before caching,
                    // so its changes are what all readers get.
                    for ( DOFWProperty p : result )
                    {
                        s_overrideContent.updatePropertyDuringClassAnalysis( pClass, p );
                    }
                }

                // The list is stored before the entity because the unlocked check tests only the
                // entity; a reader that sees the entity also finds the list.
                s_propertiesPerClass.put( pClass, result );

                s_classes.put( pClass, e );
            }
            catch ( Throwable t )
            {
                throw new Error( "problem when analyzing class: " + pClass, t );
            }
        }
    }

    private static DOFWProperty createDOFWProperty(
            Class pClass,
            String pPropertyName,
            Method pGetter,
            Method pSetter,
            String pColName,
            doproperty pDoProperty )
    {

        Boolean trimBoolean = null;
        // Any ENUMTrim value other than trim or notrim leaves null.
        if ( pDoProperty.trim() == ENUMTrim.trim )
            trimBoolean = true;
        else if ( pDoProperty.trim() == ENUMTrim.notrim )
            trimBoolean = false;

        DOFWProperty p = new DOFWProperty( pClass, pPropertyName, pGetter, pSetter, pColName,
                pDoProperty.key(), pDoProperty.boolean2int(), pDoProperty.boolean2StringX(), pDoProperty.date2long(),
                pDoProperty.date2longYYYYMMDD(), pDoProperty.localDate2longYYYYMMDD(), pDoProperty
                        .YYMMDDCenturyReference(), trimBoolean, pDoProperty.string2bytes64(), pDoProperty
                                .string2bytesHEX(), pDoProperty.uuid2string(), pDoProperty.autoIncrement(), pDoProperty
                                        .autoIncrementExcludeFromUpdate(), pDoProperty
                                                .onlyReadWithSingleReadOperations(), pDoProperty.date2longYYMMDD(),
                pDoProperty.localDate2longYYMMDD(), pDoProperty.boolean2StringJN(), pDoProperty.boolean2StringYN(),
                pDoProperty.boolean2StringDefault(), pDoProperty.dbNullValue(), pDoProperty.sequence() );

        return p;
    }

    /**
     * Capitalizes the name through ValueManager.toUpperCaseId on its first character, then tries
     * "get" and "is" as parameterless public methods. If neither exists, the "get" lookup's
     * NoSuchMethodException propagates unwrapped, because a throw inside a catch clause skips the
     * sibling catch. Other failures, such as an empty name, become an Error.
     */
    private static Method findGetter(
            Class pClass,
            String pPropertyName )
            throws Exception
    {
        try
        {
            pPropertyName = "" + ValueManager.toUpperCaseId( pPropertyName.substring( 0, 1 ) )
                    + pPropertyName.substring( 1 );
            String nameGet = "get" + pPropertyName;

            // A null parameter-type array means the method takes no parameters.
            Method m = pClass.getMethod( nameGet, (Class<?>[]) null );
            return m;
        }
        catch ( NoSuchMethodException | SecurityException nse )
        {
            try
            {
                String nameIs = "is" + pPropertyName;
                Method m = pClass.getMethod( nameIs, (Class<?>[]) null );
                return m;
            }
            catch ( NoSuchMethodException | SecurityException nse2 )
            {
                throw nse;
            }
            catch ( Throwable t2 )
            {
                throw new Error( "Problem when resolving the getter-method: " + pClass.getName() + ", "
                        + pPropertyName, t2 );
            }
        }
        catch ( Throwable t )
        {
            throw new Error( "Problem when resolving the getter-method: " + pClass.getName() + ", " + pPropertyName, t );
        }
    }

    /**
     * Swaps "get" or "is" for "set", so isActive gives setActive. It requires a public method
     * whose single parameter type equals the getter's return type exactly. Any failure, including
     * a getter without either prefix, is wrapped in an Error.
     */
    private static Method findSetter(
            Class pClass,
            Method pGetter )
    {
        String getterName = pGetter.getName();
        try
        {
            String setterName = null;
            if ( getterName.startsWith( "get" ) )
            {
                setterName = "set" + getterName.substring( 3 );
            }
            else if ( getterName.startsWith( "is" ) )
            {
                setterName = "set" + getterName.substring( 2 );
            }
            else
            {
                throw new Error( "Can not find setter for getter: " + getterName );
            }
            Method result = pClass.getMethod( setterName, pGetter.getReturnType() );
            return result;
        }
        catch ( Throwable t )
        {
            throw new Error( "Problem when resolving the setter-method: " + pClass.getName() + ", "
                    + pGetter.getName(), t );
        }
    }
}
