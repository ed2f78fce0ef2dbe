/*
 * Builds random sample invoice data for one customer, for use in the simple editor. The result is
 * a plain nested HashMap, not a DynDataMap. The top level holds customer fields and a DAYS list of
 * 10 days. Each day holds an INVOICES list. Net, gross and open amounts are summed per day and
 * then added into customer-wide totals, which are stored on the top-level map.
 */
package org.daltenia.ccee.sjrxml.zdemo.grid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

/**
 * This class creates a dummy data map for use inside the "simple editor"
 */
public class DemoNestedGrid_Creator implements ICreatePreviewTestObject {

	@Override
	public Object createObject() {
		// The Random is unseeded, so invoice counts and amounts change on every call.
		Random r = new Random();
		
		Map<String, Object> customer = new HashMap<String, Object>();
		customer.put("customer", "4711");
		customer.put("customerName", "XYZ");
		customer.put("companyName", "ABC");
		customer.put("from", "01.10.2023");
		customer.put("to", "06.10.2023");
		
		List<Map<String,Object>> days = new ArrayList<>();
		customer.put("DAYS", days);
		
		BigDecimal totalAmountNet = new BigDecimal(0);
		BigDecimal totalAmountGross = new BigDecimal(0);
		BigDecimal totalAmountOpen = new BigDecimal(0);
			
		for (int i=0; i<10; i++) {
			Map<String, Object> day = new HashMap<String, Object>();
			// Day labels run from "1.10.2023" to "10.10.2023".
			day.put("day", "" + (i+1) +".10.2023");
			days.add(day);
			
			List<Map<String,Object>> invoices = new ArrayList<>();
			day.put("INVOICES", invoices);

			BigDecimal amountNet;
			BigDecimal amountGross;
			BigDecimal amountOpen;
			
			// nextInt(10) gives 0 to 9 invoices, so a day may have an empty INVOICES list and add
			// zero to the totals.
			int noInvoices = r.nextInt(10);
			BigDecimal sumAmountNet = new BigDecimal(0);
			BigDecimal sumAmountGross = new BigDecimal(0);
			BigDecimal sumAmountOpen = new BigDecimal(0);
			for (int j=0; j<noInvoices; j++) {
				Map<String, Object> invoice = new HashMap<>();
				// This is string concatenation, not addition. For example, i=1 and j=2 give
				// "726378312".
				invoice.put("invoiceNo", "7263783" + i + j);
				// Net amounts are whole numbers from 100 to 999.
				amountNet = new BigDecimal(r.nextInt(900)+100);
				// Net times 1.19 with scale 2, e.g. 500 gives 595.00.
				amountGross = amountNet.multiply(new BigDecimal("1.19"));
				// Open equals net, except when the coin flip below sets it to zero, which happens
				// about half the time.
				amountOpen = amountNet;
				if (r.nextBoolean()) {
					amountOpen = new BigDecimal(0);
				}
				invoice.put("amountNet", amountNet);
				invoice.put("amountGross", amountGross);
				invoice.put("openNet", amountOpen);
				invoices.add(invoice);
				sumAmountNet = sumAmountNet.add(amountNet);
				sumAmountGross = sumAmountGross.add(amountGross);
				sumAmountOpen = sumAmountOpen.add(amountOpen);
			}
			// The per-day sums are not stored on the day map. They only feed the customer totals.
			totalAmountNet = totalAmountNet.add(sumAmountNet);
			totalAmountGross = totalAmountGross.add(sumAmountGross);
			totalAmountOpen = totalAmountOpen.add(sumAmountOpen);
			
			day.put("INVOICES", invoices);
		}
		
		// totalAmountGross takes scale 2 once any invoice exists, because BigDecimal.add keeps the
		// larger scale. If there are no invoices it stays at 0 with scale 0.
		customer.put("amountNet", totalAmountNet);
		customer.put("amountGross", totalAmountGross);
		customer.put("openNet", totalAmountOpen);
		
		return customer;
	}

	@Override
	public DynDataReaderContext getDDRContext() {
		// No reader context is supplied.
		return null;
	}
}
