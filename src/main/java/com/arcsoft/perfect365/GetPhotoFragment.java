/*
 * Home screen fragment where the user picks a photo from the camera, the gallery, a sample grid or
 * a recent-photos grid, and which keeps the recent grid in step with the engine loader's list.
 * onCreateView wires views and listeners and loads the sample bitmaps, and onStart attaches the
 * sample adapter and calls reloadRecent. onResume clears shared load flags, registers
 * recentListener with the shop item manager and runs any pending gallery load; onStop unregisters
 * the listener. The activity's active flag keeps two photo actions from starting at once, and a
 * long click stores pendingDeletePosition for deleteRecentItem.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvinex.appbooster.jar.af_NotificationsBar;
import com.arcsoft.perfect365.shop.ShopItemListener;
import com.arcsoft.perfect365.shop.ShopItemManager;
import com.arcsoft.perfect365camera.Camera;
import com.arcsoft.perfect365camera.CameraFixPrefs;
import com.arcsoft.perfect365camera.CameraHolder;
import com.arcsoft.perfect365camera.CameraPrefs;
import com.arcsoft.perfect365makeupData.RecentData;
import com.arcsoft.perfect365makeupData.RecentDataList;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.adapter.ImagePreviewAdapter;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.util.ArrayList;

public final class GetPhotoFragment extends Fragment implements View.OnClickListener {
	LinearLayout cameraLayout;
	LinearLayout galleryLayout;
	GridView sampleGrid;
	ImagePreviewAdapter sampleAdapter;
	String sampleImageName;
	GridView recentGrid;
	ImagePreviewAdapter recentAdapter;
	/**
	 * Thumbnails backing the two grids; onDestroy recycles them, so they must not be drawn
	 * afterwards.
	 */
	private ArrayList<Bitmap> sampleBitmaps;
	private ArrayList<Bitmap> recentBitmaps;
	ScrollView recentScroll;
	/**
	 * Count of recent entries, refreshed from engineLoader by reloadRecent and deleteRecentItem
	 * and from the list by updateRecentList.
	 */
	int recentCount = 0;
	/**
	 * Static, so a gallery pick flagged in onActivityResult waits until the next onResume, which
	 * clears it and starts loading currentImagePath.
	 */
	public static boolean pendingLoad = false;
	/**
	 * Request codes matched in onActivityResult to tell gallery results from camera results.
	 */
	private final int requestGallery = 1;
	private final int requestCamera = 2;
	String currentImagePath = MakeupApp.photoName;
	private af_NotificationsBar appBoosterBar;
	protected boolean loading = false;
	/**
	 * Results with this request code rebuild the recent grid; at 1000 it differs from both local
	 * request codes.
	 */
	public static int refreshRequestCode = 1000;
	/**
	 * Position chosen by a long click and awaiting confirmation; -1 means none, and
	 * deleteRecentItem resets it to -1.
	 */
	int pendingDeletePosition = -1;
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new GetPhotoHandler(this);
	public ShopItemListener recentListener;
	AdapterView.OnItemClickListener sampleClickListener;
	
	/**
	 * Listeners are built once here, so recentListener keeps the same identity for the add and
	 * remove calls in onResume and onStop.
	 */
	public GetPhotoFragment() {
		recentListener = new RecentChangeListener(this);
		sampleClickListener = new SampleItemClickListener(this);
	}
	
	/**
	 * Rebuilds recentBitmaps with one private thumbnail per non-null item and gives them to
	 * recentAdapter, creating the adapter on first use. Null items are skipped, so three entries
	 * with one null give two thumbnails while recentCount stays 3.
	 */
	private void updateRecentList(RecentDataList dataList) {
		if (recentBitmaps == null) {
			recentBitmaps = new ArrayList<Bitmap>();
		}else {
			recentBitmaps.clear();
		}
		recentCount = dataList.size();
		String[] names = new String[recentCount];
		for (int i = 0; i < recentCount; i++) {
			RecentData item = dataList.getItem(i);
			if (item != null) {
				names[i] = item.getImgName();
				Bitmap bitmp = BitmapUtils.loadPrivateThumbnail(
						getActivity(), names[i]);
				recentBitmaps.add(bitmp);
			}
		}
		
		if (recentAdapter == null) {
			recentAdapter = new ImagePreviewAdapter(getActivity(), recentBitmaps);
			recentGrid.setAdapter(recentAdapter);
		}else {
			if (recentBitmaps != null) {
				recentAdapter.setBitmaps(recentBitmaps);
			}
		}
		
		// The first time there is a thumbnail and the delete help has not yet been shown, the
		// scroll returns to the top, MainActivity gets the first thumbnail as its help image, and
		// the help is marked shown.
		if (recentBitmaps != null && recentBitmaps.size() > 0) {
			boolean isShow = AppPreferences.isRecentImageDeleteHelpShown(getActivity());
			if (!isShow) {
				if (recentScroll != null) {
					recentScroll.scrollTo(0, 0);
				}
				((MainActivity)getActivity()).setHelpBitmap(recentBitmaps.get(0));
				AppPreferences.markRecentImageDeleteHelpShown(getActivity());
			}
		}
	}
	
	/**
	 * Reloads the engine loader, refreshes recentCount, brings the get-photo text into view,
	 * toggles the empty-recent view and rebuilds the grid. Views are found through getActivity(),
	 * so the fragment must be attached.
	 */
	final void reloadRecent() {
		MakeupApp.engineLoader.reload();
		recentCount = MakeupApp.engineLoader.count();
		
		LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.get_photo_text_layout);
		TextView textView = (TextView)getActivity().findViewById(R.id.get_photo_txt);
		if (textView != null) {
			ScrollView sv = (ScrollView)getActivity().findViewById(R.id.get_photo_scroll);
			if (sv != null) {
				// Asks the scroll view to bring the text block into view.
				sv.requestChildFocus(ll, textView);
			}
		}
		
		if (recentCount == 0) {
			getActivity().findViewById(R.id.empty_recent).setVisibility(View.VISIBLE);
		}else {
			getActivity().findViewById(R.id.empty_recent).setVisibility(View.GONE);
		}
		updateRecentList(MakeupApp.engineLoader.getList());
	}
	
	/**
	 * Removes the entry at pendingDeletePosition and refreshes the recent UI as reloadRecent does,
	 * but without reloading the loader. A missing or too-short list shows a failure toast instead.
	 * Example: with 3 entries, position 2 is removed and the count becomes 2, while position 3
	 * fails.
	 */
	public final void deleteRecentItem() {
		int pos = pendingDeletePosition;
		if (MakeupApp.engineLoader != null) {
			boolean isOK = false;
			RecentDataList rd = MakeupApp.engineLoader.getList();
			if (rd != null) {
				if (rd.size() > pos) {
					isOK = true;
					MakeupApp.engineLoader.remove(pos);
				}
			}
			if (isOK) {
				LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.get_photo_text_layout);
				TextView textView = (TextView)getActivity().findViewById(R.id.get_photo_txt);
				if (textView != null) {
					ScrollView sv = (ScrollView)getActivity().findViewById(R.id.get_photo_scroll);
					if (sv != null) {
						sv.requestChildFocus(ll, textView);
					}
				}
				recentCount = MakeupApp.engineLoader.count();
				if (recentCount == 0) {
					getActivity().findViewById(R.id.empty_recent).setVisibility(View.VISIBLE);
				}else {
					getActivity().findViewById(R.id.empty_recent).setVisibility(View.GONE);
				}
				updateRecentList(MakeupApp.engineLoader.getList());
			}else {
				((BaseActivity)(getActivity())).showToast(
						getString(R.string.delete_recently_failed));
			}
		}
		// Cleared on every path, so a later call without a new long click sees -1.
		pendingDeletePosition = -1;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == UserManager.apiCode1014 && requestCode == requestCamera) {
			Toast.makeText(getActivity(),
					R.string.cannot_connect_camera,
					Toast.LENGTH_SHORT).show();
		}else {
			if (requestCode == requestGallery && data != null) {
				Uri selectedImageUri = data.getData();
	            if (selectedImageUri != null) {
	            	currentImagePath = null;
	            	currentImagePath = FileUtils.getPathFromUri(getActivity(), selectedImageUri);
	            	if (currentImagePath != null) {
	            		// A null faceDeviceHelper counts as no style record, so the image goes to
	            		// ScanActivity; with a record, the load waits for onResume.
	            		boolean result = MakeupApp.faceDeviceHelper != null ? MakeupApp.faceDeviceHelper.hasStyleRecordByName(currentImagePath) : false;
	            		if (result) {
	            			// loaded in onResume once the fragment is visible again
							pendingLoad = true;
						}else {
							Intent intent = new Intent();
							intent.putExtra("imageName", currentImagePath);
							intent.setClass(getActivity(), ScanActivity.class);
							startActivity(intent);							
						}
	            	}
	            }
	        }
			if (refreshRequestCode == requestCode) {
				RecentDataList rd = MakeupApp.engineLoader.getList();
				updateRecentList(rd);
			}
		}
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
        case R.id.camera_layout:
    		if (!((BaseActivity)getActivity()).active) {
                ((BaseActivity)getActivity()).active = true;
                UserManager.logEvent(getString(R.string.home_get_photo),
        				getString(R.string.home_key_category), getString(R.string.home_Take_Photo));
                FileUtils.initCacheInBackground(getActivity());
    	    	Intent cameraIntent = new Intent();
				int c = CameraHolder.getInstance().getNumberOfCameras();
				// With more than one camera, the saved camera id and the preview and capture fix
				// values are applied. Otherwise camera 0 is used and the camera launch preference
				// is set.
				if (c > 1) {
		    	    MakeupApp.cameraId = CameraPrefs.getCameraId(getActivity());
				    MakeupApp.previewFix = CameraFixPrefs.getPreviewFix(getActivity());
				    MakeupApp.captureFix = CameraFixPrefs.getCaptureFix(getActivity());
				    cameraIntent.setClass(getActivity(), Camera.class);
			    	startActivityForResult(cameraIntent, requestCamera);
				}else {
					AppPreferences.setCameraLaunch(getActivity(), true);
					MakeupApp.cameraId = 0;
					cameraIntent.setClass(getActivity(), Camera.class);
					startActivityForResult(cameraIntent, requestCamera);
				}
    		}
            break;
        case R.id.gallery_layout:
        	try {
        		if (!((BaseActivity)getActivity()).active) {
                    ((BaseActivity)getActivity()).active = true;
                    UserManager.logEvent(getString(R.string.home_get_photo),
            				getString(R.string.home_key_category), getString(R.string.home_Photo_Albums));
        	    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        	        intent.setType("image/*");
        	        startActivityForResult(intent, requestGallery);
        		}
            } catch (Exception e) {
				// Starting the picker can throw, for example when no app handles
				// ACTION_GET_CONTENT; active is then cleared so the buttons respond again.
				e.toString();
				((BaseActivity)getActivity()).active = false;
				MakeupApp.checkState();
			}
            break;
        default:
            break;
    }
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.get_photo_layout, container, false);
		appBoosterBar = (af_NotificationsBar) view.findViewById(R.id.appboosterbar);
		appBoosterBar.setBackgroundResource(R.color.norvinex_backGroundColor);
		appBoosterBar.setTextColor(getResources().getColor(R.color.norvinex_backGroundColor));
		appBoosterBar.setBarColor(getResources().getColor(R.color.norvinex_backGroundColor));
		sampleGrid = (GridView)view.findViewById(R.id.sampleimag_grid);
		sampleGrid.setOnItemClickListener(sampleClickListener);
		sampleBitmaps = MakeupApp.shopLoader.loadSampleBitmaps(getActivity());
		cameraLayout = (LinearLayout)view.findViewById(R.id.camera_layout);
		galleryLayout = (LinearLayout)view.findViewById(R.id.gallery_layout);
		cameraLayout.setOnClickListener(this);
		galleryLayout.setOnClickListener(this);
		recentGrid = (GridView)view.findViewById(R.id.recentimg_grid);
		recentGrid.setOnItemClickListener(new RecentItemClickListener(this));
		recentGrid.setOnItemLongClickListener(new RecentItemLongClickListener(this));
		recentScroll = (ScrollView)view.findViewById(R.id.get_photo_scroll);
		return view;
	}
	
	@Override
	public final void onDestroy() {
		sampleImageName = null;
		if (sampleGrid != null) {
			sampleGrid = null;
		}
		if (recentGrid != null) {
			recentGrid = null;
		}
		if (sampleBitmaps != null) {
			for (int i = 0; i < sampleBitmaps.size(); i++) {
				Bitmap b = sampleBitmaps.get(i);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			sampleBitmaps = null;
		}
		if (recentBitmaps != null) {
			for (int i = 0; i < recentBitmaps.size(); i++) {
				Bitmap b = recentBitmaps.get(i);
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			recentBitmaps = null;
		}
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
    	MakeupApp.recentPhotoOpening = false;
    	MakeupApp.photoLoadFlag = false;
    	MakeupApp.editResumeFlag = false;
    	MakeupApp.shareResumeFlag = false;
		((BaseActivity)getActivity()).dismissProgress();
		// A gallery pick flagged in onActivityResult is loaded now, behind a progress dialog,
		// through the hosting LoadImgActivity.
		if (pendingLoad) {
			pendingLoad = false;
			((BaseActivity)getActivity()).showProgress(null);
			((LoadImgActivity)getActivity()).startImageLoad(
					getActivity(), ((LoadImgActivity)getActivity()).handler, currentImagePath, false, true, false);
		}
		// Paired with removeListener in onStop and in RecentItemClickListener.
		ShopItemManager.getInstance(getActivity()).addListener(recentListener);
		super.onResume();
	}
	
	@Override
	public final void onStart() {
		super.onStart();
	    ((BaseActivity)getActivity()).active = false;
	    if (sampleBitmaps != null && sampleAdapter == null) {
	    	sampleAdapter = new ImagePreviewAdapter(getActivity(), sampleBitmaps);
	    	sampleGrid.setAdapter(sampleAdapter);
	    }
	    reloadRecent();
	}
	
	@Override
	public final void onStop() {
		ShopItemManager.getInstance(getActivity()).removeListener(recentListener);
		super.onStop();
	}
}
