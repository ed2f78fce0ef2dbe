/*
 * Builds a fixed sample object for previews. It is an order map with id, today's date, colours,
 * sender and receiver details including both zip codes, an icon path and 49 line entries. Each
 * entry is priced at 100 and quantity 1. A running sum of the prices is stored on the order as a
 * string that ends in the same mark as the prices.
 */
package org.daltenia.ccee.sjrxml.examples.orderWithLines;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class OrderWithLines_Creator implements ICreatePreviewTestObject {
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
    order.put("senderzip", "D-00000");

    order.put("receivername", "Example Receiver GmbH");
    order.put("receivercountry", "Germany");
    order.put("receivercity", "Sampletown");
    order.put("receiverstreet", "Example Street 1");
    order.put("receiverzip", "D-00000");

    order.put("icon", S_ICON_PATH);

    List<Map<String, Object>> entities = new ArrayList<>();
    order.put("entities", entities);
    // Loop bounds yield exactly 49 entries, with ids 1 through 49.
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
      // Removes the mark before parsing, because Integer.valueOf would throw on "100ˆ".
      total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("ˆ", ""));
      String totalResult = String.valueOf(total) + "ˆ";
      // Rewritten each iteration: "100ˆ" after the first entry, "200ˆ" after the second, "4900ˆ"
      // at the end.
      order.put("total", totalResult);
      entities.add(entity);
    }

    return order;
  }

  /**
   * Always null; no reader context accompanies this object.
   */
  public DynDataReaderContext getDDRContext() {
    return null;
  }

}
