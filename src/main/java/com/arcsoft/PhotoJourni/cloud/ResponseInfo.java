/*
 * Response holder with a single private status-code string.
 */
package com.arcsoft.PhotoJourni.cloud;

public class ResponseInfo {
	/**
	 * 响应码，默认为200
	 */
	private String statusCode = "200";
}
