/*
 * One item the native side asks to buy: the product id (the provider's ids joined by '|'), its
 * name and unit price, the game's order id and the count. The native side makes it and hands it
 * to PaymentJavaExports.selectProvider and payByProvider.
 */
package com.cybelix.game.client.payment;

public class BuyInfo {
	private final String productId;
	private final String productName;
	private final double productPrice;
	private final String orderId;
	private final int count;

	public BuyInfo(String productId, String productName, double productPrice, String orderId, int count) {
		this.productId = productId;
		this.productName = productName;
		this.productPrice = productPrice;
		this.orderId = orderId;
		this.count = count;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCount() {
		return count;
	}
}
