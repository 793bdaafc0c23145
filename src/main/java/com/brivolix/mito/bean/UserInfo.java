/*
 * Serializable bean for the user record as parsed from the server. Some fields only have setters
 * and others only getters, so the class does not offer a full round trip of every field.
 */
package com.brivolix.mito.bean;

import java.io.Serializable;

/**
 * The user as the server returns it; type is the login platform (1 QQ, 2 WeChat, 3 Weibo).
 */
public class UserInfo implements Serializable {

	/**
	 * Pinned so that a user passed as an extra still reads back after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String head_img;
	private String bg_img;
	/**
	 * Kept as text, exactly as received; parse it before doing any arithmetic.
	 */
	private String money;
	/**
	 * From birthday through tel, the fields have setters but no getters, so code outside this
	 * class can fill them but cannot read them back.
	 */
	private String birthday;
	private String email;
	private String mydesc;
	private String qq;
	private String sex;
	private String status;
	private String tel;
	/**
	 * An int, unlike the other fields, so parsing needs a numeric value in the answer.
	 */
	private int type;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getBg_img() {
		return bg_img;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMydesc(String mydesc) {
		this.mydesc = mydesc;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
