/*
 * Builds an in-memory order as a map of header fields plus a list of 49 line-item maps, and
 * returns it from createObject; getDDRContext supplies no reader context. Product names and prices
 * come from two parallel lists filled in a fixed five-item cycle. The order's total is the running
 * sum of the item prices.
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

	static final String S_ICON_CHERRY = "org/daltenia/ccee/sjrxml/ztest/cherry.jpg";

	public Object createObject() {
		int total = 0;
		List<String> productsNameList = new ArrayList<>();
		List<String> productsPriceList = new ArrayList<>();
		// Each pass appends five names and five prices in the same order. After 25 passes both
		// lists hold 125 entries, and index i in one matches index i in the other.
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
		Map<String, Object> order = new HashMap<>();
		order.put("id", 4711);
		order.put("orderDate", LocalDate.now());
		order.put("fg", "#FFFFFF");
		order.put("bg", "#000000");
		order.put("sendername", "Sample Sender Ltd");
		order.put("sendername", "Sample Sender Ltd");
		order.put("sendercountry", "Bulgaria");
		order.put("senderstreet", "Some nice street");
		order.put("sendernumber", "+000 000000");
		order.put("receiverzip", "D-00000");
		order.put("receivername", "Example Receiver");
		order.put("receivercountry", "Germany");
		order.put("receivercity", "Sampletown");
		order.put("receiverstreet", "Example Street 1");
		order.put("receiverzip", "D-00000");
		// Reads the receiver name back from the map, so the receivername put must stay above this
		// line.
		String longText = ("Dear " + order.get("receivername")
				+ ", thanks for placing your order with us. Your package is being processed and will be on its way soon.");

		order.put("text", longText);
		order.put("image", S_ICON_CHERRY);
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		order.put("entities", entities);

		// Indices 1 to 49 give 49 items and skip index 0 (PC at 300). The lists hold 125 entries,
		// so raising the bound above 125 would throw IndexOutOfBoundsException.
		for (int i = 1; i < 50; i++) {
			Map<String, Object> entity = new HashMap<>();
			entity.put("id", i);
			entity.put("name", productsNameList.get(i));
			entity.put("quantity", new BigDecimal(1));
			entity.put("price", productsPriceList.get(i));
			entity.put("fg", "#FFFFFF");
			entity.put("bg", "#000000");
			entity.put("image", S_ICON_CHERRY);
			entity.put("data", entity); // data - the same as entity
			// Strips the suffix character and parses the rest as an int; a price that is not an
			// integer once stripped throws NumberFormatException. Worked sum: indices 0 to 49 are
			// ten cycles of 680, or 6800, minus the skipped 300, so total ends at 6500.
			total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("\ufffd", ""));
			String totalResult = String.valueOf(total) + "\ufffd";
			// Overwritten on each pass, so only the last value is kept: the full sum with the
			// suffix character appended.
			order.put("total", totalResult);
			entities.add(entity);
		}

		return order;
	}

	/**
	 * Returns null: no reader context accompanies the created object.
	 */
	public DynDataReaderContext getDDRContext() {
		return null;
	}

}
