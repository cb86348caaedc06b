/*
 * Lays out the photos of each album as a journal grid and maps between screen points, item
 * positions and scroll offsets. Each album becomes one PageRow holding the album's photos in lines
 * of one, two or three cells, sized by whether each photo is wide, tall or extreme. setFolder
 * builds every row in order. insertGroup, resolveDuplicates and updateRow rebuild a single row and
 * pass it to the listener as an index, a row and a new-group flag, the same triple replaceRow
 * accepts. All geometry comes from the rows list and from the widths that computeLayoutMetrics
 * derives from viewWidth, so that method must run before any row is built.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateFormat;

import com.arcsoft.PhotoJourni.media.AlbumInfo;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PageRow;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public final class PhotoJournalLayout extends PagedScroller {

    /**
     * The layout thread started by startLayoutThread; stopLayoutThread sets it back to null.
     */
    volatile Thread layoutThread;
    /**
     * Set by stopLayoutThread; startLayout reads it to choose between resuming and starting over.
     */
    volatile boolean stopRequested;
    /**
     * The last request id given to getRowsForRequest; updateRow passes it on, and startLayout
     * checks it for zero.
     */
    protected int pendingRequestId;
    /** The grid's source type; 101 to 105 merge matching photos into one entry. */
    int displayMode;
    /**
     * Numbers the layout threads so each new thread gets a distinct name.
     */
    int threadCounter;
    /**
     * One PageRow per album, in display order; a global item position is found by summing the
     * count of each earlier row.
     */
    public ArrayList<PageRow> rows;
    /**
     * photoIndex and rowIndex act as a cursor shared by buildRow and setFolder, which both reset
     * it, so only one layout pass can use them at a time.
     */
    private int photoIndex;
    private int rowIndex;
    /**
     * Albums handled so far by setFolder; startLayout resets it or sets it from restoreIndex.
     */
    int loadedCount;
    /**
     * When startLayout resumes with no pending request, loadedCount becomes this value plus one.
     */
    int restoreIndex;
    public OnItemUpdateListener listener;
    public OnRefreshListener clickListener;
    public boolean pendingRefresh;
    /**
     * Set to true by setFolder for each album it lays out.
     */
    volatile boolean loading;
    private int pendingFlag;
    public Rect visibleRect;
    public Rect bounds2;
    private PhotoAlbum photoFolder;
    /**
     * Slot values chosen by setSlotsForStyle and read right after by addLandscapeRow and
     * addTripleRow: left and right cell widths and the line height in tailSlot.
     */
    private int leftSlot;
    private int rightSlot;
    private int centerSlot;
    private int tailSlot;
    /**
     * Derived once per layout by computeLayoutMetrics from viewWidth and the horizontal padding
     * and gap.
     */
    private int rowWidth;
    private int firstColumnWidth;
    private int secondColumnWidth;
    private int halfWidth;
    private int halfSmallHeight;
    private int halfLargeHeight;
    private int thirdWidth;
    private int thirdSmallHeight;
    private int thirdLargeHeight;
    private int firstLargeHeight;
    private int rowDefaultHeight;
    private int reservedCounter;
    /**
     * Albums queued by addGroup and emptied by clearGroups.
     */
    ArrayList<AlbumInfo> groups;

    public PhotoJournalLayout(Context context) {
        super(context);
        stopRequested = false;
        layoutThread = null;
        pendingRequestId = 0;
        threadCounter = 0;
        // The rows list is created here and never replaced in this class, so getRowsForRequest,
        // replaceRow and recomputeTotalHeight can all lock on it.
        rows = new ArrayList<PageRow>();
        leftSlot = 0;
        rightSlot = 0;
        centerSlot = 0;
        tailSlot = 0;
        photoIndex = 0;
        rowIndex = 0;
        loadedCount = 0;
        restoreIndex = 0;
        pendingRefresh = false;
        loading = false;
        pendingFlag = 0;
        visibleRect = new Rect();
        bounds2 = new Rect();
        groups = new ArrayList<AlbumInfo>();
    }

    @Override
    public final void setPositionRange(int firstCol, int lastCol) {
        boolean bool = false;
        if (firstCol < 0) {
            firstCol = -1;
        }
        if (lastCol < 0) {
            lastCol = -1;
        }
        if (firstCol != firstPosition) {
            bool = true;
        } else if (lastCol != lastPosition) {
            bool = true;
        }
        if (bool) {
            if (firstCol <= lastCol) {
                firstPosition = firstCol;
                lastPosition = lastCol;
            } else {
                lastPosition = -1;
                firstPosition = -1;
            }
        }
    }

    @Override
    public final void stopAnimation() {
        isAnimating = false;
    }

    @Override
    public final void setPadding(int hPad, int vPad, int hGap, int vGap) {
        verticalPadding = vPad;
        horizontalPadding = hPad;
        horizontalGap = hGap;
        verticalGap = vGap;
    }

    @Override
    public final void setGridMetrics(int topPad, int cellW, int cellH, int landscapeFactor, int portraitFactor, int rowWidth, int gap) {
        this.topOffset = topPad;
        viewWidth = cellW;
        viewHeight = cellH;
        itemCount = landscapeFactor;
        itemWidth = portraitFactor;
        itemHeight = rowWidth;
        updateVisibleRange();
    }

    /**
     * Null groups are ignored.
     */
    public final void addGroup(AlbumInfo group) {
        if (group != null) {
            groups.add(group);
        }
    }

    /**
     * Merges one changed album into the matching row, or builds a new row for it, and tells the
     * listener where the row goes. subCount picks the meaning of group.files: 0 means the files
     * are added, 1 means they are removed, and any other value runs resolveDuplicates first.
     */
    public final void insertGroup(AlbumInfo group, int requestId) {
        ArrayList<PhotoItem> existingItems = new ArrayList<PhotoItem>();
        ArrayList<PhotoItem> newItems = new ArrayList<PhotoItem>();
        ArrayList<PhotoItem> removedItems = new ArrayList<PhotoItem>();
        String groupPath = group.path;
        String groupName = group.name;
        long groupTime = group.id;
        int incomingCount = group.fileCount;
        if (group.subCount == 0) {
            newItems.addAll(group.files);
        } else if (group.subCount == 1) {
            removedItems.addAll(group.files);
        } else {
            resolveDuplicates(group, requestId);
            return;
        }
        // With rows empty the loop never runs, so the result is a new group at index 0.
        int targetIndex = 0;
        boolean needsNewGroup = false;
        // Rows run newest day first. A row with the same name matches when both paths are null and
        // the file counts agree, or when the paths are equal. Whenever rows is not empty the loop
        // always breaks at the latest on the last row.
        for (int i = 0; i < rows.size(); i++) {
            PageRow row = rows.get(i);
            if (groupName.equalsIgnoreCase(row.folderName)) {
                if (groupPath == null) {
                    if (row.folderPath == null && incomingCount == row.folderFileCount) {
                        targetIndex = i;
                        break;
                    }
                } else if (row.folderPath != null && row.folderPath.equals(groupPath)) {
                    targetIndex = i;
                    break;
                }
                // The name matches but the path does not, and no later row shares the name, so the
                // new group goes right after this run of same-named rows.
                if (i == rows.size() - 1 || !rows.get(i + 1).folderName.equalsIgnoreCase(groupName)) {
                    targetIndex = i + 1;
                    needsNewGroup = true;
                    break;
                }
            } else {
                // A result above zero means the group's day is later than this row's day, so the
                // group is inserted before the row.
                int compare = compareDays(groupTime, row.folderTime);
                if (compare > 0) {
                    targetIndex = i;
                    needsNewGroup = true;
                    break;
                }
                if (i == rows.size() - 1) {
                    targetIndex = i + 1;
                    needsNewGroup = true;
                    break;
                }
            }
        }
        if (rows.isEmpty()) {
            needsNewGroup = true;
        }
        // Only an existing row contributes photos; existingItems is a new list, so the merge can
        // remove from it without changing the row's own items list.
        if (!needsNewGroup) {
            existingItems.addAll(rows.get(targetIndex).items);
        }
        ArrayList<PhotoItem> merged;
        // Album types 101 to 105 stack matching photos into one entry; the other types keep every
        // photo and sort only when some were added.
        if (displayMode > 100 && displayMode < 106) {
            merged = mergeSortedPhotos(existingItems, newItems, removedItems);
        } else {
            merged = mergeLists(existingItems, newItems, removedItems);
        }
        System.currentTimeMillis();
        // buildRow may reorder merged, so items are copied into the row only after layout, which
        // keeps items in the same order as the cells. A merge that leaves no photos gives a null
        // row.
        PageRow built = buildRow(merged);
        if (built != null) {
            built.albumIndex = targetIndex;
            built.items.addAll(merged);
            built.folderPath = groupPath;
            built.folderName = groupName;
            built.folderTime = groupTime;
            built.folderFileCount = incomingCount;
        }
        // setLayoutListener must have been called before this point. A null row combined with a
        // false needsNewGroup tells replaceRow to drop the row at targetIndex.
        listener.onItemUpdated(targetIndex, built, needsNewGroup, requestId);
    }

    /**
     * Takes each file out of the first row that holds a photo with the same mediaKey, reporting
     * each rebuilt row at its position with isNew false. It then adds the files back through
     * insertGroup. An empty or null file list returns at once, so nothing is added either.
     */
    private void resolveDuplicates(AlbumInfo group, int requestId) {
        ArrayList<PhotoItem> files = group.files;
        if (files == null || files.isEmpty()) {
            return;
        }
        long dupStart = System.currentTimeMillis();
        int groupIndex = 0;
        boolean found = false;
        ArrayList<PhotoItem> workBuffer = new ArrayList<PhotoItem>();
        for (int f = 0; f < files.size(); f++) {
            PhotoItem file = files.get(f);
            // Only the first row holding a matching photo is rebuilt for each file; the scan then
            // moves to the next file.
            for (int r = 0; r < rows.size(); r++) {
                PageRow row = rows.get(r);
                groupIndex = 0;
                while (groupIndex < row.items.size()) {
                    PhotoItem rowItem = row.items.get(groupIndex);
                    if (file.mediaKey.equals(rowItem.mediaKey)) {
                        found = true;
                        break;
                    }
                    groupIndex++;
                }
                if (found) {
                    workBuffer.clear();
                    workBuffer.addAll(row.items);
                    // Works on a copy, so the row keeps its own items until the listener replaces
                    // it.
                    workBuffer.remove(row.items.get(groupIndex));
                    PageRow newRow = buildRow(workBuffer);
                    if (newRow != null) {
                        newRow.albumIndex = row.albumIndex;
                        newRow.items.addAll(workBuffer);
                        newRow.folderPath = row.folderPath;
                        newRow.folderName = row.folderName;
                        newRow.folderTime = row.folderTime;
                        newRow.folderFileCount = row.folderFileCount;
                    }
                    // newRow is null when the removed photo was the row's only one, which tells
                    // replaceRow to remove the row.
                    listener.onItemUpdated(r, newRow, false, requestId);
                    found = false;
                    break;
                }
            }
        }
        String msg = "--------- 352 time = " + (System.currentTimeMillis() - dupStart);
        // Resetting subCount changes the caller's group, and it makes the recursive call take the
        // additions branch instead of coming back here.
        group.subCount = 0;
        insertGroup(group, requestId);
    }

    /**
     * Styles 3 and 4 pair a two-thirds cell with a one-third cell, wide one first or second.
     * Styles 5 and 6 give two half cells, and 7 and 8 give three third cells; the odd style of
     * each pair uses the 3:4 height and the even one the 4:3 height. Other values leave the slots
     * unchanged.
     */
    private void setSlotsForStyle(int style) {
        if (style == 3) {
            leftSlot = secondColumnWidth;
            rightSlot = firstColumnWidth;
            tailSlot = firstLargeHeight;
        }
        if (style == 4) {
            leftSlot = firstColumnWidth;
            rightSlot = secondColumnWidth;
            tailSlot = firstLargeHeight;
        }
        if (style == 5) {
            leftSlot = halfWidth;
            rightSlot = halfWidth;
            tailSlot = halfSmallHeight;
        }
        if (style == 6) {
            leftSlot = halfWidth;
            rightSlot = halfWidth;
            tailSlot = halfLargeHeight;
        }
        if (style == 7) {
            leftSlot = thirdWidth;
            rightSlot = thirdWidth;
            centerSlot = thirdWidth;
            tailSlot = thirdSmallHeight;
        }
        if (style == 8) {
            leftSlot = thirdWidth;
            rightSlot = thirdWidth;
            centerSlot = thirdWidth;
            tailSlot = thirdLargeHeight;
        }
    }

    /**
     * Example with viewWidth 1080, padding 0 and gap 10: rowWidth 1060, thirdWidth 346, halfWidth
     * 525, secondColumnWidth 704, thirdSmallHeight 259, thirdLargeHeight 461, halfSmallHeight 393,
     * halfLargeHeight 700. Integer division truncates each value.
     */
    private void computeLayoutMetrics() {
        // The gap is taken off twice because getItemRect starts the first cell one gap in from the
        // padding, which leaves a matching margin on the right.
        rowWidth = viewWidth - horizontalPadding * 2 - horizontalGap * 2;
        thirdWidth = (rowWidth - 2 * horizontalGap) / 3;
        halfWidth = (rowWidth - horizontalGap) / 2;
        firstColumnWidth = thirdWidth;
        secondColumnWidth = rowWidth - horizontalGap - firstColumnWidth;
        thirdSmallHeight = thirdWidth * 3 / 4;
        thirdLargeHeight = thirdWidth * 4 / 3;
        halfSmallHeight = halfWidth * 3 / 4;
        halfLargeHeight = halfWidth * 4 / 3;
        firstLargeHeight = firstColumnWidth * 4 / 3;
        rowDefaultHeight = thirdSmallHeight;
    }

    // 0: extreme aspect ratio, 1: wider than tall, 2: taller than wide, -1: out of range
    private static int photoOrientation(int index, ArrayList<PhotoItem> items) {
        // A negative index, or one past the end, gives -1, so callers can look one or two photos
        // ahead without a bounds check.
        if (index >= items.size() || index < 0) {
            return -1;
        }
        int effectiveW = 0;
        int effectiveH = 0;
        // The preview sizes are used as they are when sortIndex is 90 or 270 and swapped
        // otherwise. Example: a 400x300 preview gives 1 with sortIndex 0 and 2 with sortIndex 90.
        if (items.get(index).sortIndex == 90 || items.get(index).sortIndex == 270) {
            effectiveW = items.get(index).getPreviewWidth();
            effectiveH = items.get(index).getPreviewHeight();
        } else {
            effectiveH = items.get(index).getPreviewWidth();
            effectiveW = items.get(index).getPreviewHeight();
        }
        // Falls back to width and height when either preview size is not positive; those values
        // are never swapped for sortIndex.
        if (effectiveH <= 0 || effectiveW <= 0) {
            effectiveH = items.get(index).width;
            effectiveW = items.get(index).height;
        }
        // A photo counts as extreme when one side is more than twice the other: 300 by 100 gives
        // 0, while 200 by 100 does not.
        if (effectiveW > effectiveH * 2 || effectiveH > effectiveW * 2) {
            return 0;
        }
        if (effectiveW > effectiveH) {
            return 2;
        }
        return 1;
    }

    /**
     * When the photo after index is extreme, it is moved in front of the current one so it gets
     * its own full-width line first. Example: orientations [1, 0, 1] at index 0 become [0, 1, 1].
     * This changes the caller's list in place.
     */
    private void swapAdjacentPhotos(ArrayList<PhotoItem> items, int index, int remaining) {
        if (photoOrientation(index, items) == 0) {
            return;
        }
        // The swap happens only when at least two photos remain.
        int limit = remaining > 3 ? 3 : remaining;
        if (limit <= 1) {
            return;
        }
        new UploadViewBridge(this);
        int nextIndex = index + 1;
        // Locks on the list during the move because a row's item list can be shared.
        synchronized (items) {
            if (photoOrientation(nextIndex, items) == 0) {
                PhotoItem item = items.get(nextIndex);
                items.remove(nextIndex);
                items.add(nextIndex - 1, item);
            }
        }
    }

    /**
     * Appends one line of two cells. Cell widths, line indices and column numbers are stored per
     * photo, while line heights and cell counts are stored per line, and every add method keeps
     * these lists in step for getItemRect and getPositionForPoint to index.
     */
    private int addLandscapeRow(int index, int rowIdx, int style, PageRow row) {
        setSlotsForStyle(style);
        row.cellWidths.add(leftSlot);
        row.cellLines.add(rowIdx);
        row.cellColumns.add(0);
        row.cellWidths.add(rightSlot);
        row.cellLines.add(rowIdx);
        row.cellColumns.add(1);
        row.lineHeights.add(tailSlot);
        row.lineCellCounts.add(2);
        return index + 2;
    }

    /**
     * Used for the last photo of a group: a tall photo gets a third-width cell at 4:3 height,
     * anything else a half-width cell at 3:4 height.
     */
    private int addSingleRow(int index, int rowIdx, ArrayList<PhotoItem> items, PageRow row) {
        row.cellLines.add(rowIdx);
        row.cellColumns.add(0);
        if (photoOrientation(index, items) == 2) {
            row.cellWidths.add(thirdWidth);
            row.lineHeights.add(thirdLargeHeight);
            index++;
        } else {
            row.cellWidths.add(halfWidth);
            row.lineHeights.add(halfSmallHeight);
            index++;
        }
        row.lineCellCounts.add(1);
        return index;
    }

    /**
     * Appends one line of three equal cells, each as wide as leftSlot, in columns 0, 1 and 2. It
     * returns the index just past the third photo.
     */
    private int addTripleRow(int index, int rowIdx, int style, PageRow row) {
        setSlotsForStyle(style);
        int secondIdx = index + 1;
        int thirdIdx = secondIdx + 1;
        // Runs once for each of the three photos, from index through thirdIdx.
        for (int i = index; i < thirdIdx + 1; i++) {
            row.cellWidths.add(leftSlot);
            row.cellLines.add(rowIdx);
            if (i >= index && i < secondIdx) {
                row.cellColumns.add(0);
            }
            if (i >= secondIdx && i < thirdIdx) {
                row.cellColumns.add(1);
            }
            if (i >= thirdIdx) {
                row.cellColumns.add(2);
            }
        }
        row.lineHeights.add(tailSlot);
        row.lineCellCounts.add(3);
        return thirdIdx + 1;
    }

    /**
     * Lays out every photo of one album into a new PageRow and returns null when there are none.
     * The row's items list is left empty for the caller to fill once the order is final.
     */
    private PageRow buildRow(ArrayList<PhotoItem> items) {
        if (items.isEmpty()) {
            return null;
        }
        PageRow newRow = new PageRow();
        this.photoIndex = 0;
        this.rowIndex = 0;
        int remaining = items.size();
        newRow.count = remaining;
        // Example with orientations [1, 2, 1, 1, 1]: a wide-then-tall pair uses style 3, then
        // three wide photos use style 7, giving two lines. With [2, 2, 1], the two tall photos
        // take style 6 and the last photo gets a half cell.
        while (remaining > 0) {
            // Runs before the orientation checks, so an extreme next photo is already in the
            // current slot; the remaining branches then see only wide or tall neighbours.
            swapAdjacentPhotos(items, photoIndex, remaining);
            // An extreme photo fills a whole line at rowWidth with the default height.
            if (photoOrientation(photoIndex, items) == 0) {
                newRow.cellLines.add(rowIndex);
                newRow.cellColumns.add(0);
                newRow.cellWidths.add(rowWidth);
                newRow.lineHeights.add(rowDefaultHeight);
                newRow.lineCellCounts.add(1);
                photoIndex++;
                rowIndex++;
                remaining--;
            } else if (remaining == 1) {
                photoIndex = addSingleRow(photoIndex, rowIndex, items, newRow);
                rowIndex++;
                remaining--;
            } else if (photoOrientation(photoIndex, items) == 1) {
                if (photoOrientation(photoIndex + 1, items) == 2) {
                    photoIndex = addLandscapeRow(photoIndex, rowIndex, 3, newRow);
                    rowIndex++;
                    remaining -= 2;
                } else if (photoOrientation(photoIndex + 1, items) == 1) {
                    int nextIdx = photoIndex + 1;
                    if (remaining < 3) {
                        photoIndex = addLandscapeRow(photoIndex, rowIndex, 5, newRow);
                        rowIndex++;
                        remaining -= 2;
                    } else if (photoOrientation(nextIdx + 1, items) == 1) {
                        photoIndex = addTripleRow(photoIndex, rowIndex, 7, newRow);
                        rowIndex++;
                        remaining -= 3;
                    } else {
                        photoIndex = addLandscapeRow(photoIndex, rowIndex, 5, newRow);
                        rowIndex++;
                        remaining -= 2;
                    }
                }
            } else if (photoOrientation(photoIndex + 1, items) == 1) {
                photoIndex = addLandscapeRow(photoIndex, rowIndex, 4, newRow);
                rowIndex++;
                remaining -= 2;
            } else if (photoOrientation(photoIndex + 1, items) == 2) {
                int nextIdx = photoIndex + 1;
                if (remaining < 3) {
                    photoIndex = addLandscapeRow(photoIndex, rowIndex, 6, newRow);
                    rowIndex++;
                    remaining -= 2;
                } else if (photoOrientation(nextIdx + 1, items) == 2) {
                    photoIndex = addTripleRow(photoIndex, rowIndex, 8, newRow);
                    rowIndex++;
                    remaining -= 3;
                } else {
                    photoIndex = addLandscapeRow(photoIndex, rowIndex, 6, newRow);
                    rowIndex++;
                    remaining -= 2;
                }
            }
        }
        // computeRowHeight sets the height that getPositionForPoint, getItemRect and
        // recomputeTotalHeight all use.
        computeRowHeight(newRow);
        return newRow;
    }

    /**
     * The height is minVelocity plus, for each line, its height and one verticalGap. Example:
     * lines of 461 and 259 with gap 10 and minVelocity 60 give 800.
     */
    private void computeRowHeight(PageRow row) {
        int totalHeight = 0;
        for (int i = 0; i < row.lineHeights.size(); i++) {
            totalHeight += verticalGap + row.lineHeights.get(i);
        }
        row.height = minVelocity + totalHeight;
    }

    private void startLayoutThread() {
        // One thread lays the groups out: a running one picks up the reset counters by itself, and
        // a second one would insert every group again.
        if (layoutThread != null && layoutThread.isAlive()) {
            return;
        }
        // The thread is named with the counter, so each new thread's name is distinct.
        layoutThread = new ThumbnailLoadingThread(this, "layout_thread_" + String.valueOf(threadCounter++));
        layoutThread.start();
    }

    public final void setClickListener(OnRefreshListener callback) {
        clickListener = callback;
    }

    /**
     * Records the request id and returns the live rows list itself, not a copy; while isAnimating
     * is set, the list is emptied first.
     */
    public final ArrayList<PageRow> getRowsForRequest(int requestId) {
        ArrayList<PageRow> result = null;
        pendingRequestId = requestId;
        synchronized (rows) {
            if (isAnimating) {
                rows.clear();
            }
            if (rows != null) {
                result = rows;
            }
        }
        return result;
    }

    /**
     * Lays out every sub-album of folder into rows, replacing what was there. It does nothing
     * unless the folder has both sub-albums and items.
     */
    public final void setFolder(PhotoAlbum folder) {
        if (folder == null || folder.subAlbums == null || folder.subAlbums.size() <= 0) {
            return;
        }
        if (folder.items == null || folder.items.size() <= 0) {
            return;
        }
        photoFolder = folder;
        rows.clear();
        computeLayoutMetrics();
        // pendingScroll is set to the number of sub-albums and bounds the loop below.
        pendingScroll = folder.subAlbums.size();
        // The same placement rules as buildRow, except the row joins rows after its first line and
        // keeps growing in place, so its height is recomputed after every line.
        for (int groupIdx = 0; groupIdx < pendingScroll; groupIdx++) {
            PageRow groupRow = new PageRow();
            groupRow.albumIndex = groupIdx;
            this.photoIndex = 0;
            this.rowIndex = 0;
            loading = true;
            ArrayList<PhotoItem> groupItems = null;
            int itemCount = 0;
            BaseMediaEntry itemPtr = photoFolder.subAlbums.get(groupIdx);
            // A sub-entry that is not a PhotoAlbum, or an album with no photos, gives no lines.
            // Its row is never added to rows, so later rows' albumIndex no longer equals their
            // position.
            if (itemPtr instanceof PhotoAlbum) {
                PhotoAlbum album = (PhotoAlbum) itemPtr;
                groupItems = album.items;
                if (album.items.size() > 0) {
                    itemCount = album.items.size();
                }
            }
            int remaining = itemCount;
            groupRow.count = remaining;
            int batchSize = 0;
            boolean firstBatch = true;
            while (remaining > 0) {
                // This reorders the album's own items list.
                swapAdjacentPhotos(groupItems, photoIndex, remaining);
                if (photoOrientation(photoIndex, groupItems) == 0) {
                    groupRow.cellLines.add(rowIndex);
                    groupRow.cellColumns.add(0);
                    groupRow.cellWidths.add(rowWidth);
                    groupRow.lineHeights.add(rowDefaultHeight);
                    groupRow.lineCellCounts.add(1);
                    photoIndex++;
                    rowIndex++;
                    remaining--;
                } else if (remaining == 1) {
                    photoIndex = addSingleRow(photoIndex, rowIndex, groupItems, groupRow);
                    rowIndex++;
                    remaining--;
                } else if (photoOrientation(photoIndex, groupItems) == 1) {
                    if (photoOrientation(photoIndex + 1, groupItems) == 2) {
                        photoIndex = addLandscapeRow(photoIndex, rowIndex, 3, groupRow);
                        rowIndex++;
                        remaining -= 2;
                    } else if (photoOrientation(photoIndex + 1, groupItems) == 1) {
                        int thirdPhoto = photoIndex + 1 + 1;
                        if (remaining < 3) {
                            photoIndex = addLandscapeRow(photoIndex, rowIndex, 5, groupRow);
                            rowIndex++;
                            remaining -= 2;
                        } else if (photoOrientation(thirdPhoto, groupItems) == 1) {
                            photoIndex = addTripleRow(photoIndex, rowIndex, 7, groupRow);
                            rowIndex++;
                            remaining -= 3;
                        } else {
                            photoIndex = addLandscapeRow(photoIndex, rowIndex, 5, groupRow);
                            rowIndex++;
                            remaining -= 2;
                        }
                    }
                } else if (photoOrientation(photoIndex + 1, groupItems) == 1) {
                    photoIndex = addLandscapeRow(photoIndex, rowIndex, 4, groupRow);
                    rowIndex++;
                    remaining -= 2;
                } else if (photoOrientation(photoIndex + 1, groupItems) == 2) {
                    int thirdPhoto = photoIndex + 1 + 1;
                    if (remaining < 3) {
                        photoIndex = addLandscapeRow(photoIndex, rowIndex, 6, groupRow);
                        rowIndex++;
                        remaining -= 2;
                    } else if (photoOrientation(thirdPhoto, groupItems) == 2) {
                        photoIndex = addTripleRow(photoIndex, rowIndex, 8, groupRow);
                        rowIndex++;
                        remaining -= 3;
                    } else {
                        photoIndex = addLandscapeRow(photoIndex, rowIndex, 6, groupRow);
                        rowIndex++;
                        remaining -= 2;
                    }
                }
                computeRowHeight(groupRow);
                batchSize++;
                // The row is added only once, while it still has just one line; later lines change
                // the same object.
                if (firstBatch) {
                    rows.add(groupRow);
                    firstBatch = false;
                }
                // refresh the visible range every 10 lines and when the group is done
                if (batchSize == 10 || remaining <= 0) {
                    recomputeTotalHeight();
                    updateVisibleRange();
                    batchSize = 0;
                }
            }
            // Counts every sub-album, including those that produced no row.
            loadedCount++;
        }
    }

    /**
     * Applies a listener update. isNew false replaces the row at index, or removes it when row is
     * null; isNew true inserts the row, and an index at or past the end appends it. Example: with
     * 3 rows, an isNew insert at index 3 becomes the last row.
     */
    public final void replaceRow(PageRow row, boolean isNew, int index) {
        synchronized (rows) {
            if (row == null) {
                if (!isNew) {
                    rows.remove(index);
                    return;
                }
                return;
            }
            if (!isNew) {
                rows.remove(index);
            }
            if (index >= rows.size()) {
                rows.add(row);
            } else {
                rows.add(index, row);
            }
        }
    }

    public final void setLayoutListener(OnItemUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds one row from items, which buildRow may reorder, and reports it at the row's
     * albumIndex rather than its position in rows, using the last request id.
     */
    public final void updateRow(ArrayList<PhotoItem> items, PageRow row) {
        PageRow updatedRow = buildRow(items);
        if (updatedRow != null) {
            updatedRow.albumIndex = row.albumIndex;
            updatedRow.items.addAll(items);
            updatedRow.folderPath = row.folderPath;
            updatedRow.folderName = row.folderName;
            updatedRow.folderTime = row.folderTime;
            updatedRow.folderFileCount = row.folderFileCount;
        }
        listener.onItemUpdated(row.albumIndex, updatedRow, false, pendingRequestId);
    }

    @Override
    public final int getPositionForPoint(int pointX, int pointY) {
        if (rows == null || rows.isEmpty()) {
            return -1;
        }
        // Converts the screen y into content coordinates by adding the scroll position and
        // removing the top offset.
        int rowTop = scrollPos + pointY - topOffset;
        if (rowTop < 0) {
            return -1;
        }
        if (rowTop < verticalPadding + minVelocity) {
            return -1;
        }
        int accumulatedHeight = 0;
        int targetRowIndex = 0;
        // The first row whose accumulated height reaches y is the target; accumulatedHeight is
        // left at that row's bottom edge.
        for (int r = 0; r < rows.size(); r++) {
            PageRow candidate = rows.get(r);
            accumulatedHeight += candidate.height;
            if (accumulatedHeight >= rowTop) {
                targetRowIndex = r;
                break;
            }
        }
        PageRow targetRow = rows.get(targetRowIndex);
        int rowTopEdge = accumulatedHeight - targetRow.height;
        int cellTop = 0;
        int cellBottom = 0;
        int cellIndex = -1;
        // The first line starts minVelocity below the row's top, and each later line starts one
        // verticalGap below the one before, matching computeRowHeight.
        for (int c = 0; c < targetRow.lineHeights.size(); c++) {
            if (c == 0) {
                cellTop = rowTopEdge + minVelocity;
            } else {
                cellTop = cellBottom + verticalGap;
            }
            cellBottom = cellTop + targetRow.lineHeights.get(c);
            if (rowTop >= cellTop && rowTop <= cellBottom) {
                cellIndex = c;
                break;
            }
        }
        if (cellIndex < 0) {
            return -1;
        }
        // The cells of one line sit next to each other in the per-photo lists, so the cell counts
        // of earlier lines give the list index of this line's first photo.
        int photosBeforeCell = 0;
        for (int i = 0; i < cellIndex; i++) {
            photosBeforeCell += targetRow.lineCellCounts.get(i);
        }
        int photoColumn = -1;
        int slotLeft = 0;
        int slotRight = 0;
        for (int col = 0; col < targetRow.lineCellCounts.get(cellIndex); col++) {
            if (col == 0) {
                slotLeft = horizontalPadding + horizontalGap;
            } else {
                slotLeft = slotRight + horizontalGap;
            }
            slotRight = slotLeft + targetRow.cellWidths.get(photosBeforeCell + col);
            if (pointX >= slotLeft && pointX <= slotRight) {
                photoColumn = col;
                break;
            }
        }
        if (photoColumn < 0) {
            return -1;
        }
        // Adds the counts of earlier rows to turn a position within the row into a global one.
        // Example: column 0 of the second line, after a two-cell line, in row 1 after a 5-photo
        // row gives 2 + 0 + 5 = 7.
        int result = photosBeforeCell + photoColumn;
        for (int prev = 0; prev < targetRowIndex; prev++) {
            result += rows.get(prev).count;
        }
        return result;
    }

    @Override
    public final Rect getItemRect(int itemIndex) {
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        int targetRowIndex = -1;
        int cumulativeCount = 0;
        for (int r = 0; r < rows.size(); r++) {
            PageRow r2 = rows.get(r);
            cumulativeCount += r2.count;
            if (itemIndex + 1 <= cumulativeCount) {
                targetRowIndex = r;
                break;
            }
        }
        if (targetRowIndex < 0) {
            return null;
        }
        PageRow targetRow = rows.get(targetRowIndex);
        // Takes the counts of earlier rows away to get the index within this row.
        int subIndex = itemIndex - (cumulativeCount - targetRow.count);
        int cellHeightIdx = targetRow.cellLines.get(subIndex);
        int cellWidthIdx = targetRow.cellColumns.get(subIndex);
        int cellLeft = horizontalPadding;
        // Adds the widths of the cells to the left on the same line, which sit just before
        // subIndex in the per-photo lists.
        for (int i = 1; i <= cellWidthIdx; i++) {
            cellLeft += targetRow.cellWidths.get(subIndex - i);
        }
        // One gap before each cell up to this one. Example: column 1 of a style 3 line with
        // padding 0 and gap 10 starts at 704 + 20 = 724.
        cellLeft += (cellWidthIdx + 1) * horizontalGap;
        int cellTop = topOffset;
        for (int r3 = 0; r3 < targetRowIndex; r3++) {
            PageRow r2 = rows.get(r3);
            cellTop += r2.height;
        }
        int cellTopFinal = minVelocity + cellTop;
        for (int h = 0; h < cellHeightIdx; h++) {
            cellTopFinal += targetRow.lineHeights.get(h) + verticalGap;
        }
        // Subtracting the scroll position gives screen coordinates.
        cellTopFinal -= scrollPos;
        return new Rect(cellLeft, cellTopFinal, cellLeft + targetRow.cellWidths.get(subIndex), cellTopFinal + targetRow.lineHeights.get(cellHeightIdx));
    }

    @Override
    public final void updateVisibleRange() {
        int viewportTop = scrollPos;
        int scrollAccum = verticalPadding;
        int photosBeforeScreen = 0;
        // Each row adds minVelocity plus verticalPadding before its lines, on top of the initial
        // verticalPadding.
        for (int r = 0; r < rows.size(); r++) {
            PageRow row = rows.get(r);
            scrollAccum += minVelocity + verticalPadding;
            boolean breakOuter = false;
            for (int p = 0; p < row.lineHeights.size(); p++) {
                scrollAccum += verticalGap + row.lineHeights.get(p);
                if (scrollAccum > viewportTop) {
                    breakOuter = true;
                    break;
                }
                if (p >= 0 && p < row.lineCellCounts.size()) {
                    photosBeforeScreen += row.lineCellCounts.get(p);
                }
            }
            if (breakOuter) {
                break;
            }
        }
        // When all content ends above the viewport bottom, the second count covers every photo.
        int viewportBottom = scrollPos + viewHeight;
        int visibleCount = 0;
        int heightCache = 0;
        for (int i = 0; i < rows.size(); i++) {
            PageRow row = rows.get(i);
            heightCache += minVelocity + verticalPadding;
            boolean breakInner = false;
            for (int q = 0; q < row.lineHeights.size(); q++) {
                heightCache += verticalGap + row.lineHeights.get(q);
                if (q >= 0 && q < row.lineCellCounts.size()) {
                    visibleCount += row.lineCellCounts.get(q);
                }
                if (heightCache >= viewportBottom) {
                    breakInner = true;
                    break;
                }
            }
            if (breakInner) {
                break;
            }
        }
        // The second argument is a photo count, so it is one more than the index of the last photo
        // counted.
        setPositionRange(photosBeforeScreen, visibleCount);
    }

    @Override
    public final int getOffsetForPosition(int itemIndex) {
        if (rows == null || rows.isEmpty()) {
            return 0;
        }
        int targetRowIndex = 0;
        int cumulativeCount = 0;
        for (int r = 0; r < rows.size(); r++) {
            PageRow r2 = rows.get(r);
            cumulativeCount += r2.count;
            if (itemIndex + 1 <= cumulativeCount) {
                targetRowIndex = r;
                break;
            }
        }
        PageRow targetRow = rows.get(targetRowIndex);
        int subIndex = itemIndex - (cumulativeCount - targetRow.count);
        int cellHeightIdx = targetRow.cellLines.get(subIndex);
        int pixelOffset = 0;
        for (int i = 0; i < targetRowIndex; i++) {
            PageRow r3 = rows.get(i);
            pixelOffset += r3.height;
        }
        pixelOffset += minVelocity;
        for (int h = 0; h < cellHeightIdx; h++) {
            pixelOffset += targetRow.lineHeights.get(h) + verticalGap;
        }
        int scrollTarget = pixelOffset;
        // Example: with totalExtent 3000, viewHeight 1000 and an offset of 2500, only 500 pixels
        // remain, so the result is 2000.
        if (totalExtent > viewHeight && totalExtent - pixelOffset <= viewHeight) {
            scrollTarget = totalExtent - viewHeight;
        }
        if (totalExtent <= viewHeight) {
            scrollTarget = 0;
        }
        // The first line of the first row always maps to offset 0.
        if (targetRowIndex == 0 && cellHeightIdx == 0) {
            return 0;
        }
        return scrollTarget;
    }

    /**
     * Returns the row holding the global position, -1 with no rows, and 0 for an index past the
     * last photo.
     */
    public final int getRowOfPosition(int itemIndex) {
        if (rows == null || rows.isEmpty()) {
            return -1;
        }
        int cumulativeCount = 0;
        for (int r = 0; r < rows.size(); r++) {
            PageRow r2 = rows.get(r);
            cumulativeCount += r2.count;
            if (itemIndex + 1 <= cumulativeCount) {
                return r;
            }
        }
        return 0;
    }

    /**
     * Returns the position of itemIndex within its own row, by subtracting the counts of the rows
     * before it.
     */
    public final int getPhotoIndexInRow(int itemIndex) {
        if (rows == null || rows.isEmpty()) {
            return -1;
        }
        int lastGoodRow = 0;
        int rowCounter = 0;
        for (int r = 0; r < rows.size(); r++) {
            PageRow r2 = rows.get(r);
            rowCounter += r2.count;
            if (itemIndex + 1 <= rowCounter) {
                lastGoodRow = r;
                break;
            }
        }
        PageRow targetRow = rows.get(lastGoodRow);
        return itemIndex - (rowCounter - targetRow.count);
    }

    /**
     * Returns the index of the row whose top band of minVelocity pixels contains the screen y, or
     * -1. A y exactly on a row boundary belongs to the next row here because the test uses strict
     * greater-than. Example: heights 800 and 600, minVelocity 60, y 830 returns 1.
     */
    public final int getColumnAt(int screenY) {
        if (rows == null || rows.isEmpty()) {
            return -1;
        }
        int rowTop = scrollPos + screenY - topOffset;
        int accumulatedHeight = 0;
        int matchedRow = 0;
        for (int r = 0; r < rows.size(); r++) {
            PageRow r2 = rows.get(r);
            accumulatedHeight += r2.height;
            if (accumulatedHeight > rowTop) {
                matchedRow = r;
                break;
            }
        }
        PageRow targetRow = rows.get(matchedRow);
        int rowCeiling = accumulatedHeight - targetRow.height;
        if (rowTop >= rowCeiling && rowTop <= rowCeiling + minVelocity) {
            return matchedRow;
        }
        return -1;
    }

    /**
     * Only raises the stop flag and drops the reference, without interrupting or waiting. A later
     * startLayoutThread then no longer sees the old thread and creates a new one.
     */
    public final void stopLayoutThread() {
        if (layoutThread != null) {
            stopRequested = true;
            layoutThread = null;
        }
    }

    public final void startLayout() {
        // Resumes after stopLayoutThread and keeps the existing rows; with no pending request, it
        // restarts the count from restoreIndex plus one.
        if (restoreIndex >= 0 && !isAnimating && stopRequested) {
            if (pendingRequestId == 0) {
                loadedCount = restoreIndex + 1;
            }
            stopRequested = false;
            computeLayoutMetrics();
            startLayoutThread();
        } else if (loadedCount == 0 || isAnimating) {
            loadedCount = 0;
            rows.clear();
            computeLayoutMetrics();
            stopRequested = false;
            isAnimating = false;
            startLayoutThread();
        }
    }

    public final void clearGroups() {
        groups.clear();
    }

    /**
     * Negative values become -1 and all others are returned unchanged; for example, -5 gives -1
     * and 0 gives 0.
     */
    public static int clampToIndex(int value) {
        int result = value;
        if (result < 0) {
            result = -1;
        }
        return result;
    }

    /**
     * totalExtent becomes the sum of all row heights plus one verticalPadding;
     * getOffsetForPosition relies on it for clamping.
     */
    public final void recomputeTotalHeight() {
        totalExtent = 0;
        synchronized (rows) {
            for (int r = 0; r < rows.size(); r++) {
                totalExtent += rows.get(r).height;
            }
        }
        totalExtent += verticalPadding;
    }

    /**
     * Compares only the calendar days of two timestamps: above zero when A falls on a later day,
     * zero on the same day whatever the time of day.
     */
    private static int compareDays(long timestampA, long timestampB) {
        Calendar calA = MediaUtils.getGreenwichCalendar();
        calA.setTimeInMillis(timestampA);
        // Formatting to a date string and parsing it back resets both calendars to midnight of
        // that date, so only the day is compared.
        String dateA = (String) DateFormat.format("yyyy-MM-dd", calA);
        Calendar calB = MediaUtils.getGreenwichCalendar();
        calB.setTimeInMillis(timestampB);
        String dateB = (String) DateFormat.format("yyyy-MM-dd", calB);
        try {
            // If parsing fails, the error is ignored and the calendars keep their full timestamps,
            // so the time of day then affects the result.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            calA.setTime(sdf.parse(dateA));
            calB.setTime(sdf.parse(dateB));
        } catch (Exception ignored) {
        }
        return calA.compareTo(calB);
    }

    /**
     * For each key to remove, drops the first existing photo with that mediaKey, ignoring case. It
     * then appends the incoming photos, and sorts only if any were added, so pure removals keep
     * the existing order. The existing list is changed in place.
     */
    private ArrayList<PhotoItem> mergeLists(ArrayList<PhotoItem> existing, ArrayList<PhotoItem> incoming, ArrayList<PhotoItem> toRemove) {
        ArrayList<PhotoItem> result = new ArrayList<PhotoItem>();
        for (int r = 0; r < toRemove.size(); r++) {
            PhotoItem removeItem = toRemove.get(r);
            for (int e = 0; e < existing.size(); e++) {
                PhotoItem existItem = existing.get(e);
                if (removeItem.mediaKey.equalsIgnoreCase(existItem.mediaKey)) {
                    existing.remove(e);
                    break;
                }
            }
        }
        result.addAll(existing);
        if (!incoming.isEmpty()) {
            result.addAll(incoming);
            Collections.sort(result, new TimestampDescComparator(this));
        }
        return result;
    }

    /**
     * Stacks each incoming photo onto an existing one that matches it, otherwise adds it as its
     * own entry. It then removes photos by mediaKey and always sorts the result.
     */
    private ArrayList<PhotoItem> mergeSortedPhotos(ArrayList<PhotoItem> existing, ArrayList<PhotoItem> incoming, ArrayList<PhotoItem> toRemove) {
        for (int n = 0; n < incoming.size(); n++) {
            PhotoItem newItem = incoming.get(n);
            boolean inserted = false;
            for (int e = 0; e < existing.size(); e++) {
                PhotoItem existItem = existing.get(e);
                // Only entries with the same mimeType, ignoring case, can match. A duration of 0
                // on either side never matches, so such photos always stay separate.
                if (newItem.mimeType.equalsIgnoreCase(existItem.mimeType)) {
                    boolean match = false;
                    // "photo" entries match on equal endTime and duration; other types match on
                    // displayName, ignoring case, and equal duration.
                    if ("photo".equals(newItem.mimeType)) {
                        match = newItem.endTime == existItem.endTime && newItem.duration == existItem.duration && newItem.duration != 0L && existItem.duration != 0L;
                    } else {
                        match = newItem.displayName.equalsIgnoreCase(existItem.displayName) && newItem.duration == existItem.duration && newItem.duration != 0L && existItem.duration != 0L;
                    }
                    if (match) {
                        // The first match makes the existing entry the first of its own children,
                        // so children then lists every member of the stack. Example: X gains Y,
                        // giving children [X, Y], and Y is not added to the list.
                        if (existItem.children.isEmpty()) {
                            existItem.children.add(existItem);
                            existItem.children.add(newItem);
                        } else {
                            existItem.children.add(newItem);
                        }
                        inserted = true;
                        break;
                    }
                }
            }
            // A photo with no match becomes a separate entry.
            if (!inserted) {
                existing.add(newItem);
            }
        }
        for (int r = 0; r < toRemove.size(); r++) {
            PhotoItem removeItem = toRemove.get(r);
            boolean removed = false;
            for (int e = 0; e < existing.size(); e++) {
                PhotoItem existItem = existing.get(e);
                // An entry with at most one child is removed as a whole when its key matches. For
                // a larger stack only the matching child is dropped and the entry stays in the
                // list.
                if (existItem.children == null || existItem.children.size() <= 1) {
                    if (removeItem.mediaKey.equalsIgnoreCase(existItem.mediaKey)) {
                        existing.remove(e);
                        removed = true;
                    }
                } else {
                    for (int s = 0; s < existItem.children.size(); s++) {
                        PhotoItem subChild = existItem.children.get(s);
                        if (removeItem.mediaKey.equalsIgnoreCase(subChild.mediaKey)) {
                            existItem.children.remove(s);
                            removed = true;
                            break;
                        }
                    }
                }
                if (removed) {
                    break;
                }
            }
        }
        // Sorts with TimestampDescComparator on every call, unlike mergeLists.
        Collections.sort(existing, new TimestampDescComparator(this));
        return existing;
    }
}
