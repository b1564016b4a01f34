/*
 * The order the game fills in before calling pay. Every field starts as an empty string, and only
 * the product order id and goods id have getters, which the payment flow reads.
 */
package com.torrora.android.sdk.bean;

public class QGOrderInfo {

	private String orderSubject = "";
	private String productOrderId = "";
	private String goodsId = "";
	private String suggestCurrency = "";

	public void setOrderSubject(String orderSubject) {
		this.orderSubject = orderSubject;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setSuggestCurrency(String suggestCurrency) {
		this.suggestCurrency = suggestCurrency;
	}

	public String getProductOrderId() {
		return productOrderId;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
