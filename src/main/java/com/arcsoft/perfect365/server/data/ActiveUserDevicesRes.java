/*
 * Response holding a count, kept as a string, and a list of strings that stays null until setList
 * is called.
 */
package com.arcsoft.perfect365.server.data;

import java.util.List;

public class ActiveUserDevicesRes extends CommonRes{
	
	private String num;
	
	private List<String> list = null;

	public List<String> getList()
	{
		return list;
	}

	public String getNum()
	{
		return num;
	}

	public void setList(List<String> list)
	{
		this.list = list;
	}

	public void setNum(String num)
	{
		this.num = num;
	}
	
}
