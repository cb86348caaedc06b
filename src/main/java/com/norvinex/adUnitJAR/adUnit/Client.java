package com.norvinex.adUnitJAR.adUnit;

/**
 * The "client" block of the ad unit: the app that shows the ads.
 */
public class Client {

	public Client() {

	}
}
