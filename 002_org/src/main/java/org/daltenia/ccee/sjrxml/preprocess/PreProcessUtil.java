/*
 * Copies SimpleXMLElement trees. cloneElement copies only the name and value-map entries, without
 * children. deepCloneElement rebuilds a whole subtree, attaching each copy to its copied parent in
 * the original child order.
 */
package org.daltenia.ccee.sjrxml.preprocess;

import org.daltenia.ccee.simplexml.SimpleXMLElement;

public class PreProcessUtil
{

    public static SimpleXMLElement deepCloneElement(SimpleXMLElement element)
    {
        // A null parent marks the root copy, which is returned unattached.
        return createCloneAndDrillDown(null, element);
    }

    public static SimpleXMLElement cloneElement(SimpleXMLElement element)
    {
        SimpleXMLElement result = new SimpleXMLElement(element.getName());
        // putAll copies the map entries into the new element's own map, so later setValue calls on
        // either element do not affect the other's map.
        result.getValueMap().putAll(element.getValueMap());
        return result;
    }

    private static SimpleXMLElement createCloneAndDrillDown(SimpleXMLElement clonedParent, SimpleXMLElement element)
    {
        SimpleXMLElement clonedElement = cloneElement(element);
        if (clonedParent != null)
        {
            clonedParent.addSubElement(clonedElement);
        }

        for (SimpleXMLElement subElement : element.getSubElements())
        {
            // Children are cloned depth-first, so each copy is attached before its own children
            // are copied beneath it.
            createCloneAndDrillDown(clonedElement, subElement);
        }
        return clonedElement;
    }

}
