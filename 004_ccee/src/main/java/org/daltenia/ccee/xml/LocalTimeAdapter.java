/*
 * JAXB adapter mapping LocalTime to and from its ISO text form, such as "10:15:30", and passing
 * null through unchanged both ways.
 */
package org.daltenia.ccee.xml;

import java.time.LocalTime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LocalTimeAdapter extends XmlAdapter<String, LocalTime> {

	@Override
	public LocalTime unmarshal(String v) throws Exception {
		if (v == null) {
			return null;
		}
		return LocalTime.parse(v);
	}

	@Override
	public String marshal(LocalTime v) throws Exception {
		if (v == null) {
			return null;
		}
		return v.toString();
	}

}
