/*
 * Shows downloadable makeup styles as a horizontal strip of category tabs above a ViewPager, with
 * one tab and one page for each entry in MakeupApp.makeupItems, in the same index order. onCreate
 * builds the path of a per-language style list under MakeupApp.sdcardPath. When the network is up
 * and that file is missing, it shows progress and starts a download with a StyleDownloadCallback;
 * otherwise it calls loadCategories directly. loadCategories rebuilds the tabs, two name-keyed
 * view maps and the adapter, then selects the requested category and scrolls its tab into view.
 * Two one-time help overlays take touches, back and home presses until they are dismissed.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.adapter.StylePagerAdapter;
import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.perfect365.glassedit.HotStyleCategoryLoader;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.JsonEntry;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadStylesActivity extends BaseActivity
implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Built only in loadCategories, so it is null until the first load; reloadStyles,
     * onBackPressed and onDestroy check for that before using it.
     */
    public StylePagerAdapter adapter;
    /**
     * Created in onCreate; setKiipReward posts to it only once it exists.
     */
    public StyleDownloadHandler handler = null;
    private LinearLayout categoryLayout;
    HorizontalScrollView categoryScrollView;
    private ViewPager categoryPager;
    private View pullRefreshHelpLayout = null;
    /**
     * Tab label views keyed by the exact name from JsonEntry.getName; they are cleared and
     * refilled on each loadCategories, and selectCategory recolours them.
     */
    HashMap<String, TextView> categoryTextViews = new HashMap<String, TextView>();
    /**
     * Marker image for each tab, with the same keys as categoryTextViews; selectCategory shows
     * only the selected one.
     */
    HashMap<String, ImageView> categoryImageViews = new HashMap<String, ImageView>();
    /**
     * Category to open on: "001" by default, or the "category" intent extra. loadCategories
     * replaces it with the matching entry's exact spelling so that map lookups by key succeed.
     */
    private String category = "001";
    /**
     * Non-null only while the reward help overlay is in use; hideKiipHelp clears it, so
     * isKiipHelpShown turns false.
     */
    private View kiipHelpLayout = null;
    private RelativeLayout downLayout = null;
    
    
    /**
     * Does nothing unless the overlay exists and is shown; otherwise it removes the overlay from
     * downLayout, drops the reference and records the first showing as done in AppPreferences.
     */
    private void hideKiipHelp() {
        if (null != kiipHelpLayout && kiipHelpLayout.isShown()) {
            kiipHelpLayout.setVisibility(View.GONE);
            downLayout.removeView(kiipHelpLayout);
            kiipHelpLayout = null;
            AppPreferences.markKiipFirstShowDone(this);
        }
    }

    private boolean isKiipHelpShown() {
        return null != kiipHelpLayout && kiipHelpLayout.isShown();
    }
    
    /**
     * Same dismissal for the pull-to-refresh overlay. onCreate has already marked this preference
     * when it showed the overlay, so here the mark is repeated.
     */
    private void hidePullRefreshHelp() {
        if (null != pullRefreshHelpLayout && pullRefreshHelpLayout.isShown()) {
            pullRefreshHelpLayout.setVisibility(View.GONE);
            downLayout.removeView(pullRefreshHelpLayout);
            pullRefreshHelpLayout = null;
            AppPreferences.markMoreStyleFirstUseDone(this);
        }
    }
    
    private boolean isPullRefreshHelpShown() {
        return null != pullRefreshHelpLayout && pullRefreshHelpLayout.isShown();
    }

    @Override
    public final void onPurchaseItem(final ShopItem shopItem)
    {
        super.onPurchaseItem(shopItem);
        // The parent handles the purchase first, then the adapter updates the display of that
        // item.
        adapter.updateItem(shopItem);
    }
    
    @Override
    protected final void setKiipReward(me.lorlato.sdk.n point) {
        if (null != handler) {
            // Posts empty message 16 before the parent records the reward; this is skipped while
            // the handler is null, before onCreate has created it.
            handler.sendEmptyMessage(16);
        }
        super.setKiipReward(point);
    }

    public final void loadCategories()
    {
        // Category and style data are reloaded before the views are rebuilt, because the loops
        // below read MakeupApp.makeupItems.
        HotStyleCategoryLoader.loadCategories(this);
        HotStyleManager.getInstance().reloadStyles(this);
        // Old tabs and map entries are discarded so that repeated calls do not duplicate tabs.
        categoryLayout.removeAllViews();
        categoryTextViews.clear();
        categoryImageViews.clear();
        LayoutInflater inflater = getLayoutInflater();
        int categoryIndex;
        for (int i = 0, count = MakeupApp.makeupItems.size(); i < count; ++i)
        {
            JsonEntry entry = MakeupApp.makeupItems.get(i);
            String name = entry.getName();
            View item = inflater.inflate(R.layout.category_item, null);
            // The tag carries the category name, and onClick reads it back to pick the tab and
            // page.
            item.setTag(name);
            item.setOnClickListener(this);
            TextView categoryName = (TextView)item.findViewById(R.id.category_name);
            categoryName.setText(entry.getJson().getLocalizedValue());
            categoryTextViews.put(name, categoryName);
            ImageView categoryImage = (ImageView)item.findViewById(R.id.category_image);
            categoryImageViews.put(name, categoryImage);
            categoryLayout.addView(item);
        }
        
        // The adapter gets the same list the tabs were built from, so tab i and page i refer to
        // the same category.
        adapter = new StylePagerAdapter(this, getSupportFragmentManager(), MakeupApp.makeupItems);
        categoryPager.setAdapter(adapter);
        int i = 0;
        // Case-insensitive search for the requested category: a request for "ABC" matches entry
        // "abc", category becomes "abc" and the pager jumps to its index. With no match the pager
        // stays at its first page and category keeps the requested value, so selectCategory leaves
        // every tab unselected.
        for (int count = MakeupApp.makeupItems.size(); i < count; ++i)
        {
            if (MakeupApp.makeupItems.get(i).getName().equalsIgnoreCase(category))
            {
                category = MakeupApp.makeupItems.get(i).getName();
                categoryPager.setCurrentItem(i);
                break;
            }
        }

        selectCategory(category);
        i = 0;
        for (int count = MakeupApp.makeupItems.size(); i < count; ++i)
        {
            if (MakeupApp.makeupItems.get(i).getName().equalsIgnoreCase(category))
            {
                // scroll the category strip so that the selected item is visible
                categoryIndex = i;
                // Every tab is treated as 100dp wide. For example, with a width of 300px, a screen
                // of 1080px, scroll 0 and index 5: start 1500 > 0 + 1080 - 300, so the strip
                // scrolls to 300*6 - 1080 = 720, bringing the tab's right edge to the screen edge.
                int elementWidth = BitmapUtils.dpToPx(this, 100.0F);
                int elementStart = elementWidth * categoryIndex;
                int currentScroll = categoryScrollView.getScrollX();
                if (elementStart > currentScroll + MakeupApp.screenWidth - elementWidth) {
                    categoryIndex = elementWidth * (i + 1) - MakeupApp.screenWidth;
                    categoryScrollView.post(new StyleScrollRunnable(this, categoryIndex));
                } else if (elementStart < currentScroll) {
                    categoryScrollView.post(new StyleScrollRunnable(this, elementStart));  
                }
                break;
            }
        }
    }

    /**
     * Shown only while preferences report the first showing; it stays up until a touch or a back
     * or home press dismisses it.
     */
    public final void showKiipHelpIfNeeded() {
        if (AppPreferences.isKiipFirstShow(this)) {
            kiipHelpLayout = findViewById(R.id.kiiphelplayout);
            kiipHelpLayout.setVisibility(View.VISIBLE);
            kiipHelpLayout.setOnTouchListener(this);
        }
    }

    @Override
    protected final void setupActionBar()
    {
        // isMx2 devices use the parent setup. Other devices get a transparent action bar whose
        // back logo acts as the home button, with the title blanked except on isLenovoA850.
        if (MakeupApp.isMx2) {
            super.setupActionBar();
        } else {
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setLogo(R.drawable.back_logo);
                if (!MakeupApp.isLenovoA850) {
                    actionBar.setTitle("");
                }
            }
            WindowHelper.applyWindowFlags(this, getWindow());
        }
    }
    

    public final void reloadStyles()
    {
        // the first list arrives before any page was built
        if (adapter == null) {
            loadCategories();
            return;
        }
        // Later reloads keep the existing adapter and refresh its pages in place instead of
        // rebuilding the tabs.
        HotStyleManager.getInstance().reloadStyles(this);
        adapter.refreshAll();
    }

    /**
     * Resets every label to the unselected colour and hides every marker, then highlights only
     * categoryName; an unknown or null name leaves every tab unselected.
     */
    public final void selectCategory(String categoryName)
    {
        Iterator iterator = categoryTextViews.entrySet().iterator();
        Map.Entry entry;
        while (iterator.hasNext())
        {
            entry = (Map.Entry)iterator.next();
            ((TextView)entry.getValue()).setTextColor(getResources().getColor(R.color.category_text_unselected));
        }

        // category image should be hidden first
        iterator = categoryImageViews.entrySet().iterator();
        while (iterator.hasNext())
        {
            entry = (Map.Entry)iterator.next();
            ((ImageView)entry.getValue()).setVisibility(View.INVISIBLE);
        }

        TextView selectedText = categoryTextViews.get(categoryName);
        if (selectedText == null) {
            return;
        }
        selectedText.setTextColor(getResources().getColor(R.color.category_text_selected));
        // Both maps are filled in the same loop, so a name found among the labels also has a
        // marker.
        categoryImageViews.get(categoryName).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        // Back first dismisses an overlay, the reward help before the pull help; only with neither
        // shown does it leave the screen.
        if (isKiipHelpShown()) {
            hideKiipHelp();
        } else if (isPullRefreshHelpShown()) {
            hidePullRefreshHelp();
        } else {
            if (adapter != null) {
                // Pages are resumed before leaving; onDestroy pauses them.
                adapter.resumeAll();
            }
			
			// Goes to the main screen when MakeupApp.flagAv is false or when unusedFlag was set
			// from the isFromSplash extra; otherwise it performs the normal back.
			if(!MakeupApp.flagAv)
			{
				goToMain(this);
			}
			else if(true == unusedFlag)
			{
				goToMain(this);
			}
			else
			{
            	super.onBackPressed();
			}
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in loadCategories names the category; the pager then moves to the index
        // whose name matches, ignoring case.
        String categoryName = (String)view.getTag();
        selectCategory(categoryName);
        int i = 0;
        for (int size = MakeupApp.makeupItems.size(); i < size; ++i) {
            if (MakeupApp.makeupItems.get(i).getName()
                    .equalsIgnoreCase(categoryName)) {
                categoryPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        if (MakeupApp.isMx2) {
            setTheme(R.style.MyFullScreenTheme);
        } else {
            setTheme(R.style.MyTheme);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
        }
        setContentView(R.layout.download_hotstyle);
        // unusedFlag comes from the isFromSplash extra, defaulting to false; back and home consult
        // it to decide between goToMain and a plain exit.
        unusedFlag = intent.getBooleanExtra("isFromSplash",false);
        categoryScrollView = (HorizontalScrollView)findViewById(R.id.hotstyle_cate_scrollview);
        categoryPager = (ViewPager)findViewById(R.id.category_viewpager);
        categoryLayout = (LinearLayout)findViewById(R.id.category_layout);
        downLayout = (RelativeLayout)findViewById(R.id.down_layout);
        progressDialog = createProgressDialog(true);
        handler = new StyleDownloadHandler(this);
        // The %1$s placeholder takes the language code, giving allStyles_<code>.txt inside the
        // download folder, and the result is prefixed with MakeupApp.sdcardPath.
        String originalHotStylePath = "/.com.arcsoft.perfect365/download/allStyles_%1$s.txt";
        String langCode = LanguageCodes.getLanguageCode();
        originalHotStylePath = String.format(originalHotStylePath, langCode);
        originalHotStylePath = MakeupApp.sdcardPath + originalHotStylePath;
        if ((MakeupApp.isNetworkAvailable) && (!FileUtils.fileExists(originalHotStylePath))) {
            // file is not exist, to download it first.
            showProgress("");
            String allStylesUrl;
            // The test server URL is used when ServerConfig.allowRegistration is set, and the live
            // server otherwise; both append UserManager.stylesPath.
            if (ServerConfig.allowRegistration) {
                allStylesUrl = UserManager.testServerUrl + UserManager.stylesPath;
            } else {
                allStylesUrl = UserManager.getServerUrl(false) + UserManager.stylesPath;
            }
            // This branch does not call loadCategories. Until something builds the adapter the
            // pager stays empty, and reloadStyles performs the first full load in that case.
            DownloadManager.getInstance().download(allStylesUrl, 
                    new StyleDownloadCallback(this, this));
        } else {
            loadCategories();
        }
        // show pull down to refresh help
        if (AppPreferences.isMoreStyleFirstUse(this)) {
            // The preference is marked at once, so the overlay appears only on this first opening
            // even if the user never dismisses it.
            AppPreferences.markMoreStyleFirstUseDone(this);
            pullRefreshHelpLayout = findViewById(R.id.pull_refresh_helplayout);
            ImageView refreshHelpImage = (ImageView) pullRefreshHelpLayout.findViewById(R.id.pull_refresh_image);
            refreshHelpImage.setBackgroundResource(R.drawable.guide_styles);
            pullRefreshHelpLayout.setVisibility(View.VISIBLE);
            pullRefreshHelpLayout.setOnTouchListener(this);
        }
        categoryPager.setOnPageChangeListener(new StylePageChangeListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.down_actionbar_items, menu);
        // The item is kept in the parent's kiipMenuItem field before the countdown is drawn on it.
        kiipMenuItem = menu.findItem(R.id.down_actionbar_item_kiip);
        showKiipCountdown(kiipMenuItem);
        String title = getResources().getString(R.string.menu_Hot_Styles);
        setActionBarTitle(title);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Pages are paused after the parent's teardown when the adapter was ever built.
            adapter.pauseAll();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;
        // While active is true the item goes straight to the parent, and the overlays are left as
        // they are.
        if (active) {
            rtn = super.onOptionsItemSelected(item);
            return rtn;
        }
        
        // With an overlay shown, the press only dismisses it.
        if (isKiipHelpShown()) {
            hideKiipHelp();
        } else if (isPullRefreshHelpShown()) {
            hidePullRefreshHelp();
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
					if (active) {
                		rtn = super.onOptionsItemSelected(item);
                		return rtn;
                	}
					
					// Home returns to the main screen when the screen was opened from the splash,
					// and otherwise finishes.
					if(true==unusedFlag)
					{
						goToMain(this);
					}
					else
					{
		                finish();
					}
					break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The network state is refreshed on every start, and a toast warns when it is offline.
        updateNetworkState();
        if (!MakeupApp.isNetworkAvailable) {
            Toast.makeText(this,
                    getString(R.string.dialog_perfect365_no_net_sns_msg),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Any touch on either overlay hides both and consumes the event.
        hideKiipHelp();
        hidePullRefreshHelp();
        return true;
    }
}
