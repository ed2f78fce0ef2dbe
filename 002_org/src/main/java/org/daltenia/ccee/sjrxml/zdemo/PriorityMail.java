/*
 * Holds the text of one priority mail piece: an id, sender name, address, country and street,
 * receiver name and address, and two barcode values. The constructor sets all nine fields at once,
 * and each field has a plain getter and setter. Nothing is checked, so any field may be null or
 * empty. The fields are package-private, so other classes in this package can read and write them
 * directly, bypassing the setters.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class PriorityMail {

	String m_id;
	
	String m_senderName;
	String m_senderAddress;
	String m_senderCountry;
	String m_senderStreet;
	
	String m_receiverName;
	String m_receiverAddress;
	
	/**
	 * Both barcode values are stored exactly as given, with no length or character checks.
	 */
	String m_pdfBarcodeValue;
	String m_codabarBarcodeValue;
	
	/**
	 * Parameters follow field order. All nine are Strings, so swapping two arguments still
	 * compiles; call sites must keep this order.
	 */
	public PriorityMail(String id, String senderName, String senderAddress, String senderCountry, String senderStreet,
			String receiverName, String receiverAddress, String pdfBarcodeValue, String codabarBarcodeValue)
	{
		m_id = id;
		
		m_senderName = senderName;
		m_senderAddress = senderAddress;
		m_senderCountry = senderCountry;
		m_senderStreet = senderStreet;
		
		m_receiverName = receiverName;
		m_receiverAddress = receiverAddress;
		
		m_pdfBarcodeValue = pdfBarcodeValue;
		m_codabarBarcodeValue = codabarBarcodeValue;
	}

	public String getId() {
		return m_id;
	}

	/**
	 * The parameter has the same name as the field, so this. is required. Without it, the
	 * assignment would change only the parameter.
	 */
	public void setId(String m_id) {
		this.m_id = m_id;
	}

	public String getSenderName() {
		return m_senderName;
	}

	public void setSenderName(String m_senderName) {
		this.m_senderName = m_senderName;
	}

	public String getSenderAddress() {
		return m_senderAddress;
	}

	public void setSenderAddress(String m_senderAddress) {
		this.m_senderAddress = m_senderAddress;
	}

	public String getSenderCountry() {
		return m_senderCountry;
	}

	public void setSenderCountry(String m_senderCountry) {
		this.m_senderCountry = m_senderCountry;
	}

	public String getSenderStreet() {
		return m_senderStreet;
	}

	public void setSenderStreet(String m_senderStreet) {
		this.m_senderStreet = m_senderStreet;
	}

	public String getReceiverName() {
		return m_receiverName;
	}

	public void setReceiverName(String m_receiverName) {
		this.m_receiverName = m_receiverName;
	}

	public String getReceiverAddress() {
		return m_receiverAddress;
	}

	public void setReceiverAddress(String m_receiverAddress) {
		this.m_receiverAddress = m_receiverAddress;
	}

	public String getPdfBarcodeValue() {
		return m_pdfBarcodeValue;
	}

	public void setPdfBarcodeValue(String m_pdfBarcodeValue) {
		this.m_pdfBarcodeValue = m_pdfBarcodeValue;
	}

	public String getCodabarBarcodeValue() {
		return m_codabarBarcodeValue;
	}

	public void setCodabarBarcodeValue(String m_codabarBarcodeValue) {
		this.m_codabarBarcodeValue = m_codabarBarcodeValue;
	}
	
}
