/*
 * Singleton created eagerly at class load whose bind, resetBind and unbind forward to the DataPool
 * fetched once in its constructor, so every caller acts on the same DataPool reference.
 */
package com.arcsoft.videochatting.jni;

import android.content.Context;

import com.arcsoft.videochatting.data.DataPool;

public class VCManager {

	final String TAG = this.getClass().toString();
	private DataPool mDataPool = null;
	
	private static VCManager mInstance = new VCManager(); 
	
	private VCManager(){
		mDataPool = DataPool.getInstance();
	}
	
	public static final VCManager sharedVCManager() { 
        return mInstance; 
    }
	
	
	public final void bind(Context ctx, VCManagerListener mListener){
		mDataPool.bind(ctx, mListener);
	}

	public final void resetBind() {
		mDataPool.resetState();
	}

	public final void unbind(){
		mDataPool.unbind();
	}

	protected void Destroy() {}
}
