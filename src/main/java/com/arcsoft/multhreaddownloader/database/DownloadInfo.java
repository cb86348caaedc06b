/*
 * Holds one thread's download record: start and end positions, bytes done, thread id, URL, save
 * path, total size and a downloading flag. toString prints every field except the flag.
 */
package com.arcsoft.multhreaddownloader.database;

public class DownloadInfo {
	public int downlength = 0;
	public int endpos = 0;
	public int threadid = 0;
	public int startpos = 0;
	
	public String url = "";
	public String filePath = "";
	public int totalsize = 0;
	public int isdownloading = 0;
	
	@Override
	public String toString(){
		return "downlength = " + downlength + ",threadid = " + threadid 
				+ ", endpos =" + endpos + ", startrange=" + startpos + ", url=" + url 
				+ ", filePath=" + filePath + ", totalsize=" + totalsize;
	}
}
