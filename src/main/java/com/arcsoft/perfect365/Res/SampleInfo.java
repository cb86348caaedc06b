/*
 * A serializable record with getters and setters and no other logic. Image, Thumb, FaceRect and
 * KeyPoint start as the bundled file names. HairKeyPoints, ZipLink, SampleSize and SampleFolder
 * start null. The four flags start false, and NO and Order start at zero, until a setter changes
 * them.
 */
package com.arcsoft.perfect365.Res;

import java.io.Serializable;

/**
 * One face sample, as the server lists it and the sample table stores it. FaceRect, KeyPoint and
 * HairKeyPoints hold comma-separated numbers; a local sample lives in the assets.
 */
public class SampleInfo implements Serializable {
	/**
	 * A fixed serialVersionUID: changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int NO;
	// the file names in a sample's folder, as the bundled samples have them
	private String Image = "sample.png";
	private String Thumb = "thumb.png";
	private String FaceRect = "facerect.txt";
	/**
	 * Unlike the other data fields, this one has no default, so it stays null until
	 * setHairKeyPoints is called.
	 */
	private String HairKeyPoints;
	private String KeyPoint = "keypoint.txt";
	private String ZipLink;
	private String SampleSize;
	private String SampleFolder;
	/**
	 * Each flag is an independent field with its own setter; nothing in this class keeps isUsed
	 * and isUsedTemp in step.
	 */
	private boolean isUpdate;
	private boolean isUsed;
	private boolean isUsedTemp;
	private boolean isLocal;
	private int Order;

	public int getNO() { return NO; }
	public void setNO(int no) { NO = no; }
	public String getImage() { return Image; }
	public void setImage(String image) { Image = image; }
	public String getThumb() { return Thumb; }
	public void setThumb(String thumb) { Thumb = thumb; }
	public String getFaceRect() { return FaceRect; }
	public void setFaceRect(String faceRect) { FaceRect = faceRect; }
	public String getHairKeyPoints() { return HairKeyPoints; }
	public void setHairKeyPoints(String hairKeyPoints) { HairKeyPoints = hairKeyPoints; }
	public String getKeyPoint() { return KeyPoint; }
	public void setKeyPoint(String keyPoint) { KeyPoint = keyPoint; }
	public String getZipLink() { return ZipLink; }
	public void setZipLink(String zipLink) { ZipLink = zipLink; }
	public String getSampleSize() { return SampleSize; }
	public void setSampleSize(String sampleSize) { SampleSize = sampleSize; }
	public String getSampleFolder() { return SampleFolder; }
	public void setSampleFolder(String sampleFolder) { SampleFolder = sampleFolder; }
	public boolean getisUpdate() { return isUpdate; }
	public void setisUpdate(boolean update) { isUpdate = update; }
	public boolean getisUsed() { return isUsed; }
	public void setisUsed(boolean used) { isUsed = used; }
	public boolean getisUsedTemp() { return isUsedTemp; }
	public void setisUsedTemp(boolean usedTemp) { isUsedTemp = usedTemp; }
	public boolean getisLocal() { return isLocal; }
	public void setisLocal(boolean local) { isLocal = local; }
	public int getOrder() { return Order; }
	public void setOrder(int order) { Order = order; }
}
