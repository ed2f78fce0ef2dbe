/*
 * Static helpers for dynamic data definitions. They turn definition XML into objects and back
 * through JAXB, and build a definition's attribute list from several sources: class properties,
 * property file keys, table columns, and explicit and virtual attributes. Root data comes either
 * from a "<class>_Creator" preview class or from a DynDataReader. XML, JSON and property files are
 * read and written through the shared readFile/writeFile pair, which switches on
 * ENUMFileReadingType. Each file kind takes its file-system root from the DynDataReaderContext and
 * its stream store prefix from a fixed "ccsjrxml/..." path.
 */
package org.daltenia.ccee.dyndata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.bridges.ClassLoaderBridge;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.db.jdbc.JDBCColumnInfo;
import org.daltenia.ccee.db.jdbc.JDBCUtils;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.dyndata.meta.DynDataDefinitionAttribute;
import org.daltenia.ccee.dyndata.meta.ENUMFileReadingType;
import org.daltenia.ccee.dyndata.meta.ENUMPropertyFileReadingType;
import org.daltenia.ccee.dyndata.meta.IDynDataConstants;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.jsfserver.streamstore.IStreamStore;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.jsfserver.util.BeanIntrospector;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Implementing the constant interfaces makes log levels such as LL_INF and other shared constants
 * usable without qualification.
 */
public class DynDataUtil implements ICCEEConstants, IDynDataConstants
{
    /**
     * Pairs a reading type with a path. This is the unit returned by the file listing methods, and
     * it round-trips through the "TYPE:path" id string.
     */
    public static class FilePathInfo implements Comparable<FilePathInfo>
    {
        ENUMFileReadingType i_readingType;

        String              i_filePath;

        public FilePathInfo(ENUMFileReadingType readingType, String filePath)
        {
            i_readingType = readingType;
            i_filePath = filePath;
        }

        /**
         * Splits at the first colon only, so the path part may itself hold colons: "FILE:a:b"
         * gives FILE and "a:b". A null id gives null. An unknown type name makes valueOf throw
         * IllegalArgumentException.
         */
        public static FilePathInfo fromIdString(String ids)
        {
            if (ids == null)
                return null;
            int index = ids.indexOf(":");
            ENUMFileReadingType rt = ENUMFileReadingType.valueOf(ids.substring(0, index));
            String fp = ids.substring(index + 1);
            return new FilePathInfo(rt, fp);
        }

        public ENUMFileReadingType getReadingType()
        {
            return i_readingType;
        }

        public String getFilePath()
        {
            return i_filePath;
        }

        /**
         * Entries of different types sort by type name in reverse, so STREAMSTORE comes before
         * RESOURCE and RESOURCE before FILE. Entries of the same type sort by path, ascending.
         */
        public int compareTo(FilePathInfo o)
        {
            if (i_readingType != o.i_readingType)
                return -1 * i_readingType.toString().compareTo(o.i_readingType.toString());
            return i_filePath.toString().compareTo(o.i_filePath.toString());
        }

        /**
         * Produces the form that fromIdString parses back, e.g. STREAMSTORE with "x.xml" gives
         * "STREAMSTORE:x.xml".
         */
        public String toIdString()
        {
            return i_readingType.toString() + ":" + i_filePath;
        }
    }

    public static DynDataDefinition parseDynDataDefinitionXml(String xml)
    {
        return JAXBUtil.unmarshalSimpleObject(xml, DynDataDefinition.class);
    }

    public static String marshalDynDataDefinition(DynDataDefinition ddd)
    {
        return JAXBUtil.marshalSimpleObject(ddd);
    }

    /**
     * Searches only the direct children and returns the first one whose id matches, or null when
     * none does.
     */
    public static DynDataDefinition findChildDynDataDefinition(DynDataDefinition ddd, String childId)
    {
        for (DynDataDefinition childDdd : ddd.getChildren())
        {
            if (ValueManager.checkIfStringsAreEqual(childDdd.getId(), childId))
                return childDdd;

        }
        return null;
    }

    /**
     * Same as the three-argument form, with virtual attributes included.
     */
    public static List<DynDataAttribute> readAttributesOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd)
    {
        return readAttributesOfDynDataDefinition(ddrContext, ddd, true);
    }

    /**
     * Sources are read in a fixed order: class properties, property file keys, table columns,
     * explicit attributes, then virtual attributes. A name already taken by class properties,
     * property file keys or table columns is skipped by every later source, so the earlier source
     * decides its class name and key flag. The combined list is sorted by DynDataAttribute's
     * natural order before it is returned.
     */
    public static List<DynDataAttribute> readAttributesOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, boolean withVirtualAttributes)
    {
        // collect attributes and return
        List<DynDataAttribute> result = new ArrayList<DynDataAttribute>();
        // Holds the names taken so far. It is what makes earlier sources win over later ones.
        Set<String> allNames = new HashSet<String>();
        // from class properties
        if (ddd.getClassName() != null)
        {
            List<DynDataAttribute> propertyAttributes = readAllPropertiyAttributesOfClass(ddd.getClassName());
            for (DynDataAttribute att : propertyAttributes)
            {
                result.add(att);
                allNames.add(att.getName());
            }
        }
        // from property file
        if (ddd.getPropertyFilePath() != null)
        {
            // readPropertyFile returns null on any failure. In that case the property file simply
            // adds no attributes.
            ResourceBundle rb = readPropertyFile(ddd, ddrContext);
            if (rb != null)
            {
                Enumeration enumKeys = rb.getKeys();
                while (enumKeys.hasMoreElements())
                {
                    String key = (String) enumKeys.nextElement();
                    if (allNames.contains(key))
                        continue;
                    // Property file keys always become non-key attributes of type String, whatever
                    // their values look like.
                    DynDataAttribute dda = new DynDataAttribute();
                    dda.setClassName(String.class.getName());
                    dda.setKey(false);
                    dda.setName(key);
                    result.add(dda);
                    allNames.add(dda.getName());
                }
            }
        }
        // from table description
        if (ddd.getTableName() != null)
        {
            // Column lookup uses the definition's data context name, or the context's database
            // name when that is empty. Any Throwable here is swallowed, so a missing table or
            // connection only drops the column attributes.
            try
            {
                List<JDBCColumnInfo> cis = JDBCUtils.findColumnsOfTable(findDataContextName(ddrContext, ddd), ddd.getTableName());
                for (JDBCColumnInfo ci : cis)
                {
                    if (allNames.contains(ci.getName()))
                        continue;
                    DynDataAttribute dda = new DynDataAttribute();
                    dda.setClassName("");
                    dda.setName(ci.getName());
                    dda.setKey(false);
                    result.add(dda);
                    allNames.add(dda.getName());
                }
            }
            catch (Throwable e)
            {
            } // if table is not around than we don't care
        }
        // from explicitly defined attributes
        for (DynDataDefinitionAttribute att : ddd.getAttributes())
        {
            // Explicit attributes without a name are ignored. Those with a name take their class
            // name straight from the definition.
            if (att.getName() == null)
                continue;
            if (allNames.contains(att.getName()))
                continue;
            DynDataAttribute dda = new DynDataAttribute();
            dda.setName(att.getName());
            dda.setClassName(att.getClassName());
            result.add(dda);
        }
        // virtual attributes
        if (withVirtualAttributes)
        {
            // Virtual attributes are added last, so a class property, property key or column of
            // the same name hides them.
            for (DynDataDefinitionAttribute att : ddd.getVirtualAttributes())
            {
                if (att.getName() == null)
                    continue;
                if (allNames.contains(att.getName()))
                    continue;
                DynDataAttribute dda = new DynDataAttribute();
                dda.setName(att.getName());
                dda.setClassName(att.getClassName());
                result.add(dda);
            }
        }
        // sort and return
        Collections.sort(result);
        return result;
    }

    public static DynDataDefinition createDemoDDD()
    {
        // This resolves to "org/daltenia/ccee/dyndata/resources/demo.xml" on the class path.
        String path = DynDataUtil.class.getPackage().getName().replace(".", "/") + "/resources/demo.xml";
        // The demo definition is read as UTF-8 from the class path and parsed like any other
        // definition XML.
        String xml = new ClassloaderReader(true).readUTF8File(path, true);
        return parseDynDataDefinitionXml(xml);
    }

    /**
     * Collects names written as data.put(name, ...) in the script. The name is the text between
     * the 9-character "data.put(" and the next comma, with single quotes, double quotes and spaces
     * removed. For example, data.put('total', a+b) gives "total", and data.put( "x" ,1) gives "x".
     * Class names are left null. A null script gives an empty list.
     */
    public static List<DynDataDefinitionAttribute> readVirtualAttributesFromJavaScript(String script)
    {
        List<DynDataDefinitionAttribute> result = new ArrayList<DynDataDefinitionAttribute>();
        if (script != null)
        {
            int currentIndex = 0;
            while (true)
            {
                currentIndex = script.indexOf("data.put(", currentIndex);
                if (currentIndex < 0)
                    break;
                int nextIndex = script.indexOf(",", currentIndex + 9);
                // A match with no later comma adds no name, but scanning still goes on.
                if (nextIndex >= 0)
                {
                    String name = script.substring(currentIndex + 9, nextIndex);
                    name = name.replace("'", "");
                    name = name.replace("\"", "");
                    name = name.replace(" ", "");
                    result.add(new DynDataDefinitionAttribute(name, null));
                }
                // Moves past the current match so that the next indexOf finds a later occurrence
                // instead of the same one.
                currentIndex += "data.put(".length();
            }
        }
        return result;
    }

    public static DynDataMap readRootObject(DynDataReaderContext dddReaderContext, DynDataDefinition ddd)
    {
        // a preview data creator named after the root's class ("<class>_Creator") gives the data
        DynDataMap byCreator = readRootObjectByInterface(dddReaderContext, ddd);
        if (byCreator != null)
            return byCreator;
        // Reached only when no creator class could be loaded. The definition is then read by a new
        // DynDataReader using the given context.
        DynDataReader ddr = new DynDataReader(dddReaderContext);
        return ddr.createDynDataMap(ddd);
    }

    /**
     * Loads and initialises the root class through the current class loader. Returns true only if
     * the DOFW repository knows an entity for it. A missing class name, a class that fails to
     * load, or any other Throwable gives false.
     */
    public static boolean checkIfRootIsManagedByDOFW(DynDataDefinition ddd)
    {
        try
        {
            if (ddd.getClassName() == null)
                throw new Exception("Missing entity class name in root definition.");
            Class clazz = Class.forName(ddd.getClassName(), true, ClassLoaderBridge.findCurrentClassLoader());
            // no dofw entity
            if (DOFWRepository.getEntity(clazz) == null)
                return false;
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /**
     * A data expression is any string that starts with "#{" and ends with "}". For example,
     * "#{a.b}" and "#{}" qualify, while "#{" and "a.b" do not.
     */
    public static boolean checkIfDataExpression(String s)
    {
        if (s == null)
            return false;
        if (s.startsWith("#{") && s.endsWith("}"))
            return true;
        return false;
    }

    /**
     * Splits the body of a data expression at dots that lie outside nested "#{...}" parts. For
     * example, "#{order.#{item.key}.name}" gives "order", "#{item.key}" and "name". A string that
     * is not a data expression gives null.
     */
    public static String[] getKeysOfDataExpression(String s)
    {
        if (s == null)
            return null;
        if (!checkIfDataExpression(s))
            return null;
        // cut the beginning amd ending part
        s = s.substring(2, s.length() - 1);
        // seperate in parts, but take care of parts within parts...
        int expressionLevel = 0;
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < s.length(); i++)
        {
            char ci = s.charAt(i);
            char cip1 = ' ';
            // At the last character the look-ahead stays a space, so a trailing '#' is never taken
            // as the start of a nested expression.
            if (i < s.length() - 1)
                cip1 = s.charAt(i + 1);
            if (ci == '#' && cip1 == '{')
                expressionLevel++;
            else if (ci == '}')
                expressionLevel--;
            else if (ci == '.' && expressionLevel == 0)
            {
                indices.add(i);
            }
        }
        // A trailing dot adds no final empty part: "#{a.}" gives just "a". "#{}" gives one empty
        // string, and "#{.a}" gives "" and "a".
        if (!s.endsWith("."))
            indices.add(s.length());
        String[] result = new String[indices.size()];
        int currentIndex = 0;
        for (int i = 0; i < indices.size(); i++)
        {
            result[i] = s.substring(currentIndex, indices.get(i));
            currentIndex = indices.get(i) + 1;
        }
        return result;
    }

    /**
     * True only when the DOFW key properties of the class contain the exact property name. A null
     * class, a null name, or any Throwable from the repository lookup gives false.
     */
    public static boolean checkIfKey(Class clazz, String propertyName)
    {
        try
        {
            if (clazz == null)
                return false;
            if (propertyName == null)
                return false;
            List<DOFWProperty> kps = DOFWRepository.getKeyProperties(clazz);
            for (DOFWProperty kp : kps)
            {
                if (kp.getName().equals(propertyName))
                    return true;
            }
            return false;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    public static ResourceBundle readPropertyFile(DynDataDefinition ddd, DynDataReaderContext ddrContext)
    {
        // A null context is replaced by a default one, because its locale is needed for
        // language-specific lookups.
        if (ddrContext == null)
            ddrContext = new DynDataReaderContext();
        // no path - no property file
        if (ddd.getPropertyFilePath() == null)
            return null;
        // no reading type - no property file
        if (ddd.getPropertyFileReadingType() == null)
            return null;
        try
        {
            // combine the base property file with its language specific variant
            if (ddd.getPropertyFileReadingType() == null || ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.PROPERTYACCESSINTERFACE)
            {
                // The base file and its language variant are joined into one text. Properties
                // loading keeps the last value of a repeated key, so a key in the language file
                // overrides the base file's value.
                String contentString = readCombinedMultiLanguagePropertyFileByInterface(ddd, ddrContext);
                if (contentString == null)
                    throw new Exception("Property file is not available by property-access-interface: " + ddd.getPropertyFilePath());
                byte[] content = contentString.getBytes("UTF-8");
                Reader contentReader = new InputStreamReader(new ByteArrayInputStream(content), Charset.forName("UTF-8"));
                PropertyResourceBundle result = new PropertyResourceBundle(contentReader);
                return result;
            }
            if (ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.RESOURCE)
            {
                // take the first found property file...
                ResourceBundle result = ResourceBundle.getBundle(ddd.getPropertyFilePath(), ddrContext.getLocale(), ClassLoaderBridge.findCurrentClassLoader());
                return result;
            }
            if (ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.STREAMSTORE || ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.FILE)
            {
                // The read is done with errors enabled, so a missing file throws and ends in the
                // catch below instead of giving a null text to StringReader.
                String content = readPropertyFileTextOfDynDataDefinition(ddrContext, ddd, true);
                Reader contentReader = new StringReader(content);
                PropertyResourceBundle result = new PropertyResourceBundle(contentReader);
                return result;
            }
            throw new Error("Unknown property file reading type: " + ddd.getPropertyFileReadingType());
        }
        catch (Throwable t)
        {
            // Every failure, including an unknown reading type, is logged at info level and turns
            // into a null bundle, never an exception to the caller.
            AppLog.L.log(LL_INF, "Problem transferring property file content into dynamic data map: " + ddd.getId(), t);
            return null;
        }
    }

    /**
     * FILE writes below the context's property file root directory, and STREAMSTORE writes below
     * "ccsjrxml/propertyFiles/". For any other type, including null, it throws only when withError
     * is set; otherwise nothing happens.
     */
    public static void savePropertyFile(DynDataReaderContext ddrContext, DynDataDefinition ddd, String text, boolean withError)
    {
        if (ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.FILE)
        {
            writeFile(ENUMFileReadingType.FILE, ddd.getPropertyFilePath(), ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/", text);
        }
        else if (ddd.getPropertyFileReadingType() == ENUMPropertyFileReadingType.STREAMSTORE)
        {
            writeFile(ENUMFileReadingType.STREAMSTORE, ddd.getPropertyFilePath(), ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/", text);
        }
        else
        {
            if (withError)
                throw new Error("Cannost save file with reading type: " + ddd.getPropertyFileReadingType() + ", only FILE is supported");
        }

    }

    /**
     * The element's own values are copied into the map, and each sub-element becomes a nested map
     * stored under its name. A "list" element is different: its children become a list of maps
     * stored under the first child's name. For example, a list holding two item elements gives
     * "item" mapped to two maps. A "list" with no children adds nothing.
     */
    public static void transferSimpleXMLElementToMap(Map<String, Object> map, SimpleXMLElement sx)
    {
        map.putAll(sx.getValueMap());
        for (SimpleXMLElement subSx : sx.getSubElements())
        {
            String name = subSx.getName();
            if ("list".equals(name))
            {
                List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
                int counter = 0;
                for (SimpleXMLElement childSx : subSx.getSubElements())
                {
                    if (counter == 0)
                    {
                        String childName = childSx.getName();
                        map.put(childName, l);
                    }
                    Map<String, Object> childMap = new HashMap<String, Object>();
                    l.add(childMap);
                    transferSimpleXMLElementToMap(childMap, childSx);
                    counter++;
                }
            }
            else
            {
                Map<String, Object> subMap = new HashMap<String, Object>();
                map.put(name, subMap);
                transferSimpleXMLElementToMap(subMap, subSx);
            }
        }
    }

    /**
     * The reading type and path come from the definition, and the root directory from the context.
     * Failures give null when withError is false and are rethrown as Error when it is true.
     */
    public static String readJsonFileOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, boolean withError)
    {
        try
        {
            return readFile(ddd.getJsonFileReadingType(), ddd.getJsonFilePath(), ddrContext.getJsonFileRootDirectory(), "ccsjrxml/jsonFiles/");
        }
        catch (Throwable t)
        {
            if (!withError)
                return null;
            throw new Error("Could not read JSON file: " + ddd.getJsonFileReadingType() + ", " + ddd.getJsonFilePath(), t);
        }
    }

    /**
     * The type check sits outside the try, so an unsupported or null type throws an Error even
     * when withError is false. Because null is rejected there, the switch never sees a null value.
     */
    public static String readPropertyFileTextOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, boolean withError)
    {
        if (ddd.getPropertyFileReadingType() != ENUMPropertyFileReadingType.FILE && ddd.getPropertyFileReadingType() != ENUMPropertyFileReadingType.STREAMSTORE)
            throw new Error("Reading of text of property file is only supported with types: FILE, STREAMSTORE");
        try
        {
            switch (ddd.getPropertyFileReadingType())
            {
            case STREAMSTORE:
                // STREAMSTORE returns here. FILE leaves the switch and reaches the file read
                // below.
                return readFile(ENUMFileReadingType.STREAMSTORE, ddd.getPropertyFilePath(), ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/");
            default:
            }
            return readFile(ENUMFileReadingType.FILE, ddd.getPropertyFilePath(), ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/");
        }
        catch (Throwable t)
        {
            if (!withError)
                return null;
            throw new Error("Could not read Property file: " + ddd.getPropertyFileReadingType() + ", " + ddd.getPropertyFilePath(), t);
        }
    }

    /**
     * Follows the same null-or-Error rule as the JSON reader, using the XML path, the XML reading
     * type and the XML root directory.
     */
    public static String readXmlFileOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, boolean withError)
    {
        try
        {
            return readFile(ddd.getXmlFileReadingType(), ddd.getXmlFilePath(), ddrContext.getXmlFileRootDirectory(), "ccsjrxml/xmlFiles/");
        }
        catch (Throwable t)
        {
            if (!withError)
                return null;
            throw new Error("Could not read XML file: " + ddd.getXmlFileReadingType() + ", " + ddd.getXmlFilePath(), t);
        }
    }

    /**
     * A RESOURCE reading type makes writeFile throw. This is handled like any write failure:
     * ignored without withError, rethrown as Error with it.
     */
    public static void saveXmlFileOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, String xml, boolean withError)
    {
        try
        {
            writeFile(ddd.getXmlFileReadingType(), ddd.getXmlFilePath(), ddrContext.getXmlFileRootDirectory(), "ccsjrxml/xmlFiles/", xml);
            return;
        }
        catch (Throwable t)
        {
            if (!withError)
                return;
            throw new Error("Could not write XML file: " + ddd.getXmlFileReadingType() + ", " + ddd.getXmlFilePath(), t);
        }
    }

    /**
     * Same pattern as the XML save, using the JSON path, the JSON reading type and the JSON root
     * directory.
     */
    public static void saveJsonFileOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, String json, boolean withError)
    {
        try
        {
            writeFile(ddd.getJsonFileReadingType(), ddd.getJsonFilePath(), ddrContext.getJsonFileRootDirectory(), "ccsjrxml/jsonFiles/", json);
            return;
        }
        catch (Throwable t)
        {
            if (!withError)
                return;
            throw new Error("Could not write JSON file: " + ddd.getJsonFileReadingType() + ", " + ddd.getJsonFilePath(), t);
        }
    }

    /**
     * As with reading, the type check is outside the try, so an unsupported or null type always
     * throws, whatever withError says. STREAMSTORE returns inside the switch; FILE falls through
     * to the file write.
     */
    public static void savePropertyFileOfDynDataDefinition(DynDataReaderContext ddrContext, DynDataDefinition ddd, String text, boolean withError)
    {
        if (ddd.getPropertyFileReadingType() != ENUMPropertyFileReadingType.FILE && ddd.getPropertyFileReadingType() != ENUMPropertyFileReadingType.STREAMSTORE)
            throw new Error("Reading of text of property file is only supported with types: FILE, STREAMSTORE");
        try
        {
            switch (ddd.getPropertyFileReadingType())
            {
            case STREAMSTORE:
                writeFile(ENUMFileReadingType.STREAMSTORE, ddd.getPropertyFilePath(), ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/", text);
                return;
            }
            writeFile(ENUMFileReadingType.FILE, ddd.getPropertyFilePath(), ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/", text);
            return;
        }
        catch (Throwable t)
        {
            if (!withError)
                return;
            throw new Error("Could not write Property file: " + ddd.getPropertyFileReadingType() + ", " + ddd.getPropertyFilePath(), t);
        }
    }

    /**
     * Lists the XML files found in the context's XML root directory together with those in the XML
     * stream store area.
     */
    public static List<FilePathInfo> readAvailableXMLFiles(DynDataReaderContext ddrContext)
    {
        return readAvailableFiles(ddrContext.getXmlFileRootDirectory(), "ccsjrxml/xmlFiles/");
    }

    public static List<FilePathInfo> readAvailableJSONFiles(DynDataReaderContext ddrContext)
    {
        return readAvailableFiles(ddrContext.getJsonFileRootDirectory(), "ccsjrxml/jsonFiles/");
    }

    public static List<FilePathInfo> readAvailablePropertyFiles(DynDataReaderContext ddrContext)
    {
        return readAvailableFiles(ddrContext.getPropertyFileRootDirectory(), "ccsjrxml/propertyFiles/");
    }

    // private methods
    //
    private static DynDataMap readRootObjectByInterface(DynDataReaderContext dddReaderContext, DynDataDefinition ddd)
    {
        // Loads a class named after the root class with "_Creator" appended, e.g. "com.x.Order"
        // becomes "com.x.Order_Creator". Returns null when that class cannot be loaded, which is
        // the case where readRootObject falls back to the reader.
        try
        {
            Object rootBean = null;
            String className = ddd.getClassName() + "_Creator";
            // create the preview object creator
            Class clazz = null;
            try
            {
                clazz = Class.forName(className, true, ClassLoaderBridge.findCurrentClassLoader());
            }
            catch (Throwable tt)
            {
                return null;
            }
            // The creator is built with its no-argument constructor. Failures from here on
            // (instantiation, the cast, createObject or conversion) are rethrown as Error, not
            // turned into null.
            ICreatePreviewTestObject cpto = (ICreatePreviewTestObject) clazz.newInstance();
            rootBean = cpto.createObject();
            // transfer the result
            if (rootBean instanceof DynDataMap)
            {
                return (DynDataMap) rootBean;
            }
            else
            {
                if (rootBean instanceof Map)
                    return new DynDataReader(dddReaderContext).createDynDataMapFromMap(ddd, (Map) rootBean);
                else
                {
                    Map<String, Object> map = PojoManager.transferPojoIntoMap(rootBean);
                    return new DynDataReader(dddReaderContext).createDynDataMap(ddd, map);
                }
            }
        }
        catch (Throwable t)
        {
            throw new Error("Problem creating preview root object by query: " + ddd.getDofwQuery(), t);
        }
    }

    // private and helper methods
    //
    static String readFile(ENUMFileReadingType readingType, String filePath, String fileRootDirectory, String streamStoreRootPath)
    {
        // RESOURCE reads the path unchanged from the class path. STREAMSTORE appends the path to
        // the stream store prefix, and FILE appends it to the root directory; each joined name is
        // encoded into a valid name before the UTF-8 read. A null or unrecognised type throws an
        // Error.
        String result = null;
        if (readingType == ENUMFileReadingType.RESOURCE)
        {
            result = new ClassloaderReader(true).readUTF8File(filePath, true);

        }
        else if (readingType == ENUMFileReadingType.STREAMSTORE)
        {
            String fileName = streamStoreRootPath + "/" + filePath;
            fileName = ValueManager.encodeIntoValidStreamStorePath(fileName, false);
            result = StreamStore.getInstance().readUTF8(fileName, true);
        }
        else if (readingType == ENUMFileReadingType.FILE)
        {
            String fileName = fileRootDirectory + "/" + filePath;
            fileName = ValueManager.encodeIntoValidFileName(fileName, false);
            result = FileManager.readUTF8File(fileName, true);
        }
        else
            throw new Error("Unknown reading type: " + readingType);
        return result;
    }

    /**
     * Mirrors readFile's path building. RESOURCE is read-only and always throws. FILE creates any
     * missing parent directories before writing.
     */
    private static void writeFile(ENUMFileReadingType readingType, String filePath, String fileRootDirectory, String streamStoreRootPath, String text)
    {
        if (readingType == ENUMFileReadingType.RESOURCE)
        {
            throw new Error("Writing not supported for readingType: " + readingType);
        }
        else if (readingType == ENUMFileReadingType.STREAMSTORE)
        {
            String fileName = streamStoreRootPath + "/" + filePath;
            fileName = ValueManager.encodeIntoValidStreamStorePath(fileName, false);
            StreamStore.getInstance().writeUTF8(fileName, text, true);
        }
        else if (readingType == ENUMFileReadingType.FILE)
        {
            String fileName = fileRootDirectory + "/" + filePath;
            fileName = ValueManager.encodeIntoValidFileName(fileName, false);
            FileManager.ensureDirectoryForFileExists(fileName);
            FileManager.writeUTF8File(fileName, text, true);
        }
        else
            throw new Error("Unknown reading type: " + readingType);
    }

    /**
     * The class is loaded without being initialised. Only properties whose getter returns a simple
     * data type become attributes, with their key flag taken from the DOFW key properties. On a
     * failure the error is logged, and whatever was collected before it is returned.
     */
    private static List<DynDataAttribute> readAllPropertiyAttributesOfClass(String className)
    {
        List<DynDataAttribute> result = new ArrayList<DynDataAttribute>();
        try
        {
            Class clazz = Class.forName(className, false, ClassLoaderBridge.findCurrentClassLoader());
            List<BeanIntrospector.PropertyIntrospectionInfo> piis = BeanIntrospector.readPropertiesAsList(clazz);
            for (BeanIntrospector.PropertyIntrospectionInfo pii : piis)
            {
                if (ValueManager.checkIfSimpleDataType(pii.getGetter().getReturnType()))
                {
                    DynDataAttribute dda = new DynDataAttribute();
                    dda.setName(pii.getPropertyName());
                    dda.setClassName(pii.getGetter().getReturnType().getName());
                    dda.setKey(checkIfKey(clazz, pii.getPropertyName()));
                    result.add(dda);
                }
            }
        }
        catch (Throwable t)
        {
            AppLog.L.log(ICCEEConstants.LL_ERR, "Could not resolve properties of class: " + className);
        }
        return result;
    }

    /**
     * Reads the base file and then "<path>_<language>", e.g. "labels" becomes "labels_de" for a
     * German locale. The two texts are joined by a newline, base first. Returns null when both are
     * missing or empty.
     */
    private static String readCombinedMultiLanguagePropertyFileByInterface(DynDataDefinition ddd, DynDataReaderContext ddrContext)
    {
        StringBuffer sb = new StringBuffer();
        String contentString = PropertyAccess.instance().readPropertyFile(ddd.getPropertyFilePath());
        if (contentString != null && contentString.length() > 0)
            sb.append(contentString);
        String idWithLocale = ddd.getPropertyFilePath() + "_" + ddrContext.getLocale().getLanguage();
        String contentString_0 = PropertyAccess.instance().readPropertyFile(idWithLocale);
        if (contentString_0 != null && contentString_0.length() > 0)
        {
            if (sb.length() > 0)
                sb.append("\n");
            sb.append(contentString_0);
        }
        if (sb.length() == 0)
            return null;
        return sb.toString();
    }

    /**
     * File-system entries hold only the file name, not the directory. Stream store entries hold
     * the paths reported by the store. Both are merged and sorted, so stream store entries come
     * first.
     */
    private static List<FilePathInfo> readAvailableFiles(String filePath, String streamStorePath)
    {
        List<FilePathInfo> result = new ArrayList<FilePathInfo>();
        List<File> files = FileManager.getFilesOfDirectory(filePath);
        for (File file : files)
        {
            result.add(new FilePathInfo(ENUMFileReadingType.FILE, file.getName()));
        }
        IStreamStore streamStore = StreamStore.getInstance();
        List<String> paths = streamStore.getContainedStreams(streamStorePath, true);
        for (String path : paths)
        {
            result.add(new FilePathInfo(ENUMFileReadingType.STREAMSTORE, path));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * The definition's own data context name wins when it is not empty. Otherwise the context's
     * database context name is used.
     */
    public static String findDataContextName(DynDataReaderContext ddrContext, DynDataDefinition ddd)
    {
        if (ValueManager.isEmpty(ddd.getDataContextName()))
            return ddrContext.getDbContextName();
        else
            return ddd.getDataContextName();
    }
}
