/*
 * Holds six column strings as a mutable bean. The constructor sets all six in order, and each has
 * a plain getter and setter. No value is checked or converted, so numeric text stays a String, and
 * null passes through unchanged.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class DummyNestedGrid2
{
  /**
   * The fields have package access, so code in the same package can read or change them without
   * the accessors.
   */
  String m_firstColumn;
  String m_secondColumn;
  String m_thirdColumn;
  String m_fourthColumn;
  String m_fifthColumn;
  String m_sixthColumn;
  
  /**
   * The parameters map to the first through sixth column in order. All six are Strings, so the
   * compiler cannot catch two swapped arguments.
   */
  public DummyNestedGrid2(String p_firstColumn, String p_secondColumn, String p_thirdColumn, String p_fourthColumn,
                         String p_fifthColumn, String p_sixthColumn)
  {
    m_firstColumn = p_firstColumn;
    m_secondColumn = p_secondColumn;
    m_thirdColumn = p_thirdColumn;
    m_fourthColumn = p_fourthColumn;
    m_fifthColumn = p_fifthColumn;
    m_sixthColumn = p_sixthColumn;
  }

  public String getFirstColumn()
  {
    return m_firstColumn;
  }

  public void setFirstColumn(String p_firstColumn)
  {
    this.m_firstColumn = p_firstColumn;
  }

  public String getSecondColumn()
  {
    return m_secondColumn;
  }

  public void setSecondColumn(String p_secondColumn)
  {
    this.m_secondColumn = p_secondColumn;
  }

  public String getThirdColumn()
  {
    return m_thirdColumn;
  }

  public void setThirdColumn(String p_thirdColumn)
  {
    this.m_thirdColumn = p_thirdColumn;
  }

  public String getFourthColumn()
  {
    return m_fourthColumn;
  }

  public void setFourthColumn(String p_fourthColumn)
  {
    this.m_fourthColumn = p_fourthColumn;
  }

  public String getFifthColumn()
  {
    return m_fifthColumn;
  }

  public void setFifthColumn(String p_fifthColumn)
  {
    this.m_fifthColumn = p_fifthColumn;
  }

  public String getSixthColumn()
  {
    return m_sixthColumn;
  }

  public void setSixthColumn(String p_sixthColumn)
  {
    this.m_sixthColumn = p_sixthColumn;
  }

}
