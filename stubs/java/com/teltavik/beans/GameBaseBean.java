/*
 * Stand-in for the UniPay billing SDK's GameBaseBean: the game's ids and the company, service
 * phone and game name that the confirmation dialog shows.
 */
package com.teltavik.beans;

public class GameBaseBean {
	private final String appid;
	private final String prmCode;
	private final String cpid;
	private final String company;
	private final String telephone;
	private final String game;

	public GameBaseBean(String appid, String prmCode, String cpid, String company, String telephone,
			String game) {
		this.appid = appid;
		this.prmCode = prmCode;
		this.cpid = cpid;
		this.company = company;
		this.telephone = telephone;
		this.game = game;
	}

	public String getAppid() {
		return appid;
	}

	public String getPrmCode() {
		return prmCode;
	}

	public String getCpid() {
		return cpid;
	}

	public String getCompany() {
		return company;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getGame() {
		return game;
	}
}
