/*
 * Account record with a second token that can be set directly or replaced by converting its
 * current value.
 */
package com.arcsoft.PhotoJourni.cloud;

public final class AccessTokenHolder extends AccountInfo
{
	private String token2;
	
	public final void refreshToken()
	{
		this.token2 = CloudServiceClient.convertToken(this.token2);
	}
	
	public final void setToken2(final String token)
	{
		this.token2 = token;
	}
}
