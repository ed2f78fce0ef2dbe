/*
 * Builds a fixed sample order map for previews. It holds two barcode values and a tracking number,
 * sender and receiver names with address lines, colours and a rendered flag set to false. It also
 * holds 49 plain entries. Unlike the order samples, the entries carry no name, price or icon, and
 * no total is computed.
 */
package org.daltenia.ccee.sjrxml.examples.priorityMail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class PriorityMail_Creator implements ICreatePreviewTestObject {

  public Object createObject() {

    Map<String, Object> order = new HashMap<>();
    order.put("id", 4711);
    order.put("orderDate", LocalDate.now());
    order.put("pdfBarcodeValue", "some text is gonna be placed right about here and it is veeery long");
    // Kept as a String because its 24 digits would overflow a long.
    order.put("codabarBarcodeValue", "940551189956080552557978");
    order.put("fg", "#FFFFFF");
    order.put("bg", "#000000");

    // Stored as a Boolean false under the key "rendered".
    order.put("rendered", false);

    order.put("sendername", "John Sender");
    order.put("senderaddress", "1990 E Grand Ave. El Segundo CA 90245");

    order.put("sendercountry", "Bulgaria");
    order.put("senderstreet", "Some nice street");
    order.put("sendernumber", "+000 555 0100");
    order.put("tracking", "9405 5118 9956 0805 5255 79");
    order.put("receiverzip", "D-00000");

    order.put("receivername", "Jane Receiver");
    order.put("receiveraddress", "470 Lenfant Plaze SW Washington DC 20024-2124");

    List<Map<String, Object>> entities = new ArrayList<>();
    order.put("entities", entities);
    // Ids 1 to 49; each entry holds only its id, quantity 1 and colours.
    for (int i = 1; i < 50; i++) {
      Map<String, Object> entity = new HashMap<>();
      entity.put("id", i);
      entity.put("quantity", new BigDecimal(1));
      entity.put("fg", "#FFFFFF");
      entity.put("bg", "#000000");
      entity.put("data", entity);
      entities.add(entity);
    }

    return order;
  }

  /**
   * Returns null, so no reader context is supplied with the object.
   */
  public DynDataReaderContext getDDRContext() {
    return null;
  }

}
