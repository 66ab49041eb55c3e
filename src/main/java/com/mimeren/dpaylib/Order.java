package com.mimeren.dpaylib;

/**
 * One order to pay through the dpay pages: the game's order id and sign, the buyer, the goods and
 * the price in fen, and the address the pay server notifies when the order is paid.
 */
public class Order {

	private String id;
	private String sign;
	private String uid;
	private String goodsId;
	private String goodsName;
	private int goodsCount;
	private String note;
	private String orderEndUrl;
	private int originalMoney;
	private String notifyUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOrderEndUrl() {
		return orderEndUrl;
	}

	public void setOrderEndUrl(String orderEndUrl) {
		this.orderEndUrl = orderEndUrl;
	}

	/**
	 * The price in fen.
	 */
	public int getOriginalMoney() {
		return originalMoney;
	}

	public void setOriginalMoney(int originalMoney) {
		this.originalMoney = originalMoney;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
