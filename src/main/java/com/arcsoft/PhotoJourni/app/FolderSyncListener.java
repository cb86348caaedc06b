/*
 * Applies sync results to one album that a FolderLoadThread is loading. From both the added and
 * the deleted lists it takes only rotation-2 items whose cachePath equals this listener's cloudId.
 * It adds those items without duplicates or removes them by url, and tells manager.listener after
 * each change. Added items also trigger a sort with FolderItemComparator and one final update, and
 * an error is passed on as onSyncEnd.
 */
package com.arcsoft.PhotoJourni.app;

import java.io.PrintStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.arcsoft.PhotoJourni.cloud.CloudListener;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;

final class FolderSyncListener
    implements CloudListener
{
	/**
	 * Used only to reach loader.manager.listener, which is re-read on each use because setListener
	 * can replace it.
	 */
	final FolderLoadThread loader;
    final String cloudId;
    final PhotoAlbum folder;

    FolderSyncListener(FolderLoadThread folderLoadThread, String s, PhotoAlbum photoAlbum)
    {
        loader = folderLoadThread;
        cloudId = s;
        folder = photoAlbum;
    }
    
    @Override
    public final void onError(int i, String s)
    {
	        String s1 = FolderManager.TAG;
	        String s2 = (new StringBuilder("onSyncEnd cloudId = ")).append(s).append(" result = ").append(i).toString();
	        // Any result code i ends the sync for the listener, and i itself is not passed on.
	        if(loader.manager.listener != null)
	        {
	            FolderListener folderListener = loader.manager.listener;
	            folderListener.onSyncEnd();
	        }

    }

    @Override
    public final void onRemove(String s)
    {
    }

    @Override
    public final void onStart(String s)
    {
        String s1 = FolderManager.TAG;
        String s2 = (new StringBuilder("onSyncStart cloudId = ")).append(s).toString();
    }

    @Override
    public final void onSync(String s, List<PhotoItem> added, List<PhotoItem> deleted)
    {	
     
            String s1 = FolderManager.TAG;
            String s2 = (new StringBuilder("onSyncUpdate cloudId = ")).append(s).append(" addedFiles = ").append(added.size()).append(" deletedFiles = ").append(deleted.size()).toString();
            boolean flag = false;
            if(added == null || added.isEmpty()){
            
            }else{
            
                Iterator iterator = added.iterator();
                while(iterator.hasNext())
                {
                    PhotoItem photoItem = (PhotoItem)iterator.next();
                    // The listener check is part of the filter, so with no listener set nothing is
                    // added to the album at all.
                    if(photoItem != null && photoItem.rotation == 2 && loader.manager.listener != null)
                    {
                    	CloudPhotoItem fileinfolder = (CloudPhotoItem)photoItem;
                    	// cachePath is compared with this album's cloudId. For example, an item
                    	// whose cachePath holds another folder's id is skipped.
                    	if(fileinfolder.cachePath.equals(cloudId))
                    	{
                    		FolderLoadThread.addFileInfo(folder.items, fileinfolder);
                    		if(loader.manager.listener != null)
                    		{
                    			FolderListener folderListener1 = loader.manager.listener;
                    			folderListener1.onFileUpdated(cloudId, folder);
                    		}
                    		flag = true;
                    	}
                    }
                }
            	
                if (flag) {
					try {
						// Sorts only when something was added. A comparator exception is printed
						// and not rethrown.
						Collections.sort(folder.items, new FolderItemComparator(
								loader));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            
                // Sent whenever added was non-empty, even when no item matched, so the listener
                // gets one last update for the batch.
                if (loader.manager.listener != null) {
					FolderListener folderListener2 = loader.manager.listener;
					folderListener2.onFileUpdated(cloudId, folder);
				}
            }
            
            if(deleted == null || deleted.isEmpty()){
            }else{
                
            	Iterator iterator1 = deleted.iterator();
            	while(iterator1.hasNext()){
            		
            		PhotoItem fileinfolder = (PhotoItem)iterator1.next();
					if (fileinfolder != null && fileinfolder.rotation == 2
							&& loader.manager.listener != null) {
						CloudPhotoItem fileinfolder1 = (CloudPhotoItem) fileinfolder;
						// Removal matches by url only, and the update is sent even if no entry in
						// the list had that url.
						if (fileinfolder1.cachePath.equals(cloudId)) {
							FolderLoadThread.removeFileInfo(folder.items, fileinfolder1);
							// Writes "delete object" followed directly by the display name, with
							// no separator, to standard output.
							PrintStream out = System.out;
							StringBuilder builder = new StringBuilder(
									"delete object");
							StringBuilder builder1 = builder
									.append(fileinfolder1.displayName);
							out.println(builder1.toString());
							if (loader.manager.listener != null) {
								loader.manager.listener.onFileUpdated(cloudId,
										folder);
							}
						}
					}
				}
            }
    }
}
