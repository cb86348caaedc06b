/*
 * Keeps one PhotoAlbum and one FolderLoadThread per folder id, so a folder already loaded is
 * answered from memory and a forced reload replaces both. loadFolder creates an empty album,
 * registers it together with its thread, and starts the thread, which fills the album and reports
 * through listener. cancelAll stops and joins every thread and forgets all albums.
 */
package com.arcsoft.PhotoJourni.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

public class FolderManager extends MediaDataLoader
{
	static final String TAG = FolderManager.class.getSimpleName();
	/**
	 * Read directly by FolderLoadThread and FolderSyncListener, and each of them null-checks it
	 * before use.
	 */
	protected FolderListener listener;
	private HashMap<String, PhotoAlbum> folders;
	private HashMap<String, FolderLoadThread> loaders;	//guid, threadloader
	
	public FolderManager (ActivityHost activityHost, int dataType,String cloudId){
		super(activityHost, dataType, cloudId);
		folders = new HashMap<String, PhotoAlbum>();
		loaders = new HashMap<String, FolderLoadThread>();
	}
	
	private PhotoAlbum getFolder(String cloudId) {
		PhotoAlbum folder = null;
		if (cloudId != null) {
			synchronized (folders) {
				folder = folders.get(cloudId);
			}
		}
		return folder;
	}
	
	public final void cancelAll() {
		folders.clear();
		
		try {
			Set<Map.Entry<String,FolderLoadThread>> aboutThreads = loaders.entrySet();
			for (Map.Entry<String, FolderLoadThread> entry : aboutThreads) {
				FolderLoadThread item = entry.getValue();
				item.cancel();
				// join waits until the loader leaves run. An interrupt ends this loop early, and
				// the remaining loaders are not joined before the map is cleared.
				item.join();
			}
		} catch (InterruptedException e){
			e.printStackTrace();
		}
		
		loaders.clear();
	}
	
	public final void setListener(FolderListener folderListener)
	{
		listener = folderListener;
	}
	
	public final void loadFolder(String guid, boolean forceUpdate) {
		PhotoAlbum folder = getFolder(guid);
		FolderLoadThread loader;
		if (folder != null && !forceUpdate) {
			// A cached album is reported straight away through listener, so setListener must have
			// been called before this.
			listener.onFileUpdated(guid, folder);
		} else {
			if (folder != null && forceUpdate) {
				folders.remove(guid);
				try {
					loader = loaders.get(guid);
					if (loader != null) {
						loader.cancel();
						loader.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loaders.remove(guid);
				folder = null;
			}
			
			if (folder == null) {
				folder = new PhotoAlbum();
				folder.title = guid;
				folder.items = new ArrayList<>();
				folder.subAlbums = new ArrayList<>();
				
				folders.put(guid, folder);
				loader = new FolderLoadThread(this, folder, guid);
				
				loaders.put(guid, loader);
				
				try {
					loader.start();
				}
				catch (IllegalThreadStateException illegalThreadStateException) {
					illegalThreadStateException.printStackTrace();
        }
			}
		}
	}
}
