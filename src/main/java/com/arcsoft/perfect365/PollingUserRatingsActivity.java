package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arcsoft.adapter.ImagePagerAdapter;
import com.arcsoft.adapter.RatingListAdapter;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365makeupData.PollingPhotoData;
import com.arcsoft.perfect365makeupData.RatingData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the ratings for each photo of one poll in a pager. Rating lists are loaded online, or
 * offline from the files that onDestroy writes.
 */
public class PollingUserRatingsActivity extends BaseActivity
{
  private LinearLayout noPollLayout;
  public PullToRefreshScrollView pullRefreshScrollView;
  public ScrollView scrollView;
  public RelativeLayout ratingsPhotoLayout;
  DisplayImageOptions displayOptions;
  private ViewPager viewPager;
  private RatingBar ratingBar;
  private TextView averageRatingText;
  private LinearLayout pageControl;
  ListView ratingListView;
  public RatingListAdapter ratingAdapter;
  ArrayList<PollingPhotoData> photoDataList;
  int photoIndex;
  int pollingId;
  Handler handler;
  int userId = -1;
  public String pollName;
  public String pollNote;
  public String pollSource;
  public String pollTag;
  public PhotoRatingsLoadTask photoRatingsTask; 
  private ImageButton searchButton;
  ImageButton searchCancelButton;
  EditText searchEdit;
  private RelativeLayout searchLayout;
  InputMethodManager inputMethodManager = null;
  public UserPollsLoadTask userPollsTask;
  public static void setListViewHeight(ListView paramListView)
  {
    if (paramListView == null)
      return;
    ListAdapter localListAdapter = paramListView.getAdapter();
    if (localListAdapter == null)
      return;
    int i = 0;
    int j = 0;
    while (i < localListAdapter.getCount())
    {
      View localView = localListAdapter.getView(i, null, paramListView);
      // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
      localView.measure(0, 0);
      j += localView.getMeasuredHeight();
      i++;
    }
    ViewGroup.LayoutParams localLayoutParams = paramListView.getLayoutParams();
    // The list sits inside a ScrollView, so its height is fixed to the sum of all rows, plus
    // dividers between rows, plus 2 px. For example, 3 rows of 100 px with a 1 px divider give 300
    // + 2 + 2 = 304.
    localLayoutParams.height = (j + paramListView.getDividerHeight() * (-1 + localListAdapter.getCount()) + 2);
    paramListView.setLayoutParams(localLayoutParams);
  }
  private void setPullRefreshMode(boolean paramBoolean)
  {
    if (!paramBoolean)
    {
      this.pullRefreshScrollView.setMode(1);
      this.pullRefreshScrollView.setCurrentMode(1);
      return;
    }
    this.pullRefreshScrollView.setMode(3);
    this.pullRefreshScrollView.setCurrentMode(3);
  }
  private ArrayList<ImageView> pagerImageViews = new ArrayList<ImageView>();
  private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
  private ArrayList<ImageView> pageIndicators = new ArrayList<ImageView>();
  ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Holds one list per entry of photoDataList, in the same order, so index i always refers to the
   * same photo.
   */
  public ArrayList<ArrayList<RatingData>> pollUsersLists = new ArrayList<ArrayList<RatingData>>();
  public ArrayList<RatingData> ratingList = new ArrayList<RatingData>();
  public boolean searchMode = false;
  public boolean searchPending = false;
  public boolean activityFinishing = false;
  // The tasks leave each answer here for PollingRatingsHandler
  String photoRatingsJson, pollUsersJson, userPollsJson, ratingJson;
  String fetchPhotoUsers(int paramInt)
  {
    String str1;
    // A value of 0 asks for the first page. Any other value is sent as max_id to page further.
    if (paramInt == 0)
      str1 = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=photo_user_page&userid=" + String.valueOf(this.userId) + "&id=" + String.valueOf(this.pollingId) + "&photo_id=" + this.photoDataList.get(this.photoIndex).getPhotoId());
    else
      str1 = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=photo_user_page&userid=" + String.valueOf(this.userId) + "&id=" + String.valueOf(this.pollingId) + "&photo_id=" + this.photoDataList.get(this.photoIndex).getPhotoId() + "&max_id=" + paramInt);
    new EncryptedHttpClient();
    String str2;
    try
    {
      str2 = EncryptedHttpClient.get(str1);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Failures are not thrown. Callers get UserManager.errorKey and must compare against it.
      str2 = UserManager.errorKey;
    }
    return str2;
  }
  final String searchUsers(String paramString)
  {
    String str1 = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=search_user&userid=" + String.valueOf(this.userId) + "&id=" + this.pollingId + "&q=" + UserManager.urlEncode(paramString));
    new EncryptedHttpClient();
    String str2;
    try
    {
      str2 = EncryptedHttpClient.get(str1);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str2 = UserManager.errorKey;
    }
    return str2;
  }
  private void hideKeyboard()
  {
    if (this.inputMethodManager != null)
    {
      boolean bool = this.inputMethodManager.isActive(this.searchEdit);
      if (bool)
        this.inputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }
  }
  final String fetchPollPhoto()
  {
	  String str1 = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=poll_photo&userid=" + String.valueOf(this.userId) + "&id=" + this.pollingId);
	  new EncryptedHttpClient();
	  String str2;
	  try
	  {
	    str2 = EncryptedHttpClient.get(str1);
	  }
	  catch (Exception localException)
	  {
	    localException.printStackTrace();
	    str2 = UserManager.errorKey;
	  }
	  return str2;
  }
  // Fills the rating lists from the files written in onDestroy, used when offline
  private void loadCachedPolls()
  {
    for (int i = 0; i < this.photoDataList.size(); i++)
    {
      String str1 = this.photoDataList.get(i).getPhotoUrl();
      int j = str1.lastIndexOf("/");
      String str2 = str1.substring(j + 1);
      // The name must match the one onDestroy builds: ".../img/photo12.jpg" becomes "photo12.txt"
      // in a per-user, per-poll folder.
      String str3 = str2.substring(0, str2.lastIndexOf(".")) + ".txt";
      String str4 = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download" + "/pollingCombine/" + this.userId + "/" + this.pollingId + "/" + str3;
      File localFile = new File(str4);
      if (localFile.exists())
      {
        String str5 = FileUtils.readFileToString(str4);
        if (str5 != null)
          try
          {
            JSONObject localJSONObject1 = new JSONObject(str5);
            int k = localJSONObject1.getInt("photo_id");
            JSONArray localJSONArray = localJSONObject1.getJSONArray("poll_users");
            for (int m = 0; m < localJSONArray.length(); m++)
            {
              JSONObject localJSONObject2 = localJSONArray.getJSONObject(m);
              String str6 = localJSONObject2.getString("id");
              String str7 = localJSONObject2.getString("name");
              double d = localJSONObject2.getDouble("ratings");
              String str8 = localJSONObject2.getString("create_time_utc");
              RatingData localRatingData = new RatingData(str6, str7, d, str8, k);
              // Stops filling once the user has left, so rows are not added to lists that are
              // being torn down.
              if ((this.activityFinishing) || (this.pollUsersLists == null))
                return;
              // Adds to the list of photo i. The adapter wraps the current photo's list, so its
              // rows show without creating a new adapter.
              this.pollUsersLists.get(i).add(localRatingData);
            }
            if ((this.activityFinishing) || (this.pollUsersLists == null))
              return;
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
            // A parse error ends the whole load, so later photos are not read and the list height
            // is not updated.
            return;
          }
      }
    }
    updateEmptyState();
    setListViewHeight(this.ratingListView);
    this.scrollView.smoothScrollTo(0, 0);
  }
  public final void loadRatings()
  {
    PollUsersLoadTask localPollingRatingsLoadTask = new PollUsersLoadTask(this);
    String[] arrayOfString = new String[1];
    arrayOfString[0] = "";
    // The task is started with a single empty string argument.
    localPollingRatingsLoadTask.execute(arrayOfString);
  }
  public final void updatePageIndicator(int paramInt)
  {
    for (int i = 0; i < this.pageIndicators.size(); i++)
      if (paramInt == i)
        this.pageIndicators.get(i).setBackgroundResource(R.drawable.icon_ellipse_selected);
      else
        this.pageIndicators.get(i).setBackgroundResource(R.drawable.icon_ellipse_normal);
  }
  @Override
  protected final void onReleaseResources()
  {
    super.onReleaseResources();
    // Recycles only bitmaps that are not yet recycled, then clears the list so a second call does
    // nothing.
    for (int i = 0; i < this.bitmaps.size(); i++)
    {
      Bitmap localBitmap = this.bitmaps.get(i);
      if ((localBitmap != null) && (!localBitmap.isRecycled()))
        localBitmap.recycle();
    }
    this.bitmaps.clear();
  }
  public final void loadPhotoRatings()
  {
    // Cancels the previous request so that only one photo-ratings load runs at a time.
    if (this.photoRatingsTask != null)
      this.photoRatingsTask.cancel(true);
    this.photoRatingsTask = new PhotoRatingsLoadTask(this);
    String[] arrayOfVoid = new String[0];
    this.photoRatingsTask.execute(arrayOfVoid);
  }
  @Override
  protected final void setupActionBar()
  {
    super.setupActionBar();
  }
  public final void performSearch()
  {
    updateNetworkState();
    if (MakeupApp.isNetworkAvailable)
    {
      String str = this.searchEdit.getText().toString().trim();
      // A blank or whitespace-only query starts no search. The soft keyboard stays open.
      if ((str != null) && (!"".equalsIgnoreCase(str)))
      {
        this.searchPending = true;
        hideKeyboard();
        // Cancels any earlier search before starting a new one.
        if (this.userPollsTask != null)
          this.userPollsTask.cancel(true);
        this.userPollsTask = new UserPollsLoadTask(this);
        String[] arrayOfString = new String[1];
        arrayOfString[0] = str;
        this.userPollsTask.execute(arrayOfString);
      }
      return;
    }
    showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
  }
  public final void requestUiRefresh()
  {
    this.handler.sendEmptyMessage(2);
  }
  public final void updateRatingDisplay()
  {
    PollingPhotoData localPollingPhotoData = this.photoDataList.get(this.photoIndex);
    double d = localPollingPhotoData.getAverageRating();
    this.averageRatingText.setText(getString(R.string.pull_server9) + " : " + (float)d);
    this.ratingBar.setRating((float)d);
  }
  public final void updateEmptyState()
  {
    if (this.pullRefreshScrollView != null)
    {
      // With fewer than 10 rows, pull-refresh is switched to the mode set by
      // setPullRefreshMode(false).
      if (this.ratingAdapter.getCount() < 10)
        setPullRefreshMode(false);
      else
        setPullRefreshMode(true);
      if (this.ratingAdapter.getCount() == 0)
      {
        // 0 is View.VISIBLE and 8 is View.GONE. The empty-state view and the list are never shown
        // together.
        this.noPollLayout.setVisibility(0);
        this.ratingListView.setVisibility(8);
      }
      else
      {
        this.noPollLayout.setVisibility(8);
        this.ratingListView.setVisibility(0);
      }
    }
  }
  @Override
  public void onBackPressed()
  {
    // Set before super so that loaders still running see the flag and stop adding rows.
    this.activityFinishing = true;
    super.onBackPressed();
  }
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    MakeupApp.checkFlagO();
    setContentView(R.layout.polling_user_ratings_activity_layout);
    this.handler = new PollingRatingsHandler(this);
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.searchLayout = (RelativeLayout)this.findViewById(R.id.polling_search_layout);
    this.searchButton = (ImageButton)findViewById(R.id.polling_search_image);
    this.searchButton.setOnClickListener(new PollingClickListener(this));
    this.searchCancelButton = ((ImageButton)findViewById(R.id.polling_search_cancle));
    this.searchCancelButton.setOnClickListener(new ClearSearchClickListener(this));
    this.searchEdit = ((EditText)findViewById(R.id.polling_search_edit));
    this.searchEdit.addTextChangedListener(new PollingSearchTextWatcher(this));
    this.searchEdit.setOnKeyListener(new PollingKeyListener(this));
    this.pullRefreshScrollView = ((PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview));
    this.pullRefreshScrollView.setOnRefreshListener(new PollingRatingsRefreshListener(this));
    this.scrollView = ((ScrollView)this.pullRefreshScrollView.getRefreshableView());
    // Makes the photo area a square, screenWidth on each side.
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(MakeupApp.screenWidth, MakeupApp.screenWidth);
    View localView = LayoutInflater.from(this).inflate(R.layout.polling_user_ratings_scrollview_layout, null );
    this.noPollLayout = ((LinearLayout)localView.findViewById(R.id.nopoll_layout));
    this.ratingsPhotoLayout = ((RelativeLayout)localView.findViewById(R.id.ratings_photo_layout));
    this.ratingsPhotoLayout.setLayoutParams(localLayoutParams1);
    this.viewPager = ((ViewPager)localView.findViewById(R.id.pollingviewpager));
    this.ratingBar = ((RatingBar)localView.findViewById(R.id.polling_user_ratings_ratingBar));
    this.averageRatingText = ((TextView)localView.findViewById(R.id.polling_average_ratings_text));
    this.pageControl = ((LinearLayout)localView.findViewById(R.id.polling_page_control));
    this.ratingListView = ((ListView)localView.findViewById(R.id.polling_rating_list));
    this.userId = UserManager.getUserInt(this, "id");
    this.displayOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    Intent localIntent = getIntent();
    if (localIntent != null)
    {
      // A missing pollingId gives -1 and a missing photoIndex gives 0. photoDataList must be
      // present, because it is used right away.
      this.pollingId = localIntent.getIntExtra("pollingId", -1);
      this.photoIndex = localIntent.getIntExtra("photoIndex", 0);
      this.photoDataList = localIntent.getParcelableArrayListExtra("photoDataList");
      // Requires photoIndex to be a valid index into photoDataList.
      updateRatingDisplay();
      LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
      localLayoutParams2.setMargins(0, 0, BitmapUtils.dpToPx(this, 5.0F), 0);
    // Builds one rating list, one pager image and one page dot per photo, so all three lists share
    // indexes.
    for (int i = 0; i < this.photoDataList.size(); i++)
    {
      ArrayList<RatingData> localArrayList = new ArrayList<RatingData>();
      this.pollUsersLists.add(localArrayList);
      ImageView localImageView1 = new ImageView(this);
      String str = this.photoDataList.get(i).getPhotoUrl();
      this.imageLoader.displayImage(str, localImageView1, this.displayOptions);
      this.pagerImageViews.add(localImageView1);
      ImageView localImageView2 = new ImageView(this);
      // Every dot except the last gets a 5 dp right margin.
      if (i != -1 + this.photoDataList.size())
        localImageView2.setLayoutParams(localLayoutParams2);
      this.pageControl.addView(localImageView2);
      this.pageIndicators.add(localImageView2);
    }
    updatePageIndicator(this.photoIndex);
    this.viewPager.setAdapter(new ImagePagerAdapter(this.pagerImageViews));
    this.viewPager.setCurrentItem(this.photoIndex);
    this.viewPager.setOnPageChangeListener(new PollingPageChangeListener(this));
    // The adapter shares the current photo's list, so the shown rows follow that list.
    this.ratingAdapter = new RatingListAdapter(this, this.pollUsersLists.get(this.photoIndex));
    this.ratingListView.setAdapter(this.ratingAdapter);
    }
    this.scrollView.addView(localView);
    updateNetworkState();
    // Fetches from the server when online. Otherwise it shows what onDestroy last saved.
    if (MakeupApp.isNetworkAvailable)
      loadRatings();
    else
      loadCachedPolls();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    setActionBarTitle(getString(R.string.pull_server10));
    MenuItem localMenuItem = paramMenu.add(getString(R.string.invite_search));
    localMenuItem.setIcon(R.drawable.ic_menu_search);
    // 2 is SHOW_AS_ACTION_ALWAYS, so the search icon stays in the action bar.
    MenuItemCompat.setShowAsAction(localMenuItem, 2);
    return super.onCreateOptionsMenu(paramMenu);
  }
  // Caches each photo's ratings so loadCachedPolls can show them offline
  @Override
  protected void onDestroy()
  {
    // Writes every photo's non-empty list as a JSON file named after the photo URL.
    // loadCachedPolls reads only photo_id and poll_users from these files.
    int i = 0;
    while (true)
    {
      if (i >= this.photoDataList.size())
      {
        super.onDestroy();
        return;
      }
      ArrayList<RatingData> localArrayList = this.pollUsersLists.get(i);
      String str1 = this.photoDataList.get(i).getPhotoUrl();
      int j = str1.lastIndexOf("/");
      String str2 = str1.substring(j + 1);
      String str3 = str2.substring(0, str2.lastIndexOf(".")) + ".txt";
      String str4 = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download" + "/pollingCombine/" + this.userId + "/" + this.pollingId + "/";
      // Creates the per-user, per-poll folder before the first write.
      if (!FileUtils.fileExists(str4))
        FileUtils.ensureDirectory(str4);
      String str5 = str4 + str3;
      if ((localArrayList != null) && (!localArrayList.isEmpty()))
      {
        StringBuffer localStringBuffer1 = new StringBuffer();
        localStringBuffer1.append("{\"rc\":0,");
        localStringBuffer1.append("\"poll_id\":").append(this.pollingId).append(",");
        localStringBuffer1.append("\"photo_id\":").append(this.photoDataList.get(i).getPhotoId()).append(",");
        localStringBuffer1.append("\"poll_users\": [");
        for (int k = 0; k < localArrayList.size(); k++)
        {
          RatingData localRatingData = localArrayList.get(k);
          StringBuffer localStringBuffer2 = new StringBuffer();
          localStringBuffer2.append("{");
          localStringBuffer2.append("\"id\":\"").append(localRatingData.getId()).append("\",");
          // Only the name goes through JSONObject.quote. The id and the time are written between
          // plain quotes.
          localStringBuffer2.append("\"name\": ").append(JSONObject.quote(localRatingData.getName())).append(",");
          localStringBuffer2.append("\"ratings\": ").append(localRatingData.getRatings()).append(",");
          localStringBuffer2.append("\"create_time_utc\": \"").append(localRatingData.getCreateTimeUtc()).append("\"");
          localStringBuffer2.append("}");
          localStringBuffer1.append(localStringBuffer2.toString());
          // A comma goes between objects but not after the last one, so the array stays valid
          // JSON.
          if (k != -1 + localArrayList.size())
            localStringBuffer1.append(",");
        }
        StringBuffer localStringBuffer3 = localStringBuffer1.append("]}");
        try
        {
          FileUtils.writeTextFile(str5, localStringBuffer3.toString());
        }
        catch (IOException localIOException)
        {
          // A failed write is only logged, and the loop goes on to the next photo.
          localIOException.printStackTrace();
        }
      }
      i++;
    }
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId())
	    {
	    case android.R.id.home:
	    	this.hideKeyboard();
	        this.activityFinishing = true;
	        finish();
	        break;
	    default:
	        break;
	    }
	    // The search item was added without an id, so it is matched by its title.
	    if ((item.getItemId() != android.R.id.home) && (item.getTitle().toString().equalsIgnoreCase(getString(R.string.invite_search))))
	      if (!(MakeupApp.isNetworkAvailable) && !this.searchMode){
	    	  showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
	      }else{
	        // Closing search drops any pending search.
	        if ((this.searchMode) && (this.searchPending))
	          this.searchPending = false;
	        this.searchMode = !this.searchMode;
	        if (this.searchMode)
	          this.pullRefreshScrollView.setRefreshEnabled(false);
	        else
	        {
	          this.hideKeyboard();
	          this.pullRefreshScrollView.setRefreshEnabled(true);
	          this.searchEdit.setText("");
	          // Leaving search puts back the full list of the current photo and resets the scroll
	          // position.
	          this.ratingAdapter = new RatingListAdapter(this, this.pollUsersLists.get(this.photoIndex));
	          this.ratingListView.setAdapter(this.ratingAdapter);
	          updateEmptyState();
	          setListViewHeight(this.ratingListView);
	          this.scrollView.smoothScrollTo(0, 0);
	        }
	        if (this.searchMode)
	          this.searchLayout.setVisibility(View.VISIBLE);
	        else
	          this.searchLayout.setVisibility(View.GONE);
	      }
	  return super.onOptionsItemSelected(item);
  }
}
