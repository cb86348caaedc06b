/*
 * Runs one render loop on its own thread that draws an image onto a SurfaceHolder, with the status
 * field choosing the mode: automatic painting followed by an optional face pass, brush strokes
 * from touch, an emotion animation, or stroke playback from the vangogh engine. Methods called
 * from other threads change status and call notify. The loop answers PAUSE by setting STOP and
 * waiting on this object, so stopRendering and pauseAndStop poll for STOP before they swap
 * engines. Touches become BrushPoints in image pixels, queued for the loop to drain, and results
 * reach the UI as handler messages whose arg1 holds a CBARG code. Once release clears runThread
 * the loop ends and recycles its bitmaps.
 */
package com.arcsoft.oilpainting;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.arcsoft.oilpainting.engine.EmotionEngine;
import com.arcsoft.oilpainting.engine.OP2Engine;
import com.arcsoft.oilpainting.engine.OPEngine;
import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.Feature;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 油画效果线程
 */
public final class OilPaintThread extends Thread
		implements View.OnTouchListener, OilPaintCallback {

	/** 回调消息 */
	private static final int MSG_CALLBACK = 40960;
	/**
	 * CBARG codes travel in arg1 of MSG_CALLBACK messages; progress and downloading also fill
	 * arg2, and result strings fill obj.
	 */
	private static final int CBARG_COMPLETED = 40961;
	private static final int CBARG_APPLIED = 40962;
	private static final int CBARG_PROGRESS = 41984;
	private static final int CBARG_RESULT_STRINGS = 43008;
	private static final int CBARG_DOWNLOADING = 45056;
	private static final int CBARG_ONLOCK = 57347;

	private final String logTag = getClass().toString();

	/**
	 * Either a mutable copy of sourceBitmap or a smaller blank bitmap at the halved size; PLAY
	 * mode renders into it and scales it back onto sourceBitmap.
	 */
	protected Bitmap workBitmap;

	/** 源图片 */
	protected Bitmap sourceBitmap;

	/**
	 * Holds the surface canvas for a single frame only; it is reset to null after
	 * unlockCanvasAndPost.
	 */
	private Canvas canvas;

	/** 绘图线程. */
	private volatile Thread runThread = this;

	/** 屏幕控件尺寸 */
	private Rect viewRect = new Rect();

	/** 源图片尺寸，等价于(0, 0, width, height) */
	protected Rect imageRect;

	int unusedCounter = 0;
	/** 工作图片尺寸，等价于(0, 0, width, height) */
	protected Rect bitmapRect;

	/** 人脸区域 */
	protected Rect regionRect;
	/** 绘图笔 */
	private Paint paint;

	/** 笔刷位置 */
	protected Point brushPosition;
	/**
	 * Position of the last queued point that draws, in image pixels; a move must get further than
	 * brushRadius from it to queue a new dot.
	 */
	private Point lastPoint;
	/**
	 * Position of the last queued point of either kind, used for the 16-pixel sampling of low and
	 * middle brushes.
	 */
	private Point lastSamplePoint;
	/**
	 * Filled by onTouch on the UI thread and drained only by run, so the queue is shared across
	 * two threads.
	 */
	private BlockingQueue<BrushPoint> brushQueue;

	/** 笔刷 */
	private Bitmap[] levelBitmaps;

	/**
	 * Records the level last passed to applyLevel; touch drawing uses brushLevel instead.
	 */
	LEVEL level;
	/** 笔刷大小 */
	private LEVEL brushLevel;

	/** 当前播放/渲染状态 */
	protected volatile STATUS status;

	/** 播放/渲染状态缓存，用于暂停/继续 */
	private STATUS savedStatus;

	/** 当前画布 */
	private SurfaceHolder surfaceHolder;

	/** 绘图引擎 */
	protected OPEngine activeEngine, pendingEngine;

	protected Handler handler;

	/** 笔刷大小(图片像素) */
	private int brushRadius;

	/**
	 * acceptingTouch gates onTouch, and touchReleased, set on UP or CANCEL, lets PLAY_REGION pause
	 * once the queue is empty.
	 */
	private boolean acceptingTouch, touchReleased;

	/** face points */
	protected Point[] facePoints;
	/**
	 * 0 means no face pass; prepareEngine picks the value from the face-to-image area ratio.
	 */
	protected int outlineMode;   // 1-全轮廓  2-五官轮廓

	/**
	 * Started by the snapshot branch of startPainting; release joins it before joining this
	 * thread.
	 */
	SnapshotRecordThread imageInitThread;
	/**
	 * Started by the recording branch of startPainting, which receives frameCounter; release joins
	 * it as well.
	 */
	Mp4RecordThread animationThread;
	/**
	 * Feature id that PLAY_PASSION plays; -1 ends that mode on its first frame.
	 */
	int passionId;
	/**
	 * Counts PLAY_PASSION frames; applyStatus resets it to 0.
	 */
	private int frameCounter;
	/**
	 * A value other than -1 sends startPainting into its recording branch; applyLevel resets it to
	 * -1.
	 */
	private int pendingPassionId;

	protected OP2Engine vangoghEngine;
	/**
	 * Layout is x,y for every face point followed by the four region edges; 194 entries fit 95
	 * points plus those edges.
	 */
	protected int[] pointBuffer;
	/**
	 * Counts doFrame calls of the vangogh engine, reset by startVangogh.
	 */
	protected int vangoghFrames;
	/**
	 * 1 when loadImage got a non-empty face rectangle, otherwise 0; passed to OP2Engine with
	 * pointBuffer.
	 */
	protected int regionCount;

	/** 脸部动作关系对象 */
	protected EmotionEngine emotionEngine;
	
	/**
	 * Set when applyStatus starts an animation; passionEndTime is set when PLAY_PASSION finishes.
	 */
	protected long passionStartTime;
	protected long passionEndTime;
	/**
	 * View size divided by image size, from setViewSize; used only to place the brush bitmap on
	 * screen.
	 */
	float scaleX, scaleY;
	
	/**
	 * 将笔刷等级映射到 OPEngine
	 * @param level 笔刷等级
	 * @return 笔刷id
	 */
	static int levelToId(LEVEL level){
		
		// L_NORMAL matches no case and keeps -1.
		int brushId = -1;
		
		switch(level){
			case L_HIGH:
				brushId = 0;
				break;
			case L_MIDDLE:
				brushId = 1;
				break;
			case L_LOW:
				brushId = 2;
				break;
		}
		
		return brushId;
	}
	
	/**
	 * 将笔刷等级映射到 OPEngine
	 * @param level 笔刷等级
	 * @return 笔刷等级值
	 */
	private static int levelToMode(LEVEL level){
		
		// Runs opposite to levelToId: L_HIGH gives id 0 but mode 3, and L_LOW gives id 2 but mode
		// 1; L_NORMAL gives -1.
		int mode = -1;
		
		switch(level){
			case L_HIGH:
				mode = 3;
				break;
			case L_MIDDLE:
				mode = 2;
				break;
			case L_LOW:
				mode = 1;
				break;
		}
		
		return mode;
	}
	
	/**
	 * 向UI线程传递图片行为参数
	 * @param arg 图片行为参数id
	 */
	private void sendArg(int arg){
		// arg2 is left at 0; only sendProgress and the downloading message put data there.
		Message msg = new Message();
		msg.what = MSG_CALLBACK;
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}
	
	/**
	 * 获取当前笔刷等级对应的笔刷图片
	 * @param brushLevel 笔刷等级
	 * @return 笔刷图片
	 */
	private Bitmap getLevelBitmap(LEVEL brushLevel){
		
		Bitmap bmp = null;
		
		// Indexes run opposite to levelToId, so L_HIGH takes levelBitmaps[2]; L_NORMAL returns
		// null. levelBitmaps needs at least three entries.
		switch(brushLevel){
			case L_HIGH:
				bmp = levelBitmaps[2];
				break;
			case L_MIDDLE:
				bmp = levelBitmaps[1];
				break;
			case L_LOW:
				bmp = levelBitmaps[0];
				break;
		}
		
		return bmp;
	}
	
	/**
	 * The thread is not started here; startThread must run before any method that waits for STOP.
	 * savedStatus starts at PAUSE, so an early resumeRendering only returns the loop to idle.
	 */
	public OilPaintThread(Handler handler, Bitmap[] levelBmps) {

		this.imageRect = new Rect();
		viewRect.setEmpty();
		imageRect.setEmpty();
		this.bitmapRect = new Rect();
		bitmapRect.setEmpty();
		this.regionRect = new Rect();

		this.sourceBitmap = null;

		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.RED);
		this.paint.setStrokeWidth(4);
		this.paint.setTextSize(36);
		
		this.brushPosition = new Point();

		this.lastPoint = new Point();
		this.lastSamplePoint = new Point();
		this.brushQueue = new LinkedBlockingQueue<BrushPoint>();

		this.levelBitmaps = levelBmps;
		
		this.level = LEVEL.L_HIGH;
		this.brushLevel = LEVEL.L_HIGH;
		this.status = STATUS.STOP;
		this.savedStatus = STATUS.PAUSE;

		this.surfaceHolder = null;
		this.activeEngine = null;
		this.handler = handler;
		this.brushRadius = 0;
		this.acceptingTouch = true;
		this.imageInitThread = null;
		this.animationThread = null;
		this.passionId = -1;
		this.frameCounter = 0;
		this.pendingPassionId = -1;
		this.pointBuffer = new int[194];
	}

	public final SurfaceHolder getSurfaceHolder(){
		return this.surfaceHolder;
	}
	
	public final String startPainting(Bitmap bmp, Point facePt){

		String errorCode = null;
		
		try {
			
			// The snapshot branch runs when no animation is pending; otherwise the pending
			// animation is recorded.
			if(pendingPassionId == -1){
				
				// The loop must be idle before activeEngine is destroyed, because run may be
				// calling that engine.
				stopRendering();
				if( activeEngine != null ){
					activeEngine.destroy();
					activeEngine = null;
				}
	
				OPEngine.AP_SetImage( bmp, 5 );
				
				imageInitThread = new SnapshotRecordThread(
					this, bmp.getWidth(), bmp.getHeight(), facePt);
				
				imageInitThread.start();
			}else{
				
				// Promotes the id that applyStatus left pending and hands the frame count to the
				// recording thread.
				passionId = pendingPassionId;
				DataPool.getInstance()
					.findFeatureById(passionId)
						.markUsed();

				animationThread = new Mp4RecordThread(
					this,
					frameCounter);
				
				animationThread.start();
			}
			
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller receives no error.
			e.printStackTrace();
		}
		
		return errorCode;
	}

	protected final void sendProgress(int progress){

		Message msg = new Message();
		msg.what = MSG_CALLBACK;
		msg.arg1 = CBARG_PROGRESS;
		// arg2 carries the progress value supplied by the caller.
		msg.arg2 = progress;
		handler.sendMessage(msg);
	}
	
	public final void setViewSize(int width, int height) {
		
		viewRect.set(0, 0, width, height);
		// Call this after loadImage, because the image width and height are the divisors and
		// loadImage also empties viewRect; while imageRect is empty the scales become infinite or
		// NaN. Example: a view 1080 wide showing an image 540 wide gives scaleX 2.0.
		scaleX = (float)(viewRect.right - viewRect.left) / (imageRect.right - imageRect.left);
		scaleY = (float)(viewRect.bottom - viewRect.top) / (imageRect.bottom - imageRect.top);
	}
	public final void setSurfaceHolder(SurfaceHolder holder){
		this.surfaceHolder = holder;
	}
	
	public final void loadImage(
		String imgPath, Rect faceRect, Point[] pPoints, boolean screenSize)
	{
		
		// Does nothing unless the loop is idle, since run reads sourceBitmap and the rectangles.
		if(this.status == STATUS.STOP){
			
			if (this.sourceBitmap != null) {
				this.sourceBitmap.recycle();
				this.sourceBitmap = null;
			}
	
			this.sourceBitmap = BitmapIo.loadBitmap(imgPath, screenSize);
			
			if (this.sourceBitmap != null) {
				
				// When the loader resized the image, the face data is scaled to match; the
				// compound assignments truncate to int, so at scale 0.5 a left edge of 401 becomes
				// 200. pPoints must be non-null whenever faceRect is.
				if( faceRect != null && Math.abs( BitmapIo.scale - 1.0D ) > 0.001D ){
					
					faceRect.left *= BitmapIo.scale;
					faceRect.top *= BitmapIo.scale;
					faceRect.right *= BitmapIo.scale;
					faceRect.bottom *= BitmapIo.scale;
					
					for( int i = 0; i < pPoints.length; ++i ){
						pPoints[i].x *= BitmapIo.scale;
						pPoints[i].y *= BitmapIo.scale;
					}
				}
				
				if (this.workBitmap != null) {
					this.workBitmap.recycle();
					this.workBitmap = null;
				}
	
				int bw = this.sourceBitmap.getWidth();
				int bh = this.sourceBitmap.getHeight();
				
				// EmotionEngine gets the size before any halving, which matches sourceBitmap.
				EmotionEngine.setImageInfo(bw, bh);
				
				// Both sides are halved together until each is 640 or less, so 2000x1500 becomes
				// 1000x750 and then 500x375.
				while( bw > 640 || bh > 640 ){
					bw = bw / 2;
					bh = bh / 2;
				}
				
				OPEngine.AP_SetImage( this.sourceBitmap, 3 );
				
				// Only the width is compared; an unchanged width means no halving took place, so
				// an editable copy is enough.
				if(bw == this.sourceBitmap.getWidth()){
					this.workBitmap = 
						this.sourceBitmap.copy(Config.ARGB_8888, true);
				}else{
					this.workBitmap = Bitmap.createBitmap(
						bw, bh, Config.ARGB_8888);
				}
				
				this.bitmapRect.set(
					0, 0, this.workBitmap.getWidth(),
						this.workBitmap.getHeight());

				this.imageRect.set( 0, 0,
					this.sourceBitmap.getWidth(),
						this.sourceBitmap.getHeight() );
				
				// Until setViewSize runs again, touch hit tests fail and the frame is drawn into
				// an empty rectangle.
				viewRect.setEmpty();

				Canvas canvas = new Canvas(this.workBitmap);
				canvas.drawBitmap(this.sourceBitmap,
					this.imageRect, this.bitmapRect, null);
				
				// A face region stores the rectangle and points and packs them into pointBuffer
				// for the vangogh engine.
				if( faceRect != null && !faceRect.isEmpty() ){

					this.regionRect.set(faceRect);
					facePoints = pPoints;
					regionCount = 1;
					
					int index = 0;
					for(Point pt : pPoints){
						pointBuffer[index++] = pt.x;
						pointBuffer[index++] = pt.y;
					}

					pointBuffer[index++] = regionRect.left;
					pointBuffer[index++] = regionRect.top;
					pointBuffer[index++] = regionRect.right;
					pointBuffer[index++] = regionRect.bottom;
				}else{
					this.regionRect.setEmpty();
					facePoints = null;
					regionCount = 0;
					// With no face, the buffer is zeroed so that no stale points reach OP2Engine.
					Arrays.fill(pointBuffer, 0);
				}
			}
	
			if (this.activeEngine != null) {
				// pendingEngine is cleared first whenever it is the same object, so releaseEngine
				// cannot destroy it a second time.
				if (this.pendingEngine == this.activeEngine) {
					this.pendingEngine = null;
				}
				this.activeEngine.destroy();
				this.activeEngine = null;
			}
		}
	}
	
	/**
	 * 向UI线程发送字符串信息
	 * @param strings 字符串数组
	 */
	protected final void sendResultStrings(String[] strings){
		
		Message msg = new Message();
		msg.what = MSG_CALLBACK;
		msg.arg1 = CBARG_RESULT_STRINGS;
		msg.obj = strings;
		handler.sendMessage(msg);
	}
	
	/**
	 * 开启绘图动作线程
	 * @return 是否开启成功
	 */
	public final boolean startLevel(LEVEL paintLevel){
		
		boolean started = false;
		
		if(this.status == STATUS.STOP){

			// Reads into sourceBitmap using the same argument 3 that loadImage gave AP_SetImage.
			OPEngine.AP_GetImage(this.sourceBitmap, 3);
			
			switch (paintLevel) {
			case L_HIGH:
			case L_MIDDLE:
			case L_LOW:
			{
				// The UI selection outranks paintLevel: -2 always paints with the high brush, -3
				// starts the vangogh engine, and any other id leaves status at STOP yet still
				// notifies and returns true.
				if( OilPaintUI.getSelectedId() == -2 ){
					// 默认模式处理
					this.status = STATUS.PLAY;
					prepareEngine( levelToId(LEVEL.L_HIGH) );
					break;
				}
				if( OilPaintUI.getSelectedId() == -3 ){
					// 梵高模式
					this.status = STATUS.PLAY_VANGOGH;
					startVangogh();
				}
			}
	            break; 
			// PAUSE makes the loop set STOP and wait again, so L_NORMAL ends up idle.
			case L_NORMAL:
				this.status = STATUS.PAUSE;
				break;
			default:{
				return started;
			}
			}
			
			// Wakes the loop, which is waiting inside its PAUSE branch.
			synchronized (this) {
				this.notify();
			}
			
			started = true;
		}
		
		return started;
	}
	
	/**
	 * 开始绘图动作
	 */
	public final void startThread() {
		
		// PAUSE comes first, so the first loop pass sets STOP and waits; methods that poll for
		// STOP rely on that.
		this.status = STATUS.PAUSE;
		start();
	}

	protected final void prepareEngine(int brushID){

		pendingEngine = new OPEngine(sourceBitmap, brushID);
		
		// Without a face, outlineMode stays 0 and PLAY finishes with no face pass.
		outlineMode = 0;
		
		if (regionRect != null && !regionRect.isEmpty() &&
			facePoints != null)
		{
			// 渲染人脸切换为五官渲染，或者全轮廓渲染
			float arx = (float)(regionRect.width() * regionRect.height()) / (sourceBitmap.getWidth() * sourceBitmap.getHeight());

			// Ratio of face area to image area: a 200x200 face in a 1000x1000 image gives 0.04,
			// which selects the full outline (mode 1), while a 500x500 face gives 0.25 and selects
			// features only (mode 2).
			if( arx < 0.125f ){
				// 全轮廓渲染
				outlineMode = 1;
				pendingEngine.preCreateOutLinePoints(regionRect, facePoints);
			}
			else if( arx >= 0.125f ){
				// 只渲染五官
				outlineMode = 2;
				pendingEngine.preCreateKeyPoints(regionRect, facePoints);
			}
		}else{
			pendingEngine.preCreateFacePoints(null);
		}
	}
	
	/**
	 * 停止当前渲染并以指定等级重新开始
	 * @param paintLevel 笔刷等级
	 */
	@Override
	public final boolean applyLevel(LEVEL paintLevel){

		// Stops any running animation and clears the pending id, so the next startPainting takes
		// its snapshot branch.
		if( emotionEngine != null ){
			emotionEngine.forceStop();
		}

		pendingPassionId = -1;
		this.level = paintLevel;
		stopRendering();
		acceptingTouch = true;
		startLevel(paintLevel);
		// Returns true whether or not startLevel started anything.
		return true;
	}

	/**
	 * 释放资源占用
	 */
	public final void release() {

		// Clearing runThread makes the loop exit at its next check, but notify runs only when the
		// loop is waiting, which is status STOP. The joins then wait for the helper threads and
		// for this thread's cleanup, so release must not be called from this thread.
		runThread = null;

		if(this.status == STATUS.STOP){
			synchronized (this) {
				this.notify();
			}
		}

		try {

			if( imageInitThread != null ){
				imageInitThread.join();
			}
			if( animationThread != null ){
				animationThread.join();
			}
			
			join();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 应用脸部动作
	 * @param featureId 特效id
	 */
	@Override
	public final boolean applyStatus(int featureId) {
		
		boolean started = false;
		
		// An existing engine is reused after stopping its current animation.
		if( emotionEngine == null ){
			emotionEngine = new EmotionEngine();
		}else{
			emotionEngine.forceStop();
		}

		Feature fsnap = DataPool.getInstance().findFeatureById(featureId);

		// Proceeds only when the lookup returned the requested id.
		if (fsnap.getFeatureId() == featureId) {
			// 入口校验
			String key = fsnap.getTemplateUrl()
				.substring(32);
			
			if	(	DataPool.getInstance()
					.queue.isQueued(key)
				)
			{
				// Tells the UI the feature is locked while its key sits in the download queue.
				sendArg(CBARG_ONLOCK);
			}
			else
			{
				if	(	!fsnap.isDownloaded()		)
				{
					// arg2 carries the id of the feature that still needs downloading.
					int featureID = fsnap.getFeatureId();
					Message msg = new Message();
					msg.what = MSG_CALLBACK;
					msg.arg1 = CBARG_DOWNLOADING;
					msg.arg2 = featureID;
					handler.sendMessage(msg);
				}
				else if	(	fsnap.getBundleCodes() != null	)
				{
					// A feature with bundle codes reports completion at once and starts no
					// animation.
					sendArg(CBARG_COMPLETED);
					
					started = true;
				}else{
					
					// These are set before the face check, so without a face pendingPassionId is
					// still set and the method returns false.
					passionId = featureId;
					frameCounter = 0;
					pendingPassionId = featureId;
					
					if( !regionRect.isEmpty() && facePoints != null ){
						emotionEngine.setFaceInfo(regionRect, facePoints);
						emotionEngine.updateAnimationXML(passionId, false);

						// 启动引擎
						fsnap.markUsed();
						// The loop must be idle before sourceBitmap is reloaded and status
						// changes.
						stopRendering();
						this.acceptingTouch = true;
						OPEngine.AP_GetImage(sourceBitmap, 3);
						this.status = STATUS.PLAY_PASSION;
						
						synchronized (this) {
							this.notify();
						}

						passionStartTime = System.currentTimeMillis();
						
						started = true;
					}
				}
			}
		}
		
		return started;
	}

	/**
	 * 仅在停止状态下设置当前笔刷等级
	 * @param paintLevel 笔刷等级
	 */
	public final boolean setBrushLevel(LEVEL paintLevel) {
		
		boolean set = false;
		
		if (this.status == STATUS.STOP) {
			this.brushLevel = paintLevel;
			this.brushRadius = 0;
			set = true;
		}
		
		return set;
	}

	/**
	 * 暂停并停止渲染
	 */
	public final void pauseAndStop() {
		
		// Saves the running mode for resumeRendering and asks for PAUSE, then polls every 20 ms
		// until the loop reports STOP. If the thread has died, the loop ends and any leftover
		// PAUSE is turned into STOP.
		if(this.status != STATUS.STOP){
			
			this.savedStatus = this.status;
			this.status = STATUS.PAUSE;
			
			while (isAlive()) {
				try {
					
					if (this.status != STATUS.STOP){
						sleep(20L);
					}else{
						break;
					}
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(this.status == STATUS.PAUSE){
				this.status = STATUS.STOP;
			}
		}else{
			// From STOP, a later resumeRendering will only return to idle.
			this.savedStatus = STATUS.PAUSE;
		}
	}

	/**
	 * 该特效数据是否已就绪
	 * @param mode 特效id
	 */
	@Override
	public final boolean applyMode(int mode) {

		boolean applied = false;
		
		Feature feature = DataPool.getInstance().findFeatureById(mode);
		
		// True only for a found feature with a matching id that already has bundle codes.
		if(feature.getFeatureId() == mode && feature.getBundleCodes() != null){
			applied = true;
		}
		
		return applied;
	}
	
	/**
	 * 继续渲染
	 */
	public final void resumeRendering() {
		
		if(this.status == STATUS.STOP){

			// Restores the mode that pauseAndStop saved and wakes the waiting loop.
			this.status = this.savedStatus;
			
			synchronized (this) {
				this.notify();
			}
		}
	}

	/**
	 * 停止渲染
	 */
	public final void stopRendering() {
		
		// Only the running loop moves status to STOP, so this polling needs the thread to be
		// alive.
		if(this.status != STATUS.STOP){
			this.status = STATUS.PAUSE;
			
			while(this.status != STATUS.STOP){
				try {
					sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The pending engine is released only if it was never promoted to activeEngine.
		if( activeEngine != pendingEngine ){
			releaseEngine();
		}
		releaseVangoghEngine();
	}
	
	protected final void startVangogh(){
		
		// The engine receives sourceBitmap before the white fill, and its frames then paint onto
		// that white page.
		vangoghEngine = new OP2Engine(sourceBitmap, pointBuffer, regionCount);
		Canvas canvas = new Canvas(sourceBitmap);
		canvas.drawColor(Color.WHITE);
		vangoghFrames = 0;
	}
	
	protected final void releaseVangoghEngine(){
		
		if( vangoghEngine != null ){
			vangoghEngine.destroy();
			vangoghEngine = null;
		}
	}
	
	/**
	 * 释放渲染引擎
	 */
	protected final void releaseEngine(){
		
		if(pendingEngine != null){
			pendingEngine.destroy();
			pendingEngine = null;
		}
	}

	/**
	 * 触屏回调
	 * 
	 * @param view 接受触屏的view. 
	 * @param event 触屏事件
	 * @return 是否成功处理触屏事件 
	 */
	@Override
	public final boolean onTouch(View view,
		MotionEvent event) {

		boolean touched = false;

		// Touch works only after PLAY or PLAY_FACE has promoted an engine to activeEngine.
		if ( activeEngine != null && acceptingTouch ) {
			
			if(brushRadius == 0){
				// The radius is cached until setBrushLevel resets it to 0.
				brushRadius = activeEngine.getRadius(levelToMode(brushLevel));
			}

			float _x = event.getX() - this.viewRect.left;
			float _y = event.getY() - this.viewRect.top;
			// Screen to image mapping: with a view 1080 wide and an image 2160 wide, x=100 maps to
			// image x=200.
			int imgX = (int) (_x
				* (this.imageRect.right - this.imageRect.left)
					/ (this.viewRect.right - this.viewRect.left));
			int imgY = (int) (_y
				* (this.imageRect.bottom - this.imageRect.top)
					/ (this.viewRect.bottom - this.viewRect.top));
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				if (this.viewRect.contains((int) event.getX(), (int) event.getY())) {
					this.brushQueue.offer(new BrushPoint(this, imgX, imgY, true));
					this.lastPoint.set(imgX, imgY);
					this.lastSamplePoint.set(imgX, imgY);
					this.touchReleased = false;
				}else{
					return touched;
				}
			} break;
				
			case MotionEvent.ACTION_MOVE: {
				if (this.viewRect.contains(
					(int)event.getX(),
					(int)event.getY())){
					
					// A move longer than the brush radius queues a drawing dot; shorter moves with
					// a low or middle brush queue a non-drawing sample every 16 image pixels,
					// which only moves the cursor.
					if ( Math.hypot(imgX - this.lastPoint.x,
						imgY - this.lastPoint.y) > this.brushRadius){
						
						this.brushQueue.offer(new BrushPoint(this, imgX, imgY, true));
						this.lastPoint.set(imgX, imgY);
						this.lastSamplePoint.set(imgX, imgY);
					}
					else{
					
						if ((this.brushLevel == LEVEL.L_LOW
							|| this.brushLevel == LEVEL.L_MIDDLE)
							&& (Math.hypot(imgX
								- this.lastSamplePoint.x, imgY
									- this.lastSamplePoint.y) > 16.0D)){
							
							this.brushQueue.offer(
								new BrushPoint(this, imgX, imgY, false));
							this.lastSamplePoint.set(imgX, imgY);
						}
					}
				}
			} break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (this.viewRect.contains((int) event.getX(),
					(int) event.getY())) {
					this.brushQueue.offer(new BrushPoint(this, imgX, imgY, true));
				}
				this.touchReleased = true;
			} break;
			}

			// The first touch while idle starts PLAY_REGION and wakes the loop.
			if ( this.status == STATUS.STOP ) {
				this.status = STATUS.PLAY_REGION;
				
				synchronized (this) {
					this.notify();
				}
			}

			touched = true;
		}

		return touched;
	}

	/**
	 * 绘图线程实现
	 */
	@Override
	public final void run() {
		
		Thread thisThread = Thread.currentThread();
		Point playPoint = new Point();
		boolean redraw;
		int counter;

		Bitmap brushBitmap = null;
		Canvas bitmapCanvas = new Canvas();
		// Holds the x,y pairs from FrameGetPointXY, up to 4096 points.
		short vangoghPoints[] = new short[ 4096 * 2 ];
		int pointQueueIndex = -1;
		
		redraw = false;
		counter = 0;

		while (runThread == thisThread) {

			redraw = false;

			switch (this.status) {
			case PLAY_VANGOGH:{
				
				// A negative index means the last frame's points are used up, so the engine is
				// asked for a new frame.
				if( pointQueueIndex < 0 ){
					
					++vangoghFrames;
					
					if( vangoghEngine.doFrame(sourceBitmap, 0) ){
						pointQueueIndex = vangoghEngine.FrameGetPointXY(vangoghPoints);
					}else{
						pointQueueIndex = 0;
						status = STATUS.PAUSE;
						sendArg(CBARG_COMPLETED);
					}
					
					// Worked trace for 10 points: the index becomes 20 and counter 16; this pass
					// shows point 9 (index 18), the next shows point 0 (18-16-2=0), and the one
					// after drops below zero and fetches a new frame. So each frame shows its last
					// and first points.
					pointQueueIndex *= 2;
					// 抽帧：每帧只显示部分笔触点
					counter = (pointQueueIndex - 4);
					
					if( counter < 0 )
						counter = 0;
					
				}else{
					pointQueueIndex -= counter;
				}
				
				brushBitmap = levelBitmaps[2];
				
				pointQueueIndex -= 2;
				if( pointQueueIndex >= 0 ){
					
					brushPosition.x = vangoghPoints[pointQueueIndex];
					brushPosition.y = vangoghPoints[ pointQueueIndex + 1 ];
					redraw = true;
				}
			}
			break;
			case PLAY_PASSION:{
				
				++frameCounter;
				
				OPEngine.AP_GetImage(sourceBitmap, 3);
				
				// A result of 1 from processData, or a passionId of -1, ends the animation.
				if( emotionEngine.processData(passionId, sourceBitmap) == 1 || -1 == passionId ){

					passionEndTime = System.currentTimeMillis();
					status = STATUS.PAUSE;
					sendArg(CBARG_COMPLETED);
				}
			}
			break;
			case PLAY_REGION: {

				if ( activeEngine != null ) {

					// With an empty queue, a finger still down only redraws the cursor, while a
					// lifted finger pauses.
					if(brushQueue.isEmpty()){
						if( !this.touchReleased ){
							brushBitmap = getLevelBitmap(this.brushLevel);
							redraw = true;
							
						}else{

							status = STATUS.PAUSE;
						}
						break;
					}else{
						
						// The skip count grows for as long as the queue stays long: with 40 queued
						// it rises 3, 6, 9 on later passes, and it drops to 0 once fewer than 6
						// remain. Skipped points are not drawn.
						if(brushQueue.size() >= 32){
							counter += 3;
						}else if(brushQueue.size() >= 18){
							counter += 2;
						}else if(brushQueue.size() >= 6){
							++counter;
						}else{
							counter = 0;
						}
						
						// Only this thread removes points, so after the empty check poll returns a
						// point.
						BrushPoint point = brushQueue.poll();
						
						for(int i = 0; i < counter; ++i){
							brushQueue.poll();
						}
						
						brushPosition.set(point.x, point.y);
						
						if(point.drawDot){
							int brushId = levelToId(this.brushLevel);
							int brushLvl = levelToMode(this.brushLevel);
							activeEngine.doRegion(sourceBitmap,
								brushLvl,
								brushPosition.x,
								brushPosition.y,
								brushId);
						}

						if( this.brushQueue.isEmpty() && this.touchReleased ){
							this.status = STATUS.PAUSE;
							break;
						}
						
						brushBitmap = this.getLevelBitmap(this.brushLevel);
						redraw = true;
					}
				}
			}
				break;
			case PLAY_FACE: {
				if (pendingEngine != null) {

					// A false result means the face pass is done, and the engine then becomes
					// activeEngine for touch drawing.
					if (!pendingEngine.doFaceRegion(this.sourceBitmap, playPoint, brushPosition))
					{
						OPEngine.AP_SetImage( this.sourceBitmap,
							pendingEngine.getLevel() );
						
						if (this.activeEngine != null) {
							this.activeEngine.destroy();
							this.activeEngine = null;
						}
						
						this.activeEngine = pendingEngine;
						
						this.status = STATUS.PAUSE;
						brushQueue.clear();
						sendArg(CBARG_COMPLETED);
					}else{
						brushBitmap = levelBitmaps[2];
						redraw = true;
					}
				}
			}
			break;
			case PLAY: {
				if (pendingEngine != null) {

					// Each step renders into the smaller workBitmap and scales it onto
					// sourceBitmap for display.
					if ( !pendingEngine.doFrame(this.workBitmap, playPoint, brushPosition) ) {
						bitmapCanvas.setBitmap(this.sourceBitmap);
						bitmapCanvas.drawBitmap(this.workBitmap, this.bitmapRect, this.imageRect, null);
						// With a face, the same pendingEngine continues in PLAY_FACE before it is
						// promoted.
						if( outlineMode > 0 ){
							// 转向人脸渲染
							status = STATUS.PLAY_FACE;
							break;
						}else{
							OPEngine.AP_SetImage(this.sourceBitmap,
								pendingEngine.getLevel());
							
							if (this.activeEngine != null) {
								this.activeEngine.destroy();
								this.activeEngine = null;
							}
							
							this.activeEngine = pendingEngine;
							this.status = STATUS.PAUSE;
							brushQueue.clear();
							sendArg(CBARG_COMPLETED);
						}
					}
					else{
						bitmapCanvas.setBitmap(this.sourceBitmap);
						bitmapCanvas.drawBitmap(this.workBitmap, this.bitmapRect, this.imageRect, null);
					}
				}
			}
			break;
			case PAUSE: {
				
				try {
					
					// STOP is set and the wait begins under the same monitor that callers use for
					// notify, so a caller that sees STOP knows the loop is parked.
					synchronized (this) {
						status = STATUS.STOP;
						if (runThread == thisThread) {
							wait();
						}
						
						// APPLIED is sent only for automatic modes; touch-started PLAY_REGION and
						// a bare wakeup send nothing.
						switch(this.status){
						case PLAY:
						case PLAY_FACE:
						case PLAY_PASSION:
						case PLAY_VANGOGH:
							sendArg(CBARG_APPLIED);
							break;
						}
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				// Any status without a case, including STOP after a wakeup, ends the loop.
				runThread = null;
				continue;
			}

			Bitmap renderBmp = this.sourceBitmap;
			
			try {

				if (this.surfaceHolder != null) {
					this.canvas = this.surfaceHolder.lockCanvas();
					
					// The frame is drawn on every pass, including the pass right after a wakeup.
					if (this.canvas != null && renderBmp != null) {
						this.canvas.drawColor(Color.BLACK);

						synchronized (renderBmp) {
							this.canvas.drawBitmap(renderBmp, this.imageRect, this.viewRect, null);
						}
						
						if( redraw ){
							float _y;
							// Maps the image point to the screen and draws the brush with its
							// bottom-left corner there: at scale 2, point (100,50) goes to
							// (200,100) minus the brush height.
							float	_x	= ( brushPosition.x ) * scaleX + viewRect.left;
							_y	= ( brushPosition.y ) * scaleY + viewRect.top;
							
							this.canvas.drawBitmap( brushBitmap, _x, _y - brushBitmap.getHeight(), null );	
						}
					}
				}
			}catch( Exception e ){
				e.printStackTrace();
			}
			finally {
				
				// Unlocking in finally posts the frame even when drawing threw an exception.
				if (this.canvas != null) {
					this.surfaceHolder.unlockCanvasAndPost(this.canvas);
					this.canvas = null;
				}
			}
		}

		// Runs only after the loop exits, so run alone recycles these bitmaps.
		if (this.sourceBitmap != null) {
			this.sourceBitmap.recycle();
			this.sourceBitmap = null;
		}

		if (this.workBitmap != null) {
			this.workBitmap.recycle();
			this.workBitmap = null;
		}

		if (this.levelBitmaps != null) {
			for (Bitmap b : this.levelBitmaps) {
				b.recycle();
			}
	
			this.levelBitmaps = null;
		}

		if( emotionEngine != null ){
			emotionEngine.destroy();
			emotionEngine = null;
		}
		
		OPEngine.AP_ReleaseAllImage();
	}

	/** 笔触点 */
	static class BrushPoint extends Point
	{
		final OilPaintThread owner;
		/**
		 * False for sample points, which move the cursor without painting.
		 */
		boolean drawDot;
		
		public BrushPoint(OilPaintThread wrapper, int bx, int by, boolean draw)
		{
			super(bx, by);
			this.owner = wrapper;
			this.drawDot = draw;
		}

	}

	/** 笔刷等级 */
	public enum LEVEL {
		/**
		 * startLevel turns this into idle, and levelToId maps it to -1.
		 */
		L_NORMAL, // 正常模式
		L_HIGH,
		L_MIDDLE,
		L_LOW
	}

	// 绘图入口状态
	public enum STATUS {
		/**
		 * PLAY may hand over to PLAY_FACE when a face outline is set.
		 */
		PLAY,
		PLAY_REGION,   // 手绘
		PLAY_FACE,     // 五官
		PLAY_PASSION,  // 脸部动作
		PLAY_VANGOGH,
		/**
		 * PAUSE is a request; the loop turns it into STOP and then waits.
		 */
		PAUSE,
		STOP
	}
}
