/*
 * Builds a fixed sample object for previews. It is one order map with header values, colours,
 * sender and receiver details, an icon path and a list of 49 line entries. Each entry adds its
 * price to a running sum, which is written back onto the order as a string. The finished map
 * therefore carries the total of all entries.
 */
package org.daltenia.ccee.sjrxml.examples.orderSimple;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class OrderSimple_Creator implements ICreatePreviewTestObject {
  /**
   * Classpath-style resource path, used as the icon of the order and of every entry.
   */
  final static String S_ICON_PATH = "org/daltenia/ccee/sjrxml/ztest/icon.png";

  public Object createObject() {

    int total = 0;
    Map<String, Object> order = new HashMap<>();
    order.put("id", 4711);
    order.put("orderDate", LocalDate.now());
    order.put("fg", "#FF0000");
    order.put("bg", "#000000");

    order.put("sendername", "Sample Sender Ltd");
    order.put("sendercountry", "Bulgaria");
    order.put("senderstreet", "Some nice street");
    order.put("sendernumber", "+000 555 0100");
    order.put("receiverzip", "D-00000");

    order.put("receivername", "Example Receiver GmbH");
    order.put("receivercountry", "Germany");
    order.put("receivercity", "Sampletown");
    order.put("receiverstreet", "Example Street 1");
    order.put("receiverzip", "D-00000");

    order.put("icon", S_ICON_PATH);

    List<Map<String, Object>> entities = new ArrayList<>();
    order.put("entities", entities);
    // Runs from 1 up to but not including 50, giving 49 entries with ids 1 to 49.
    for (int i = 1; i < 50; i++) {
      Map<String, Object> entity = new HashMap<>();
      entity.put("id", i);
      entity.put("name", "PC");
      entity.put("quantity", new BigDecimal(1));
      entity.put("price", "100ˆ");
      entity.put("fg", "#FFFFFF");
      entity.put("bg", "#000000");
      entity.put("icon", S_ICON_PATH);
      entity.put("data", entity);
      // Strips the trailing mark from the price string and parses the digits, so "100ˆ" adds 100
      // to the sum.
      total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("ˆ", ""));
      String totalResult = String.valueOf(total) + "ˆ";
      // Replaced on every pass, so after the last entry it holds "4900ˆ".
      order.put("total", totalResult);
      entities.add(entity);
    }

    return order;
  }

  /**
   * No reader context is supplied, so callers always receive null.
   */
  public DynDataReaderContext getDDRContext() {
    return null;
  }

}
