/*
 * Builds a sample order for a preview. The order map holds top-level sender and receiver fields,
 * colours, a greeting text and an image path. It also holds a list of 49 line items, each taking
 * its name and price from two parallel lists, and a running total. The finished order map goes
 * through DynDataReader.createDynDataMapFromMap and that result is returned. getDDRContext returns
 * null.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class Cherry_Creator implements ICreatePreviewTestObject {
  /**
   * A resource path stored under the key image, both in the order and in every item.
   */
  static final String ICON_CHERRY = "org/daltenia/ccee/sjrxml/ztest/cherry.jpg";

  public Object createObject() {
    int total = 0;

    List<String> productsNameList = new ArrayList<>();
    List<String> productsPriceList = new ArrayList<>();
    int i;
    // There are 25 passes, each adding 5 names and 5 prices, which gives 125 entries per list. A
    // name and a price at the same index belong together.
    for (i = 0; i < 25; i++) {
      productsNameList.add("PC");
      productsNameList.add("Monitor");
      productsNameList.add("Bluetooth Mouse");
      productsNameList.add("Bluetooth Keyboard");
      productsNameList.add("Bluetooth Headphones");
      // Each price is a number followed by the character ˆ. That character is stripped before
      // Integer.valueOf parses the price, so any other suffix or non-numeric text here would make
      // the parse throw NumberFormatException.
      productsPriceList.add("300ˆ");
      productsPriceList.add("200ˆ");
      productsPriceList.add("30ˆ");
      productsPriceList.add("60ˆ");
      productsPriceList.add("90ˆ");
    }

    Map<String, Object> order = new HashMap<>();
    order.put("id", 4711);
    order.put("orderDate", LocalDate.now());
    order.put("fg", "#FFFFFF");
    order.put("bg", "#000000");
    order.put("sendername", "Example Sender Ltd");
    order.put("sendername", "Example Sender Ltd");
    order.put("sendercountry", "Bulgaria");
    order.put("senderstreet", "Some nice street");
    order.put("sendernumber", "+100 000000");
    order.put("receiverzip", "D-00000");
    order.put("receivername", "Example Receiver");
    order.put("receivercountry", "Germany");
    order.put("receivercity", "Exampletown");
    order.put("receiverstreet", "Sample Road 1");
    order.put("receiverzip", "D-00000");
    // This is built after receivername is put, so the greeting reads the receiver name back from
    // the map.
    String text = "Dear " + order.get("receivername")
        + ", thanks for placing your order with us. Your package is being processed and will be on its way soon.";
    order.put("text", text);
    order.put("image", ICON_CHERRY);
    List<Map<String, Object>> entities = new ArrayList<>();
    // The list is put into the order before it is filled. The map holds this same list object, so
    // items added later appear under entities.
    order.put("entities", entities);

    // i runs from 1 to 49, giving 49 items with ids 1 to 49. Index 0 of both lists is never read,
    // so the first item is Monitor at 200ˆ.
    for (i = 1; i < 50; i++) {
      Map<String, Object> entity = new HashMap<>();
      entity.put("id", i);
      entity.put("name", productsNameList.get(i));
      entity.put("quantity", new BigDecimal(1));
      entity.put("price", productsPriceList.get(i));
      entity.put("fg", "#FFFFFF");
      entity.put("bg", "#000000");
      entity.put("image", ICON_CHERRY);
      // Each item map refers to itself under the key data.
      entity.put("data", entity);
      // For example, i = 1 adds 200 to the total, and i = 2 adds 30, giving 230.
      total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("ˆ", ""));

      // total is overwritten on every pass, so after the loop it holds the sum of all 49 prices.
      // That is nine cycles of 680 plus 380 for indexes 46 to 49, stored as 6500ˆ.
      String totalResult = String.valueOf(total) + "ˆ";
      order.put("total", totalResult);
      entities.add(entity);
    }

    DynDataReader dataReader = new DynDataReader();
    return dataReader.createDynDataMapFromMap(order);
  }

  public DynDataReaderContext getDDRContext() {
    return null;
  }

}
