/*
 * Message-list response holding MessageInfo entries and its own code field. The code starts as
 * "200", so getResCode returns 200 until setCode changes it.
 */
package com.arcsoft.perfect365.server.data;

import java.util.List;

public class GetMessageRes extends CommonRes
{
	private List<MessageInfo> Lists;

	private String code = "200";

	/**
	 * Decodes each non-null entry in place through MessageInfo.URLDecode. A null list or a null
	 * entry is skipped.
	 */
	@Override
	public void URLDecode()
	{
		if (Lists != null)
		{
			for (int i = 0; i < Lists.size(); ++i)
			{
				MessageInfo info = Lists.get(i);
				if (info != null)
				{
					info.URLDecode();
				}
			}
		}
	}
	
	@Override
	public String getCode()
	{
		return code;
	}

	public List<MessageInfo> getLists()
	{
		return Lists;
	}
	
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
	public void setCode(String code)
	{
		this.code = code;
	}

	public void setLists(List<MessageInfo> lists)
	{
		this.Lists = lists;
	}

}
