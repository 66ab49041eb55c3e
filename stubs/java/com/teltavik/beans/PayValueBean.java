/*
 * Stand-in for the UniPay billing SDK's PayValueBean: one purchase, its VAC code, custom code,
 * item (props), amount in fen (money), the game's order code and the VAC mode.
 */
package com.teltavik.beans;

public class PayValueBean {
	private final String vacCode;
	private final String customCode;
	private final String props;
	private final int money;
	private final String gameCode;
	private String vac_mode = "";

	public PayValueBean(String vacCode, String customCode, String props, int money, String gameCode) {
		this.vacCode = vacCode;
		this.customCode = customCode;
		this.props = props;
		this.money = money;
		this.gameCode = gameCode;
	}

	public String getVacCode() {
		return vacCode;
	}

	public String getCustomCode() {
		return customCode;
	}

	public String getProps() {
		return props;
	}

	public int getMoney() {
		return money;
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getVac_mode() {
		return vac_mode;
	}

	public void setVac_mode(String vac_mode) {
		this.vac_mode = vac_mode;
	}
}
