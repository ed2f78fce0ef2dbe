/*
 * Holds a sender's name, country, city and zip as plain strings, each read and written through a
 * getter and setter pair.
 */
package org.daltenia.ccee.sjrxml.zdemo;

public class Sender {
	
	String m_name;
	
	String m_country;
	
	String m_city;
	
	String m_zip;
	
	public String getName() {
		return m_name;
	}
	
	/**
	 * The parameter is named m_firstName, but its value is stored in m_name and is what getName
	 * returns.
	 */
	public void setName(String m_firstName) {
		this.m_name = m_firstName;
	}

	public String getCountry() {
		return m_country;
	}

	public void setCountry(String country) {
		m_country = country;
	}

	public String getCity() {
		return m_city;
	}

	public void setCity(String city) {
		m_city = city;
	}

	public String getZip() {
		return m_zip;
	}

	public void setZip(String zip) {
		m_zip = zip;
	}
	

}
