package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365.database.ImageInfo;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.tool.BitmapUtils;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public class MakeupImgLoadEng implements Serializable
{
	/**for Serializable**/
	private static final long serialVersionUID = 370193662956992152L;
	
	/**no file special code @MakeupImgLoad**/
	public static final int MSG_DETECTION_NO_FILE = 0;
	/**no face special code @MakeupImgLoad**/
	public static final int MSG_DETECTION_NO_FACE = 1;
	/**serverFailed special code @MakeupImgLoad**/
	public static final int MSG_SERVER_FAILED     = 2;
	/**other special code @MakeupImgLoad**/
	public static final int MSG_OTHER             = 4;
	
	/**detection ok special code @MakeupImgLoad**/
	public static final int MSG_DETECTION_OK      = 256;
	/**image small special code @MakeupImgLoad**/
	public static final int MSG_IMAGE_SMALL       = 257;
	/**face small special code @MakeupImgLoad**/
	public static final int MSG_FACE_SMALL        = 258;
	/**hide dialog special code @MakeupImgLoad**/
	public static final int MSG_HIDE_DIALOG       = 260;
	/**show dialog special code @MakeupImgLoad**/
	public static final int MSG_SHOW_DIALOG       = 259;
	
	/**if outline data was obtained online @MakeupImgLoad**/
	boolean                     mbOnline                = true;           //是否连接到服务器
	/**return from getImgOrientForRotate , if need rotate after load image. @MakeupImgLoad**/
	int                         mImgOrient              = 1;
	/**return from getImgWidthBeforeRotate @MakeupImgLoad**/
	int                         mWidthBeforeRotate      = 0;
	/**return from getImgHeightBeforeRotate @MakeupImgLoad**/
	int                         mHeightBeforeRotate     = 0;
	/**return from getImgWidthAfterRotate @MakeupImgLoad**/
	int                         mWidthAfterRotate       = 0;
	/**return from getImgHeightAfterRotate @MakeupImgLoad**/
	int                         mHeightAfterRotate      = 0;
	/**return from getImgIsNeedRotate @MakeupImgLoad**/
	boolean                     mbRotateImg             = false;
	/**source bitmap @MakeupImgLoad**/
	Bitmap                      mSrcBitmap              = null;
	/**is outline from cache @MakeupImgLoad**/
	boolean                     mbOutlineFromDatebase   = false;
	
	/**when selected face , point to which face,start with 0. @MakeupImgLoad**/
	public static int FaceID = 0;
	/**piture's filename , include path @MakeupImgLoad**/
	public  String   mFileName;
	/**if the piture is a sample; false is a file on the device @MakeupImgLoad**/
	public  boolean  mbSample;
	public  boolean  mbLastImg;
	
	/** some global variable for MakeupImgLoad **/
	Context mContext;
	
	/**
	 * These arrays are static and shared by all instances. The getters return these arrays
	 * themselves, not copies.
	 */
	static int[]             mFaceNum                = new int[1];
	static int[]             mFaceOrientArray        = new int[20];
	/**
	 * Four ints per face (left, top, right, bottom), for 20 faces, matching the 20 orientation
	 * slots.
	 */
	static int[]             mFaceRectArray          = new int[80];
	private static int[]     mPointNum               = new int[1];
	static int[]             mKeypoint               = new int[190];
	
	static byte[]            mValue                  = new byte[760];

	ImageData                mData;                                            //修改界面的所有数据
	
	/**MakeupImgLoadEng's constructor @MakeupImgLoad**/
	public MakeupImgLoadEng(Context context,String filename,boolean bsample,boolean blastimg)
	{
		mContext   = context;
		mFileName  = filename;
		mbSample   = bsample;
		mbLastImg  = blastimg;
		
		// The native library is initialised once per process, not once per instance.
		if(!FlawlessFaceLib.bIntial)
		{
			FlawlessFaceLib.InitLib(context.getAssets());
		}
	}
	
	/**
	 * init inside parameter
	 */
	public void init()
	{
		
	}
	
	/**
	 * UnInit inside variable
	 */
	public void unInit()
	{
		if(mSrcBitmap != null)
		{
			if(!mSrcBitmap.isRecycled())
				mSrcBitmap.recycle();

			mSrcBitmap = null;
		}
		if(mData != null)
		{
			mData.uninit();
			mData = null;
		}

		mFileName = null;
		mContext  = null;
		
		System.gc();
	}
	
	/**
	 * Free library
	 */
	public void Free()
	{
		FlawlessFaceLib.FreeLib();
	}
	
	/**
	 * Only these fields are saved. mValue, mSrcBitmap, mData and mContext are not, so a restored
	 * object has no bitmap or outline bytes.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeBoolean( mbSample );
		out.writeObject ( mFileName );
		out.writeBoolean( mbLastImg );
		out.writeInt    ( mImgOrient);
		out.writeInt    ( mWidthBeforeRotate );
		out.writeInt    ( mHeightBeforeRotate );
		out.writeInt    ( mWidthAfterRotate );
		out.writeInt    ( mHeightAfterRotate );
		out.writeBoolean( mbRotateImg );
		out.writeObject( mFaceNum );
		out.writeObject( mFaceOrientArray );
		out.writeObject( mFaceRectArray );
		out.writeObject( mKeypoint );
	}
	
	/**
	 * Must read fields in exactly the order writeObject writes them. The four arrays are static,
	 * so deserializing any instance replaces the face data seen by every instance.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		mbSample            = in.readBoolean();
		mFileName           = (String)in.readObject();
		mbLastImg           = in.readBoolean();
		mImgOrient          = in.readInt();
		mWidthBeforeRotate  = in.readInt();
		mHeightBeforeRotate = in.readInt();
		mWidthAfterRotate   = in.readInt();
		mHeightAfterRotate  = in.readInt();
		mbRotateImg         = in.readBoolean();
		
		mFaceNum            = (int[])in.readObject();
		mFaceOrientArray    = (int[])in.readObject();
		mFaceRectArray      = (int[])in.readObject();
		mKeypoint           = (int[])in.readObject();
	}
		
	public int[] getImgFaceKeyPointArray()
	{
		return mKeypoint;
	}
	
	public int[] getImgFaceNumArray()
	{
		return mFaceNum;
	}
	
	public int[] getImgFaceOrientArray()
	{
		return mFaceOrientArray;
	}
	
	public int[] getImgFaceRectArray()
	{
		return mFaceRectArray;
	}
	
	public int getImgHeightAfterRotate()
	{
		return mHeightAfterRotate;
	}
	
	public int getImgHeightBeforeRotate()
	{
		return mHeightBeforeRotate;
	}
	
	public boolean getImgIsNeedRotate()
	{
		return mbRotateImg;
	}
	
	public int getImgOrientForRotate()
	{
		return mImgOrient;
	}
	
	public int getImgWidthAfterRotate()
	{
		return mWidthAfterRotate;
	}
	
	public int getImgWidthBeforeRotate()
	{
		return mWidthBeforeRotate;
	}
	
	/**
	 * set MakeupImgLoadEng information from outside
	 * @param id			FaceID,include with mFaceRectArray
	 * @param FaceNum		number of face
	 * @param FaceOrientArray	every face orientation
	 * @param FaceRectArray		every face rect,include with FaceID
	 * @param value				face outline
	 * @param bitmap			bitmap which value points to
	 * @param filename			cache path( not include "*" )
	 * @param wbr				Image Width before Rotate,return from function getImgWidthBeforeRotate
	 * @param hbr				Image Height before Rotate,return from function getImgHeightBeforeRotate
	 */
	public void SetImgLoadEng( int id,int[] FaceNum, int[]FaceOrientArray , int[]FaceRectArray ,byte[]value
			                   ,Bitmap bitmap,String filename,int wbr,int hbr)
	{
		// Returns without changing anything when there is no bitmap or either size is zero.
		if( bitmap==null || wbr==0 || hbr==0 )
			return;
		
		FaceID		                       = id;
		
		// Zeroes the current static arrays in place before they are replaced by copies. Arrays
		// fetched earlier through the getters are cleared too. mKeypoint is not replaced, only
		// zeroed and then refilled by getFaceoutline.
		resetFaceInfo();
		
		mFaceNum             = Arrays.copyOf	(FaceNum, FaceNum.length);
		mFaceOrientArray     = Arrays.copyOf	(FaceOrientArray, FaceOrientArray.length);
		mFaceRectArray       = Arrays.copyOf	(FaceRectArray, FaceRectArray.length);
		mValue               = Arrays.copyOf	(value, value.length);
		// Cache key, e.g. "a.jpg" with 640x480 gives "a.jpg*640_480".
		MakeupApp.cachePath  = filename + "*"   + wbr + "_" + hbr;

		// Orientations 1, 5 and 12 need no rotation. 2, 3 and 4 rotate the image. Any other value
		// skips both branches, leaving mImgOrient and the sizes from the previous load.
		if(mFaceOrientArray[id]== 1 || mFaceOrientArray[id] == 5 || mFaceOrientArray[id] == 12 ) // if directly point up
		{
			mImgOrient        = 1;
			//get outline
			getFaceoutline(id);

		    mWidthBeforeRotate  = wbr;
		    mHeightBeforeRotate = hbr;
		    mWidthAfterRotate   = 0;
		    mHeightAfterRotate  = 0;
		    mbRotateImg         = false;
		}
	
		else if(mFaceOrientArray[id] == 2 || mFaceOrientArray[id] == 4 || mFaceOrientArray[id] == 3 )
		{
			if(mFaceOrientArray[id] == 2)
				mImgOrient = 2;
			else if(mFaceOrientArray[id] == 4)
				mImgOrient = 4;
			else
				mImgOrient = 3;

			mbRotateImg         = true;  //imgrotate
			mWidthBeforeRotate  = wbr;
			mHeightBeforeRotate = hbr;

			Bitmap rotate_bitmap = BitmapUtils.rotateBitmap(bitmap, mImgOrient);

			if(rotate_bitmap != null)
			{
				// The caller's bitmap is recycled once a rotated copy exists, so the caller must
				// not use it afterwards. If rotation returns null, the original is kept and the
				// "after" size equals the "before" size.
				if(!bitmap.isRecycled())
					bitmap.recycle();

				bitmap = rotate_bitmap;
			}

			mWidthAfterRotate   = bitmap.getWidth();
			mHeightAfterRotate  = bitmap.getHeight();

			//get outline
		    getFaceoutline(id);
		    
			// A cached outline was stored after this mapping had already been applied, so mapping
			// it again would rotate the coordinates twice.
			if(!mbOutlineFromDatebase)
			{
				// map the face rect and key points into the rotated image
				int[] rect = new int[4];
				rect[0] = mFaceRectArray[4 * id + 0];
				rect[1] = mFaceRectArray[4 * id + 1];
				rect[2] = mFaceRectArray[4 * id + 2];
				rect[3] = mFaceRectArray[4 * id + 3];

				// After mapping, the face counts as upright in the rotated image.
				mFaceOrientArray[id] = 1;

				BitmapUtils.computeBoundsRect(rect, mFaceRectArray, id, mImgOrient,
						mWidthBeforeRotate, mHeightBeforeRotate,
						mWidthAfterRotate, mHeightAfterRotate);

				BitmapUtils.rotatePoints(mKeypoint, mImgOrient,
						mWidthBeforeRotate, mHeightBeforeRotate,
						mWidthAfterRotate, mHeightAfterRotate);
			}

			FlawlessFaceLib.LoadImage(bitmap, null, null, null, null, false);
		}

		// Saved after rotation mapping, so the cache holds coordinates for the rotated image. Not
		// saved when an entry already exists or skipOutlineSave is set.
		ImageInfo imageinfo = new ImageInfo(MakeupApp.cachePath,mFaceNum, mFaceOrientArray, mFaceRectArray,mKeypoint);
		if(!MakeupApp.faceDeviceHelper.hasStyleRecord(imageinfo)&& !MakeupApp.skipOutlineSave)
		    MakeupApp.faceDeviceHelper.saveStyleRecord(imageinfo);

		Rect facerect = new Rect(mFaceRectArray[id*4], mFaceRectArray[id*4+1], mFaceRectArray[id*4+2], mFaceRectArray[id*4+3]);

		UpdateRect(facerect, mbRotateImg ? mWidthAfterRotate : mWidthBeforeRotate,
				mbRotateImg ? mHeightAfterRotate : mHeightBeforeRotate);
		mData = new ImageData(mContext, bitmap, mFaceNum, facerect, mFaceOrientArray, mFaceRectArray,mKeypoint,true);

		MakeupApp.imageData = mData;
	}
	
	/**
	 * reset Face Info
	 */
	final void resetFaceInfo()
	{
		Arrays.fill(mFaceNum, 0);
		Arrays.fill(mFaceOrientArray, 0);
		Arrays.fill(mFaceRectArray,0);
		Arrays.fill(mPointNum,0);
		Arrays.fill(mKeypoint,0);
		
		Arrays.fill(mValue, (byte)0);
	}
	
	/**
	 * the face came from the stored face info, so no outline request goes to the server
	 */
	final void UpdateServerValue()
	{
		mbOutlineFromDatebase = true;
		Arrays.fill(mValue, (byte)0);
	}
	
	/**
	 * generate a new Rect
	 * @param facerect
	 */
	final void UpdateRect( Rect facerect)
	{
		if(mSrcBitmap != null)
		{
			int left = facerect.left;
			int top  = facerect.top;
			int right= facerect.right;
			int bottom=facerect.bottom;
			
			int xc = (left + right)  / 2;
			int yc = (bottom + top)  / 2;
			
			float ratio_w = (float)(right - left)/(float)mSrcBitmap.getWidth();
			
			int  w_e = right - left; 
			int  h_e =       bottom- top;
			
			if( ratio_w < 0.5)
				w_e = (int)((float)w_e*0.75f);
			
			left  = Math.max(xc - w_e, 0);
			right = Math.min(xc + w_e,mSrcBitmap.getWidth()-1);
			
			top     = Math.max(yc - h_e, 0);
			bottom  = Math.min(yc + h_e ,mSrcBitmap.getHeight()-1);

			facerect.left   = left;
			facerect.top    = top;
			facerect.right  = right;
			facerect.bottom = bottom;
		}
	}
	
	/**
	 * generate a new Rect
	 * @param facerect
	 * @param width
	 * @param height
	 */
	private void UpdateRect( Rect facerect,int width,int height)
	{
		int left = facerect.left;
		int top  = facerect.top;
		int right= facerect.right;
		int bottom=facerect.bottom;
		
		int xc = (left + right)  / 2;
		int yc = (bottom + top)  / 2;
		
		float ratio_w = (float)(right - left)/(float)width;
		
		int  w_e = right - left; 
		int  h_e =       bottom- top;
		
		if( ratio_w < 0.5)
			w_e = (int)((float)w_e*0.75f);
		
		left  = Math.max(xc - w_e, 0);
		right = Math.min(xc + w_e,width-1);
		
		top     = Math.max(yc - h_e, 0);
		bottom  = Math.min(yc + h_e ,height-1);

		facerect.left   = left;
		facerect.top    = top;
		facerect.right  = right;
		facerect.bottom = bottom;
	}
	
	/**
	 * create a bitmap from a file path, or from sample data when mbSample is set
	 * @return the bitmap, or null on failure
	 */
	final Bitmap createBitmap(String albumName)
	{
		Bitmap bitmap = null;
		
		try
		{
			if(!mbSample)
			{
				bitmap = BitmapUtils.loadBitmap(albumName);
			}

			else
			{
				mContext.getApplicationContext();
				MakeupApp.initDeviceHelper(mContext);

				SampleInfo info = MakeupApp.faceDeviceHelper.getSampleByName(albumName);

				if(info.getNO() <= 0)
				{
					return null;
				}
				
				InputStream iStream;

				// Local samples come from assets, others from the file system. Opening the stream
				// makes a missing image throw. The bitmap itself is built from shopLoader data,
				// not from this stream.
				if (true == info.getisLocal()) 
				{
					iStream = mContext.getAssets().open(albumName + info.getImage());
				} 
				else 
				{
					iStream = new FileInputStream(albumName + info.getImage());
				}

				if (iStream == null) 
				{
					return null;
				}
				
				try
				{
				// Created on first use and then shared through MakeupApp.
				if (MakeupApp.shopLoader == null)
				{
					MakeupApp.shopLoader = new SampleData(mContext);
				}
				
				bitmap = BitmapUtils.loadSampleBitmap(info, MakeupApp.shopLoader.parseKeyPoints(info),
						MakeupApp.shopLoader.parseFaceRect(info));
				}
				finally
				{
					iStream.close();
				}
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap;
	}
	
	/**
	 * return no file
	 * @param handler
	 */
	final void noFileReturn(Handler handler)
	{
		Message end = handler.obtainMessage(MSG_DETECTION_NO_FILE, null);
		handler.sendMessage(end);
	}
	
	/**
	 * return no face
	 * @param handler
	 */
	final void noFaceReturn(Handler handler)
	{
		if(mSrcBitmap != null)
		{
			if(!mSrcBitmap.isRecycled())
				mSrcBitmap.recycle();

			mSrcBitmap = null;
		}

		Message end = handler.obtainMessage(MSG_DETECTION_NO_FACE, null);
		handler.sendMessage(end);
	}
	
	/**
	 * return server failed
	 * @param handler
	 */
	final void noServerReturn(Handler handler)
	{
		if(mSrcBitmap != null)
		{
			if(!mSrcBitmap.isRecycled())
				mSrcBitmap.recycle();

			mSrcBitmap = null;
		}

		Message end = handler.obtainMessage(MSG_SERVER_FAILED, null);
		handler.sendMessage(end);
	}
	
	/**
	 * return image small 
	 * @param handler
	 */
	final void smallImageReturn(Handler handler)
	{
		Message end = handler.obtainMessage(MSG_IMAGE_SMALL, null);
		handler.sendMessage(end);
	}
	
	/**
	 * return  small face
	 * @param handler
	 */
	final void smallFaceReturn(Handler handler)
	{
		Message end = handler.obtainMessage(MSG_FACE_SMALL, null);
		handler.sendMessage(end);
	}
	
	/**
	 * judge small face
	 * @return true: small face   false: big face
	 */
	final boolean isSmallFace(int left ,int top ,int width ,int height )
	{
		return !(width > 60 && height > 60 && width - left > 60 && height - top > 60);
	}
	
	/**
	 * return the result of LoadFile from current pic
	 *
	 */
	public void LoadImg(Handler handler)
	{
		ImageLoadThread mImgLoadThread = new ImageLoadThread(this,handler);

		mImgLoadThread.start();
	}
	
	/**
	 * return the result of LoadFile from input pic
	 * @param handler
	 */
	public void LoadImg(Handler handler,int id ,int[] FaceNum, int[]FaceOrientArray ,int[]FaceRectArray,byte[]value)
	{
		FaceLoadThread mFacelLoadThread = new FaceLoadThread(this,id,FaceNum,FaceOrientArray,FaceRectArray,value,handler);

		mFacelLoadThread.start();
	}
	
	/**
	 * take the face outline from the cache if present, else compute it
	 */
	final boolean getFaceoutline(int id)
	{
		mbOutlineFromDatebase = false;
		
		ImageInfo imageinfo = new ImageInfo(MakeupApp.cachePath,null, mFaceOrientArray, mFaceRectArray,mKeypoint);

		if(MakeupApp.faceDeviceHelper.hasStyleRecord(imageinfo)) 
		{
			if(!MakeupApp.skipOutlineCache)
			{
				imageinfo.exportArrays(mFaceNum, mFaceOrientArray, mFaceRectArray,mKeypoint);
				mbOutlineFromDatebase=true;		     
				return true;
			}
		}
		
		byte[] temp =BitmapUtils.fetchSignedBytes(mValue);
		// No outline data from the query switches GetOutLine to offline mode.
		if(temp==null)
			mbOnline = false;
		else
			mbOnline = true;
		
		// Uses the first entry of mFaceNum as the face count.
		FlawlessFaceLib.GetOutLine(mFaceNum[0],id,temp,mPointNum,mKeypoint,mbOnline);
		
		return true;
	}

}
