package com.arcsoft.PhotoJourni.pagecache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.GifPlayer;
import com.arcsoft.PhotoJourni.app.PhotoTaskController;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLBitmap;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.slide.SlideListener;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.ui.PageRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The photo pager's model: a window of up to 16 items around the current one (contentStart to
 * contentEnd, kept in the ring itemCache), and inside it the active window (activeStart to
 * activeEnd, the current item and up to 3 on each side) whose screennails are loaded in the
 * background.
 */
public class PhotoAdapter implements PhotoTaskController {
    static final int CACHE_SIZE = 16;
    static final int ACTIVE_SIDE = 3;
    static final int MSG_PAGE_LOADED = 3;

    final ActivityHost host;
    final GLView photoView;
    final Handler handler;
    PhotoAlbum album;
    SlideListener callback;

    long timestamp;
    int totalCount;
    int contentStart;
    int contentEnd;
    int activeStart;
    int activeEnd;
    int currentIndex;
    String currentKey;
    final PhotoItem[] itemCache = new PhotoItem[CACHE_SIZE];

    private final HashMap<String, GLBitmap> screenNails = new HashMap<String, GLBitmap>();
    private final HashMap<String, Task<?>> pending = new HashMap<String, Task<?>>();
    private final HashMap<String, PageRenderer> pages = new HashMap<String, PageRenderer>();
    private int lastIndex = -1;
    private boolean running;

    public PhotoAdapter(ActivityHost host, GLView photoView, PhotoAlbum album, String mediaKey, int index) {
        this.host = host;
        this.photoView = photoView;
        this.album = album;
        this.currentKey = mediaKey;
        this.currentIndex = index;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PAGE_LOADED) {
                    ((Runnable) msg.obj).run();
                }
            }
        };
        reloadItems();
    }

    public void setCallback(SlideListener callback) {
        this.callback = callback;
    }

    public void setAlbum(final PhotoAlbum album, final int index) {
        if (Looper.myLooper() != handler.getLooper()) {
            // The browser's preload thread grows the album: it is taken on the main thread, where
            // the window is read, and the window is read again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setAlbum(album, index);
                    reloadItems();
                }
            });
            return;
        }
        this.album = album;
        this.currentIndex = index;
    }

    /** Makes the item with key current; index is where to look first. From another thread as setAlbum. */
    public void setMediaKey(final String key, final int index) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setMediaKey(key, index);
                    reloadItems();
                }
            });
            return;
        }
        this.currentKey = key;
        this.currentIndex = index;
    }

    /**
     * Reads the album again into the window around the current item: the item with the current
     * key when the album still holds it, else the one at the current index.
     */
    public void reloadItems() {
        update();
        if (callback != null) {
            callback.onLoadFinished();
        }
    }

    private void update() {
        CacheState state = new CacheState((byte) 0);
        state.timestamp = timestamp + 1;
        state.totalCount = album != null && album.items != null ? album.items.size() : 0;
        int index = indexOfKey(currentKey);
        state.currentIndex = index >= 0 ? index
                : Math.max(0, Math.min(currentIndex, state.totalCount - 1));
        int start = windowStart(state.currentIndex, state.totalCount);
        int end = Math.min(start + CACHE_SIZE, state.totalCount);
        state.startIndex = start;
        state.pages = new ArrayList<PhotoItem>(album == null || album.items == null ? new ArrayList<PhotoItem>()
                : album.items.subList(start, end));
        state.complete = true;
        new CacheUpdateTask(this, state).call();
    }

    private int indexOfKey(String key) {
        if (key == null || album == null || album.items == null) {
            return -1;
        }
        for (int i = 0; i < album.items.size(); i++) {
            if (key.equals(album.items.get(i).getMediaKey())) {
                return i;
            }
        }
        return -1;
    }

    private static int windowStart(int index, int count) {
        int start = index - CACHE_SIZE / 2;
        return Math.max(0, Math.min(start, count - CACHE_SIZE));
    }

    /** Moves the windows to the current index; items that left the content window are dropped. */
    final void applyIndexChange() {
        int oldStart = contentStart;
        int oldEnd = contentEnd;
        contentStart = windowStart(currentIndex, totalCount);
        contentEnd = Math.min(contentStart + CACHE_SIZE, totalCount);
        for (int i = oldStart; i < oldEnd; i++) {
            if (i < contentStart || i >= contentEnd) {
                itemCache[i % CACHE_SIZE] = null;
            }
        }
        activeStart = Math.max(contentStart, currentIndex - ACTIVE_SIDE);
        activeEnd = Math.min(contentEnd, currentIndex + ACTIVE_SIDE + 1);
    }

    /** Tells the callback when the current item changed. */
    final void applyKeyChange() {
        if (callback != null && currentIndex != lastIndex) {
            int direction = lastIndex < 0 || currentIndex > lastIndex ? 0 : 1;
            callback.onSlideChanged(currentIndex, currentKey, direction);
        }
        lastIndex = currentIndex;
    }

    /** Drops the screennails and pages of items no longer in the content window. */
    final void refreshContent() {
        HashMap<String, Boolean> keep = new HashMap<String, Boolean>();
        for (int i = contentStart; i < contentEnd; i++) {
            PhotoItem item = itemCache[i % CACHE_SIZE];
            if (item != null && item.getMediaKey() != null) {
                keep.put(item.getMediaKey(), Boolean.TRUE);
            }
        }
        for (Iterator<Map.Entry<String, GLBitmap>> it = screenNails.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, GLBitmap> e = it.next();
            if (!keep.containsKey(e.getKey())) {
                e.getValue().recycle();
                it.remove();
            }
        }
        pages.keySet().retainAll(keep.keySet());
        for (Iterator<Map.Entry<String, Task<?>>> it = pending.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Task<?>> e = it.next();
            if (!keep.containsKey(e.getKey())) {
                e.getValue().start();
                it.remove();
            }
        }
    }

    /** Starts a screennail load for each item of the active window that has none. */
    final void refreshRequests() {
        if (!running || host == null) {
            return;
        }
        for (int i = activeStart; i < activeEnd; i++) {
            final PhotoItem item = itemCache[i % CACHE_SIZE];
            if (item == null) {
                continue;
            }
            final String key = item.getMediaKey();
            if (key == null || screenNails.containsKey(key) || pending.containsKey(key)) {
                continue;
            }
            pending.put(key, host.getTracker().submit(new PageBitmapFetcher(this, item),
                    new TaskListener<Object>() {
                        @Override
                        public void onTaskReady(final Task<Object> task) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onScreenNailLoaded(key, task);
                                }
                            });
                        }
                    }));
        }
    }

    private void onScreenNailLoaded(String key, Task<Object> task) {
        if (pending.get(key) != task) {
            return;
        }
        pending.remove(key);
        Object result = task.getResult();
        if (result instanceof GLBitmap) {
            screenNails.put(key, (GLBitmap) result);
            fireDataChange();
        }
    }

    /** Keeps the full page a PageLoadRequest brought, while its item is still in the window. */
    final void onPageLoaded(String key, Task<PageRenderer> task) {
        PageRenderer page = task != null ? task.getResult() : null;
        if (page != null && indexOfCached(key) >= 0) {
            pages.put(key, page);
            fireDataChange();
        }
    }

    private int indexOfCached(String key) {
        for (int i = contentStart; i < contentEnd; i++) {
            PhotoItem item = itemCache[i % CACHE_SIZE];
            if (item != null && key != null && key.equals(item.getMediaKey())) {
                return i;
            }
        }
        return -1;
    }

    final void fireDataChange() {
        if (photoView != null) {
            photoView.invalidate();
        }
    }

    public void clearCache() {
        for (GLBitmap b : screenNails.values()) {
            b.recycle();
        }
        screenNails.clear();
        pages.clear();
        for (Task<?> t : pending.values()) {
            t.start();
        }
        pending.clear();
        refreshRequests();
    }

    @Override
    public boolean isEmpty() {
        return totalCount == 0;
    }

    @Override
    public PhotoItem getItem(int offset) {
        int index = currentIndex + offset;
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        return itemCache[index % CACHE_SIZE];
    }

    /**
     * Makes the item offset places from the current one current and slides the windows to it; a
     * move past either end does nothing.
     */
    @Override
    public void moveBy(int offset) {
        int index = currentIndex + offset;
        if (offset == 0 || index < 0 || index >= totalCount) {
            return;
        }
        currentIndex = index;
        currentKey = album.items.get(index).getMediaKey();
        update();
    }

    /** The loaded screennail of the item at offset, or null while it loads. */
    @Override
    public GLBitmap getScreenNail(int offset) {
        PhotoItem item = getItem(offset);
        return item != null ? screenNails.get(item.getMediaKey()) : null;
    }

    @Override
    public boolean runTask(GifPlayer player) {
        return player != null && player.load();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onStart() {
        running = true;
        reloadItems();
        refreshRequests();
    }

    @Override
    public void stop() {
        running = false;
        for (Task<?> t : pending.values()) {
            t.start();
        }
        pending.clear();
    }
}
