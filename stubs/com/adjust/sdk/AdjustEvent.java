package com.adjust.sdk;

/**
 * Stand-in for Adjust's attribution event (an ad service): an event token with an optional
 * revenue and currency.
 */
public class AdjustEvent {

	public final String eventToken;
	public double revenue;
	/**
	 * Empty here; Adjust starts it null.
	 */
	public String currency = "";

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}
}
