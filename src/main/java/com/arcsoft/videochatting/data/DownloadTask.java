/*
 * Plain record of one download: destination file, source URL and reporting id.
 */
package com.arcsoft.videochatting.data;

final class DownloadTask {
    public String localPath;
    public String url;
    public int taskId;

}
