/*
 * Holds one static debug flag, true by default, which setDebugable changes and each of the three
 * UtilsLog methods checks.
 */
package com.arcsoft.imageframeworkv20.common;

public class ATI_Log {
	private static boolean mbDebugable = true;

	public static void setDebugable(boolean bDebugable) {
		mbDebugable = bDebugable;
	}

	public static void UtilsLogI(String strCls, String strFun) {
		if (mbDebugable) {
		}
	}
	
	public static void UtilsLogV(String strCls, String strFun){
		if(mbDebugable){
		}
	}
	
	public static void UtilsLogE(String strCls, String strFun){
		if(mbDebugable){
		}
	}
}
