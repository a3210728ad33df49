/*
 * Plain holder with public mutable fields and no checks; any field may be null.
 */
package com.obvavia.txtradedays.models;

/**
 * Contact details of an item, shown as buttons by LinkButtonBar. Empty or null fields get no
 * button.
 */
public class ContactInfo {
	public String url;
	public String ticketUrl;
	public String phone;
	public String email;
	public String domain;
	public String address;
}
