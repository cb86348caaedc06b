/*
 * Lets the user check thumbnails of picture files and then either retake or use one. Retake
 * recycles the bitmaps and closes the screen. Use copies the chosen file into a fixed camera
 * folder under MakeupApp.sdcardPath, asks the media scanner to index the copy and sets
 * MakeupApp.isPickedFromCamera. If the face helper has a style record for the copied path, the
 * image is loaded at once; otherwise ScanActivity is opened with that path. The active flag blocks
 * other actions while one is in progress, and onActivityResult clears it again.
 */
package com.arcsoft.picture;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.perfect365.LoadImgActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ScanActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.loader.ThumbnailLoader;
import com.arcsoft.picture.util.PictureUtils;
import com.arcsoft.picture.ui.FileListView;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.io.IOException;

public class PicViewActivity extends LoadImgActivity implements View.OnClickListener
{
    private FileListView fileListView = null;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Set once the user chooses Use; back logs an unpick event only while this is false.
     */
    private boolean picked = false;
    
    @Override
    protected final void setupActionBar()
    {
        // This screen has its own buttons, so the action bar is hidden.
        if (actionBar != null) actionBar.hide();   
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Any returning result clears active, which enables the buttons again after Use left it
        // set.
        active = false;
        // Result code 0 is RESULT_CANCELED; in that case the list reselects "selectIndex", which
        // defaults to 0 when the extra is missing.
        if (requestCode ==  1002 && resultCode == 0)
        {
            if (intent != null)
            {
                int index = intent.getIntExtra("selectIndex", 0);
                if (fileListView != null)
                {
                    fileListView.setSelectedItem(index);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onBackPressed()
    {
        if (active) return;
        // Leaving this screen always clears the camera-pick flag, whether or not a picture was
        // used.
        MakeupApp.isPickedFromCamera = false;
        if (!picked)
        {
            UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category), getString(R.string.camera_unpick_image));
        }
        // The thumbnail bitmaps are recycled and the cache is rebuilt in the background before the
        // activity is popped.
        if (fileListView != null) fileListView.recycleBitmaps();
        FileUtils.initCacheInBackground(PicViewActivity.this);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v)
    {
        if (active) return;
        switch (v.getId())
        {
        case R.id.retake_image:
            if (active) break;
            // Retake follows the same cleanup as back but closes with a fade transition.
            if (fileListView != null) fileListView.recycleBitmaps();
            active = true;
            FileUtils.initCacheInBackground(this);
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            active = false;
            break;
        
        case R.id.use_this_image:
            // The selection is read before the guard; an empty name clears active and does
            // nothing.
            String imageName = fileListView.selectedName;
            if (active) break;
            active = true;
            if (PictureUtils.isEmpty(imageName))
            {
                active = false;
                break;
            }
            
            UserManager.logEvent(getString(R.string.event_name_camera), getString(R.string.camera_key_category), getString(R.string.camera_pick_image));
            picked = true;
            // Example: for "/x/y/IMG_1.jpg" the copy becomes the folder plus "IMG_1.jpg"; a name
            // with no "/" gives lastIndexOf -1, so the whole name is kept.
            String sdcardPath = MakeupApp.sdcardPath + "/DCIM/Camera/Perfect365/";
            FileUtils.ensureDirectory(sdcardPath);
            String src = sdcardPath + imageName.substring(imageName.lastIndexOf("/") + 1);
            try
            {
                FileUtils.copyFile(imageName, src);
                Uri uri = Uri.parse("file://" + src);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                PicViewActivity.this.sendBroadcast(mediaScanIntent);
            }
            catch (IOException e)
            {
                // If the copy fails, only active is cleared; picked was already set, and
                // isPickedFromCamera keeps its earlier value.
                active = false;
                e.printStackTrace();
                break;
            }
            MakeupApp.isPickedFromCamera = true;
            if (src != null)
            {
                // Style records are matched by the copied path, not by the source path.
                if (MakeupApp.faceDeviceHelper != null && MakeupApp.faceDeviceHelper.hasStyleRecordByName(src))
                {
                    startImageLoad(this, handler, src, false, true, true);
                }
                else
                {
                    // If no record exists, the face scan screen is opened with the copied path,
                    // isSample false and the current oneLookDay.
                    Intent intent = new Intent();
                    intent.putExtra("imageName", src);
                    intent.putExtra("isSample", false);
                    intent.putExtra("oneLookDay", MakeupApp.oneLookDay);
                    intent.setClass(this, ScanActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
            break;
        
        default:
            break;
        }
    };
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_show);
        thumbnailLoader = ThumbnailLoader.create(PicViewActivity.this);
        fileListView = (FileListView)findViewById(R.id.file_view);
        if (fileListView != null)
        {
            fileListView.setImageLoader(thumbnailLoader);
            fileListView.start();
            fileListView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.retake_image).setOnClickListener(this);
        findViewById(R.id.use_this_image).setOnClickListener(this);
    }
    
    @Override
    public void onDestroy()
    {
        // Destroy clears the camera-pick flag, releases and drops the list view, then stops and
        // shuts down the loader.
        MakeupApp.isPickedFromCamera = false;
        if (fileListView != null)
        {
            fileListView.release();
            fileListView = null;
        }
        
        if (thumbnailLoader != null)
        {
            thumbnailLoader.onStop();
            ThumbnailLoader.shutdown(thumbnailLoader);
            thumbnailLoader = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        // The empty-list toast is shown on every resume.
        if (fileListView.getItems().size() <= 0)
            showToast(getString(R.string.appwidget_empty_text));
        super.onResume();
    }
}
