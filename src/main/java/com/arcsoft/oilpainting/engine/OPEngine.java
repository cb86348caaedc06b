/*
 * Drives a native oil-painting engine over one reference bitmap. The constructor opens a native
 * handle and reads its frame count; doFrame then pulls whole-image frames from it. The preCreate
 * methods build node lists from a face rectangle or landmark points and point mCurList at mList1.
 * doFaceRegion then paints one node per call and moves from list to list as each is used up. A
 * node's mask picks its radius from mRList, and destroy releases the handle, so native calls made
 * after it receive a released handle.
 */
package com.arcsoft.oilpainting.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎初始化 send mRefBitmap,strok,mCurLevel to mEngineHandle;
 * 
 */
public class OPEngine {

	private final String TAG = getClass().toString();
	
	public static final int LEVEL_HEIGH = 0;
	public static final int LEVEL_MIDDLE = 1;
	public static final int LEVEL_LOW = 2;
	public static final int LEVEL_ORIG = 3;
	
	public static final int MASK_VARYBIG = 0;
	public static final int MASK_BIG = 1;
	public static final int MASK_NORMAL = 2;
	public static final int MASK_SMALL = 3;
	
	public static final int ID = -2;
	
	public static final int LEVEL_BACK = 4;
	public static final int LEVEL_BACK1 = 5;
	public static final int LEVEL_BACK2 = 6;
	public static final int LEVEL_BACK3 = 7;
	
	/**
	 * Radii in pixels, indexed by a node's mask: indices 0 to 3 give 128, 64, 32 and 16.
	 */
	private int[] mRList = { 128, 64, 32, 16 };
	/**
	 * Handle from AP_OilPaintingInit, passed to every instance native call except AP_OilPainting.
	 */
	private int mEngineHandle = 0;
	/**
	 * Target number of node steps across the face width in the rectangle form of createNodeList.
	 */
	private int ndiv = 6;
	private int mFrameCount;
	private int mIdex;
	/**
	 * Position in mCurList of the next node doFaceRegion paints; reset to 0 whenever the current
	 * list changes.
	 */
	private int mFaceCur;
	private int mCurLevel;
	/**
	 * mCurList is null when no region pass is pending, otherwise it is one of the four lists.
	 */
	private List<Node> mList1, mList2, mList3, mList4, mCurList;
	private Bitmap mRefBitmap;
	private Rect mFaceRect;
	/**
	 * Static, so every engine shares it; passed as sigma to each native paint call.
	 */
	private static double strok = 0.6;
	
	public OPEngine(Bitmap mRefBitmap, int mCurLevel){
		
		this.mCurLevel = mCurLevel;
		mEngineHandle = AP_OilPaintingInit(mRefBitmap,strok,this.mCurLevel);
		
		// Must follow init, because the frame count is read through the new handle.
		mFrameCount = AP_OilPaintingGetFrameCount(mEngineHandle);

		mIdex = 0;
		mFaceCur = 0;
		
		mList1 = new ArrayList<Node>();
		mList2 = new ArrayList<Node>();
		mList3 = new ArrayList<Node>();
		mList4 = new ArrayList<Node>();
		mCurList = null;
		mFaceRect = new Rect();
		
		this.mRefBitmap = mRefBitmap; 

	}
	
	/**
	 * Picks one radius for the whole grid, then lays nodes one radius apart from the rectangle's
	 * top-left corner. For width 400 the ratios are 3.125, 6.25, 12.5 and 25; 6.25 is nearest 6,
	 * so the level is 1 and nR is 64. That gives 400/64+1 = 7 columns at left, left+64 … left+384,
	 * and a height of 300 gives 5 rows, so 35 nodes. The list is cleared first.
	 */
	private void createNodeList(List<Node> list, Rect facerect) {
		int xl = facerect.left;
		int xh = facerect.right;
		int yl = facerect.top;
		int yh = facerect.bottom;
		int cxRegion = xh - xl;
		int cyRegion = yh - yl;

		// choose the radius that splits the region width into about ndiv parts
		int level = 0;
		float MinOffset = 9999.9f;	
		for (int i = 0; i < mRList.length; i++) {
			float offset = (float) cxRegion / mRList[i];
			// Strict less-than keeps the earlier, larger radius on a tie; a zero width gives
			// offset 6 everywhere, so level 0 wins.
			if (Math.abs(offset - ndiv * 1.0f) < MinOffset) {
				MinOffset = Math.abs(offset - ndiv * 1.0f);
				level = i;
			}
		}
		int nR = mRList[level];
		int nxCount = cxRegion / nR + 1;
		int nyCount = cyRegion / nR + 1;
		// One Point is reused for every node; this works because the Node constructor copies it.
		Point position = new Point();

		list.clear();

		for (int i = 0; i < nyCount; i++) {
			for (int j = 0; j < nxCount; j++) {
				position.set(xl + j * nR, yl + i * nR);
				list.add(new Node(this, position, level));
			}
		}

	}

	/**
	 * One node per point, all at the given level; an empty array leaves the list empty.
	 */
	private void createNodeList(List<Node> list, Point[] center, int level) {

		list.clear();
		
		for (Point p : center) {
			list.add(new Node(this, p, level));
		}
		
	}

	/**
	 * Takes only points 39 to 94 inclusive (56 nodes), so center needs at least 95 entries.
	 */
	private void createSimpleNodeList(List<Node> list, Point[] center, int level) {
		list.clear();

		for (int i = 39; i <= 94; i++) {
			list.add(new Node(this, center[i], level));
		}
	}
	
	/**
	 * Spans x from point 19 to point 34 and y from the face top down to the lower of points 24 and
	 * 29, then appends the grid without clearing the list.
	 */
	private void createLayer1(List<Node> list, Rect facerect, Point[] center ){
		Rect	prcfReg = new Rect();
		int nXInitial = 0, nYEnd = 0, nXEnd = 0, nYInitial=0;
		nXInitial = center[19].x;
		nXEnd = center[34].x;
		nYInitial = facerect.top;
		nYEnd = Math.max(center[24].y, center[29].y);
		prcfReg.left = nXInitial;
		prcfReg.right = nXEnd;
		prcfReg.top = nYInitial;
		prcfReg.bottom = nYEnd;
		
		int cxRegion = prcfReg.right - prcfReg.left;
		int cyRegion = prcfReg.bottom - prcfReg.top;
		// first radius whose diameter fits into the region height, smallest if none
		int level = 0;
		for (int i = 0; i < mRList.length; i++) {
			if( 2 * mRList[i] < cyRegion ){
				level = i;
				break;
			}
		}
		// The loop leaves level 0 when nothing fits, so this check is what selects the smallest
		// radius.
		if( 2 * mRList[level] >= cyRegion ){
			level = 3;
		}
		// Keeps the radius at 32 or 16, so the level ends at 2 or 3.
		if( level <= 1 )
			level = 2;
		int nxCount;
		// Adds a column when the width left over after whole diameters exceeds one radius. With
		// radius 32, width 100 leaves 36, giving 100/32+2 = 5 columns; width 80 leaves 16, giving
		// 80/32+1 = 3.
		if( cxRegion - (cxRegion / (2 * mRList[level] )) * (2 * mRList[level]) > mRList[level] )
			nxCount = cxRegion / mRList[level] + 2;
		else
			nxCount = cxRegion / mRList[level] + 1;
		int nyCount = cyRegion / mRList[level] + 1;
		Point position = new Point();
		for (int i = 0; i < nyCount; i++) {
			for (int j = 0; j < nxCount; j++) {
				position.set(prcfReg.left + j *  mRList[level], prcfReg.top + i * mRList[level]);
				list.add(new Node(this, position, level));
			}
		}
		
		
	}
	/**
	 * Same grid rule as createLayer1, over x from point 3 to point 67 and y from the lower of
	 * points 45 and 48 down to point 6.
	 */
	private void createLayer2(List<Node> list, Rect facerect, Point[] center ){
		Rect	prcfReg = new Rect();
		int nXInitial = 0, nYEnd = 0, nXEnd = 0, nYInitial=0;
		nXInitial = center[3].x;
		nXEnd = center[67].x;
		nYInitial = Math.max(center[45].y, center[48].y);
		nYEnd = center[6].y;
		prcfReg.left = nXInitial;
		prcfReg.right = nXEnd;
		prcfReg.top = nYInitial;
		prcfReg.bottom = nYEnd;
		
		int cxRegion = prcfReg.right - prcfReg.left;
		int cyRegion = prcfReg.bottom - prcfReg.top;
		// first radius whose diameter fits into the region height, smallest if none
		int level = 0;
		for (int i = 0; i < mRList.length; i++) {
			if( 2 * mRList[i] < cyRegion ){
				level = i;
				break;
			}
		}
		if( 2 * mRList[level] >= cyRegion ){
			level = 3;
		}
		if( level <= 1 )
			level = 2;
		int nxCount;
		if( cxRegion - (cxRegion / (2 * mRList[level] )) * (2 * mRList[level]) > mRList[level] )
			nxCount = cxRegion / mRList[level] + 2;
		else
			nxCount = cxRegion / mRList[level] + 1;
		int nyCount = cyRegion / mRList[level] + 1;
		Point position = new Point();
		for (int i = 0; i < nyCount; i++) {
			for (int j = 0; j < nxCount; j++) {
				position.set(prcfReg.left + j *  mRList[level], prcfReg.top + i * mRList[level]);
				list.add(new Node(this, position, level));
			}
		}
		
		
	}
	/**
	 * Same grid rule again, over x from point 71 to point 15 and y from the lower of points 51 and
	 * 60 down to point 12.
	 */
	private void createLayer3(List<Node> list, Rect facerect, Point[] center ){
		Rect	prcfReg = new Rect();
		int nXInitial = 0, nYEnd = 0, nXEnd = 0, nYInitial=0;
		nXInitial = center[71].x;
		nXEnd = center[15].x;
		nYInitial = Math.max(center[51].y, center[60].y);
		nYEnd = center[12].y;
		prcfReg.left = nXInitial;
		prcfReg.right = nXEnd;
		prcfReg.top = nYInitial;
		prcfReg.bottom = nYEnd;
		
		int cxRegion = prcfReg.right - prcfReg.left;
		int cyRegion = prcfReg.bottom - prcfReg.top;
		// first radius whose diameter fits into the region height, smallest if none
		int level = 0;
		for (int i = 0; i < mRList.length; i++) {
			if( 2 * mRList[i] < cyRegion ){
				level = i;
				break;
			}
		}
		if( 2 * mRList[level] >= cyRegion ){
			level = 3;
		}
		if( level <= 1 )
			level = 2;
		int nxCount;
		if( cxRegion - (cxRegion / (2 * mRList[level] )) * (2 * mRList[level]) > mRList[level] )
			nxCount = cxRegion / mRList[level] + 2;
		else
			nxCount = cxRegion / mRList[level] + 1;
		int nyCount = cyRegion / mRList[level] + 1;
		Point position = new Point();
		for (int i = 0; i < nyCount; i++) {
			for (int j = 0; j < nxCount; j++) {
				position.set(prcfReg.left + j *  mRList[level], prcfReg.top + i * mRList[level]);
				list.add(new Node(this, position, level));
			}
		}
		

		
	}
	/**
	 * Uses absolute extents between points 75/81 and 9/84, so reversed points still give a
	 * positive size. It lays a single row, with no extra-column rule.
	 */
	private void createLayer4(List<Node> list, Rect facerect, Point[] center ){
		int nXInitial = 0, nYEnd = 0, nXEnd = 0, nYInitial=0;
		nXInitial = center[75].x;
		nXEnd = center[81].x;
		nYEnd = center[84].y;
		nYInitial = center[9].y;
		
		// The row sits halfway between the two y values; for 200 and 260 it sits at y 230.
		int yoffset = (nYEnd + nYInitial) / 2;
		
		int cxRegion = Math.abs(nXEnd - nXInitial);
		int cyRegion = Math.abs(nYEnd - nYInitial);
		// first radius whose diameter fits into the region height, smallest if none
		int level = 0;
		for (int i = 0; i < mRList.length; i++) {
			if( 2 * mRList[i] < cyRegion ){
				level = i;
				break;
			}
		}
		if( 2 * mRList[level] >= cyRegion ){
			level = 3;
		}
		if( level <= 1 )
			level = 2;
		// Columns start at point 75's x and step right, even if point 81 lies to its left.
		int nxCount = cxRegion / mRList[level] + 1;

		// a single row of nodes along the vertical middle
		Point position = new Point();
		for (int j = 0; j < nxCount; j++) {
			position.set(nXInitial + j *  mRList[level], yoffset);
			list.add(new Node(this, position, level));
		}

		
	}
	
	/**
	 * Paints one region directly at (cx, cy); nMask fills the native radius slot. hasMoreFrame
	 * stays false.
	 */
	public boolean doRegion(Bitmap img,int nMask,int cx,int cy,int level){
		boolean hasMoreFrame = false;
		AP_OilPaintingRegion(mEngineHandle, img, null, cx, cy, nMask, strok, level);
		return hasMoreFrame;
	}
	
	/**
	 * The native call fills img and FramePos and returns the frame index. FrameStatues receives
	 * (index, count) for progress. Returns true while index < count; with a zero count it touches
	 * nothing and returns false.
	 */
	public boolean doFrame(Bitmap img,Point FrameStatues,Point FramePos){
		boolean hasMoreFrame = false;
		if (mFrameCount != 0) {
			mIdex = AP_OilPaintingGetFrameBitmap(mEngineHandle, img,FramePos);
			FrameStatues.x = mIdex;
			FrameStatues.y = mFrameCount;

			if (mIdex < mFrameCount) {
				hasMoreFrame = true;
			}
		}
		return hasMoreFrame;
	}
	
	/**
	 * Floods the whole bitmap with one opaque colour; any code other than 0 to 2 gives red.
	 */
	public boolean doSkipProcess(Bitmap img,int color){
		boolean hasMoreFrame = false;
		Canvas cv = new Canvas();
		cv.setBitmap(img);
		switch(color){
		case 0://yellow
			cv.drawColor(0xffffff00);
			break;
		case 1://green
			cv.drawColor(0xff00ff00);
			break;
		case 2://blue
			cv.drawColor(0xff0000ff);		
			break;
		default://red
			cv.drawColor(0xffff0000);
			break;
		}
		return hasMoreFrame;
	}
	
	/**
	 * Each call paints exactly one node. FaceStatues.x counts painted nodes across the lists in
	 * order, and y is the total size of all four lists. For example, with 56 nodes in mList1, the
	 * third mList2 node reports x = 59. FacePos is the node point moved down by its radius. When
	 * mCurList is null, nothing is painted and false is returned.
	 */
	public boolean doFaceRegion(Bitmap img,Point FaceStatues,Point FacePos){		
		Node node;//using for save the region's pos(x,y)
		boolean hasMoreFace = false;
		int cx,cy,nMask,level;
		if (mCurList == mList1) {
			
			// The current list must hold a node at mFaceCur; an empty list makes get throw
			// IndexOutOfBoundsException.
			node = mCurList.get(mFaceCur);
			hasMoreFace = true;
			cx = node.mPoint.x;
			cy = node.mPoint.y;
			nMask = node.mMask;
			// mList1 nodes use mCurLevel+1, mList2 uses mCurLevel, and lists 3 and 4 use
			// LEVEL_HEIGH.
			level =mCurLevel+1;
			AP_OilPaintingRegion(mEngineHandle, img, null, cx, cy, nMask, strok, level);
			mFaceCur++;
			FacePos.set(node.mPoint.x,node.mPoint.y+mRList[node.mMask]);
			FaceStatues.x = mFaceCur;
			FaceStatues.y = mList1.size() + mList2.size() + mList3.size() + mList4.size();
			// Leaving mList1 keeps hasMoreFace true, so the caller keeps calling into mList2.
			if (mFaceCur >= mCurList.size()) {
				mCurList = mList2;
				mFaceCur = 0;
			}
			
		}
		else if (mCurList == mList2) {
			
			node = mCurList.get(mFaceCur);
			hasMoreFace = true;
			cx = node.mPoint.x;
			cy = node.mPoint.y;
			nMask = node.mMask;
			level = mCurLevel;
			AP_OilPaintingRegion(mEngineHandle, img, null, cx, cy, nMask, strok, level);
			mFaceCur++;
			FacePos.set(node.mPoint.x,node.mPoint.y+mRList[node.mMask]);
			FaceStatues.x = mFaceCur+mList1.size();
			FaceStatues.y = mList1.size() + mList2.size() + mList3.size() + mList4.size();
			// Finishing mList2 clears mCurList and ends the pass.
			if (mFaceCur >= mCurList.size()) {
				mCurList = null;
				mFaceCur = 0;
				hasMoreFace = false;
			}
			
		}
		else if(mCurList == mList3){
			
			node = mCurList.get(mFaceCur);
			hasMoreFace = true;
			cx = node.mPoint.x;
			cy = node.mPoint.y;
			nMask = node.mMask;
			level = LEVEL_HEIGH;
			AP_OilPaintingRegion(mEngineHandle, img, null, cx, cy, nMask, strok, level);
			mFaceCur++;
			FacePos.set(node.mPoint.x,node.mPoint.y+mRList[node.mMask]);
			FaceStatues.x = mFaceCur+mList1.size()+mList2.size();
			FaceStatues.y = mList1.size() + mList2.size() + mList3.size() + mList4.size();
			// Finishing mList3 hands over to mList4 but still returns false for this call.
			if (mFaceCur >= mCurList.size()) {
				mCurList = mList4;
				mFaceCur = 0;
				hasMoreFace = false;
			}
		}else if(mCurList == mList4){
			
			node = mCurList.get(mFaceCur);
			hasMoreFace = true;
			cx = node.mPoint.x;
			cy = node.mPoint.y;
			nMask = node.mMask;
			level = LEVEL_HEIGH;
			AP_OilPaintingRegion(mEngineHandle, img, null, cx, cy, nMask, strok, level);
			mFaceCur++;
			FacePos.set(node.mPoint.x,node.mPoint.y+mRList[node.mMask]);
			FaceStatues.x = mFaceCur+mList1.size()+mList2.size()+mList3.size();
			FaceStatues.y = mList1.size() + mList2.size() + mList3.size() + mList4.size();
			if (mFaceCur >= mCurList.size()) {
				mCurList = null;
				mFaceCur = 0;
				hasMoreFace = false;
			}
		}
		return hasMoreFace;
	}
	
	/**
	 * One-shot whole-image paint from src into dst that does not use the handle; the level is
	 * shifted down by one.
	 */
	public boolean doSingleFrame(Bitmap src, Bitmap dst, int mLevel) {
		boolean hasMoreFace = false;
		AP_OilPainting(src, dst, strok, mLevel - 1);
		return hasMoreFace;
	}

	/**
	 * Builds three nested grids from a shrinking copy of the caller's rectangle, and mutates
	 * facerect itself. For (100,100,300,300), mList1 covers 200 px, mList2 covers
	 * (108,108,292,292) and mList3 covers (116,116,284,284). A null rectangle only empties
	 * mFaceRect, leaving the lists and mCurList unchanged.
	 */
	public void preCreateFacePoints(Rect facerect) {
		if (facerect == null) {
			mFaceRect.setEmpty();
		} else {
			
			mFaceRect.set(facerect);

			//由脸，确定操作的矩形
			mFaceRect.left -= 64;
			mFaceRect.top -= 64;
			mFaceRect.right += 64;
			mFaceRect.bottom += 64;
			createNodeList(mList1, facerect);

			// Skips the 8 px shrink when it would leave no width or height; for a 16 px side,
			// left+8 equals right-8.
			if ((facerect.left + 8) < (facerect.right - 8)
					&& (facerect.top + 8) < (facerect.bottom - 8)) {
				facerect.set(facerect.left + 8, facerect.top + 8,
						facerect.right - 8, facerect.bottom - 8);
			}
			createNodeList(mList2, facerect);
			if ((facerect.left + 8) < (facerect.right - 8)
					&& (facerect.top + 8) < (facerect.bottom - 8)) {
				facerect.set(facerect.left + 8, facerect.top + 8,
						facerect.right - 8, facerect.bottom - 8);
			}
			createNodeList(mList3, facerect);

			// mList4 stays empty, so the pass covers lists 1 to 3 as far as doFaceRegion advances.
			mList4.clear();

			mFaceCur = 0;
			mCurList = mList1;
		}
	}

	/**
	 * mList1 gets every landmark. mList2 gets every landmark plus the four layer grids appended
	 * after them. The layer builders read indices up to 84, so center needs at least 85 points.
	 */
	public void preCreateOutLinePoints(Rect facerect, Point[] center) {
		if (facerect == null || center ==null) {
			mFaceRect.setEmpty();
		} else {

			mFaceRect.set(facerect);

			mFaceRect.left -= 64;
			mFaceRect.top -= 64;
			mFaceRect.right += 64;
			mFaceRect.bottom += 64;

			createNodeList(mList1, center, 2);
			createNodeList(mList2, center, 2);
			createLayer1(mList2, facerect, center);
			createLayer2(mList2, facerect, center);
			createLayer3(mList2, facerect, center);
			createLayer4(mList2, facerect, center);

			mList3.clear();
			mList4.clear();

			mFaceCur = 0;
			mCurList = mList1;
		}
	}
	
	/**
	 * mList1 holds landmarks 39 to 94 and mList2 holds all landmarks; lists 3 and 4 are emptied.
	 */
	public void preCreateKeyPoints(Rect facerect, Point[] center) {
		if (facerect == null || center ==null) {
			mFaceRect.setEmpty();
		} else {

			mFaceRect.set(facerect);

			mFaceRect.left -= 64;
			mFaceRect.top -= 64;
			mFaceRect.right += 64;
			mFaceRect.bottom += 64;

			createSimpleNodeList(mList1, center, 2);

			createNodeList(mList2, center, 2);

			mList3.clear();
			mList4.clear();

			mFaceCur = 0;
			mCurList = mList1;
		}
	}

	public  void destroy(){
		AP_OilPaintingUnInit(mEngineHandle);
	}
	
	/**
	 * Cumulative end counts per list in painting order, with -1 for an empty list. Sizes 56, 95, 0
	 * and 0 give [56, 151, -1, -1].
	 */
	public int[] getKeyFaceFrames(){
		int[] mKeyFaceFrame = new int[4];
		if(mList1.isEmpty()){
			mKeyFaceFrame[0] = -1;
		}else{
			mKeyFaceFrame[0] = mList1.size();
		}
		
		if(mList2.isEmpty()){
			mKeyFaceFrame[1] = -1;
		}else{
			mKeyFaceFrame[1] = mKeyFaceFrame[0] + mList2.size();
		}
		
		if(mList3.isEmpty()){
			mKeyFaceFrame[2] = -1;
		}else{
			mKeyFaceFrame[2] = mKeyFaceFrame[1] + mList3.size();
		}
		
		if(mList4.isEmpty()){
			mKeyFaceFrame[3] = -1;
		}else{
			mKeyFaceFrame[3] = mKeyFaceFrame[2] + mList4.size();
		}
		
		return mKeyFaceFrame;
	}
	
	/**
	 * Adds the native frame count, queried fresh, to the sizes of lists 1 and 2 only.
	 */
	public int getTotal(){
		return mList1.size()+mList2.size()+AP_OilPaintingGetFrameCount(mEngineHandle);
	}
	
	public int getLevel(){
		return mCurLevel;
	}
	
	/**
	 * An out-of-range level falls back to index 1, which gives 64.
	 */
	public int getRadius(int level){
		if(level<0||level >=mRList.length){
			level = 1;
		}
		return mRList[level];
	}

	private native int AP_OilPainting(Bitmap original_bitmap, Bitmap oilpainting_bitmap, double sigma, int nPaintStroke);
	private native int AP_OilPaintingInit(Bitmap original_bitmap, double sigma, int nRadius);
	private native int AP_OilPaintingUnInit(int nEngineHandle);
	private native int AP_OilPaintingGetFrameBitmap(int nEngineHandle, Bitmap buf, Point window);
	private native int AP_OilPaintingGetFrameCount(int nEngineHandle);
	private native int AP_OilPaintingRegion(int nEngineHandle, Bitmap buf, Bitmap mask, int center_x, int center_y, int radius,
			double sigma, int nPaintStroke);
	
	/**
	 * Static natives keyed by a slot number, callable without an engine instance.
	 */
	public static native int AP_GetImage(Bitmap destbmp, int dwNum);
	public static native int AP_ReleaseImage(int dwNum);
	public static native int AP_SetImage(Bitmap destbmp, int dwNum);
	public static native int AP_UpdateImage(Bitmap destbmp, int dwNum);
	public static native int AP_ReleaseAllImage();
}
