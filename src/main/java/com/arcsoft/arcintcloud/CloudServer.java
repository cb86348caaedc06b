/*
 * Holds one shared server URL that selectServer switches by country code; codes other than "001"
 * and "002" leave it unchanged.
 */
package com.arcsoft.arcintcloud;

public final class CloudServer
{
	public static String serverUrl = "https://media-hub.example/IntCloud";
	
	public static void selectServer(String country)
	{
		if(country.equals("001"))
		{
			serverUrl = "https://media-hub.example/IntCloud";
		}
		if(country.equals("002"))
		{
			serverUrl = "https://203.0.113.10/IntCloud";
		}
	}
}
