/*
 * Screen for choosing favourite images from a grid, used when the caller has already chosen some
 * images. The caller's count plus the new selection may total at most 6. Confirming returns the
 * chosen indices under "selectedList". Preview opens ReviewPicImageActivity with request 201: an
 * OK from it is passed straight back to the caller, and a cancel restores its selection into the
 * grid. The active flag blocks clicks, back and home while a click is being handled.
 */
package com.arcsoft.picture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ReviewPicImageActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.loader.GalleryLoader;
import com.arcsoft.picture.ui.LoveImageListView;

import java.util.ArrayList;

public class LoveImageViewActivity extends BaseActivity implements View.OnClickListener
{
    private LoveImageListView fileListView = null;
    private GalleryLoader thumbnailLoader;
    /**
     * Images already chosen by the caller, from the "count" extra. For example, 4 already chosen
     * plus 3 checked here gives 7, which is over 6 and is rejected.
     */
    private int localSelectedNum = 0;
    
    /**
     * Indices pushed into the list view as checked; filled first from "mPollingLoveSelectedList"
     * and later from the preview's "selelctedList".
     */
    private ArrayList<Integer> localSelectList = new ArrayList<Integer>();
    
    @Override
    protected final void setupActionBar()
    {
        super.setupActionBar();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 201 matches the preview launched in onClick. On OK, the preview's list is re-sent under
        // "selectedList" and this screen closes, so the caller gets the preview's selection.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK)
        {
            localSelectList =
                intent.getIntegerArrayListExtra("selelctedList");
            Intent in = new Intent();
            in.putExtra("selectedList", localSelectList);
            setResult(Activity.RESULT_OK, in);
            finish();
        }
        else if (requestCode == 201 && resultCode == Activity.RESULT_CANCELED)
        {
            localSelectList =
                intent.getIntegerArrayListExtra("selelctedList");
            
            if (fileListView != null)
            {
                fileListView.setSelection(localSelectList, localSelectedNum);
                fileListView.start();
            }
        }
        
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back is ignored while a click is being handled; otherwise the caller sees
        // RESULT_CANCELED.
        if (active) return;
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v)
    {
        // Set for the length of the click, then cleared at the end or on each early return.
        if (active) return;
        active = true;
        switch (v.getId())
        {
        case R.id.ok_image:
            ArrayList<Integer> selectedList = fileListView.getSelectedIndices();
            // Both buttons apply the same limit of 6, counting the caller's earlier choices.
            if (selectedList.size() + localSelectedNum > 6)
            {
                showToast(getString(R.string.less_than_six));
                // The break falls through to the line that clears active, so the user can fix the
                // selection and try again.
                break;
            }
            Intent intent = new Intent();
            intent.putExtra("selectedList", selectedList);
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        
        case R.id.preview_image:
            ArrayList<Integer> previewList = fileListView.getSelectedIndices();
            // Preview needs at least one checked item; it returns early and clears active itself.
            if (previewList.size() <= 0)
            {
                showToast(getString(R.string.preview_image_tip));
                active = false;
                return;
            }
            
            if (previewList.size() + localSelectedNum > 6)
            {
                showToast(getString(R.string.less_than_six));
                active = false;
                return;
            }
            
            // The integer indices are turned into strings in selection order, and the first one is
            // sent as "filePath".
            ArrayList<String> bitmapName = new ArrayList<String>();
            for (int i = 0; i < previewList.size(); i++)
            {
                bitmapName.add(String.valueOf(previewList.get(i)));
            }
            
            Intent in = new Intent();
            in.setClass(LoveImageViewActivity.this, ReviewPicImageActivity.class);
            in.putExtra("filePath", bitmapName.get(0));
            in.putExtra("sourceType", 2);
            in.putExtra("mIsFromPolling", true);
            in.putExtra("bitmapName", bitmapName);
            in.putExtra("mHasMakeupedPic", false);
            in.putExtra("mIsAllowChoose", true);
            in.putExtra("selectedList", previewList);
            // The result comes back to onActivityResult under request code 201.
            startActivityForResult(in, 201);
            break;
        
        default:
            break;
        }
        active = false;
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
        
        setContentView(R.layout.loveimage_show);
        // The loader is created before the list view is found so that it can be attached before
        // start.
        thumbnailLoader = GalleryLoader.create(LoveImageViewActivity.this);
        
        Intent intent = getIntent();
        localSelectList =
            intent.getIntegerArrayListExtra("mPollingLoveSelectedList");
        localSelectedNum = intent.getIntExtra("count", 0);
        fileListView = (LoveImageListView)findViewById(R.id.file_view);
        if (fileListView != null)
        {
            fileListView.setImageLoader(thumbnailLoader);
            // The caller's selection and count must be set before start so the grid opens with
            // those items checked.
            fileListView.setSelection(localSelectList, localSelectedNum);
            fileListView.start();
            fileListView.setVisibility(View.VISIBLE);
        }
        
        // Without favourite data the screen closes before the button listeners and title are set.
        if (MakeupApp.loveData == null)
        {
            finish();
            return;
        }
        
        int theFavoriteImageSize = MakeupApp.loveData.getLoveImgSize();
        
        // An empty favourites list shows a toast and finishes; because there is no return, the
        // rest of onCreate still runs.
        if (theFavoriteImageSize == 0)
        {
            showToast(getString(R.string.dialog_perfect365_no_image));
            finish();
        }
        
        findViewById(R.id.ok_image).setOnClickListener(this);
        findViewById(R.id.preview_image).setOnClickListener(this);
        
        setActionBarTitle(getResources().getString(R.string.choose_from_favorite));
        
    }
    
    @Override
    public void onDestroy()
    {
        if (fileListView != null)
        {
            // The list view is released first, then the loader is stopped and shut down, and the
            // field is cleared.
            fileListView.release();
        }
        
        if (thumbnailLoader != null)
        {
            thumbnailLoader.onStop();
            GalleryLoader.shutdown(thumbnailLoader);
            thumbnailLoader = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // While a click is being handled, the item goes straight to the superclass without local
        // handling.
        if (active)
            return super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
        case android.R.id.home:
            if (active) break;
            active = true;
            // Home cancels like back, but also plays the fade transition.
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            active = false;
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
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
