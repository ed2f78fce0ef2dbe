/*
 * Turns one grid column into a jr:column of the JasperReports table component, made of an optional
 * columnHeader, an optional columnFooter and a detailCell. While attributes are filled, "height"
 * and "cellHeight" are rewritten as pixel strings, with cellHeight sized only from children that
 * are not colheader or colfooter. During generation, explicit colheader and colfooter children are
 * rendered directly. Any other child makes the column build one detailCell holding all content
 * children and, unless the parent suppresses it, a columnHeader built as a text element from the
 * column's own attributes. The header is kept at index 0 and a footer goes right after it.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.AutoCalculationFont;
import org.daltenia.ccee.sjrxml.util.AutoCalculationGeneral;
import org.daltenia.ccee.sjrxml.util.IPixelPositionAccess;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.Namespace;

public class GRIDCOLElement extends BaseElement {

    @Override
    public void fillAttribute(SimpleXMLElement element, String attrName) {
        // The raw value is stored first because the font calculation reads it back from the
        // attribute map; the pixel result then overwrites it as a decimal string.
        if ("height".equals(attrName)) {
            getAttributes().put(attrName, element.getValue(attrName));
            int pixelsInt = AutoCalculationFont.calculatePixelHeightFromElement(getAttributes());
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else if ("cellHeight".equals(attrName)) {
            getAttributes().put(attrName, element.getValue(attrName));
            // The cell height is measured only over content children, so header and footer rows do
            // not inflate the detail cell.
            List<IPixelPositionAccess> ppas = this.buildChildrenListForSizing();
            int pixelsInt = AutoCalculationGeneral.calculatePixelHeightFromElement(
                    m_elementName, attrName, getAttributes(), ppas, 0);
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else {
            super.fillAttribute(element, attrName);
        }
    }
    
    @Override
    protected Set<String> findAttributesWithAutoCalculation () {
        // Adding cellHeight to the inherited set marks it for auto calculation alongside whatever
        // the base class already lists.
        Set<String> result = super.findAttributesWithAutoCalculation();
        result.add("cellHeight");
        return result;
    }
    
    @Override
    protected List<IPixelPositionAccess> buildChildrenListForSizing () {
        List<IPixelPositionAccess> ppas = new ArrayList<IPixelPositionAccess>();
        for (BaseElement ppa : getChildren ()) {
            if (   "colheader".equals(ppa.getElementName())
                || "colfooter".equals(ppa.getElementName())) {
                continue;
            }
            ppas.add(ppa);
        }
        return ppas;
    }

    @Override
    public boolean validate() {
        return false;
    }
    
    @Override
    public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {
        // Walks the children in document order and places each generated part by index, so header,
        // footer and detailCell end up in a fixed order no matter where their source children
        // appear.
        int counter = 0;
        org.jdom2.Element jrColumnFooter = null;
        Namespace jr = Namespace.getNamespace("jr","http://jasperreports.sourceforge.net/jasperreports/components");
        org.jdom2.Element gridcol = new org.jdom2.Element("column", jr);
        // Width is copied unchanged; forecolor and backcolor reach the column only when the value
        // passes checkIfStraightExpression.
        gridcol.setAttribute(new Attribute("width", m_attributes.get("width")));

        if (m_attributes.get("forecolor") != null && ExpressionUtil.checkIfStraightExpression(m_attributes.get("forecolor"))){
            this.setAttributeinJDOMElement(gridcol, "forecolor", context);
        }
        if (m_attributes.get("backcolor") != null && ExpressionUtil.checkIfStraightExpression(m_attributes.get("backcolor"))){
            this.setAttributeinJDOMElement(gridcol, "backcolor", context);
        }

        for (BaseElement element : this.getChildren()) {
            if (element instanceof COLHEADERElement) {
                counter++;
                org.jdom2.Element jrColumnHeader;
                COLHEADERElement colHeader = (COLHEADERElement) element;
                // With a column border, the decoded border map produces a named style that is set
                // on the explicit header after the colheader has generated itself.
                if (m_attributes.get("border") != null) {
                    Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
                    String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridColBorderStyle", context, m_attributes, borderAttributes);
                    jrColumnHeader = colHeader.generateJRXMLElement(context);
                    jrColumnHeader.setAttribute(new Attribute("style", styleName));
                } else {
                    jrColumnHeader = colHeader.generateJRXMLElement(context);
                }
                // The colheader's own children are generated here and appended inside the header
                // element.
                for (BaseElement el : element.getChildren()) {
                    org.jdom2.Element childElement = el.generateJRXMLElement(context);
                    jrColumnHeader.addContent(childElement);
                }
                // An explicit header replaces a header built earlier from the column's attributes.
                gridcol.removeChild("columnHeader", jr);
                // When the column already has content and the parent has no suppresscolheader
                // attribute at all, the explicit header goes to the front.
                if (gridcol.getChildren().isEmpty()
                    == false) {
                    if (this.getParent().getAttributeValue("suppresscolheader") == null) {
                        gridcol.addContent(0, jrColumnHeader);
                        continue;
                    }
                }

                // The comparison is case-sensitive, so the header is suppressed only by the exact
                // value "true". For example, "false" or "TRUE" still adds it, at index 0 or
                // appended when the column is still empty.
                if (true
                    != "true".equals(this.getParent().getAttributeValue("suppresscolheader"))) 
                 {
                    if (gridcol.getContentSize() > 0) {
                        gridcol.addContent(0, jrColumnHeader);
                    } else {
                        gridcol.addContent(jrColumnHeader);
                    }
                    continue;
                }
                else
                    continue;
                

            } else if (element instanceof COLFOOTERElement) {
                COLFOOTERElement colFooter = (COLFOOTERElement) element;
                // The footer takes "rendered" from the column's first child, which exists because
                // the loop is iterating children. If that child has no "rendered", null is stored.
                colFooter.m_attributes.put("rendered", this.getChildren().iterator().next().getAttributes().get("rendered"));
                jrColumnFooter = colFooter.generateJRXMLElement(context);
                if (m_attributes.get("border") != null) {
                    Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
                    String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridColBorderStyle", context, m_attributes, borderAttributes);

                    jrColumnFooter.setAttribute(new Attribute("style", styleName));
                } else {
                    colFooter.generateJRXMLElement(context);
                }
                for (BaseElement el : element.getChildren()) {
                    org.jdom2.Element childElement = el.generateJRXMLElement(context);
                    jrColumnFooter.addContent(childElement);
                }
                // The footer sits right after an existing header, otherwise at the front, so it
                // always precedes the detailCell.
                if (gridcol.getChild("columnHeader", jr) != null) {
                    gridcol.addContent(1, jrColumnFooter);
                }
                else {
                    gridcol.addContent(0, jrColumnFooter);
                }                
            } else {
                // Only the first content child creates the detailCell, because
                // buildDetailCellElement renders every content child at once.
                if (gridcol.getChild("detailCell", jr) == null) {
                    counter++;
                    //insert detailCell 
                    buildDetailCellElement(context, jr, gridcol);
                }
                
                // A generated header is added when suppresscolheader is absent or not exactly
                // "true", and no header exists yet. An explicit colheader later in the list
                // removes it again.
                if (this.getParent().getAttributeValue("suppresscolheader") == null) {
                    if (gridcol.getChild("columnHeader", jr) == null) {
                        counter++;
                        //insert columnHeader
                        buildColHeaderElement(context, jr, gridcol);
                    }
                } else if (true != "true".equals(this.getParent().getAttributeValue("suppresscolheader"))) {
                    if (gridcol.getChild("columnHeader", jr) == null) {
                        counter++;
                        buildColHeaderElement(context, jr, gridcol);
                    }
                }
            }

        }
        // After the loop, a column with no children, only a header, only a footer, or just header
        // and footer still gets a header and a detailCell. For example, a column whose only child
        // is a colheader gains an empty detailCell.
        if (gridcol.getChildren().isEmpty()
                || (gridcol.getChildren().size() == 1 && gridcol.getChild("columnHeader", jr) != null)
                || (gridcol.getChildren().size() == 1 && gridcol.getChild("columnFooter", jr) != null)
                || (gridcol.getChildren().size() == 2 && (gridcol.getChild("columnHeader", jr) != null && gridcol.getChild("columnFooter", jr) != null))) {

            // Here only an absent suppresscolheader allows a generated header. Unlike in the loop,
            // a value such as "false" does not.
            if (this.getParent().getAttributeValue("suppresscolheader") == null) {
                if (gridcol.getChild("columnHeader", jr) == null) {
                    counter++;
                    buildColHeaderElement(context, jr, gridcol);
                }
            }
            
            if (gridcol.getChild("detailCell", jr) == null) {
                counter++;
                //insert detailCell 
                buildDetailCellElement(context, jr, gridcol);
            }
            
        }
        return gridcol;
             
    }

    /**
     * Height precedence is the parent's columnsCellHeight, then this column's cellHeight, then its
     * height. For example, a grid columnsCellHeight of 20 wins over a column cellHeight of 15.
     */
    private void buildDetailCellElement(JRXMLContext context, Namespace jr, org.jdom2.Element gridcol) {
        
        org.jdom2.Element jrDetailCell = new org.jdom2.Element("detailCell", jr);
        String cellHeightValue = this.getParentElement().getAttributeValue("columnsCellHeight");
        
        if (cellHeightValue == null)
            cellHeightValue = m_attributes.get("cellHeight");
        if (cellHeightValue == null)
            cellHeightValue = m_attributes.get("height");
        jrDetailCell.setAttribute(new Attribute("height", cellHeightValue));

        // A cellBorder style takes precedence; the odd/even style is applied only when no border
        // style was set.
        if(m_attributes.get("cellBorder") != null){
            Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("cellBorder"));                
            String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridCellBorderStyle", context, m_attributes, borderAttributes);
            jrDetailCell.setAttribute(new Attribute("style", styleName)); 
        }

        if(m_attributes.get("oddevenstyle") != null && jrDetailCell.getAttribute("style") == null){
            Map<String, String> oddEvenStyleValues = ValueManager.decodeComplexValue(m_attributes.get("oddevenstyle"));                
            String styleName = new StylesGenerator().createOddEvenStyleAndReturnName("gridCellOddEvenStyle", context, m_attributes, oddEvenStyleValues);
            jrDetailCell.setAttribute(new Attribute("style", styleName)); 
        }
        
        // The context flag is on only while content children generate, so each of them runs with
        // the in-grid-column state set.
        context.setInGridCol(true);
        // The detailCell is attached before it is filled, and children are added to it afterwards.
        gridcol.addContent(jrDetailCell);
        for (BaseElement elem : this.getChildren()) {
            // Header, footer and grid header/footer children are rendered elsewhere and must not
            // appear inside the detail cell.
            if ((elem instanceof COLHEADERElement) || (elem instanceof COLFOOTERElement) || (elem instanceof GRIDHEADERElement) || (elem instanceof GRIDFOOTERElement)) {
                continue;
            }
            org.jdom2.Element childElement = elem.generateJRXMLElement(context);
            jrDetailCell.addContent(childElement);
        }
        context.setInGridCol(false);
        
    }

    /**
     * Builds a header from the column's own attributes by feeding them into a TEXTElement that is
     * never part of the element tree, and inserts the result at index 0.
     */
    private void buildColHeaderElement(JRXMLContext context, Namespace jr, org.jdom2.Element gridcol) {

        org.jdom2.Element jrColumnHeader = new org.jdom2.Element("columnHeader", jr);
        // The header height comes from the auto calculation over the column's XML element and is
        // used for both the header and its text.
        int heightValue = this.getAutoCalculationSJRXML().calculateGRIDCOLColHeaderHeightForAllHeaderTypes(m_xmlElement);
        jrColumnHeader.setAttribute(new Attribute("height", "" + heightValue));

        if (m_attributes.get("border") != null) {
            Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
            String styleName = new StylesGenerator().createBorderStyleAndReturnName("colHeaderBorderStyle", context, m_attributes, borderAttributes);
            jrColumnHeader.setAttribute(new Attribute("style", styleName));
        }
        
        boolean isBackColorFilled = false;
        TEXTElement te = new TEXTElement ();
        if (m_attributes.get("text") != null){
            te.m_attributes.put("text", m_attributes.get("text"));
        }
        if (m_attributes.get("x") != null){
            te.m_attributes.put("x", m_attributes.get("x"));
        }
        if (m_attributes.get("y") != null){
            te.m_attributes.put("y", m_attributes.get("y"));
        }
        if (m_attributes.get("width") != null){
            te.m_attributes.put("width", m_attributes.get("width"));
        }
        // The text gets the calculated header height, but only when the column defines a height.
        if (m_attributes.get("height") != null){
            te.m_attributes.put("height", "" + heightValue);
        }
        if (m_attributes.get("forecolor") != null){
            te.m_attributes.put("forecolor", m_attributes.get("forecolor"));
        }
        if (m_attributes.get("backcolor") != null){
            te.m_attributes.put("backcolor", m_attributes.get("backcolor"));
            isBackColorFilled = true;
        }
        if (m_attributes.get("align") != null){
            te.m_attributes.put("align", m_attributes.get("align"));
        }
        if (m_attributes.get("valign") != null){
            te.m_attributes.put("valign", m_attributes.get("valign"));
        }
        if (m_attributes.get("font") != null){
            te.m_attributes.put("font", m_attributes.get("font"));
        }
        if (m_attributes.get("padding") != null){
            te.m_attributes.put("padding", m_attributes.get("padding"));
        }
        org.jdom2.Element teElement = te.generateJRXMLElement(context);
        // Without a backcolor the text background is transparent, so a header style can show
        // through; with one it is opaque.
        if (isBackColorFilled == false)
            teElement.getChild("reportElement").setAttribute("mode", "Transparent");
        else
            teElement.getChild("reportElement").setAttribute("mode", "Opaque");
        jrColumnHeader.addContent(teElement) ;        
        
        gridcol.addContent(0, jrColumnHeader);
        
    }
}
