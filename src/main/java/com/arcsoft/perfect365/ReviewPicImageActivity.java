/*
 * Shows one picture, or in polling mode a swipeable sequence, in a ScaleFlipperView, and lets the
 * user mark pictures for selection. onCreate reads the intent extras, picks the starting index and
 * loads the first bitmap. When the view reports completion, onComplete hands it that bitmap and,
 * in polling mode, queues up to two neighbors on each side, a five-slot window around
 * currentIndex. Each page change then drops the page leaving the window and queues the one
 * entering it. onBitmapReady recycles returned bitmaps and clears the active flag that keeps loads
 * one at a time. Selected ids are returned under the selelctedList extra, capped together with
 * pollingCount at six.
 */
package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.arcsoft.perfect365camera.CameraUtils;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.widget.BitmapCallback;
import com.arcsoft.widget.OnCompleteListener;
import com.arcsoft.widget.PageChangeListener;
import com.arcsoft.widget.ScaleFlipperView;

import java.util.ArrayList;

public class ReviewPicImageActivity extends BaseActivity implements View.OnClickListener, PageChangeListener, OnCompleteListener, BitmapCallback 
{
    ImageButton compareButton;
    ScaleFlipperView flipperView;

    /**
     * Stays 1 outside polling mode; in polling mode it is set to the size of bitmapNames.
     */
    int pictureCount = 1;
    /**
     * Position in bitmapNames of the page shown; re-read from flipperView after each page change.
     */
    int currentIndex = 0;
    String filePath = null;//用于放大当前单张图片
    int sourceType = 0;//图片的原始类型，用于调出当前图片
    int currentTemplate = 0;//当前正使用的模板号
    public boolean fromPolling = false;// 从选择入口进入大图查看
    ArrayList<String> bitmapNames = new ArrayList<String>();// 传入参数，相册存储路径、逻辑路径
    /**
     * Integer ids parsed from bitmapNames entries; replaced by the caller's list in polling mode.
     */
    ArrayList<Integer> selectedList = new ArrayList<Integer>();
    boolean hasMakeupedPic = false;//再一次进入线程的是否有化妆的图片
    // 以下数据用于Flipper
    int windowSize = 5;
    /**
     * With windowSize 5, both halves are 2 (5 / 2 = 2 and 5 - 1 - 2 = 2), so the current page sits
     * in slot 2 of windowIndices.
     */
    int leftHalfWindow = windowSize / 2;
    int rightHalfWindow = (windowSize - 1 - windowSize / 2);
    /**
     * Length is fixed at 5 to match windowSize; onComplete fills slots 0 to 4 with currentIndex -
     * 2 through currentIndex + 2.
     */
    int[] windowIndices = new int[5];

    Handler handler;
    ProgressBar progressBar;// 底边滚动条
    /**
     * Enables the choice menu item and the returned selection.
     */
    boolean allowChoose = false;// 允许选择
    MenuItem choiceMenuItem = null;// 选择项
    /**
     * Number chosen before this screen opened; every six-item limit adds it to
     * selectedList.size().
     */
    public int pollingCount = 0;// 已选择的
    private Bitmap currentBitmap = null;


    /**
     * Moves one step with no bounds check; onComplete skips results outside 0 to pictureCount - 1.
     */
    private static int stepIndex(int currentIndex, boolean backward)
    {
        return backward ? currentIndex - 1 : currentIndex + 1;
    } /* stepIndex */


    /**
     * The selection is returned with result code 0 (RESULT_CANCELED) only when it fits the
     * six-item limit; otherwise no result data is set.
     */
    private void finishWithResult()
    {
        if (flipperView != null)
        {
            flipperView.reset();
        }
        if (allowChoose && selectedList != null)
        {
            if (selectedList.size() + pollingCount <= 6)
            {
                Intent data = new Intent();
                data.putExtra("selelctedList", selectedList);
                setResult(0, data);
            }
        }
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);        
    } /* finishWithResult */


    /**
     * Picks a source per slot. The made-up slot is index 0 when the original photo is not first,
     * or index 1 when it is. The entry equal to MakeupApp.photoPath comes from imageData. Any
     * other entry that parses as an int is a love image id, and anything else is read as a file
     * path.
     */
    private Bitmap loadBitmap(int loadIndex)
    {
        String imageName = bitmapNames.get(loadIndex);

        Bitmap bitmap = null;
        //已经化妆的图片
        if (loadIndex == 0 && hasMakeupedPic && (!bitmapNames.get(0).equalsIgnoreCase(MakeupApp.photoPath)) //原始图片在第1张
                || loadIndex == 1 && hasMakeupedPic && (bitmapNames.get(0).equalsIgnoreCase(MakeupApp.photoPath)))//原始图片在第0张
        {
            try
            {
                // An entry of 999, or any exception here including a failed parse, selects the
                // love image at MakeupApp.activityCount; other numbers go to getBitmapForFace.
                int mID = Integer.parseInt(bitmapNames.get(loadIndex));
                if(mID == 999)
                {
                    bitmap = MakeupApp.loveData.getOneLoveImgBmp(MakeupApp.activityCount);
                }
                else
                    bitmap = MakeupApp.makeupEngine.getBitmapForFace(mID, false, null, 0);
            }
            catch(Exception e)
            {
                bitmap = MakeupApp.loveData.getOneLoveImgBmp(MakeupApp.activityCount);
            }
        }
        else if (imageName.equalsIgnoreCase(MakeupApp.photoPath))
        {
            // Compared ignoring case, as is every photoPath check in this class.
            bitmap = MakeupApp.imageData.getBitmap(this, false);
        }
        else
        {
            try
            {
                int mID = Integer.parseInt(imageName);
                bitmap = MakeupApp.loveData.getOneLoveImgBmp(mID);
            }
            catch (Exception e)
            {
                // Any failure of the id path, not only a parse error, leads here; the file is
                // loaded scaled and rotated by its EXIF orientation.
                int orientation = CaptureViewActivity.readExifRotation(imageName);
                bitmap = CameraUtils.rotateBitmap(BitmapUtils.loadScaledBitmap(imageName, 2), orientation, false);
            }
        }
        return bitmap;
    }

    /**
     * Loads the single picture named by the intent, chosen by sourceType. Type 1 loads a file
     * other than the original photo. Type 2 loads the love image whose id is filePath. Type 3
     * renders a template, only when filePath is blank. Type 4 loads the original photo, only when
     * filePath equals it. Every other case returns null.
     */
    private Bitmap loadCurrentBitmap()
    {
        Bitmap  bitmap          = null;

        switch(sourceType)
        {
            case 1:
            {
                if(filePath != null && (!filePath.equalsIgnoreCase(MakeupApp.photoPath)))
                {
                    int orientation = CaptureViewActivity.readExifRotation(filePath);
                    bitmap = CameraUtils.rotateBitmap(BitmapUtils.loadScaledBitmap(filePath, 2), orientation, false);
                }
                break;
            }
            case 2:
            {
                // Requires filePath to be a numeric id; sourceType defaults to 2 when the intent
                // lacks it.
                bitmap = MakeupApp.loveData.getOneLoveImgBmp(Integer.parseInt(filePath));
                break;
            }
            case 3:
            {
                if(BitmapUtils.isBlank(filePath))//如果是未使用的模板，需要重进化妆
                {
                    if(currentTemplate == 999)
                    {
                        bitmap = MakeupApp.loveData.getOneLoveImgBmp(MakeupApp.activityCount);
                    }
                    else
                        bitmap = MakeupApp.makeupEngine.getBitmapForFace(currentTemplate, false, null, 0);
                }
                break;
            }
            case 4:
            {
                if(filePath.equalsIgnoreCase(MakeupApp.photoPath))
                {
                    bitmap = MakeupApp.imageData.getBitmap(this, false);
                }
                break;
            }
            default:
                break;
        }

        return bitmap;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap)
	{
    	// The bitmap handed back is recycled here rather than kept. Active is then cleared so the
    	// next page change is accepted.
    	if (null != bitmap && !bitmap.isRecycled())
    		bitmap.recycle();
    	
    	active = false;
    	// onComplete sends the same message to the handler.
    	handler.sendEmptyMessage(2);
	}

    @Override
    public final void onPageChanged(int newCurrentIndex)
    {
		// Single-picture mode ignores page changes.
		if (!fromPolling)// 单张大图，不可滑动
		{
			return;
		}
		
		// A page change that arrives while a load is queued is dropped.
		if (active)
		{
			return;
		}
		active = true;
		
		// 0 is handled as a step back. From currentIndex 5, page 5 + 2 = 7 is reset if it exists,
		// the new index 4 is read back from flipperView, and page 4 - 2 = 2 is queued. This moves
		// the window from 3..7 to 2..6.
		if(newCurrentIndex == 0)
		{
			// Already at the first page, so nothing moves.
			if(currentIndex == 0)
			{
				active = false;
				return;
			}
			
			if ((currentIndex + leftHalfWindow) <= (pictureCount - 1))
			{
				flipperView.resetPage((currentIndex + leftHalfWindow));
			}
			currentIndex = flipperView.getCurrentIndex();
		    setTransparentTitle((currentIndex + 1) + " / " + pictureCount);
	    
		    // The icon follows whether the new page's id is selected; this requires the entry to
		    // parse as an int.
		    if (choiceMenuItem != null)
		    {
		    	if (selectedList.contains(Integer.parseInt(bitmapNames.get(currentIndex))))
		        {	
		    		choiceMenuItem.setIcon(R.drawable.polling_select);
		        }
		        else
		        {
		        	choiceMenuItem.setIcon(R.drawable.polling_unchecked);
		        }
		    }
		    
			// When no page is queued, active is cleared at once; otherwise it stays set until
			// onBitmapReady.
			int loadIndex = currentIndex - leftHalfWindow;
			if(loadIndex >= 0)
			{
				Bitmap b = loadBitmap(loadIndex);
				flipperView.queuePageBitmap(loadIndex, b);
			}
			else
			{
				active = false;
			}
		}
		else if(1 == newCurrentIndex)
		{
			// 1 is a step forward, and at the last page nothing moves. From 5, page 5 - 2 = 3 is
			// reset, the new index 6 is read back, and page 8 is queued if pictureCount is at
			// least 9.
			if(currentIndex >= (pictureCount - 1))
			{
				active = false;
				return;
			}
			
			if ((currentIndex - leftHalfWindow) >= 0)
			{
				flipperView.resetPage((currentIndex - leftHalfWindow));
			}
			
			currentIndex = flipperView.getCurrentIndex();
		    setTransparentTitle((currentIndex + 1) + " / " + pictureCount);
	    
		    if (choiceMenuItem != null)
		    {
		    	if (selectedList.contains(Integer.parseInt(bitmapNames.get(currentIndex))))
		        {	
		    		choiceMenuItem.setIcon(R.drawable.polling_select);
		        }
		        else
		        {
		        	choiceMenuItem.setIcon(R.drawable.polling_unchecked);
		        }
		    }
		    
			int loadIndex = currentIndex + leftHalfWindow;
			if(loadIndex <= (pictureCount - 1) )
			{
				Bitmap b = loadBitmap(loadIndex);
				flipperView.queuePageBitmap(loadIndex, b);
			}
			else
			{
				active = false;
			}
		}
    }


    @Override
    public final void onComplete()
    {
        // 以当前图片为中心，计算滚动窗口中各位置对应的图片索引
        windowIndices[rightHalfWindow] = currentIndex;
        // With currentIndex 0 the slots become -2, -1, 0, 1, 2: slots 1 and 0 step back from the
        // center, and slots 3 and 4 step forward.
        for (int i = 1; i <= leftHalfWindow; i++)
        {
            windowIndices[rightHalfWindow - i] = stepIndex(windowIndices[rightHalfWindow - (i - 1)], true);
        }
        for (int i = 1; i <= leftHalfWindow; i++)
        {
            windowIndices[rightHalfWindow + i] = stepIndex(windowIndices[rightHalfWindow + (i - 1)], false);
        }
        
        // Reuses the bitmap loaded in onCreate while it is still live, even in polling mode; only
        // a null or recycled one is reloaded here.
        if (currentBitmap == null || currentBitmap.isRecycled())
        {
        	if (fromPolling)
        		currentBitmap = loadBitmap(currentIndex);
        	else
        		currentBitmap = loadCurrentBitmap();
        }
        flipperView.setPageBitmap(currentIndex, currentBitmap);
        
        // Recycled right after setPageBitmap, so a later onComplete has to load it again.
        if (null != currentBitmap && !currentBitmap.isRecycled())
        {
        	currentBitmap.recycle();
        	currentBitmap = null;
        }

        if (fromPolling)
        {
            for (int i = 0; i < windowSize; i++)
            {
                // With currentIndex 0 and three pictures, only slots 3 and 4 (pages 1 and 2) are
                // queued. Negative slots, pages past the end and the center are skipped.
                if (windowIndices[i] >= 0 && windowIndices[i] <= pictureCount - 1 && windowIndices[i] != windowIndices[rightHalfWindow])
                {
                    Bitmap b = loadBitmap(windowIndices[i]);
                    flipperView.queuePageBitmap(windowIndices[i], b);
                }
            }
        }        

        handler.sendEmptyMessage(2);
    } /* onComplete */


    @Override
    public void onBackPressed()
    {
        if (flipperView != null)
        {
            flipperView.reset();
        }
        if (allowChoose && selectedList != null)
        {
            // Same rule as finishWithResult: result code 0 with the selection, only when the total
            // is at most six.
            if (selectedList.size() + pollingCount <= 6)
            {
                Intent data = new Intent();
                data.putExtra("selelctedList", selectedList);
                setResult(0, data);
            }
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.selectedNumberBtn:
                // Returns RESULT_OK with the selection. Over six in total, it shows a toast and
                // the screen stays open.
                if (selectedList.size() + pollingCount <= 6)
                {
                    Intent data = new Intent();
                    data.putExtra("selelctedList", selectedList);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                }
                Toast.makeText(this, R.string.less_than_six, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        } /* switch() */
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Without love data, the screen closes before any layout is set or extras are read.
        if (MakeupApp.loveData == null)
        {
            finishWithResult();
            return;
        }

        if (getIntent() != null)
        {
            filePath = getIntent().getStringExtra("filePath");
            sourceType = getIntent().getIntExtra("sourceType", 2);
            currentTemplate = getIntent().getIntExtra("currentTemplate", 0);
            allowChoose = getIntent().getBooleanExtra("mIsAllowChoose", false);
            pollingCount = getIntent().getIntExtra("mPollingCount", 0);
            
            // Polling mode requires the bitmapName extra and replaces bitmapNames and selectedList
            // with the caller's lists.
            if (getIntent().getBooleanExtra("mIsFromPolling", false))
            {
                fromPolling = true;
                bitmapNames = getIntent().getStringArrayListExtra("bitmapName");
                selectedList = getIntent().getIntegerArrayListExtra("selectedList");
                pictureCount = bitmapNames.size();
                hasMakeupedPic = getIntent().getBooleanExtra("mHasMakeupedPic", false);
                // Type 3 starts on the made-up slot: index 1 when the original photo is first,
                // else 0. Type 4 starts at 0, and other types start at the entry equal to
                // filePath.
                if(sourceType == 3)
                {
                    if(bitmapNames.get(0).equalsIgnoreCase(MakeupApp.photoPath))
                    {
                        currentIndex = 1;//如果第0张是原始图片，且这一张是空的需要使用原始图片；
                    }
                    else
                    {
                        currentIndex = 0;//如果第0张不是原始图片，且这一张是空的需要使用原始图片；
                    }
                }
                else if(sourceType == 4)
                {
                    currentIndex = 0;
                }
                else
                {
                    // The loop does not stop at a match, so the last matching entry wins; with no
                    // match, currentIndex stays 0.
                    for (int i = 0; i < bitmapNames.size(); i++)
                    {
                        if (bitmapNames.get(i).equalsIgnoreCase(filePath))
                        {
                            currentIndex = i;
                        }
                    }
                }
            }
        }
        setContentView(R.layout.reviewloveimage);
        // Loaded before the view is wired so onComplete can hand it over; it is null for the cases
        // loadCurrentBitmap does not cover.
        currentBitmap = loadCurrentBitmap();
        handler = new ReviewPicImageHandler(this);

        flipperView = (ScaleFlipperView) findViewById(R.id.reviewloveimage_scrolllayout);
        flipperView.setPageCount(pictureCount);
        flipperView.setCurrentIndex(currentIndex);
        // This activity is registered through all three listener setters before attachRenderer.
        flipperView.setFlipListener(this);
        flipperView.setSizeListener(this);
        flipperView.setFlipCallback(this);
        flipperView.attachRenderer();

        progressBar = (ProgressBar) findViewById(R.id.reviewrogress);
        progressBar.setVisibility(View.VISIBLE);

        compareButton = (ImageButton) findViewById(R.id.compareBtn);
        compareButton.setVisibility(View.GONE);
        
        // The title is a 1-based position over the count, e.g. "3 / 7" when currentIndex is 2.
        setTransparentTitle((currentIndex + 1) + " / " + pictureCount);
    } /* onCreate */


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (allowChoose)
        {
            // Only in choose mode; the icon starts as selected when the current id is already in
            // selectedList.
            if (selectedList.contains(Integer.parseInt(bitmapNames.get(currentIndex))))
            {
                MenuItem choice = menu.add((CharSequence) "choice").setIcon(R.drawable.polling_select);
                MenuItemCompat.setShowAsAction(choice, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            }
            else
            {
                MenuItem choice = menu.add((CharSequence) "choice").setIcon(R.drawable.polling_unchecked);
                MenuItemCompat.setShowAsAction(choice, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            }
            // The choice item is the first item added, so index 0 finds it; onPageChanged updates
            // its icon later.
            choiceMenuItem = menu.getItem(0);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    protected void onDestroy()
    {
        if (handler != null)
        {
            handler = null;
        }
        
        if (progressBar != null)
        {
            progressBar = null;
        }
        
        // onComplete normally recycles this bitmap; this covers a destroy that comes before
        // onComplete runs.
        if (currentBitmap != null && !currentBitmap.isRecycled())
        {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        
        if (bitmapNames != null)
        {
            bitmapNames.clear();
        }
        
        if (selectedList != null)
        {
            selectedList.clear();
        }
        
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (active)
        {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId())
        {
            case android.R.id.home:
                finishWithResult();
                break;
            default:
                break;
        }
        
        // Home falls through to this check but is excluded by id; the choice item is recognized by
        // its "choice" title.
        if (item.getItemId() != android.R.id.home && item.getTitle().equals("choice"))
        {
            if (selectedList.contains(Integer.parseInt(bitmapNames.get(currentIndex))))
            {
                item.setIcon(R.drawable.polling_unchecked);
                // The position is looked up first, because remove(int) on a List<Integer> removes
                // by index, not by value.
                int index = selectedList.indexOf(Integer.parseInt(bitmapNames.get(currentIndex)));
                selectedList.remove(index);
            }
            else
            {
                // Adding requires room: with pollingCount 2 and four ids already selected, 2 + 4
                // is not below 6, so the toast shows.
                if (selectedList.size() + pollingCount < 6)
                {
                    item.setIcon(R.drawable.polling_select);
                    selectedList.add(Integer.parseInt(bitmapNames.get(currentIndex)));
                }
                else
                    Toast.makeText(this, R.string.less_than_six, Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            // All touches go to the flipper. An IllegalArgumentException from it is reported
            // through MakeupApp.handleTouchError, and the event counts as consumed.
            return flipperView.onTouch(flipperView, ev);
        }
        catch(IllegalArgumentException e)
        {
            MakeupApp.handleTouchError();
            return true;
        }
    }
}
