/*
 * Background thread that fills one PhotoAlbum's items for a cloud folder id from the local cache
 * database, and starts a cloud sync for the same account. run() picks the query from manager.type:
 * codes 308 to 311 read children filtered by media type through loadByType, and 312 reads all
 * entries through loadAllItems. Each path splits manager.name into a user id and an account type,
 * queries ItemsInFolderTable, and starts a sync with a listener given the same album. It then
 * turns cursor rows into CloudPhotoItem entries and reports each added one to manager.listener.
 * cancel() clears the volatile running flag, which the row loop checks.
 */
package com.arcsoft.PhotoJourni.app;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudFolderDao;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class FolderLoadThread extends Thread
{
	final FolderManager manager;
	/**
	 * Volatile so that a cancel() call from another thread is seen by run() and by the row loop
	 * without locking.
	 */
	private volatile boolean running;
    private PhotoAlbum folder;
    private String folderId;
    String sortOrder = "0";

    public FolderLoadThread( FolderManager folderManager, PhotoAlbum photoAlbum, String s)
    {
        super();
        manager = folderManager;
        folderId = s;
        folder = photoAlbum;
        running = true;
    }
	
	private void loadByType(int mmediatype, PhotoAlbum folder1, String cloudId) {
		
		if (!TextUtils.isEmpty(manager.name)) {
			String keyPair[] = CloudUtils.splitKeyPair(manager.name);
			if (keyPair!= null) {
				String userId = keyPair[0];
				String accountType = keyPair[1];
				if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountType)) {
					// The query is made before the sync below is started, and its rows are only
					// read after the startFolderSyncAlt call.
					Cursor cursor = ItemsInFolderTable.getInstance().queryChildrenByType(CacheDatabase.getInstance(), userId, accountType, cloudId, mmediatype);
					String sMediaType = "*/*";
					switch (mmediatype) {
					case 9:
						sMediaType = "files";
						break;
					case 2:
						sMediaType = "image/*";
						break;
					case 4:
						sMediaType = "video/*";
						break;
					}
					String accountKeyPair = manager.name;
					if (!TextUtils.isEmpty(accountKeyPair)) {
						keyPair = CloudUtils.splitKeyPair(accountKeyPair);
						if (keyPair!= null) {
							userId = keyPair[0];
							accountType = keyPair[1];
							if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountType)) {
								String sTag = FolderManager.TAG;
								// CloudSyncListener receives the same cloudId and the same album
								// that this method goes on to fill.
								manager.cloudService.startFolderSyncAlt(accountKeyPair, sMediaType, false, new CloudSyncListener(this, cloudId, folder1));
							}
						}
					}
					
					try {
						// Columns are read as 0 url, 1 local path, 2 rotation and 3 cache path. A
						// null or empty cursor still sends one onFileUpdated, so the listener sees
						// the album even when nothing was added.
						if (cursor != null && cursor.moveToFirst()) {
							// The loop ends when rows run out or when cancel() clears running.
							// Because running is tested after moveToNext, the row in progress is
							// always finished first.
							do {
								PhotoItem fileInFolder = new CloudPhotoItem(manager.activity);
								fileInFolder.url = cursor.getString(0);
								fileInFolder.localPath = cursor.getString(1);
								fileInFolder.rotation = cursor.getInt(2);
								// Rotation-1 rows are kept only when isLocal() holds. Rotation-2
								// rows are replaced by the CloudFolderDao lookup, and the row's
								// rotation and cache path are copied onto the result; a null
								// lookup drops the row. Any other rotation drops the row.
								if (1 == fileInFolder.rotation) {
									if (fileInFolder.isLocal()) {
										fileInFolder.cachePath = cursor.getString(3);
									} else {
										fileInFolder = null;
									}
								} else if (2 == fileInFolder.rotation) {
									fileInFolder = CloudFolderDao.getInstance().queryFolder(CacheDatabase.getInstance(), fileInFolder.url, fileInFolder.localPath, manager.activity);
									if (fileInFolder != null) {
										fileInFolder.rotation = cursor.getInt(2);
										fileInFolder.cachePath = cursor.getString(3);
									} else {
										fileInFolder = null;
									}
								} else {
									fileInFolder = null;
								}
								// Each kept row is appended and reported at once, so the listener
								// is called once per added item rather than once per load.
								if (fileInFolder != null && folder1 != null && folder1.items != null) {
									folder1.items.add((CloudPhotoItem) fileInFolder);
									if (manager.listener != null) {
										manager.listener.onFileUpdated(cloudId, folder1);
									}
								}
							} while (cursor.moveToNext() && running);
						} else if (manager.listener != null) {
							manager.listener.onFileUpdated(cloudId, folder1);
						}
					} catch (Exception e) {
						// An exception skips the remaining rows; items already added stay in the
						// album.
						e.printStackTrace();
					}
					finally {
						// Runs on every path, including cancellation and exceptions.
						MediaUtils.closeQuietly(cursor);
					}
				}
			}
		}
	}
    
    /**
     * Same flow as loadByType, but it uses queryFoldersIn with no media filter, and startSync with
     * a FolderSyncListener that adds and removes rotation-2 entries of this album.
     */
    private void loadAllItems(PhotoAlbum folder1, String cloudId) {
        String keyPair[] = null;
        if (!TextUtils.isEmpty(manager.name)) {
            keyPair = CloudUtils.splitKeyPair(manager.name);
            if (keyPair != null) {
            	String userId = keyPair[0],
            		   accountType = keyPair[1];
            	if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountType)) {
            		Cursor cursor = ItemsInFolderTable.getInstance().queryFoldersIn(CacheDatabase.getInstance(), userId, accountType, cloudId);
            		String accountKeyPair = manager.name;
                    if (!TextUtils.isEmpty(accountKeyPair)) {
                        keyPair = CloudUtils.splitKeyPair(accountKeyPair);
                        if (keyPair != null) {
                        	userId = keyPair[0];
                        	accountType = keyPair[1];
                            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accountType)) {
                            	// The listener gets this thread so it can reach manager.listener,
                            	// and it gets the album it edits.
                            	manager.cloudService.startSync(accountKeyPair, new FolderSyncListener(this, cloudId, folder1));
                            }
                        }
                    }
                    
                    try {
                    	// Rows map to items exactly as in loadByType, and the loop also stops once
                    	// running is cleared.
                    	if (cursor != null && cursor.moveToFirst()) {
                    		do {
                    			PhotoItem fileInFolder = new CloudPhotoItem(manager.activity);
                    			fileInFolder.url = cursor.getString(0);
                    			fileInFolder.localPath = cursor.getString(1);
                    			fileInFolder.rotation = cursor.getInt(2);
                    			if (1 == fileInFolder.rotation) {
                    				if (fileInFolder.isLocal()) {
                    					fileInFolder.cachePath = cursor.getString(3);
                    				} else {
                    					fileInFolder = null;
                    				}
                    			} else if (2 == fileInFolder.rotation) {
									fileInFolder = CloudFolderDao.getInstance().queryFolder(CacheDatabase.getInstance(), fileInFolder.url, fileInFolder.localPath, manager.activity);
									if (fileInFolder != null) {
										fileInFolder.rotation = cursor.getInt(2);
										fileInFolder.cachePath = cursor.getString(3);
									} else {
										fileInFolder = null;
									}
								} else {
									fileInFolder = null;
								}
                    			if (fileInFolder != null && folder1 != null && folder1.items != null) {
                    				folder1.items.add((CloudPhotoItem) fileInFolder);
                    				if (manager.listener != null) {
                    					manager.listener.onFileUpdated(cloudId, folder1);
                    				}
                    			}
                    		} while (cursor.moveToNext() && running);
                    	} else if (manager.listener != null) {
                    		// A null or empty cursor sends one update with the unchanged album.
                    		manager.listener.onFileUpdated(cloudId, folder1);
                    	}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    finally {
                    	MediaUtils.closeQuietly(cursor);
                    }
            	}
            }
        }
    }

    // Adds the item unless an entry with the same url and local path is already in the list.
    static void addFileInfo(ArrayList list, CloudPhotoItem item) {
        boolean found = false;
        // A null list or item changes nothing. Every entry is cast to PhotoItem for the url and
        // localPath comparison, and the scan is linear in the list size.
        if (list != null && item != null) {
            for (int i = 0; i < list.size(); i++) {
                if (((PhotoItem) list.get(i)).url.equals(item.url)
                        && ((PhotoItem) list.get(i)).localPath.equals(item.localPath)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.add(item);
            }
        }
    }

    // Removes the first entry with the same url as the item.
    static void removeFileInfo(ArrayList list, CloudPhotoItem item) {
        boolean found = false;
        if (list != null && item != null) {
            // i is declared outside the loop so the matching index survives the break. Only that
            // first match is removed, even if later entries share the url.
            int i = 0;
            for (; i < list.size(); i++) {
                if (((PhotoItem) list.get(i)).url.equals(item.url)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                list.remove(i);
            }
        }
    }

    /**
     * Only sets the flag. A caller that needs the thread finished must join it afterwards, as
     * FolderManager does.
     */
    public final void cancel() {
        running = false;
    }

    @Override
    public final void run()
    {
        String s;
        // A thread cancelled before it starts returns here without sending onLoadStart or
        // onLoadEnd.
        if(!running)
            return;
        if(manager.listener != null)
        {
            FolderListener folderListener = manager.listener;
            String s1 = folderId;
            folderListener.onLoadStart();
        }
        s = (new StringBuilder("-- mReloadTaskFolderItem.mFileList ")).append(folder.items.size()).toString();
        switch(manager.type)
        {
        case 308:
        	loadByType(15, folder, folderId);
        	break;
        case 309:
        	loadByType(2, folder, folderId);
        	break;
        case 310:
        	loadByType(4, folder, folderId);
        	break;
        case 311:
        	loadByType(9, folder, folderId);
        	break;
        case 312:
			loadAllItems(folder, folderId);
        	break;
        default:
        	break;
        }
        s = (new StringBuilder("-- mReloadTaskFolderItem.mFileList ")).append(folder.items.size()).toString();
        // Sent even after a cancel in the middle of the loop, with whatever items were added up to
        // that point.
        if(manager.listener != null)
        {
            FolderListener folderListener1 = manager.listener;
            String s2 = folderId;
            folderListener1.onLoadEnd();
        }
        // The thread was built without a Runnable, so Thread.run() here does nothing.
        super.run();
    }
}
