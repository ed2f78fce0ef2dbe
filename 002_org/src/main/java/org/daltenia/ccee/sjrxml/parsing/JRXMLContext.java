package org.daltenia.ccee.sjrxml.parsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This object provides a context for the generating of xml elements. It holds a font buffer to
 * prevent the creation of new fonts for the same attributes etc. It also knows the current
 * refclass and whether the current element is inside a grid, a grid column or a column footer.
 */
public class JRXMLContext {

  /**
   * Buffers and collections belong to one context. A new context starts empty, so fonts and styles
   * are reused only within the same context.
   */
  private FontBuffer m_fontBuffer = new FontBuffer(); // this buffer keeps all the fonts calculated
                                                      // later on
  private StyleBuffer m_styleBuffer = new StyleBuffer(); // this buffer keeps all the styles
                                                         // calculated later on
  private List<SubDataSet> m_subDataSets = new ArrayList<SubDataSet>(); // this list holds all the subdatasets that are created during parsing
  private Map<String, Element> m_styles = new HashMap<>(); // styles collected during parsing
  private Map<String, Element> m_elements = new HashMap<>(); // the xml elements collected during parsing
  private Map<String, String> m_variables = new HashMap<>(); // the variable names and expressions
  private List<Map<String, String>> m_gridColTotalAttributes = new Vector<Map<String, String>>(); // this list contains the attributes of all grid column totals

  private String m_refclass; // the current "ID"

  private String defaultFont; // the current default font

  /**
   * All flags start false and are set independently by callers. The context does not tie inGridCol
   * or inColFooter to inGrid.
   */
  boolean m_inGrid; // is the object in a grid definition?
  boolean m_inGridCol; // ... a column definition?
  boolean m_inColFooter; // .. a column Footer definition?

  boolean m_isAdded; // has the added JRXML element been created?

  public String getDefaultFont() {
    return defaultFont;
  }

  public void setDefaultFont(String defaultFont) {
    this.defaultFont = defaultFont;
  }

  public boolean isInGrid() {
    return m_inGrid;
  }

  public void setInGrid(boolean inGrid) {
    m_inGrid = inGrid;
  }

  public boolean isAdded() {
    return m_isAdded;
  }

  public void setAdded(boolean added) {
    m_isAdded = added;
  }

  public boolean isInGridCol() {
    return m_inGridCol;
  }

  public void setInGridCol(boolean inGridCol) {
    m_inGridCol = inGridCol;
  }

  public boolean isInColFooter() {
    return m_inColFooter;
  }

  public void setInColFooter(boolean inColFooter) {
    m_inColFooter = inColFooter;
  }

  /**
   * Returns the live list; callers' changes affect the context.
   */
  public List<SubDataSet> getSubDataSets() {
    return m_subDataSets;
  }

  /**
   * No duplicate check: repeated names produce several entries, kept in call order.
   */
  public void addSubDataSet(String name, String clazz) {
    m_subDataSets.add(new SubDataSet(name, clazz));
  }

  public String getRefclass() {
    return m_refclass;
  }

  public void setRefclass(String refclass) {
    m_refclass = refclass;
  }

  public Map<String, Element> getStyles() {
    return m_styles;
  }

  public Map<String, Element> getElements() {
    return m_elements;
  }

  /**
   * Replaces the map reference and shares it with the caller. A map obtained earlier from
   * getElements no longer receives later additions.
   */
  public void setElements(Map<String, Element> elements) {
    m_elements = elements;
  }

  public List<Map<String, String>> getGridColTotalAttributes() {
    return m_gridColTotalAttributes;
  }

  public void addGridColTotalAttributes(Map<String, String> gridColTotalAttributes) {
    m_gridColTotalAttributes.add(gridColTotalAttributes);
  }

  public FontBuffer getFontBuffer() {
    return m_fontBuffer;
  }

  public StyleBuffer getStyleBuffer() {
    return m_styleBuffer;
  }

  public Map<String, String> getVariables() {
    return m_variables;
  }

  /**
   * A repeated variable name overwrites the earlier expression.
   */
  public void saveVariableExpression(String variableName, String variableExpression) {
    m_variables.put(variableName, variableExpression);
  }

  /**
   * A repeated uuid replaces the earlier element.
   */
  public void addElement(String uuid, Element element) {
    m_elements.put(uuid, element);
  }

  /**
   * Non-static inner class, so every instance keeps a reference to its enclosing JRXMLContext.
   */
  public class SubDataSet {

    private String m_name;
    private String m_clazz;

    public SubDataSet(String name, String clazz) {
      m_name = name;
      m_clazz = clazz;
    }

    public String getName() {
      return m_name;
    }

    public String getClazz() {
      return m_clazz;
    }

  }

}
