/*
 * Extends AppCredentials with a token string and its paired secret, each stored and returned
 * unchanged through plain accessors.
 */
package com.yy.android.independentlogin.entity;

/**
 * token pair entity
 * 
 *
 */
public class TokenPair extends AppCredentials{

	private String token;
	private String secret;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}

	
}
