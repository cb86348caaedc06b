/*
 * Application subclass that, on process start, creates the shared DataStore, the AppConfig
 * settings and display metrics, initialises the CloudManager singleton with itself, and then
 * publishes itself through the static getInstance. It also holds a visibility flag read through
 * isAppVisible and a lock-pending flag that callers set, clear and read.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.thumbcache.AppConfig;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

public class GalleryApp
  extends Application
{
  private BroadcastReceiver screenReceiver = new ConnectivityReceiver(this);
  private static GalleryApp instance;
  private boolean appVisible;
  private AppConfig settings;
  public final DataStore getStore() {
    return this.store;
  }
  
  private DataStore store = null;
  
  private boolean lockPending;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    if (this.store == null) {
      this.store = new DataStore();
    }
    this.settings = new AppConfig(this);
    MediaUtils.initDisplayMetrics(this);
    CloudManager.getInstance().init(this);
    // Assigned last, so getInstance returns null until onCreate has finished the setup above.
    instance = this;
  }
  
  public final boolean isAppVisible() {
    return this.appVisible;
  }
  
  public final boolean isLockPending() {
    return this.lockPending;
  }
  
  public final void markLockPending() {
    this.lockPending = true;
  }
  
  public final void clearLockPending() {
    this.lockPending = false;
  }
  
  public static GalleryApp getInstance() {
    return instance;
  }
  
  public final AppConfig getSettings() {
    return this.settings;
  }
}
