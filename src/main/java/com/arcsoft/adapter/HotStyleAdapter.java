/*
 * Fills a list of downloadable makeup styles, turning the shop items loaded for a locale into
 * HotStyleInfo rows whose state decides which button, progress bar or badge each row shows.
 * Downloads are requested by starting a multi-thread download service with intents. A receiver
 * registered in the constructor matches that service's success and failure broadcasts by URL
 * against shared state: mPendingDownloads for package zips and mDownloadingMap for per-row files.
 * It then posts numbered messages to mHandler. Show and hide toggles write flags into the makeup
 * engine's style list, and unregister must be called to release the receiver the constructor
 * registers.
 */
package com.arcsoft.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.LocalizedText;
import com.arcsoft.perfect365.DownloadStylesActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.alipay.AliPayDialog;
import com.arcsoft.perfect365.glassedit.StyleListView;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365makeupData.StyleData;
import com.arcsoft.perfect365makeupData.StyleList;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.DeviceUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class HotStyleAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Rows shown by the list. loadStyles inserts shop-derived rows at indexes 0..n-1, so a
     * position below mStyleList.size() refers to the same shop item in mStyleList, and getView and
     * applyStyleVisibility rely on that match.
     */
    ArrayList<HotStyleInfo> mItems;
    Context mContext;
    /**
     * Built after loadStyles on the context's main looper. Some senders check it for null and
     * others do not.
     */
    public HotStyleHandler mHandler = null;
    private HotStyleAdapter.MessageReceiver mReceiver;
    /**
     * Shop items whose package zip was requested by startDownload. The receiver identifies them by
     * comparing mDownloadBaseUrl plus the package URL with the broadcast URL.
     */
    ArrayList<ShopItem> mPendingDownloads;
    /**
     * Keyed by row index written as a decimal string, for example "3". The value lists the URLs
     * still outstanding for that row. downloadStyle fills it, and the receiver removes URLs as
     * they succeed. The whole entry is dropped once the list empties or any one URL fails.
     */
    HashMap<String, ArrayList<String>> mDownloadingMap;
    HotStyleListener mListener;
    int selectedIndex;
    DisplayImageOptions mImageOptions;
    String mLocale;
    String mDownloadBaseUrl;
    /**
     * When true, visibility writes, row-state changes in showStyle, and the start of row downloads
     * are all skipped.
     */
    public boolean mReadOnly;
    /**
     * Only mHalloweenStyleName is read in this file, where getView compares it case-insensitively
     * to a row's English name to pick a bundled drawable.
     */
    public String mHalloweenStyleName;
    public String mButterflyStyleName;
    public String mHollyStyleName;
    public static int VIEW_TYPE_NORMAL = 0;
    public static int VIEW_TYPE_SHOW = 1;
    public static int VIEW_TYPE_HIDE = 2;
    public static int VIEW_TYPE_DOWNLOAD = 3;
    public int mViewMode;
    /**
     * Starts empty so that findStyleIndex and the size checks work even when loadStyles later
     * assigns null or an empty list.
     */
    ArrayList<ShopItem> mStyleList;
    ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * The field assignments run in a fixed order. mContext, mLocale and mItems must be set before
     * loadStyles, which inserts rows into the caller's list itself rather than into a copy.
     * mHandler is created only after that.
     */
    public HotStyleAdapter(Context context, ArrayList<HotStyleInfo> items, String locale) {
        this.selectedIndex = 0;
        this.mListener = null;
        this.mPendingDownloads = new ArrayList<ShopItem>();
        this.mDownloadingMap = new HashMap<String, ArrayList<String>>();
        this.mViewMode = HotStyleAdapter.VIEW_TYPE_NORMAL;
        this.mStyleList = new ArrayList<ShopItem>();
        this.mReadOnly = false;
        this.mHalloweenStyleName = "Halloween";
        this.mButterflyStyleName = "Butterfly";
        this.mHollyStyleName = "Holly";
        this.mContext = context;
        this.mReceiver = new HotStyleAdapter.MessageReceiver(this);
        final IntentFilter intentFilter = new IntentFilter();
        // A priority of 1000 places this receiver early among receivers of ordered broadcasts
        // carrying these actions.
        intentFilter.setPriority(1000);
        intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
        intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
        intentFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
        intentFilter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
        intentFilter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
        this.mContext.registerReceiver(this.mReceiver, intentFilter);
        this.mLocale = locale;
        // The base URL is fixed once here. A true useMainServer selects UserManager.testServerUrl,
        // and otherwise getServerUrl(false) is used. getView and startDownload prepend it to image
        // and package paths.
        if (ServerConfig.useMainServer) {
            this.mDownloadBaseUrl = UserManager.testServerUrl;
        }
        else {
            this.mDownloadBaseUrl = UserManager.getServerUrl(false);
        }
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mItems = items;
        this.loadStyles();
        this.mHandler = new HotStyleHandler(this, this.mContext.getMainLooper());
        // The same shop_thumb placeholder covers loading, failure and empty URIs. RGB_565 stores 2
        // bytes per pixel instead of 4, with no alpha channel.
        this.mImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.shop_thumb)
                .showImageOnFail(R.drawable.shop_thumb)
                .showImageForEmptyUri(R.drawable.shop_thumb)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Scans the engine's style list from index size-2 down to index 1 and returns the bitmap of
     * the first case-insensitive match on the English name. For size 5, indices 3, 2 and 1 are
     * checked. It returns null when nothing matches or the list has fewer than three entries.
     */
    private static Bitmap findBitmapByName(final String name) {
        final StyleList styleList = MakeupApp.makeupEngine.getStyleList();
        Bitmap bitmap = null;
        for (int i = styleList.size() - 2; i > 0; --i) {
            final StyleData style = styleList.getStyle(i);
            if (style.getStyleName().mEnglisthname.equalsIgnoreCase(name)) {
                bitmap = style.getBitmap();
                break;
            }
        }
        return bitmap;
    }

    /**
     * Flips a row between SHOW and HIDE. Only the SHOW-to-HIDE direction logs an analytics event.
     * The engine flags are written before the row state changes. Rows in any other state are left
     * as they are, though the list is still refreshed.
     */
    static void toggleStyleVisibility(HotStyleAdapter adapter, int i) {
        if (adapter.mItems.get(i).getState() == HotStyleInfo.HotstyleState.SHOW) {
            UserManager.logEvent(adapter.mContext.getString(R.string.event_name_HotStyle_Setting),
                    adapter.mContext.getString(R.string.HotStyle_Setting_Show_StyleNo), adapter.mItems.get(i).styleNo);
            adapter.applyStyleVisibility(false, i);
            adapter.mItems.get(i).setState(HotStyleInfo.HotstyleState.HIDE);
        }
        else if (adapter.mItems.get(i).getState() == HotStyleInfo.HotstyleState.HIDE) {
            adapter.applyStyleVisibility(true, i);
            adapter.mItems.get(i).setState(HotStyleInfo.HotstyleState.SHOW);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires mContext to be a DownloadStylesActivity, because the cast is unconditional. When
     * offline it only shows a toast. Otherwise it stores a new AliPayDialog, built from the device
     * account name and the item's code and payment data, on the activity, attaches the shop item
     * and shows the buy dialog.
     */
    static void showPurchaseDialog(HotStyleAdapter adapter, ShopItem shopItem) {
        if (!MakeupApp.isNetworkAvailable) {
            ((DownloadStylesActivity) adapter.mContext)
                    .showToast(((DownloadStylesActivity) adapter.mContext).getString(R.string.dialog_perfect365_no_net_sns_msg));
        }
        else {
            String accountName = EmailSharer.getAccountName(adapter.mContext);
            ((DownloadStylesActivity) adapter.mContext).aliPayDialog = new AliPayDialog((DownloadStylesActivity) adapter.mContext,
                    accountName, shopItem.getCode(), shopItem.getAlipay());
            ((DownloadStylesActivity) adapter.mContext).aliPayDialog.setIapItemData(shopItem);
            ((DownloadStylesActivity) adapter.mContext).aliPayDialog.showBuyDialog(R.string.dialog_negative, shopItem.getDescription());
        }
    }

    /**
     * Writes a visibility flag into the makeup engine in one of two ways. Shop rows (position <
     * mStyleList.size()) record the flag under the shop code in MakeupApp.settingsMap, then flag
     * every engine style whose id matches one of the item's hot style ids. Rows beyond the shop
     * items are matched by English name instead. Both ways do nothing when mItems is null or the
     * adapter is read-only.
     */
    private void applyStyleVisibility(final boolean visible, final int position) {
        if (position < this.mStyleList.size()) {
            if (this.mItems != null && !this.mReadOnly) {
                final StyleList styleList = MakeupApp.makeupEngine.getStyleList();
                final ShopItem shopItem = this.mStyleList.get(position);
                final ArrayList<String> hotStyleIds = shopItem.getHotStyleIds();
                MakeupApp.settingsMap.put(shopItem.getCode(), visible);
                for (int i = 0; i < hotStyleIds.size(); ++i) {
                    final String s = hotStyleIds.get(i);
                    for (int j = 0; j < styleList.size(); ++j) {
                        // The numeric style id is turned into a string so it can be compared with
                        // the string ids. Only the first engine style matching each id is flagged.
                        if (s.equalsIgnoreCase("" + styleList.getStyle(j).getStyleId())) {
                            final String mEnglisthname = MakeupApp.makeupEngine.getStyleList().getStyle(j).getStyleName().mEnglisthname;
                            MakeupApp.makeupEngine.getStyleList().getStyle(j).saveFlag(visible, mEnglisthname);
                            break;
                        }
                    }
                }
            }
        }
        else if (this.mItems != null && !this.mReadOnly) {
            final String englishValue = this.mItems.get(position).styleName.getEnglishValue();
            final StyleList styleList = MakeupApp.makeupEngine.getStyleList();
            // Uses the same index range as findBitmapByName, size-2 down to 1, so the first and
            // last engine entries are never matched by name.
            for (int k = styleList.size() - 2; k > 0; --k) {
                if (styleList.getStyle(k).getStyleName().mEnglisthname.equalsIgnoreCase(englishValue)) {
                    final String mEnglisthname = MakeupApp.makeupEngine.getStyleList().getStyle(k).getStyleName().mEnglisthname;
                    MakeupApp.makeupEngine.getStyleList().getStyle(k).saveFlag(visible, mEnglisthname);
                    break;
                }
            }
        }
    }

    /**
     * When offline, the only action is to post message 3 with the row index in arg1. Otherwise a
     * NO_EXIST row becomes DOWNING, and two service downloads start: the effect image and then the
     * row's link. Both are saved under download/list/<styleNo>/. Both URLs are recorded for the
     * row so the receiver can tell when the pair is complete. If the adapter is read-only, nothing
     * starts and message 2 is posted instead.
     */
    static void downloadStyle(HotStyleAdapter adapter, int i) {
        if (!MakeupApp.isNetworkAvailable) {
            if (adapter.mHandler != null) {
                Message message = adapter.mHandler.obtainMessage(3, i, 0);
                adapter.mHandler.sendMessage(message);
            }
        }
        else {
            if (adapter.mItems.get(i).getState() == HotStyleInfo.HotstyleState.NO_EXIST) {
                adapter.mItems.get(i).setState(HotStyleInfo.HotstyleState.DOWNING);
            }
            adapter.notifyDataSetChanged();
            // An earlier attempt for the same row may have left URLs in the list. Clearing it
            // keeps old URLs from matching new broadcasts.
            ArrayList<String> list = adapter.mDownloadingMap.get("" + i);
            if (list == null) {
                list = new ArrayList<String>();
                adapter.mDownloadingMap.put("" + i, list);
            }
            else {
                list.clear();
            }
            String link = adapter.mItems.get(i).link;
            String pathPrefix = "";
            // A link without a leading "/" is treated as relative, and resourcePath is inserted.
            // For example, link "a/b.txt" gives server + resourcePath + "a/b.txt". The same prefix
            // also applies to the effect URL.
            if (!link.startsWith("/")) {
                pathPrefix = UserManager.resourcePath;
            }
            String baseUrl;
            if (ServerConfig.useMainServer) {
                baseUrl = UserManager.testServerUrl + pathPrefix;
            }
            else {
                baseUrl = UserManager.getServerUrl(false) + pathPrefix;
            }
            boolean started;
            if (adapter.mItems != null && !adapter.mReadOnly) {
                String savePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + adapter.mItems.get(i).styleNo
                        + File.separator;
                String effectUrl = baseUrl + (DeviceUtils.isLargeScreen() ? adapter.mItems.get(i).effectLarge : adapter.mItems.get(i).effect);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
                intent.putExtra("downloadUrl", effectUrl);
                list.add(effectUrl);
                intent.putExtra("savepath", savePath);
                intent.putExtra("isPutItem", true);
                intent.putExtra("isPauseAll", false);
                adapter.mContext.startService(intent);
                String linkUrl = baseUrl + link;
                Intent linkIntent = new Intent();
                linkIntent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
                linkIntent.putExtra("downloadUrl", linkUrl);
                list.add(linkUrl);
                linkIntent.putExtra("savepath", savePath);
                linkIntent.putExtra("isPutItem", true);
                linkIntent.putExtra("isPauseAll", false);
                adapter.mContext.startService(linkIntent);
                started = true;
            }
            else {
                started = false;
            }
            // This is reached only when the read-only branch left started false.
            if (!started && adapter.mHandler != null) {
                Message message = adapter.mHandler.obtainMessage(2, i, 0);
                adapter.mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Runs a BarListener built from this adapter and the shop item on a new thread. The receiver
     * calls it after a package zip unzips successfully.
     */
    static void installInBackground(HotStyleAdapter adapter, ShopItem shopItem) {
        new Thread(new BarListener(adapter, shopItem)).start();
    }

    /**
     * Converts each shop item into a row inserted at index i, so shop rows come first and in shop
     * order. Paid and free state comes from AppPreferences and from whether every hot style id is
     * already downloaded. When the shop list is null or empty, nothing is added, and that includes
     * the bundled asset style.
     */
    private void loadStyles() {
        this.mStyleList = HotStyleManager.loadShopItemsByCategory(this.mContext, this.mLocale);
        if (this.mStyleList != null && this.mStyleList.size() > 0) {
            for (int size = this.mStyleList.size(), i = 0; i < size; ++i) {
                final ShopItem shopItem = this.mStyleList.get(i);
                final HotStyleInfo hotStyleInfo = new HotStyleInfo();
                hotStyleInfo.designer = shopItem.getDesigner();
                hotStyleInfo.effect = shopItem.getEffect();
                hotStyleInfo.effectLarge = shopItem.getEffectLarge();
                hotStyleInfo.link = shopItem.getPackageUrl();
                hotStyleInfo.updateDate = shopItem.getUpdateDate();
                hotStyleInfo.styleNo = shopItem.getPackageId();
                try {
                    // The subtitle is pasted into a JSON text as the "En" value. A subtitle
                    // containing a quote or backslash makes the text invalid, the exception is
                    // only printed, and styleName keeps whatever HotStyleInfo starts with.
                    hotStyleInfo.styleName = new LocalizedText(new JSONObject("{\"En\":\"" + shopItem.getSubTitle() + "\"}"));
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Free items become PURCHASED when every hot style is on the device and FREE
                // otherwise. Paid items with no preference flag become UNPURCHASE. Flagged items
                // become PURCHASED if every hot style is present and PURCHASED_UNDOWNLOAD if not.
                if (shopItem.isFree()) {
                    if (StyleListView.isAllDownloaded(shopItem.getHotStyleIds())) {
                        hotStyleInfo.setState(HotStyleInfo.HotstyleState.PURCHASED);
                    }
                    else {
                        hotStyleInfo.setState(HotStyleInfo.HotstyleState.FREE);
                    }
                }
                else if (!AppPreferences.isImageInfoFlagSet(this.mContext, shopItem.getCode())) {
                    hotStyleInfo.setState(HotStyleInfo.HotstyleState.UNPURCHASE);
                }
                else if (StyleListView.isAllDownloaded(shopItem.getHotStyleIds())) {
                    hotStyleInfo.setState(HotStyleInfo.HotstyleState.PURCHASED);
                }
                else {
                    hotStyleInfo.setState(HotStyleInfo.HotstyleState.PURCHASED_UNDOWNLOAD);
                }
                this.mItems.add(i, hotStyleInfo);
            }
            // Only the first style parsed from the HalloweenStyles.txt asset is used. It is marked
            // FREE_LOCAL and placed right after the shop rows, but only when its title equals the
            // locale ignoring case; for example, locale "en" matches title "EN".
            final String assetTextOrNull = FileUtils.readAssetTextOrNull(this.mContext, "HalloweenStyles.txt");
            final Context mContext = this.mContext;
            final ArrayList<HotStyleInfo> parseStyles = HotStyleManager.parseStyles(assetTextOrNull);
            if (parseStyles.size() > 0) {
                parseStyles.get(0).setState(HotStyleInfo.HotstyleState.FREE_LOCAL);
                if (this.mLocale.equalsIgnoreCase(parseStyles.get(0).title)) {
                    this.mItems.add(this.mStyleList.size(), parseStyles.get(0));
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.mItems.size();
    }

    /**
     * Returns null for every position. getView and the helpers read mItems by index instead.
     */
    @Override
    public final Object getItem(final int n) {
        return null;
    }

    @Override
    public final long getItemId(final int n) {
        return n;
    }

    /**
     * Reuses recycled rows through a HotStyleViewHolder stored as the view tag. It sets the texts,
     * hides every state widget, then shows the widgets for the row's state. A second switch picks
     * the thumbnail: a remote image, a bundled drawable or an engine bitmap.
     */
    @Override
    public final View getView(final int n, View view, final ViewGroup viewGroup) {
        HotStyleViewHolder holder;
        if (view == null) {
            holder = new HotStyleViewHolder(this);
            view = this.mInflater.inflate(R.layout.download_styles_item, null);
            holder.image = (ImageView)view.findViewById(R.id.download_styles_item_image);
            holder.nameText = (TextView)view.findViewById(R.id.download_styles_item_name);
            holder.descText = (TextView)view.findViewById(R.id.download_styles_item_publisher);
            holder.timeText = (TextView)view.findViewById(R.id.download_styles_item_publish_time);
            holder.buyButton = (Button)view.findViewById(R.id.download_style_item_download_btn);
            // The content descriptions join a fixed prefix with the position. They are set only
            // when a view is inflated, so a recycled view keeps the suffix of the position it was
            // first built for.
            holder.buyButton.setContentDescription("2131297988_" + n);
            holder.shareButton = (Button)view.findViewById(R.id.download_style_item_purchase_btn);
            holder.shareButton.setContentDescription("2131297989_" + n);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.download_styles_item_download_probar);
            holder.container = (RelativeLayout)view.findViewById(R.id.download_style_item_show_hide);
            holder.container.setContentDescription("2131297991_" + n);
            holder.countText = (TextView)view.findViewById(R.id.show_txt);
            holder.labelText = (TextView)view.findViewById(R.id.hide_txt);
            holder.badgeImage = (ImageView)view.findViewById(R.id.download_style_item_done);
            view.setTag(holder);
        }
        else {
            holder = (HotStyleViewHolder)view.getTag();
        }
        // Even positions get a plain colour and odd positions a drawable, giving alternating row
        // backgrounds.
        if (n % 2 == 0) {
            view.setBackgroundColor(this.mContext.getResources().getColor(R.color.template_btn_color));
        }
        else {
            view.setBackgroundResource(R.drawable.template_item_bg);
        }
        final String designer = this.mItems.get(n).designer;
        final String string = this.mContext.getString(R.string.more_style_publisher_text);
        String s;
        // languageCode 0 appends the publisher string after the designer name. Any other code
        // treats that string as a format pattern that receives the designer.
        if (MakeupApp.languageCode == 0) {
            s = designer + " " + string;
        }
        else {
            s = String.format(string, designer);
        }
        holder.nameText.setText(this.mItems.get(n).styleName.getLocalizedValue());
        holder.descText.setText(s);
        holder.timeText.setText(this.mItems.get(n).updateDate);
        // A recycled view still carries the previous row's widget states, so all seven widgets are
        // set to INVISIBLE (4) before the state switch sets only the needed ones to VISIBLE (0).
        holder.buyButton.setVisibility(4);
        holder.progressBar.setVisibility(4);
        holder.container.setVisibility(4);
        holder.countText.setVisibility(4);
        holder.labelText.setVisibility(4);
        holder.shareButton.setVisibility(4);
        holder.badgeImage.setVisibility(4);
        switch (this.mItems.get(n).getState()) {
            case NO_EXIST: {
                holder.buyButton.setVisibility(0);
                holder.buyButton.setOnClickListener(new BoxCloud(this, n, holder));
                break;
            }
            case SHOW: {
                holder.container.setBackgroundResource(R.drawable.show);
                holder.container.setVisibility(0);
                holder.countText.setVisibility(0);
                break;
            }
            case HIDE: {
                holder.container.setBackgroundResource(R.drawable.hide);
                holder.container.setVisibility(0);
                holder.labelText.setVisibility(0);
                break;
            }
            case DOWNING: {
                holder.progressBar.setVisibility(0);
                break;
            }
            case UNPURCHASE: {
                holder.shareButton.setVisibility(0);
                // The price comes from mStyleList at the same position, which relies on shop rows
                // sitting at the same indexes in both lists.
                holder.shareButton.setText(this.mStyleList.get(n).getPrice());
                holder.shareButton.setEnabled(true);
                break;
            }
            case PURCHASED: {
                holder.badgeImage.setVisibility(0);
                break;
            }
            case PURCHASED_UNDOWNLOAD: {
                holder.buyButton.setVisibility(0);
                holder.buyButton.setOnClickListener(new BoxFileStream(this, n));
                break;
            }
            case FREE: {
                holder.shareButton.setVisibility(0);
                holder.shareButton.setText(this.mContext.getString(R.string.free));
                holder.shareButton.setEnabled(true);
                break;
            }
            case FREE_LOCAL: {
                holder.badgeImage.setVisibility(0);
                break;
            }
        }
        // These two listeners are attached for every row whatever its state. The share button
        // therefore always ends up with a BoxFileStream, replacing any earlier listener.
        holder.container.setOnClickListener(new CameraHolder(this, n, holder));
        holder.shareButton.setOnClickListener(new BoxFileStream(this, n));
        switch (this.mItems.get(n).getState()) {
            case NO_EXIST: {
                String s1;
                if (DeviceUtils.isLargeScreen()) {
                    s1 = this.mItems.get(n).effectLarge;
                }
                else {
                    s1 = this.mItems.get(n).effect;
                }
                // Only this NO_EXIST path inserts resourcePath between the base URL and the effect
                // path. The shop-based paths below append the shop's effect path directly.
                this.mImageLoader.displayImage(this.mDownloadBaseUrl + UserManager.resourcePath + s1, holder.image, this.mImageOptions);
                break;
            }
            case SHOW:
            case HIDE: {
                // Shop rows load the remote effect image. Rows past the shop items either get the
                // bundled halloween drawable or look up an engine bitmap by English name, with
                // shop_thumb as the fallback.
                if (n < this.mStyleList.size()) {
                    final ShopItem shopItem = this.mStyleList.get(n);
                    String s2;
                    if (DeviceUtils.isLargeScreen()) {
                        s2 = shopItem.getEffectLarge();
                    }
                    else {
                        s2 = shopItem.getEffect();
                    }
                    this.mImageLoader.displayImage(this.mDownloadBaseUrl + s2, holder.image, this.mImageOptions);
                    break;
                }
                // Each branch ends in its own break, so control never falls into the PURCHASED
                // group below.
                if (this.mHalloweenStyleName.equalsIgnoreCase(this.mItems.get(n).styleName.getEnglishValue())) {
                    if (DeviceUtils.isLargeScreen()) {
                        holder.image.setImageResource(R.drawable.halloween_big);
                        break;
                    }
                    holder.image.setImageResource(R.drawable.halloween);
                    break;
                }
                else {
                    final Bitmap findBitmapByName = findBitmapByName(this.mItems.get(n).styleName.getEnglishValue());
                    if (findBitmapByName == null) {
                        holder.image.setImageResource(R.drawable.shop_thumb);
                        break;
                    }
                    holder.image.setImageDrawable(new BitmapDrawable(this.mContext.getResources(), findBitmapByName));
                    break;
                }
            }
            case PURCHASED:
            case PURCHASED_UNDOWNLOAD:
            case UNPURCHASE:
            // These states read mStyleList.get(n), so they assume the row is one of the shop rows
            // created by loadStyles.
            case FREE: {
                String s3;
                if (DeviceUtils.isLargeScreen()) {
                    s3 = this.mStyleList.get(n).getEffectLarge();
                }
                else {
                    s3 = this.mStyleList.get(n).getEffect();
                }
                this.mImageLoader.displayImage(this.mDownloadBaseUrl + s3, holder.image, this.mImageOptions);
                break;
            }
            // FREE_LOCAL rows get the halloween drawable only when their English name matches.
            // Other local rows keep whatever image the recycled view already had.
            case FREE_LOCAL: {
                if (this.mItems.get(n).styleName.getEnglishValue().equalsIgnoreCase(this.mHalloweenStyleName)) {
                    if (DeviceUtils.isLargeScreen()) {
                        holder.image.setImageResource(R.drawable.halloween_big);
                        break;
                    }
                    holder.image.setImageResource(R.drawable.halloween);
                    break;
                }
                else {
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Only a DOWNING row is reverted to NO_EXIST and announced with a short toast (duration 0).
     * The list is refreshed in every case.
     */
    public final void markDownloadFailed(final int index) {
        if (this.mItems.get(index).getState() == HotStyleInfo.HotstyleState.DOWNING) {
            this.mItems.get(index).setState(HotStyleInfo.HotstyleState.NO_EXIST);
            Toast.makeText(this.mContext, this.mContext.getString(R.string.download_style_failed), 0).show();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Drops the inflater reference. getView uses it only when no recycled view is passed in.
     */
    public final void release() {
        this.mInflater = null;
    }

    /**
     * Clears the current row list and adopts the new one. loadStyles then inserts fresh shop rows
     * at its front before the refresh.
     */
    public final void replaceItems(final ArrayList<HotStyleInfo> items) {
        synchronized (this.mItems) {
            if (this.mItems != null) {
                this.mItems.clear();
            }
        }
        this.mItems = items;
        this.loadStyles();
        this.notifyDataSetChanged();
    }

    public final void setListener(final HotStyleListener mListener) {
        this.mListener = mListener;
    }

    /**
     * applyStyleVisibility checks read-only mode by itself. The row's state is set to SHOW only
     * when the adapter is not read-only, but the list is refreshed either way.
     */
    public final void showStyle(final int n) {
        this.applyStyleVisibility(true, n);
        if (!this.mReadOnly) {
            this.mItems.get(n).setState(HotStyleInfo.HotstyleState.SHOW);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Finds the row by shop code. With no match, message 4 is posted carrying the shop item.
     * Otherwise the row becomes DOWNING, and the activity may show its help. The item is then
     * recorded as pending so the receiver can match the broadcast, and the package zip is
     * requested into download/hotstyleZip/. mContext must be a DownloadStylesActivity.
     */
    public final void startDownload(final ShopItem shopItem) {
        final int styleIndex = this.findStyleIndex(shopItem);
        if (styleIndex == -1) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(4, shopItem));
        }
        else {
            this.mItems.get(styleIndex).setState(HotStyleInfo.HotstyleState.DOWNING);
            this.notifyDataSetChanged();
            ((DownloadStylesActivity)this.mContext).showKiipHelpIfNeeded();
            final String string = this.mDownloadBaseUrl + shopItem.getPackageUrl();
            final String string2 = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/";
            this.mPendingDownloads.add(shopItem);
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
            intent.putExtra("downloadUrl", string);
            intent.putExtra("savepath", string2);
            intent.putExtra("isPutItem", true);
            intent.putExtra("isPauseAll", false);
            this.mContext.startService(intent);
        }
    }

    /**
     * Acts only on a DOWNING row. It forms download/list/<styleNo>/ plus the final path segment of
     * both the link and the effect (the large effect on large screens), then hands both full paths
     * and s to the engine's loadStyle. For example, link "res/pkg/abc.txt" with styleNo 12 gives
     * .../list/12/abc.txt. It returns false when read-only or when loading fails, and true
     * otherwise, including for rows that are not downloading.
     */
    public final boolean finishDownload(final int n, final String s) {
        if (this.mItems != null && this.mItems.get(n).getState() == HotStyleInfo.HotstyleState.DOWNING) {
            if (this.mItems == null || this.mReadOnly) {
                return false;
            }
            String s2 = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/" + this.mItems.get(n).styleNo + File.separator;
            if (this.mItems == null || this.mReadOnly) {
                return false;
            }
            String link = this.mItems.get(n).link;
            // When the link has a separator, only the text after its last occurrence is kept.
            // Otherwise the whole link is used as the file name.
            final int lastIndex = link.lastIndexOf(47);
            String s3;
            if (lastIndex >= 0) {
                s3 = link.substring(lastIndex + 1);
            }
            else {
                s3 = link;
            }
            final String s4 = s2 + s3;
            if (DeviceUtils.isLargeScreen()) {
                if (this.mItems == null || this.mReadOnly) {
                    return false;
                }
                link = this.mItems.get(n).effectLarge;
            }
            else {
                if (this.mItems == null || this.mReadOnly) {
                    return false;
                }
                link = this.mItems.get(n).effect;
            }
            final int lastIndex2 = link.lastIndexOf(47);
            String s5;
            if (lastIndex2 >= 0) {
                s5 = link.substring(lastIndex2 + 1);
            }
            else {
                s5 = link;
            }
            if (!MakeupApp.makeupEngine.loadStyle(s4, s2 + s5, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search comparing shop codes case-insensitively. It returns the first matching index,
     * or -1 when none matches. With codes [A, b, C], searching for "B" returns 1.
     */
    public final int findStyleIndex(final ShopItem shopItem) {
        final int size = this.mStyleList.size();
        int n = 0;
        while (true) {
            if (n >= size) {
                n = -1;
                break;
            }
            if (shopItem.getCode().equalsIgnoreCase(this.mStyleList.get(n).getCode())) {
                break;
            }
            ++n;
        }
        return n;
    }

    /**
     * Must be called once for the registration made in the constructor. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    public final void unregister() {
        this.mContext.unregisterReceiver(this.mReceiver);
    }

    /**
     * Receives the download service's broadcasts on the adapter's behalf and works only through
     * its shared fields: the pending zips, the per-row URL map and the handler.
     */
    public static class MessageReceiver extends BroadcastReceiver
    {
        final HotStyleAdapter mAdapter;
    
        public MessageReceiver(final HotStyleAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }
    
        /**
         * Canonicalizes both paths and appends a separator to the directory. This means
         * /x/zipOld/f does not count as inside /x/zip. It returns false for a null path or when
         * canonicalization throws IOException.
         */
        private static boolean isInsideDirectory(final String path, final String dir) {
            if (path == null) {
                return false;
            }
            try {
                final String base = new File(dir).getCanonicalPath() + File.separator;
                return new File(path).getCanonicalPath().startsWith(base);
            }
            catch (IOException e) {
                return false;
            }
        }
    
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Progress broadcasts are accepted but ignored. The two file-size actions are
            // registered but have no branch here, so they do nothing.
            if ("com.arcsoft.multhreaddownload.service.getDownloadProgress".equalsIgnoreCase(intent.getAction())) {}
            // key1 carries the URL and key2 the saved file path. Pending package zips are checked
            // first. A matching zip has its partial file deleted, but only inside hotstyleZip, and
            // then message 4 is posted. Otherwise the row whose URL list contains the URL loses
            // its whole entry and gets message 2 with the row index.
            if ("com.arcsoft.multhreaddownload.service.DownloadFailed".equalsIgnoreCase(intent.getAction())) {
                final String stringExtra = intent.getStringExtra("key1");
                final String stringExtra2 = intent.getStringExtra("key2");
                for (int size = this.mAdapter.mPendingDownloads.size(), i = 0; i < size; ++i) {
                    final ShopItem shopItem = this.mAdapter.mPendingDownloads.get(i);
                    if ((this.mAdapter.mDownloadBaseUrl + shopItem.getPackageUrl()).equalsIgnoreCase(stringExtra)) {
                        if (isInsideDirectory(stringExtra2, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/")
                                && FileUtils.fileExists(stringExtra2)) {
                            FileUtils.deleteFile(stringExtra2);
                        }
                        this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(4, shopItem));
                        return;
                    }
                }
                for (final Map.Entry<String, ArrayList<String>> entry : this.mAdapter.mDownloadingMap.entrySet()) {
                    final String s = entry.getKey();
                    final ArrayList<String> list = entry.getValue();
                    if (list != null) {
                        final Iterator<String> iterator2 = list.iterator();
                        while (iterator2.hasNext()) {
                            if (stringExtra.equalsIgnoreCase(iterator2.next())) {
                                // The entry is removed while the map is being iterated, and the
                                // method returns at once, so the iteration never advances past the
                                // removal.
                                this.mAdapter.mDownloadingMap.remove(s);
                                if (this.mAdapter.mHandler != null) {
                                    this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(2, Integer.valueOf(s).intValue(), 0));
                                    return;
                                }
                                return;
                            }
                        }
                    }
                }
            }
            // A matched package zip is unzipped into download/list/. Success posts message 5 and
            // starts the background install. A path outside hotstyleZip or a failed unzip posts
            // message 4 instead. Row URLs are handled after that.
            if ("com.arcsoft.multhreaddownload.service.DownloadSuccess".equalsIgnoreCase(intent.getAction())) {
                final String stringExtra3 = intent.getStringExtra("key1");
                final String stringExtra4 = intent.getStringExtra("key2");
                for (int size2 = this.mAdapter.mPendingDownloads.size(), j = 0; j < size2; ++j) {
                    final ShopItem shopItem2 = this.mAdapter.mPendingDownloads.get(j);
                    if ((this.mAdapter.mDownloadBaseUrl + shopItem2.getPackageUrl()).equalsIgnoreCase(stringExtra3)) {
                        if (isInsideDirectory(stringExtra4, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/")
                                && FileUtils.unzipFile(stringExtra4, MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/", "/.com.arcsoft.perfect365/download/hotstyleZip/")) {
                            this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(5, shopItem2));
                            HotStyleAdapter.installInBackground(this.mAdapter, shopItem2);
                            return;
                        }
                        this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(4, shopItem2));
                        return;
                    }
                }
                for (final Map.Entry<String, ArrayList<String>> entry2 : this.mAdapter.mDownloadingMap.entrySet()) {
                    final String s2 = entry2.getKey();
                    final ArrayList<String> list2 = entry2.getValue();
                    if (list2 != null) {
                        final Iterator<String> iterator4 = list2.iterator();
                        while (iterator4.hasNext()) {
                            final String s3 = iterator4.next();
                            if (stringExtra3.equalsIgnoreCase(s3)) {
                                // For a .txt URL, a BoxDownloadSource thread is started with the
                                // row key and its styleNo before the URL is removed from the
                                // outstanding list.
                                if (s3.endsWith(".txt")) {
                                   new Thread(new BoxDownloadSource(this, s2, this.mAdapter.mItems.get(Integer.valueOf(s2)).styleNo)).start();
                                }
                                list2.remove(s3);
                                // Row completion example: row "3" holds [effect, pkg.txt]. The
                                // first success leaves [pkg.txt] and returns. The second empties
                                // the list, removes the entry and posts message 1 with arg1 3.
                                // With no handler, the empty entry stays in the map.
                                if (list2.size() != 0 || this.mAdapter.mHandler == null) {
                                    return;
                                }
                                this.mAdapter.mDownloadingMap.remove(s2);
                                this.mAdapter.mHandler.sendMessage(this.mAdapter.mHandler.obtainMessage(1, Integer.valueOf(s2).intValue(), 0));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
