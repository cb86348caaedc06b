/*
 * Runs one share on a worker thread, choosing the service from activity.shareType. It reports
 * through ShareEditActivity.handleResult with 0 for the Facebook paths, 1 for Twitter and 2 for
 * Flickr. Without a network it only sends message 84 to the activity's handler. chooseType 5 uses
 * a separate table with no Twitter option, where shareType 1 means Flickr; other types map 0, 1
 * and 2 to Facebook, Twitter and Flickr. Each result is stored in activity.enabled before
 * handleResult is called.
 */
package com.arcsoft.perfect365;

import com.arcsoft.tool.BitmapUtils;

/**
 * 分享线程
 */
final class ShareEditThread extends Thread {

    final ShareEditActivity activity;

    ShareEditThread(final ShareEditActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // 检查当前网络状态
        if (!ShareEditActivity.isNetworkAvailable()) {
            activity.sendHandlerMessage(84);
        } else {
            if (activity.chooseType == 5) {
                switch (activity.shareType) {
                    case 0:
                        // With languageCode 0, the share goes only through prepareShare and
                        // finishPrepare, and nothing is uploaded here.
                        if (MakeupApp.languageCode == 0) {
                            ShareEditActivity.prepareShare(activity);
                            ShareEditActivity.finishPrepare(activity);
                            break;
                        }else{
                            // 进度
                            ShareEditActivity.showProgressStep(activity);
                            // 是否需要上传视频
                            if (activity.hasVideo) {
                                // 上传视频
                                activity.enabled = activity.uploadVideo();
                                // A video upload reports its result at once and skips the image
                                // paths below.
                                ShareEditActivity.handleResult(activity, activity.enabled, 0);
                                break;
                            }
                            // 分享到FaceBook
                            if ((activity.shareBitmap.getWidth() < 480 || activity.shareBitmap.getHeight() < 480) && activity.chooseType != 6) {
                                // Images below 480 on either side go through uploadPhoto. Larger
                                // ones use shareToFacebook, and no handleResult call follows it
                                // here.
                                activity.enabled = activity.uploadPhoto();
                                ShareEditActivity.handleResult(activity, activity.enabled, 0);
                            } else {
                                activity.shareToFacebook();
                            }
                        }
                        break;
                    // Uploads the video or still image to Flickr and reports the result
                    // with code 2.
                    case 1:
                        // 根据视频状态确认分享状态
                        if (activity.hasVideo){
                            // 发送视频
                            activity.enabled = MakeupApp.userData.flickrClient.uploadFlickrVideo(activity, activity.shareText, activity.shareBitmap, activity.videoPath);
                        }else{
                            // 发送图片
                            activity.enabled = MakeupApp.userData.flickrClient.uploadFlickrPhoto(activity, activity.shareText, activity.shareBitmap);
                        }
                        // 分享结果处理
                        ShareEditActivity.handleResult(activity, activity.enabled, 2);
                        break;
                }
            } else {
                switch (activity.shareType) {
                    case 0:
                        // These Facebook steps match the chooseType 5 branch above.
                        if (MakeupApp.languageCode == 0) {
                            ShareEditActivity.prepareShare(activity);
                            ShareEditActivity.finishPrepare(activity);
                            break;
                        }else{
                            // 进度
                            ShareEditActivity.showProgressStep(activity);
                            // 是否需要上传视频
                            if (activity.hasVideo) {
                                // 上传视频
                                activity.enabled = activity.uploadVideo();
                                ShareEditActivity.handleResult(activity, activity.enabled, 0);
                                break;
                            }
                            // 分享到FaceBook
                            if ((activity.shareBitmap.getWidth() < 480 || activity.shareBitmap.getHeight() < 480) && activity.chooseType != 6) {
                                activity.enabled = activity.uploadPhoto();
                                ShareEditActivity.handleResult(activity, activity.enabled, 0);
                            } else {
                                activity.shareToFacebook();
                            }
                        }
                        break;
                    case 1:
                        // 根据活动状态确认分享状体
                        if (activity.chooseType == 6) {
                            String body = "";
                            if (!BitmapUtils.isBlank(activity.title)) {
                                boolean isOutOfLimit = activity.title.length() > ShareEditActivity.pollingTextLimit;
                                if (isOutOfLimit) {
                                    // Over the limit, c is negative, so the title is cut to limit
                                    // - 3 characters plus "...". For example, with limit 10 and a
                                    // 15-character title, c = -5 and substring(0, 15 - 8) keeps 7
                                    // characters, giving 10 in all.
                                    int lenghtLimit = ShareEditActivity.pollingTextLimit;
                                    int c = lenghtLimit - activity.title.length();
                                    if (c <= 3) {
                                        String t = activity.title.substring(0, activity.title.length() - (3 - c));
                                        StringBuilder sb = new StringBuilder().append(t).append("...");
                                        body = sb.toString();
                                    }
                                }else{
                                    body = activity.title;
                                }
                            }
                            // A blank title still leaves a leading space before the URL.
                            body += " " + activity.pollingUrl;

                            activity.shareText = body;
                        }
                        activity.enabled = MakeupApp.userData.twitterClient.shareImageViaTwitter(activity.shareText, activity, activity.shareBitmap);
                        ShareEditActivity.handleResult(activity, activity.enabled, 1);
                        break;
                    case 2:
                        // 根据视频状态确认分享状态
                        if (activity.hasVideo){
                            // 发送视频
                            activity.enabled = MakeupApp.userData.flickrClient.uploadFlickrVideo(activity, activity.shareText, activity.shareBitmap, activity.videoPath);
                        }else{
                            // 发送图片
                            activity.enabled = MakeupApp.userData.flickrClient.uploadFlickrPhoto(activity, activity.shareText, activity.shareBitmap);
                        }
                        ShareEditActivity.handleResult(activity, activity.enabled, 2);
                        break;
                }
            }
            super.run();
        }
    }

}
