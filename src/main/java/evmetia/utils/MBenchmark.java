/*
 * Runs a native benchmark with settings fixed in the constructor, then prints and returns the
 * native result code.
 */
package evmetia.utils;

public final class MBenchmark {
	private String inSrcJpgFile = "";
	private String inSrcPngFile = "";
	private String inTestFolder = "";
	private int indwQuality = 0;
	private int inlDstWidth = 0;
	private int inlDstHeight = 0;
	private int indwDstPixelFormat = 0;
	private String inLogFile = "";
	private int indwLoopCount = 0;
	
	/**
	 * The class has no setters, so every run uses these values; changing the benchmark means
	 * editing them here.
	 */
	public MBenchmark(){
		inSrcJpgFile = "/sdcard/test.jpg";
		inSrcPngFile = "/sdcard/test.png";
		inTestFolder = "";
		indwQuality = 90;
		inlDstWidth = 800;
		inlDstHeight = 480;
		indwDstPixelFormat = 0x70000002;
		inLogFile = "/sdcard/performance.log";
		indwLoopCount = 10;
	}
	
    private native int native_Benchmark(String inSrcJpgFile, String inTestFolder, int indwQuality, int inlDstWidth, int inlDstHeight, int indwDstPixelFormat, String inLogFile, int indwLoopCount);
	public final int StartBenchmark(){
		
		// The fields are passed in the native method's parameter order.
		int result=native_Benchmark(inSrcJpgFile, inTestFolder, indwQuality, inlDstWidth, inlDstHeight, indwDstPixelFormat, inLogFile, indwLoopCount);
		String strTmp="Benchmark";
		// Prints the label with the code appended and no separator, so a result of 0 prints
		// Benchmark0.
		System.out.println(strTmp + result);
		return result;
	}
}
