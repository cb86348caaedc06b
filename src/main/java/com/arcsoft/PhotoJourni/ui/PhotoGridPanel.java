/*
 * Renders a three-column, paged grid of photo albums with OpenGL. Each cell shows a cover
 * thumbnail, a border, the album name and a file count, and an empty-state hint appears when there
 * are no albums. Thumbnails load in the background: drawPages notices a moved visible range or
 * missing textures and schedules an update, preloadRange submits PageLoadTask jobs for uncached
 * positions, and onTaskReady wraps each finished ETC1 result in a CachedTexture held in
 * bitmapCache2. Every cache lookup and insert keys by album title when shareMode is above 312,
 * otherwise by the decimal string of dateModified. initialize must run before layout or drawing,
 * since it builds the pager, texts and textures those paths use.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.ETC1Util;
import android.view.GestureDetector;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.BlankTexture;
import com.arcsoft.PhotoJourni.opengl.CachedTexture;
import com.arcsoft.PhotoJourni.opengl.EtcTexture;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLImage;
import com.arcsoft.PhotoJourni.opengl.ResourceTexture;
import com.arcsoft.PhotoJourni.opengl.GLText;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.util.LoadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class PhotoGridPanel extends PhotoPagerView {

    /**
     * Spinner angle in degrees, advanced by 5 on each overlay frame while viewMode is 3 and reset
     * to 0 otherwise; being static, it is shared by all instances.
     */
    private static int rotationAngle = 0;
    private static final String TAG6 = PhotoGridPanel.class.getSimpleName();
    protected GLText emptyHint, emptyHintSecond, emptyHintAlt, hintTextThird;
    protected GLText titleText, subtitleText, subtitleTextAlt;
    protected ResourceTexture emptyFrame, cardFrame, albumFrame, stackFrame;
    protected ResourceTexture checkmarkIcon, placeholderIcon, dropShadow;
    protected ResourceTexture folderIcon, folderIconSelected;
    protected ResourceTexture unselectedBorder, selectedBorder;
    protected String titleString;
    private Context appContext;
    private int thumbInset;
    private final int gridPadLeft;
    private final int gridPadTop;
    private final int gridPadRight;
    private final int gridPadBottom;
    /**
     * Thumbnail textures under the shareMode-dependent key; guarded by its own monitor because
     * release, preloadRange, onTaskReady and drawPages all read or change it, and trimmed by
     * evictDistantBitmaps once it holds more than 3000 entries.
     */
    protected HashMap<String, CachedTexture> bitmapCache2;
    /**
     * Albums in display order; an index here is the pager position that PageLoadTask and
     * LoadResult carry, so each mutator that changes membership also refreshes pager.setItemCount.
     */
    ArrayList<PhotoAlbum> items;
    /** Set on a touch that stopped a running scroll, so that touch neither taps nor presses. */
    boolean settled;
    boolean tapArmed;
    /** Set once the grid is pulled down past its top. */
    boolean overscrolled;
    /** How far the grid may be pulled down past its top. */
    int overscrollDistance = slideHeight;

    /**
     * Reads the thumbnail inset and the four grid paddings once from dimension resources,
     * truncated to int; textures, texts and the pager are created later in initialize.
     */
    public PhotoGridPanel(ActivityHost activityHost) {
        super(activityHost);
        appContext = host.getContext();
        thumbInset = (int) appContext.getResources().getDimension(DimenRes.thumb_inset);
        gridPadLeft = (int) appContext.getResources().getDimension(DimenRes.grid_padding_left);
        gridPadTop = (int) appContext.getResources().getDimension(DimenRes.grid_padding_top);
        gridPadRight = (int) appContext.getResources().getDimension(DimenRes.grid_padding_right);
        gridPadBottom = (int) appContext.getResources().getDimension(DimenRes.grid_padding_bottom);
        bitmapCache2 = new HashMap();
        items = new ArrayList();
    }

    /**
     * Loads the background image and all frame, badge, icon and border textures; drawBackground
     * calls it again when backdrop is null, so it may run more than once.
     */
    private void initTextures() {
        backdrop = new GLImage(host.getContext(), DrawableRes.grid_background);
        emptyFrame = new ResourceTexture(host.getContext(), DrawableRes.empty_frame);
        cardFrame = new ResourceTexture(host.getContext(), DrawableRes.card_frame);
        albumFrame = new ResourceTexture(host.getContext(), DrawableRes.album_frame);
        stackFrame = new ResourceTexture(host.getContext(), DrawableRes.stack_frame);
        checkmarkIcon = new ResourceTexture(host.getContext(), DrawableRes.checkmark_icon);
        placeholderIcon = new ResourceTexture(host.getContext(), DrawableRes.placeholder_icon);
        dropShadow = new ResourceTexture(host.getContext(), DrawableRes.drop_shadow);
        extraBadge = new ResourceTexture(host.getContext(), DrawableRes.extra_badge);
        selectedBadge = new ResourceTexture(host.getContext(), DrawableRes.selected_badge);
        folderIcon = new ResourceTexture(host.getContext(), DrawableRes.folder_icon);
        folderIconSelected = new ResourceTexture(host.getContext(), DrawableRes.folder_icon_selected);
        unselectedBorder = new ResourceTexture(host.getContext(), DrawableRes.unselected_border);
        selectedBorder = new ResourceTexture(host.getContext(), DrawableRes.selected_border);
    }

    /**
     * Recycles and drops every cached texture, cancels queued loads, quits the data thread, and
     * wakes threads waiting on rendering so none stays blocked after teardown.
     */
    @Override
    public final void release() {
        synchronized (bitmapCache2) {
            CachedTexture texture = null;
            // Recycles every cached texture, whatever its key.
            for (Iterator<CachedTexture> iterator = bitmapCache2.values().iterator(); iterator
                .hasNext();) {
                texture = iterator.next();
                if (texture != null) {
                    texture.recycle();
                }
            }

            bitmapCache2.clear();
        }
        taskQueue.cancelAll();
        if (dataThread != null) {
            dataThread.quit();
            dataThread = null;
        }
        // Resetting the visible range to -1 makes drawPages' range comparison differ from any
        // non-negative pager position, so a later frame schedules a fresh load.
        visibleStart = visibleEnd = -1;
        renderListener.wakeWaiters();
    }

    /**
     * Queues thumbnail loads, nearest first, for positions i..j that lack a cached texture. With k
     * == 0 it covers the visible page and then walks outward in pairs; with k > 0 it starts at the
     * last visible position, with k < 0 at the first, and walks down and up together while both
     * indices stay inside i..j.
     */
    @Override
    protected final void preloadRange(int i, int j, int k) {
        if (j < i)
            return;
        // Once the cache holds at least as many textures as the pager has items, nothing is
        // queued.
        if (pager.itemCount <= bitmapCache2.size())
            return;
        synchronized (bitmapCache2) {
            // Earlier requests are cancelled so only this range is queued, in the order built
            // below.
            taskQueue.cancelAll();
            CachedTexture texture = null;
            if (k == 0) {
                int l;
                PhotoAlbum album;
                for (l = pager.getFirstPosition(); l <= pager
                    .getLastPosition(); l++) {
                    if (l < items.size())
                        album = items.get(l);
                    else
                        album = null;
                    if (album != null)
                        if (shareMode > 312)
                            texture =
                                album.title == null ? texture : bitmapCache2
                                    .get(album.title);
                        else
                            texture =
                                bitmapCache2.get(Long
                                    .toString(album.dateModified));
                    else
                        texture = null;
                    if (texture == null && l >= 0)
                        taskQueue.submit(new PageLoadTask(this, l), this);
                }

                // Example: visible 6..11 with i = 3 and j = 14 visits the pairs (5,12), (4,13),
                // (3,14), then stops because 2 < 3 and 15 > 14; each side is bounds-checked before
                // submitting, so the loop may keep running on one side after the other has left
                // the list.
                int i1 = pager.getFirstPosition() - 1;
                int j1 = pager.getLastPosition() + 1;
                while (i1 >= i || j1 <= j) {
                    if (i1 >= 0 && i1 < items.size())
                        album = items.get(i1);
                    else
                        album = null;
                    if (album != null)
                        if (shareMode > 312)
                            texture =
                                album.title == null ? texture : bitmapCache2
                                    .get(album.title);
                        else
                            texture =
                                bitmapCache2.get(Long
                                    .toString(album.dateModified));
                    else
                        texture = null;
                    if (texture == null && i1 >= 0)
                        taskQueue.submit(new PageLoadTask(this, i1), this);
                    if (j1 >= 0 && j1 < items.size())
                        album = items.get(j1);
                    else
                        album = null;
                    if (album != null)
                        if (shareMode > 312)
                            texture =
                                album.title == null ? texture : bitmapCache2
                                    .get(album.title);
                        else
                            texture =
                                bitmapCache2.get(Long
                                    .toString(album.dateModified));
                    else
                        texture = null;
                    if (texture == null && j1 < pager.itemCount)
                        taskQueue.submit(new PageLoadTask(this, j1), this);
                    i1--;
                    j1++;
                }

            } else {
                int k1;
                PhotoAlbum album1;
                if (k > 0)
                    k1 = pager.getLastPosition();
                else
                    k1 = pager.getFirstPosition();
                // Example: k > 0, last visible 11, i = 3, j = 14 visits (11,12), (10,13), (9,14)
                // and stops when the upper index passes j, so positions below 9 are not queued in
                // this call.
                int l1 = k1 + 1;
                while (k1 >= i && l1 <= j) {
                    album1 = items.get(k1);
                    if (album1 != null)
                        if (shareMode > 312)
                            texture =
                                album1.title == null ? texture : bitmapCache2
                                    .get(album1.title);
                        else
                            texture =
                                bitmapCache2.get(Long
                                    .toString(album1.dateModified));
                    else
                        texture = null;
                    if (texture == null && k1 >= 0)
                        taskQueue.submit(new PageLoadTask(this, k1), this);
                    album1 = items.get(l1);
                    if (album1 != null)
                        if (shareMode > 312)
                            texture =
                                album1.title == null ? texture : bitmapCache2
                                    .get(album1.title);
                        else
                            texture =
                                bitmapCache2.get(Long
                                    .toString(album1.dateModified));
                    else
                        texture = null;
                    if (texture == null && l1 < pager.itemCount)
                        taskQueue.submit(new PageLoadTask(this, l1), this);
                    l1++;
                    k1--;
                }

            }
        }
    }

    /**
     * Creates the texts, textures, gesture detector and PagedScroller that layout and drawing rely
     * on, then calls loadLabels. Hint texts use 20 dp converted to pixels, and the subtitles use a
     * dimension resource.
     */
    @Override
    public final void initialize(CacheService cacheService) {
        super.initialize(cacheService);
        titleString = host.getContext().getString(StringRes.title_text);
        titleText = GLText.create(titleString, 20F, 0xff888888);
        initTextures();
        subtitleText =
            GLText.create(host.getContext().getString(StringRes.subtitle_text), host
                .getContext().getResources().getDimension(DimenRes.subtitle_text_size),
                0xff9c9c9c);
        subtitleTextAlt =
            GLText.create(host.getContext().getString(StringRes.subtitle_text_alt), host
                .getContext().getResources().getDimension(DimenRes.subtitle_text_size),
                0xff9c9c9c);
        miscBadge = new ResourceTexture(host.getContext(), DrawableRes.misc_badge);
        glLayer = new BlankTexture();
        emptyHint =
            GLText.create(host.getResources().getString(StringRes.empty_hint),
                DensityUtil.dpToPx(20), 0xffbbbbbb);
        emptyHintSecond =
            GLText.create(host.getResources().getString(StringRes.empty_hint_second),
                DensityUtil.dpToPx(20), 0xffbbbbbb);
        hintTextThird =
            GLText.create(host.getResources().getString(StringRes.hint_text_third),
                DensityUtil.dpToPx(20), 0xffbbbbbb);
        emptyHintAlt =
            GLText.create(host.getResources().getString(StringRes.empty_hint_alt),
                DensityUtil.dpToPx(20), 0xffbbbbbb);
        gestureDetector =
            new GestureDetector(host.getContext(), new GestureListener(this));
        pager = new PagedScroller(host.getContext());
        loadLabels();
    }

    /**
     * Replaces the first album whose title matches ignoring case, or only removes it when the new
     * album's cachedSize is 0, then re-sorts with ItemComparator and updates the pager count. The
     * change runs under the renderer's lock and the list's monitor.
     */
    public final void replaceItem(PhotoAlbum album) {
        // An empty list returns at once, and a title with no match is never added, unlike
        // replaceItemById.
        if (items == null || items.isEmpty())
            return;
        host.getGlRenderer().lockRenderThread();
        synchronized (items) {
            for (Iterator<PhotoAlbum> iterator = items.iterator(); iterator.hasNext();) {
                PhotoAlbum existing = iterator.next();
                if (existing.title.equalsIgnoreCase(album.title)) {
                    items.remove(existing);
                    if (album.cachedSize != 0)
                        items.add(album);
                    // Breaking right after the remove stops iteration before the iterator touches
                    // the changed list.
                    break;
                }
            }
            Collections.sort(items, new ItemComparator(this));
            pager.setItemCount(items.size());
        }
        host.getGlRenderer().unlockRenderThread();
        invalidate();
    }

    /**
     * Mode 0 appends and re-sorts with NameComparator; mode 1 removes the album if present; any
     * other mode only refreshes the pager count. A null list is recreated before locking.
     */
    public final void addOrRemoveItem(PhotoAlbum album, int i) {
        if (items == null)
            items = new ArrayList();
        host.getGlRenderer().lockRenderThread();
        synchronized (items) {
            if (i == 0) {
                items.add(album);
                Collections.sort(items, new NameComparator(this));
            } else if (i == 1 && items.contains(album))
                items.remove(album);
            pager.setItemCount(items.size());
        }
        host.getGlRenderer().unlockRenderThread();
        invalidate();
    }

    /**
     * Stores the finished thumbnail under the same key drawPages looks up; a null task, result or
     * ETC1 texture stores nothing. Only a result inside the last recorded visible range triggers a
     * redraw; others wait in the cache until scrolled into view.
     */
    @Override
    public final void onTaskReady(Task<LoadResult> task) {
        LoadResult result = null;
        if (task != null) {
            result = task.getResult();
            if (result == null)
                return;
            ETC1Util.ETC1Texture etc1texture = result.thumbnail.texture;
            if (etc1texture != null) {
                EtcTexture etcTexture = new EtcTexture(etc1texture);
                CachedTexture cachedtexture = new CachedTexture(etcTexture);
                synchronized (bitmapCache2) {
                    // evictDistantBitmaps runs before the insert once more than 3000 textures are
                    // held.
                    if (bitmapCache2.size() > 3000)
                        evictDistantBitmaps();
                    if (shareMode > 312) {
                        String s = items.get(result.position).title;
                        if (s != null)
                            bitmapCache2.put(s, cachedtexture);
                    } else if (items != null &&
                        result.position < items.size())
                        bitmapCache2.put(Long.toString(items
                            .get(result.position).dateModified), cachedtexture);
                }
            }
        }
        // Example: with visibleStart 6 and visibleEnd 11, a result for position 9 invalidates and
        // one for 14 does not.
        if (result != null && result.position >= visibleStart && result.position <= visibleEnd)
            invalidate();
    }

    /**
     * Clears the buffer, then either stretches backdrop over the viewport or, with no albums,
     * fills it with glLayer, centres miscBadge, and draws one of three hint sets chosen by
     * shareMode beneath the badge.
     */
    @Override
    protected final void drawBackground(GLCanvas canvas) {
        canvas.clearBuffer();
        // Textures are rebuilt lazily when backdrop has not been created yet.
        if (backdrop == null)
            initTextures();
        if (items == null || items.isEmpty()) {
            glLayer.draw(canvas, 0, 0, viewportWidth, viewportHeight, false);
            // Example: viewport height 800 and badge height 200 put the badge top at 300 -
            // padding, and the first hint line at (800 - 200) / 2 + 200 = 500.
            miscBadge.draw(canvas, (viewportWidth - miscBadge.getWidth()) / 2,
                (viewportHeight - miscBadge.getHeight()) / 2 - padding, miscBadge.getWidth(),
                miscBadge.getHeight(), false);
            if (shareMode == 207 || shareMode == 312 || shareMode == 106) {
                emptyHintSecond.draw(canvas,
                    (viewportWidth - emptyHintSecond.getWidth()) / 2,
                    (viewportHeight - miscBadge.getHeight()) / 2 + miscBadge.getHeight());
                // The third line sits under the second, separated by padding.
                hintTextThird.draw(canvas,
                    (viewportWidth - hintTextThird.getWidth()) / 2,
                    (viewportHeight - miscBadge.getHeight()) / 2 + miscBadge.getHeight() +
                        emptyHintSecond.getHeight() + padding);
            } else if (shareMode == 208 || shareMode == 305 ||
                shareMode == 105) {
                emptyHintAlt.draw(canvas,
                    (viewportWidth - emptyHintAlt.getWidth()) / 2,
                    (viewportHeight - miscBadge.getHeight()) / 2 + miscBadge.getHeight());
            } else {
                emptyHint.draw(canvas, (viewportWidth - emptyHint.getWidth()) / 2,
                    (viewportHeight - miscBadge.getHeight()) / 2 + miscBadge.getHeight());
            }
        } else {
            backdrop.draw(canvas, 0, 0, viewportWidth, viewportHeight, false);
        }
    }

    /**
     * Takes the viewport size from MediaUtils' screen size, swapped when the configuration
     * orientation is 2 (landscape), then sizes three equal columns and hands the grid metrics to
     * the pager.
     */
    @Override
    protected final void onLayout(boolean flag, int i, int j, int k, int l) {
        int i1 = k - i;
        int j1 = l - j;
        int k1 = ((Activity) host).getResources().getConfiguration().orientation;
        int l1 = MediaUtils.columnCount;
        if (k1 == 2) {
            viewportWidth = MediaUtils.screenHeight;
            viewportHeight = MediaUtils.screenWidth;
            int j2 = MediaUtils.rowCount;
        } else if (k1 == 1) {
            int i2 = MediaUtils.columnCount;
            viewportHeight = MediaUtils.screenHeight;
            viewportWidth = MediaUtils.screenWidth;
        }
        // three columns share the width left after the paddings
        int k2 = (i1 - gridPadRight * 2 - gridPadLeft * 2) / 3;
        // Example: width 1080 with left and right paddings of 12 gives (1080 - 24 - 24) / 3 = 344
        // per column, and l2 is that width plus thumbInset.
        int l2 = k2 + thumbInset;
        int i3 = host.getTitleBar().getHeight();
        // The grid starts 10 dp below the title bar; with overlays shown a further 72 dp is
        // reserved at the bottom, and l3 is the height left between them.
        int j3 = i3 + DensityUtil.dpToPx(10);
        int k3 = (!isShowOverlays()) ? 0 : DensityUtil.dpToPx(72);
        int l3 = j1 - j3 - k3;
        // Every layout resets the scroll to 0 before the metrics change, then re-applies the
        // current page with the second argument true.
        pager.scrollTo(0);
        pager.setPadding(gridPadLeft, gridPadTop, gridPadRight, gridPadBottom);
        int i4 = items == null || items.isEmpty() ? 0 : items.size();
        pager.setGridMetrics(j3, i1, l3, k2, l2, i4, 3);
        setCurrentPage(pager.getCurrentScroll(), true);
    }

    /**
     * Matches by dateModified: a match is replaced, or dropped when the new cachedSize is 0, and
     * with no match the album is appended even if its cachedSize is 0. It also works on an empty
     * list.
     */
    public final void replaceItemById(PhotoAlbum album) {
        host.getGlRenderer().lockRenderThread();
        synchronized (items) {
            boolean flag = false;
            if (!items.isEmpty()) {
                for (Iterator<PhotoAlbum> iterator = items.iterator(); iterator.hasNext();) {
                    PhotoAlbum existing = iterator.next();
                    if (existing.dateModified != album.dateModified)
                        continue;
                    items.remove(existing);
                    if (album.cachedSize != 0)
                        items.add(album);
                    flag = true;
                    break;
                }

            }
            if (!flag)
                items.add(album);
            Collections.sort(items, new ItemComparator(this));
            pager.setItemCount(items.size());
        }
        host.getGlRenderer().unlockRenderThread();
        invalidate();
    }

    /**
     * Draws labels, border, thumbnail and badge for positions from the first up to, but not
     * including, the last position, and within the list. Returns pager.computeScroll(), which also
     * decides whether rendering continues.
     */
    @Override
    protected final boolean drawPages(GLCanvas canvas) {
        boolean flag = false;
        if (pager == null) {
            return flag;
        }
        // The scroller is advanced before the empty check; its result is what the method returns
        // and also picks requestWait or wakeWaiters below.
        flag = pager.computeScroll();
        if (items == null || items.isEmpty())
            return false;
        // Counts drawn cells that have no cached texture yet.
        int unselectedIndex = 0;
        int i = pager.getCurrentScroll();
        setCurrentPage(i, false);
        int l = pager.getFirstPosition();
        int i1 = pager.getLastPosition();
        CachedTexture texture = null;

        long initialTimeMillis = System.currentTimeMillis();
        boolean bStop = false;
        for (; l < i1 && l < items.size(); l++) {
            Rect rect1 = pager.getItemRect(l);
            // Text sizes and vertical offsets for the name and count labels are read from
            // resources for each cell.
            int mario_paddingTop = (int) appContext.getResources().getDimension(DimenRes.album_name_text_size);
            int dondai_paddingTop = (int) appContext.getResources().getDimension(DimenRes.album_count_text_size);
            int dondai_paddingTop_additional = (int) appContext.getResources().getDimension(DimenRes.album_name_offset);
            int mario_paddingTop_additional = (int) appContext.getResources().getDimension(DimenRes.album_count_offset);
            if (items != null && l < items.size()) {

                int j1 = -13421773;
                PhotoAlbum fd = items.get(l);
                String displayName = fd.displayName;

                // long names are cut to seven characters
                if (displayName.length() > 10) {

                    // Example: a 12-character name becomes its first seven characters plus three
                    // dots, while a name of exactly 10 characters stays whole.
                    displayName = displayName.substring(0, 7);

                    displayName += "...";
                }

                GLText glText =
                    GLText.create(displayName, mario_paddingTop, j1);

                // Both labels are centred horizontally in the cell and placed from the cell bottom
                // minus thumbInset, plus a resource offset.
                glText.draw(canvas, rect1.left +
                    (rect1.width() - glText.getWidth()) / 2, dondai_paddingTop_additional +
                    rect1.top + rect1.height() -
                    thumbInset);

                GLText glText2 =
                    GLText.create(fd.getCount() + " files", dondai_paddingTop, -4671304);

                glText2.draw(canvas, rect1.left +
                    (rect1.width() - glText2.getWidth()) / 2, mario_paddingTop_additional +
                    rect1.top + rect1.height() -
                    thumbInset);
            }

            // An album with exactly one file gets selectedBorder, and any other count gets
            // unselectedBorder; both are drawn 7 dp wider and taller than the thumbnail area.
            if (items.get(l).getCount() == 1) {
                ResourceTexture glImage2 = this.selectedBorder;

                int left = rect1.left;
                int top = rect1.top;
                int width = rect1.width();
                int i9 = DensityUtil.dpToPx(7) + width;
                int height = rect1.height() - thumbInset;
                int i10 = DensityUtil.dpToPx(7) + height;
                glImage2.draw(canvas, left, top, i9, i10, bStop);

            } else {
                ResourceTexture glImage2 = this.unselectedBorder;
                int left = rect1.left;
                int top = rect1.top;
                int width = rect1.width();
                int i9 = DensityUtil.dpToPx(7) + width;
                int height = rect1.height() - thumbInset;
                int i10 = DensityUtil.dpToPx(7) + height;
                glImage2.draw(canvas, left, top, i9, i10, bStop);
            }

            synchronized (bitmapCache2) {
                // Same key rule as onTaskReady; with shareMode above 312 a null title yields no
                // texture.
                if (shareMode > 312)
                    texture =
                        !(items.get(l).title == null) ? bitmapCache2
                            .get(items.get(l).title) : null;
                else
                    texture =
                        bitmapCache2.get(Long.toString((items.get(l).dateModified)));

                boolean isActive = items.get(l).isActive();
                if (texture != null) {

                    PhotoItem photoItem = items.get(l).cover;
                    if (photoItem != null) {

                        int cord_drageon_width;
                        int cord_drageon_height;
                        // A cover at 90 or 270 swaps preview width and height; an unknown preview
                        // size falls back to the stored width and height, and without a positive
                        // size nothing is drawn.
                        if (photoItem.sortIndex == 90 ||
                            photoItem.sortIndex == 270) {
                            cord_drageon_width = photoItem.getPreviewHeight();
                            cord_drageon_height = photoItem.getPreviewWidth();
                        } else {
                            cord_drageon_width = photoItem.getPreviewWidth();
                            cord_drageon_height = photoItem.getPreviewHeight();
                        }

                        if ((cord_drageon_width <= 0 || cord_drageon_height <= 0)) {

                            cord_drageon_width = photoItem.width;
                            cord_drageon_height = photoItem.height;
                        }



                        if (cord_drageon_width > 0 && cord_drageon_height > 0){

                            RectF rectfsrc2 = new RectF();
                            rectfsrc2.left = 0;
                            rectfsrc2.top = 0;
                            // The source is a square at the texture's top-left whose side is
                            // pageSide scaled by short side over long side. Example: pageSide 256
                            // with a 4000x3000 cover gives 256 * 3000 / 4000 = 192, so the 192x192
                            // corner is stretched into the cell above the label area.
                            rectfsrc2.right = cord_drageon_width > cord_drageon_height ?pageSide * (cord_drageon_height) / cord_drageon_width:pageSide * cord_drageon_width / cord_drageon_height;
                            rectfsrc2.bottom = cord_drageon_width > cord_drageon_height ?pageSide * (cord_drageon_height) / cord_drageon_width:pageSide * cord_drageon_width / cord_drageon_height;

                            RectF rectte = new RectF();
                            rectte.left = rect1.left;
                            rectte.right = rect1.right;
                            rectte.top = rect1.top;
                            rectte.bottom = rect1.bottom - thumbInset;
                            texture.draw(canvas, rectfsrc2, rectte);
                        }
                    }

                    flag = flag | false;
                } else {
                    unselectedIndex++;
                }

                // With overlays shown, the top-right badge is flagBadge for an active album and
                // overlayBadge otherwise.
                if (isShowOverlays()) {
                    if (isActive) {
                        drawTopRightBadge(canvas, flagBadge, rect1, bStop);
                    } else {
                        drawTopRightBadge(canvas, overlayBadge, rect1, bStop);
                    }
                }
            }
            // once drawing has taken 10 ms, the rest of the frame is drawn with bStop set
            if (!bStop && flag) {
                long endTimeMillis = System.currentTimeMillis();
                long deltaTimeMillis = endTimeMillis - initialTimeMillis;
                if (deltaTimeMillis >= 10) {
                    bStop = true;
                }
            }
        }

        // A true result calls renderListener.requestWait; otherwise waiting threads are woken, as
        // release also does.
        if (flag)
        {
            renderListener.requestWait();
        } else {
            renderListener.wakeWaiters();
        }

        // reload when thumbnails are missing or the visible range has moved
        if ((!flag || unselectedIndex > 1) && (visibleStart != pager.getFirstPosition() ||
            visibleEnd != pager.getLastPosition() || items.size() < 9)) {
            // Example: flag false and the first position moving from 0 to 3 record the new range,
            // store the page offset in scrollDelta and schedule a data update; with fewer than 9
            // albums the update is scheduled whenever the first condition holds.
            visibleStart = pager.getFirstPosition();
            visibleEnd = pager.getLastPosition();
            scrollDelta = i - currentPage;
            dataHandler.scheduleUpdate();
        }

        return flag;
    }

    /**
     * Draws only while the grid is pulled above its top (negative scroll): it fills the exposed
     * strip under the title bar, places a share icon at the right and, for some share modes, a
     * rotating spinner and currentLabel at the left, recording their bounds in buttonBounds and
     * titleBounds.
     */
    @Override
    protected final void drawOverlay(GLCanvas canvas) {
        int i = pager.getCurrentScroll();
        if (i >= 0)
            return;
        int j = viewportWidth;
        int k = host.getTitleBar().getHeight();
        int l = -i;
        int i1 = 0xffe8e8e8;
        // The filled strip is as tall as the overscroll, -i pixels.
        canvas.fillRect(0.0F, k, j, l, i1);
        int j1 = spinnerIcon.getWidth();
        int k1 = spinnerIcon.getHeight();
        Rect rect1 = pager.getItemRect(0);
        int l1;
        // Without a first cell the icon is centred in a toolbar-height strip under the title bar;
        // otherwise it is centred in the toolbar-height strip ending pager.minVelocity above the
        // first cell.
        if (rect1 == null) {
            int j2 = host.getTitleBar().getHeight();
            int k2 = (toolbarHeight - facebookIcon.getHeight()) / 2;
            l1 = j2 + k2;
        } else {
            int i2 = rect1.top;
            int j3 = pager.minVelocity;
            int k3 = i2 - j3;
            int l3 = toolbarHeight;
            int i4 = k3 - l3;
            int j4 = (toolbarHeight - facebookIcon.getHeight()) / 2;
            l1 = i4 + j4;
            // For these share modes the gap above the first cell is the top padding resource plus
            // 10 dp instead of minVelocity.
            if (shareMode >= 313 || shareMode >= 209 && shareMode <= 211 ||
                shareMode == 106) {
                int k4 = rect1.top;
                int l4 = (int) host.getContext().getResources()
                    .getDimension(DimenRes.grid_padding_top);
                int i5 = k4 - l4 - DensityUtil.dpToPx(10);
                int j5 = toolbarHeight;
                int k5 = i5 - j5;
                int l5 = (toolbarHeight - facebookIcon.getHeight()) / 2;
                l1 = k5 + l5;
            }
        }
        // Example: viewport 1080, icon width 96 and 15 dp = 45 px put the icon at x = 939 with
        // right edge 1035; j6 is the 15 dp left margin for the spinner.
        int i6 = viewportWidth - facebookIcon.getWidth();
        int i7 = i6 - DensityUtil.dpToPx(15);
        int j6 = DensityUtil.dpToPx(15);
        int j7 = facebookIcon.getWidth();
        int k7 = i7 + j7;
        int l7 = facebookIcon.getHeight();
        int i8 = l1 + l7;
        Rect rect2 = new Rect(i7, l1, k7, i8);

        // buttonBounds is set even when the current shareMode draws no icon.
        buttonBounds = rect2;
        if (shareMode >= 201 && shareMode <= 203) {
            facebookIcon.draw(canvas, i7, l1);
        } else if ((shareMode >= 209 && shareMode <= 211) || shareMode >= 313 && shareMode <= 315) {
            socialIcon.draw(canvas, i7, l1);
        } else if (shareMode >= 301 && shareMode <= 304) {
            // The icon depends on shareTarget: either of the two named targets uses facebookIcon,
            // and anything else, including null, uses defaultShareIcon.
            if ("facebook".equals(shareTarget) || "flickr".equals(shareTarget))
                facebookIcon.draw(canvas, i7, l1);
            else
                defaultShareIcon.draw(canvas, i7, l1);
        }

        if (shareMode > 300 || shareMode < 200) {
            int i2 = l1 + DensityUtil.dpToPx(5);
            // k3 and l3 are the spinner's centre, 15 dp in and 5 dp below the icon row.
            int k3 = j1 / 2 + j6;
            int l3 = k1 / 2 + i2;
            // spinner rotates around its own centre
            canvas.save(3);
            canvas.translate((float) k3, (float) l3);
            canvas.rotate((float) (rotationAngle % 360));
            spinnerIcon.draw(canvas, -j1 / 2, -k1 / 2);
            canvas.restore();

            // In viewMode 3 the spinner turns 5 degrees per frame and invalidate keeps frames
            // coming.
            if (viewMode == 3) {
                rotationAngle += 5;

                invalidate();
            } else {
                rotationAngle = 0;
            }

            currentLabel.draw(canvas, j6 + j1 + DensityUtil.dpToPx(10), DensityUtil.dpToPx(5) + i2);

            // titleBounds spans the spinner, the 10 dp gap and the label from the left margin, and
            // is as tall as the spinner.
            titleBounds = new Rect(j6, i2, j1 + j6 + currentLabel.getWidth() + DensityUtil.dpToPx(10),
                spinnerIcon.getHeight() + i2);
        }
    }

    /** True while the grid scrolls by itself. */
    final boolean isBusy() {
        return autoScrolling;
    }

    /**
     * Returns the live list, not a copy; changes made through it skip sorting and the pager count
     * update.
     */
    public final ArrayList<PhotoAlbum> getItems() {
        return items;
    }

    /**
     * Empties the list and sets the pager count to 0; it does not invalidate, and cached textures
     * stay in bitmapCache2.
     */
    public final void clearItems() {
        synchronized (items) {
            if (items != null)
                items.clear();
            pager.setItemCount(0);
        }
    }


}
