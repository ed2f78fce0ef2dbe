/*
 * Data object for the "CustomerOrderItem" table: one row per position of an order, with article,
 * quantity and net, gross and VAT item prices.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import java.math.BigDecimal;

import org.daltenia.ccee.db.dofw.annotations.doentity;
import org.daltenia.ccee.db.dofw.annotations.doproperty;

@doentity(table = "CustomerOrderItem")
public class DOCustomerOrderItem {

	int orderId;
	int itemId;
	/**
	 * Refers to a DOArticle id, such as 4700 to 4703 in the sample data.
	 */
	int articleId;
	BigDecimal quantity;
	BigDecimal itemPriceNet;
	BigDecimal itemPriceGross;
	BigDecimal itemPriceVAT;

	/**
	 * Both orderId and itemId are marked as key, so a row is identified by the pair; CreateData
	 * numbers items 1 to 50 within order 45011.
	 */
	@doproperty(key = true)
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	@doproperty(key = true)
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@doproperty
	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	@doproperty
	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	@doproperty
	public BigDecimal getItemPriceNet() {
		return itemPriceNet;
	}

	public void setItemPriceNet(BigDecimal itemPriceNet) {
		this.itemPriceNet = itemPriceNet;
	}

	@doproperty
	public BigDecimal getItemPriceGross() {
		return itemPriceGross;
	}

	public void setItemPriceGross(BigDecimal itemPriceGross) {
		this.itemPriceGross = itemPriceGross;
	}

	@doproperty
	public BigDecimal getItemPriceVAT() {
		return itemPriceVAT;
	}

	public void setItemPriceVAT(BigDecimal itemPriceVAT) {
		this.itemPriceVAT = itemPriceVAT;
	}

}
