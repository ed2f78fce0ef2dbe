/*
 * Turns a grid definition into a JasperReports table component. While attributes are filled, the
 * header and cell heights are computed from the gridcol children. A missing or "auto" height
 * becomes their sum plus padding, so both column heights must already be stored when "height" is
 * filled; otherwise each reads as 0. generateJRXMLElement registers a sub-dataset named after the
 * data path and builds a componentElement. That element holds a reportElement and a jr:table whose
 * datasetRun wraps the row collection. Every child that has a height is then added to one column
 * group, with the header and footer placed in front.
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
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Grid element whose heights come from its gridcol children and whose output is a table bound to
 * its own sub-dataset.
 */
public class GRIDElement extends BaseElement {
    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void fillAttribute(SimpleXMLElement element, String attrName) {

        if ("height".equals(attrName)) {
            String value = element.getValue("height");
            // Automatic height. For example, columnsCellHeight "20" and columnsHeaderHeight "15"
            // give 35, which PaddingCalculation then enlarges by the padding value. Both column
            // heights are read with 0 as the default, so if they are not filled yet they add
            // nothing.
            if (value == null || value.equals("auto")) {
                int cellHeight = ValueManager.decodeInt((String) getAttributes().get("columnsCellHeight"), 0);
                int headerHeight = ValueManager.decodeInt((String) getAttributes().get("columnsHeaderHeight"), 0);
                int totalHeight = PaddingCalculation.increaseHeightByPadding(cellHeight + headerHeight, element.getValue("padding"));
                getAttributes().put("height", "" + totalHeight);
            } else {
                // An explicit height is converted to a 72 dpi pixel count before it is stored.
                int pixelValue = DPICalculation.calculate72DpiPixelValue(element.getValue("height"));
                getAttributes().put("height", "" + pixelValue);
            }
        } else if ("columnsCellHeight".equals(attrName)) {
            // we add the attribute as is - and on that we do the calculation
            getAttributes().put(attrName, element.getValue(attrName));
            // Cell height is sized from wrappers around the gridcol children, not from the
            // children themselves. The calculated pixel count then replaces the raw value stored
            // just above.
            List<IPixelPositionAccess> ppas = buildChildrenListForContentSizing();
            int pixelsInt = AutoCalculationGeneral.calculatePixelHeightFromElement(m_elementName, attrName,
                    getAttributes(), ppas, 0);
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else if ("columnsHeaderHeight".equals(attrName)) {
            // we add the attribute as is - and on that we do the calculation
            getAttributes().put(attrName, element.getValue(attrName));
            // Header height is sized from the gridcol children directly, so their own position and
            // height take part in the calculation.
            List<IPixelPositionAccess> ppas = buildChildrenListForHeadlineSizing();
            int pixelsInt = AutoCalculationGeneral.calculatePixelHeightFromElement(m_elementName, attrName,
                    getAttributes(), ppas, 0);
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else {
            super.fillAttribute(element, attrName);

        }
    }

    @Override
    protected Set<String> findAttributesWithAutoCalculation() {
        // Adds both column heights to the inherited set, so they go through the automatic
        // calculation as well.
        Set<String> result = super.findAttributesWithAutoCalculation();
        result.add("columnsCellHeight");
        result.add("columnsHeaderHeight");
        return result;
    }

    @Override
    protected List<IPixelPositionAccess> buildChildrenListForSizing() {
        // General sizing uses the same gridcol list as header sizing.
        return buildChildrenListForHeadlineSizing();
    }

    /**
     * Keeps only gridcol children, in child order. Header, footer and any other children are left
     * out.
     */
    protected List<IPixelPositionAccess> buildChildrenListForHeadlineSizing() {
        List<IPixelPositionAccess> ppas = new ArrayList<IPixelPositionAccess>();
        for (BaseElement ppa : getChildren()) {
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
                // The wrapper pins x and y to 0, so only each column's width and its cellHeight
                // count, not the column's position.
                ppas.add(new IPixelPositionAccess() {
                    @Override
                    public int getY() {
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
                        // The column's cellHeight attribute is decoded with -1 as the default.
                        String s = (String) ppa.getAttributes().get("cellHeight");
                        return ValueManager.decodeInt(s, -1);
                    }
                });
            }
        }
        return ppas;
    }

    @Override
    public Element generateJRXMLElement(JRXMLContext context) {
        // Without a refclass the rows are treated as maps. This value also picks the data source
        // type below.
        String refclass = m_attributes.get("refclass");
        if (refclass == null) {
            refclass = Map.class.getName();
        }
        String data = m_attributes.get("data");
        // The data path is required. Without it, generation stops with an Error instead of
        // producing an unbound table.
        if (data == null)
            throw new Error("The attribute \"data\" is not defined. Please check your print form definition.");
        data = ExpressionUtil.isolateVariablesFromExpression(data);
        // The data path is split on dots, and the first segment is dropped by both name builders.
        // For example, "row.items.lines" gives dataset "items_lines" and values name
        // "#{items.lines}", while "row.items" gives "items" for both.
        String[] dataValues = data.split("\\.");

        String dsName = buildDataSetName(dataValues);
        // The sub-dataset is registered in the shared context under the derived name, so the
        // datasetRun below can refer to it.
        context.addSubDataSet(dsName, refclass);

        Element grid = new Element("componentElement");

        Element reportElement = new Element("reportElement");
        reportElement.setAttribute("mode", "Transparent");
        reportElement.setAttribute(new Attribute("x", m_attributes.get("x")));
        reportElement.setAttribute(new Attribute("y", m_attributes.get("y")));
        reportElement.setAttribute(new Attribute("width", m_attributes.get("width")));
        reportElement.setAttribute(new Attribute("height", m_attributes.get("height")));
        // Without an explicit positionType, the grid floats.
        if (m_attributes.containsKey("positionType")) {
            reportElement.setAttribute("positionType", m_attributes.get("positionType"));
        } else {
            reportElement.setAttribute("positionType", "Float");
        }

        if (m_attributes.get("border") != null) {
            // The border value is decoded into key/value pairs and turned into a named style. The
            // reportElement refers to that style by its name.
            Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
            String styleName = (new StylesGenerator()).createBorderStyleAndReturnName("gridBorderStyle", context,
                    m_attributes, borderAttributes);
            reportElement.setAttribute(new Attribute("style", styleName));
        }

        if (m_attributes.containsKey("rendered")) {
            Element printWhenExpression = new Element("printWhenExpression");
            printWhenExpression.setContent(new CDATA(calculateRenderedAttributeSJRXMLValue(context)));
            reportElement.addContent(printWhenExpression);
        }
        grid.addContent(reportElement);

        // The table and its column group must be in the JasperReports components namespace. The
        // datasetRun and reportElement stay unqualified.
        Namespace ns = Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");

        Element jrTable = new Element("table", ns);

        Element datasetRun = new Element("datasetRun");
        datasetRun.setAttribute(new Attribute("subDataset", dsName));

        Element dataSourceExpression = new Element("dataSourceExpression");
        String valuesName = buildValuesName(dataValues);

        // For map rows with values name "items", the expression is new
        // JRMapCollectionDataSource((java.util.List)$F{data}.get("items")). For bean rows it calls
        // the getter instead, for example $F{data}.getItems().
        if (refclass.equals(Map.class.getName())) {
            String methodName = new StringBuilder().append("get(\"").append(valuesName).append("\"").append(")")
                    .toString();
            dataSourceExpression.setContent(new CDATA(
                    "new net.sf.jasperreports.engine.data.JRMapCollectionDataSource((java.util.List)$F{data}."
                            + methodName + ")"));
        } else {
            // StringUtils.capitalize raises only the first character, so "items()" becomes
            // "Items()".
            String methodName = "get" + StringUtils.capitalize(valuesName + "()");
            dataSourceExpression.setContent(new CDATA(
                    "new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource($F{data}." + methodName + ")"));
        }

        datasetRun.addContent(dataSourceExpression);

        jrTable.addContent(datasetRun);

        grid.addContent(jrTable);

        Element jrColumnGroup = new Element("columnGroup", ns);
        // children with a height are added; header and footer are placed at the front
        for (BaseElement gridElement : getChildren()) {
            // Children without a height attribute produce no output at all.
            if (gridElement.getAttributes().get("height") != null) {
                // Header goes to index 0. Footer goes to index 0, or to index 1 when the first
                // child is a gridheader, so it follows the header. Index 1 is used only when that
                // header was added, which means it had a height.
                if (gridElement instanceof GRIDFOOTERElement
                        && !(getChildren().iterator().next()).getElementName().equals("gridheader")) {
                    jrColumnGroup.addContent(0, gridElement.generateJRXMLElement(context));
                } else if (gridElement instanceof GRIDFOOTERElement
                        && (getChildren().iterator().next()).getElementName().equals("gridheader")) {
                    jrColumnGroup.addContent(
                            getChildren().iterator().next().getAttributes().get("height") != null ? 1 : 0,
                            gridElement.generateJRXMLElement(context));
                } else if (gridElement instanceof GRIDHEADERElement) {
                    // The header always goes to index 0. If a footer was inserted earlier, it
                    // moves behind the header.
                    jrColumnGroup.addContent(0, gridElement.generateJRXMLElement(context));
                } else {
                    // Any other child, such as a column, is appended in child order after the
                    // header and footer.
                    jrColumnGroup.addContent(gridElement.generateJRXMLElement(context));
                }
            }
        }
        // Runs after the loop, so the width calculation sees the complete set of columns in the
        // group.
        CalculatingAttributesUtil.calculateElementWidthAndEditIfNeeded(jrColumnGroup, m_attributes);
        CalculatingAttributesUtil.calculateElementWidthAndEditIfNeeded(reportElement, m_attributes);
        // The column group is added after the datasetRun, so the table lists its data binding
        // before its columns.
        jrTable.addContent(jrColumnGroup);
        return grid;
    }

    /**
     * Joins every segment after the first with "_". A path with one segment gives an empty name.
     */
    private String buildDataSetName(String[] dataValues) {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < dataValues.length; i++) {
            if (sb.length() > 0) {
                sb.append("_");
            }
            sb.append(dataValues[i]);
        }
        return sb.toString();
    }

    /**
     * With exactly two segments, the plain second segment is returned. Longer paths are joined
     * with dots and wrapped in "#{...}".
     */
    private String buildValuesName(String[] dataValues) {
        if (dataValues.length == 2) {
            return dataValues[1];
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < dataValues.length; i++) {
            if (sb.length() > 0) {
                sb.append(".");
            }
            sb.append(dataValues[i]);
        }
        return "#{" + sb.toString() + "}";
    }

}
