/*
 * Holds a face-analysis result for one image: the bitmap, the face count, a face rectangle,
 * orientation and rectangle arrays, and a full key-point array. The main constructor picks a
 * 24-point screen subset from the full key points. It can also move the bitmap to a private cache
 * file, after which getBitmap reloads it from that file. Only the cache name, face count,
 * rectangle ints and four int arrays are serialized. The Bitmap, Rect and file path are not, so
 * getBitmap and getRect rebuild them from the cache file and from mRectIntArray.
 */
package com.arcsoft.perfect365makeupData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.arcsoft.tool.BitmapUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ImageData implements Serializable
{
	private String mFilePath = null;
	private Bitmap mBitmap = null;
	/**
	 * One-element holder that setFaceNum writes at slot 0. The main constructor stores the
	 * caller's array itself, so that write also shows in the caller's array.
	 */
	private int [] mFaceNum = new int [1];
	private Rect mRect = new Rect();
	private int [] mFaceRectArray = null;
	private int [] mFaceOrientArray = null;
	private int [] mKeyPointArray = null;
	private int [] mKeyScreenPointArray = null;
	/**
	 * Left, top, right, bottom; this array, not mRect, is what gets serialized and what getRect
	 * reads.
	 */
	private int [] mRectIntArray = new int[4];
	private static final long serialVersionUID = 5153359147322082926L;
	private String mCacheName = "srcTempName.dat";   //缓存图片文件名
	/**
	 * Full key-point index of each of the 24 screen points, in screen order; the largest, 93,
	 * means the full array needs at least 188 ints.
	 */
	private static byte[] landmark_ui_map = {3, 15, 39, 42, 45, 48, 51, 54, 57, 60, 67, 70, 75, 78, 81, 84, 89, 93,
		19, 21, 24, 29, 32, 34};
	
	/**
	 * Leaves both key-point arrays null and mRectIntArray at zeros, so getRect yields an empty
	 * rect.
	 */
	public ImageData()
	{	
		// reset the values
		mFilePath = null;
		mBitmap = null;
		mRect = null;
		mFaceOrientArray = null;
		mFaceRectArray = null;
		mKeyPointArray = null;
		mKeyScreenPointArray = null;
	}
	
	public ImageData(Context context, Bitmap bitmap, int[] mFaceNum, Rect rect, int[] faceOrientArray, int[] faceRectArray, int[] keyPointArray, boolean saveBitmapData)
	{
		mBitmap = bitmap;
		this.mFaceNum = mFaceNum;
		mRect = rect;
		mFaceOrientArray = faceOrientArray;
		mFaceRectArray = faceRectArray;
		mKeyPointArray = keyPointArray;
		// Copied out so the rectangle survives serialization; rect must not be null here.
		mRectIntArray[0]=mRect.left;
		mRectIntArray[1]=mRect.top;
		mRectIntArray[2]=mRect.right;
		mRectIntArray[3]=mRect.bottom;
		
		// The bitmap is written out before it is recycled, so any later getBitmap call reads the
		// cache file instead.
		if(saveBitmapData){  //把图片保存到文件,节省内存
			BitmapUtils.saveBitmapToPrivateFile(context, bitmap, mCacheName);
			mBitmap.recycle();
			mBitmap = null;
		}
		
		// Key points are stored as x,y pairs, so point n sits at ints 2n and 2n+1; for example map
		// entry 1 holds 15, so full ints 30 and 31 become screen ints 2 and 3.
		mKeyScreenPointArray = new int[24 * 2];
		for (int i=0; i<ImageData.landmark_ui_map.length; i++) {
			byte index = ImageData.landmark_ui_map[i];
			
			mKeyScreenPointArray[i * 2] = mKeyPointArray[index * 2];
			mKeyScreenPointArray[i * 2 + 1] = mKeyPointArray[index * 2 + 1];
			
			// Full points 28 and 35 are overwritten with copies of points 21 and 32, the same rule
			// setKeyPointArray keeps.
			if (index == 21) {
				mKeyPointArray[(index + 7) * 2] = mKeyPointArray[index * 2];
				mKeyPointArray[(index + 7) * 2 + 1] = mKeyPointArray[index * 2 + 1];
			}
			else if (index == 32) {
				mKeyPointArray[(index + 3) * 2] = mKeyPointArray[index * 2];
				mKeyPointArray[(index + 3) * 2 + 1] = mKeyPointArray[index * 2 + 1];
			}
		}
	}
	
	public void setFilepath() {
	}
	
	public void setBitmap(Bitmap bitmap) {
	}
	
	/**
	 * With isSaveToFile true the cache file is read even if mBitmap is still held. Otherwise the
	 * held bitmap is returned, falling back to the file once the constructor has recycled it or
	 * deserialization has left it null.
	 */
	public Bitmap getBitmap(Context context, boolean isSaveToFile){
		if(isSaveToFile){  //还原缓存里的图片文件
			return BitmapUtils.loadPrivateBitmap(context, mCacheName, true);
		}else{
			if(null == mBitmap){  //尝试还原缓存里的图片文件
				return BitmapUtils.loadPrivateBitmap(context, mCacheName, true);
			}else{
				return mBitmap;
			}
		}	
	}
	public String getFilePath() {
		return mFilePath;
	}
	public int[] getFaceNum() {
		return mFaceNum;
	}
	
	public void setFaceNum(int num) {
		mFaceNum[0] = num;
	}
	/**
	 * Rebuilds mRect from mRectIntArray on every call, so edits to a returned Rect are overwritten
	 * next time; mRect is null after the default constructor, uninit or deserialization.
	 */
	public Rect getRect() {
		if(mRect == null){
			mRect = new Rect();
		}
		mRect.left = mRectIntArray[0];
		mRect.top = mRectIntArray[1];
		mRect.right = mRectIntArray[2];
		mRect.bottom = mRectIntArray[3];
		return mRect;
	}
	public void setRect(Rect rect) {
	}
	public int[] getFaceOrientArray() {
		return mFaceOrientArray;
	}
	public int[] getFaceRectArray() {
		return mFaceRectArray;
	}
	public int[] getAllKeyPointArray() {
		return mKeyPointArray;
	}
	
	public int[] getScreenKeyPointArray() {
		 return mKeyScreenPointArray;
	}
	
	/**
	 * keyPointArray holds 24 points in landmark_ui_map order (48 ints). Each point goes to both
	 * arrays, so neither may be null, which rules out the default constructor. Points 21 and 32
	 * are also copied to 28 and 35, as the constructor copies them.
	 */
	public void setKeyPointArray(int[] keyPointArray) {
		for (int i=0; i<ImageData.landmark_ui_map.length; i++) {
			int x = keyPointArray[i * 2];
			int y = keyPointArray[i * 2 + 1];
			int index = 0;
			mKeyScreenPointArray[i * 2] = x;
	        mKeyScreenPointArray[i * 2 + 1] = y;
	        index = ImageData.landmark_ui_map[i];
			
			mKeyPointArray[index * 2] = x;
			mKeyPointArray[index * 2 + 1] = y;
			if (index == 21 || index == 32) {
				int copy = index == 21 ? 28 : 35;
				mKeyPointArray[copy * 2] = mKeyPointArray[index * 2];
				mKeyPointArray[copy * 2 + 1] = mKeyPointArray[index * 2 + 1];
			}
		}
	}

	/**
	 * Leaves mKeyScreenPointArray, mRectIntArray and the cache file in place, and recycles the
	 * bitmap only if it is still live.
	 */
	public void uninit() {
		mFilePath = null;
		mRect = null;
		mFaceOrientArray = null;
		mFaceRectArray = null;
		mKeyPointArray = null;
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();	//归还图片资源	
			mBitmap = null;
		}
	}
	
    /**
     * Reads the seven values in exactly the order writeObject writes them, so a change to one
     * method must be made to the other.
     */
    private void readObject(ObjectInputStream ois)  
        throws IOException, ClassNotFoundException   
    {     
    	mCacheName = (String) ois.readObject();
        mFaceNum = (int[]) ois.readObject();
        mRectIntArray = (int[]) ois.readObject();
        mFaceOrientArray = (int[]) ois.readObject();
        mFaceRectArray = (int[]) ois.readObject();
        mKeyPointArray = (int[]) ois.readObject();            
        mKeyScreenPointArray = (int[]) ois.readObject();            
    }  
  
    private void writeObject(ObjectOutputStream oos)  
        throws IOException   
    {                
        oos.writeObject(mCacheName);
       	oos.writeObject(mFaceNum);
       	oos.writeObject(mRectIntArray);
       	oos.writeObject(mFaceOrientArray);
       	oos.writeObject(mFaceRectArray);
       	oos.writeObject(mKeyPointArray);    
       	oos.writeObject(mKeyScreenPointArray);    
    }  
}
