package com.arcsoft.PhotoJourni.cloud;

import android.app.Activity;
import android.content.Context;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.AppSettings;
import com.arcsoft.PhotoJourni.app.KeyValueStore;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.ImageCache;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.ui.MenuDrawerLayout;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;

import net.simonvt.menudrawer.MenuDrawer;

/** Test helper: the activity that hands the cloud classes their context, without the browser's views. */
public class TestHost extends Activity implements ActivityHost {
	public AppSettings getSettings() { return null; }
	public KeyValueStore getNavigator() { return null; }
	public GlRenderer getGlRenderer() { return null; }
	public Context getContext() { return this; }
	public TitleBarLayout getTitleBar() { return null; }
	public NewActionBar getNewActionBar() { return null; }
	public MenuDrawerLayout getMenuLayout() { return null; }
	public MenuDrawer getMenuDrawer() { return null; }
	public CloudManager getCloudManager() { return CloudManager.getInstance(); }
	public DataStore getTracker() { return null; }
	public DataStore getAnalytics() { return null; }
	public CacheService getMediaStore() { return null; }
	public ImageCache getAlbumStore() { return null; }
	public boolean isLockEnabled() { return false; }
	public void lock() { }
	public void unlock() { }
}
