/*
 * Builds preview test data for an order: a map with order id, current date, colors, sender and
 * receiver fields, a greeting text, an image path, a list of 49 line-item maps and their running
 * total. Product names and prices come from two parallel lists filled in the same order, so index
 * i pairs a name with its price.
 */
package org.daltenia.ccee.sjrxml.examples.orderCherry;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class OrderCherry_Creator implements ICreatePreviewTestObject {

    @Override
    public DynDataReaderContext getDDRContext() {
        return null;
    }

    /**
     * Resource path used as the image for the order and for every entity.
     */
    final static String S_ICON_CHERRY = "org/daltenia/ccee/sjrxml/ztest/cherry.jpg";

    @Override
    public Object createObject() {
        
        int total = 0;
        
        List<String> productsNameList = new ArrayList<String>();
        List<String> productsPriceList = new ArrayList<String>();

        
        // 25 rounds of five entries give 125 entries per list, more than the indices read below.
        for(int i=0; i<25; i++) {
            productsNameList.add("PC");
            productsNameList.add("Monitor");
            productsNameList.add("Bluetooth Mouse");
            productsNameList.add("Bluetooth Keyboard"); 
            productsNameList.add("Bluetooth Headphones");
            
            productsPriceList.add("300ˆ");
            productsPriceList.add("200ˆ");
            productsPriceList.add("30ˆ");
            productsPriceList.add("60ˆ"); 
            productsPriceList.add("90ˆ");
        }

        //
        //----- put some test values in the map (this is how they will be fetched when running the runtime)  
        //
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("id", 4711);
        order.put("orderDate", LocalDate.now());
        order.put("fg", "#FFFFFF");
        order.put("bg", "#000000");
        
        order.put("sendername", "Sample Sender");
        order.put("sendername", "Sample Sender");
        order.put("sendercountry", "Bulgaria");
        order.put("senderstreet", "Some nice street");
        order.put("sendernumber", "+1 5550100");
        
        order.put("receiverzip", "D-12345");
        order.put("receivername", "Sample Receiver");
        order.put("receivercountry", "Germany");
        order.put("receivercity", "Sampletown");
        order.put("receiverstreet", "Example Street 1");
        order.put("receiverzip", "D-12345");
        
        
        String longText = "Dear " + order.get("receivername") +", thanks for placing your order with us. Your package is being processed and will be on its way soon.";
        order.put("text", longText);

        
        order.put("image", S_ICON_CHERRY);
        //Fill some samples. this list will later be filled with genuine user-objects

        List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
        order.put("entities", entities);
        
        // Starts at 1, so entity 1 is Monitor at 200ˆ and the PC at index 0 is never used.
        for(int i=1; i<50; i++) {
            Map<String, Object> entity = new HashMap<String, Object>();
            entity.put("id", i);
            entity.put("name", productsNameList.get(i));
            entity.put("quantity",  new BigDecimal(1));
            entity.put("price", productsPriceList.get(i));
            entity.put("fg", "#FFFFFF");
            entity.put("bg", "#000000");
            entity.put("image", S_ICON_CHERRY);
            // The entity map is stored under its own data key, so it contains itself.
            entity.put("data", entity);
            // Strips the ˆ and parses the rest as an int, e.g. 300ˆ gives 300; over indices 1 to
            // 49 the prices sum to 6500.
            total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("ˆ", ""));
            String totalResult = String.valueOf(total) + "ˆ";
            // Overwritten on every pass, so the final value is the full sum with ˆ appended,
            // 6500ˆ.
            order.put("total", totalResult);
            entities.add(entity);
        }

        return order;
    }
}
