package com.arcsoft.imageframeworkv20.common;

/**
 * Format codes for the ATI_Plugin format arguments. Compressed codes sit just above
 * COMPRESSED_BASE, apart from the smaller ASVL codes.
 */
public class ATI_PixelFormat {

	//=============================
	//define base format
	//=============================
	public static final int COMPRESSED_BASE	 = 0x100000;//1M
	//define compressed image format
	public static final int COMPRESSED_JPEG	 	 = 0x100001;
	public static final int COMPRESSED_PNG 		 = 0x100002;
	
	//define ASVL format
	public static final int ASVL_PAF_NV21           = 0x802;       //NV21
	public static final int ASVL_PAF_I420           = 0x601;    //1537,ASVL_PAF_I420
	public static final int ASVL_PAF_YUYV           = 0x501;    //1281,ASVL_PAF_YUYV    
}
