/*
 * Builds and maintains one shop tab: a looping banner pager with indicator dots above a vertical
 * list of item rows. setup must run first to supply the activity, shop id, items and base URL;
 * onCreateView then inflates the views and fills them from the shop data. Rows are split into
 * pending items, kept in two parallel lists of items and rows sharing indexes, and completed rows
 * sorted by update date below them. Click listeners, the refresh listener and the refresh handler
 * work on the fragment's package-visible fields, and they share the isLoading flag and the scratch
 * row fields.
 */
package com.arcsoft.perfect365.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.adapter.ShopBannerAdapter;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365.glassedit.StyleListView;
import com.arcsoft.perfect365.shop.ShopItemManager;
import com.arcsoft.perfect365makeupData.ShopItem;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.httpclient.ApiRequests;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.httpclient.HttpCallback;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.AutoScrollViewPager;
import com.arcsoft.widget.PullToRefreshScrollView;
import com.arcsoft.widget.RefreshStateListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ShopListFragment  extends Fragment
{
  private static String LOG_TAG = "CommdityListFragment";
  /**
   * Prefix for every thumbnail, banner and package URL and for click-event requests; set in setup.
   */
  String imageBaseUrl = null;
  private DisplayImageOptions imageOptions;
  private RelativeLayout rootLayout;
  private String shopId;  
  ShopActivity activity;  
  PullToRefreshScrollView refreshView;
  /**
   * Parallel to itemLayouts: index i in one matches index i in the other, and every add or remove
   * must touch both at the same index.
   */
  List<ShopItem> pendingItems;  
  private ShopItemManager dataManager;
  private List<ShopItem> allItems;  
  /**
   * True while a shop reload is running; RefreshListener sets it, RefreshHandler clears it.
   */
  public boolean isLoading = false;
  public ArrayList<LinearLayout> itemLayouts;
  public ArrayList<LinearLayout> completedLayouts = null;  
  private LinearLayout listLayout;
  ScrollView scrollView = null;    
  View contentView;
  List<String> bannerUrls;
  private RelativeLayout bannerLayout;
  private AutoScrollViewPager viewPager;
  private LinearLayout indicatorLayout;
  private ShopBannerAdapter bannerAdapter;  
  /**
   * Index of the selected banner dot, kept in range 0 to banner count minus 1 by
   * BannerPageChangeListener.
   */
  int currentBannerIndex = 0;  
  int selectedItemId = -1;
  /**
   * Scratch fields overwritten by each createItemLayout call; currentLayout is also reassigned by
   * startDownload and PurchaseClickListener, so it holds only the most recently touched row.
   */
  LinearLayout currentLayout = null;
  TextView buyText = null;
  ImageView thumbImage = null;
  TextView titleText = null;
  TextView detailText = null;
  LinearLayout itemLayout = null;
  ImageView haveBuyIcon = null;
  /**
   * Shared by all instances; orders completed rows by the update-date tag set on each row.
   */
  public static Comparator <LinearLayout> sortComparator = new TagComparator();

  private HttpCallback networkCallback = new NetworkCheckCallback(this);  
  /**
   * A Handler created this way binds to the looper of the thread that constructs the fragment, and
   * networkCallback posts its results here.
   */
  Handler refreshHandler = new RefreshHandler(this);
  private RefreshStateListener refreshListener = new RefreshListener(this);
  
  /**
   * Inflates one item row, loads its thumbnail asynchronously and picks its button state and
   * listeners from price, download state and hot style state.
   */
  private LinearLayout createItemLayout(ShopItem item , boolean isDownlod)
  {   
    currentLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.iap_purchase_layout , null);
    thumbImage = (ImageView) currentLayout.findViewById(R.id.perfect365_goodies_img_view);    
    currentLayout.setEnabled(true); 
    ImageLoader.getInstance().displayImage(imageBaseUrl + item.getThumbUrl(), thumbImage, imageOptions, null);
    titleText = (TextView) currentLayout.findViewById(R.id.perfect365_goodies_title_dsc_text_view);
    titleText.setText(item.getSubTitle());
    detailText = (TextView) currentLayout.findViewById(R.id.perfect365_goodies_detail_dsc_text_view);
    detailText.setText(item.getDescription());
    buyText = (TextView) currentLayout.findViewById(R.id.perfect365_goodies_is_buy_text);
    haveBuyIcon = (ImageView) currentLayout.findViewById(R.id.perfect365_goodies_have_buy);    
    // Shop type "3" is the case the code names hot style; this is true only when every hot style
    // id of the item is already downloaded.
    boolean flag = StyleListView.isAllDownloaded(item.getHotStyleIds()); 
    // Paid, not downloaded: price button wired to PurchaseClickListener. Paid, downloaded, type
    // "3" with styles missing: download button wired to BuyClickListener. Free with styles
    // missing: "free" button wired to BuyClickListener. Example: a free item whose styles are all
    // downloaded reaches the inner else and shows only the bought icon.
    if((!item.isFree()) || flag)
    {    
      if((!item.isFree()) && !isDownlod)
      {
        haveBuyIcon.setVisibility(View.GONE);
        buyText.setVisibility(View.VISIBLE);
        buyText.setTextSize(16);
        buyText.setText(item.getPrice());
        currentLayout.setOnClickListener(new DetailClickListener(this , item));
        buyText.setOnClickListener(new PurchaseClickListener(this , item));
      }
      else if(!item.isFree() && isDownlod && "3".equalsIgnoreCase(item.getShopType()) && !flag)
      {
        haveBuyIcon.setVisibility(View.GONE);
        buyText.setVisibility(View.VISIBLE);
        buyText.setTextSize(16);
        buyText.setText(getString(R.string.download));
        currentLayout.setOnClickListener(new DetailClickListener(this , item));
        buyText.setOnClickListener(new BuyClickListener(this , item));
      }
      else 
      {
        // This case sets no click listener, so the row does not respond to taps.
        haveBuyIcon.setVisibility(View.VISIBLE);
        buyText.setVisibility(View.GONE);
      }
    }
    else
    { 
      haveBuyIcon.setVisibility(View.GONE);
      buyText.setVisibility(View.VISIBLE);
      buyText.setTextSize(16);
      buyText.setText(R.string.free);
      currentLayout.setOnClickListener(new DetailClickListener(this , item));
      buyText.setOnClickListener(new BuyClickListener(this , item));
    }
    return currentLayout;
  }
  
  /**
   * Reports a shop event to the server and returns the raw response. The call blocks, so it runs
   * from ItemClickTask. It returns an empty string if encoding fails and UserManager.errorKey if
   * the request throws.
   */
  String requestShopData(String eventKey, String value)
  {
    String getIapEventUrl = "";
    String result = "";
    // For key "itemclick" and value "42" this is "category=shop&eventkey=itemclick&value=42".
    String params = "category=shop&eventkey=" + eventKey +  "&value=" + value;

    String signedParams = UserManager.buildSignedParams(params);
    try
    {
      // The whole signed string, separators included, is URL-encoded as one value before it is
      // appended to the event path.
      getIapEventUrl = URLEncoder.encode(signedParams, "UTF-8");
    }
    catch (UnsupportedEncodingException e1)
    {
      e1.printStackTrace();
      return result;
    }
    String requesId = imageBaseUrl + UserManager.eventPath + getIapEventUrl;
    EncryptedHttpClient eph = new EncryptedHttpClient();
    try
    {
      result = eph.sendRequest(requesId);      
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = UserManager.errorKey;
    }
    return result;
  }

  /**
   * Rebuilds the pending and completed row lists from allItems, reusing the list objects, then
   * lays them out. If allItems is null the lists are left empty and listLayout keeps its old rows.
   */
  final void refreshItemLists()
  {
    if(itemLayouts == null)
    {
      itemLayouts = new ArrayList();
    }
    else
        itemLayouts.clear();     
    if(pendingItems == null)
    {
      pendingItems = new ArrayList();
    }
    else
        pendingItems.clear();
      
    if(completedLayouts == null)
    {
      completedLayouts = new ArrayList();
    }
    else
      completedLayouts.clear();
    if(allItems != null)
    {
      Iterator<ShopItem> itemIter = allItems.iterator();
      while(itemIter.hasNext())
      {
        ShopItem item = itemIter.next();
        // Types "2" and "5" are never listed here; fillBannerUrls gives them banner images, with
        // type "5" sometimes hidden.
        if(item.getShopType().equals("2")||item.getShopType().equals("5"))
            continue;
        boolean alreadyDownLoad = AppPreferences.isImageInfoFlagSet(activity, item.getCode());
        boolean isBundle = item.getBundles() != null && item.getBundles().size() > 0 ? true : false;
        boolean free = item.isFree();
        boolean isHotStyle = item.getShopType().equalsIgnoreCase("3");
        boolean flag2 = StyleListView.isShopItemDownloaded(item);
        // A row is complete when a downloaded bundle, a downloaded item that is not hot style or
        // has every style, or a free item that is not hot style or has every style. A paid bundle
        // already downloaded goes to completed; a free type "3" item with styles missing stays
        // pending.
        if((isBundle && alreadyDownLoad) || (alreadyDownLoad && (flag2 || !isHotStyle)) || (free && (flag2 || !isHotStyle)))
        {
          LinearLayout linearLayout = createItemLayout(item , alreadyDownLoad);
          // The update date is stored as the tag so TagComparator can sort completed rows.
          linearLayout.setTag(item.getUpdateDate());
          completedLayouts.add(linearLayout);
        }
        else
        {
          LinearLayout linearLayout = createItemLayout(item , alreadyDownLoad);                  
          linearLayout.setTag(item.getUpdateDate());
          itemLayouts.add(linearLayout);
          // Item and row are added together so the two lists keep matching indexes.
          pendingItems.add(item);
        }
      }
      populateListLayout();
    }
  }
  
  /**
   * Puts pending rows first, in data order, then completed rows sorted with TagComparator; it
   * re-sorts completedLayouts in place on each call.
   */
  private void populateListLayout()
  {
   listLayout.removeAllViews();
   int count = itemLayouts.size();
   for(int i = 0 ; i < count ; i ++)
   {
     listLayout.addView(itemLayouts.get(i));
   }
   count = completedLayouts.size();
   Collections.sort(completedLayouts , sortComparator);
   for(int i = 0 ; i < count ; i ++)
   {
     listLayout.addView(completedLayouts.get(i));
   }
  }
  
  final void refreshBanner()
  {
    int height;
    int width;
    if(bannerUrls == null)
    {
      bannerUrls = new ArrayList<String>(); 
    }
    else
      bannerUrls.clear();
    fillBannerUrls();
    if(bannerUrls.size() == 0)
    {
      // INVISIBLE keeps the banner's space in the layout instead of collapsing it.
      bannerLayout.setVisibility(View.INVISIBLE);
    }
    else
    {      
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      width = MakeupApp.screenWidth;
      // Height scales with screen width by 338/720, so a width of 1080 gives 1080 * 338 / 720 =
      // 507.
      height = MakeupApp.screenWidth * 338 / 720;
      lp.width = width;
      lp.height = height;
      bannerLayout.setLayoutParams(lp);
      // The adapter is created once and reused on later refreshes.
      if(bannerAdapter == null)
      bannerAdapter = new ShopBannerAdapter(activity);
      
      // Looping and the page listener are set up only with two or more banners; a single banner
      // does not scroll and keeps the dot index unchanged.
      if(bannerUrls.size() > 1)
      {
        bannerAdapter.setLooping(true);
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
        viewPager.setSlowInterval();
      }
      else
        bannerAdapter.setLooping(false);
      
      List<ShopItem> shopItems = dataManager.searchItems(shopId);
      bannerAdapter.setImageUrls(bannerUrls);
      bannerAdapter.setItems(shopItems);
      bannerAdapter.notifyDataSetChanged();
      viewPager.setAdapter(bannerAdapter);
      viewPager.start();
      viewPager.setCurrentItem(0);        
      updateIndicators();
    }
  }
  
  /**
   * Adds one URL to bannerUrls for each item of the shop: the banner image for type "2" and the
   * thumbnail for all others. Type "5" is skipped when the activity's hideEmotionBundle is set. It
   * creates dataManager itself if setup has not done so.
   */
  private void fillBannerUrls()
  {
    if(dataManager == null)
    dataManager = ShopItemManager.getInstance(activity);
    List<ShopItem> shopItems = dataManager.searchItems(shopId);
    Iterator<ShopItem> shopIter = shopItems.iterator();
    while(shopIter.hasNext())
    {
      ShopItem item = shopIter.next();
      if(item.getShopType().equalsIgnoreCase("2"))
      {
        bannerUrls.add(imageBaseUrl + item.getBannerUrl());
      }
      else
      {
        if(item.getShopType().equalsIgnoreCase("5") && activity.hideEmotionBundle)
            continue;
        bannerUrls.add(imageBaseUrl + item.getThumbUrl());
      }
    }
  }

  /**
   * Redraws the dots from scratch, one equal-width slot per banner, so it must run after
   * bannerUrls changes; with 3 banners and index 1 only the second dot is selected.
   */
  final void updateIndicators()
  {
    indicatorLayout.removeAllViews()   ;
    int count = bannerUrls.size();
    for (int i = 0; i < count; i++)
    {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
      lp.weight = 1.0f;
      RelativeLayout rl = new RelativeLayout(activity);
      ImageView iv = new ImageView(activity);

      if (i == currentBannerIndex)
        iv.setBackgroundResource(R.drawable.dot_selected);
      else
        iv.setBackgroundResource(R.drawable.dot_unselected);

      RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
      rlp.leftMargin = 10;
      rl.addView(iv, rlp);
         
      indicatorLayout.addView(rl, lp);
    }
  }
  
  /**
   * Shows the time RefreshHandler last saved under "last_updated_shop"; it does nothing before
   * setup provides the activity.
   */
  final void restoreLastUpdated()
  {
    if(activity != null)
        refreshView.setLastUpdatedLabel(AppPreferences.getLastUpdated(activity, "last_updated_shop"));        
  }
  
  public final String getShopId()
  {
    return shopId;
  }
  
  /**
   * Must be called before the view is created, because onCreateView returns no view while shopId
   * is null; it loads the items and picks the base URL once.
   */
  public final void setup(ShopActivity shopActivity , String id)
  {
    activity = shopActivity;
    dataManager = ShopItemManager.getInstance(activity);
    shopId = id;   
    allItems = dataManager.getItems(shopId);
    // When ServerConfig.useMainServer is set the base is testServerUrl; otherwise it comes from
    // UserManager.getServerUrl(false).
    if(ServerConfig.useMainServer)
        imageBaseUrl = UserManager.testServerUrl;
    else
        imageBaseUrl = UserManager.getServerUrl(false);
    imageOptions = new DisplayImageOptions.Builder()  
    .showImageOnLoading(R.drawable.shop_thumb)
    .showImageOnFail(R.drawable.shop_thumb)  
    .cacheInMemory(true)  
    .cacheOnDisk(true)  
    .considerExifParams(true)  
    .bitmapConfig(Bitmap.Config.RGB_565)  
    .imageScaleType(ImageScaleType.EXACTLY)
    .build();
  }
  
  /**
   * Updates a pending row once its download state may have changed. It does nothing for null
   * items, before the lists exist, or for items no longer pending.
   */
  public final void updateItemState(ShopItem item)
  {
    if(item == null)
        return;
    if(itemLayouts == null)
    {

    }
    else
    {
      int index = -1;
      index = pendingItems.indexOf(item);
      if(index >= 0)
      {
        LinearLayout layout;
        String meg;
        meg = item.getCode();
        layout = itemLayouts.get(index);
        if(layout != null)
        {
          boolean alreadyDownLoad;
          TextView buyText = (TextView) layout.findViewById(R.id.perfect365_goodies_is_buy_text);
          ImageView hasBought = (ImageView) layout.findViewById(R.id.perfect365_goodies_have_buy);
          ProgressBar downPrgBar = (ProgressBar)layout.findViewById(R.id.download_progress);
          alreadyDownLoad = AppPreferences.isImageInfoFlagSet(activity, meg); 
          boolean isHotStyle = "3".equalsIgnoreCase(item.getShopType());          
          boolean  flag3 = StyleListView.isAllDownloaded(item.getHotStyleIds());
          // This test ignores the free and bundle cases that updateItemButton checks, and it
          // leaves the row's click listener in place when moving it.
          if(alreadyDownLoad && (flag3 || !isHotStyle))
          {
            buyText.setVisibility(View.GONE);
            downPrgBar.setVisibility(View.GONE);
            hasBought.setVisibility(View.VISIBLE);
            // Removing at the same index from both lists keeps them parallel before the row moves
            // to the completed section.
            pendingItems.remove(index);
            itemLayouts.remove(index);
            completedLayouts.add(layout);
            populateListLayout();
          }
          else
          {
            buyText.setVisibility(View.VISIBLE);
            buyText.setTextSize(16);
            buyText.setText(getString(R.string.download));
            layout.setOnClickListener(new DetailClickListener(this , item));
            buyText.setOnClickListener(new BuyClickListener(this , item));
            downPrgBar.setVisibility(View.GONE);
            hasBought.setVisibility(View.GONE);
          }
        }
      }
    }
  }
  
  /**
   * Re-evaluates a pending row with the same completion test as refreshItemLists. It moves the row
   * to the completed section when it passes; otherwise it restores the button that starts a
   * download.
   */
  public final void updateItemButton(ShopItem item)
  {
    if(pendingItems != null)
    {
      int index = pendingItems.indexOf(item);
      if(index >= 0)
      {
        if(itemLayouts != null)
        {
          LinearLayout layout = itemLayouts.get(index);
          if(layout != null)
          {
            TextView buyText = (TextView) layout.findViewById(R.id.perfect365_goodies_is_buy_text);
            ImageView hasBought = (ImageView) layout.findViewById(R.id.perfect365_goodies_have_buy);
            ProgressBar downPrgBar = (ProgressBar)layout.findViewById(R.id.download_progress);
            String meg = item.getCode();
            boolean alreadyDownLoad = AppPreferences.isImageInfoFlagSet(activity, meg);
            boolean flag2 = StyleListView.isAllDownloaded(item.getHotStyleIds()); 
            boolean isBundle = item.getBundles() != null && item.getBundles().size() > 0 ? true : false;
            boolean isHotStyle = item.getShopType().equalsIgnoreCase("3");
            boolean free = item.isFree();
            if((isBundle && alreadyDownLoad) || (alreadyDownLoad && (flag2 || !isHotStyle)) || (free && (flag2 || !isHotStyle)))
            {
              // A completed row no longer opens the detail screen.
              layout.setOnClickListener(null);
              buyText.setVisibility(View.GONE);
              downPrgBar.setVisibility(View.GONE);
              hasBought.setVisibility(View.VISIBLE);
              pendingItems.remove(index);
              itemLayouts.remove(index);
              completedLayouts.add(layout);
              populateListLayout();
            }
            else
            {
              // Free hot style items with styles missing show "free"; every other pending case
              // shows "download"; both use BuyClickListener.
              if(free && !flag2 && isHotStyle)
              {
                buyText.setVisibility(View.VISIBLE);
                buyText.setTextSize(16);
                buyText.setText(getString(R.string.free));
                downPrgBar.setVisibility(View.GONE);
                hasBought.setVisibility(View.GONE);
                buyText.setOnClickListener(new BuyClickListener(this, item));
              }
              else
              {
                buyText.setVisibility(View.VISIBLE);
                buyText.setTextSize(16);
                buyText.setText(getString(R.string.download));
                downPrgBar.setVisibility(View.GONE);
                hasBought.setVisibility(View.GONE);
                buyText.setOnClickListener(new BuyClickListener(this, item));
              }
            }
          }
        }
      }
    }
  }
  
  public final List<ShopItem> getAllItems()
  {
    return allItems;
  }
  
  /**
   * Starts the background download of a pending item's package: it swaps the row's button for a
   * progress bar and asks a service to fetch the file. Items not in pendingItems, or lists not yet
   * built, are ignored.
   */
  public final void startDownload(ShopItem item)
  {
    String fileDownloadUrl;
    if(item == null)
        return;
    if(pendingItems == null)
    {

    }
    else
    {
      int index = -1;
      index = pendingItems.indexOf(item);
      if(index >= 0)
      {
        if(itemLayouts == null)
        {

        }
        else
        {
          currentLayout = itemLayouts.get(index);
          TextView textView = (TextView) currentLayout.findViewById(R.id.perfect365_goodies_is_buy_text);
          textView.setVisibility(View.GONE);
          ProgressBar downPrgBar = (ProgressBar)currentLayout.findViewById(R.id.download_progress);
          fileDownloadUrl = imageBaseUrl + item.getPackageUrl();
          downPrgBar.setVisibility(View.VISIBLE);
          // The row is keyed by the full package URL, and an existing entry is kept, matching
          // PurchaseClickListener.
          if(!activity.downloadingItems.containsKey(fileDownloadUrl))
             activity.downloadingItems.put(fileDownloadUrl, currentLayout); 
          String localPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstyleZip/";
          activity.items.add(item);
          Intent intent = new Intent();
          intent.setAction("android.intent.action.START_MULTHREADDOWNLOAD");
          intent.putExtra("downloadUrl", fileDownloadUrl);
          intent.putExtra("savepath", localPath);
          intent.putExtra("isPutItem", true);
          intent.putExtra("isPauseAll" , false);
          // The service is reached by an intent action rather than a class name; the package is
          // saved under a fixed folder of MakeupApp.sdcardPath.
          activity.startService(intent);
        }
      }
    }
  }
      
  /**
   * Requests the shop items asynchronously; the result goes through networkCallback to
   * refreshHandler, which ends the load. The progress dialog is skipped when a pull refresh has
   * already set isLoading.
   */
  public final void loadShop()
  {
    if(!isLoading)
      activity.showProgress(null);
    ApiRequests.requestShopItems(activity, networkCallback);
  }
  
  /**
   * Builds the tab's views and fills them; the view lookups must come before refreshBanner and
   * refreshItemLists, which use bannerLayout, viewPager, indicatorLayout and listLayout.
   */
  @Override   
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,   
      Bundle savedInstanceState)   
  {   
     if(shopId == null)
     {
         return null;
     } 
     else 
     { 
         // The base Fragment returns null here, so the layout is inflated on this path.
         View view = super.onCreateView(inflater, container, savedInstanceState);
         if(view == null)
         {
             rootLayout = (RelativeLayout)inflater.inflate(R.layout.commditylist, null);
             refreshView = (PullToRefreshScrollView) rootLayout.findViewById(R.id.pull_download_shop_list);
             refreshView.setPullRefreshEnabled(true);
             refreshView.setOnRefreshListener(refreshListener);
             scrollView = (ScrollView) refreshView.getRefreshableView();            
             contentView = inflater.inflate(R.layout.shop_scrollview_layout, null);
             bannerLayout = (RelativeLayout) contentView.findViewById(R.id.view_pager_layout);
             viewPager = (AutoScrollViewPager) contentView.findViewById(R.id.view_pager);
             indicatorLayout = (LinearLayout) contentView.findViewById(R.id.indicator);
             listLayout = (LinearLayout) contentView.findViewById(R.id.shop_list_layout);             
             refreshBanner();
             refreshItemLists();
             // The content goes into the scroll view only after it is filled; the ScrollView
             // accepts a single child.
             scrollView.removeAllViews();
             scrollView.addView(contentView);
             restoreLastUpdated();
             view = rootLayout;
         } 
         return view;
     }
   }
  
  @Override
  public final void onPause()   
  {
      // The pager is null when no view was built, for example when setup was never called.
      if(viewPager != null)
          viewPager.stop();
      super.onPause();   
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)   
  {   
      super.onViewCreated(view, savedInstanceState);
  }
}
