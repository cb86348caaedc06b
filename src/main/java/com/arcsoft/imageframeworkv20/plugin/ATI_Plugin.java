/*
 * Static Java front for a native plugin engine, where each public method hands its arguments to a
 * private native method and returns what it gives back. Most calls pass the int ptr and their
 * other arguments straight through. The four process wrappers instead map their size arguments
 * onto the native source and output size slots. setDebugInfo forwards only while mbDebugable
 * holds.
 */
package com.arcsoft.imageframeworkv20.plugin;

public class ATI_Plugin {
	/**
	 * A compile-time true constant, so the check in setDebugInfo always passes.
	 */
	public final static boolean mbDebugable = true;

    /**
     * Passes the callback object to the native side; nothing is kept on the Java side.
     */
    public static void setAppCbNotify(ATI_NotifyCallback cb){
    	native_setAppCbNotify(cb);
    }

    public static void setAppPackageName(String strPkgName){
    	native_setAppPackageName(strPkgName);
    }
	
	public static int initPlugin(int ptr, int nImgWidth, int nImgHeight, int nImgFormat, Object pParams){
	    return native_initPlugin(ptr, nImgWidth, nImgHeight, nImgFormat, pParams);
	}

	public static void unInitPlugin(int ptr){
		native_unInitPlugin(ptr);
	}

	/**
	 * Finds a plugin by name, while loadPluginByFullPath takes a file path; both return the native
	 * result as an int.
	 */
	public static int loadPlugin(int nSdUserType, String strPluginName){
		return native_loadPlugin(nSdUserType, strPluginName);
	}
	
	public static int loadPluginByFullPath(int nSdUserType, String strPluginPathName){
		return native_loadPluginByFullPath(nSdUserType, strPluginPathName);
	}

	public static void unLoadPlugin(int ptr){
		native_unLoadPlugin(ptr);
	}

	public static Object[] getVersion(int ptr){
		return native_getVersion(ptr);
	}
	
	public static int setParams(int ptr, int nType, Object pParam){
	    return native_setParams(ptr, nType, pParam);
	}

	public static Object getParams(int ptr, int nType){
		return native_getParams(ptr, nType);
	}

	public static int setImgSize(int ptr, int nImgWidth, int nImgHeight){
		return native_setImgSize(ptr, nImgWidth, nImgHeight);
	}

	public static int setImgFormat(int ptr, int nImgFormat){
		return native_setImgFormat(ptr, nImgFormat);
	}
	
	//===================================================================================
	//===================plugin process function ========================
	//==================================================================================
	public static int processCompressData(int ptr, int nCompressFormat, byte[] pbyArrImgData, int nImgWidth, int nImgHeight, Object pParams){
	    // Compressed input sends 0 for source width and height and puts the given size in the
	    // output slots, so 640x480 becomes source 0x0 and output 640x480.
	    return native_process(ptr, nCompressFormat, pbyArrImgData, 0, 0, nImgWidth, nImgHeight, pParams);
	}
	
	public static int processRawData(int ptr, int nImgFormat, byte[] pbyArrImgData, int nSrcImgWidth, int nSrcImgHeight, int nDstImgHeight, Object pParams){
		// Raw input fills the source slots and sends 0 for output width, so only the destination
		// height goes through: 640x480 to height 240 becomes source 640x480 and output 0x240.
		return native_process(ptr, nImgFormat, pbyArrImgData, nSrcImgWidth, nSrcImgHeight, 0, nDstImgHeight, pParams);
	}
	
	public static int processCompressData(int ptr, int nCompressFormat, int[] pnArrImgData, int[] pnArrRowBytes, int nImgWidth, int nImgHeight, Object pParams){
	    // Uses the same slot layout as the byte-array compressed call, but the pixels come as ints
	    // with an array of per-row byte counts and go to native_processEx.
	    return native_processEx(ptr, nCompressFormat, pnArrImgData, pnArrRowBytes, 0, 0, nImgWidth, nImgHeight, pParams);
	}

	public static int processRawData(int ptr, int nImgFormat, int[] pnArrImgData, int[] pnArrRowBytes, int nSrcImgWidth, int nSrcImgHeight, int nDstImgHeight, Object pParams){
		// Raw int-array counterpart of the byte-array call, with the same output width of 0.
		return native_processEx(ptr, nImgFormat, pnArrImgData, pnArrRowBytes, nSrcImgWidth, nSrcImgHeight, 0, nDstImgHeight, pParams);
	}
	
	public static int processFiles(int ptr, int nCompressFormat, String[] pStrArrSrcFilePath, int nSrcFileCount, Object pParams){
		// The file count travels apart from the array and is not checked against its length here.
		return native_processFiles(ptr, nCompressFormat, pStrArrSrcFilePath, nSrcFileCount, pParams);
	}
	
	public static void setDebugInfo(int ptr, String[] strArrPauseInfo){
		if(mbDebugable){
			native_setDebugInfo(ptr, strArrPauseInfo);
		}
	}

	public static void setDebugable(int ptr, int nDebugType){
		native_setDebugable(ptr, nDebugType);
	}

	public static void enablePlugin(int ptr, int nEnableFlag){
		native_enablePlugin(ptr, nEnableFlag);
	}

	//=====================================================
	//=====================private function==============
	//=====================================================
	/*native function*/
	private static native void native_enablePlugin(int ptr, int nEnableFlag);

	private static native Object native_getParams(int ptr, int nType);

	private static native Object[] native_getVersion(int ptr);

	private static native int native_initPlugin(int ptr, int nImgWidth, int nImgHeight, int nImgFormat, Object pParams);

	private static native int native_loadPlugin(int nSdUserType, String strPluginName);

	private static native int native_loadPluginByFullPath(int nSdUserType, String strPluginPathName);

	/**
	 * Both byte-array wrappers use this one entry point, each leaving a different pair of size
	 * slots at 0.
	 */
	private static native int native_process(int ptr, int nFormat, byte[] pbyArrImgData, int nSrcImgWidth, int nSrcImgHeight, int nImgWidth, int nImgHeight, Object pParams);

	private static native int native_processEx(int ptr, int nFormat, int[] pnArrImgData, int[] pnArrRowBytes, int nSrcImgWidth, int nSrcImgHeight, int nImgWidth, int nImgHeight,
			Object pParams);

	private static native int native_processFiles(int ptr, int nCompressFormat, String[] pStrArrSrcFilePath, int nSrcFileCount, Object pParams);

	private static native void native_setAppCbNotify(ATI_NotifyCallback cb);

	private static native void native_setAppPackageName(String strPkgName);

	private static native void native_setDebugInfo(int ptr, String[] strArrPauseInfo);

	private static native void native_setDebugable(int ptr, int nDebugType);

	private static native int native_setImgFormat(int ptr, int nImgFormat);

	private static native int native_setImgSize(int ptr, int nImgWidth, int nImgHeight);

	private static native int native_setParams(int ptr, int nType, Object pParam);

	private static native void native_unInitPlugin(int ptr);

	private static native void native_unLoadPlugin(int ptr);
}
