/*
 * Holds sender and receiver address strings, a reference, a piece value and two barcode strings in
 * one mutable bean. The constructor fills all thirteen fields in one call. Each field also has a
 * plain getter and setter, so the object can be built whole or changed one field at a time. No
 * value is checked or converted, so null or empty strings are stored and returned as given.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class AddressSticker
{
  /**
   * The fields have package access, so other classes in this package can read or write them
   * directly without going through the accessors.
   */
  String m_senderName;
  String m_senderCountry;
  String m_senderCity;
  String m_senderStreet;
  String m_senderPhone;
  
  String m_receiverName;
  String m_receiverCountry;
  String m_receiverCity;
  String m_receiverStreet;
  
  String m_reference;
  String m_piece;
  
  /**
   * Filled from the constructor's p_ean128 argument, while the getter and setter use the name
   * barCode.
   */
  String m_barCode;
  /**
   * Filled from p_ean128_2 and read and written through getBarCode2 and setBarCode2.
   */
  String m_barCode2;
  
  /**
   * The arguments go in this order: sender name, country, city, street and phone, then receiver
   * name, country, city and street, then reference, piece and the two barcodes. All thirteen are
   * Strings, so two swapped arguments still compile and land in the wrong fields.
   */
  public AddressSticker(String p_senderName, String p_senderCountry, String p_senderCity, String p_senderStreet, String p_senderPhone, String p_receiverName,
          String p_receiverCountry, String p_receiverCity, String p_receiverStreet, String p_reference, String p_piece, String p_ean128, String p_ean128_2)
  {
    m_senderName = p_senderName;
    m_senderCountry = p_senderCountry;
    m_senderCity = p_senderCity;
    m_senderStreet = p_senderStreet;
    m_senderPhone = p_senderPhone;
    
    m_receiverName = p_receiverName;
    m_receiverCountry = p_receiverCountry;
    m_receiverCity = p_receiverCity;
    m_receiverStreet = p_receiverStreet;
    
    m_reference = p_reference;
    m_piece = p_piece;
    
    m_barCode = p_ean128;
    m_barCode2 = p_ean128_2;
  }

  public String getSenderName()
  {
    return m_senderName;
  }

  public void setSenderName(String p_senderName)
  {
    this.m_senderName = p_senderName;
  }

  public String getSenderCountry()
  {
    return m_senderCountry;
  }

  public void setSenderCountry(String p_senderCountry)
  {
    this.m_senderCountry = p_senderCountry;
  }

  public String getSenderCity()
  {
    return m_senderCity;
  }

  public void setSenderCity(String p_senderCity)
  {
    this.m_senderCity = p_senderCity;
  }

  public String getSenderStreet()
  {
    return m_senderStreet;
  }

  public void setSenderStreet(String p_SenderStreet)
  {
    this.m_senderStreet = p_SenderStreet;
  }

  public String getSenderPhone()
  {
    return m_senderPhone;
  }

  public void setSenderPhone(String p_senderPhone)
  {
    this.m_senderPhone = p_senderPhone;
  }

  public String getReceiverName()
  {
    return m_receiverName;
  }

  public void setReceiverName(String p_receiverName)
  {
    this.m_receiverName = p_receiverName;
  }

  public String getReceiverCountry()
  {
    return m_receiverCountry;
  }

  public void setReceiverCountry(String p_receiverCountry)
  {
    this.m_receiverCountry = p_receiverCountry;
  }

  public String getReceiverCity()
  {
    return m_receiverCity;
  }

  public void setReceiverCity(String p_receiverCity)
  {
    this.m_receiverCity = p_receiverCity;
  }

  public String getReceiverStreet()
  {
    return m_receiverStreet;
  }

  public void setReceiverStreet(String p_receiverStreet)
  {
    this.m_receiverStreet = p_receiverStreet;
  }

  public String getReference()
  {
    return m_reference;
  }

  public void setReference(String p_reference)
  {
    this.m_reference = p_reference;
  }

  public String getPiece()
  {
    return m_piece;
  }

  public void setPiece(String p_piece)
  {
    this.m_piece = p_piece;
  }

  public String getBarCode()
  {
    return m_barCode;
  }

  public void setBarCode(String p_barCode)
  {
    this.m_barCode = p_barCode;
  }
  
  public String getBarCode2()
  {
    return m_barCode2;
  }

  /**
   * The parameter is named p_barCode, but the value is written to the second barcode field,
   * m_barCode2.
   */
  public void setBarCode2(String p_barCode)
  {
    this.m_barCode2 = p_barCode;
  }

}
