/*
 * Coordinates a preview pipeline. processPreview wraps each frame in a FrameItem with a pooled
 * FaceInfo and routes it to the detection thread, the animation thread or the render queue.
 * glRender draws one queued item per call. Once a frame is drawn or dropped, its buffer goes back
 * through OnProcessListener.onFrame, and its FaceInfo is reset and returned to the pool. Volatile
 * flags choose the route, and each queue, native engine and the recorder has its own monitor. Call
 * init before feeding frames and recycle last.
 */
package com.arcsoft.mirror.engine;

import android.os.Build;

import java.util.ArrayList;

public class Engine {

	public static final int ASVL_PAF_NV12 = 0x801;
	public static final int ASVL_PAF_NV21 = 0x802;
	public static final int DATA_TYPE_IMAGE = 1;
	public static final int DATA_TYPE_PREVIEW = 0;
	/**
	 * Limit on frames held in the pipeline, enforced only on SDK levels below 14. There,
	 * processPreview drops a frame once three are in flight, and glRender or clearQueue frees a
	 * slot.
	 */
	private static final int MAX_BUFFER = 3;
	private static final String TAG = "Engine";
	private static final String TIME_TAG = "time";

	static {
		System.loadLibrary("arcplatform");
		System.loadLibrary("arcimgutilsbase");
		System.loadLibrary("arcsoft_flawless_face");
		System.loadLibrary("arcsoft_mirror");
	}

	/**
	 * The worker threads are built in init with a reference to this engine and stopped in uninit.
	 * Fields without a modifier are package-private, so classes in this package can reach them.
	 */
	AnimationThread mAnimationProcessor;
	private DetectionThread mDetectionProcessor;
	// animation item queue
	ArrayList<FrameItem> mAnimationQueue;
	// animation
	Animation mAnimation;
	FaceDetector mFaceDetector;
	// face info queue
	private ArrayList<FaceInfo> mFaceInfoQueue;
	// detection item queue
	ArrayList<FrameItem> mDetectionQueue;
	// opengl render
	private GLRender mGLRender;
	// livemakup item queue
	ArrayList<FrameItem> mLiveMakupQueue;
	// livemakup processor
	LiveMakeupThread mLiveMakupProcessor;
	// livemakup
	LiveMakup mLiveMakup;
	// render item queue
	ArrayList<FrameItem> mRenderQueue;
	// need animation
	volatile boolean mNeedAnimation;
	// need livemakup
	volatile boolean mNeedLivemakup;
	// need record
	volatile boolean mNeedRecord;
	// on process listener
	OnProcessListener mOnProcessListener;
	// on recorder listener
	OnRecorderListener mOnRecorderListener;
	// outline detector
	OutlineDetector mOutlineDetector;
	// outline mode
	volatile int mOutlineMode;
	// buffer number in process queue
	private int mQueueBufNum;
	// recording
	volatile boolean mRecording;
	// recording duration
	volatile long mRecordDuration;
	// recorder
	Recorder mRecorder;
	// recorder lock
	Object mRecorderLock;
	// lock
	private Object mLock;

	public Engine()
	{
		mQueueBufNum = 0;
		mNeedLivemakup = false;
		mNeedAnimation = false;
		mNeedRecord = false;
		mRecording = false;
		// Advanced mode applies until a style call changes it. A null style drops it to simple,
		// and a loaded style takes whatever mode the makeup engine reports.
		mOutlineMode = OutlineDetector.OUTLINE_MODE_ADVANCE;
		mFaceDetector = new FaceDetector();
		mOutlineDetector = new OutlineDetector();
		mLiveMakup = new LiveMakup();
		mAnimation = new Animation(0);
		mRecorderLock = new Object();
		mGLRender = new GLRender();
		mFaceInfoQueue = new ArrayList<FaceInfo>();
		mDetectionQueue = new ArrayList<FrameItem>();
		mLiveMakupQueue = new ArrayList<FrameItem>();
		mAnimationQueue = new ArrayList<FrameItem>();
		mRenderQueue = new ArrayList<FrameItem>();
		mLock = new Object();
	}

	/**
	 * Hands every queued frame back. On SDK levels below 14 each item frees one buffer slot, the
	 * listener receives the buffer through onFrame, and any FaceInfo is reset and pooled. The list
	 * is emptied afterwards. Callers hold this queue's monitor and call notifyAll on it
	 * afterwards.
	 */
	private void clearQueue(ArrayList<FrameItem> queue)
	{
		for (int i = 0; i < queue.size(); i++)
		{
			// get item
			FrameItem item = queue.get(i);
			if (item == null)
				continue;
			if (Build.VERSION.SDK_INT < 14)
			{
				synchronized (mLock)
				{
					mQueueBufNum--;
				}
			}
			// check on process listener
			if (mOnProcessListener != null)
				mOnProcessListener.onFrame(item.data, item.width, item.height);
			// check face info
			if (item.faceInfo == null)
				continue;
			// Reset before pooling, so the next frame that processPreview takes starts from a
			// cleared FaceInfo. Nulling the field detaches the pooled object from the dropped
			// item.
			item.faceInfo.reset();
			synchronized (mFaceInfoQueue)
			{
				mFaceInfoQueue.add(item.faceInfo);
			}
			item.faceInfo = null;
		}
		queue.clear();
	}

	/**
	 * Returns 0 without a native call while no animation is active. Otherwise it reads the
	 * position under the mAnimation monitor, the same lock that start and stop use.
	 */
	public long getAnimationCurrentPosition()
	{
		// check
		if (!mNeedAnimation)
			return 0;
		long delay = 0;
		synchronized (mAnimation)
		{
			delay = mAnimation.getCurrentPosition();
		}
		return delay;
	}

	/**
	 * Every GL call is serialized on mGLRender, which glRender also holds while drawing.
	 */
	public void glChanged(int width, int height)
	{
		synchronized (mGLRender)
		{
			mGLRender.glChanged(width, height);
		}
	}

	public void glInit(boolean facing, int orient)
	{
		synchronized (mGLRender)
		{
			mGLRender.init(facing, orient);
		}
	}

	/**
	 * Takes the oldest item from the render queue and returns at once if the queue is empty. Locks
	 * are taken mGLRender first, then mRenderQueue. The buffer release, listener call and pool
	 * return happen after mGLRender is released.
	 */
	public void glRender()
	{
		// render
		FrameItem item = null;
		synchronized (mGLRender)
		{
			synchronized (mRenderQueue)
			{
				if (mRenderQueue.isEmpty())
					return;
				item = mRenderQueue.remove(0);
			}
			if (item != null)
			{
				// item.rotation carries the pixel format constant set in processPreview, so it
				// fills render's format argument.
				mGLRender.render(item.data, item.width, item.height,
						item.rotation);
			}
		}

		if (item != null)
		{
			// release buffer
			if (Build.VERSION.SDK_INT < 14)
			{
				synchronized (mLock)
				{
					mQueueBufNum--;
				}
			}
			// on process listen
			if (mOnProcessListener != null)
				mOnProcessListener.onFrame(item.data, item.width, item.height);
			// return face info to the pool
			if (item.faceInfo != null)
			{
				item.faceInfo.reset();
				synchronized (mFaceInfoQueue)
				{
					mFaceInfoQueue.add(item.faceInfo);
				}
				item.faceInfo = null;
			}
		}
		// While frames remain queued, onProcessed is raised again, just as processPreview raises
		// it after queuing a frame.
		synchronized (mRenderQueue)
		{
			// check on process listener
			if (mRenderQueue.size() > 0 && mOnProcessListener != null)
				mOnProcessListener.onProcessed();
		}
	}

	/**
	 * Until this runs, the worker fields are null and processPreview does not queue frames that
	 * need detection or recording. Three FaceInfo objects seed the pool, and processPreview adds
	 * more when the pool runs empty.
	 */
	public void init()
	{
		// init detection engine
		mFaceDetector.init(16, 32, 0);
		mOutlineDetector.init(0);
		mLiveMakup.init(0);
		// prepare face info pool
		mFaceInfoQueue.add(new FaceInfo());
		mFaceInfoQueue.add(new FaceInfo());
		mFaceInfoQueue.add(new FaceInfo());
		// init processor
		mDetectionProcessor = new DetectionThread(this);
		mLiveMakupProcessor = new LiveMakeupThread(this);
		mAnimationProcessor = new AnimationThread(this);
	}

	/**
	 * A null style turns makeup off: pending makeup frames are handed back, threads waiting on
	 * that queue are woken, and outline mode falls to simple. For any other style, mNeedLivemakup
	 * is set before loading, so it stays true even if the load fails. The outline mode is then
	 * read back from the makeup engine whether or not the load succeeded.
	 */
	public boolean loadStyle(byte[] style)
	{
		boolean ret = true;
		if (style == null)
		{
			mNeedLivemakup = false;
			// clear queue
			synchronized (mLiveMakupQueue)
			{
				// clear queue
				clearQueue(mLiveMakupQueue);
				mLiveMakupQueue.notifyAll();
			}
			mOutlineMode = OutlineDetector.OUTLINE_MODE_SIMPLE;
			// no style
			return true;
		}
		else
		{
			mNeedLivemakup = true;
		}
		// load style
		synchronized (mLiveMakup)
		{
			ret = mLiveMakup.loadStyle(style);
			mOutlineMode = mLiveMakup.getOutlineMode();
		}
		return ret;
	}

	/**
	 * Same as the one-argument form, but the three levels are sent only when the style loads; on a
	 * failed load they are not sent.
	 */
	public boolean loadStyle(byte[] style, int skinSoften, int eyeEnlargment,
			int slenderFace)
	{
		boolean ret = true;
		if (style == null)
		{
			mNeedLivemakup = false;
			// clear queue
			synchronized (mLiveMakupQueue)
			{
				// clear queue
				clearQueue(mLiveMakupQueue);
				mLiveMakupQueue.notifyAll();
			}
			mOutlineMode = OutlineDetector.OUTLINE_MODE_SIMPLE;
			// no style
			return true;
		}
		else
		{
			mNeedLivemakup = true;
		}
		// load style
		synchronized (mLiveMakup)
		{
			ret = mLiveMakup.loadStyle(style);
			// check result
			if (ret)
			{
				mLiveMakup.setSkinSoftenLevel(skinSoften);
				mLiveMakup.setSlenderFaceLevel(slenderFace);
				mLiveMakup.setEyeEnlargmentLevel(eyeEnlargment);
			}
			mOutlineMode = mLiveMakup.getOutlineMode();
		}
		return ret;
	}

	/**
	 * Makeup or animation sends the frame to detection; failing that, a pending or active
	 * recording sends it to the animation thread; otherwise it is queued straight for drawing.
	 * Each frame takes a FaceInfo from the pool, and a new one is created when the pool is empty.
	 */
	public void processPreview(byte[] data, int width, int height)
	{
		// With three frames already counted, a fourth returns here with no listener callback. It
		// stays that way until glRender or clearQueue lowers the count.
		if (Build.VERSION.SDK_INT < 14)
		{
			synchronized (mLock)
			{
				if (mQueueBufNum >= MAX_BUFFER)
					return;
				else
					mQueueBufNum++;
			}
		}
		// init item
		FrameItem item = new FrameItem();
		item.data = data;
		item.width = width;
		item.height = height;
		item.rotation = ASVL_PAF_NV21;
		item.timestamp = System.currentTimeMillis();
		synchronized (mFaceInfoQueue)
		{
			if (mFaceInfoQueue.isEmpty())
				mFaceInfoQueue.add(new FaceInfo());
			item.faceInfo = mFaceInfoQueue.remove(0);
		}
		// check need livemakup
		if (mNeedLivemakup || mNeedAnimation)
		{
			if (mDetectionProcessor != null)
				mDetectionProcessor.enqueue(item);
		}
		else if (mNeedRecord || mRecording)
		{
			if (mAnimationProcessor != null)
				mAnimationProcessor.enqueue(item);
		}
		else
		{
			synchronized (mRenderQueue)
			{
				mRenderQueue.add(item);
			}
			// on process listen
			if (mOnProcessListener != null)
				mOnProcessListener.onProcessed();
		}
	}

	// release all resource
	public void recycle()
	{
		// uninit engines
		uninit();
		// recycle detection engine
		mFaceDetector.recycle();
		// recycle must be the last call. After uninit it destroys each native engine and nulls its
		// field, so any later call that uses those fields throws NullPointerException.
		mFaceDetector = null;
		mOutlineDetector.recycle();
		mOutlineDetector = null;
		mLiveMakup.recycle();
		mLiveMakup = null;
		mAnimation.recycle();
		mAnimation = null;
		// recycle render
		mGLRender.recycle();
		mGLRender = null;
	}

	// set process listener
	public void setOnProcessListener(OnProcessListener listener)
	{
		mOnProcessListener = listener;
	}

	// set recorder listener
	public void setOnRecorderListener(OnRecorderListener listener)
	{
		mOnRecorderListener = listener;
	}

	// start animation
	public void startAnimation(String path, String files[], boolean repeat)
	{
		// The native engine starts before mNeedAnimation is set, so processPreview routes no frame
		// for animation until the native side is running.
		synchronized (mAnimation)
		{
			mAnimation.start(path, files, repeat);
		}
		mNeedAnimation = true;
	}

	/**
	 * Returns false if a recording is pending or running, or if duration is below 2. duration is
	 * stored multiplied by 1000, so 5 becomes 5000.
	 */
	public boolean startRecord(String path, int width, int height, long duration,
			int bitrate, boolean live, FrameBuffer frame)
	{
		// check record
		if (mRecording || mNeedRecord)
		{
			return false;
		}
		// check duration
		if (duration < 2)
		{
			return false;
		}
		// open recorder
		synchronized (mRecorderLock)
		{
			mRecorder = new Recorder();
			// With an overlay frame, the recorded size comes from the frame's stride and height
			// instead of the width and height arguments.
			if (frame != null)
			{
				width = frame.stride;
				height = frame.height;
			}
			// 3 is passed as the frame rate. If open fails, the recorder is released, mRecorder is
			// left null, and no flag is set.
			if (!mRecorder.open(path, width, height, 3, bitrate, live))
			{
				mRecorder.recycle();
				mRecorder = null;
				return false;
			}
			mRecorder.setFrame(frame);
		}
		// Set only after the recorder has opened, so processPreview starts routing frames to the
		// animation thread only once mRecorder exists.
		mNeedRecord = true;
		// need duration
		mRecordDuration = duration * 1000;
		// success
		return true;
	}

	// stop animation
	public void stopAnimation()
	{
		// After the engine stops, the animation queue is kept while a recording is pending or
		// running, because processPreview's recording path still feeds that thread. Only otherwise
		// is the queue drained and its waiters woken.
		synchronized (mAnimation)
		{
			mAnimation.stop();
		}
		// stop animation
		mNeedAnimation = false;
		// check recording now
		if (mRecording || mNeedRecord)
			return;
		// clear animation queue
		synchronized (mAnimationQueue)
		{
			// clear queue
			clearQueue(mAnimationQueue);
			mAnimationQueue.notifyAll();
		}
	}

	/**
	 * Closes and releases the recorder under its lock, then clears both recording flags. With no
	 * animation running, the animation queue is drained; with one running, the queue is kept and
	 * the animation engine is told to stop recording.
	 */
	public void stopRecord()
	{
		// close recorder
		synchronized (mRecorderLock)
		{
			if (mRecorder != null)
			{
				mRecorder.close();
				mRecorder.recycle();
				mRecorder = null;
			}
		}
		mNeedRecord = false;
		mRecording = false;
		// check animation
		if (!mNeedAnimation)
		{
			// clear queue
			synchronized (mAnimationQueue)
			{
				// clear queue
				clearQueue(mAnimationQueue);
				mAnimationQueue.notifyAll();
			}
		}
		else
		{
			synchronized (mAnimation)
			{
				mAnimation.stopRecord();
			}
		}
	}

	// stop processors and release engine state
	public void uninit()
	{
		// The workers are quit and nulled first, and the recorder is closed, before the native
		// engines are uninitialized.
		if (mDetectionProcessor != null)
		{
			mDetectionProcessor.quit();
			mDetectionProcessor = null;
		}
		if (mLiveMakupProcessor != null)
		{
			mLiveMakupProcessor.quit();
			mLiveMakupProcessor = null;
		}
		if (mAnimationProcessor != null)
		{
			mAnimationProcessor.quit();
			mAnimationProcessor = null;
		}
		synchronized (mRecorderLock)
		{
			if (mRecorder != null)
			{
				mRecorder.close();
				mRecorder.recycle();
				mRecorder = null;
			}
		}
		mFaceDetector.uninit();
		mOutlineDetector.uninit();
		mLiveMakup.uninit();
		// Unlike clearQueue, this drops the pool and any queued render frames without onFrame
		// callbacks, then resets the buffer count to zero.
		mFaceInfoQueue.clear();
		synchronized (mRenderQueue)
		{
			mRenderQueue.clear();
		}
		synchronized (mLock)
		{
			mQueueBufNum = 0;
		}
	}
}
