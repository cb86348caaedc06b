/*
 * A serializable record of one saved makeup item: image id and file, name, style number, sample
 * flag, rotation state, and image sizes before and after rotation. It also keeps face data as
 * strings, a style description and hair settings. Both constructors and all setters only store
 * values; nothing is checked or derived. Serialization carries just the file name, name and style
 * number, so every other field comes back from a stream at its type default.
 */
package com.arcsoft.perfect365makeupData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LoveData implements Serializable {
	private long mImageId;
	private String mFileName;
	private String mName;
	private int mStylenum;
	/**
	 * Initializers on these fields, such as the hair color below, are not run when an object is
	 * deserialized, so a read object has 0 or false in their place.
	 */
	private boolean mbSample = false;
	
	private int mImgOrient = 0;
	private boolean mbRotateImg = false;
	
	private int mWidthBeforeRotate = 0;
	private int mHeightBeforeRotate = 0;
	private int mWidthAfterRotate = 0;
	private int mHeightAfterRotate = 0;
	
	/**
	 * Face data stays as strings in whatever format the caller wrote; this class never parses
	 * them.
	 */
	private String mFaceNumArrayStr = null;
	private String mFaceOrientArrayStr = null;
	private String mFaceRectArrayStr = null;
	private String mFaceKeyPointArrayStr = null;
	private String mStyleDesc = null;
	
	/**
	 * Only a flag: the hair key points, style index and color are stored whether or not it is set.
	 */
	private boolean mbDoHair = false;
	private String mHairKeyPointArrayStr = null;
	private int mHairStyleIndex = 0;
	private int mHairColor = 0xffffff;
	
	private static final long serialVersionUID = 5985794231068229637L;
	
	/**
	 * An object made here has null file name, name and face strings until the setters fill them.
	 */
	public LoveData() {	
	}
	
	public boolean getBeDoHair() {
		return mbDoHair;
	}
	public String getFileName() {
		return mFileName;
	}
	public int getHairColor() {
		return mHairColor;
	}
	public int getHairStyleIndex() {
		return mHairStyleIndex;
	}
	public long getImageId() {
		return mImageId;
	}
	public String getImgFaceKeyPointArray() {
		return mFaceKeyPointArrayStr;
	}
	public String getImgFaceNumArray() {
		return mFaceNumArrayStr;
	}
	public String getImgFaceOrientArray() {
		return mFaceOrientArrayStr;
	}
	public String getImgFaceRectArray() {
		return mFaceRectArrayStr;
	}
	public String getImgHairKeyPointArray() {
		return mHairKeyPointArrayStr;
	}
	public int getImgHeightAfterRotate() {
		return mHeightAfterRotate;
	}
	public int getImgHeightBeforeRotate() {
		return mHeightBeforeRotate;
	}
	public boolean getImgIsNeedRotate() {
		return mbRotateImg;
	}
	public int getImgOrient() {
		return mImgOrient;
	}
	public String getImgStyleDesc() {
		return mStyleDesc;
	}
	public int getImgWidthAfterRotate() {
		return mWidthAfterRotate;
	}
	public int getImgWidthBeforeRotate() {
		return mWidthBeforeRotate;
	}
	public boolean getIsSample() {
		return mbSample;
	}
	
	/**
	 * Stores each argument as given, with no null or range checks.
	 */
	public LoveData(long imageId, String fileName, String name,
				int styleNum, boolean isSample, int imgOrient,
				boolean isNeedRotate, int widthBeforeRotate,
				int heightBeforeRotate, int widthAfterRotate,
				int heightAfterRotate, String faceNumArray,
				String faceOrientArray, String faceRectArray, String faceKeyPointArray,
				String styleDesc, boolean beDoHair,
				String hairKeyPointArray,
				int hairStyleIndex, int hairColor)
	{
		mImageId = imageId;
		mFileName = fileName;
		mName = name;
		mStylenum = styleNum;
		mbSample = isSample;
		mImgOrient = imgOrient;
		mbRotateImg = isNeedRotate;
		mWidthBeforeRotate = widthBeforeRotate;
		mHeightBeforeRotate = heightBeforeRotate;
		mWidthAfterRotate = widthAfterRotate;
		mHeightAfterRotate = heightAfterRotate;
		
		mFaceNumArrayStr = faceNumArray;
		mFaceOrientArrayStr = faceOrientArray;
		mFaceRectArrayStr = faceRectArray;
		mFaceKeyPointArrayStr = faceKeyPointArray;
		mStyleDesc = styleDesc;
		
		mbDoHair = beDoHair;
		mHairKeyPointArrayStr = hairKeyPointArray;
		mHairStyleIndex = hairStyleIndex;
		mHairColor = hairColor;
	}
	
	
	public String getName() {
		return mName;
	}
	public int getStyleNum() {
		return mStylenum;
	}
	public void setBeDoHair(boolean doHair) {
		mbDoHair = doHair;
	}
	public void setFileName(String fileName) {
		mFileName = fileName;
	}
	public void setHairColor(int hairColor) {
		this.mHairColor = hairColor;
	}
	public void setHairStyleIndex(int hairStyleIndex) {
		this.mHairStyleIndex = hairStyleIndex;
	}
	public void setImageId(long imageId) {
		this.mImageId = imageId;
	}
	public void setImgFaceKeyPointArray(String faceKeyPointArray) {
		this.mFaceKeyPointArrayStr = faceKeyPointArray;
	}
	public void setImgFaceNumArray(String faceNumArray) {
		this.mFaceNumArrayStr = faceNumArray;
	}
	public void setImgFaceOrientArray(String faceOrientArray) {
		this.mFaceOrientArrayStr = faceOrientArray;
	}
	public void setImgFaceRectArray(String faceRectArray) {
		this.mFaceRectArrayStr = faceRectArray;
	}
	public void setImgHairKeyPointArray(String hairKeyPointArray) {
		this.mHairKeyPointArrayStr = hairKeyPointArray;
	}
	public void setImgHeightAfterRotate(int heightAfterRotate) {
		this.mHeightAfterRotate = heightAfterRotate;
	}
	public void setImgHeightBeforeRotate(int heightBeforeRotate) {
		this.mHeightBeforeRotate = heightBeforeRotate;
	}
	public void setImgIsNeedRotate(boolean isNeedRotate) {
		this.mbRotateImg = isNeedRotate;
	}
	public void setImgOrient(int imgOrient) {
		this.mImgOrient = imgOrient;
	}
	public void setImgStyleDesc(String styleDesc) {
		this.mStyleDesc = styleDesc;
	}
	public void setImgWidthAfterRotate(int widthAfterRotate) {
		this.mWidthAfterRotate = widthAfterRotate;
	}
	public void setImgWidthBeforeRotate(int widthBeforeRotate) {
		this.mWidthBeforeRotate = widthBeforeRotate;
	}
	public void setIsSample(boolean isSample) {
		this.mbSample = isSample;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public void setStyleNum(int styleNum) {
		this.mStylenum = styleNum;
	}
	
	
	/**
	 * Reads only file name, name and style number. Image id, rotation, sizes, face strings and
	 * hair settings stay at 0, false or null, so mHairColor reads back as 0, not 0xffffff.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException 
	{   
		mFileName = (String) ois.readObject();
		mName = (String) ois.readObject();
		mStylenum = ois.readInt();
	}
	
	/**
	 * The style number goes out as a raw int, so readObject must use readInt, not readObject, to
	 * stay in step.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException 
	{
		oos.writeObject(mFileName);
		oos.writeObject(mName);
		oos.writeInt(mStylenum);
	}
}
