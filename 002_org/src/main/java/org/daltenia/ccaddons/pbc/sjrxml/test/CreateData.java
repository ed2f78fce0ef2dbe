/*
 * Fills the "pdf" database context with sample rows for the PDF test forms: articles, customers
 * each with a logo row, and one order with its items. Each helper builds data objects and saves
 * them with DOFWSql.saveObject. main sends logging to standard output and runs only the article
 * step.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.ClassloaderReader;

public class CreateData implements ICCEEConstants {

	static final String[] ARTICLES = new String[] { "Laptop", "Dektop", "Notebook", "USB Hub" };

	static final String[] CUSTOMERS = new String[] { "Acme Trading", "Northwind Goods", "Example Systems" };

	public static void main(String[] args) {

		AppLog.initSystemOut();

		createArticles();

	}

	/**
	 * Prints each logo row; a row whose logo is null throws on the length call.
	 */
	private static void readCustomers() {
		List<DOCustomerLogo> cls = DOFWSql.query("pdf", DOCustomerLogo.class, null);
		for (DOCustomerLogo cl : cls) {
			System.out.println(cl.getId());
			System.out.println(cl.getLogo());
			System.out.println(cl.getLogo().length);
		}
	}

	/**
	 * Builds order 45011 for customer 1001 and then its items. The order's existing items are
	 * deleted first so that a rerun starts from an empty item list for the (orderId, itemId) keys.
	 */
	private static void createOrders() {
		DOCustomerOrder o = new DOCustomerOrder();
		o.setId(45011);
		o.setCustomerId(1001);
		o.setOrderDate(LocalDate.now());
		o.setTotalPriceGross(new BigDecimal(1190));
		o.setTotalPriceNet(new BigDecimal(1000));
		o.setTotalPriceVAT(new BigDecimal(190));
		DOFWSql.saveObject("pdf", o);

		DOFWSql.delete("pdf", DOCustomerOrderItem.class, new Object[] { "orderId", "=", 45011 });

		for (int i = 0; i < 50; i++) {
			DOCustomerOrderItem oi = new DOCustomerOrderItem();
			oi.setOrderId(o.getId());
			oi.setItemId(i + 1);
			// Cycles through the article ids: item 1 gets 4700, item 4 gets 4703, and item 5 wraps
			// back to 4700.
			oi.setArticleId(4700 + (i % ARTICLES.length));
			oi.setQuantity(new BigDecimal(1));
			oi.setItemPriceGross(new BigDecimal(119));
			oi.setItemPriceNet(new BigDecimal(100));
			oi.setItemPriceVAT(new BigDecimal(19));
			DOFWSql.saveObject("pdf", oi);
		}
	}

	private static void createCustomers() {
		// Resolves to "org/daltenia/ccaddons/pbc/sjrxml/test/testimage.png" on the classpath;
		// every customer gets these same logo bytes.
		String filePath = CreateData.class.getPackage().getName().replace(".", "/") + "/testimage.png";
		byte[] logo = new ClassloaderReader(true).readFile(filePath, true);

		for (int i = 0; i < CUSTOMERS.length; i++) {
			DOCustomer c = new DOCustomer();
			// Customer ids run from 1000 to 1002, and each logo row reuses its customer's id as
			// its own.
			c.setId(1000 + i);
			c.setName(CUSTOMERS[i]);
			c.setStreet("Hauptstraße 87");
			c.setTown("XYZStadt");
			c.setZipCode("47110");
			DOFWSql.saveObject("pdf", c);
			DOCustomerLogo l = new DOCustomerLogo();
			l.setId(c.getId());
			l.setLogo(logo);
			DOFWSql.saveObject("pdf", l);
		}
	}

	private static void createArticles() {
		for (int i = 0; i < ARTICLES.length; i++) {
			DOArticle o = new DOArticle();
			o.setId(4700 + i);
			o.setName(ARTICLES[i]);
			o.setUnitOfMeasure("PC");
			o.setDescription("Description of " + ARTICLES[i]);
			DOFWSql.saveObject("pdf", o);
		}
		// A second set of ids, 4800 to 4803, with the same names and no unit of measure set.
		for (int i = 0; i < ARTICLES.length; i++) {
			DOArticle o = new DOArticle();
			o.setId(4800 + i);
			o.setName(ARTICLES[i]);
			o.setDescription("Description of " + ARTICLES[i]);
			DOFWSql.saveObject("pdf", o);
		}
	}

}
