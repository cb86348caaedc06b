/*
 * Password-reset response whose code getter, setter and parser all use its own code field, so the
 * inherited app_res_code stays null.
 */
package com.arcsoft.perfect365.server.data;

public class ForgetPasswordRes extends CommonRes {
	
	private String code;

	public void  URLDecode() {
		
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * A null or non-numeric code yields 0, the same rule as in CommonRes.
	 */
	public int getResCode()
	{
		int code1 = 0;
		if (code != null)
		{
			try
			{
				code1 = Integer.parseInt(code);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return code1;
	}
	
	@Override
	public void setCode(String code) {
		this.code = code;
	}

}
