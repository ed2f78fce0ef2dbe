/*
 * Data object for the "CustomerOrder" table, keyed by id, holding a customer reference, the order
 * date and net, gross and VAT totals as BigDecimal. CreateData saves it as order 45011, and
 * DOCustomerOrder_Creator loads that row for previews.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CustomerOrder")
public class DOCustomerOrder {

	int id;
	/**
	 * Holds the id of a DOCustomer row; CreateData uses 1001, the second sample customer.
	 */
	int customerId;
	LocalDate orderDate;
	BigDecimal totalPriceNet;
	BigDecimal totalPriceGross;
	BigDecimal totalPriceVAT;

	@doproperty(key = true)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@doproperty
	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	@doproperty
	public LocalDate getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(LocalDate orderDate) {
		this.orderDate = orderDate;
	}

	@doproperty
	public BigDecimal getTotalPriceNet() {
		return totalPriceNet;
	}

	public void setTotalPriceNet(BigDecimal totalPriceNet) {
		this.totalPriceNet = totalPriceNet;
	}

	@doproperty
	public BigDecimal getTotalPriceGross() {
		return totalPriceGross;
	}

	public void setTotalPriceGross(BigDecimal totalPriceGross) {
		this.totalPriceGross = totalPriceGross;
	}

	@doproperty
	public BigDecimal getTotalPriceVAT() {
		return totalPriceVAT;
	}

	public void setTotalPriceVAT(BigDecimal totalPriceVAT) {
		this.totalPriceVAT = totalPriceVAT;
	}

}
