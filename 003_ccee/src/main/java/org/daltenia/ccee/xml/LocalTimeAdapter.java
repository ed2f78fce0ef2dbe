/*
 * JAXB adapter converting between LocalTime and its ISO-8601 text, such as "10:15:30", passing
 * null through unchanged.
 */
package org.daltenia.ccee.xml;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.LocalTime;

public class LocalTimeAdapter extends XmlAdapter<String, LocalTime> {

  @Override
  public LocalTime unmarshal( String v ) throws Exception {
    if (v == null) {
      return null;
    }
    // Malformed text throws DateTimeParseException.
    return LocalTime.parse(v);
  }

  @Override
  public String marshal( LocalTime v ) throws Exception {
    if (v == null) {
      return null;
    }
    return v.toString();
  }

}
