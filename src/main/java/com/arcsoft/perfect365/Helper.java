/*
 * Shows a four-page help tutorial in a GLFlipperView with an "n / 4" page counter. Horizontal
 * flings change currentPage by one within 0 to 3 and move the flipper by the same step, but only
 * once flingEnabled is true. Touch events reach the fling handler through a GestureDetector.
 * onDestroy sets destroyed, releases the flipper's textures and drops the view references.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.WindowHelper;
import com.arcsoft.widget.ActionCallback;
import com.arcsoft.widget.FrameReadyCallback;
import com.arcsoft.widget.GLFlipperView;

public class Helper extends BaseActivity implements GestureDetector.OnGestureListener {
    GLFlipperView flipperView;
    public HelperWeakHandler helperPageAdapter;
    int currentPage = 0;
    /**
     * Matches the four helperImages entries and the fixed "/ 4" in the counter text.
     */
    int pageCount = 4;
    private GestureDetector gestureDetector = null;
	
	int[] helperImages = { R.drawable.helper_00, R.drawable.helper_01,
			R.drawable.helper_02, R.drawable.helper_03 };
	/**
	 * One flag per help image.
	 */
	boolean[] pageVisited = new boolean[helperImages.length];
	boolean flingEnabled = false;
	private TextView helpText=null;
	boolean destroyed = false;
	int pendingPage=0;

	/**
	 * Hides the action bar and applies the window flags.
	 */
    @Override
    protected final void setupActionBar() {
        if (null != actionBar) {
            actionBar.hide();
        }
        WindowHelper.applyWindowFlags(this, getWindow());
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Both listeners are created during field initialisation and hold this activity.
	 */
	private ActionCallback flipperListener = new PageChangeListener(this);
	
	FrameReadyCallback flipperTouchListener =new BitmapLoadListener(this);

    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.helper);
		gestureDetector = new GestureDetector(this);
		flipperView = (GLFlipperView) findViewById(R.id.helper_scrolllayout);
		helpText = (TextView)findViewById(R.id.helpText);
		// The counter shows one-based numbers, so page 0 reads "1 / 4".
		helpText.setText((currentPage+1)+" / 4");

		flipperView.setSurfaceListener(flipperListener);
		// The flipper starts at currentPage and is told the total page count.
		flipperView.configure(currentPage, pageCount);
		
		helperPageAdapter =new HelperWeakHandler(this);
		progressDialog = createProgressDialog(false);
	}
	@Override
	protected void onDestroy() {
		// destroyed is set before anything is released; onResume clears it again.
		destroyed =true;
		if(helperImages!=null)
		{
			helperImages = null;
		}
		if(flipperView!=null)
		{
			// Textures are released before the view reference is dropped.
			flipperView.releaseTextures();
			flipperView = null;
		}
		if(gestureDetector!=null)
		{
			gestureDetector = null;
		}
		if(progressDialog!=null)
		{
			dismissProgress();
			progressDialog = null;
		}
		if(helperPageAdapter!=null)
		{
			helperPageAdapter = null;
		}
		if(helpText!=null)
		{
			helpText = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
    protected void onResume() {
        destroyed = false;
        super.onResume();
    }

    @Override
    public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (!flingEnabled) {
			return false;
		}
			// A leftward drag of more than 30px with any nonzero horizontal speed moves forward,
			// for example from x 400 to x 350. On the last page the fling is consumed without
			// moving.
			if (e1.getX() - e2.getX() > 30 && Math.abs(velocityX) > 0) {
				if (currentPage == pageCount - 1)
				{
					return true;
				}
				currentPage++;
				helpText.setText((currentPage+1)+" / 4");
				if(flipperView!=null)
				{
					flipperView.moveBy(1.0F);
				}
			} else if (e2.getX() - e1.getX() > 30 && Math.abs(velocityX) > 0) {
				if (currentPage == 0)
					return true;
				currentPage--;
				helpText.setText((currentPage+1)+" / 4");
				if(flipperView!=null)
				{
					flipperView.moveBy(-1.0F);
				}
			}
			
			// A fling that did change the page still returns false.
			return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX,float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean rtn = false;
	    try {
	        // An IllegalArgumentException from the detector is caught, and the event is then
	        // reported as consumed.
	        rtn = gestureDetector.onTouchEvent(event);
	    } catch (IllegalArgumentException e) {
	        MakeupApp.checkFlagN();
	        rtn = true;
	    }
		return rtn;
	}
}
