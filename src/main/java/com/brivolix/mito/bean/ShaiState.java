/*
 * Serializable holder for five string values, set and read only through plain getters and setters.
 * serialVersionUID is fixed at 1, so stored or passed instances stay readable as long as the
 * fields keep their names and types.
 */
package com.brivolix.mito.bean;

import java.io.Serializable;

public class ShaiState implements Serializable {

	private static final long serialVersionUID = 1L;
	private String act;
	private String att;
	private String money;
	private String sai;
	private String saibi;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAtt() {
		return att;
	}

	public void setAtt(String att) {
		this.att = att;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getSai() {
		return sai;
	}

	public void setSai(String sai) {
		this.sai = sai;
	}

	public String getSaibi() {
		return saibi;
	}

	public void setSaibi(String saibi) {
		this.saibi = saibi;
	}
}
