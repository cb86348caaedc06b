/*
 * Base response holding the server result code as a string.
 */
package com.arcsoft.perfect365.server.data;

public class CommonRes {

	private String app_res_code = null;

	public void URLDecode() {
	}

	public String getCode() {
		return app_res_code;
	}

	/**
	 * Parses the code to an int. Null yields 0, and non-numeric text prints a stack trace and also
	 * yields 0. For example, "404" gives 404 and "abc" gives 0.
	 */
	public int getResCode() {
		int code = 0;
		if (app_res_code != null) {
			try {
				code = Integer.parseInt(app_res_code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	public void setCode(String app_res_code) {
		this.app_res_code = app_res_code;
	}

}
