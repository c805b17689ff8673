/*
 * Serializable holder for one saved account's name, password, uid, last login time and portrait
 * URL, as written to and read from the account table.
 */
package com.yy.android.independentlogin.entity;

import java.io.Serializable;

/**
 * 账号名密码 entity
 *
 */
public class AccountInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public AccountInfo(){
		portraitUrl = "";
	}

	/**
	 * 用户账号名
	 */
	public String  accountName;

	/**
	 * 用户密码
	 */
	public String  pwd ;

    /**
     * 用户uid
     */
	public long uid;

	/**
	 * 上次登录时间
	 */
	
	public String lastLoginTime;
	
	/**
	 * 头像url
	 */
	public String portraitUrl;

}
