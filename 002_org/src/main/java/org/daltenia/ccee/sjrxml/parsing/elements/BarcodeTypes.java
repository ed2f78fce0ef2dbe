/*
 * Lists barcode type names. Each constant holds the key string that the barcode element compares
 * with its type attribute.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

/**
 * List of possible barcode types.
 */
public enum BarcodeTypes {

	Bookland("Bookland"),
	Code2of7("2of7"),
	Code3of9("3of9"),
	Code128("Code128"),
	Code128A("Code128A"),
	Code128B("Code128B"),
	Code128C("Code128C"),
	Code39("Code39"),
	/**
	 * This key is the type the barcode element uses when no type is given.
	 */
	Code39Extended("Code39 (Extended)"),
	Codabar("Codabar"),
	DataMatrix("DataMatrix"),
	EAN8("EAN8"),
	EAN13("EAN13"),
	EAN128("EAN128"),
	GlobalTradeItemNumber("GlobalTradeItemNumber"),
	Int2of5("Int2of5"),
	Interleaved2Of5("Interleaved2Of5"),
	Monarch("Monarch"),
	NW7("NW7"),
	PDF417("PDF417"),
	/**
	 * PostNet and POSTNET differ only in case. Only the POSTNET key is in the barcode element's
	 * list of types written as a dedicated element.
	 */
	PostNet("PostNet"),
	POSTNET("POSTNET"),
	RandomWeightUPCA("RandomWeightUPCA"),
	RoyalMailCustomer("RoyalMailCustomer"),
	SCC14ShippingCode("SCC14ShippingCode"),
	ShipmentIdentificationNumber("ShipmentIdentificationNumber"),
	SSCC18("SSCC18"),
	Std2of5("Std2of5"),
	UPCA("UPCA"),
	UPCE("UPCE"),
	USD3("USD3"),
	USD4("USD4"),
	USPS("USPS"),
	USPSIntelligentMail("USPSIntelligentMail"),
	;
	
	private String m_key;
	
	private BarcodeTypes(String key) {
		m_key = key;
	}
	
	private BarcodeTypes() {
	}
	
	public String getKey(){
		return m_key;
	}

}
