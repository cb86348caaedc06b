/*
 * Downloads a set of image URLs one at a time, then reports once to queued listeners whether all
 * of them arrived or one failed. URLs are added while idle. download() moves one pending entry
 * into the downloading map and starts an AFNetwork.DownloadImageAsyncTask, which reports back
 * through the AFAdSDKPrivateImageDownloadEvents callbacks. Each success starts the next download
 * until nothing is pending or in flight. Four maps keyed by URL track entries as pending,
 * downloading, successful or failed. Every method that touches them locks on this, and listeners
 * are called while that lock is held; finish() recycles all bitmaps and empties the maps.
 */
package com.norvinex.adUnitJAR.adUnit;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateImageDownloadEvents;
import com.norvinex.adUnitJAR.utils.AFNetwork;
import com.norvinex.appbooster.jar.af_Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class AFImageRequest implements AFAdSDKPrivateImageDownloadEvents {
    
    private static final String CLASS_TAG = "AFImageRequest";
    
    private Context m_context;
    /**
     * Used only in the finish() log line and the accessors.
     */
    private long m_appId;

    /**
     * Listeners waiting for the outcome; the notify loops remove each one as they call it, so a
     * listener hears at most one outcome.
     */
    private Queue<AFImageRequestEvents> m_listeners = new LinkedList<AFImageRequestEvents>();

    
	// Assets
	private HashMap<String, AFImageRequestEntry>      m_entries;
	/**
	 * URLs whose download task has been started but has not reported back; callbacks for URLs not
	 * in this map change nothing.
	 */
	private HashMap<String, AFImageRequestEntry>      m_downloadingEntries;
	/**
	 * Finished downloads with their bitmaps, read by getImageBitmapForUrl.
	 */
	private HashMap<String, AFImageRequestEntry>      m_successfulEntries;
	/**
	 * Entries whose download failed or threw; their bitmap is set to null.
	 */
	private HashMap<String, AFImageRequestEntry>      m_failedEntries;
    
	// Current state
	public AFImageRequestState 	m_state;
	
	// Constructor
    public AFImageRequest(Context context, long adAppId) {
        m_entries = new HashMap<String, AFImageRequestEntry>();
        m_downloadingEntries = new HashMap<String, AFImageRequestEntry>();
        m_successfulEntries = new HashMap<String, AFImageRequestEntry>();
        m_failedEntries = new HashMap<String, AFImageRequestEntry>();
        setContext( context );
        m_appId = adAppId;
        // Idle is the only state in which addImageForDownload accepts URLs.
        m_state = AFImageRequestState.AFImageRequestIdle;
    }
    
    // Miscellaneous
    private void flushEntry(AFImageRequestEntry entry) {
        // Recycling frees the bitmap's pixel memory, so a Bitmap handed out earlier by
        // getImageBitmapForUrl must not be drawn after finish().
        if (entry.m_bitmap != null) {
            entry.m_bitmap.recycle();
            entry.m_bitmap = null;
        }
    }
    
    // Add image for download
	public void addImageForDownload(String url) {
        synchronized (this) {
            // URLs are accepted only while idle; a URL already pending keeps its entry, so adding
            // it twice leaves a single entry.
            if (m_state == AFImageRequestState.AFImageRequestIdle) {
                AFImageRequestEntry entry = null;
            
                try {
                    entry = m_entries.get(url);
                } catch (Exception e) {
                    entry = null;
                }
                
                if (entry == null) {
                    if (entry == null) {
                        entry = new AFImageRequestEntry();
                    }
                    
                    // Reset bitmap
                    entry.m_bitmap = null;
                
                    // Add entry
                    m_entries.put(url, entry);
                }
            }
        }
	}
		
	// Successful download
	@Override
	public void onDownloadSuccess(String url, Bitmap bitmap) {
        
		AFImageRequestEntry entry = null;
        
        // Run in synchronized block
        synchronized (this) {
            try {
                // Only URLs that download() moved into the downloading map count; a callback for
                // any other URL leaves all state unchanged.
                entry = m_downloadingEntries.get(url);
            
                // Test if received item is found
                if (entry != null) {
                    
                    // Remove downloading entry
                    m_downloadingEntries.remove(url);
                    
                    // Add successful entry
                    m_successfulEntries.put(url, entry);
                    
                    // Store bitmap
                    entry.m_bitmap = bitmap;
                    
                    // Check if the whole service is finished
                    if (m_state != AFImageRequestState.AFImageRequestSuccess && m_state != AFImageRequestState.AFImageRequestFailure
                        && m_state != AFImageRequestState.AFImageRequestFinished) {
                        
                        // If all the entries are downloaded, notify success
                        if (m_entries.isEmpty() && m_downloadingEntries.isEmpty()) {
                            
                            // Change state
                            m_state = AFImageRequestState.AFImageRequestSuccess;
                            
                            // Success needs both the pending and downloading maps empty. For
                            // example, with A, B and C added, A's success finds B and C pending
                            // and calls download() for the next one, and only C's success reaches
                            // this branch. With no listeners the state still becomes Success.
                            if (m_listeners != null && !m_listeners.isEmpty()) {
                            
                                af_Log.d(CLASS_TAG, "notify success, downloaded assets: " + m_successfulEntries.size());
                             
                                AFImageRequestEvents currentEvents = null;
                                do {
                                    try {
                                        // remove() on an empty queue throws
                                        // NoSuchElementException, which ends the loop; each
                                        // listener is taken off the queue before it is called.
                                        currentEvents = m_listeners.remove();
                                    } catch (NoSuchElementException e) {
                                        currentEvents = null;
                                    }
                                    
                                    if (currentEvents != null) {
                                        // Runs inside the synchronized block, so other threads
                                        // calling into this request wait until every listener has
                                        // returned.
                                        currentEvents.onImageRequestSuccess(this);
                                    }
                                    
                                } while (currentEvents != null);
                            }
                        } else {
                            
                            // Starts again downloading
                            download();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
	}
		
	// Failure download
	@Override
	public void onDownloadFailure(String url) {
		AFImageRequestEntry entry = null;

        // Run in synchronized block
        synchronized (this) {
        
            af_Log.d(CLASS_TAG, "error downloading image from " + url);
            
            try {
                entry = m_downloadingEntries.get(url);
            
                // Test if received item is found
                if (entry != null) {
                
                    // Remove downloading entry
                    m_downloadingEntries.remove(url);
                    
                    // Add failed entry
                    m_failedEntries.put(url, entry);
                    
                    // Flush bitmap
                    entry.m_bitmap = null;
                    
                    // Notify failure unless the request is already completed
                    if (m_state != AFImageRequestState.AFImageRequestSuccess && m_state != AFImageRequestState.AFImageRequestFailure
                        && m_state != AFImageRequestState.AFImageRequestFinished) {
                        // The first failure ends the whole request: listeners are told at once.
                        // Because download() runs only in Idle or Downloading, no further pending
                        // URLs are fetched after this.
                        m_state = AFImageRequestState.AFImageRequestFailure;
                        
                        if (m_listeners != null && !m_listeners.isEmpty()) {
                        
                            AFImageRequestEvents currentEvents = null;
                            do {
                                try {
                                    currentEvents = m_listeners.remove();
                                } catch (NoSuchElementException e) {
                                    currentEvents = null;
                                }
                                
                                if (currentEvents != null) {
                                    currentEvents.onImageRequestFailure(this);
                                }
                                
                            } while (currentEvents != null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
	}
		
	@Override
	public void onDownloadException(String url, Exception e) {
        // An exception during download is handled the same way as a failure.
        onDownloadFailure(url);
	}
    
	@Override
	public void onDownloadCancelled(String url) {
	}
	
	// Starts downloading entries
	public void download() {

        // Moves one entry per call; the following downloads are chained from onDownloadSuccess.
        synchronized (this) {
            // Check status
            if ((m_state == AFImageRequestState.AFImageRequestIdle || m_state == AFImageRequestState.AFImageRequestDownloading) && !m_entries.isEmpty()) {

                // Retrieve first pending entry
                String url = null;
                AFImageRequestEntry entry = null;

                try {
                    // Takes the first entry in HashMap iteration order, so URLs are fetched in no
                    // defined order. Key and value each come from a fresh iterator over the same
                    // unchanged map, so they belong to the same entry.
                    url = m_entries.entrySet().iterator().next().getKey();
                } catch (Exception e) {
                    url = null;
                }
                try {
                    entry = m_entries.entrySet().iterator().next().getValue();
                } catch (Exception e) {
                    entry = null;
                }

                // The containsKey check keeps the same URL from having two tasks in flight.
                if (url != null && entry != null && !m_downloadingEntries.containsKey(url)) {

                    // Reset bitmap
                    entry.m_bitmap = null;

                    // First, remove entry link, and change it to a downloading entry
                    m_entries.remove(url);
                    
                    // Then, add in downloading entries
                    m_downloadingEntries.put(url, entry);
                    
                    // Starts downloading
                    AFNetwork.DownloadImageAsyncTask downloadTask = new AFNetwork.DownloadImageAsyncTask(this, url);
                    // The task is given this request as its callback target together with the URL
                    // it reports on.
                    downloadTask.execute(url);
                }
            }
        }
	}
	
	/**
	 * A listener added after the state has changed to Success or Failure stays queued and is not
	 * called, since the queue is drained only at that change.
	 */
	public void addListener(AFImageRequestEvents listener) {
        synchronized(this) {
            try {
                m_listeners.add(listener);
            } catch (Exception e) {
            }
        }
    }
    
	/**
	 * Setting Finished first makes later addImageForDownload and download() calls do nothing.
	 * Emptying the maps means late callbacks find no downloading entry. isCompleted returns false
	 * from then on.
	 */
	public void finish() {
        af_Log.d(CLASS_TAG, "flush images for ad " + m_appId);
        synchronized (this) {
            // Mark state as finished
            m_state = AFImageRequestState.AFImageRequestFinished;
            
            // Flush failed entries
            while (!m_failedEntries.isEmpty()) {
                String currentUrl = null;
                AFImageRequestEntry currentEntry = null;
                
                try {
                    // Each loop reads the first key and value, recycles the bitmap and removes the
                    // key until the map is empty; the same pattern repeats for all four maps.
                    currentUrl = m_failedEntries.entrySet().iterator().next().getKey();
                } catch (Exception e) {
                    currentUrl = null;
                }
                try {
                    currentEntry = m_failedEntries.entrySet().iterator().next().getValue();
                } catch (Exception e) {
                    currentEntry = null;
                }
                    
                if (currentEntry != null) {
                    flushEntry(currentEntry);
                }
                if (currentUrl != null) {
                    m_failedEntries.remove(currentUrl);
                }
            }
            
            // Flush success entries
            while (!m_successfulEntries.isEmpty()) {
                String currentUrl = null;
                AFImageRequestEntry currentEntry = null;
                
                try {
                    currentUrl = m_successfulEntries.entrySet().iterator().next().getKey();
                } catch (Exception e) {
                    currentUrl = null;
                }
                try {
                    currentEntry = m_successfulEntries.entrySet().iterator().next().getValue();
                } catch (Exception e) {
                    currentEntry = null;
                }
                    
                if (currentEntry != null) {
                    flushEntry(currentEntry);
                }
                if (currentUrl != null) {
                    m_successfulEntries.remove(currentUrl);
                }
            }
            
            // Flush downloading queue
            while (!m_downloadingEntries.isEmpty()) {
                String currentUrl = null;
                AFImageRequestEntry currentEntry = null;
                
                try {
                    currentUrl = m_downloadingEntries.entrySet().iterator().next().getKey();
                } catch (Exception e) {
                    currentUrl = null;
                }
                try {
                    currentEntry = m_downloadingEntries.entrySet().iterator().next().getValue();
                } catch (Exception e) {
                    currentEntry = null;
                }
                    
                if (currentEntry != null) {
                    flushEntry(currentEntry);
                }
                if (currentUrl != null) {
                    m_downloadingEntries.remove(currentUrl);
                }
            }
            
            // Flush pending entries
            while (!m_entries.isEmpty()) {
                String currentUrl = null;
                AFImageRequestEntry currentEntry = null;
                
                try {
                    currentUrl = m_entries.entrySet().iterator().next().getKey();
                } catch (Exception e) {
                    currentUrl = null;
                }
                try {
                    currentEntry = m_entries.entrySet().iterator().next().getValue();
                } catch (Exception e) {
                    currentEntry = null;
                }
                
                if (currentEntry != null) {
                    flushEntry(currentEntry);
                }
                if (currentUrl != null) {
                    m_entries.remove(currentUrl);
                }
            }
        }
	}
	
	/**
	 * Returns null unless the whole request succeeded and this URL is in the successful map; after
	 * finish() the state is Finished, so the result is null.
	 */
	public Bitmap getImageBitmapForUrl(String url) {
        Bitmap resultBitmap = null;
        
        synchronized (this) {
            try {
                AFImageRequestEntry entry = m_successfulEntries.get(url);
                if (entry != null && m_state == AFImageRequestState.AFImageRequestSuccess) {
                    resultBitmap = entry.m_bitmap;
                }
            } catch (Exception e) {
            }
        }
        
        return resultBitmap;
    }
    
    /**
     * Finished is not counted as completed.
     */
    public boolean isCompleted() {
        boolean response = false;
        
        synchronized (this) {
            response = (m_state == AFImageRequestState.AFImageRequestSuccess || m_state == AFImageRequestState.AFImageRequestFailure);
        }
        
        return response;
    }
    
    // Accessors
    public Context getContext() {
        return m_context;
    }
    
    public void setContext(Context context) {
        m_context = context;
    }
    
    public long getAdAppId() {
        return m_appId;
    }
    
    public void setAdAppId(long adAppId) {
        m_appId = adAppId;
    }
    
	// Internal entry description
	class AFImageRequestEntry {
		/**
		 * Null until its download succeeds; set to null on failure and recycled by finish().
		 */
		public Bitmap m_bitmap;
	}
	
	/**
	 * Idle moves to Success or Failure through the download callbacks, and any state moves to
	 * Finished through finish().
	 */
	enum AFImageRequestState {
		AFImageRequestIdle,
		AFImageRequestDownloading,
		AFImageRequestSuccess,
		AFImageRequestFailure,
        AFImageRequestFinished
	}
}
