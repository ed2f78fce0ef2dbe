/*
 * Builds a data definition tree from a sample DynDataMap instance, optionally merged with an
 * existing definition tree. createMetaDataFromInstance picks the root id and hands off to
 * transferDDMap, which recurses through the instance. Simple-typed values become attributes with
 * their class name, nested maps become child definitions, and a list adds a child marked as a
 * list, shaped from its first element only. When an existing definition is given, its properties
 * are transferred through PojoManager, its virtual attributes are appended, and its children whose
 * ids the instance did not produce are kept.
 */
package org.daltenia.ccee.dyndata;

import java.util.List;

import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.dyndata.meta.DynDataDefinitionAttribute;
import org.daltenia.util.valuemgmt.PojoManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class DynDataInstanceToMetaData
{

    public static DynDataDefinition createMetaDataFromInstance(DynDataMap ddMap, DynDataDefinition existingRoot)
    {
        if (ddMap == null)
        {
            throw new Error("Parameter ddMap must be filled!");
        }

        // The root id falls back to TOP unless the existing root carries an id; a map's own
        // definition id still takes precedence in transferDDMap.
        String topId = "TOP";
        if (existingRoot != null && existingRoot.getId() != null)
        {
            topId = existingRoot.getId();
        }

        DynDataDefinition result = new DynDataDefinition();

        transferDDMap(ddMap, result, existingRoot, topId, false);

        return result;

    }

    /**
     * Fills ddd from one map level: the map's own definition id wins over proposedId, which for
     * children is the key they were found under.
     */
    private static void transferDDMap(DynDataMap ddMap, DynDataDefinition ddd, DynDataDefinition existingDdd, String proposedId,
            boolean isList)
    {
        String id = ddMap.getDataDefinitionId();
        if (id == null)
        {
            id = proposedId;
        }

        ddd.setId(id);
        ddd.setIsList(isList);
        ddd.setClassName(null);

        // The existing definition is transferred after id, list flag and class name are set, and
        // its virtual attributes are appended to the new ones.
        if (existingDdd != null)
        {
            PojoManager.transferPojoIntoPojo(existingDdd, ddd, true, false, false);
            ddd.getVirtualAttributes().addAll(existingDdd.getVirtualAttributes());
        }

        for (String key : ddMap.keySet())
        {
            // Every DynDataMap stores itself under "data", so following that key would recurse
            // into the same map forever.
            if ("data".equals(key))
            {
                continue;
            }
            // Read through the overridden get, so stored dates and numbers may come back as
            // display values and the attribute records the class of that returned value.
            Object value = ddMap.get(key);

            if (value == null)
            {
                continue;
            }

            if (ValueManager.checkIfSimpleDataType(value.getClass()))
            {
                DynDataDefinitionAttribute att = new DynDataDefinitionAttribute(key, value.getClass().getName());
                ddd.getAttributes().add(att);
            }
            else if (value instanceof DynDataMap)
            {
                DynDataDefinition childDdd = new DynDataDefinition();
                ddd.getChildren().add(childDdd);

                DynDataDefinition existingChildDdd = null;
                if (existingDdd != null)
                {
                    // The matching existing child is looked up by the key, which is also the
                    // child's proposed id.
                    existingChildDdd = DynDataUtil.findChildDynDataDefinition(existingDdd, key);
                }
                transferDDMap((DynDataMap) value, childDdd, existingChildDdd, key, false);
            }
            else if (value instanceof List)
            {
                // Only the first element is inspected; an empty list or a list whose first item is
                // not a DynDataMap adds no child at all.
                List l = (List) value;
                if (l.size() > 0)
                {
                    Object first = l.get(0);
                    if (first instanceof DynDataMap)
                    {
                        DynDataDefinition childDdd = new DynDataDefinition();
                        ddd.getChildren().add(childDdd);

                        DynDataDefinition existingChildDdd = null;
                        if (existingDdd != null)
                        {
                            existingChildDdd = DynDataUtil.findChildDynDataDefinition(existingDdd, key);
                        }
                        transferDDMap((DynDataMap) first, childDdd, existingChildDdd, key, true);
                    }
                }
            }

        }

        // Existing children whose id was not produced from the instance are added unchanged as the
        // same objects, so the result shares them with the existing tree; children without an id
        // are dropped.
        if (existingDdd != null)
        {
            for (DynDataDefinition existingChildDdd : existingDdd.getChildren())
            {
                String childId = existingChildDdd.getId();
                if (childId != null)
                {
                    if (DynDataUtil.findChildDynDataDefinition(ddd, childId) == null)
                    {
                        ddd.getChildren().add(existingChildDdd);
                    }
                }
            }
        }

    }

}
