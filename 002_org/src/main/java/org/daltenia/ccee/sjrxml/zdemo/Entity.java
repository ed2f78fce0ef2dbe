/*
 * Holds six strings (name, country, city, street, zip and font) as a mutable bean. The constructor
 * sets all six, and each has a plain getter and setter. Nothing is checked, so null or empty
 * values are stored and returned as given.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class Entity
{
  /**
   * The fields have package access, so same-package code can change them without calling the
   * setters.
   */
  String m_name;
  String m_country;
  String m_city;
  String m_street;
  String m_zip;
  String m_font;
  
  /**
   * The parameter order is name, country, city, street, zip, font. All six are Strings, so swapped
   * arguments still compile.
   */
  public Entity(String p_name,
          String p_country,
          String p_city,
          String p_street,
          String p_zip,
          String p_font)
  {
    m_name = p_name;
    m_country = p_country;
    m_city = p_city;
    m_street = p_street;
    m_zip = p_zip;
    m_font = p_font;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String p_name)
  {
    this.m_name = p_name;
  }

  public String getCountry()
  {
    return m_country;
  }

  public void setCountry(String p_country)
  {
    this.m_country = p_country;
  }

  public String getCity()
  {
    return m_city;
  }

  public void setCity(String p_city)
  {
    this.m_city = p_city;
  }

  public String getStreet()
  {
    return m_street;
  }

  public void setStreet(String p_street)
  {
    this.m_street = p_street;
  }

  public String getZip()
  {
    return m_zip;
  }

  public void setZip(String p_zip)
  {
    this.m_zip = p_zip;
  }

  public String getFont()
  {
    return m_font;
  }

  public void setFont(String p_font)
  {
    this.m_font = p_font;
  }

}
