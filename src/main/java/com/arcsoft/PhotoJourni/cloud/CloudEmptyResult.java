/*
 * Response type for replies that carry nothing beyond ResponseInfo.
 */
package com.arcsoft.PhotoJourni.cloud;

public class CloudEmptyResult extends ResponseInfo {
	
}
