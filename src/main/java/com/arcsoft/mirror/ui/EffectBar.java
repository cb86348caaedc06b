/*
 * Shows a sliding bar holding a horizontal row of effect thumbnails, built from a per-language
 * list file on external storage, and moves the bar between an expanded and a hidden offset with a
 * Scroller that computeScroll steps on each draw. Picking a thumbnail looks for that effect's
 * folder on disk and reports either nulls or the Animation.xml path plus image files to the
 * DownloadResultCallback. onSnsShare starts a download by sending an intent to a download service,
 * whose broadcasts reach the MessageReceiver registered in the constructor and come back as
 * handler messages that handleDownloadMessage applies to the matching PatternView. The receiver
 * stays registered until unregisterUpdates is called.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.EffectItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EffectBar extends LinearLayout implements SnsShareListener, PatternSelectListener {
    /**
     * The constructor's context; it registers and unregisters the receiver and starts the download
     * service.
     */
    private Context appContext;
    /**
     * Animates the vertical offset between 0 (expanded) and -workspaceHeight (hidden);
     * computeScroll reads it on every draw.
     */
    Scroller scroller;
    /**
     * Height in pixels of the sliding area; the hidden offset is its negative, and scroll
     * durations are scaled by it, so it must not be zero.
     */
    int workspaceHeight;
    /**
     * Holds one of the four SCROLL_ constants; the constructor starts it at 2, which is
     * SCROLL_EXPANDED.
     */
    int scrollState;

    /**
     * HIDING and EXPANDING hold only while the scroller runs; computeScroll turns them into HIDDEN
     * or EXPANDED once it stops.
     */
    static final int SCROLL_HIDDEN = 0;
    static final int SCROLL_HIDING = 1;
    static final int SCROLL_EXPANDED = 2;
    static final int SCROLL_EXPANDING = 3;

    /**
     * 自身的按钮
     */
    private View menuButton;
    private View skinButton;
    View showEffectButton;

    /**
     * MessageReceiver obtains and sends its download messages through this handler, which is built
     * around this bar in the constructor.
     */
    Handler handler;

    Applicable effectListener;
    /**
     * Receives the result of a notified selection in loadPattern; while it is null a selection
     * only highlights the thumbnail.
     */
    private DownloadResultCallback animationListener;
    Cancellable barListener;

    /**
     * handleDownloadMessage also handles the literal codes 2 and 3, which come after the list file
     * has been fetched or has failed to arrive.
     */
    static final int HANDLER_DOWNLOADED = 0;
    static final int HANDLER_DOWNLOADERROR = 1;
    static final int HANDLER_PROGRESS = 4;

    /**
     * Built lazily by initAnimations and reused by every show or hide call, after a reset.
     */
    private AnimationSet showMenuAnimation;
    private AnimationSet hideMenuAnimation;
    private AnimationSet showSkinAnimation;
    private AnimationSet hideSkinAnimation;

    /**
     * 对应的preview container
     */
    private LinearLayout patternContainer;
    private HorizontalScrollView horizontalScrollView;

    /**
     * 加载图片
     */
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * Entries parsed from the list file, in file order; code 2 in handleDownloadMessage replaces
     * the list, and both find methods search it.
     */
    private List<EffectItem> effects;
    private LayoutInflater inflater;

    /**
     * Category last reported to animationListener; selectEffect ignores a repeat request for it.
     */
    private String selectedName;
    private MessageReceiver messageReceiver;
    /**
     * Every PatternView added by buildPatterns, searched by category when a download message
     * arrives.
     */
    List<PatternView> patternViews;

    public EffectBar(Context context, AttributeSet attrSet) {
        super(context, attrSet);

        // 2 is SCROLL_EXPANDED, so the bar starts open, matching a scroll offset of 0.
        scrollState = 2;
        imageLoader = ImageLoader.getInstance();
        appContext = context;
        handler = new WeakBarHandler(this);
        workspaceHeight = context.getResources().getDimensionPixelSize(R.dimen.mi_effect_bar_workspace_height);
        scroller = new Scroller(context, new IdentityInterpolator());
        effects = new ArrayList<EffectItem>();
        patternViews = new ArrayList<PatternView>();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedName = null;
        // Thumbnails are cached in memory and on disk, the failure icon also serves as the loading
        // placeholder, and RGB_565 uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
        showImageOnFail(R.drawable.ico_failure).showImageOnLoading(R.drawable.ico_failure).
        bitmapConfig(Bitmap.Config.RGB_565).build();
        messageReceiver = new MessageReceiver(this);

        // 下载的filter
        IntentFilter downloadFilter = new IntentFilter();
        // Priority 1000 puts this receiver early in the order for ordered broadcasts with these
        // actions.
        downloadFilter.setPriority(1000);
        downloadFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSize");
        downloadFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadFailed");
        downloadFilter.addAction("com.arcsoft.multhreaddownload.service.DownloadSuccess");
        downloadFilter.addAction("com.arcsoft.multhreaddownload.service.getFileSize");
        downloadFilter.addAction("com.arcsoft.multhreaddownload.service.getDownloadProgress");
        // From here the receiver holds a reference to the bar until unregisterUpdates removes it.
        appContext.registerReceiver(messageReceiver, downloadFilter);
    }

    /**
     * 滚动到指定位置，并更新展开状态
     */
    final void scrollBarTo(int targetY) {
        // Stopping a running scroll leaves the view at its present offset, so the new scroll
        // starts from where the bar currently is.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        int scrollY = getScrollY();
        // No animation is needed, so the state is settled here: offset 0 means expanded and any
        // other target means hidden.
        if (scrollY == targetY) {
            if (targetY == 0) {
                scrollState = SCROLL_EXPANDED;
                showEffectButton.setSelected(true);
            } else {
                scrollState = SCROLL_HIDDEN;
                showEffectButton.setSelected(false);
            }
        } else {
            // Duration scales with distance, 250 ms for a full travel; with workspaceHeight 200,
            // going from -200 to 0 takes 250 ms and from -100 to 0 takes 125 ms.
            int duration = Math.abs(targetY - scrollY) * 250 / workspaceHeight;
            scroller.startScroll(0, scrollY, 0, targetY - scrollY, duration);
            // The redraw makes computeScroll run, which steps the scroller and keeps redrawing
            // until it finishes.
            invalidate();
            // Only the transitional state is set here; computeScroll sets EXPANDED or HIDDEN when
            // the scroller stops.
            if (targetY == 0) {
                scrollState = SCROLL_EXPANDING;
            } else {
                scrollState = SCROLL_HIDING;
            }
        }
    }

    /**
     * 处理下载状态消息
     */
    final void handleDownloadMessage(Message msg) {
        // msg.obj carries a category, matched without regard to case against the views built so
        // far; codes 2 and 3 do not use the matched view.
        String category = (String) msg.obj;
        PatternView target = null;
        for (PatternView pv : patternViews) {
            if (category.equalsIgnoreCase(pv.getCategory())) {
                target = pv;
                break;
            }
        }
        switch (msg.what) {
            case HANDLER_DOWNLOADED:
                target.showReady();
                break;
            case HANDLER_DOWNLOADERROR:
                target.showDownloading();
                break;
            // The list file has arrived: re-read it for the current language code and build
            // thumbnails from the new entries.
            case 2:
                ((BaseActivity) getContext()).dismissProgress();
                effects = EffectItem.readList(MakeupApp.sdcardPath
                    + String.format("/.com.arcsoft.perfect365/download/mirrorAnimation_%1$s.txt",
                        LanguageCodes.getLanguageCode()));
                buildPatterns();
                break;
            // The list could not be fetched: show a toast and build from the entries already held,
            // which with one or none just hides the toggle button.
            case 3:
                ((BaseActivity) getContext()).dismissProgress();
                ((BaseActivity) getContext()).showToast(getContext().getString(R.string.template_download_failed));
                buildPatterns();
                break;
            // arg1 is a percentage that MessageReceiver has already clamped to the range 10 to 90.
            case HANDLER_PROGRESS:
                target.showProgress(msg.arg1);
                break;
            default:
                break;
        }
    }

    /**
     * 加载pattern
     */
    private void loadPattern(String category, boolean canNotify) {
        // Walks the container's children, highlighting the PatternView whose category matches
        // exactly (case-sensitive) and clearing all others; children that are not PatternViews are
        // skipped.
        int childCount = patternContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = patternContainer.getChildAt(i);
            if (v instanceof PatternView) {
                PatternView patternView = (PatternView)v;
                if (category.equals(patternView.getCategory())) {
                    // 找到对应的itme
                    EffectItem effect = findEffectByName(category);
                    // Highlight only, leaving selectedName unchanged; buildPatterns takes this
                    // branch when it marks the original at startup.
                    if ((!canNotify) || animationListener == null) {
                        patternView.setSelected(true);
                    } else {
                        String path = "";
                        String[] images = null;
                        
                        // 新下载的
                        path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/mirrorAnimations/" + category + "/" + effect.getSubfolder() + "/";
                        File subFolder = new File(path);
                        // 不是文件夹则直接删除
                        if(!subFolder.isDirectory()){
                        	subFolder.delete();
                        }
                        selectedName = category;
                        patternView.setSelected(true);
                        // 判断是否还存在对应的目录
                        // 根据情况来决定是下载还是原图或者是动画
                        if(!subFolder.exists() || !subFolder.isDirectory() || "original".equals(category)){
                        	animationListener.onComplete(selectedName, patternView.getName(), null, null);
                        }else{
                        	// 不是原图并且已下载
                        	File xml = new File(subFolder, "Animation.xml");
                        	// With Animation.xml present, path becomes the XML file and images
                        	// holds absolute paths of the files PngtpFilter accepts, in the
                        	// unspecified order File.list returns; images stays null when no file
                        	// matches.
                        	if (xml.exists())
                        	{
                        		// xmlfile存在,则表示为动画资源
                        		path = xml.getAbsolutePath();
                        		// 获取文件夹中所有是png的文件列表
                        		String[] files = subFolder.list(new PngtpFilter(this));
                        		if (files != null && files.length > 0) {
                        			images = new String[files.length];
                        			for (int j = 0; j < files.length; j++) {
                        				images[j] = new File(subFolder, files[j]).getAbsolutePath();
                        			}
                        		}
                        	}
                        	else
                        	{
                        		// The folder exists without Animation.xml: it is still reported,
                        		// but with a null path and null images.
                        		path = null;
                        	}
                        	animationListener.onComplete(selectedName, patternView.getName(), path, images);
                        }
                        // Records an event carrying the effect's category for each selection
                        // reported to the listener.
                        UserManager.logEvent(getContext().getString(R.string.flurry_mirror), getContext().getString(R.string.flurry_animation), effect.getCategory());
                    }
                } else {
                    patternView.setSelected(false);
                }
            }
        }
    }

    /**
     * 解压下载的动画资源包
     */
    public static boolean unzip(String fileName, String filePath) {
        // Extracts every file entry into filePath, keeping only the part of its name after the
        // last slash, so entries with the same base name overwrite each other. filePath is joined
        // by plain string concatenation and needs a trailing separator: "/a/b/" with entry
        // "x/y.png" gives "/a/b/y.png". Returns false if any entry or stream fails.
        ZipInputStream inZip = null;
        FileInputStream input = null;
        boolean _isSuccess = true;
        File tmpFile = new File(filePath);
        if (!tmpFile.exists()) {
            // mkdirs also creates any missing parent directories of the destination.
            tmpFile.mkdirs();
        }

        try {
            input = new FileInputStream(fileName);
            inZip = new ZipInputStream(new BufferedInputStream(input));
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[4096];
            int size = 0;

            // Each getNextEntry moves the stream to that entry's data, and read returns -1 at the
            // end of the entry rather than the end of the archive.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                // 单个文件失败时继续解压下一个
                try {
                    // 获取文件名称
                    if (!zipEntry.isDirectory()) {
                        String tmpName = zipEntry.getName();
                        // With no slash in the name, lastIndexOf gives -1 and the whole name is
                        // kept.
                        String fileRealName = tmpName.substring(tmpName.lastIndexOf("/") + 1, tmpName.length());
                        tmpFile = new File(filePath);
                        BufferedOutputStream outBuffer = new BufferedOutputStream(
                            new FileOutputStream(new File(filePath + fileRealName)), 4096);
                        try {
                            while ((size = inZip.read(buffer, 0, buffer.length)) != -1) {
                                outBuffer.write(buffer, 0, size);
                            }
                            outBuffer.flush();
                        }
                        finally {
                            // Closing in finally releases the output file even when a write fails;
                            // the failure is then caught below and marks the result false.
                            outBuffer.close();
                        }
                    }
                } catch (FileNotFoundException e1) {
                    _isSuccess = false;
                } catch (IOException e2) {
                    _isSuccess = false;
                }
            }
        } catch (Exception e3) {
            _isSuccess = false;
        } finally {
            // Closing the zip stream also closes the buffered and file streams beneath it; input
            // is closed on its own too, because the zip stream may never have been created.
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException ex) {
                    _isSuccess = false;
                    ex.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    _isSuccess = false;
                    ex.printStackTrace();
                }
            }
        }
        return _isSuccess;
    }

    /**
     * Builds each of the four fades only once: 350 ms alpha animations with accelerating timing, 0
     * to 1 for showing and 1 to 0 for hiding.
     */
    private void initAnimations() {
        if (showMenuAnimation == null) {
            showMenuAnimation = new FadeAnimationSet();
            showMenuAnimation.setInterpolator(new AccelerateInterpolator());
            showMenuAnimation.addAnimation(new AlphaAnimation(0, 1));
            showMenuAnimation.setDuration(350);
        }
        if (hideMenuAnimation == null) {
            hideMenuAnimation = new FadeAnimationSet();
            hideMenuAnimation.setInterpolator(new AccelerateInterpolator());
            hideMenuAnimation.addAnimation(new AlphaAnimation(1, 0));
            hideMenuAnimation.setDuration(350);
        }
        if (showSkinAnimation == null) {
            showSkinAnimation = new FadeAnimationSet();
            showSkinAnimation.setInterpolator(new AccelerateInterpolator());
            showSkinAnimation.addAnimation(new AlphaAnimation(0, 1));
            showSkinAnimation.setDuration(350);
        }
        if (hideSkinAnimation == null) {
            hideSkinAnimation = new FadeAnimationSet();
            hideSkinAnimation.setInterpolator(new AccelerateInterpolator());
            hideSkinAnimation.addAnimation(new AlphaAnimation(1, 0));
            hideSkinAnimation.setDuration(350);
        }
    }

    // 动画的监听
    public final void setAnimationListener(DownloadResultCallback animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * 首先创建整体的模型
     */
    final void buildPatterns() {
        // With a null list or at most one entry the toggle button is hidden and no views are
        // added; otherwise there is one PatternView per entry, in list order.
        if (effects == null || effects.size() <= 1) {
            showEffectButton.setVisibility(View.GONE);
            return;
        }
        showEffectButton.setVisibility(View.VISIBLE);
        PatternView pattern = null;
        for (EffectItem it : effects) {
            // Inflating against the container with attachToRoot false applies its layout params;
            // the view is added explicitly just after.
            pattern = (PatternView)inflater.inflate(R.layout.mi_pattern, patternContainer, false);
            // 存起来
            patternViews.add(pattern);
            patternContainer.addView(pattern);
            pattern.setSubfolder(it.getSubfolder());
            pattern.setName(it.getName());
            pattern.setCategory(it.getCategory());
            // The bar serves as both listeners; its onPatternSelected and onSnsShare are the
            // PatternSelectListener and SnsShareListener methods.
            pattern.setClickListener(this);
            pattern.setDownloadListener(this);
            pattern.updateDownloadVisibility();
            // 如果是原图
            if ("original".equals(it.getCategory())) {
                pattern.showOriginal();
            } else {
                pattern.loadImage(imageLoader, displayOptions, it.getIconUrl());
            }
        }
        // Marks the original thumbnail without notifying the listener.
        loadPattern("original", false);
    }

    /**
     * 确定选中项
     * @param category
     */
    private void selectEffect(String category) {
        // Empty categories and a repeat of the last reported category are ignored; for example,
        // after "A" has been reported, a second request for "A" returns here.
        if (TextUtils.isEmpty(category) || (!TextUtils.isEmpty(selectedName) && selectedName.equals(category))) {
            return;
        }
        // Cleared before loading because loadPattern sets it again only when it notifies; with no
        // matching view or no listener it stays null, so no later request is skipped as a repeat.
        selectedName = null;
        loadPattern(category, true);
    }

    public final void setEffectListener(Applicable pe) {
        effectListener = pe;
    }

    public final void setBarListener(Cancellable listener) {
        barListener = listener;
    }

    /**
     * Selects only a category present in effects, matched case-sensitively; empty or unknown names
     * do nothing.
     */
    public final void selectEffectByName(String category) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        for (EffectItem it : effects) {
            if (category.equals(it.getCategory())) {
                selectEffect(it.getCategory());
                return;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here, after inflation, and must exist before buildPatterns,
        // which uses showEffectButton and patternContainer.
        menuButton = findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(new PrimaryClickListener(this));
        skinButton = findViewById(R.id.btn_skin);
        skinButton.setOnClickListener(new SecondaryClickListener(this));
        // 用以收缩pannel
        showEffectButton = findViewById(R.id.btn_show_effect);
        showEffectButton.setOnClickListener(new ToggleClickListener(this));
        horizontalScrollView = (HorizontalScrollView)findViewById(R.id.hor_scroll_view);
        patternContainer = (LinearLayout)findViewById(R.id.pattern_container);
        // Children declared in the layout are cleared, so the container holds only generated
        // thumbnails.
        patternContainer.removeAllViews();

        String path = MakeupApp.sdcardPath
            + String.format("/.com.arcsoft.perfect365/download/mirrorAnimation_%1$s.txt",
                LanguageCodes.getLanguageCode());
        // The list is requested from the server only when the network is up and the file is
        // missing; it is read below whether or not a request was made.
        if (MakeupApp.isNetworkAvailable && !FileUtils.fileExists(path)) {
            ApiRequests.requestMirror(getContext());
        }
        effects = EffectItem.readList(path);
        buildPatterns();
    }

    /**
     * Jumps without animation, leaving the scroller stopped so the next computeScroll sets the
     * state from this offset.
     */
    public final void setExpanded(boolean shouldExpand) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (shouldExpand) {
            // Offset 0 is the expanded position and -workspaceHeight the hidden one, the same
            // targets that scrollBarTo's state logic expects.
            scrollTo(0, 0);
            scrollState = SCROLL_EXPANDED;
            showEffectButton.setSelected(true);
        } else {
            scrollTo(0, -workspaceHeight);
            scrollState = SCROLL_HIDDEN;
            showEffectButton.setSelected(false);
        }
    }

    /**
     * A bar that is still expanding counts as expanded, so a toggle during the animation treats it
     * as open.
     */
    public final boolean isExpanded() {
        return (scrollState == SCROLL_EXPANDED || scrollState == SCROLL_EXPANDING);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState below.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        // Only the thumbnail row's horizontal scroll position is added to the parent's state.
        ss.scrollX = horizontalScrollView.getScrollX();
        return ss;
    }

    public final void unregisterUpdates() {
        // Nulling the field turns later calls into no-ops; unregistering the same receiver twice
        // would otherwise throw IllegalArgumentException.
        if (messageReceiver != null) {
            appContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }

    @Override
    public final void onPatternSelected(String category) {
        selectEffect(category);
    }

    public final void showMenuButtons(boolean animate) {
        initAnimations();

        // clearAnimation stops a fade left over from an earlier call, and reset below restarts the
        // shared set from its beginning.
        menuButton.clearAnimation();
        if (animate) {
            showMenuAnimation.reset();
            menuButton.startAnimation(showMenuAnimation);
        }
        // Visibility is set at once, whether or not a fade plays over it.
        menuButton.setVisibility(View.VISIBLE);

        skinButton.clearAnimation();
        if (animate) {
            showSkinAnimation.reset();
            skinButton.startAnimation(showSkinAnimation);
        }
        skinButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSnsShare(String category) {
        String url = null;
        // The lookup ignores case and returns null for an unknown category.
        EffectItem item = findEffectByName(category);
        url = item.getDownloadUrl();
        // The service saves into the category folder; its broadcasts come back keyed by the
        // download URL, which findEffectByKey matches.
        String destInfile = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/mirrorAnimations/" + item.getCategory() + "/";

        Intent intent = new Intent();
        intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
        intent.putExtra("downloadUrl", url);
        intent.putExtra("savepath", destInfile);
        intent.putExtra("isPutItem", true);
        intent.putExtra("isPauseAll", false);
        appContext.startService(intent);
    }

    /**
     * 找出相应的item
     * 
     * @param category
     * @return
     */
    public final EffectItem findEffectByName(String category) {
        for (EffectItem item : effects) {
            if (category.equalsIgnoreCase(item.getCategory())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches the download URL that the service broadcasts as key1, ignoring case; a null key
     * gives null.
     */
    public final EffectItem findEffectByKey(String destUrl) {
        if (destUrl == null) {
            return null;
        }
        for (EffectItem item : effects) {
            if (destUrl.equalsIgnoreCase(item.getDownloadUrl())) {
                return item;
            }
        }
        return null;
    }

    public final void hideMenuButtons(boolean animate) {
        initAnimations();

        menuButton.clearAnimation();
        if (animate) {
            hideMenuAnimation.reset();
            menuButton.startAnimation(hideMenuAnimation);
        }
        // INVISIBLE, unlike GONE, keeps the buttons' space in the layout.
        menuButton.setVisibility(View.INVISIBLE);

        skinButton.clearAnimation();
        if (animate) {
            hideSkinAnimation.reset();
            skinButton.startAnimation(hideSkinAnimation);
        }
        skinButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        menuButton.setEnabled(enabled);
        skinButton.setEnabled(enabled);
        showEffectButton.setEnabled(enabled);
        patternContainer.setEnabled(enabled);
        // Every generated thumbnail follows the bar's enabled state.
        int childn = patternContainer.getChildCount();
        for (int i = 0; i < childn; ++i) {
            View aview = patternContainer.getChildAt(i);
            aview.setEnabled(enabled);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on every draw; while the scroller is active it applies the current offset and
        // schedules another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        } else {
            // Once the scroller is idle, the state comes from the actual offset: 0 means expanded
            // and anything else means hidden.
            if (getScrollY() == 0) {
                scrollState = SCROLL_EXPANDED;
                showEffectButton.setSelected(true);
            } else {
                scrollState = SCROLL_HIDDEN;
                showEffectButton.setSelected(false);
            }
        }
    }
}
