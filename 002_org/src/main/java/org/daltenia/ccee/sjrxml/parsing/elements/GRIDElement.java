/*
 * Converts a grid into a JasperReports componentElement wrapping a jr:table. The table's
 * datasetRun feeds a sub dataset named from the "data" attribute, and its jr:columnGroup holds the
 * generated children. While attributes are filled, columnsCellHeight is sized from the gridcol
 * children's cellHeight values, and columnsHeaderHeight from the gridcol children themselves. An
 * explicit height is converted to pixels; a missing or "auto" height is the sum of the two column
 * heights plus padding. That sum reads both values from the attribute map, so any of them not yet
 * filled counts as 0.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.AutoCalculationGeneral;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.ccee.sjrxml.util.IPixelPositionAccess;
import org.daltenia.ccee.sjrxml.util.PaddingCalculation;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Namespace;

public class GRIDElement extends BaseElement {

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void fillAttribute(SimpleXMLElement element, String attrName) {
        if ("height".equals(attrName)) {
            String value = element.getValue("height");
            if (value != null && !value.equals("auto")) {
                // An explicit height is converted through the 72 dpi pixel calculation.
                int pixelValue = DPICalculation.calculate72DpiPixelValue(element.getValue("height"));
                getAttributes().put("height", "" + pixelValue);
            } else {
                // For example, a columnsCellHeight of 20 and a columnsHeaderHeight of 15 give 35
                // before padding is added.
                int v1 = ValueManager.decodeInt(getAttributes().get("columnsCellHeight"), 0);
                int v2 = ValueManager.decodeInt(getAttributes().get("columnsHeaderHeight"), 0);
                int all = PaddingCalculation.increaseHeightByPadding(v1 + v2, element.getValue("padding"));
                getAttributes().put("height", "" + all);
            }

        } else if ("columnsCellHeight".equals(attrName)) {
            getAttributes().put(attrName, element.getValue(attrName));
            // Content sizing sees each gridcol through an adapter that reports its cellHeight
            // rather than its full height.
            List<IPixelPositionAccess> ppas = this.buildChildrenListForContentSizing();
            int pixelsInt = AutoCalculationGeneral.calculatePixelHeightFromElement(
                    m_elementName, attrName, getAttributes(), ppas, 0);
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else if ("columnsHeaderHeight".equals(attrName)) {
            getAttributes().put(attrName, element.getValue(attrName));
            List<IPixelPositionAccess> ppas = this.buildChildrenListForHeadlineSizing();
            int pixelsInt = AutoCalculationGeneral.calculatePixelHeightFromElement(
                    m_elementName, attrName, getAttributes(), ppas, 0);
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else {
            super.fillAttribute(element, attrName);
        }
    }

    @Override
    protected Set<String> findAttributesWithAutoCalculation() {
        Set<String> result = super.findAttributesWithAutoCalculation();
        result.add("columnsCellHeight");
        result.add("columnsHeaderHeight");
        return result;
    }

    @Override
    protected List<IPixelPositionAccess> buildChildrenListForSizing() {
        // General sizing uses the headline list, so only gridcol children count.
        return this.buildChildrenListForHeadlineSizing();
    }

    protected List<IPixelPositionAccess> buildChildrenListForHeadlineSizing() {
        List<IPixelPositionAccess> ppas = new ArrayList<IPixelPositionAccess>();
        for (BaseElement ppa : getChildren()) {
            // Only children named "gridcol" are measured; grid headers and footers are ignored.
            if ("gridcol".equals(ppa.getElementName())) {
                ppas.add(ppa);
            }
        }
        return ppas;
    }

    protected List<IPixelPositionAccess> buildChildrenListForContentSizing() {
        List<IPixelPositionAccess> ppas = new ArrayList<IPixelPositionAccess>();
        for (BaseElement ppa : getChildren()) {
            if ("gridcol".equals(ppa.getElementName())) {
                ppas.add(new IPixelPositionAccess() {
                    @Override
                    public int getY() {
                        // Every adapter reports x and y as 0, so only each column's width and cell
                        // height reach the calculation.
                        return 0;
                    }

                    @Override
                    public int getX() {
                        return 0;
                    }

                    @Override
                    public int getWidth() {
                        return ppa.getWidth();
                    }

                    @Override
                    public int getHeight() {
                        // The cellHeight is read at call time, so it reflects the pixel string the
                        // column has stored by then. A missing or undecodable value yields -1.
                        String s = ppa.getAttributes().get("cellHeight");
                        return ValueManager.decodeInt(s, -1);
                    }
                });
            }
        }
        return ppas;
    }

    @Override
    public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {

        // get refclass from sjrxml
        String refclass = m_attributes.get("refclass");
        // Without refclass the data is treated as a java.util.Map, which selects the map-based
        // data source below.
        if (refclass == null) {
            refclass = Map.class.getName();
        }

        // {data.subDataSource1} => subdataSource1
        String data = m_attributes.get("data");
        if (data == null) {
            // The grid cannot be generated without "data", so generation stops here with an Error.
            throw new java.lang.Error("The attribute \"data\" is not defined. Please check your print form definition.");
        }

        data = ExpressionUtil.isolateVariablesFromExpression(data);
        // The expression is split on dots and the second segment names the dataset, so at least
        // two segments are required. For example, "data.items" registers "itemsDataSet".
        String[] dataValues = data.split("\\.");
        String dsName = "";
        if (refclass.equals(Map.class.getName())) {
            dsName = dataValues[1] + "DataSet";
            context.addSubDataSet(dsName, refclass);
        } else {
            dsName = dataValues[1] + "DataSet";
            context.addSubDataSet(dsName, refclass);
        }

        // build generated jrxml
        org.jdom2.Element grid = new org.jdom2.Element("componentElement");
        org.jdom2.Element reportElement = new org.jdom2.Element("reportElement");
        // The component is always transparent; positionType defaults to Float unless the grid sets
        // one.
        reportElement.setAttribute("mode", "Transparent");
        reportElement.setAttribute(new Attribute("x", m_attributes.get("x")));
        reportElement.setAttribute(new Attribute("y", m_attributes.get("y")));
        reportElement.setAttribute(new Attribute("width", m_attributes.get("width")));
        reportElement.setAttribute(new Attribute("height", m_attributes.get("height")));
        if (m_attributes.containsKey("positionType")) {
            reportElement.setAttribute("positionType", m_attributes.get("positionType"));
        } else {
            reportElement.setAttribute("positionType", "Float");
        }

        if (m_attributes.get("border") != null) {
            Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
            String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridBorderStyle", context, m_attributes, borderAttributes);
            reportElement.setAttribute(new Attribute("style", styleName));
        }

        // The rendered condition becomes the printWhenExpression of the whole grid.
        if (m_attributes.containsKey("rendered")) {
            org.jdom2.Element printWhenExpression = new org.jdom2.Element("printWhenExpression");
            printWhenExpression.setContent(new CDATA(calculateRenderedAttributeSJRXMLValue(context)));
            reportElement.addContent(printWhenExpression);
        }
        grid.addContent(reportElement);

        Namespace ns = Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");
        org.jdom2.Element jrTable = new org.jdom2.Element("table", ns);
        org.jdom2.Element datasetRun = new org.jdom2.Element("datasetRun");
        datasetRun.setAttribute(new Attribute("subDataset", dsName));
        org.jdom2.Element dataSourceExpression = new org.jdom2.Element("dataSourceExpression");
        String[] values = data.split("\\.");

        // With a map, "items" yields
        // ...JRMapCollectionDataSource((java.util.List)$F{data}.get("items")). With a bean class
        // it yields JRBeanCollectionDataSource($F{data}.getItems()) through capitalize.
        if (refclass.equals(Map.class.getName())) {
            String methodName = "get(\"" + values[1] + "\")";
            dataSourceExpression.setContent(new CDATA("new net.sf.jasperreports.engine.data.JRMapCollectionDataSource((java.util.List)$F{data}." + methodName + ")"));
        } else {
            String methodName = "get" + StringUtils.capitalize(values[1] + "()");
            dataSourceExpression.setContent(new CDATA("new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource($F{data}." + methodName + ")"));
        }
        datasetRun.addContent(dataSourceExpression);
        jrTable.addContent(datasetRun);
        grid.addContent(jrTable);

        org.jdom2.Element jrColumnGroup = new org.jdom2.Element("columnGroup", ns);

        for (BaseElement gridElement : this.getChildren()) {
            // Children without a height attribute are skipped entirely. A gridheader goes to index
            // 0 and columns are appended. A footer goes to index 0, or to index 1 when the first
            // child is a gridheader, which needs an element already in the group.
            if (gridElement.getAttributes().get("height") != null) {
                if ((gridElement instanceof GRIDFOOTERElement) && (!this.getChildren().iterator().next().getElementName().equals("gridheader"))) {
                    jrColumnGroup.addContent(0, gridElement.generateJRXMLElement(context));
                } else if ((gridElement instanceof GRIDFOOTERElement) && (this.getChildren().iterator().next().getElementName().equals("gridheader"))) {
                    jrColumnGroup.addContent(1, gridElement.generateJRXMLElement(context));
                } else if (gridElement instanceof GRIDHEADERElement) {
                    jrColumnGroup.addContent(0, gridElement.generateJRXMLElement(context));
                } else {
                    jrColumnGroup.addContent(gridElement.generateJRXMLElement(context));
                }
            }

        }

        // The width calculations run only after every child is in the column group.
        CalculatingAttributesUtil.calculateElementWidthAndEditIfNeeded(jrColumnGroup, this.m_attributes);
        CalculatingAttributesUtil.calculateElementWidthAndEditIfNeeded(reportElement, this.m_attributes);

        // The column group is appended after the datasetRun, so the table content is datasetRun
        // then columnGroup.
        jrTable.addContent(jrColumnGroup);
        return grid;
    }
}
