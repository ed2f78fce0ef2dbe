/*
 * Builds a new element tree from an sjrxml root, copying elements shallowly level by level. Each
 * "stack" is turned into a "frame" and receives extra gap frames for vertical space between its
 * children. Pixel positions and heights come from an AutoCalculationSJRXML built once on the old
 * root. The gap frames carry a "rendered" condition taken from the element above them.
 */
package org.daltenia.ccee.sjrxml.preprocess;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsAttributeNames;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class SJRXMLPreProcess
        implements
        IConstantsElementNames,
        IConstantsAttributeNames
{
    AutoCalculationSJRXML m_autoCalculationSJRXML;

    SimpleXMLElement m_rootOld;
    /**
     * This is reassigned on every preprocess call, so each call builds a fresh tree.
     */
    SimpleXMLElement m_rootNew;

    public SJRXMLPreProcess(SimpleXMLElement rootOld)
    {
        m_rootOld = rootOld;
        m_autoCalculationSJRXML = new AutoCalculationSJRXML(m_rootOld);
    }

    public SimpleXMLElement preprocess()
    {
        m_rootNew = PreProcessUtil.cloneElement(m_rootOld);
        // The root copy starts without children; the recursion adds copies of every descendant.
        preProcessElement(m_rootOld, m_rootNew);

        return m_rootNew;
    }

    private void preProcessElement(SimpleXMLElement rootOld, SimpleXMLElement rootNew)
    {
        for (SimpleXMLElement childOld : rootOld.getSubElements())
        {

            switch (childOld.getName())
            {
                case "stack":
                    // The frame holds the stack's attributes plus any gap frames. The recursive
                    // call then appends copies of the stack's original children after those gaps.
                    SimpleXMLElement frameNew = preprocessSTACK(rootOld, childOld);
                    rootNew.addSubElement(frameNew);
                    preProcessElement(childOld, frameNew);
                    break;
                default:
                    // adopt
                    SimpleXMLElement childNew = PreProcessUtil.cloneElement(childOld);
                    rootNew.addSubElement(childNew);
                    preProcessElement(childOld, childNew);
                    break;
            }
        }
    }

    private SimpleXMLElement preprocessSTACK(SimpleXMLElement rootOld, SimpleXMLElement stackOld)
    {

        SimpleXMLElement sortedStack = sortStack(stackOld);
        SimpleXMLElement frameNew = PreProcessUtil.cloneElement(sortedStack);
        frameNew.setName("frame");

        // Start from position zero and find gaps.
        SimpleXMLElement currentElement = null;
        // Each child is compared with the next one, so the last child is never a "current"
        // element. Stacks with zero or one child produce no gaps.
        for (int i = 0; i < sortedStack.getSubElements().size() - 1; i++)
        {
            currentElement = sortedStack.getSubElements().get(i);
            // only text elements that are removed when blank, and all non-text elements
            if ((currentElement.getName().equals("text") && "true".equals(currentElement.getValue("isRemoveLineWhenBlank")))
                    || !currentElement.getName().equals("text"))
            {
                if ((currentElement.getValue("rendered") != null) || (currentElement.getValue("text") != null))
                {
                    int nextElementY = m_autoCalculationSJRXML.calculatePixelY(sortedStack.getSubElements().get(i + 1));

                    int currentElementHeight = m_autoCalculationSJRXML.calculatePixelHeight(sortedStack.getSubElements().get(i));
                    int currentElementY = m_autoCalculationSJRXML.calculatePixelY(sortedStack.getSubElements().get(i));

                    // space between the end of the current element and the start of the next one
                    int gapPixelHeight = nextElementY - (currentElementY + currentElementHeight);

                    if (gapPixelHeight > 0)
                    {
                        int gapPixelY = m_autoCalculationSJRXML.calculatePixelY(sortedStack.getSubElements().get(i))
                                + m_autoCalculationSJRXML.calculatePixelHeight(sortedStack.getSubElements().get(i));

                        SimpleXMLElement gap = createGapElement(currentElement, gapPixelY, gapPixelHeight);
                        frameNew.addSubElement(gap);
                    }
                }
            }
        }
        return frameNew;
    }

    /**
     * Orders children by their pixel y position. Nested stacks are moved to the
     * end.
     */
    private SimpleXMLElement sortStack(SimpleXMLElement stackOld)
    {
        List<SimpleXMLElement> result = stackOld.getSubElements();
        // The comparison uses calculated pixel y, not the raw attribute. List.sort is stable, so
        // children with equal y keep their previous relative order.
        result.sort((element1, element2) ->
            {
                int y1 = m_autoCalculationSJRXML.calculatePixelY(element1);
                int y2 = m_autoCalculationSJRXML.calculatePixelY(element2);
                return Integer.compare(y1, y2);
            });
        // The sorted stack is a shallow clone that gets the same child objects appended, with
        // stacks collected separately.
        SimpleXMLElement sortedStack = PreProcessUtil.cloneElement(stackOld);
        List<SimpleXMLElement> stacks = new ArrayList<>();
        for (SimpleXMLElement child : result)
        {
            if ("stack".equals(child.getName()))
            {
                stacks.add(child);
            } else
            {
                sortedStack.addSubElement(child);
            }
        }
        // add stacks at the end
        for (SimpleXMLElement childStack : stacks)
        {
            sortedStack.addSubElement(childStack);
        }
        return sortedStack;
    }

    private SimpleXMLElement createGapElement(SimpleXMLElement refElement, int y, int height)
    {
        // The gap is a 1-pixel-wide frame at x 0 marked "isRemoveLineWhenBlank". A gap with no
        // "rendered" attribute gets neither a copied nor a derived condition.
        SimpleXMLElement gap = new SimpleXMLElement("frame");
        gap.setValue("isRemoveLineWhenBlank", "true");
        gap.setValue("height", "" + height);
        gap.setValue("y", "" + y);
        gap.setValue("width", "1");
        gap.setValue("x", "0");
        String refText = refElement.getValue("text");
        String refRendered = refElement.getValue("rendered");
        if (refRendered != null)
        {
            gap.setValue("rendered", refRendered);
        } else if (ExpressionUtil.checkIfStraightExpression(refText, false))
        {
            // This drops the first two and the last character of the expression. For a text such
            // as "#{a.b.c}" this leaves "a.b.c", which becomes "#{a.b.isNotEmpty(c)}". A text
            // "#{name}" becomes "#{isNotEmpty(name)}".
            String refVariable = refText.substring(2, refText.length() - 1);
            int indexDot = refVariable.lastIndexOf('.');
            if (indexDot < 0)
            {
                gap.setValue("rendered", "#{isNotEmpty(" + refVariable + ")}");
            } else
            {
                gap.setValue("rendered", "#{" + refVariable.substring(0, indexDot) + ".isNotEmpty(" + refVariable.substring(indexDot + 1) + ")}");
            }
        }
        return gap;
    }

}
