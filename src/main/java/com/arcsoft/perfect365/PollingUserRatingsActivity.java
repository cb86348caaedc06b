/*
 * Shows one poll's photos in a swipeable pager with page dots, with the current photo's average
 * rating and a list of user ratings below it, all inside a pull-to-refresh scroll view. onCreate
 * reads the poll id, start index and photo list from the intent and creates one empty rating list
 * per photo, indexed like the photo list. It then starts a network load, or without network fills
 * those lists from text files. The three fetch methods build a signed query and return the
 * response body, or UserManager.errorKey on any exception, so callers must compare against
 * errorKey. A menu item toggles search mode, and onDestroy writes each non-empty list to the
 * folder the offline path reads.
 */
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
  /**
   * Makes the list as tall as all its rows so it can sit inside the scroll view without scrolling
   * by itself. Each row is measured unconstrained and the heights are summed, then the dividers
   * between rows and 2 pixels are added. With 3 rows of 100 px and a 1 px divider the height is
   * 300 + 2 + 2 = 304. A null list or adapter leaves the layout unchanged.
   */
  public static void setListViewHeight(ListView listView)
  {
    if (listView == null)
      return;
    ListAdapter adapter = listView.getAdapter();
    if (adapter == null)
      return;
    int i = 0;
    int j = 0;
    while (i < adapter.getCount())
    {
      View view = adapter.getView(i, null, listView);
      view.measure(0, 0);
      j += view.getMeasuredHeight();
      i++;
    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    params.height = (j + listView.getDividerHeight() * (-1 + adapter.getCount()) + 2);
    listView.setLayoutParams(params);
  }
  /**
   * Sets both the allowed and the current refresh mode to the same value, so the view cannot stay
   * in a mode it is no longer allowed.
   */
  private void setPullRefreshMode(boolean enabled)
  {
    if (!enabled)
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
  public ArrayList<ArrayList<RatingData>> pollUsersLists = new ArrayList<ArrayList<RatingData>>();
  public ArrayList<RatingData> ratingList = new ArrayList<RatingData>();
  public boolean searchMode = false;
  public boolean searchPending = false;
  public boolean activityFinishing = false;
  // The tasks leave each answer here for PollingRatingsHandler
  String photoRatingsJson, pollUsersJson, userPollsJson, ratingJson;
  /**
   * A maxId of 0 requests the first page with no max_id parameter, and any other value is sent as
   * max_id to page further. The photo id comes from photoDataList at photoIndex, so photoIndex
   * must be in range. The call blocks on the network.
   */
  String fetchPhotoUsers(int maxId)
  {
    String url;
    if (maxId == 0)
      url = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=photo_user_page&userid=" + String.valueOf(this.userId) + "&id=" + String.valueOf(this.pollingId) + "&photo_id=" + this.photoDataList.get(this.photoIndex).getPhotoId());
    else
      url = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=photo_user_page&userid=" + String.valueOf(this.userId) + "&id=" + String.valueOf(this.pollingId) + "&photo_id=" + this.photoDataList.get(this.photoIndex).getPhotoId() + "&max_id=" + maxId);
    new EncryptedHttpClient();
    String response;
    try
    {
      response = EncryptedHttpClient.get(url);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = UserManager.errorKey;
    }
    return response;
  }
  /**
   * The query is URL-encoded before it goes into q, so spaces or an ampersand in the search text
   * cannot split or add parameters.
   */
  final String searchUsers(String query)
  {
    String url = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=search_user&userid=" + String.valueOf(this.userId) + "&id=" + this.pollingId + "&q=" + UserManager.urlEncode(query));
    new EncryptedHttpClient();
    String response;
    try
    {
      response = EncryptedHttpClient.get(url);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      response = UserManager.errorKey;
    }
    return response;
  }
  /**
   * Hides the soft keyboard only when the input manager exists and the search field is its active
   * target.
   */
  private void hideKeyboard()
  {
    if (this.inputMethodManager != null)
    {
      if (this.inputMethodManager.isActive(this.searchEdit))
        this.inputMethodManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }
  }
  /**
   * Unlike fetchPhotoUsers, this sends no photo id, only the user and the poll.
   */
  final String fetchPollPhoto()
  {
	  String url = "http://ratings-service.example//api/aphone/polling.json?" + UserManager.buildSignedParams("method=poll_photo&userid=" + String.valueOf(this.userId) + "&id=" + this.pollingId);
	  new EncryptedHttpClient();
	  String response;
	  try
	  {
	    response = EncryptedHttpClient.get(url);
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	    response = UserManager.errorKey;
	  }
	  return response;
  }
  // Fills the rating lists from the files written in onDestroy, used when offline
  private void loadCachedPolls()
  {
    // Index i addresses both photoDataList and pollUsersLists, which onCreate builds with the same
    // length.
    for (int i = 0; i < this.photoDataList.size(); i++)
    {
      String photoUrl = this.photoDataList.get(i).getPhotoUrl();
      // The cache name is the URL's last path segment with its extension swapped: ".../p123.jpg"
      // gives "p123.jpg", then "p123.txt". onDestroy derives the same name, so the two match.
      int j = photoUrl.lastIndexOf("/");
      String fileName = photoUrl.substring(j + 1);
      String txtName = fileName.substring(0, fileName.lastIndexOf(".")) + ".txt";
      String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download" + "/pollingCombine/" + this.userId + "/" + this.pollingId + "/" + txtName;
      File file = new File(path);
      if (file.exists())
      {
        String json = FileUtils.readFileToString(path);
        if (json != null)
          try
          {
            JSONObject jsonObject = new JSONObject(json);
            int photoId = jsonObject.getInt("photo_id");
            JSONArray pollUsers = jsonObject.getJSONArray("poll_users");
            for (int m = 0; m < pollUsers.length(); m++)
            {
              JSONObject user = pollUsers.getJSONObject(m);
              String id = user.getString("id");
              String name = user.getString("name");
              double d = user.getDouble("ratings");
              String createTime = user.getString("create_time_utc");
              RatingData ratingData = new RatingData(id, name, d, createTime, photoId);
              // Checked for each user, so a finishing activity stops the load partway and skips
              // the view updates at the end.
              if ((this.activityFinishing) || (this.pollUsersLists == null))
                return;
              this.pollUsersLists.get(i).add(ratingData);
            }
            if ((this.activityFinishing) || (this.pollUsersLists == null))
              return;
          }
          catch (JSONException e)
          {
            // A malformed file ends the whole load, so later photos stay empty and the views below
            // are not refreshed.
            e.printStackTrace();
            return;
          }
      }
    }
    // Runs only after every file is read, then shows the list or the empty view, resizes the list
    // and scrolls to the top.
    updateEmptyState();
    setListViewHeight(this.ratingListView);
    this.scrollView.smoothScrollTo(0, 0);
  }
  public final void loadRatings()
  {
    PollUsersLoadTask task = new PollUsersLoadTask(this);
    String[] args = new String[1];
    args[0] = "";
    // The task gets a single empty-string argument.
    task.execute(args);
  }
  /**
   * Exactly one dot is shown as selected, the one at position; an out-of-range position leaves
   * every dot normal.
   */
  public final void updatePageIndicator(int position)
  {
    for (int i = 0; i < this.pageIndicators.size(); i++)
      if (position == i)
        this.pageIndicators.get(i).setBackgroundResource(R.drawable.icon_ellipse_selected);
      else
        this.pageIndicators.get(i).setBackgroundResource(R.drawable.icon_ellipse_normal);
  }
  @Override
  protected final void onReleaseResources()
  {
    super.onReleaseResources();
    // Recycles only bitmaps that are present and not yet recycled, then clears the list so a
    // repeat call does nothing.
    for (int i = 0; i < this.bitmaps.size(); i++)
    {
      Bitmap bitmap = this.bitmaps.get(i);
      if ((bitmap != null) && (!bitmap.isRecycled()))
        bitmap.recycle();
    }
    this.bitmaps.clear();
  }
  public final void loadPhotoRatings()
  {
    // Asks any earlier task to cancel with interruption before a new one replaces the field.
    if (this.photoRatingsTask != null)
      this.photoRatingsTask.cancel(true);
    this.photoRatingsTask = new PhotoRatingsLoadTask(this);
    String[] args = new String[0];
    this.photoRatingsTask.execute(args);
  }
  @Override
  protected final void setupActionBar()
  {
    super.setupActionBar();
  }
  public final void performSearch()
  {
    // The network flag is refreshed before it is read, and without network only a toast is shown.
    updateNetworkState();
    if (MakeupApp.isNetworkAvailable)
    {
      String str = this.searchEdit.getText().toString().trim();
      // Whitespace-only or empty text does nothing, leaving searchPending unchanged.
      if ((str != null) && (!"".equalsIgnoreCase(str)))
      {
        // searchPending is set before the task starts, and leaving search mode from the menu
        // clears it.
        this.searchPending = true;
        hideKeyboard();
        if (this.userPollsTask != null)
          this.userPollsTask.cancel(true);
        this.userPollsTask = new UserPollsLoadTask(this);
        String[] args = new String[1];
        args[0] = str;
        this.userPollsTask.execute(args);
      }
      return;
    }
    showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
  }
  public final void requestUiRefresh()
  {
    // Posts an empty message with code 2 to the handler created in onCreate.
    this.handler.sendEmptyMessage(2);
  }
  public final void updateRatingDisplay()
  {
    // Shows the current photo's average twice, as text after the label (for example "label :
    // 4.25") and as the bar's fill.
    PollingPhotoData photoData = this.photoDataList.get(this.photoIndex);
    double d = photoData.getAverageRating();
    this.averageRatingText.setText(getString(R.string.pull_server9) + " : " + (float)d);
    this.ratingBar.setRating((float)d);
  }
  public final void updateEmptyState()
  {
    // Does nothing before the pull view exists, and needs ratingAdapter to be set.
    if (this.pullRefreshScrollView != null)
    {
      // Below 10 rows the pull view gets the disabled mode: 9 rows disables it and 10 enables it.
      if (this.ratingAdapter.getCount() < 10)
        setPullRefreshMode(false);
      else
        setPullRefreshMode(true);
      if (this.ratingAdapter.getCount() == 0)
      {
        // The empty-state view and the list are never shown together.
        this.noPollLayout.setVisibility(View.VISIBLE);
        this.ratingListView.setVisibility(View.GONE);
      }
      else
      {
        this.noPollLayout.setVisibility(View.GONE);
        this.ratingListView.setVisibility(View.VISIBLE);
      }
    }
  }
  @Override
  public void onBackPressed()
  {
    // Set before finishing so loadCachedPolls stops adding rows.
    this.activityFinishing = true;
    super.onBackPressed();
  }
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    MakeupApp.checkFlagO();
    setContentView(R.layout.polling_user_ratings_activity_layout);
    this.handler = new PollingRatingsHandler(this);
    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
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
    // Both sides use the screen width, so the photo area is square.
    LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(MakeupApp.screenWidth, MakeupApp.screenWidth);
    // The content is inflated separately and added as the scroll view's single child near the end
    // of onCreate.
    View view = LayoutInflater.from(this).inflate(R.layout.polling_user_ratings_scrollview_layout, null );
    this.noPollLayout = ((LinearLayout)view.findViewById(R.id.nopoll_layout));
    this.ratingsPhotoLayout = ((RelativeLayout)view.findViewById(R.id.ratings_photo_layout));
    this.ratingsPhotoLayout.setLayoutParams(photoParams);
    this.viewPager = ((ViewPager)view.findViewById(R.id.pollingviewpager));
    this.ratingBar = ((RatingBar)view.findViewById(R.id.polling_user_ratings_ratingBar));
    this.averageRatingText = ((TextView)view.findViewById(R.id.polling_average_ratings_text));
    this.pageControl = ((LinearLayout)view.findViewById(R.id.polling_page_control));
    this.ratingListView = ((ListView)view.findViewById(R.id.polling_rating_list));
    // Read before the intent, since the URLs and the cache folder both use it.
    this.userId = UserManager.getUserInt(this, "id");
    // Images are cached in memory and on disk, use 2 bytes per pixel and follow the EXIF
    // orientation.
    this.displayOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .considerExifParams(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    Intent intent = getIntent();
    if (intent != null)
    {
      // A missing extra gives pollingId -1 and photoIndex 0.
      this.pollingId = intent.getIntExtra("pollingId", -1);
      this.photoIndex = intent.getIntExtra("photoIndex", 0);
      this.photoDataList = intent.getParcelableArrayListExtra("photoDataList");
      // Needs photoDataList and photoIndex both valid, since it reads the photo at that index.
      updateRatingDisplay();
      LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      indicatorParams.setMargins(0, 0, BitmapUtils.dpToPx(this, 5.0F), 0);
    // For each photo: an empty rating list, an image view that the loader fills, and a page dot.
    for (int i = 0; i < this.photoDataList.size(); i++)
    {
      ArrayList<RatingData> users = new ArrayList<RatingData>();
      this.pollUsersLists.add(users);
      ImageView imageView = new ImageView(this);
      this.imageLoader.displayImage(this.photoDataList.get(i).getPhotoUrl(), imageView, this.displayOptions);
      this.pagerImageViews.add(imageView);
      ImageView indicator = new ImageView(this);
      // Only dots before the last get the 5 dp right margin, so space appears only between dots.
      if (i != -1 + this.photoDataList.size())
        indicator.setLayoutParams(indicatorParams);
      this.pageControl.addView(indicator);
      this.pageIndicators.add(indicator);
    }
    updatePageIndicator(this.photoIndex);
    this.viewPager.setAdapter(new ImagePagerAdapter(this.pagerImageViews));
    this.viewPager.setCurrentItem(this.photoIndex);
    this.viewPager.setOnPageChangeListener(new PollingPageChangeListener(this));
    // The adapter wraps the list object of the starting photo, which both load paths fill.
    this.ratingAdapter = new RatingListAdapter(this, this.pollUsersLists.get(this.photoIndex));
    this.ratingListView.setAdapter(this.ratingAdapter);
    }
    this.scrollView.addView(view);
    updateNetworkState();
    // With network the server is asked, and otherwise the files from an earlier onDestroy are
    // read.
    if (MakeupApp.isNetworkAvailable)
      loadRatings();
    else
      loadCachedPolls();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    setActionBarTitle(getString(R.string.pull_server10));
    // The item has no id of its own, so onOptionsItemSelected recognises it by comparing its
    // title.
    MenuItem searchItem = menu.add(getString(R.string.invite_search));
    searchItem.setIcon(R.drawable.ic_menu_search);
    MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }
  // Caches each photo's ratings so loadCachedPolls can show them offline
  @Override
  protected void onDestroy()
  {
    // Writes every photo's non-empty list as a JSON file named after the photo URL.
    // loadCachedPolls reads only photo_id and poll_users from these files.
    int i = 0;
    // Loops until every photo is handled and only then calls super.onDestroy.
    while (true)
    {
      if (i >= this.photoDataList.size())
      {
        super.onDestroy();
        return;
      }
      ArrayList<RatingData> users = this.pollUsersLists.get(i);
      String photoUrl = this.photoDataList.get(i).getPhotoUrl();
      int j = photoUrl.lastIndexOf("/");
      String fileName = photoUrl.substring(j + 1);
      String txtName = fileName.substring(0, fileName.lastIndexOf(".")) + ".txt";
      String folder = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download" + "/pollingCombine/" + this.userId + "/" + this.pollingId + "/";
      // The folder is created even when no list is written to it.
      if (!FileUtils.fileExists(folder))
        FileUtils.ensureDirectory(folder);
      String path = folder + txtName;
      // An empty list writes nothing, so any earlier file for that photo is kept.
      if ((users != null) && (!users.isEmpty()))
      {
        StringBuffer buffer = new StringBuffer();
        // The JSON is built by hand: rc, poll_id, photo_id and a poll_users array; loadCachedPolls
        // needs ratings to be numeric and the other user fields present.
        buffer.append("{\"rc\":0,");
        buffer.append("\"poll_id\":").append(this.pollingId).append(",");
        buffer.append("\"photo_id\":").append(this.photoDataList.get(i).getPhotoId()).append(",");
        buffer.append("\"poll_users\": [");
        for (int k = 0; k < users.size(); k++)
        {
          RatingData ratingData = users.get(k);
          StringBuffer item = new StringBuffer();
          item.append("{");
          item.append("\"id\":\"").append(ratingData.getId()).append("\",");
          // Only the name goes through JSONObject.quote, which escapes quotes and backslashes; id
          // and time are placed between quotes as they are.
          item.append("\"name\": ").append(JSONObject.quote(ratingData.getName())).append(",");
          item.append("\"ratings\": ").append(ratingData.getRatings()).append(",");
          item.append("\"create_time_utc\": \"").append(ratingData.getCreateTimeUtc()).append("\"");
          item.append("}");
          buffer.append(item.toString());
          // A comma goes after every item but the last, so two users give [{...},{...}].
          if (k != -1 + users.size())
            buffer.append(",");
        }
        StringBuffer result = buffer.append("]}");
        try
        {
          // A failed write is only logged and the loop goes on to the next photo.
          FileUtils.writeTextFile(path, result.toString());
        }
        catch (IOException e)
        {
          e.printStackTrace();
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
	    	// The keyboard is hidden and activityFinishing is set before finishing, so a running
	    	// cache load stops adding rows.
	    	this.hideKeyboard();
	        this.activityFinishing = true;
	        finish();
	        break;
	    default:
	        break;
	    }
	    // The search item is matched by title, ignoring case. Entering search needs network and
	    // only shows a toast without it, but leaving search works offline.
	    if ((item.getItemId() != android.R.id.home) && (item.getTitle().toString().equalsIgnoreCase(getString(R.string.invite_search))))
	      if (!(MakeupApp.isNetworkAvailable) && !this.searchMode){
	    	  showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
	      }else{
	        // Leaving search mode clears searchPending.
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
	          // A new adapter over the current photo's full list replaces whatever list the search
	          // showed, and the views are then refreshed as after a load.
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
