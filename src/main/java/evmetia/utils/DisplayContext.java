package evmetia.utils;

/**
 * Subclasses supply the drawing target. The public size and format fields describe it and can be
 * changed by any caller. Every int-returning method reports 0 on success and a negative value on
 * failure.
 */
public abstract class DisplayContext {
	
	public int	displayHeight;							/*显示高度*/
	public int	displayWidth;							/*显示宽度*/
	public int	pixelArrayFormat;						/*格式*/
	/*************************************************************************************************
	|功  能: 绘图
	|参  数: 
	|		aBitmap:		(IN)		  	MBitmap结构指针
	|		aPosition:		(IN)		  	绘图位置结构
	|返  回: 0						成功
	|<-----0					失败
	***************************************************************************************************/
	public abstract int bitBlt(MBitmap aBitmap, MRect aPosition);

	/*************************************************************************************************
	|功  能:  擦除背景
	|参  数: 
	|		aBackGrdBitmap:		(IN)		  	背景MBitmap结构指针
	|		aDisplayRegion:		(IN)		  	待填充的显示区域
	|返  回: 0						成功
	|<-----0					失败
	***************************************************************************************************/
	public abstract int eraseBackground(MBitmap aBackGrdBitmap, MRect aDisplayRegion);
		
	/*************************************************************************************************
	|功  能:  锁定缓冲区
	|参  数: 
	|		aWidth:			(IN)		  	缓冲区宽度
	|		aHeight:		(IN)		  	缓冲区高度	
	|返  回: MBitmap结构指针				成功
	|<-----NULL					失败
	***************************************************************************************************/
	public abstract MBitmap lockOffScreenBuffer(int aWidth, int aHeight);


	/*************************************************************************************************
	|功  能:  解锁缓冲区
	|参  数: 
	|	aMBitmap:			(IN)		  	Mbitmap结构
	|返  回: 0						成功
	|<-----0					失败
	***************************************************************************************************/
	public abstract int unlockOffScreenBuffer(MBitmap aMBitmap);
}
