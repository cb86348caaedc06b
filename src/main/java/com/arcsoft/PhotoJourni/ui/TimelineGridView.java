/*
 * Draws a scrollable timeline of media items on an OpenGL canvas, grouped into rows that each open
 * with a date header, a count line and an optional label. The rows come from the
 * PhotoJournalLayout pager through loadItems. rebuildVisibleItems flattens them into visibleItems
 * so that a list index equals a pager slot, and updateGroups counts each row's photos and videos
 * into RangeHolder entries for the header counts. onDraw paints the background or the empty-state
 * texts, then drawItems draws headers, thumbnails from bitmapCache, badges and selection boxes.
 * preloadRange queues ItemBitmapLoader tasks for uncached slots, and onTaskReady turns finished
 * results into CachedTexture entries. initialize must run before drawing because it creates the
 * pager, texts and textures.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.app.PhotoActivity;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.PageRow;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.BlankTexture;
import com.arcsoft.PhotoJourni.opengl.CachedTexture;
import com.arcsoft.PhotoJourni.opengl.EtcTexture;
import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLImage;
import com.arcsoft.PhotoJourni.opengl.ResourceTexture;
import com.arcsoft.PhotoJourni.opengl.GLText;
import com.arcsoft.PhotoJourni.cloud.TextureInfo;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.util.LoadResult;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimelineGridView extends PhotoPagerView {

    private static final String TAG7 = TimelineGridView.class.getSimpleName();
    /**
     * Its height is subtracted from the view height in onScroll, so a drag of the indicator maps
     * onto the whole content scroll range.
     */
    private ResourceTexture scrollIndicator2;
    /**
     * Receives messages 5 and 4 from drawItems once the pager is scrolled past zero; drawItems
     * uses it directly, so setHandler has to be called before scrolling begins.
     */
    private Handler handler;
    /**
     * Drawn at its own size under the count text in row headers that carry a label.
     */
    protected ResourceTexture selectedOverlay;
    protected ResourceTexture durationIcon;
    protected ResourceTexture playIcon;
    protected ResourceTexture gifIcon;
    protected ResourceTexture lockIcon;
    protected ResourceTexture overlayIcon;
    protected ResourceTexture folderIcon;
    private ResourceTexture uncheckedIcon;
    private ResourceTexture checkedIcon;
    private ResourceTexture photoIcon;
    private ResourceTexture videoIcon;
    private ResourceTexture cloudIcon;
    private ResourceTexture cloudIconAlt;
    private ResourceTexture tagIcon;
    private ResourceTexture deleteIcon;
    private ResourceTexture shareIcon;
    private ResourceTexture renameIcon;
    private ResourceTexture copyIcon;
    private ResourceTexture moveIcon;
    private ResourceTexture favIcon;
    private ResourceTexture starIcon;
    private ResourceTexture uploadIcon;
    private ResourceTexture downloadIcon;
    /**
     * Drawn at the left of every row header; its width shifts the count, label and folder label
     * text to the right.
     */
    private ResourceTexture photoBadge;
    private ResourceTexture otherFileIcon;
    /**
     * Background painted behind audio and other-file tiles before their icon and file name.
     */
    private GLImage otherFileBackground;
    private ResourceTexture wordIcon;
    private ResourceTexture excelIcon;
    private ResourceTexture pdfIcon;
    private ResourceTexture audioIcon;
    private ResourceTexture pptIcon;
    /**
     * onDraw shows these only when visibleItems is empty; shareMode decides which of them appear.
     */
    protected GLText emptyTitle;
    protected GLText emptyHintA;
    protected GLText emptyHintB;
    protected GLText emptyHintC;
    protected GLText titleText;
    protected String titleString;
    protected GLText hintText;
    protected GLText actionText;
    protected GLText folderLabel;
    /**
     * Rows for the current mode, as returned by the layout; the row numbers from getRowOfPosition
     * index this list, and updateGroups also locks on it.
     */
    ArrayList<PageRow> timelineItems;
    /**
     * A calendar from MediaUtils.getGreenwichCalendar, reused for every header; its time zone is
     * also given to the month formatter so the month and day of a header come from the same zone.
     */
    private Calendar calendar;
    /**
     * Each map caches one GLText per displayed string, built on first use by getCachedText or
     * directly, and kept across frames until release recycles and clears it.
     */
    private HashMap <String, GLText> titleTexts;
    private HashMap <String, GLText> dateTexts;
    private HashMap <String, GLText> dayTexts;
    private HashMap <String, GLText> labelTexts;
    private HashMap <String, GLText> countTexts;
    private HashMap <String, GLText> otherTexts;
    private HashMap <String, GLText> fileNameTexts;
    /**
     * These values serve both as the view mode stored in mode and as the style selector passed to
     * getCachedText.
     */
    private int MODE_ALL = 0;
    private int MODE_PHOTO = 1;
    private int MODE_VIDEO = 2;
    private int MODE_AUDIO = 3;
    private int MODE_OTHER = 4;
    private int MODE_MAX = 5;
    private String language;
    /**
     * Despite the name, drawItems stores the pager's current scroll here each frame;
     * prevFirstIndex keeps the previous frame's value so a change reveals scrolling.
     */
    private int lastFirstIndex = 0;
    private int prevFirstIndex = 0;
    /**
     * Refers to either photoGroups or monthGroups, depending on mode at the last updateGroups
     * call; rows without items get no entry, so an entry lines up with its row number only while
     * no earlier row is empty.
     */
    private ArrayList<RangeHolder> currentGroups;
    private ArrayList<RangeHolder> photoGroups;
    private ArrayList<RangeHolder> monthGroups;
    int mode = 0;
    /**
     * Set when the scroll first changes and cleared once a frame sees it unchanged, which is when
     * the delayed message 4 gets scheduled.
     */
    private boolean scrollPending = false;
    /**
     * Space-separated extension lists; drawItem matches a file's extension against whole entries
     * only.
     */
    private String docExtensions = ".doc .docm .docx .dot .dotm .dotx";
    private String excelExtensions = ".xlam .xls .xlsb .xlsm .xlsx .xlt .xltm .xltx";
    private String pdfExtension = ".pdf";
    private String textExtension = ".txt";
    private String pptExtensions = ".ppt .pot .potm .potx .ppa .ppam .pps .ppsm .ppsx .pptm .pptx";
    /**
     * Set by requestRefresh so the next drawItems schedules a data update even if the visible
     * range did not move; cleared once that update is scheduled.
     */
    private boolean needsRefresh = false;
    private int pendingRow = 0;
    private ArrayList<Integer> selectedIds;
    /**
     * Row index to checked state; rows with no entry count as unchecked in isSelected and in
     * drawItems.
     */
    private HashMap<Integer, Boolean> selectionMap;
    /**
     * The flattened item list: index k is pager slot k. rebuildVisibleItems replaces or clears it
     * while holding the view's lock.
     */
    ArrayList<PhotoItem> visibleItems;
    
    /**
     * Creates only the empty caches and lists; textures, texts and the pager are set up later by
     * initialize.
     */
    public TimelineGridView(ActivityHost host)
    {
        super(host);
        calendar = MediaUtils.getGreenwichCalendar();
        titleTexts = new HashMap();
        dateTexts = new HashMap();
        dayTexts = new HashMap();
        labelTexts = new HashMap();
        countTexts = new HashMap();
        otherTexts = new HashMap();
        fileNameTexts = new HashMap();
        language = Locale.getDefault().getLanguage();
        currentGroups = new ArrayList();
        photoGroups = new ArrayList();
        monthGroups = new ArrayList();
        mode = MODE_ALL;
        docExtensions = ".doc .docm .docx .dot .dotm .dotx";
        excelExtensions = ".xlam .xls .xlsb .xlsm .xlsx .xlt .xltm .xltx";
        pdfExtension = ".pdf";
        textExtension = ".txt";
        pptExtensions = ".ppt .pot .potm .potx .ppa .ppam .pps .ppsm .ppsx .pptm .pptx";
        needsRefresh = false;
        pendingRow = 0;
        selectedIds = new ArrayList();
        selectionMap = new HashMap();
        visibleItems = new ArrayList();
    }

    /**
     * Loads every bitmap texture from its drawable resource. initialize calls it, and onDraw calls
     * it again whenever backdrop is null, which is the state release leaves, so a released view
     * reloads its icons on its next frame.
     */
    private void initIcons()
    {
        backdrop = new GLImage(host.getContext(), DrawableRes.backdrop);
        folderIcon = new ResourceTexture(host.getContext(), DrawableRes.folder_icon);
        overlayIcon = new ResourceTexture(host.getContext(), DrawableRes.overlay_icon);
        selectedOverlay = new ResourceTexture(host.getContext(), DrawableRes.selected_overlay);
        durationIcon = new ResourceTexture(host.getContext(), DrawableRes.duration_icon);
        playIcon = new ResourceTexture(host.getContext(), DrawableRes.play_icon);
        gifIcon = new ResourceTexture(host.getContext(), DrawableRes.gif_icon);
        lockIcon = new ResourceTexture(host.getContext(), DrawableRes.lock_icon);
        extraBadge = new ResourceTexture(host.getContext(), DrawableRes.extra_badge);
        selectedBadge = new ResourceTexture(host.getContext(), DrawableRes.selected_badge);
        scrollIndicator2 = new ResourceTexture(host.getContext(), DrawableRes.scroll_indicator);
        titleIcon = new GLImage(host.getContext(), DrawableRes.title_icon);
        trailingBadge = new ResourceTexture(host.getContext(), DrawableRes.trailing_badge);
        spacer = new ResourceTexture(host.getContext(), DrawableRes.spacer);
        leadingBadge = new ResourceTexture(host.getContext(), DrawableRes.leading_badge);
        uncheckedIcon = new ResourceTexture(host.getContext(), DrawableRes.unchecked_icon);
        checkedIcon = new ResourceTexture(host.getContext(), DrawableRes.checked_icon);
        photoBadge = new ResourceTexture(host.getContext(), DrawableRes.photo_badge);
        otherFileIcon = new ResourceTexture(host.getContext(), DrawableRes.other_file_icon);
        audioIcon = new ResourceTexture(host.getContext(), DrawableRes.audio_icon);
        pptIcon = new ResourceTexture(host.getContext(), DrawableRes.ppt_icon);
        pdfIcon = new ResourceTexture(host.getContext(), DrawableRes.pdf_icon);
        excelIcon = new ResourceTexture(host.getContext(), DrawableRes.excel_icon);
        wordIcon = new ResourceTexture(host.getContext(), DrawableRes.word_icon);
        otherFileBackground = new GLImage(host.getContext(), DrawableRes.other_file_background);
        cloudIcon = new ResourceTexture(host.getContext(), DrawableRes.cloud_icon);
        cloudIconAlt = new ResourceTexture(host.getContext(), DrawableRes.cloud_icon_alt);
        tagIcon = new ResourceTexture(host.getContext(), DrawableRes.tag_icon);
        deleteIcon = new ResourceTexture(host.getContext(), DrawableRes.delete_icon);
        shareIcon = new ResourceTexture(host.getContext(), DrawableRes.share_icon);
        renameIcon = new ResourceTexture(host.getContext(), DrawableRes.rename_icon);
        copyIcon = new ResourceTexture(host.getContext(), DrawableRes.copy_icon);
        moveIcon = new ResourceTexture(host.getContext(), DrawableRes.move_icon);
        favIcon = new ResourceTexture(host.getContext(), DrawableRes.fav_icon);
        starIcon = new ResourceTexture(host.getContext(), DrawableRes.star_icon);
        uploadIcon = new ResourceTexture(host.getContext(), DrawableRes.upload_icon);
        downloadIcon = new ResourceTexture(host.getContext(), DrawableRes.download_icon);
        photoIcon = new ResourceTexture(host.getContext(), DrawableRes.photo_icon);
        videoIcon = new ResourceTexture(host.getContext(), DrawableRes.video_icon);
    }

    /**
     * Returns the cached text for s or creates it on a miss. It returns null when s or map is
     * null, and also on a miss while flag is set, because flag marks the part of a frame past its
     * time budget. Style i picks the look: MODE_VIDEO uses the small size, every other value uses
     * the normal size with a color chosen per mode. The cache key is the string alone, so the
     * first style used for a string in a map stays with it.
     */
    private GLText getCachedText(HashMap<String, GLText> map, String s, int i, boolean flag)
    {
        if(s != null && map != null)
        {
            GLText opengltext = map.get(s);
            // Texts are only created when not in the time-limited part of a frame
            if(opengltext == null && !flag)
            {
                Resources resources = host.getContext().getResources();
                float f;
                int j;
                if(i == MODE_VIDEO)
                {
                    f = resources.getDimension(DimenRes.small_text_size);
                    j = 0xff666666;
                } else
                {
                    f = resources.getDimension(DimenRes.text_size);
                    if(i == MODE_ALL || i == MODE_PHOTO)
                    {
                        j = 0xff262626;
                    } else
                    if(i == MODE_OTHER)
                    {
                        j = 0xff8c8c8c;
                    } else
                    {
                        j = 0xffb3b3b3;
                    }
                }
                opengltext = GLText.create(s, f, j);
                map.put(s, opengltext);
            }
            return opengltext;
        } else
        {
            return null;
        }
    }

    /**
     * Draws a tile without a photo texture. Audio gets the background, a centered audio icon and
     * the name; other files get the background, an icon picked by extension and the name; every
     * other type gets a flat fill. Centering example: a rect 200 wide with a 64-wide icon puts the
     * icon at rect.left + 68.
     */
    private void drawItem(GLCanvas canvas, PhotoItem item, Rect rect, boolean flag)
    {
        if("audio".equals(item.mimeType) || "other".equals(item.mimeType))
            otherFileBackground.draw(canvas, rect.left, rect.top, rect.width(), rect.height(), flag);
        if("audio".equals(item.mimeType))
        {
            audioIcon.draw(canvas, rect.left + (rect.width() - audioIcon.getWidth()) / 2, rect.top + (rect.height() - audioIcon.getHeight()) / 2, audioIcon.getWidth(), audioIcon.getHeight(), flag);
            drawFileName(canvas, item, rect, flag);
        } else
        if("other".equals(item.mimeType))
        {
            // A name with no dot keeps the whole name, so "readme" becomes " readme ", matches no
            // list and gets the generic icon.
            String extension = item.displayName;
            if(extension.contains("."))
                extension = extension.substring(extension.lastIndexOf("."));
            // Matching is by whole entry of the space-separated list, ignoring case, using the part
            // from the last dot, e.g. ".docx". Checks run in order Word, Excel, PDF, PowerPoint,
            // then the generic icon.
            extension = " " + extension.toLowerCase(Locale.ROOT) + " ";
            if((" " + docExtensions + " ").contains(extension))
                wordIcon.draw(canvas, rect.left + (rect.width() - wordIcon.getWidth()) / 2, rect.top + (rect.height() - wordIcon.getHeight()) / 2, wordIcon.getWidth(), wordIcon.getHeight(), flag);
            else
            if((" " + excelExtensions + " ").contains(extension))
                excelIcon.draw(canvas, rect.left + (rect.width() - excelIcon.getWidth()) / 2, rect.top + (rect.height() - excelIcon.getHeight()) / 2, excelIcon.getWidth(), excelIcon.getHeight(), flag);
            else
            if((" " + pdfExtension + " ").contains(extension))
                pdfIcon.draw(canvas, rect.left + (rect.width() - pdfIcon.getWidth()) / 2, rect.top + (rect.height() - pdfIcon.getHeight()) / 2, pdfIcon.getWidth(), pdfIcon.getHeight(), flag);
            else
            if(!(" " + textExtension + " ").contains(extension) && (" " + pptExtensions + " ").contains(extension))
                pptIcon.draw(canvas, rect.left + (rect.width() - pptIcon.getWidth()) / 2, rect.top + (rect.height() - pptIcon.getHeight()) / 2, pptIcon.getWidth(), pptIcon.getHeight(), flag);
            else
                otherFileIcon.draw(canvas, rect.left + (rect.width() - otherFileIcon.getWidth()) / 2, rect.top + (rect.height() - otherFileIcon.getHeight()) / 2, otherFileIcon.getWidth(), otherFileIcon.getHeight(), flag);
            drawFileName(canvas, item, rect, flag);
        } else
        {
            canvas.fillRect(rect.left, rect.top, rect.width(), rect.height(), 0xffe8e8e8);
        }
    }

    /**
     * Recycles every text in the map, then empties the map so later lookups build new ones.
     */
    private static void releaseTexts(HashMap<String, GLText> texts)
    {
        for(Map.Entry<String, GLText> entry : texts.entrySet())
        {
            GLText opengltext = entry.getValue();
            if(opengltext != null)
                opengltext.recycle();
        }

        texts.clear();
    }

    /**
     * Draws the item's name, shortened to fit, centered at the bottom of the tile in the small
     * style, using the fileNameTexts cache. Nothing is drawn for a null name, or when the text is
     * missing from the cache during the over-budget part of a frame.
     */
    private void drawFileName(GLCanvas canvas, PhotoItem item, Rect rect, boolean flag)
    {
        String name = item.displayName;
        if(name != null)
        {
            // Shorten long file names to a prefix and the extension part
            String prefix = name;
            String suffix = "";
            // Names of up to 6 characters stay as they are. A name without a dot keeps its first 3
            // and last 3 characters, so "documentation" becomes "doc...ion".
            if(prefix.length() > 6)
                if(!prefix.contains("."))
                {
                    prefix = (new StringBuilder()).append(name.substring(0, 3)).append("...").toString();
                    suffix = name.substring(name.length() - 3, name.length());
                } else
                if(prefix.substring(0, prefix.lastIndexOf(".")).length() > 6)
                {
                    prefix = prefix.substring(0, prefix.lastIndexOf(".") - 2);
                    suffix = name.substring(name.lastIndexOf(".") - 1);
                    prefix = (new StringBuilder()).append(prefix.substring(0, 3)).append("...").toString();
                    if(suffix.length() > 6)
                        suffix = suffix.substring(suffix.length() - 5, suffix.length());
                } else
                if(prefix.substring(prefix.lastIndexOf("."), prefix.length()).length() > 6)
                    if(prefix.lastIndexOf(".") == 0)
                    {
                        prefix = (new StringBuilder()).append(name.substring(0, 3)).append("...").toString();
                        suffix = name.substring(name.length() - 3, name.length());
                    } else
                    {
                        prefix = prefix.substring(0, prefix.lastIndexOf("."));
                        suffix = name.substring(name.lastIndexOf(".") - 1);
                        if(suffix.length() > 6)
                            suffix = (new StringBuilder()).append("...").append(suffix.substring(suffix.length() - 3, suffix.length())).toString();
                    }
            GLText nameText = getCachedText(fileNameTexts, (new StringBuilder()).append(prefix).append(suffix).toString(), MODE_VIDEO, flag);
            if(nameText != null)
                nameText.draw(canvas, rect.left + (rect.width() - nameText.getWidth()) / 2, rect.bottom - nameText.getHeight());
        }
    }

    /**
     * Flattens all rows into one list in row order, so list index k is also the pager slot index
     * k. A non-empty result replaces the list and notifies the grid's listener; an empty one clears the
     * current list in place without notifying.
     */
    static void rebuildVisibleItems(TimelineGridView view)
    {
        ArrayList<PhotoItem> list = new ArrayList<>();
        if(view.timelineItems != null)
        {
            for(int i = 0; i < view.timelineItems.size(); i++)
                list.addAll(view.timelineItems.get(i).items);
        }
        // Only the swap runs under the view's lock, the same lock onTaskReady holds while it reads
        // visibleItems by index.
        synchronized(view)
        {
            if(!list.isEmpty())
            {
                view.visibleItems = list;
                view.pageListener.onStart();
            } else
            {
                view.visibleItems.clear();
            }
        }
    }

	/**
	 * Draws the pager slots from the first position up to, but not including, the last one, then
	 * returns whether the pager is still scrolling. With no pager or no items it draws nothing and
	 * returns false. Each slot draws its row header first if it opens a row, then the thumbnail or
	 * placeholder, then badges and overlays. After the loop it signals the render listener,
	 * schedules a data update when the range changed, and posts scroll messages to the handler.
	 */
	private boolean drawItems(GLCanvas canvas)
    {
        boolean flag3;
        if(pager == null)
        {
            flag3 = false;
        } else
        {
            // Advances any scroll animation; true means another frame follows, which also turns on
            // the per-frame time budget below.
            flag3 = pager.computeScroll();
            if(visibleItems != null && !visibleItems.isEmpty())
            {
                int i = pager.getCurrentScroll();
                setCurrentPage(i, false);
                // Counts the slots drawn in this frame that have no texture and no version-1
                // placeholder, i.e. those still waiting for a bitmap.
                int j = 0;
                int firstVisible = pager.getFirstPosition();
                int l = pager.getLastPosition();
                long timeStart = System.currentTimeMillis();
                boolean flag1 = false;
                for(int k = firstVisible; k < l; k++){
                    Rect rect = pager.getItemRect(k);
                    // The first item of a row also draws the row header
                    if(((PhotoJournalLayout)pager).getPhotoIndexInRow(k) == 0){
                        // The separator image spans the view width less the padding and gap on
                        // both sides and sits just above every header except the first row's.
                        int seperatorData = lockIcon.getHeight();
                        if(k != 0)
                            lockIcon.draw(canvas, rect.left, -PagedScroller.minVelocity + rect.top - pager.verticalPadding, -2 * (pager.horizontalPadding + pager.horizontalGap) + pager.viewWidth, seperatorData, flag1);
                        if(visibleItems != null && k < visibleItems.size()){
                            Resources resources = host.getContext().getResources();
                            // The row number of this slot indexes both timelineItems and
                            // currentGroups.
                            int l1 = ((PhotoJournalLayout)pager).getRowOfPosition(k);
                            resources.getDimension(DimenRes.header_top);
                            int i3 = (int)resources.getDimension(DimenRes.header_date_left);
                            int j3 = (int)resources.getDimension(DimenRes.header_month_top);
                            int k3 = (int)resources.getDimension(DimenRes.header_day_top);
                            int l3 = (int)resources.getDimension(DimenRes.header_count_left);
                            int j4 = (int)resources.getDimension(DimenRes.header_count_top);
                            int k4 = (int)resources.getDimension(DimenRes.header_label_spacing);
                            int l4 = (int)resources.getDimension(DimenRes.header_label_left);
                            int i5 = (int)resources.getDimension(DimenRes.header_label_top);
                            // The month is the first three characters of the US English medium
                            // date, which is its abbreviation; the day is two digits, e.g. "05".
                            calendar.setTimeInMillis(timelineItems.get(l1).folderTime);
                            DateFormat dateformat = DateFormat.getDateInstance(2, new Locale("en", "US"));
                            dateformat.setTimeZone(calendar.getTimeZone());
                            String month = dateformat.format(Long.valueOf(timelineItems.get(l1).folderTime)).substring(0, 3);
                            String day = (String)android.text.format.DateFormat.format("dd", calendar);
                            String count;
                            // A row with no group entry gets a null count, and getCachedText then
                            // returns null, so the header texts are skipped for it.
                            if(l1 >= currentGroups.size()){
                                count = null;
                            } else {
                                RangeHolder range = currentGroups.get(l1);
                                int j6 = range.start;
                                int k6 = range.end;
                                PhotoItem firstItem = timelineItems.get(l1).items.get(0);
                                // The first item of a row decides whether the whole row is counted
                                // as photos and videos or as files.
                                if(!"audio".equals(firstItem.mimeType) && !"other".equals(firstItem.mimeType)){
                                    String photoWord = host.getContext().getString(j6 > 1 ? StringRes.photos : StringRes.photo);
                                    String videoWord = host.getContext().getString(k6 > 1 ? StringRes.videos : StringRes.video);
                                    (new StringBuilder()).append(String.valueOf(j6)).append(" ").append(photoWord).append(", ").append(String.valueOf(k6)).append(" ").append(videoWord).toString();
                                    // Plural words are used above 1. A group with start 3 and end
                                    // 0 reads "3 photos", 0 and 2 reads "2 videos", and 1 and 2
                                    // reads "1 photo | 2 videos".
                                    if(k6 == 0)
                                        count = (new StringBuilder()).append(String.valueOf(j6)).append(" ").append(photoWord).toString();
                                    else
                                    if(j6 == 0)
                                        count = (new StringBuilder()).append(String.valueOf(k6)).append(" ").append(videoWord).toString();
                                    else
                                        count = (new StringBuilder()).append(String.valueOf(j6)).append(" ").append(photoWord).append(" | ").append(String.valueOf(k6)).append(" ").append(videoWord).toString();
                                }else{
                                    // For file rows, start holds the count of non-video items, so
                                    // every audio or other file counts as one file.
                                    String fileWord = host.getContext().getString(j6 > 1 ? StringRes.files : StringRes.file);
                                    count = (new StringBuilder()).append(String.valueOf(j6)).append(" ").append(fileWord).toString();
                                }
                            }
                            PageRow row = timelineItems.get(l1);
                            GLText monthText = getCachedText(dateTexts, month, MODE_PHOTO, flag1);
                            GLText dayText = getCachedText(dayTexts, day, MODE_VIDEO, flag1);
                            GLText countText = getCachedText(countTexts, count, MODE_OTHER, flag1);
                            if(photoBadge != null){
                                int l6 = (int)resources.getDimension(DimenRes.header_badge_top);
                                photoBadge.draw(canvas, rect.left, -PagedScroller.minVelocity + rect.top + l6);
                            }
                            // Month, day and count are drawn together only when all three exist;
                            // over budget, an uncached one hides the whole header text for that
                            // frame.
                            if(monthText != null && dayText != null && countText != null){
                                monthText.draw(canvas, rect.left + i3, (-PagedScroller.minVelocity + rect.top) + j3);
                                dayText.draw(canvas, rect.left + i3, (-PagedScroller.minVelocity + rect.top) + k3);
                                countText.draw(canvas, rect.left + photoBadge.getWidth() + l3, (-PagedScroller.minVelocity + rect.top) + j4);
                            }
                            int i7 = selectedOverlay.getWidth();
                            int j7 = selectedOverlay.getHeight();
                            String label = row.label;
                            if(label != null && dayText != null && monthText != null && countText != null){
                                int l7 = -PagedScroller.minVelocity + rect.top + j4 + k4;
                                selectedOverlay.draw(canvas, rect.left + photoBadge.getWidth() + l3, l7 + countText.getHeight(), i7, j7, false);
                                GLText labelText = getCachedText(labelTexts, label, MODE_AUDIO, flag1);
                                if(labelText != null)
                                    labelText.draw(canvas, rect.left + photoBadge.getWidth() + l4, (-PagedScroller.minVelocity + rect.top) + i5, labelText.getWidth(), labelText.getHeight(), false);
                            } else if((row.label != null) && (dayText != null) && (countText != null)){
                                folderLabel = GLText.create(row.label, host.getContext().getResources().getDimension(DimenRes.small_text_size), 0xffb3b3b3);
                                folderLabel.draw(canvas, rect.left + photoBadge.getWidth() + l3, (-PagedScroller.minVelocity + rect.top) + i5);
                            }
                        }
                        // One checkbox per row at the right edge, shown only with overlays on in
                        // MODE_ALL; its state comes from selectionMap under the row number.
                        if(isShowOverlays() && mode == MODE_ALL){
                            int j5 = getItemGroup(k);
                            if(selectionMap.get(j5) != null && selectionMap.get(j5).booleanValue())
                                checkedIcon.draw(canvas, (viewportWidth - checkedIcon.getWidth()) - pager.horizontalPadding, -PagedScroller.minVelocity + rect.top);
                            else
                                uncheckedIcon.draw(canvas, (viewportWidth - uncheckedIcon.getWidth()) - pager.horizontalPadding, -PagedScroller.minVelocity + rect.top, uncheckedIcon.getWidth(), uncheckedIcon.getHeight(), false);
                        }
                    }
                    CachedTexture texture;
                    // onTaskReady inserts textures from loader results under the same lock, so the
                    // lookup holds it too.
                    synchronized (bitmapCache) {
                        texture = bitmapCache.get(visibleItems.get(k).mediaKey);
                    }
                    PhotoItem item = visibleItems.get(k);
                    boolean flag4 = item.isLoaded();
                    // The order of cases matters: a cached texture draws the photo or file tile; a
                    // version-1 item without a texture gets a gray tile with a video or photo
                    // icon; every other item is still loading and adds to j.
                    if(texture != null){
                        if("audio".equals(item.mimeType) || "other".equals(item.mimeType))
                            drawItem(canvas, item, rect, flag1);
                        else
                            drawPhoto(canvas, item, texture, rect);
                    } else if(item.version == 1){
                        canvas.fillRect(rect.left, rect.top, rect.width(), rect.height(), 0xffe8e8e8);
                        if("video".equals(item.mimeType))
                            videoIcon.draw(canvas, rect.left + (rect.width() - videoIcon.getWidth()) / 2, rect.top + (rect.height() - videoIcon.getHeight()) / 2, videoIcon.getWidth(), videoIcon.getHeight(), flag1);
                        if("photo".equals(item.mimeType))
                            photoIcon.draw(canvas, rect.left + (rect.width() - photoIcon.getWidth()) / 2, rect.top + (rect.height() - photoIcon.getHeight()) / 2, photoIcon.getWidth(), photoIcon.getHeight(), flag1);
                    } else {
                        // For shareMode values from 201 through 299 a plain fill replaces the file
                        // tile while the item loads.
                        if(shareMode < 300 && shareMode >= 201)
                            canvas.fillRect(rect.left, rect.top, rect.width(), rect.height(), 0xffe8e8e8);
                        else
                            drawItem(canvas, item, rect, flag1);
                        j++;
                    }
                    // Synced videos and GIFs get a badge above the label plus a type badge.
                    // Unsynced items that are neither get a child count only when they hold more
                    // than one child. Every remaining case gets the bottom-right badge and a type
                    // badge.
                    if(item.synced && ("video".equals(item.mimeType) || "image/gif".equals(item.groupName))){
                        drawBadgeAboveLabel(canvas, titleIcon, rect, flag1);
                        if("video".equals(item.mimeType))
                            drawBadgeBesideLabel(canvas, leadingBadge, rect, flag1);
                        else
                        if("image/gif".equals(item.groupName))
                            drawBadgeBesideLabel(canvas, spacer, rect, flag1);
                    } else
                    if(!item.synced && !"video".equals(item.mimeType) && !"image/gif".equals(item.groupName)){
                        if(item.children.size() > 1){
                            drawBottomRightBadge(canvas, titleIcon, rect, flag1);
                            String childCount = (new StringBuilder()).append("").append(item.children.size()).toString();
                            GLText childCountText = otherTexts.get(childCount);
                            // This count text is created even during the over-budget part of the
                            // frame, unlike texts that go through getCachedText.
                            if(childCountText == null)
                            {
                                childCountText = GLText.create(childCount, host.getContext().getResources().getDimension(DimenRes.small_text_size), 0xff000000);
                                otherTexts.put(childCount, childCountText);
                            }
                            drawLabel(canvas, childCountText, rect);
                        }
                    } else{
                        drawBottomRightBadge(canvas, titleIcon, rect, flag1);
                        if("video".equals(item.mimeType))
                            drawBadgeBesideLabel(canvas, selectedBadge, rect, flag1);
                        else
                        if("image/gif".equals(item.groupName))
                            drawBadgeBesideLabel(canvas, extraBadge, rect, flag1);
                        else
                            drawBadgeBesideLabel(canvas, trailingBadge, rect, flag1);
                    }
                    if(isShowOverlays()){
                        if(flag4)
                            drawTopRightBadge(canvas, flagBadge, rect, flag1);
                        else
                            drawTopRightBadge(canvas, overlayBadge, rect, flag1);
                    }
                    // After 10 ms of a scrolling frame, skip creating new textures
                    flag1 |= !flag1 && flag3 && System.currentTimeMillis() - timeStart >= 10L;
                }
                // Holds the render listener's waiters off while the scroll animates and wakes them
                // once it stops.
                if(flag3)
                    renderListener.requestWait();
                else
                    renderListener.wakeWaiters();
                // A data update is scheduled only when scrolling has stopped or more than one slot
                // is still loading, and only if the visible range moved or a refresh was
                // requested; the new range is stored so the same range does not trigger it again.
                if((!flag3 || j > 1) && (visibleStart != pager.getFirstPosition() || visibleEnd != pager.getLastPosition() || needsRefresh))
                {
                    visibleStart = pager.getFirstPosition();
                    visibleEnd = pager.getLastPosition();
                    scrollDelta = i - currentPage;
                    dataHandler.scheduleUpdate();
                    needsRefresh = false;
                }
                lastFirstIndex = i;
                // While the view is scrolled past zero, the first frame with a changed scroll
                // sends message 5 and marks a scroll as pending. A later frame with the same
                // scroll sends 5 again and replaces any queued message 4 with one due 3000 ms
                // later, so only the last pause schedules it.
                if(firstVisible >= 0)
                {
                    if(scrollPending && pager.getCurrentScroll() > 0)
                    {
                        handler.sendEmptyMessage(5);
                        if(lastFirstIndex == prevFirstIndex) {
                            handler.removeMessages(4);
                            handler.sendEmptyMessageDelayed(4, 3000L);
                            scrollPending = false;
                        }
                    } else if(lastFirstIndex != prevFirstIndex && pager.getCurrentScroll() > 0) {
                        handler.sendEmptyMessage(5);
                        scrollPending = true;
                    }
                }
                prevFirstIndex = lastFirstIndex;
            } else
            {
                flag3 = false;
            }
        }
        return flag3;
    }

    /**
     * Makes the next drawItems schedule a data update even if the visible range is unchanged.
     */
    public final void requestRefresh()
    {
        needsRefresh = true;
    }

    /**
     * Every row becomes unchecked, since missing entries read as false.
     */
    public final void clearSelection()
    {
        selectionMap.clear();
    }

    /**
     * Frees everything the view drew with: icons, cached texts and bitmap textures. It also
     * cancels queued loads, quits the data thread and stops the layout thread through onPause.
     * backdrop is set to null so onDraw reloads the icons.
     */
    @Override
    public final void release()
    {
        if(backdrop != null )
        {
            backdrop.recycle();
            backdrop = null;
        }
        folderIcon.recycle();
        overlayIcon.recycle();
        selectedOverlay.recycle();
        durationIcon.recycle();
        playIcon.recycle();
        gifIcon.recycle();
        lockIcon.recycle();
        extraBadge.recycle();
        scrollIndicator2.recycle();
        selectedBadge.recycle();
        titleIcon.recycle();
        trailingBadge.recycle();
        spacer.recycle();
        leadingBadge.recycle();
        uncheckedIcon.recycle();
        checkedIcon.recycle();
        photoBadge.recycle();
        otherFileIcon.recycle();
        audioIcon.recycle();
        pptIcon.recycle();
        pdfIcon.recycle();
        excelIcon.recycle();
        wordIcon.recycle();
        otherFileBackground.recycle();
        cloudIcon.recycle();
        cloudIconAlt.recycle();
        tagIcon.recycle();
        deleteIcon.recycle();
        shareIcon.recycle();
        renameIcon.recycle();
        copyIcon.recycle();
        moveIcon.recycle();
        favIcon.recycle();
        starIcon.recycle();
        uploadIcon.recycle();
        downloadIcon.recycle();
        photoIcon.recycle();
        videoIcon.recycle();
        releaseTexts(dayTexts);
        releaseTexts(dateTexts);
        releaseTexts(titleTexts);
        releaseTexts(labelTexts);
        releaseTexts(countTexts);
        releaseTexts(otherTexts);
        releaseTexts(fileNameTexts);
        // Textures stored under the keys of the current visibleItems are recycled; clear then
        // drops every entry of the cache.
        synchronized(bitmapCache)
        {
            for(int i = 0; i < visibleItems.size(); i++)
            {
                CachedTexture texture = bitmapCache.get(visibleItems.get(i).mediaKey);
                if(texture != null)
                    texture.recycle();
            }

            bitmapCache.clear();
        }
        taskQueue.cancelAll();
        if(dataThread != null)
            dataThread.quit();
        dataThread = null;
        onPause();
        // Resetting the range to -1 makes the next drawItems see a change and schedule a data
        // update.
        visibleStart = -1;
        visibleEnd = -1;
        // Releases any thread still waiting on the render listener, since no further frames may
        // come to wake it.
        renderListener.wakeWaiters();
    }

    /**
     * Turns a drag of f pixels on the scroll indicator into a content scroll: f times (total
     * extent minus view height) divided by (view height minus indicator height). With extent 5000,
     * view 1000, indicator 100 and f 90, that is 4000 * 90 / 900 = 400, applied within 0 to the
     * scroll range. Nothing happens when the extent is 0.
     */
    @Override
    public final void onScroll(float f)
    {
        if(pager.totalExtent != 0)
        {
            float f1 = ((float)(pager.totalExtent - pager.viewHeight) * f) / (float)(pager.viewHeight - scrollIndicator2.getHeight());
            pager.consumeScroll(0, Math.round(f1), 0, pager.getScrollRange());
            invalidate();
        }
    }

    /**
     * Queues bitmap loads for uncached slots between i and j, with k giving the scroll direction.
     * It does nothing when j is below i, when both bounds are 0 with items present, or in MODE_ALL
     * once the cache holds at least as many textures as there are items. Pending tasks are
     * cancelled first so the new order takes over. Each loader reports back to onTaskReady.
     */
    @Override
    protected final void preloadRange(int i, int j, int k)
    {
        if(j >= i && (visibleItems.size() <= 0 || j > 0 || i > 0) && (visibleItems.size() > bitmapCache.size() || mode != MODE_ALL))
        {
            synchronized(bitmapCache)
            {
                taskQueue.cancelAll();
                if(k == 0)
                {
                    // Visible items first, then outwards in both directions
                    for(int j1 = pager.getFirstPosition(); j1 <= pager.getLastPosition(); j1++)
                    {
                        PhotoItem item = null;
                        if(j1 < visibleItems.size())
                            item = visibleItems.get(j1);
                        CachedTexture texture = null;
                        if(item != null)
                            texture = bitmapCache.get(item.mediaKey);
                        if(texture == null && j1 >= 0)
                            taskQueue.submit(new ItemBitmapLoader(this, j1), this);
                    }

                    // Both sides advance together while either is in range, so one side can pass
                    // its bound: with first 10, last 15, i 8 and j 21, the pairs run from (9,16)
                    // to (4,21).
                    int i3 = pager.getFirstPosition() - 1;
                    int i4 = pager.getLastPosition() + 1;
                    for(; i3 >= i || i4 <= j; i3--, i4++)
                    {
                        PhotoItem lowerItem = null;
                        if(i3 >= 0 && i3 < visibleItems.size())
                            lowerItem = visibleItems.get(i3);
                        CachedTexture lowerTexture = null;
                        if(lowerItem != null)
                            lowerTexture = bitmapCache.get(lowerItem.mediaKey);
                        if(lowerTexture == null && i3 >= 0)
                            taskQueue.submit(new ItemBitmapLoader(this, i3), this);
                        PhotoItem upperItem = null;
                        if(i4 >= 0 && i4 < visibleItems.size())
                            upperItem = visibleItems.get(i4);
                        CachedTexture upperTexture = null;
                        if(upperItem != null)
                            upperTexture = bitmapCache.get(upperItem.mediaKey);
                        if(upperTexture == null && i4 < visibleItems.size())
                            taskQueue.submit(new ItemBitmapLoader(this, i4), this);
                    }

                } else
                {
                    // When scrolling, loading starts at the leading edge (the last position when k
                    // is positive, else the first), going down from l and up from l + 1 each step
                    // until l falls below i or the upper index passes j.
                    int l;
                    if(k > 0)
                        l = pager.getLastPosition();
                    else
                        l = pager.getFirstPosition();
                    for(int k2 = l + 1; l >= i && k2 <= j; k2++)
                    {
                        PhotoItem lowerItem = visibleItems.get(l);
                        CachedTexture lowerTexture = null;
                        if(lowerItem != null)
                            lowerTexture = bitmapCache.get(lowerItem.mediaKey);
                        if(lowerTexture == null && l >= 0)
                            taskQueue.submit(new ItemBitmapLoader(this, l), this);
                        PhotoItem upperItem = null;
                        if(k2 < visibleItems.size())
                            upperItem = visibleItems.get(k2);
                        CachedTexture upperTexture = null;
                        if(upperItem != null)
                            upperTexture = bitmapCache.get(upperItem.mediaKey);
                        if(upperTexture == null && k2 < visibleItems.size())
                            taskQueue.submit(new ItemBitmapLoader(this, k2), this);
                        l--;
                    }

                }
            }
        }
    }

    /**
     * Must be called before the view is scrolled, since drawItems posts to this handler without
     * checking it.
     */
    public final void setHandler(Handler handler1)
    {
        handler = handler1;
    }

    /**
     * Builds the texts and textures that onDraw needs, creates the layout, loads the rows for the
     * current mode and attaches the layout and click listeners.
     */
    @Override
    public final void initialize(CacheService cacheService)
    {
        // The pager must exist before loadItems and setShareMode, which use it.
        super.initialize(cacheService);
        titleString = host.getContext().getString(StringRes.timeline_title);
        // The title is created with a fixed size of 20 rather than a dimension resource.
        titleText = GLText.create(titleString, 20F, 0xff888888);
        initIcons();
        hintText = GLText.create(host.getContext().getString(StringRes.timeline_hint), host.getContext().getResources().getDimension(DimenRes.small_text_size), 0xff8c8c8c);
        actionText = GLText.create(host.getContext().getString(StringRes.timeline_action), host.getContext().getResources().getDimension(DimenRes.small_text_size), 0xff8c8c8c);
        // miscBadge and glLayer are only drawn in the empty state in onDraw.
        miscBadge = new ResourceTexture(host.getContext(), DrawableRes.misc_badge);
        glLayer = new BlankTexture();
        emptyTitle = GLText.create(host.getResources().getString(StringRes.empty_title), DensityUtil.dpToPx(20), 0xffbbbbbb);
        emptyHintA = GLText.create(host.getResources().getString(StringRes.empty_hint_a), DensityUtil.dpToPx(20), 0xffbbbbbb);
        emptyHintB = GLText.create(host.getResources().getString(StringRes.empty_hint_b), DensityUtil.dpToPx(20), 0xffbbbbbb);
        emptyHintC = GLText.create(host.getResources().getString(StringRes.empty_hint_c), DensityUtil.dpToPx(20), 0xffbbbbbb);
        gestureDetector = new GestureDetector(host.getContext(), new GridGestureListener(this));
        // Every cast of pager to PhotoJournalLayout elsewhere depends on the layout assigned here.
        pager = new PhotoJournalLayout(host.getContext());
        loadItems();
        setShareMode(shareMode);
        ((PhotoJournalLayout)pager).setLayoutListener(new UploadItemUpdateHandler(this));
        ((PhotoJournalLayout)pager).setClickListener(new UploadRefreshHandler(this));
    }

    /**
     * Stores a finished bitmap for the slot in result.index. The key is read under the view's
     * lock; if that slot already has a texture the result is dropped. An index outside
     * visibleItems leaves the key null, so nothing is cached. When the cache holds more than 3000
     * entries, evictDistantBitmaps runs before the insert. A redraw is requested only if the slot
     * lies inside the last visible range, ends included.
     */
    @Override
    public final void onTaskReady(Task<LoadResult> task)
    {
        String s = null;
        LoadResult result = null;
        if(task != null)
            result = task.getResult();
        if(result != null)
        {
            synchronized(this)
            {
                if(result.index >= 0 && result.index < visibleItems.size())
                {
                    s = visibleItems.get(result.index).mediaKey;
                    if(bitmapCache.get(s) != null)
                        return;
                }
            }
            TextureInfo info = result.textureInfo;
            if(info != null && s != null)
            {
                EtcTexture etcTexture = new EtcTexture(info.texture);
                CachedTexture texture = new CachedTexture(etcTexture);
                int i = info.width;
                int j = info.height;
                texture.width = i;
                texture.height = j;
                synchronized(bitmapCache)
                {
                    if(bitmapCache.size() > 3000)
                        evictDistantBitmaps();
                    bitmapCache.put(s, texture);
                }
            }
            if(result.index >= visibleStart && result.index <= visibleEnd)
                invalidate();
        }
    }

    /**
     * Keyed by row number; calling it again for the same row overwrites the earlier state.
     */
    public final void setSelected(boolean flag, int i)
    {
        selectionMap.put(Integer.valueOf(i), Boolean.valueOf(flag));
    }

    /**
     * Sizes the grid from the new bounds. The viewport takes the screen size, swapped in landscape
     * (orientation 2), and the column count is one more than the configured columns, or rows in
     * landscape. The cell side is (width minus (count+1) gaps) / count, rounded down to even:
     * width 1084, 4 columns, gap 8 gives 1044 / 4 = 261, then 260.
     */
    @Override
    protected final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        int i1 = k - i;
        int j1 = l - j;
        int orientation = ((Activity)host).getResources().getConfiguration().orientation;
        int k1 = MediaUtils.columnCount + 1;
        if(orientation == 2) {
            viewportHeight = MediaUtils.screenWidth;
            viewportWidth = MediaUtils.screenHeight;
            k1 = MediaUtils.rowCount + 1;
        } else if(orientation == 1) {
            viewportWidth = MediaUtils.screenWidth;
            viewportHeight = MediaUtils.screenHeight;
            k1 = MediaUtils.columnCount + 1;
        }
        int j2 = (i1 - (k1 + 1) * gapWidth) / k1;
        int k2 = j2 - j2 % 2;
        int l2 = host.getTitleBar().getHeight();
        // The audio bar height is subtracted only in MODE_AUDIO, along with the title bar, from
        // the height left for the grid.
        int k3 = mode == MODE_AUDIO ? (int)host.getContext().getResources().getDimension(DimenRes.audio_bar_height) : 0;
        pager.scrollTo(currentPage);
        pager.setPadding(0, 0, gapWidth, gapHeight);
        pager.setGridMetrics(l2, i1, j1 - l2 - k3, k2, k2, visibleItems == null || timelineItems == null ? 0 : visibleItems.size(), 0);
        // drawItems subtracts this offset from each row top to place the row header above its row.
        PagedScroller.minVelocity = (int)host.getContext().getResources().getDimension(DimenRes.header_offset);
        // Normally the layout starts on its own; after a deferred layout it is fed the folder
        // directly and the flag is cleared.
        if(!deferredLayout)
        {
            ((PhotoJournalLayout)pager).startLayout();
        } else
        {
            ((PhotoJournalLayout)pager).setFolder(photos);
            if(deferredLayout)
                deferredLayout = false;
        }
        setCurrentPage(pager.getCurrentScroll(), true);
    }

    /**
     * Returns the first slot to keep cached: the first visible position less the cache size for
     * the direction, never below 0. With first 40 and size 30 it returns 10, and with first 20 it
     * returns 0.
     */
    @Override
    protected final int getPreloadStart(int i)
    {
        int j;
        if(i > 0)
            j = rightCacheSize;
        else
            j = leftCacheSize;
        int k = pager.getFirstPosition() - j;
        if(k < 0)
            k = 0;
        return k;
    }

    /**
     * Clears the buffer, reloads icons after a release, then paints either the backdrop or the
     * empty state. Slots are drawn only while a data thread exists. Another frame is requested
     * while drawItems reports scrolling, or while the host's PhotoActivity has back disabled, so
     * host.getContext() must be a PhotoActivity.
     */
    @Override
    protected final void onDraw(GLCanvas canvas) {
        canvas.clearBuffer();
        if(backdrop == null)
        {
            initIcons();
        }
        
        // A viewport wider than tall is reset to the screen width and height.
        if(viewportWidth > viewportHeight)
        {
            viewportHeight = MediaUtils.screenHeight;
            viewportWidth = MediaUtils.screenWidth;
        }
        if(visibleItems != null && !visibleItems.isEmpty()) {
            backdrop.draw(canvas, 0, 0, viewportWidth, viewportHeight , false);
        } else {
            glLayer.draw(canvas, 0, 0, viewportWidth, viewportHeight, false);
            miscBadge.draw(canvas, (viewportWidth - miscBadge.getWidth()) / 2, (((viewportHeight) - miscBadge.getHeight()) / 2) - padding, miscBadge.getWidth(), miscBadge.getHeight(), false);
            // shareMode chooses the empty-state text: 207, 312 and 106 show two hints stacked
            // below the centered badge, 208, 305 and 105 show hint C, and any other value shows
            // the empty title.
            if(shareMode != 207 && shareMode != 312 && shareMode != 106) {
                if(shareMode != 208 && shareMode != 305 && shareMode != 105) {
                    emptyTitle.draw(canvas, (viewportWidth - emptyTitle.getWidth()) / 2, ((viewportHeight - miscBadge.getHeight()) / 2) + miscBadge.getHeight());
                } else {
                    emptyHintC.draw(canvas, (viewportWidth - emptyHintC.getWidth()) / 2, ((viewportHeight - miscBadge.getHeight()) / 2) + miscBadge.getHeight());
                }
            } else {
            	emptyHintA.draw(canvas, (viewportWidth - emptyHintA.getWidth()) / 2, ((viewportHeight - miscBadge.getHeight()) / 2) + miscBadge.getHeight());
                emptyHintB.draw(canvas, (viewportWidth - emptyHintB.getWidth()) / 2, ((viewportHeight - miscBadge.getHeight()) / 2) + miscBadge.getHeight() + emptyHintA.getHeight() + padding);
            }
        }

    if(dataThread != null){
        boolean success = drawItems(canvas);
        
        // The overlay is drawn for every shareMode except the ones listed here.
        if(shareMode != 207 && shareMode != 208 && shareMode != 305 && shareMode != 312 && shareMode != 313 && shareMode != 314 && shareMode != 315)
            drawOverlay(canvas);
        
        if(success || !((PhotoActivity)host.getContext()).isBackEnabled()){
            invalidate();
        }
    }
}

    /**
     * Marks every row of the current layout; rows added later get no entry and read as unchecked.
     */
    public final void selectAll(boolean flag)
    {
        for(int i = 0; i < ((PhotoJournalLayout)pager).rows.size(); i++)
            selectionMap.put(Integer.valueOf(i), Boolean.valueOf(flag));

    }

    /**
     * Returns the slot after which caching stops: the last visible position plus the cache size
     * for the direction, capped at the item count. With last 50, size 30 and 60 items it returns
     * 60. Here a direction of 0 or more uses leftCacheSize, while getPreloadStart uses
     * rightCacheSize only for a positive one.
     */
    @Override
    protected final int getPreloadEnd(int i)
    {
        int j = rightCacheSize;
        if(i >= 0)
            j = leftCacheSize;
        int k = pager.getLastPosition() + j;
        if(k > visibleItems.size())
            k = visibleItems.size();
        return k;
    }

    /**
     * Only stores the mode; rows and groups follow it only after loadItems, rebuildVisibleItems
     * and updateGroups run again, and onLayout reads it for the audio bar.
     */
    public final void setMode(int i)
    {
        mode = i;
    }

    /**
     * Maps a slot to its row number, which is also the key used in selectionMap.
     */
    public final int getItemGroup(int i)
    {
        return ((PhotoJournalLayout)pager).getRowOfPosition(i);
    }

    /**
     * A row with no entry, or one set to false, reads as unselected.
     */
    public final boolean isSelected(int i)
    {
        Boolean selected = selectionMap.get(Integer.valueOf(i));
        boolean flag = false;
        if(selected != null)
            flag = selectionMap.get(Integer.valueOf(i)).booleanValue();
        return flag;
    }

    /**
     * Rebuilds one group per non-empty row, with start counting the non-video items and end the
     * videos. A row of 4 photos and 1 video yields start 4, end 1. It does nothing when there are
     * no rows. In MODE_AUDIO only monthGroups is refilled, and in any other mode only photoGroups.
     */
    public final void updateGroups()
    {
        if(timelineItems == null || timelineItems.isEmpty())
            return;
        if(mode == MODE_AUDIO)
            currentGroups = monthGroups;
        else
            currentGroups = photoGroups;
        currentGroups.clear();
        synchronized(timelineItems)
        {
            for(int i = 0; i < timelineItems.size(); i++)
            {
                ArrayList<PhotoItem> items = timelineItems.get(i).items;
                if(items.size() > 0)
                {
                    RangeHolder range = new RangeHolder(this);
                    for(int j = 0; j < items.size(); j++)
                        if("video".equals(items.get(j).mimeType))
                            range.end++;
                        else
                            range.start++;

                    currentGroups.add(range);
                }
            }

        }
    }

    /**
     * Returns the field itself; rebuildVisibleItems may later replace it with a new list.
     */
    public final ArrayList<PhotoItem> getVisibleItems()
    {
        return visibleItems;
    }

    /**
     * Walks k up from slot 0 toward the preload start and j up from just past the preload end. An
     * iteration removes the texture at k if it lies below the start and the one at j if it is
     * cached, so a call frees at most two textures: the farthest one below and the nearest one
     * above. It stops at the first removal or once both sides are used up. It takes no lock
     * itself, and onTaskReady calls it while holding bitmapCache.
     */
    @Override
    protected final void evictDistantBitmaps()
    {
        int i = getPreloadStart(scrollDelta);
        int j = 1 + getPreloadEnd(scrollDelta);
        boolean flag = false;
        int k = 0;
        // Release one texture outside the preload range per call
        do
        {
            if(k >= i && j >= visibleItems.size())
                break;
            CachedTexture lowerTexture = bitmapCache.get(visibleItems.get(k).mediaKey);
            if(lowerTexture != null && k < i)
            {
                bitmapCache.remove(visibleItems.get(k).mediaKey);
                lowerTexture.recycle();
                flag = true;
            }
            CachedTexture upperTexture = null;
            if(visibleItems.size() > j)
                upperTexture = bitmapCache.get(visibleItems.get(j).mediaKey);
            if(upperTexture != null && j < visibleItems.size())
            {
                bitmapCache.remove(visibleItems.get(j).mediaKey);
                upperTexture.recycle();
                flag = true;
            }
            if(flag)
                break;
            k++;
            j++;
        } while(true);
    }

    /**
     * Only stops the layout thread; release also calls it.
     */
    @Override
    public final void onPause()
    {
        ((PhotoJournalLayout)pager).stopLayoutThread();
    }

    /**
     * Replaces timelineItems with the layout's rows for the current mode; visibleItems and the
     * groups still reflect the old rows until rebuildVisibleItems and updateGroups run.
     */
    public final ArrayList<PageRow> loadItems()
    {
        timelineItems = ((PhotoJournalLayout)pager).getRowsForRequest(mode);
        return timelineItems;
    }

}
