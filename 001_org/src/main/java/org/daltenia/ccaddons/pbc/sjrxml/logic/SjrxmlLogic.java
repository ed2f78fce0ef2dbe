/*
 * Turns an SJRXML document tree into content objects for an XY editor, and applies editing rules
 * to new and copied elements. Static setup fills two tag sets and loads the simple-XML editor
 * metadata into a shared SXMLLogic, which supplies the section labels. transferXmlIntoXYContent
 * creates one AutoCalculationSJRXML for the document, then maps each element recursively through
 * transferXMLElementToXYContent and drillDownnXMLElementToXYContent. A content object may take
 * over its own drill-down and call back into this instance. Separate readers load test data and
 * metadata XML from the classpath.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccaddons.pbc.simplexml.ENUMDropPosition;
import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLLogic;
import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLMetaData;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.ccee.sjrxml.util.ENUMUnit;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

public class SjrxmlLogic implements ISjrxmlViewConstants, IConstantsElementNames {

    /**
     * Tags that get default x and y values of "0" in updateNewElement.
     */
    private final static Set<String> TAGS_WITH_XY = new HashSet<>();

    /**
     * Tags whose missing text defaults to "text" in updateNewElement.
     */
    private final static Set<String> TAGS_WITH_TEXT = new HashSet<>();

    static {
        TAGS_WITH_XY.add("barcode");
        TAGS_WITH_XY.add("frame");
        TAGS_WITH_XY.add("grid");
        TAGS_WITH_XY.add("image");
        TAGS_WITH_XY.add("qrcode");
        TAGS_WITH_XY.add("stack");
        TAGS_WITH_XY.add("text");
        TAGS_WITH_TEXT.add("barcode");
        TAGS_WITH_TEXT.add("qrcode");
        TAGS_WITH_TEXT.add("text");
        // Runs after both sets are filled. If loading fails, the error is logged and s_sxmlLogic
        // stays null.
        initializeSXMLLogic();
    }

    /**
     * Recreated on each transferXmlIntoXYContent call and handed to every content object built in
     * that pass, so all sizes come from one calculation over the same document.
     */
    AutoCalculationSJRXML m_calculationSJRXML;

    /**
     * Remembers the content built for a "body" element; when there are several, the last one
     * transferred wins.
     */
    XYContentSJRXMLElement m_bodyContent;

    /////////////////////////////////////////////////////////////
    /////// simpleXML
    /////////////////////////////////////////////////////////////
    private static SXMLLogic s_sxmlLogic;

    private static void initializeSXMLLogic() {
        try {
            // The metadata XML is read from the classpath and unmarshalled with JAXB into
            // SXMLMetaData.
            String xml = new ClassloaderReader(true).readUTF8File("org/daltenia/ccee/sjrxml/sxmlmetadata.xml", true);
            SXMLMetaData smd = JAXBUtil.unmarshalSimpleObject(xml, SXMLMetaData.class);
            s_sxmlLogic = new SXMLLogic(smd);
        } catch (Throwable t) {
            AppLog.L.log(AppLog.LL_ERR, "Problem creating SXMLogic: " + t.getMessage(), t);
        }
    }

    public static SimpleXMLElement readTestXmlElement() {

        String xml = readTestXml();
        SimpleXMLElement xmlElement = SimpleXML.parseXML(xml, true);
        return xmlElement;
    }

    public static String readTestXml() {

        // The package name is turned into a classpath path, e.g.
        // "org/daltenia/ccaddons/pbc/sjrxml/logic/testdata.xml".
        String path = SjrxmlLogic.class.getPackage().getName().replace(".", "/") + "/testdata.xml";

        String xml = new ClassloaderReader(true).readUTF8File(path, true);
        return xml;
    }

    public static String readSimpleXmlEditorMetadataXml() {

        String path = "/org/daltenia/ccee/sjrxml/sxmlmetadata.xml";

        return new ClassloaderReader(true).readUTF8File(path, true);
    }

    public static String readTestDynDataDefinitionXml() {
        // Uses the same package-relative classpath lookup as readTestXml, here for the test
        // dynamic data definition.
        String path = SjrxmlLogic.class.getPackage().getName().replace(".", "/") + "/testddd.xml";

        String xml = new ClassloaderReader(true).readUTF8File(path, true);
        return xml;
    }

    /////////////////////////////////////////////////////////////
    /////// xyEditor
    /////////////////////////////////////////////////////////////

    public List<IXYContent> transferXmlIntoXYContent(SimpleXMLElement xmlElement) {

        m_calculationSJRXML = new AutoCalculationSJRXML(xmlElement);

        resetInternalCounters();

        List<IXYContent> result = new ArrayList<>();

        // Each top-level sub element becomes a root content object with no parent; deeper elements
        // are built during the recursive drill-down.
        for (SimpleXMLElement sub : xmlElement.getSubElements()) {
            IXYContent xyContent = transferXMLElementToXYContent(null, sub, 0, 0);
            result.add(xyContent);
        }
        return result;
    }

    /**
     * Handles a new element for all special behavior of an element, which needs to have a specific behavior in an editor. Usually the modification of
     * the model data is done here.
     * 
     * @param xmlElement
     */
    public void updateNewElement(SimpleXMLElement xmlElement) {

        // support element names for text fields
        if (xmlElement.getValueMap().containsKey("text") && (xmlElement.getValue("text") == null)) {
            // An element that has a "text" entry with a null value gets its own element name as
            // its text.
            xmlElement.setValue("text", xmlElement.getName());
        }
        // Text that is still missing on barcode, qrcode and text tags falls back to the literal
        // "text".
        if (TAGS_WITH_TEXT.contains(xmlElement.getName()) && (xmlElement.getValue("text") == null)) {
            xmlElement.setValue("text", "text");
        }

        if (TAGS_WITH_XY.contains(xmlElement.getName())) {
            if (xmlElement.getValue("x") == null)
                xmlElement.setValue("x", "0");
            if (xmlElement.getValue("y") == null)
                xmlElement.setValue("y", "0");
        }

        // ensure, that new elements do never have negative x and y values
        if ((xmlElement.getValue("x") != null) && (ValueManager.decodeInt(xmlElement.getValue("x"), -1) < 0)) {
            // A value such as "-5" is reset to "0". A value for which decodeInt returns its
            // default of -1 is reset as well.
            xmlElement.setValue("x", "0");
        }
        if ((xmlElement.getValue("y") != null) && (ValueManager.decodeInt(xmlElement.getValue("y"), -1) < 0)) {
            xmlElement.setValue("y", "0");
        }
    }

    public void updateElementCreatedByCopy(SimpleXMLElement createdElement, SimpleXMLElement movedElement, SimpleXMLElement toElement,
            ENUMDropPosition position) {

        // Only a copy placed under the same parent as the original is shifted. gridcol is excluded
        // because XYContentSJRXMLElementGridcol.getY takes the column's position from the grid
        // header height, not from y.
        if ((createdElement.getParent() == movedElement.getParent()) && (!"gridcol".equals(createdElement.getName()))) {
            String y = createdElement.getValue("y");
            if (y != null) {
                ENUMUnit unit = DPICalculation.findUnitFromSize(y);
                // The shift is 20 pixels at 72 dpi, converted back into the unit of the original
                // value; for example, a y of 100 pixels becomes 120. This moves the copy off the
                // original.
                int yDots = DPICalculation.calculate72DpiPixelValue(y);
                yDots += 20;
                String yUpdated = DPICalculation.transfer72DpiPixelValueToString(yDots, unit);
                createdElement.setValue("y", yUpdated);
            }
        }
    }

    private XYContentSJRXMLElement transferXMLElementToXYContent(IXYContent xyParent, SimpleXMLElement xmlElement, int paddingLeft, int paddingTop) {

        XYContentSJRXMLElement result = null;

        switch (xmlElement.getName()) {
            case "title":
            case "header":
            case "body":
            case "footer":
            case "background":
            case "summary": {
                // Document sections are fixed in size and position. Each is labelled with its
                // tag's text from the metadata, in the session's language.
                XYContentSJRXMLElementSection xyc = new XYContentSJRXMLElementSection(m_calculationSJRXML, xyParent, xmlElement);
                xyc.setZ(Z_SECTION);
                xyc.setFixSizeAndPosition(true);
                xyc.setSelectionEnabled(true);
                xyc.setText(s_sxmlLogic.getTextForTag(xmlElement.getName(), HttpSessionAccess.getCurrentLocale().getLanguage()));

                if ("body".equals(xmlElement.getName())) {
                    m_bodyContent = xyc;
                }

                result = xyc;
                break;
            }
            case "band": {
                XYContentSJRXMLElementSection xyc = new XYContentSJRXMLElementSection(m_calculationSJRXML, xyParent, xmlElement);
                // Bands use the same class as sections but can be moved and resized.
                xyc.setZ(Z_BAND);
                xyc.setFixSizeAndPosition(false);
                xyc.setSelectionEnabled(true);
                xyc.setText(s_sxmlLogic.getTextForTag(xmlElement.getName(), HttpSessionAccess.getCurrentLocale().getLanguage()));
                result = xyc;
                break;
            }
            case "grid": {
                XYContentSJRXMLElement xyc = new XYContentSJRXMLElementGrid(m_calculationSJRXML, xyParent, xmlElement, true);
                xyc.setZ(Z_GRID);
                xyc.setSelectionEnabled(true);
                xyc.setFixSizeAndPosition(false);
                result = xyc;
                break;
            }
            case "text": {
                XYContentSJRXMLElementText xyc = new XYContentSJRXMLElementText(m_calculationSJRXML, xyParent, xmlElement);
                xyc.setSelectionEnabled(true);
                result = xyc;
                break;
            }
            default: {
                XYContentSJRXMLElement xyc = new XYContentSJRXMLElement(m_calculationSJRXML, xyParent, xmlElement, true);
                xyc.setSelectionEnabled(true);
                result = xyc;
            }
        }

        // Children are built before postProcessChildrenAfterDrillDown runs, so the post-processing
        // can lay out the complete child list, as XYContentSJRXMLElementGridcol does with its
        // delta-y values.
        drillDownnXMLElementToXYContent(result, xmlElement);

        result.postProcessChildrenAfterDrillDown();

        return result;
    }

    public void drillDownnXMLElementToXYContent(XYContentSJRXMLElement result, SimpleXMLElement xmlElement) {
        // Content that does not take over the drill-down gets one child per sub element, with
        // itself as parent. Otherwise it builds its children itself and receives this instance so
        // it can call back into the transfer.
        if (!result.getTakeOverDrillDown()) {
            for (SimpleXMLElement sub : xmlElement.getSubElements()) {
                transferXMLElementToXYContent(result, sub, 0, 0);
            }
        } else {
            result.drillDownXMLElementToXYContent(this);
        }
    }

    private void resetInternalCounters() {
    }

    /////////////////////////////////////////////////////////////
    /////// misc
    /////////////////////////////////////////////////////////////
    public static SimpleXMLElement findSubElement(SimpleXMLElement parent, String tagName) {
        // Returns the first direct child with the given tag name, or null when none matches;
        // grandchildren are not searched.
        List<SimpleXMLElement> subs = parent.getSubElements();
        for (SimpleXMLElement sub : subs) {
            if (ValueManager.checkIfStringsAreEqual(tagName, sub.getName())) {
                return sub;
            }
        }
        return null;
    }

}
