/*
 * Extends AppCredentials with one ticket string, set and read through plain accessors.
 */
package com.yy.android.independentlogin.entity;

/**
 * service ticket entity
 * 
 *
 */
public class ServiceTicket extends AppCredentials{

	private String ticket;

	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
	
	
	
}
