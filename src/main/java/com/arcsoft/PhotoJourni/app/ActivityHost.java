/*
 * Declares what a hosting activity exposes to the rest of the app: settings, a key-value
 * navigator, the GL renderer, Android context, resources and application, the title bar, action
 * bar and menu drawer, the cloud manager, two data stores, the media and album caches, and a lock
 * switch. Implementers supply every accessor; the interface itself holds no state and needs no
 * call order.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.ImageCache;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.ui.MenuDrawerLayout;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;

import net.simonvt.menudrawer.MenuDrawer;

public abstract interface ActivityHost
{
  public abstract AppSettings getSettings();
  
  public abstract KeyValueStore getNavigator();
  
  public abstract GlRenderer getGlRenderer();
  
  public abstract Context getContext();
  
  public abstract Resources getResources();
  
  public abstract Application getApplication();
  
  public abstract TitleBarLayout getTitleBar();
  
  public abstract NewActionBar getNewActionBar();
  
  public abstract MenuDrawerLayout getMenuLayout();
  
  public abstract MenuDrawer getMenuDrawer();
  
  public abstract CloudManager getCloudManager();
  
  /**
   * getTracker and getAnalytics share the DataStore return type; nothing here says whether they
   * return the same instance.
   */
  public abstract DataStore getTracker();
  
  public abstract DataStore getAnalytics();
  
  public abstract CacheService getMediaStore();
  
  public abstract ImageCache getAlbumStore();
  
  /**
   * isLockEnabled reports the state that lock and unlock change.
   */
  public abstract boolean isLockEnabled();
  
  public abstract void lock();
  
  public abstract void unlock();
}
