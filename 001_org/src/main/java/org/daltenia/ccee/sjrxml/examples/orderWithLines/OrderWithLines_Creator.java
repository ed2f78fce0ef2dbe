/*
 * Builds a preview order as a map of sender and receiver fields, including senderzip, plus an icon
 * path. It adds a list of 49 identical PC line items priced 100 and a total string summing their
 * prices; getDDRContext supplies no reader context.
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

	static final String S_ICON_PATH = "org/daltenia/ccee/sjrxml/ztest/icon.png";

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
		order.put("sendernumber", "+000 000000");
		order.put("senderzip", "D-00000");
		order.put("receivername", "Example Receiver");
		order.put("receivercountry", "Germany");
		order.put("receivercity", "Sampletown");
		order.put("receiverstreet", "Example Street 1");
		order.put("receiverzip", "D-00000");
		order.put("icon", S_ICON_PATH);
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		order.put("entities", entities);

		// Ids run from 1 to 49, giving 49 entities.
		for (int i = 1; i < 50; i++) {
			Map<String, Object> entity = new HashMap<>();
			entity.put("id", i);
			entity.put("name", "PC");
			entity.put("quantity", new BigDecimal(1));
			entity.put("price", "100\ufffd");
			entity.put("fg", "#FFFFFF");
			entity.put("bg", "#000000");
			entity.put("icon", S_ICON_PATH);
			// Stores the entity map inside itself under "data". That value is the same object, not
			// a copy, so code walking the map recursively reaches it again through this key.
			entity.put("data", entity);
			// adding all prices for the total
			total += Integer.valueOf(String.valueOf(entity.get("price")).replaceAll("\ufffd", ""));
			String totalResult = String.valueOf(total) + "\ufffd";
			// Overwritten on each pass, so only the final total, 49 times 100 or 4900 with the
			// suffix character, is left in the order.
			order.put("total", totalResult);
			entities.add(entity);
		}

		return order;
	}

	/**
	 * Returns null, so no reader context is offered.
	 */
	public DynDataReaderContext getDDRContext() {
		return null;
	}

}
