/*
 * Builds a tree of DynDataMap nodes that follows a tree of DynDataDefinition nodes, filling each
 * node from XML files, JSON files, DOFW queries, JDBC queries, property files and inline
 * JavaScript, in that fixed order. Each source runs as one pass over the map tree that is already
 * built; it starts at the root and descends into child maps whose definition id matches a child
 * definition. The file, query and property passes skip any child id that already holds a value, so
 * an earlier source wins over a later one for the same id. Query parameters written as
 * ${id.property|default} are resolved against the parent chain of the map being filled or against
 * the context globals. All passes share one script engine and one reader context.
 */
package org.daltenia.ccee.dyndata;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.db.dofw.util.DOFWUtils;
import org.daltenia.ccee.db.jdbc.JDBCSql;
import org.daltenia.ccee.db.jdbc.JDBCUtils;
import org.daltenia.ccee.db.util.QueryUtils;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.dyndata.meta.IDynDataConstants;
import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.jsfserver.managedbean.HotDeployManager;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * The constants interfaces are implemented only so their constants can be used without a prefix.
 */
public class DynDataReader implements ICCEEConstants, IDynDataConstants {

    /**
     * Every script run by processJavaScript defines a global function in this single engine, so
     * function definitions from earlier calls on the same reader stay defined.
     */
    ScriptEngine            m_jsEngine;
    /**
     * Gives the context used for data context names, globals and file root directories; the second
     * constructor replaces this default.
     */
    DynDataReaderContext    m_ddrContext = new DynDataReaderContext();

    public DynDataReader() {
        // getEngineByName returns null when no engine with this name is registered; the JavaScript
        // pass then ends in the Error thrown by processJavaScript.
        m_jsEngine = new ScriptEngineManager().getEngineByName("nashorn");
    }

    public DynDataReader(DynDataReaderContext ddrContext) {
        // this() runs first so that the script engine exists before the supplied context replaces
        // the default one.
        this();
        m_ddrContext = ddrContext;
    }

    /**
     * creates a DynDataMap for the given data definition
     */
    public DynDataMap createDynDataMap(DynDataDefinition realDdd) {
        // Sets a default id on the caller's own definition, so the lookup after the passes always
        // has a key.
        if (realDdd.getId() == null) {
            realDdd.setId("CCTOP");
        }
        // we transfer data definitionas into a root structure
        DynDataDefinition ddd = new DynDataDefinition();
        // Every pass only fills the children of the definition it is given, so the real definition
        // is placed under a synthetic root; that way its own XML, JSON, query or property source
        // is read too.
        ddd.setId("DDEXTRAROOT");
        ddd.getChildren().add(realDdd);
        DynDataMap extaRoot = new DynDataMap(m_ddrContext, ddd.getId(), null);

        // now we process the data
        processXMLFilesWithDrillDown(ddd, extaRoot);
        processJSONFilesWithDrillDown(ddd, extaRoot);
        processDOFWQueryWithDrillDown(ddd, extaRoot);
        processJDBCQueryWithDrillDown(ddd, extaRoot);
        processPropertyFilesWithDrillDown(ddd, extaRoot);
        processJavaScriptWithDrillDown(ddd, extaRoot);
        processDataTypesWithDrillDown(ddd, extaRoot);
        
        // the processing might have created the target data DD - if not, then the property files might
        // have created the target data - otherwise we need to create the direct target data map ourselves
        DynDataMap result = extaRoot.getObjectMap(realDdd.getId());
        if (result == null)
            result = new DynDataMap(m_ddrContext, realDdd.getId(), null);
        // Detaching from the synthetic root stops the parent walk in resolveExpression at the
        // result, so later lookups never reach the synthetic root.
        result.setParent(null);
        return result;
    }

    /**
     * Unlike the single-argument form, ddd is the root itself and is not wrapped, so only its
     * children are loaded from their sources. The bean's properties become the root's own entries.
     * With a null ddd the root is named "ROOT" and holds only the bean properties.
     */
    public DynDataMap createDynDataMap(DynDataDefinition ddd, Object rootBean) {
        String id = "ROOT";
        if (ddd != null)
            id = ddd.getId();
        DynDataMap result = new DynDataMap(m_ddrContext, id, null);
        result.putAll(PojoManager.transferPojoIntoMap(rootBean));
        if (ddd != null) {
            processXMLFilesWithDrillDown(ddd, result);
            processJSONFilesWithDrillDown(ddd, result);
            processDOFWQueryWithDrillDown(ddd, result);
            processJDBCQueryWithDrillDown(ddd, result);
            processPropertyFilesWithDrillDown(ddd, result);
            processJavaScriptWithDrillDown(ddd, result);
            processDataTypesWithDrillDown(ddd, result);
        }
        return result;
    }

    public DynDataMap createDynDataMapFromMap(Map<String, Object> map) {
        return createDynDataMapFromMap(null, map);
    }

    /**
     * Same as the bean variant, but the root's entries come from a plain map using the conversion
     * rules of fillDynDataMapWithMap.
     */
    public DynDataMap createDynDataMapFromMap(DynDataDefinition ddd, Map<String, Object> map) {
        String id = "ROOT";
        if (ddd != null)
            id = ddd.getId();
        DynDataMap result = new DynDataMap(m_ddrContext, id, null);
        fillDynDataMapWithMap(result, map);
        if (ddd != null) {
            processXMLFilesWithDrillDown(ddd, result);
            processJSONFilesWithDrillDown(ddd, result);
            processDOFWQueryWithDrillDown(ddd, result);
            processJDBCQueryWithDrillDown(ddd, result);
            processPropertyFilesWithDrillDown(ddd, result);
            processJavaScriptWithDrillDown(ddd, result);
            processDataTypesWithDrillDown(ddd, result);
        }
        return result;
    }

    /**
     * Merges the map into an existing tree without running any source pass.
     */
    public void addMapIntoDynDataMap(DynDataMap ddMap, Map<String, Object> map) {
        fillDynDataMapWithMap(ddMap, map);
    }

    @SuppressWarnings("unchecked")
    private void fillDynDataMapWithMap(DynDataMap result, Map<String, Object> map) {
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if ("data".equals(key)) {
                // this is reserved field
                continue;
            }
            if (value == null) {
                // this does not give any meaning in the DDM
                continue;
            }
            if (ValueManager.checkIfSimpleDataType(value.getClass())) {
                result.put(key, value);
                continue;
            }
            if (value instanceof Map) {
                // An existing child map under the same key is merged into and not replaced.
                DynDataMap objMap = result.getObjectMap(key);
                if (objMap == null) {
                    // The key becomes the child's definition id, so the drill-down passes can
                    // match this child to a child definition with the same id.
                    objMap = new DynDataMap(m_ddrContext, key, result);
                    result.put(key, objMap);
                }
                fillDynDataMapWithMap(objMap, (Map<String, Object>) value);
                continue;
            }
            if (value instanceof List<?>) {
                List<Object> valueList = (List<Object>) value;
                // An existing list is appended to, so merging the same data twice gives duplicate
                // entries.
                List<DynDataMap> dddList = result.getObjectMapList(key);
                if (dddList == null) {
                    dddList = new ArrayList<DynDataMap>();
                    result.put(key, dddList);
                }
                for (Object item : valueList) {
                    // List items that are not maps have no place in the tree and are dropped.
                    if (!(item instanceof Map<?, ?>))
                        continue;
                    Map<String, Object> itemMap = (Map<String, Object>) item;
                    DynDataMap itemDDMap = new DynDataMap(m_ddrContext, key, result);
                    dddList.add(itemDDMap);
                    fillDynDataMapWithMap(itemDDMap, itemMap);
                }
                continue;
            }
            // Reached only for values that are neither simple, map nor list; such a value under
            // any other key is dropped.
            if ("object".equals(key)) {
                result.putAll(PojoManager.transferPojoIntoMap(value));
            }
        }
    }

    /**
     * Reads the child definition's DOFW query and attaches the result to parentMap under the child
     * id: a list of maps for a list definition, or a single map. When the list is empty or the
     * single object is not found, nothing is put, so the key stays absent. Each new map gets
     * parentMap as its parent, so queries further down can refer to it in ${...} expressions. The
     * callers in this reader pass false for withOwnDrillDown, because the drill-down walker visits
     * the new maps itself.
     */
    private void addDataFromChildrenByFollowingDOFWQuery(DynDataMap parentMap, DynDataDefinition childDdd, boolean withOwnDrillDown) {
        if (childDdd.getDofwQuery() == null || childDdd.getDofwQuery().length() == 0)
            return;

        if (childDdd.getIsList()) {
            List<?> childInstances = readChildrenDOFW(parentMap, childDdd);
            if (childInstances.size() > 0) {
                List<DynDataMap> childrenDataMap = new ArrayList<DynDataMap>();
                parentMap.put(childDdd.getId(), childrenDataMap);
                for (Object childInstance : childInstances) {
                    DynDataMap childMap = new DynDataMap(m_ddrContext, childDdd.getId(), parentMap);
                    childMap.putAll(PojoManager.transferPojoIntoMap(childInstance));
                    childrenDataMap.add(childMap);
                    if (withOwnDrillDown) {
                        for (DynDataDefinition subDdd : childDdd.getChildren())
                            addDataFromChildrenByFollowingDOFWQuery(childMap, subDdd, withOwnDrillDown);
                    }
                }
            }
        } else {
            Object childInstance = readChildDOFW(parentMap, childDdd);
            if (childInstance != null) {
                DynDataMap childMap = new DynDataMap(m_ddrContext, childDdd.getId(), parentMap);
                parentMap.put(childDdd.getId(), childMap);
                childMap.putAll(PojoManager.transferPojoIntoMap(childInstance));
                if (withOwnDrillDown) {
                    for (DynDataDefinition subDdd : childDdd.getChildren())
                        addDataFromChildrenByFollowingDOFWQuery(childMap, subDdd, withOwnDrillDown);
                }
            }
        }
    }

    /**
     * JDBC counterpart of the DOFW method above: rows come back as maps and are copied straight
     * into the child maps, with the same rules for empty results, parents and recursion.
     */
    private void addDataFromChildrenByFollowingJDBCQuery(DynDataMap parentMap, DynDataDefinition childDdd, boolean withOwnDrillDown) {
        if (childDdd.getTableQuery() == null || childDdd.getTableQuery().length() == 0)
            return;

        if (childDdd.getIsList()) {
            List<Map<String, Object>> childInstances = readChildrenJDBC(parentMap, childDdd);
            if (childInstances.size() > 0) {
                List<DynDataMap> childrenDataMap = new ArrayList<DynDataMap>();
                parentMap.put(childDdd.getId(), childrenDataMap);
                for (Map<String, Object> childInstance : childInstances) {
                    DynDataMap childMap = new DynDataMap(m_ddrContext, childDdd.getId(), parentMap);
                    childMap.putAll(childInstance);
                    childrenDataMap.add(childMap);
                    if (withOwnDrillDown) {
                        for (DynDataDefinition subDdd : childDdd.getChildren())
                            addDataFromChildrenByFollowingJDBCQuery(childMap, subDdd, withOwnDrillDown);
                    }
                }
            }
        } else {
            Map<String, Object> childInstance = readChildJDBC(parentMap, childDdd);
            if (childInstance != null) {
                DynDataMap childMap = new DynDataMap(m_ddrContext, childDdd.getId(), parentMap);
                parentMap.put(childDdd.getId(), childMap);
                childMap.putAll(childInstance);
                if (withOwnDrillDown) {
                    for (DynDataDefinition subDdd : childDdd.getChildren())
                        addDataFromChildrenByFollowingJDBCQuery(childMap, subDdd, withOwnDrillDown);
                }
            }
        }
    }

    /**
     * One step applied to a single pairing of a definition node and a map node during a drill-down
     * pass.
     */
    interface IFunctionOnDataMap {
        public void execute(DynDataDefinition ddd, DynDataMap ddm);
    }

    /**
     * Walks the map tree in pre-order: the function runs on this node first, so children it
     * creates are visited in the same pass. Children are found both as direct DynDataMap values
     * and inside lists. A child map whose definition id matches no child of ddd is skipped
     * together with its whole subtree.
     */
    private void executeFunctionOnDataMapWithDrillDown(IFunctionOnDataMap function, DynDataDefinition ddd, DynDataMap ddm) {
        function.execute(ddd, ddm);

        for (String key : ddm.keySet()) {
            // "data" is the reserved key that fillDynDataMapWithMap also skips.
            if ("data".equals(key))
                continue;
            Object value = ddm.get(key);
            if (value == null)
                continue;
            if (value instanceof DynDataMap) {
                DynDataMap childDdm = (DynDataMap) value;
                DynDataDefinition childDdd = findChildDynDataDefinition(ddd, childDdm.getDataDefinitionId());
                if (childDdd != null) {
                    executeFunctionOnDataMapWithDrillDown(function, childDdd, childDdm);
                }
                continue;
            }
            if (value instanceof List<?>) {
                for (Object item : (List<?>) value) {
                    if (item instanceof DynDataMap) {
                        DynDataMap childDdm = (DynDataMap) item;
                        DynDataDefinition childDdd = findChildDynDataDefinition(ddd, childDdm.getDataDefinitionId());
                        if (childDdd != null) {
                            executeFunctionOnDataMapWithDrillDown(function, childDdd, childDdm);
                        }
                    }
                }
                continue;
            }
        }
    }

    /**
     * Returns the first direct child with the given id, or null when ddd is null or nothing
     * matches; deeper levels are not searched.
     */
    private DynDataDefinition findChildDynDataDefinition(DynDataDefinition ddd, String dataDefinitionId) {
        if (ddd == null)
            return null;
        for (DynDataDefinition childDdd : ddd.getChildren()) {
            if (ValueManager.checkIfStringsAreEqual(dataDefinitionId, childDdd.getId()))
                return childDdd;
        }
        return null;
    }

    private void processJavaScriptWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) { 
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processJavaScript(childDdd, childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }
    
    /**
     * Wraps the definition's script body in a function named after the definition id and calls it
     * with the map as its one argument, data. Example: id "order" and script "data.put('x',1);"
     * give the function order_update(data) around that body. The id must therefore form a valid
     * JavaScript identifier. The function is defined again on every call, so the current script
     * replaces an earlier one with the same id.
     */
    private void processJavaScript(DynDataDefinition childDdd, DynDataMap childMap) {
        String fullScript = null;
        try {
            if (childDdd.getScript() == null)
                return;

            String methodName = childDdd.getId() + "_update";

            fullScript = "function " + methodName + "(data)\n{\n" + childDdd.getScript() + "}\n";

            m_jsEngine.eval(fullScript);
            ((Invocable) m_jsEngine).invokeFunction(methodName, childMap);
        } catch (Throwable t) {
            // Any failure, including one raised inside the script, ends the whole build with an
            // Error that carries the full generated script.
            throw new Error("Error processing JS: " + fullScript, t);
        }
    }

    /**
     * Builds the query parameters, resolves ${...} expressions against the tree, then runs the
     * DOFW list query with the definition's sort order on the class loaded through the hot-deploy
     * class loader.
     */
    private List<?> readChildrenDOFW(DynDataMap rootMap, DynDataDefinition childDdd) {
        try {
            Object[] queryParams = transferQueryStringIntoDOFWQueryObjects(childDdd);
            // resolve all parameters that need resolution from data definitions
            int resNofNulls = replaceExpressionsInQueryParams(rootMap, queryParams);
            // A parameter that resolves to null means the referenced value is not in the tree; the
            // query is skipped and an empty list is returned, so the caller attaches nothing.
            if (resNofNulls > 0)
                return new ArrayList<Object>();
            Object[] sortParams = DOFWUtils.transferSortStringIntoDOFWQueryObjects(childDdd.getDofwSort());
            Class clazz = Class.forName(childDdd.getClassName(), true, HotDeployManager.currentClassLoader());
            List<?> result = DOFWSql.query(findDataContextName(childDdd), clazz, queryParams, sortParams);
            return result;
        } catch (Throwable t) {
            throw new Error("Could not read children: " + childDdd.getId(), t);
        }
    }

    /**
     * JDBC list read on the definition's table with its sort order; an unresolved parameter gives
     * an empty list without querying, and any failure becomes an Error naming the child id.
     */
    private List<Map<String, Object>> readChildrenJDBC(DynDataMap rootMap, DynDataDefinition childDdd) {
        try {
            Object[] queryParams = transferQueryStringIntoJDBCQueryObjects(findDataContextName(childDdd), childDdd);
            // resolve all parameters that need resolution from data definitions
            int resNofNulls = replaceExpressionsInQueryParams(rootMap, queryParams);
            if (resNofNulls > 0)
                return new ArrayList<Map<String, Object>>();
            Object[] sortParams = JDBCUtils.transferSortStringIntoJDBCQueryObjects(childDdd.getTableSort());
            List<Map<String, Object>> result = JDBCSql
                    .query(findDataContextName(childDdd), childDdd.getTableName(), queryParams, sortParams);
            return result;
        } catch (Throwable t) {
            throw new Error("Could not read children: " + childDdd.getId(), t);
        }
    }

    private String findDataContextName(DynDataDefinition ddd) {
        return DynDataUtil.findDataContextName(m_ddrContext, ddd);
    }

    private Map<String, Object> readChildJDBC(DynDataMap rootMap, DynDataDefinition childDdd) {
        try {
            Object[] queryParams = transferQueryStringIntoJDBCQueryObjects(findDataContextName(childDdd), childDdd);
            // resolve all parameters that need resolution from data definitions
            int resNofNulls = replaceExpressionsInQueryParams(rootMap, queryParams);
            if (resNofNulls > 0)
                return null;
            // Single-row read without a sort order; an unresolved parameter gives null, which the
            // caller treats as "no child".
            Map<String, Object> result = JDBCSql.queryOne(findDataContextName(childDdd), childDdd.getTableName(), queryParams, null);
            return result;
        } catch (Throwable t) {
            throw new Error("Could not read child: " + childDdd.getId(), t);
        }
    }

    /**
     * Single-object DOFW read, following the same resolve-then-query steps as readChildrenDOFW.
     */
    private Object readChildDOFW(DynDataMap rootMap, DynDataDefinition childDdd) {
        try {
            Object[] queryParams = transferQueryStringIntoDOFWQueryObjects(childDdd);
            // resolve all parameters that need resolution from data definitions
            int resNofNulls = replaceExpressionsInQueryParams(rootMap, queryParams);
            if (resNofNulls > 0)
                return null;
            Class clazz = Class.forName(childDdd.getClassName(), true, HotDeployManager.currentClassLoader());
            Object result = DOFWSql.queryOne(findDataContextName(childDdd), clazz, queryParams);
            return result;
        } catch (Throwable t) {
            throw new Error("Could not read child: " + childDdd.getId(), t);
        }
    }

    static Object[] transferQueryStringIntoJDBCQueryObjects(String contextName, String tableName, String query) {
        return JDBCUtils.transferQueryStringIntoJDBCQueryObjects(contextName, tableName, query);
    }

    /**
     * Without a table query, no parameters are produced.
     */
    static Object[] transferQueryStringIntoJDBCQueryObjects(String contextName, DynDataDefinition ddd) {
        if (ddd.getTableQuery() != null)
            return transferQueryStringIntoJDBCQueryObjects(contextName, ddd.getTableName(), ddd.getTableQuery());
        else
            return new Object[0];
    }

    static Object[] transferQueryStringIntoDOFWQueryObjects(String className, String query) {
        return DOFWUtils.transferQueryStringIntoDOFWQueryObjects(className, query);
    }

    /**
     * Without a DOFW query, no parameters are produced.
     */
    static Object[] transferQueryStringIntoDOFWQueryObjects(DynDataDefinition ddd) {
        if (ddd.getDofwQuery() != null)
            return transferQueryStringIntoDOFWQueryObjects(ddd.getClassName(), ddd.getDofwQuery());
        else
            return new Object[0];
    }

    /**
     * Replaces, in place, each String element written as ${...} with its resolved value and counts
     * the ones that resolved to null; other elements are left untouched. The separate counter is
     * needed because the for-each loop gives no index. Example: ["${order.id}", "abc"] with no id
     * in the order map becomes [null, "abc"] and returns 1.
     */
    private int replaceExpressionsInQueryParams(DynDataMap rootMap, Object[] queryParams) {
        int numberOfNullObjects = 0;
        int counter = 0;
        for (Object queryParam : queryParams) {
            if ((queryParam instanceof String)) {
                String qps = (String) queryParam;
                if (qps.startsWith("${") && qps.endsWith("}")) {
                    Object qpv = resolveExpression(rootMap, qps);
                    if (qpv == null)
                        numberOfNullObjects++;
                    queryParams[counter] = qpv;
                }
            }
            counter++;
        }
        return numberOfNullObjects;
    }

    /**
     * Parses ${ddId.property|default} at the first dot, so the property part may itself contain
     * dots. Example: "${order.customer.name|n/a}" gives ddId "order", property "customer.name" and
     * default "n/a". A default that carries class information is converted to that class;
     * otherwise it is returned as a string.
     */
    private Object resolveExpression(DynDataMap rootMap, String qps) {
        // we cut off the decorators
        int dotIndex = qps.indexOf('.');
        if (dotIndex < 0)
            throw new Error("Expression does not contain \".\": " + qps);
        // Index 2 skips the leading "${" and the end index drops the closing "}".
        String ddId = qps.substring(2, dotIndex);
        String ddPropertyName = qps.substring(dotIndex + 1, qps.length() - 1);
        String ddDirectValue = null;
        int orIndex = ddPropertyName.indexOf('|');
        if (orIndex >= 0) {
            ddDirectValue = ddPropertyName.substring(orIndex + 1);
            ddPropertyName = ddPropertyName.substring(0, orIndex);
        }
        // now we run down from current map to find matching DD
        DynDataMap current = rootMap;
        // The id CONTEXT reads the reader context's globals instead of the map tree, with the
        // default used when the global is missing.
        if ("CONTEXT".equals(ddId)) {
            String result = m_ddrContext.getGlobals().get(ddPropertyName);
            if (result == null)
                result = ddDirectValue;
            Class resultClass = QueryUtils.findPropertyClassFromQueryValueString(result);
            if (resultClass != null) {
                result = QueryUtils.cutClassCastInfoFromValueString(result);
                return ValueManager.convertStringIntoObject(result, resultClass);
            }
            return result;
        }
        // The walk starts at the map that will become the parent of the queried child and climbs
        // through its ancestors, so an expression can refer to that map or to any map above it.
        while (current != null) {
            if (ValueManager.checkIfStringsAreEqual(ddId, current.getDataDefinitionId())) {
                Object result = current.getContent(ddPropertyName);
                if (result == null) {
                    // The default is used only when the property itself is null.
                    result = ddDirectValue;
                    Class resultClass = QueryUtils.findPropertyClassFromQueryValueString(ddDirectValue);
                    if (resultClass != null) {
                        ddDirectValue = QueryUtils.cutClassCastInfoFromValueString(ddDirectValue);
                        return ValueManager.convertStringIntoObject(ddDirectValue, resultClass);
                    }
                }
                return result;
            }
            current = current.getParent();
        }
        // When no ancestor has the id, null is returned even if a default was given, which makes
        // the caller skip its query.
        return null;
    }

    private void processDataTypesWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) {
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processDataTypes(childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }
    
    private void processDataTypes(DynDataMap map) {
    }

    interface IValueClassProvider {
        public Class findTypeForProperty(String fieldName, String propertyName);
    }

    private void processDOFWQueryWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) {
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processDOFWQueries(childDdd, childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }

    private void processJDBCQueryWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) {
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processJDBCQueries(childDdd, childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }
    
    /**
     * Only child ids without a value yet are queried, so data loaded by an earlier pass is kept;
     * the drill-down walker then applies this step to the new child maps.
     */
    private void processJDBCQueries(DynDataDefinition ddd, DynDataMap ddm) {
        for (DynDataDefinition childDdd : ddd.getChildren()) {
            if (ddm.get(childDdd.getId()) != null)
                continue;
            addDataFromChildrenByFollowingJDBCQuery(ddm, childDdd, false);
        }
    }

    /**
     * Same rule as the JDBC pass, for DOFW queries.
     */
    private void processDOFWQueries(DynDataDefinition ddd, DynDataMap ddm) {
        for (DynDataDefinition childDdd : ddd.getChildren()) {
            if (ddm.get(childDdd.getId()) != null)
                continue;
            addDataFromChildrenByFollowingDOFWQuery(ddm, childDdd, false);
        }
    }

    private void processPropertyFilesWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) {
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processPropertyFiles(childDdd, childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }
    
    /**
     * Only children with a property file path and no value yet are loaded.
     */
    private void processPropertyFiles(DynDataDefinition ddd, DynDataMap ddm) {
        for (DynDataDefinition childDdd : ddd.getChildren()) {
            if (childDdd.getPropertyFilePath() == null)
                continue;
            if (ddm.get(childDdd.getId()) != null)
                continue; // already processed
            addPropertyFileToDataMap(childDdd, ddm);
        }
    }

    /**
     * The child map is put into the parent before the file is read, so even a missing file leaves
     * an empty map under the id, and the later passes treat that id as filled.
     */
    private void addPropertyFileToDataMap(DynDataDefinition childDdd, DynDataMap parentDdm) {
        DynDataMap childDdm = parentDdm.getObjectMap(childDdd.getId());
        if (childDdm == null) {
            childDdm = new DynDataMap(m_ddrContext, childDdd.getId(), parentDdm);
            parentDdm.put(childDdd.getId(), childDdm);
            transferPropertyFileIntoDataMap(childDdd, childDdm);
        }
    }

    private void transferPropertyFileIntoDataMap(DynDataDefinition childDdd, DynDataMap childDdm) {
        // A null bundle leaves the map empty. All values are stored as strings, and the keys come
        // from getKeys, which also includes keys inherited from parent bundles.
        ResourceBundle rb = DynDataUtil.readPropertyFile(childDdd, m_ddrContext);
        if (rb != null) {
            Enumeration<String> keysEnum = rb.getKeys();
            while (keysEnum.hasMoreElements()) {
                String key = keysEnum.nextElement();
                String value = rb.getString(key);
                childDdm.put(key, value);
            }
        }
    }

    private void processXMLFilesWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) {
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processXMLFiles(childDdd, childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }
    
    /**
     * Only children with an XML file path and no value yet are loaded.
     */
    private void processXMLFiles(DynDataDefinition ddd, DynDataMap ddm) {
        for (DynDataDefinition childDdd : ddd.getChildren()) {
            if (childDdd.getXmlFilePath() == null)
                continue;
            if (ddm.get(childDdd.getId()) != null)
                continue; // already processed
            addXMLFileToDataMap(childDdd, ddm);
        }
    }

    private void addXMLFileToDataMap(DynDataDefinition childDdd, DynDataMap parentDdm) {
        // As with property files, an empty child map is attached first and stays there when the
        // file is empty or missing.
        DynDataMap childDdm = parentDdm.getObjectMap(childDdd.getId());
        if (childDdm == null) {
            childDdm = new DynDataMap(m_ddrContext, childDdd.getId(), parentDdm);
            parentDdm.put(childDdd.getId(), childDdm);
            transferXMLFileIntoDataMap(childDdd, childDdm);
        }
    }

    private void transferXMLFileIntoDataMap(DynDataDefinition childDdd, DynDataMap childDdm) {
        try {
            // The caller has already excluded a null path; this check also catches an empty one.
            if (ValueManager.isEmpty(childDdd.getXmlFilePath()))
                return;
            // The file is read according to the definition's reading type, together with the
            // context's XML root directory and a fixed folder argument.
            String xml = DynDataUtil.readFile(childDdd.getXmlFileReadingType(), childDdd.getXmlFilePath(), m_ddrContext
                    .getXmlFileRootDirectory(), "ccsjrxml/xmlFiles/");
            if (ValueManager.isEmpty(xml))
                return;
            SimpleXMLElement sx = SimpleXML.parseXML(xml);

            Map<String, Object> m = new HashMap<String, Object>();
            // The parsed element is turned into a plain map and then goes through
            // fillDynDataMapWithMap, so nested elements become child maps whose definition id is
            // their key.
            DynDataUtil.transferSimpleXMLElementToMap(m, sx);
            fillDynDataMapWithMap(childDdm, m);
        } catch (Throwable t) {
            // Any read or parse failure aborts the build with an Error naming the path and reading
            // type.
            throw new Error("Problem occurred when adding XML file: " + childDdd.getXmlFilePath() + ", "
                    + childDdd.getXmlFileReadingType(), t);
        }
    }

    private void processJSONFilesWithDrillDown(DynDataDefinition childDdd, DynDataMap childMap) {
        IFunctionOnDataMap f = new IFunctionOnDataMap() {
            @Override
            public void execute(DynDataDefinition childDdd, DynDataMap childMap) {
                processJSONFiles(childDdd, childMap);
            }
        };
        executeFunctionOnDataMapWithDrillDown(f, childDdd, childMap);
    }

    /**
     * Only children with a JSON file path and no value yet are loaded.
     */
    private void processJSONFiles(DynDataDefinition ddd, DynDataMap ddm) {
        for (DynDataDefinition childDdd : ddd.getChildren()) {
            if (childDdd.getJsonFilePath() == null)
                continue;
            if (ddm.get(childDdd.getId()) != null)
                continue; // already processed
            addJSONFileToDataMap(childDdd, ddm);
        }
    }

    private void addJSONFileToDataMap(DynDataDefinition childDdd, DynDataMap parentDdm) {
        // An empty child map is attached before reading, so an empty or missing file still marks
        // the id as filled.
        DynDataMap childDdm = parentDdm.getObjectMap(childDdd.getId());
        if (childDdm == null) {
            childDdm = new DynDataMap(m_ddrContext, childDdd.getId(), parentDdm);
            parentDdm.put(childDdd.getId(), childDdm);
            transferJSONFileIntoDataMap(childDdd, childDdm);
        }
    }

    private void transferJSONFileIntoDataMap(DynDataDefinition childDdd, DynDataMap childDdm) {
        try {
            if (ValueManager.isEmpty(childDdd.getJsonFilePath()))
                return;
            String json = DynDataUtil.readFile(childDdd.getJsonFileReadingType(), childDdd.getJsonFilePath(), m_ddrContext
                    .getJsonFileRootDirectory(), "ccsjrxml/jsonFiles/");
            if (ValueManager.isEmpty(json))
                return;

            // JSON objects become child maps keyed by their field names, while arrays of plain
            // values are dropped by fillDynDataMapWithMap.
            Map<String, Object> m = JSONUtil.unmarshalMap(json);
            fillDynDataMapWithMap(childDdm, m);
        } catch (Throwable t) {
            // Any read or parse failure aborts the build with an Error naming the path and reading
            // type.
            throw new Error("Problem occurred when adding JSON file: " + childDdd.getJsonFilePath() + ", "
                    + childDdd.getJsonFileReadingType(), t);
        }
    }
}
