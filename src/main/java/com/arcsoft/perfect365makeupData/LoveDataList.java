/*
 * Keeps LoveData items in an ArrayList in the order added, with index-based access, lookup and
 * removal.
 */
package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;

public class LoveDataList {
	private ArrayList<LoveData> mLovelist = new ArrayList<LoveData>();
	
	public void addoneLoveData(LoveData lovedata) {
		mLovelist.add(lovedata);
	}
	
	public void reset()
    {
        mLovelist.clear();
    }
	
	public int getLoveSize()
    {
        return mLovelist.size();
    }
	
	public LoveData getoneLoveData(int position)
    {
        return mLovelist.get(position);
    }
	
	/**
	 * Matches by identity, since LoveData does not override equals; returns -1 when absent.
	 */
	public int getoneLoveDataPosition(LoveData ld) {
		return mLovelist.indexOf(ld);
	}
	
	public void removeoneLoveData(int position)
	{
	 mLovelist.remove(position);
	}
}
