/*
 * Serializable record of a recently used item: three names, key points and a face rectangle given
 * to the constructor. Style info, a style service number, and hair style, color and points are set
 * later through setters. writeObject always writes all ten values; readObject reads the first five
 * and treats the rest as optional.
 */
package com.arcsoft.perfect365makeupData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RecentData implements Serializable 
{
	private int[] mFaceRect;
	private int[] mKeyPoint;
	private String mDataName;
	private String mFileName;
	private String mImgName;
	private static final long serialVersionUID = 5985794231068229640L;
	private String mStyleInfo;
	private int mStyleServiceNum;
	/**
	 * Both start at -1; readObject sets -1 again when the trailing values are missing, since
	 * initializers do not run on deserialization.
	 */
	private int mHairStyleNum = -1;
	private int mHairColorNum = -1;
	private int [] mHairPoint;
	
	public RecentData(String dataName,String imgName,String fileName,int[] keyPoint, int[] faceRect) {
		mDataName = dataName;
		mFileName = fileName;
		mImgName = imgName;
		mKeyPoint = keyPoint;
		mFaceRect =faceRect;
	}
	
	public String getDataName() {
		return mDataName;
	}

	public int[] getFaceRect() {
		return mFaceRect;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getImgName() {
		return mImgName;
	}

	public int[] getKeyPoint() {
		return mKeyPoint;
	}

	public int getStyleServiceNum() {
		return mStyleServiceNum;
	}

	public int getmHairColorNum() {
		return mHairColorNum;
	}

	public int[] getmHairPoint() {
		return mHairPoint;
	}

	public int getmHairStyleNum() {
		return mHairStyleNum;
	}

	public String getmStyleInfo() {
		return mStyleInfo;
	}

	public void setStyleServiceNum(int styleServiceNum) {
		this.mStyleServiceNum = styleServiceNum;
	}

	public void setmHairColorNum(int hairColorNum) {
		this.mHairColorNum = hairColorNum;
	}

	public void setmHairPoint(int[] hairPoint) {
		this.mHairPoint = hairPoint;
	}

	public void setmHairStyleNum(int hairStyleNum) {
		this.mHairStyleNum = hairStyleNum;
	}

	public void setmStyleInfo(String styleInfo) {
		this.mStyleInfo = styleInfo;
	}

	private void readObject(ObjectInputStream ois)  
        throws IOException, ClassNotFoundException   
    {   
		mDataName = (String) ois.readObject();
        mFileName = (String) ois.readObject();
        mImgName = (String) ois.readObject();
        mKeyPoint = (int[]) ois.readObject();
        mFaceRect = (int[]) ois.readObject();
        // Streams that stop after the face rectangle end up in the catch. Any exception is caught,
        // so values read before the failure are kept, with mStyleServiceNum at 0 if it was never
        // read. Both hair numbers are reset to -1 even if one was read.
        try{
        	mStyleInfo = (String) ois.readObject();
            mStyleServiceNum = ois.readInt();
            mHairStyleNum = ois.readInt();
            mHairColorNum = ois.readInt();
            mHairPoint = (int[]) ois.readObject();
        }catch(Exception e){
        	mHairStyleNum = -1;
    	    mHairColorNum = -1;
        }
    }  
  
    /**
     * Must match readObject: the five leading values first, then style info, three ints and the
     * hair points.
     */
    private void writeObject(ObjectOutputStream oos)  
        throws IOException   
    {   
        oos.writeObject(mDataName);
        oos.writeObject(mFileName);
        oos.writeObject(mImgName);
        oos.writeObject(mKeyPoint);
        oos.writeObject(mFaceRect);
        oos.writeObject(mStyleInfo);
        oos.writeInt(mStyleServiceNum);
        oos.writeInt(mHairStyleNum);
        oos.writeInt(mHairColorNum);
        oos.writeObject(mHairPoint);
    }  
}
