/*
 * Bean-style data object for the sales order demo, holding sender, receiver, several lists of line
 * types, a free map and a rendered flag behind getters and setters. It satisfies IData by
 * returning itself from getData. The date is not stored input; it is recomputed from the clock on
 * each getDate call. Fields never set stay null.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.sjrxml.parsing.IData;

public class SalesOrderData implements IData{

	/**
	 * Defaults to false until setIsRendered is called.
	 */
	boolean isRendered;
	
	/**
	 * This field has no setter. getDate overwrites it on every call, so it only reflects the last
	 * call.
	 */
	String m_date;
	
	Sender m_sender;
	Receiver m_receiver;
	
	List<Product> m_products;
	List<Item> m_items;
	List<SecondItem> m_secondItems;
	
	Map<String,Object> m_map;

	List<GridItem> m_gridItems;
	List<SecondGridItem> m_secondGridItems;
	
	
	@Override
	public boolean getIsRendered() {
		return isRendered;
	}

	@Override
	public void setIsRendered(boolean rendered) {
		isRendered = rendered;
	}

	@Override
	public SalesOrderData getData() {
		return this;
	}

	public Sender getSender() {
		return m_sender;
	}

	public void setSender(Sender sender) {
		m_sender = sender;
	}

	public Receiver getReceiver() {
		return m_receiver;
	}

	public void setReceiver(Receiver receiver) {
		m_receiver = receiver;
	}

	public List<Product> getProducts()
	{
		return m_products;
	}

	public void setProducts(List<Product> products) {
		m_products = products;
	}

	public Map<String, Object> getMap() {
		return m_map;
	}

	public void setMap(Map<String, Object> map) {
		m_map = map;
	}

	public List<Item> getItems() {
		return m_items;
	}

	public void setItems(List<Item> issues) {
		m_items = issues;
	}

	public List<SecondItem> getSecondItems() {
		return m_secondItems;
	}

	public void setSecondItems(List<SecondItem> lastIssues) {
		m_secondItems = lastIssues;
	}

	public List<GridItem> getGridItems() {
		return m_gridItems;
	}

	public void setGridItems(List<GridItem> gridItems) {
		this.m_gridItems = gridItems;
	}

	public List<SecondGridItem> getSecondGridItems() {
		return m_secondGridItems;
	}

	public void setSecondGridItems(List<SecondGridItem> secondGridItems) {
		this.m_secondGridItems = secondGridItems;
	}

	public String getDate()
	{
		// Each call reads the current time, so two calls on either side of midnight give different
		// days. The output is a two-digit day, two-digit month and four-digit year, separated by
		// dots.
		m_date = getTimeDate("dd.MM.yyyy");
		return m_date;
	}
	
    /**
     * A new Calendar and SimpleDateFormat are made on every call, in the default zone and locale,
     * so no formatter is shared. An invalid pattern makes SimpleDateFormat throw
     * IllegalArgumentException.
     */
    public String getTimeDate(String formatString)
    {
		Calendar cal = new GregorianCalendar();
        DateFormat format=new SimpleDateFormat(formatString);
        
        
        return format.format(cal.getTime());
    }
	
}
