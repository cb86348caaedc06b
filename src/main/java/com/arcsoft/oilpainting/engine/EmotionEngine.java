package com.arcsoft.oilpainting.engine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.arcsoft.emotion.AnchorTrackType;
import com.arcsoft.emotion.Animation;
import com.arcsoft.emotion.AnimationKey;
import com.arcsoft.emotion.AnimationTrack;
import com.arcsoft.emotion.KeyPointType;
import com.arcsoft.emotion.TrackAnchorMaskPosition;
import com.arcsoft.videochatting.jni.VCCommen;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads animation templates from XML, scales them to the image size and hands them to the native
 * engine as an animation, its tracks and their key frames.
 */
public class EmotionEngine {
	private final String TAG="EmotionEngine V1.2";
	private int  hEngineHandle=0;
	/**
	 * Shared by all instances. It stays 0 until setFaceInfo is called, so face-relative tracks
	 * loaded before that get a scale of 0.
	 */
	private static float mFaceScale;
	
	/**
	 * Image size is static, so every engine scales templates to whichever size was set last by any
	 * constructor or setImageInfo.
	 */
	private static int mImageWidth;
	private static int mImageHeight;
	private static EmotionListenr mEmotionListenr;
	
	public interface EmotionListenr {
		void onAnimationStart();

		void onAnimationStop();
	}

	public EmotionEngine(int W,int H){
		hEngineHandle=NAE_CreateEngine();
		setImageInfo(W,H);
	}
	/**
	 * Leaves the image size as last set. If it was never set it is 0, and all template scales come
	 * out 0.
	 */
	public EmotionEngine(){
		hEngineHandle=NAE_CreateEngine();
	}
	public static void setImageInfo(int W,int H){
		mImageWidth=W;
		mImageHeight=H;
	}
	public static void setEmotionListener(EmotionListenr listener){
		mEmotionListenr=listener;
	}
	/**
	 * The handle is not cleared, so the engine must not be used after this.
	 */
	public void destroy(){
		NAE_DestroyEngine(hEngineHandle);
	}
	/**
	 * Returns false if any template fails to load or anything throws. Templates handed over before
	 * a failure stay set in the native engine. Each loaded template gets flag 0, the same value
	 * updateAnimationXML passes when isLoop is false.
	 */
	public boolean loadAnimationXML(int[] dwLocalPath){
		boolean result = true;
		try 
		{
	
			for (int i = 0; i < dwLocalPath.length; i++) {
				Animation ptempanimation = CreateAnimation(VCCommen.getTemplate(3,dwLocalPath[i]),1,mImageWidth,mImageHeight);

		
				if (ptempanimation == null){
					// a template that fails to load does not stop the remaining ones
					result = false;
					continue;
				}
				// Tracks and keys are passed by index, so the animation goes first, then each
				// track before its own keys.
				NAE_SetAnimationXML(ptempanimation);

				

				for (int k = 0; k < ptempanimation.trackCount; ++k) {
					NAE_SetAnimationTrackXML(k, ptempanimation.ptrack[k]);
					for (int j = 0; j < ptempanimation.ptrack[k].keyCount; ++j) {
						NAE_SetAnimationKeyXML(k, j,
								ptempanimation.ptrack[k].pkeys[j]);
					}
				}
				NAE_SetAnimationFlag(hEngineHandle, dwLocalPath[i],
						 0);
			
			}
			return result;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Returns null when Animation.xml is missing or has no AnimationInfo or Track element. An
	 * exception while parsing also yields null. pngPath is used as a
	 * plain prefix, so it must end with a path separator.
	 */
	public Animation CreateAnimation(String pngPath,int Totaltimes,int iWidth,int iHeight) {
		String AnimationInfo = pngPath + "Animation.xml";
		Animation ptempanimation = null;

		try {

			File animationinfo = new File(AnimationInfo);
			if (!animationinfo.exists())
				return null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = factory.newDocumentBuilder();
			Document doc = db.parse(animationinfo);
			Element node = doc.getDocumentElement();
			NamedNodeMap RootAttributeMap = node.getAttributes();
			
			float relativeScaleW=Float.parseFloat(RootAttributeMap.getNamedItem("ScaleWidth").getNodeValue());
			float relativeScaleH=Float.parseFloat(RootAttributeMap.getNamedItem("ScaleHeight").getNodeValue());
			
			long templateWidth = Long.parseLong(RootAttributeMap.getNamedItem("Width").getNodeValue());
	        long templateHeight = Long.parseLong(RootAttributeMap.getNamedItem("Height").getNodeValue());
			
			//Animation Info
			NodeList BaseInfo = node.getElementsByTagName("AnimationInfo");
			if (BaseInfo.getLength() <= 0)
				return null;
			NamedNodeMap attributeBaseMap = BaseInfo.item(0).getAttributes();
			
			ptempanimation = new Animation();
			NodeList TrackList = node.getElementsByTagName("Track");
		
			ptempanimation.bLoop = Long.parseLong((attributeBaseMap.getNamedItem("Loop")
					.getNodeValue()));
			ptempanimation.duration = Float.parseFloat((attributeBaseMap
					.getNamedItem("Duration").getNodeValue()));
			ptempanimation.playTimes = Integer.parseInt((attributeBaseMap
					.getNamedItem("PlayTimes").getNodeValue()));
			// Both callers pass 1, so PlayTimes from the XML is kept as is. For example, PlayTimes
			// 2 with Totaltimes 3 gives 6.
			ptempanimation.playTimes = ptempanimation.playTimes * Totaltimes;
			ptempanimation.trackCount = TrackList.getLength();
			
			if (ptempanimation.trackCount <= 0)
				return null;
			ptempanimation.ptrack = new AnimationTrack[(int) ptempanimation.trackCount];

			for (int i = 0; i < ptempanimation.trackCount; i++) {
				Node tmpNode = TrackList.item(i);
				NamedNodeMap attributeMap = tmpNode.getAttributes();
				String filepath = attributeMap.getNamedItem("Png")
						.getNodeValue();
				NodeList keypointlist = ((Element) tmpNode)
						.getElementsByTagName("KeyFrame");
				int keyPointCount = keypointlist.getLength();
				ptempanimation.ptrack[i] = new AnimationTrack();
				
				ptempanimation.ptrack[i].trackID = Integer
						.parseInt(attributeMap.getNamedItem("TrackID")
								.getNodeValue());
				ptempanimation.ptrack[i].canLoop = Long
						.parseLong(attributeMap
								.getNamedItem("CanLoop").getNodeValue());
				ptempanimation.ptrack[i].anchorTrackID = AnchorTrackType.parse(attributeMap
								.getNamedItem("AnchorTrackType").getNodeValue());

				ptempanimation.ptrack[i].keyCount = keyPointCount;
				ptempanimation.ptrack[i].pkeys = new AnimationKey[keyPointCount];
				
				ptempanimation.ptrack[i].LooptimelineOffset = Long
						.parseLong(attributeMap
								.getNamedItem("LoopTimeLineOffset")
								.getNodeValue());
				
				ptempanimation.ptrack[i].eKeyPointType = KeyPointType
						.parse(attributeMap.getNamedItem("KeyPointType")
								.getNodeValue());
				
				ptempanimation.ptrack[i].eAnchorMask =TrackAnchorMaskPosition
						.parse(attributeMap.getNamedItem("AnchorMask")
								.getNodeValue());
								
				
				if (filepath == null || filepath.length() == 0) {
					ptempanimation.ptrack[i].trackPngPath = null;
				} else {
					ptempanimation.ptrack[i].trackPngPath = new String(
							pngPath + filepath + ".png");
				}

				boolean isFitSizeIn = false;

				// These are the ratios of image size to scaled template size. For example, a
				// 720x1280 image with a 480x640 template and scales 1.5 and 1.0 gives 1.0 and 2.0.
				// The minimum, 1.0, fits the template inside the image; FitSizeMax takes 2.0 so
				// the template covers it. A zero image size gives a scale of 0.
				float widthActual  = (float)iWidth  /(templateWidth * relativeScaleW);
				float heightActual = (float)iHeight /(templateHeight * relativeScaleH);
				float fScaleTemplate = Math.min(widthActual,heightActual);
				
				if (AnchorTrackType.isFitSizeMax(ptempanimation.ptrack[i].anchorTrackID)) {
					fScaleTemplate = Math.max(widthActual,heightActual);
				}
				
				// Checked after FitSizeMax, so a face-relative track ignores the image ratios and
				// uses the smaller template scale times mFaceScale.
				if (AnchorTrackType.isFaceRelative(ptempanimation.ptrack[i].anchorTrackID)){
					fScaleTemplate = Math.min(relativeScaleW,relativeScaleH)*mFaceScale;
				}
				
				// FitSizeIn only changes the key scales, which then stretch by width and height
				// separately. Positions still use fScaleTemplate.
				if (AnchorTrackType.isFitSizeIn(ptempanimation.ptrack[i].anchorTrackID)) {
					isFitSizeIn = true;
				}
				
				for (int j = 0; j < keyPointCount; j++) {
					NamedNodeMap attributeMapKey = keypointlist.item(j)
							.getAttributes();
					int    keyID  = Integer.parseInt(attributeMapKey.getNamedItem("KeyFrameID").getNodeValue());
					float  timeLine  = Float.parseFloat(attributeMapKey.getNamedItem("TimeLine").getNodeValue());
					
					// Coordinates are truncated to int both before and after scaling. For example,
					// 10.7 becomes 10, and 10 times 1.5 becomes 15.
					int    pointX  = (int) Float.parseFloat(attributeMapKey.getNamedItem("PointX").getNodeValue());
					int    pointY  = (int) Float.parseFloat(attributeMapKey.getNamedItem("PointY").getNodeValue());
					
					float   scaleX = Float.parseFloat(attributeMapKey.getNamedItem("ScaleX").getNodeValue());
					float   scaleY = Float.parseFloat(attributeMapKey.getNamedItem("ScaleY").getNodeValue());
					int   rotate = Integer.parseInt(attributeMapKey.getNamedItem("Rotate").getNodeValue());
					int    alpha  = Integer.parseInt(attributeMapKey.getNamedItem("Alpha").getNodeValue());
					String path   = attributeMapKey.getNamedItem("Png").getNodeValue();
					
					pointX =  (int)(pointX*fScaleTemplate);
					pointY =  (int)(pointY*fScaleTemplate);
					scaleX = scaleX*(isFitSizeIn?widthActual:fScaleTemplate);
					scaleY = scaleY*(isFitSizeIn?heightActual:fScaleTemplate);
					
					String innerPath = null;
					// An empty Png attribute leaves the key without an image path. A missing one
					// throws and ends parsing.
					if (path.length() > 0) {
						innerPath = new String(pngPath + path + ".png");
					}
                    ptempanimation.ptrack[i].pkeys[j] = CreateAnimationKey(keyID,innerPath,timeLine,pointX, pointY, scaleX, scaleY, rotate, alpha );
				}
	
			}
			return ptempanimation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// a parse error yields no animation
		return null;
	}
	private AnimationKey  CreateAnimationKey(int keyID,String keyPngPath,float timelinekey,int x, int y, float scalex, float scaley,int rotate,int         alpha){
		 AnimationKey  pkey =new AnimationKey();
		 Point         point=new Point();
		 point.x=x;
		 point.y=y;
		 pkey.keyID=keyID;
		 pkey.keyPngPath=keyPngPath;
		 pkey.timelinekey=timelinekey;
		 pkey.point =point;
		 pkey.scalex = scalex;
		 pkey.scaley = scaley;
		 pkey.rotate = rotate;
		 pkey.alpha = alpha;
		 return pkey;
	 };
		
	/*
	 *  Native Api definition
	 */
	
	
	 /// <summary>
	 /// Function description: create animation engine, it will return the handle which is used by the 
	 ///                       following APIs
	 /// </summary>
	private native int NAE_CreateEngine();
	
	 /// <summary>
	 /// Function description: destroy animation engine
	 /// </summary>
	/// <param name="engineHandle">[in]: animation engine handle which returned by NAE_CreateEngine API</param>
	private native int NAE_DestroyEngine(int engineHandle);
	
	/// <summary>
	/// Function description: load animation information
	/// </summary>
	/// <param name="pAnimation">[in]: structure with the animation information</param>
	private native int NAE_SetAnimationXML(Animation pAnimation);
	
	/// <summary>
	/// Function description: set a track of the animation
	/// </summary>
	/// <param name="iTrackIndex">[in]: index of animation track</param>
	/// <param name="pTrack">[in]: structure of animation track</param>
	private native int NAE_SetAnimationTrackXML(int iTrackIndex,AnimationTrack pTrack);
	
	/// <summary>
	/// Function description: add a key frame into a track of the animation
	/// </summary>
	/// <param name="iTrackIndex">[in]: index of animation track that we want to add key frame</param>
	/// <param name="iKeyIndex">[in]: index of animation key frame that we want to add</param>
	/// <param name="pkeys">[in]: structure of animation key</param>
	private native int NAE_SetAnimationKeyXML(int iTrackIndex, int iKeyIndex,AnimationKey pkeys);
	
	
	/// <summary>
	/// Function description: render the animation frame at the given time stamp into the bitmap
	/// </summary>
	/// <param name="engineHandle">[in]: animation engine handle which returned by NAE_CreateEngine API</param>
	/// <param name="iTimeStamp">[in]: stamp of frame information request</param>
	/// <param name="bitmap">[in/out]: request image buffer</param>
	private native int NAE_ProcessAnimation(int engineHandle, int iTimeStamp,Bitmap bitmap);
	
	/// <summary>
	/// Function description: set the flag of the specified animation
	/// </summary>
	/// <param name="engineHandle">[in]: animation engine handle which returned by NAE_CreateEngine API</param>
	/// <param name="dwTemplateIndex">[in]: specify which animation will be adjusted</param>
	/// <param name="iStatus">[in]: animation properties</param>
	private native int NAE_SetAnimationFlag(int engineHandle,int dwTemplateIndex,int iStatus);

	/// <summary>
	/// Function description: stop animation preview
	/// </summary>
	/// <param name="engineHandle">[in]: animation engine handle which returned by NAE_CreateEngine API</param>
	private native int  NAE_StopAnimation(int engineHandle);
	
	/// <summary>
	/// Function description: decode animation png file
	/// </summary>
	/// <param name="pngPath">[in]: png file path</param>
	public static native int NAE_DecodePNG(String pngPath);
	
	/// <summary>
	/// Function description: call this API when detect the face
	/// </summary>
	/// <param name="rect">[in]: face rectangle</param>
	/// <param name="points">[in]: feature points</param>
	/// <param name="bRotate">[in]: input rotate flag</param>
	private native int  NAE_SetFaceInfo(Rect rect,Point[] points,int bRotate);																  
	
	/**
	 * Does nothing while no listener is set.
	 */
	private static void onAnimationStart(){
		if (mEmotionListenr!=null) {
			mEmotionListenr.onAnimationStart();
		}
	}
	private static void onAnimationStop(){
		if (mEmotionListenr!=null) {
			mEmotionListenr.onAnimationStop();
		}
	}
	

	public int processData(int iTimeStamp,Bitmap bitmap){
		return NAE_ProcessAnimation(hEngineHandle, iTimeStamp,bitmap);
	}
	
	
	/**
	 * Loads one template the same way as loadAnimationXML, but sets flag 1 when isLoop is true and
	 * 0 otherwise. Returns false if the template is missing or anything throws.
	 */
	public boolean updateAnimationXML(int templateId,boolean isLoop){
		
		try {
		
		Animation ptempanimation = CreateAnimation(VCCommen.getTemplate(3,(long) templateId),1,mImageWidth,mImageHeight);

		if (ptempanimation == null) {
			return false;
		}
		NAE_SetAnimationXML(ptempanimation);
		for (int k = 0; k < ptempanimation.trackCount; ++k) {
			NAE_SetAnimationTrackXML(k, ptempanimation.ptrack[k]);
			for (int j = 0; j < ptempanimation.ptrack[k].keyCount; ++j) {
				NAE_SetAnimationKeyXML(k, j,
						ptempanimation.ptrack[k].pkeys[j]);
			}
		}
		
		
		
		NAE_SetAnimationFlag(hEngineHandle, templateId,
				(isLoop?1:0));
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	
	}
	
	public void forceStop() {
		NAE_StopAnimation(hEngineHandle);
	}
	
	/**
	 * points needs at least 19 entries. The face scale is the horizontal distance from point 0 to
	 * point 18 divided by 360; for example, 180 pixels gives 0.5. It only affects templates loaded
	 * after this call, since CreateAnimation reads it while parsing.
	 */
	public void setFaceInfo(Rect rect, Point[] points){
		 NAE_SetFaceInfo(rect,points,0);
		 mFaceScale = (points[18].x - points[0].x) / 360f;
	}

}
