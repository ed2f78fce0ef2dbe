/*
 * Builds a fixed demo order structure and returns it converted by
 * DynDataReader.createDynDataMapFromMap. createObject first fills two parallel lists, 125 product
 * names and 125 prices, in repeating cycles of five. It then puts header, style, sender, receiver,
 * greeting text and image values into an order map. Finally it adds 49 row maps drawn from those
 * lists under entities and keeps a running total.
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
     * Classpath resource path stored in the order map and in every row under the key image.
     */
    final static String ICON_CHERRY = "org/daltenia/ccee/sjrxml/ztest/cherry.jpg";

    public Object createObject() {
        int total = 0;
        List<String> productsNameList = new ArrayList<String>();
        List<String> productsPriceList = new ArrayList<String>();

        // 25 passes of five entries keep both lists aligned by index, with index i at cycle
        // position i mod 5. For example, index 1 is Monitor with price 200.
        for (int i = 0; i < 25; i++) {
            productsNameList.add("PC");
            productsNameList.add("Monitor");
            productsNameList.add("Bluetooth Mouse");
            productsNameList.add("Bluetooth Keyboard");
            productsNameList.add("Bluetooth Headphones");

            productsPriceList.add("300\ufffd");
            productsPriceList.add("200\ufffd");
            productsPriceList.add("30\ufffd");
            productsPriceList.add("60\ufffd");
            productsPriceList.add("90\ufffd");

        }

        Map<String, Object> order = new HashMap<String, Object>();
        order.put("id", 4711);
        order.put("orderDate", LocalDate.now());

        /*Style information*/
        order.put("fg", "#FFFFFF");
        order.put("bg", "#000000");

        /*Sender information*/
        order.put("sendername", "Sample Vendor");
        order.put("sendername", "Sample Vendor");
        order.put("sendercountry", "Bulgaria");
        order.put("senderstreet", "Some nice street");
        order.put("sendernumber", "+359 000000");

        /*Destination => Receiver information*/
        order.put("receiverzip", "D-12345");
        order.put("receivername", "Demo Company");
        order.put("receivercountry", "Germany");
        order.put("receivercity", "Sampletown");
        order.put("receiverstreet", "Example Street 1");
        order.put("receiverzip", "D-12345");

        // receivername must already be in the map at this point, otherwise the greeting would
        // start with Dear null.
        String longText = "Dear " + (String) order.get("receivername")
                + ", thanks for placing your order with us. Your package is being processed and will be on its way soon.";

        order.put("text", longText);
        order.put("image", ICON_CHERRY);

        List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
        order.put("entities", entities);
        // Rows read list indices 1 to 49, so the entry at index 0 is never used and 49 rows are
        // produced.
        for (int i = 1; i < 50; i++) {
            Map<String, Object> entity = new HashMap<String, Object>();
            entity.put("id", i);
            entity.put("name", productsNameList.get(i));
            entity.put("quantity", new BigDecimal(1));
            entity.put("price", productsPriceList.get(i));
            entity.put("fg", "#FFFFFF");
            entity.put("bg", "#000000");
            entity.put("image", ICON_CHERRY);
            // Each row map also holds itself under the key data.
            entity.put("data", entity);
            // Strips the suffix character and parses the rest as an int, so a price that is not a
            // plain integer after stripping throws NumberFormatException. Rows 1 and 2 add 200 and
            // 30, giving 230, and after row 49 the total is 6500.
            total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("\ufffd", ""));

            String t = String.valueOf(total) + "\ufffd";

            // Replaced on every pass, so only the string built from the last row remains.
            order.put("total", t);
            entities.add(entity);

        }

        return new DynDataReader().createDynDataMapFromMap(order);
    }

    public DynDataReaderContext getDDRContext() {
        return null;
    }

}
