/*
 * Round-trips one Order bean through JSON, JAXB XML and the simple XML element format, and checks
 * which fields survive each one. The date getter is marked XmlTransient and the time getter uses
 * LocalTimeAdapter, so the same bean shows how each format treats the JAXB annotations.
 */
package org.daltenia.ccee.json.jackson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.ccee.xml.LocalTimeAdapter;
import org.daltenia.ccee.xml.XMLPojoUtil;
import org.junit.jupiter.api.Test;

public class MarshallingTest
{
	/**
	 * The JSON and simple XML checks below still find the date, so XmlTransient takes effect only
	 * in the JAXB round trip.
	 */
	@XmlRootElement
	public static class Order
	{
		String m_id;
		LocalDate m_date;
		LocalTime m_time;
		BigDecimal m_amount;
		byte[] m_logo;
		public String getId() { return m_id; }
		public void setId(String id) { m_id = id; }
		@XmlTransient
		public LocalDate getDate() { return m_date; }
		public void setDate(LocalDate date) { m_date = date; }
		/**
		 * JAXB has no built-in mapping for LocalTime, so the adapter converts it to a value JAXB
		 * can write.
		 */
		@XmlJavaTypeAdapter(LocalTimeAdapter.class)
		public LocalTime getTime() { return m_time; }
		public void setTime(LocalTime time) { m_time = time; }
		public BigDecimal getAmount() { return m_amount; }
		public void setAmount(BigDecimal amount) { m_amount = amount; }
		public byte[] getLogo() { return m_logo; }
		public void setLogo(byte[] logo) { m_logo = logo; }
	}

	/**
	 * Each call builds a fresh Order with all five fields set.
	 */
	static Order order()
	{
		Order o = new Order();
		o.setId("A-1");
		o.setDate(LocalDate.of(2024, 2, 29));
		o.setTime(LocalTime.of(13, 45));
		o.setAmount(new BigDecimal("12.50"));
		o.setLogo(new byte[] { 1, 2, 3 });
		return o;
	}

	@Test
	public void jsonAndXmlRoundTrips()
	{
		String json = JSONUtil.marshalSimpleObject(order());
		// The LocalDate is written as ISO text, not as numbers, and is present despite
		// XmlTransient.
		assertTrue(json.contains("\"2024-02-29\""));
		Order fromJson = JSONUtil.unmarshalSimpleObject(json, Order.class);
		assertEquals(LocalDate.of(2024, 2, 29), fromJson.getDate());
		// encodePojoSDTToJSON gives JSON that unmarshalMap reads into a map keyed by property
		// name.
		Map<String, Object> map = JSONUtil.unmarshalMap(JSONPojoUtil.instance().encodePojoSDTToJSON(order()));
		assertEquals("A-1", map.get("id"));

		// The date is not checked after JAXB, since XmlTransient leaves it out of the XML.
		Order fromJaxb = JAXBUtil.unmarshalSimpleObject(JAXBUtil.marshalSimpleObject(order()), Order.class);
		assertEquals(new BigDecimal("12.50"), fromJaxb.getAmount());
		assertEquals(LocalTime.of(13, 45), fromJaxb.getTime());

		SimpleXMLElement e = XMLPojoUtil.instance().encodePojoSDTToSXMLElement(order(), "order");
		Order fromSxml = XMLPojoUtil.instance().createPojoSDTFromSXMLElement(Order.class, e);
		assertEquals(LocalDate.of(2024, 2, 29), fromSxml.getDate());
		assertEquals(new BigDecimal("12.50"), fromSxml.getAmount());
		// The byte array also survives the simple XML element: index 2 holds the 3 set in order().
		assertEquals(3, fromSxml.getLogo()[2]);
	}
}
