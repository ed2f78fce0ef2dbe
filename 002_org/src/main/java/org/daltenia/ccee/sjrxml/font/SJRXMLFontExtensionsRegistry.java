/*
 * Supplies JasperReports with a font extensions registry whose font families are loaded from a
 * single classpath XML file. Each call is logged at info level.
 */
package org.daltenia.ccee.sjrxml.font;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.engine.fonts.FontExtensionsRegistry;
import net.sf.jasperreports.extensions.ExtensionsRegistry;
import net.sf.jasperreports.extensions.ExtensionsRegistryFactory;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;

/**
 * If needed, the SJRXML sub project can use a special FONT XML file
 */

public class SJRXMLFontExtensionsRegistry implements ExtensionsRegistryFactory, ICCEEConstants {

  @Override
  public ExtensionsRegistry createRegistry(String registryId, JRPropertiesMap properties) {
    AppLog.L.log(LL_INF, "SJRXML: Font extension registry called");
    AppLog.L.log(LL_INF, "SJRXML: Using org/daltenia/ccee/sjrxml/font/fonts.xml");
    // The list holds exactly one location, so fonts come only from that file. A new registry is
    // built on every call, whatever id or properties are passed.
    List<String> fontFamiliesLocations = new ArrayList<>();
    fontFamiliesLocations.add("org/daltenia/ccee/sjrxml/font/fonts.xml");
    return new FontExtensionsRegistry(fontFamiliesLocations);
  }

}
