/*
 * Serializable holder of three names for one saved item, a data name, image name and file name,
 * set once in the constructor and only read afterwards.
 */
package com.arcsoft.perfect365makeupData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class OriginalLoveData implements Serializable 
{
	private String mDataName;
	private String mFileName;
	private String mImgName;
	
	private static final long serialVersionUID = 5985794231068229645L;

	public OriginalLoveData(String dataName, String imgName, String fileName) {
		mDataName = dataName;
		mImgName = imgName;
		mFileName = fileName;
	}
	
	public String getDataName() {
		return mDataName;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getImgName() {
		return mImgName;
	}

	/**
	 * The stream order is data, file, image name, unlike the constructor's data, image, file
	 * order. readObject and writeObject must keep the same sequence.
	 */
	private void readObject(ObjectInputStream ois)  
        throws IOException, ClassNotFoundException   
    {   
		mDataName = (String) ois.readObject();
        mFileName = (String) ois.readObject();
        mImgName = (String) ois.readObject();
    }  
  
    private void writeObject(ObjectOutputStream oos)  
        throws IOException   
    {   
        oos.writeObject(mDataName);
        oos.writeObject(mFileName);
        oos.writeObject(mImgName);
    }  
}
