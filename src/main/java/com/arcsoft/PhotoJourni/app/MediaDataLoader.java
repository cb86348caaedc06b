/*
 * Base for media loaders: it keeps the host, its content resolver and cloud manager, a loader type
 * and cloud id, and a WeakHandler that routes messages back to handleMessage. Subclasses override
 * handleMessage, which does nothing here.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.arcsoft.PhotoJourni.cloud.CloudManager;

public abstract class MediaDataLoader {
    protected static final Uri IMAGE_URI;
    protected static final Uri VIDEO_URI;
    protected ActivityHost activity;
    protected ContentResolver contentResolver;
    protected CloudManager cloudService;
    public WeakHandler handler;
    protected String name;
    protected int type;

    /**
     * The host must be non-null, since its context and cloud manager are read right away.
     */
    public MediaDataLoader(ActivityHost activityHost, int dataType, String cloudId) {
        super();
        activity = activityHost;
        type = dataType;
        name = cloudId;
        contentResolver = activity.getContext().getContentResolver();
        cloudService = activity.getCloudManager();
        handler = new WeakHandler(this);
    }

    protected void handleMessage(Message message) {
    }

    static {
        IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
