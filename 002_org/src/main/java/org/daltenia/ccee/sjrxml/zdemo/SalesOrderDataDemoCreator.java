/*
 * Supplies sales order demo data in two forms: a nested map passed through DynDataReader, and
 * SalesOrderData objects. createDemoData fills sender, receiver and four products.
 * createDemoDataFromMap builds on it and adds a small map. createDemoDataTest and
 * createDemoDataGrids each start from an empty SalesOrderData and fill only products or the two
 * grid lists. Every call builds new objects.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.sjrxml.parsing.IData;
import org.daltenia.ccee.sjrxml.parsing.IDemoCreator;

public class SalesOrderDataDemoCreator implements IDemoCreator{
	
	@Override
	public Map<String, Object> createDataMap()
	{
		Map<String, Object> purchaseOrder = new HashMap<String, Object>();

		purchaseOrder.put("id", 4711);
		purchaseOrder.put("orderDate", LocalDate.now());
		purchaseOrder.put("comment", "this is a gread order");

		Map<String, Object> address = new HashMap<String, Object>();

		address.put("street", "Hauptstra\u00d0\u00afe 12");
		address.put("town", "Sofia");
		address.put("country", "BG");
		
		purchaseOrder.put("address", address);

		// The ten item maps all hold the same values. Unlike the preview creators, none of these
		// maps, including the root and address maps, has a "data" self-entry.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		purchaseOrder.put("items", items);

		for (int i = 0; i < 10; i++) {
			
			Map<String, Object> item = new HashMap<String, Object>();
			
			item.put("articleId", "4671243");
			item.put("articleText", "Screw M8x16");
			// Quantity is a BigDecimal of 20, while the article fields are strings.
			item.put("quantity", new BigDecimal(20));
			
			items.add(item);
		}
		
		return new DynDataReader().createDynDataMapFromMap(purchaseOrder);
	}

	@Override
	public IData createDemoData()
	{
		SalesOrderData sod = new SalesOrderData();
		sod.setSender(new Sender());
		sod.getSender().setName("Demo Solutions");
		sod.getSender().setCountry("Bulgaria");
		sod.getSender().setCity("Sofia");
		sod.getSender().setZip("1000");
		
		sod.setReceiver(new Receiver());
		sod.getReceiver().setName("Sample Company GmbH");
		sod.getReceiver().setCountry("Germany");
		sod.getReceiver().setCity("Sampleton");
		sod.getReceiver().setZip("D-12345");
		
		List<Product> products = new LinkedList<>();
		for (int i=0; i<4;i++)
		{
			// Each product gets today's date from sod.getDate(), which is computed again on every
			// pass.
			products.add(new Product(sod.getDate(),"Monitor","1","200"));
		}
		sod.setProducts(products);
		sod.setIsRendered(false);
		// getData returns sod itself, so the result is the object just built.
		return sod.getData();
	}
	
	@Override
	public IData createDemoDataFromMap()
	{
		// The cast holds because createDemoData returns the SalesOrderData it built, through
		// getData.
		SalesOrderData sod = (SalesOrderData)createDemoData();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Name and country are copied from the sender, so the map repeats those two values.
		map.put("name", sod.getSender().getName());
		map.put("country", sod.getSender().getCountry());
		
		sod.setMap(map);
		
		return sod;

	}
	
	/**
	 * This method is not marked as an override. Sender and receiver stay null here, and there are
	 * 25 products instead of four.
	 */
	public IData createDemoDataTest()
	{
		SalesOrderData sod = new SalesOrderData();
		
		List<Product> products = new LinkedList<>();
		for (int i=0; i<25;i++)
		{
			products.add(new Product(sod.getDate(),"Monitor","1","200"));
		}
		sod.setProducts(products);
		sod.setIsRendered(false);
		return sod.getData();
	}

	@Override
	public IData createDemoDataGrids()
	{

		SalesOrderData sod = new SalesOrderData();
		
		List<GridItem> items = new LinkedList<>();
		items.add(new GridItem("10",
				"1 287 430 752 \n \n \n \nINKA \n \n \n \nCarton reinforced",
				"HUTFILTER \n1287430752 \nUnsere Sach-Nr: 739.K1.030T \n \nInka-Palette \nPackst\u00c3\u00bcck Nr. 2016 \nF\u00c3\u00bcllmenge: 0 \n \nKarton 3 \nUAES \nPackst\u00c3\u00bcck Nr. 2017 bis 2026 \nF\u00c3\u00bcllmenge: 50000",
				"500.000  \n \n \n \n1 \n \n \n \n10",
				"Stck \n \n \n \nStck \n \n \n \nStck"

			   ));

		sod.setGridItems(items);
		
		List<SecondGridItem> items2 = new LinkedList<>();
		// Eleven rows, with an empty string in all three fields.
		for (int i=0; i<11;i++)
		{
			items2.add(new SecondGridItem("","",""));
		}
		
		sod.setSecondGridItems(items2);
		
		// Products, sender and receiver are never set here, so they stay null in the returned
		// object.
		return sod.getData();
	}
	

}
