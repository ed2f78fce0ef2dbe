/*
 * Forms the root of the report tree and turns a parsed layout into a JasperReports jasperReport
 * element. generateCCXMLElement logs checker errors, converts width and height to pixels, copies
 * name, storeId and margins, stores refclass and default font, and parses the sections into child
 * macros in a fixed order. generateJRXMLElement then shares one JRXMLContext with all children. It
 * sets the default font and refclass, lets each child generate and register styles, sub data sets
 * and column totals in the context, and then inserts those at the head of the report ahead of the
 * child output, ending with a top-level data field of the refclass type.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsDefaultAttributeValues;
import org.daltenia.ccee.sjrxml.checking.SJRXMLChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResult;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResultItem;
import org.daltenia.ccee.sjrxml.parsing.ICCXMLMacro;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.ParserUtil;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.util.log.CLog;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * highest report element OUTPUTLAYOUT
 */
public class OUTPUTLAYOUTElement
  extends BaseElement
{

  /**
   * Class name passed to the context as refclass and used as the class of the top-level data
   * field.
   */
  private String m_refclass;

  /**
   * Held per instance, so each layout generates with the default font it was parsed with.
   */
  private String m_defaultFont;

  public boolean validate()
  {
    return false;
  }

  public Element generateJRXMLElement(JRXMLContext context_p)
  {
    // Set before any child generates, so the font is in the context while the children's JRXML is
    // built.
    context_p.setDefaultFont(m_defaultFont);
    // Insert position at the head of the report content. Styles, then subDatasets, then the data
    // field take indexes 0, 1, 2 and so on ahead of the sections. For example, two styles and one
    // sub data set put the styles at 0 and 1, the subDataset at 2 and the field at 3.
    int counter = 0;
    Element result_p = getJasperReportElement();
    context_p.setRefclass(m_refclass);
    // Children must generate first, since their generation fills the context with the styles, sub
    // data sets and column totals read below.
    for (BaseElement child_p : getChildren())
    {
      result_p.addContent(child_p.generateJRXMLElement(context_p));
    }
    for (String styleName : context_p.getStyles().keySet())
    {
      Element style_p = context_p.getStyles().get(styleName);
      result_p.addContent(counter, style_p);
      counter++;
    }
    // One subDataset element is built for each sub data set in the context, reusing this variable.
    Element grid_p;
    if (context_p.getSubDataSets().size() > 0)
    {
      for (JRXMLContext.SubDataSet sds_p : context_p.getSubDataSets())
      {
        grid_p = new Element("subDataset");
        if (sds_p.getClazz().equals(Map.class.getName()))
        {
          grid_p.setAttribute(new Attribute("name", sds_p.getName()));
        }
        else
        {
          // A bean data set keeps the name its grid reads, too.
          grid_p.setAttribute(new Attribute("name", sds_p.getName()));
        }

        Element queryString_p = new Element("queryString");
        queryString_p.setContent(new CDATA(""));
        grid_p.addContent(queryString_p);

        // Only Map data sets get column total variables, and their data field is typed as the Map
        // class.
        if (sds_p.getClazz().equals(Map.class.getName()))
        {
          Element dsField_p = new Element("field");
          ExpressionUtil.isolateVariablesFromExpression(sds_p.getName());
          dsField_p.setAttribute(new Attribute("name", "data"));
          dsField_p.setAttribute(new Attribute("class", sds_p.getClazz()));
          grid_p.addContent(dsField_p);
          // The subDataset is inserted before its variables are added. Because it is the same
          // object, the variables added below still end up inside it in the report.
          result_p.addContent(counter++, grid_p);

          // Variablen für die Spaltensummen (calculationType, Standard "Sum")
          if (context_p.getGridColTotalAttributes().size() > 0)
          {
            // Every entry of the column total list becomes one BigDecimal variable. Because this
            // runs once per Map data set, the same variables are added to each Map subDataset.
            for (int i = 0; i < context_p.getGridColTotalAttributes().size(); i++)
            {
              Element gridColSumVariable_p = new Element("variable");
              // The calculationReference serves as the variable name and is set only when present.
              if (((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationReference") != null)
              {
                gridColSumVariable_p.setAttribute("name", (String) ((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationReference"));
              }
              gridColSumVariable_p.setAttribute("class", BigDecimal.class.getName());
              if (((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationType") != null)
              {
                gridColSumVariable_p.setAttribute("calculation", (String) ((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationType"));
              }
              else
              {
                gridColSumVariable_p.setAttribute("calculation", "Sum");
              }
              Element variableExpression_p = new Element("variableExpression");
              // A dotted calculationReference is built as a property expression. Otherwise the
              // value is read from the row map, e.g. "amount" becomes
              // $F{data}.get("bigdecimal(amount)").
              if (((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationReference") != null
                && ((String) ((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationReference")).contains("."))
              {
                // For example, order.amount is wrapped as #{order.amount} and handed to
                // ExpressionUtil, which builds the JasperReports expression.
                String expression = "#{" + (String) ((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationReference") + "}";
                String builtExpression = ExpressionUtil.parseAndBuildExpression(context_p, expression);
                variableExpression_p.setContent(new CDATA(builtExpression));
              }
              else
              {
                variableExpression_p.setContent(new CDATA("$F{data}.get(\"bigdecimal(" + (String) ((Map) context_p.getGridColTotalAttributes().get(i)).get("calculationReference") + ")\")"));
              }
              gridColSumVariable_p.addContent(variableExpression_p);
              // Totals start at 0, so with no rows the variable still holds 0 rather than null.
              Element initialValueExpression_p = new Element("initialValueExpression");
              initialValueExpression_p.setContent(new CDATA("0"));
              gridColSumVariable_p.addContent(initialValueExpression_p);
              grid_p.addContent(gridColSumVariable_p);
            }
          }

        }
        else
        {
          // A data set that is not a Map exposes the whole row object as the field "data".
          Element dsField_p = new Element("field");
          dsField_p.setAttribute(new Attribute("name", "data"));
          dsField_p.setAttribute(new Attribute("class", sds_p.getClazz()));

          grid_p.addContent(dsField_p);

          result_p.addContent(counter++, grid_p);
        }
      }
    }
    // The main data set's field data is typed by m_refclass and placed after the styles and
    // subDatasets, just before the section output.
    Element field_p = new Element("field");
    field_p.setAttribute(new Attribute("name", "data"));
    field_p.setAttribute(new Attribute("class", m_refclass));
    result_p.addContent(counter++, field_p);
    return result_p;
  }

  public String getRefclss()
  {
    return m_refclass;
  }

  public void setRefclass(String refclass)
  {
    m_refclass = refclass;
  }

  /**
   * A fresh JRXMLContext on each call means styles, sub data sets and totals from an earlier
   * generation never mix into this document.
   */
  public Document generateJRXMLDocument()
  {
    Document doc_p = new Document();
    JRXMLContext context_p = new JRXMLContext();
    Element root_p = generateJRXMLElement(context_p);
    doc_p.setRootElement(root_p);
    return doc_p;
  }

  /**
   * Call this first to obtain a filled layout. Checker errors are only logged at error level, and
   * parsing continues regardless.
   */
  public static OUTPUTLAYOUTElement generateCCXMLElement(SimpleXMLElement rootElement_p)
  {
    SJRXMLCheckerResult result_p = new SJRXMLChecker().checkXml(rootElement_p);

    for (SJRXMLCheckerResultItem item : result_p.getItems())
      CLog.L.log(CLog.LL_ERR, "ERROR: " + item.getAttributeName() + " " + item.getErrorText() + " " + item.getOneXmlElement().getName());

    // Built from the whole root before the sections are parsed, since parseAndOrderElements hands
    // it to every macro it creates.
    AutoCalculationSJRXML autoCalculationSJRXML_p = new AutoCalculationSJRXML(rootElement_p);

    OUTPUTLAYOUTElement ole = new OUTPUTLAYOUTElement();

    ole.setAutoCalculationSJRXML(autoCalculationSJRXML_p);

    // Conversion width
    String width = transferAttributeValueInPixels(rootElement_p, "width");
    // Width and height are converted here because getJasperReportElement parses width as an
    // integer. A missing attribute is stored as null.
    ole.getAttributes().put("width", width);

    // Conversion height
    String height = transferAttributeValueInPixels(rootElement_p, "height");
    ole.getAttributes().put("height", height);

    ole.getAttributes().put("name", rootElement_p.getValue("name"));

    // Margins
    ole.getAttributes().put("margin", rootElement_p.getValue("margin"));
    ole.getAttributes().put("storeId", rootElement_p.getValue("storeId"));
    // Margins stay in their original units here and are converted in getJasperReportElement. Only
    // the sides that decodeBorder returns are stored, and the others default to 0 there.
    Map<String, String> marginsMap = ParserUtil.decodeBorder(rootElement_p.getValue("margin"));
    if (marginsMap.containsKey("left"))
      ole.getAttributes().put("leftMargin", marginsMap.get("left"));
    if (marginsMap.containsKey("right"))
      ole.getAttributes().put("rightMargin", marginsMap.get("right"));
    if (marginsMap.containsKey("top"))
      ole.getAttributes().put("topMargin", marginsMap.get("top"));
    if (marginsMap.containsKey("bottom"))
      ole.getAttributes().put("bottomMargin", marginsMap.get("bottom"));

    ole.setRefclass(rootElement_p.getValue("refclass"));
    parseAndOrderElements(rootElement_p.getSubElements(), ole);

    // The font is kept only if it is in the valid list or is a straight expression, and it is
    // reset to null otherwise.
    if (ParserUtil.isEmpty(rootElement_p.getValue("defaultfont")) == false)
    {
      if (IConstantsDefaultAttributeValues.DEFAULTFONT_VALID_VALUES.contains(rootElement_p.getValue("defaultfont")))
      {
        ole.m_defaultFont = rootElement_p.getValue("defaultfont");

      }
      else if (ExpressionUtil.checkIfStraightExpression(rootElement_p.getValue("defaultfont")))
      {
        ole.m_defaultFont = rootElement_p.getValue("defaultfont");
      }
      else
      {
        ole.m_defaultFont = null;
      }
    }
    else
    {
      ole.m_defaultFont = null;
    }

    return ole;
  }

  /**
   * Sort xml elements according to order parameter.
   */
  private static List<SimpleXMLElement> sortXMLElements(List<SimpleXMLElement> elements_p, final String[] order_p)
  {
    // The input list is copied, so the caller's order is left untouched. Collections.sort is
    // stable, so several elements of one name keep their input order.
    List<SimpleXMLElement> result_p = new ArrayList<SimpleXMLElement>(elements_p);
    final List<String> listOrder = new ArrayList<String>();
    for (String name_p : order_p)
    {
      listOrder.add(name_p);
    }
    Collections.sort(result_p, new Comparator<SimpleXMLElement>()
    {
      // Compares by position in the order list. For example, header at 2 against title at 1 gives
      // 1, so title sorts first. A name missing from the list throws an Error and ends the sort.
      public int compare(SimpleXMLElement o1, SimpleXMLElement o2)
      {
        String s1 = o1.getName();
        String s2 = o2.getName();
        int index1 = listOrder.indexOf(s1);
        if (index1 < 0)
        {
          throw new Error("Could not find name: " + s1 + " in " + listOrder);
        }
        int index2 = listOrder.indexOf(s2);
        if (index2 < 0)
        {
          throw new Error("Could not find name: " + s2 + " in " + listOrder);
        }
        return index1 - index2;
      }
    });
    return result_p;
  }

  /**
   * Parse and order same type elements in CCXMLElement OUTPUTLAYOUT
   */
  private static void parseAndOrderElements(List<SimpleXMLElement> elements_p, OUTPUTLAYOUTElement ole_)
  {
    // Only these section names are allowed, and they are parsed in this order whatever order the
    // input uses.
    String[] elementNames_p = new String[]
      { "background", "title", "header", "body", "footer", "summary" };

    List<SimpleXMLElement> sortedElements_p = sortXMLElements(elements_p, elementNames_p);

    for (SimpleXMLElement element_p : sortedElements_p)
    {
      // The factory picks the macro for the section name. Each macro parses its own element and is
      // added as a child, so children end up in section order.
      ICCXMLMacro ccXmlMacro_p = CCXMLMacroFactory.createCCXMLMacro(element_p.getName(), ole_.getAutoCalculationSJRXML());
      ccXmlMacro_p.parseCCXml(element_p);
      ole_.addChild(ccXmlMacro_p);
    }
  }

  /**
   * convert cm/mm values into pixel value
   */
  private static String transferAttributeValueInPixels(SimpleXMLElement element_p, String attName)
  {
    String resultValue = null;
    if (element_p.getValue(attName) != null)
    {
      String value = element_p.getValue(attName);
      // Only cm and mm values are converted, at 72 dpi, where one inch (2.54 cm) equals 72 pixels.
      // Any other value, such as 595, is returned unchanged.
      if (value.endsWith("cm") || value.endsWith("mm"))
      {
        int calculatedAttribute = DPICalculation.calculate72DpiPixelValue(value);
        resultValue = String.valueOf(calculatedAttribute);
      }
      else
        resultValue = element_p.getValue(attName);
    }

    return resultValue;
  }

  private Element getJasperReportElement()
  {
    final Namespace ns = Namespace.getNamespace("xxx", "http://jasperreports.sourceforge.net/jasperreports");
    final Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

    Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");

    Element evt_p = new Element("jasperReport");
    evt_p.addNamespaceDeclaration(ns);
    evt_p.addNamespaceDeclaration(xsi);
    // schemaLocation is written in the xsi namespace, so the report names the JasperReports
    // schema.
    evt_p.setAttribute("schemaLocation", "http://jasperreports.sourceforge.net/jasperreports  http://jasperreports.sourceforge.net/xsd/jasperreport.xsd", xsi);
    // AllSectionsNoDetail prints every section except the detail band when the data source has no
    // rows.
    evt_p.setAttribute("whenNoDataType", "AllSectionsNoDetail");

    // Conversion left margin
    if (m_attributes.containsKey("leftMargin"))
      evt_p.setAttribute("leftMargin", m_attributes.get("leftMargin"));
    else
      evt_p.setAttribute("leftMargin", "0");
    // The margin attributes are written as converted pixel values, which are also used to compute
    // columnWidth.
    int leftMargin = DPICalculation.calculate72DpiPixelValue(evt_p.getAttribute("leftMargin").getValue());
    evt_p.setAttribute("leftMargin", String.valueOf(leftMargin));

    // Conversion right margin
    if (m_attributes.containsKey("rightMargin"))
      evt_p.setAttribute("rightMargin", m_attributes.get("rightMargin"));
    else
      evt_p.setAttribute("rightMargin", "0");
    int rightMargin = DPICalculation.calculate72DpiPixelValue(evt_p.getAttribute("rightMargin").getValue());
    evt_p.setAttribute("rightMargin", String.valueOf(rightMargin));

    // Top margin
    if (m_attributes.containsKey("topMargin"))
      evt_p.setAttribute("topMargin", m_attributes.get("topMargin"));
    else
      evt_p.setAttribute("topMargin", "0");
    evt_p.setAttribute("topMargin", String.valueOf(DPICalculation.calculate72DpiPixelValue(evt_p.getAttribute("topMargin").getValue())));

    // Bottom margin
    if (m_attributes.containsKey("bottomMargin"))
      evt_p.setAttribute("bottomMargin", m_attributes.get("bottomMargin"));
    else
      evt_p.setAttribute("bottomMargin", "0");
    evt_p.setAttribute("bottomMargin", String.valueOf(DPICalculation.calculate72DpiPixelValue(evt_p.getAttribute("bottomMargin").getValue())));

    evt_p.setAttribute("name", m_attributes.get("name"));

    evt_p.setAttribute("pageWidth", m_attributes.get("width"));
    evt_p.setAttribute("pageHeight", m_attributes.get("height"));
    // pageWidth must be a plain integer string, which the width conversion in generateCCXMLElement
    // provides; a null or unit value throws NumberFormatException. With a pageWidth of 595 and
    // margins of 20 and 20, columnWidth is 555.
    int pageWidth = Integer.parseInt(m_attributes.get("width"));
    evt_p.setAttribute("columnWidth", (pageWidth - (leftMargin + rightMargin)) + "");
    return evt_p;

  }

}
