/*
 * Builds a details list for one photo or media item and shows it in a ListView that fills its own
 * InfoListAdapter. showDetails rebuilds the shared items list from a PhotoItem: name, size, an
 * optional duration, resolution, two dates, and one or more location rows. The location text comes
 * from either the item's label plus a cache key from the optional CacheService, or the directory
 * part of its groupId path. Call setLabelProvider before showDetails if cache keys should be
 * added, then refresh so the adapter redraws from the rebuilt list.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.ColorIds;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class InfoListView extends ListView {
    private Animation inAnimation;
    private Animation outAnimation;
    private Context context;
    /**
     * Greenwich calendar from MediaUtils, set to each time that formatDate is given.
     */
    protected Calendar calendar;

    private InfoListAdapter adapter;
    ArrayList<InfoItem> items;
    /**
     * Static, so it is shared by every instance: reset to 5 by each showDetails call, and 6 once a
     * duration row is added.
     */
    static int itemCount = 5;
    /**
     * Optional; when set, showDetails casts items to CloudPhotoItem and appends their cache key to
     * the location label.
     */
    private CacheService labelProvider;

    public InfoListView(Context context) {
        this(context, null);
    }

    public InfoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.items = new ArrayList<InfoItem>();
        this.calendar = MediaUtils.getGreenwichCalendar();

        this.context = context;
        this.inAnimation = AnimationUtils.loadAnimation(this.context,
                AnimIds.slideInId);
        this.outAnimation = AnimationUtils.loadAnimation(this.context,
                AnimIds.slideOutId);
        setBackgroundColor(this.context.getResources()
                .getColor(ColorIds.primaryColorId));
        // The adapter gets this view so it can read the items list that showDetails fills.
        this.adapter = new InfoListAdapter(this, this.context);
        setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * A time of 0 means no date is known and gives the unavailable string; otherwise the
     * milliseconds are formatted as a medium US date, whatever the device locale.
     */
    private String formatDate(long time) {
        if (time == 0)
            return getContext().getString(StringRes.valueUnavailable);
        this.calendar.setTimeInMillis(time);
        Locale l = Locale.US;
        return DateFormat.getDateInstance(DateFormat.MEDIUM, l).format(
                Long.valueOf(time));
    }

    public final void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public final void setLabelProvider(CacheService aLabelProvider) {
        this.labelProvider = aLabelProvider;
    }

    public final void showDetails(PhotoItem item) {

        // The list is cleared and refilled in place, so callers must call refresh afterwards to
        // update the rows.
        this.items.clear();
        itemCount = 5;
        ArrayList<String> locs = new ArrayList<String>();
        String name;
        String path;
        if (item.name != null) {
            name = item.displayName;
            // With a label provider set, the item must be a CloudPhotoItem because of the
            // unchecked cast; its computed cacheKey is stored on the item, so later calls reuse it
            // and do not call buildKey again.
            path = "" + MediaUtils.localizeLabel(this.context, item.name);
            if (this.labelProvider != null) {
                if (((CloudPhotoItem) item).cacheKey != null)
                    path = path + ((CloudPhotoItem) item).cacheKey;
                else {
                    ((CloudPhotoItem) item).cacheKey = this.labelProvider
                            .buildKey((CloudPhotoItem) item);
                    if (((CloudPhotoItem) item).cacheKey != null) {
                        path = path + ((CloudPhotoItem) item).cacheKey;
                    }
                }
            }
        } else {
            // groupId is used as a file path: for "/sdcard/DCIM/a.jpg" the name gets ".jpg" and
            // the location becomes "/sdcard/DCIM". Without a '.' or '/', lastIndexOf returns -1
            // and substring throws.
            int d = item.groupId.lastIndexOf(".");
            String ext = item.groupId.substring(d);
            name = item.displayName + ext;
            d = item.groupId.lastIndexOf("/");
            path = item.groupId.substring(0, d);
        }
        locs.add(path);

        // A group with two or more children lists each child's location instead of the parent's;
        // with one child the parent's path stays.
        if (item.children != null && item.children.size() > 1) {

            locs.clear();
            for (int i = 0; i < item.children.size(); i++) {
                PhotoItem child = item.children.get(i);
                if (child.name != null) {
                    path = "" + MediaUtils.localizeLabel(this.context, child.name);
                    if (this.labelProvider != null) {
                        if (((CloudPhotoItem) child).cacheKey != null)
                            path = path + ((CloudPhotoItem) child).cacheKey;
                        else {
                            ((CloudPhotoItem) child).cacheKey = this.labelProvider
                                    .buildKey((CloudPhotoItem) child);
                            if (((CloudPhotoItem) child).cacheKey != null) {
                                path = path
                                        + ((CloudPhotoItem) child).cacheKey;
                            }
                        }
                    }
                } else {
                    int d = child.groupId.lastIndexOf("/");
                    path = child.groupId.substring(0, d);
                }
                locs.add(path);
            }
        }

        long ts = 0;
        // The date taken is shown only for JPEG groups with a non-zero endTime; in every other
        // case ts stays 0 and shows as unavailable.
        if (item.endTime != 0) {
            if (item.groupName.equals("image/jpeg"))
                ts = item.endTime;
        }
        String wh = getContext().getString(StringRes.valueUnavailable);
        // Both sides must be positive, e.g. 4000 and 3000 give "4000 * 3000".
        if (item.previewWidth > 0 && item.previewHeight > 0) {
            wh = item.previewWidth + " * " + item.previewHeight;
        }

        this.items.add(new InfoItem(this, this.context.getString(StringRes.infoLabelName),
                name));
        this.items.add(new InfoItem(this, this.context.getString(StringRes.infoLabelSize),
                MediaUtils.formatFileSize(item.duration, true)));
        if ("video".equals(item.mimeType) || "audio".equals(item.mimeType)) {
            // Split the duration in milliseconds into hours, minutes and seconds
            int s = item.status, m = 0, h = 0;
            // item.status is read as milliseconds: 3725000 gives h=1, then 125000 left gives m=2,
            // then 5000 gives s=5, shown as "01: 02: 05". Below an hour the hour part is left out,
            // so 65000 gives "01: 05".
            if (s / 3600000 > 0) {
                h = s / 3600000;
                s %= 3600000;
            }
            if (s / 60000 > 0) {
                m = s / 60000;
                s %= 60000;
            }
            s = s / 1000;

            String minute = "";
            if (h != 0) {
                if (h < 10)
                    minute = minute + "0";
                minute += h + ": ";
            }
            if (m < 10) {
                minute += "0";
            }
            minute += m + ": ";
            if (s < 10) {
                minute += "0";
            }

            this.items.add(new InfoItem(this, this.context
                    .getString(StringRes.infoLabelDuration), item.status == 0 ?
                    getContext().getString(StringRes.valueUnavailable)
                    : minute + s));

            itemCount++;
        }

        this.items.add(new InfoItem(this, this.context.getString(StringRes.infoLabelResolution),
                wh));
        this.items.add(new InfoItem(this, this.context.getString(StringRes.infoLabelDateTaken),
                formatDate(ts)));
        this.items.add(new InfoItem(this, this.context.getString(StringRes.infoLabelFileDate),
                formatDate(1000L * item.startTime)));

        for (int i = 0; i < locs.size(); i++) {
            // Only the first location row has a label; the rest get an empty label so they read as
            // more lines of the same field.
            if (i == 0)
                this.items.add(new InfoItem(this,
                        this.context.getString(StringRes.infoLabelLocation), locs.get(i)));
            else
                this.items.add(new InfoItem(this, "", locs.get(i)));

        }
    }

    public final void setShown(boolean b) {
        if (b)
            setVisibility(VISIBLE);
        else {
            // INVISIBLE keeps the list's layout space, unlike GONE.
            setVisibility(INVISIBLE);
        }
    }
}
