/*
 * Supplies demo data in two shapes. createDataMap builds a nested order map with an address map
 * and ten item maps, then converts it with DynDataReader. The IDemoCreator methods each fill a
 * SalesOrderData with sender, receiver, products or grid rows and return sod.getData().
 * createDemoDataFromMap reuses createDemoData and casts its result back to SalesOrderData, so it
 * relies on that method returning one.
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

public class SalesOrderDataDemoCreator implements IDemoCreator {

    public Map<String, Object> createDataMap() {
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("id", 4711);
        order.put("orderDate", LocalDate.now());
        order.put("comment", "this is a gread order");
        Map<String, Object> address = new HashMap<String, Object>();
        address.put("street", "Hauptstra\u042fe 12");
        address.put("town", "Sofia");
        address.put("country", "BG");
        order.put("address", address);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        order.put("items", items);
        // Ten passes add ten separate map instances that all carry the same article values.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> address1 = new HashMap<String, Object>();
            address1.put("articleId", "4671243");
            address1.put("articleText", "Screw M8x16");
            address1.put("quantity", new BigDecimal(20));
            items.add(address1);
        }

        return new DynDataReader().createDynDataMapFromMap(order);
    }

    @Override
    public IData createDemoData() {
        SalesOrderData sod = new SalesOrderData();
        sod.setSender(new Sender());
        sod.getSender().setName("Sample Vendor");
        sod.getSender().setCountry("Bulgaria");
        sod.getSender().setCity("Sofia");
        sod.getSender().setZip("1000");

        sod.setReceiver(new Receiver());
        sod.getReceiver().setName("DemoCompany GmbH");
        sod.getReceiver().setCountry("Germany");
        sod.getReceiver().setCity("Sampletown");
        sod.getReceiver().setZip("D-12345");

        List<Product> products = new LinkedList<Product>();
        for (int i = 0; i < 4; i++) {
            // Each product takes its date from the same SalesOrderData that later receives the
            // list, giving four identical Monitor entries.
            products.add(new Product(sod.getDate(), "Monitor", "1", "200"));
        }

        sod.setProducts(products);
        sod.setIsRendered(false);

        return sod.getData();
    }

    @Override
    public IData createDemoDataFromMap() {
        // The cast succeeds only while createDemoData returns a SalesOrderData, otherwise a
        // ClassCastException is thrown.
        SalesOrderData sod = (SalesOrderData) createDemoData();
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the sender name and country are copied into the extra map.
        map.put("name", sod.getSender().getName());
        map.put("country", sod.getSender().getCountry());
        sod.setMap(map);
        return sod;
    }

    @Override
    public IData createDemoDataTest() {
        // Unlike createDemoData, no sender or receiver is set here, only 25 products.
        SalesOrderData sod = new SalesOrderData();
        List<Product> products = new LinkedList<Product>();
        for (int i = 0; i < 25; i++) {
            products.add(new Product(sod.getDate(), "Monitor", "1", "200"));
        }

        sod.setProducts(products);
        sod.setIsRendered(false);

        return sod.getData();
    }

    @Override
    public IData createDemoDataGrids() {
        SalesOrderData sod = new SalesOrderData();

        List<GridItem> items = new LinkedList<GridItem>();

        items.add(new GridItem("10", "1 287 430 752 \n \n \n \nINKA \n \n \n \nCarton reinforced",
                "HUTFILTER \n1287430752 \nUnsere Sach-Nr: 739.K1.030T \n \nInka-Palette \nPackst\u00fcck Nr. 2016 \nF\u00fcllmenge: 0 \n \nKarton 3 \nUAES \nPackst\u00fcck Nr. 2017 bis 2026 \nF\u00fcllmenge: 50000", "500.000  \n \n \n \n1 \n \n \n \n10",
                "Stck \n \n \n \nStck \n \n \n \nStck"));

        sod.setGridItems(items);

        List<SecondGridItem> items2 = new LinkedList<SecondGridItem>();

        // Eleven rows whose three fields are all empty strings.
        for (int i = 0; i < 11; i++) {
            items2.add(new SecondGridItem("", "", ""));
        }

        sod.setSecondGridItems(items2);

        return sod.getData();
    }

}
