/*
 * Lists the user's polls in a pull-to-refresh list, loading them from the server in the background
 * and falling back to a cached JSON file when offline. refreshList chooses between three views:
 * the list, a "no polls" layout and a no-network layout. Online it runs PollingListLoadTask with
 * "0"; offline it reads the cache into pollsResponse and posts message 0 to PollingListHandler, or
 * shows the network error when no cache exists. onDestroy writes the current polls back to the
 * per-user cache path as JSON. The add menu item starts PollingActivity with request code 10017,
 * and a result of 1 triggers a reload.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.adapter.PollingListAdapter;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365makeupData.PollingData;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PollingListMainListActivity extends BaseActivity implements
        View.OnClickListener
{

    public PullToRefreshListView pullRefreshList;
    LinearLayout freshenLayout;
    TextView errorText;
    ImageView errorImage;
    LinearLayout noNetworkLayout;
    public PollingListAdapter pollAdapter;
    Handler handler;
    /**
     * Raw response text; the offline path in refreshList fills it from the cache file before
     * posting the message.
     */
    String pollsResponse = null;
    /** 数据 */
    public ArrayList<PollingData> polls = new ArrayList<PollingData>();
    /**
     * Built in onCreate from the storage path and userId, so each user id gets its own cache file.
     */
    String cacheFilePath;
    /** 正在退出 */
    public boolean exiting = false;
    public ListView listView;
    /** 没有投票时显示的view */
    public RelativeLayout noNewPollLayout = null;
    /**
     * Stays -1 when UserManager has no stored id, so requests and the cache path then use -1.
     */
    int userId = -1;

    /**
     * 拉取数据
     * 
     * @param maxId
     */
    String fetchPollList(int maxId)
    {
        // A maxId of 0 fetches without a max_id parameter; for example, maxId 57 adds
        // "&max_id=57". The query is passed through buildSignedParams before it is appended.
        String url = "http://poll.app.example//api/aphone/polling.json?";
        if (maxId != 0)
        {
            url = url
                    + UserManager.buildSignedParams("method=poll_list_page&userid="
                            + String.valueOf(userId) + "&max_id=" + maxId);
        }
        else
        {
            url = url
                    + UserManager.buildSignedParams("method=poll_list_page&userid="
                            + String.valueOf(userId));

        }

        EncryptedHttpClient client = new EncryptedHttpClient();
        String response = null;
        try
        {
            response = client.httpGet(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception from the request is turned into UserManager.ERROR_KEY, so callers
            // always get a string back and must check it against that key.
            response = UserManager.ERROR_KEY;
        }
        return response;

    }

    /**
     * 刷新数据
     */
    private void refreshList()
    {
        updateNetworkState();
        if (MakeupApp.isNetworkAvailable)
        {
        	 noNewPollLayout.setVisibility(View.GONE);
             noNetworkLayout.setVisibility(View.GONE);
             pullRefreshList.setVisibility(View.VISIBLE);
        	// The argument "0" is the same value the offline path puts in message.obj.
        	new PollingListLoadTask(this, this).execute("0");
        }
        else
        {
            showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));

            File cacheFile = new File(cacheFilePath);

            if (cacheFile.exists())
            {
                // pollsResponse is filled before message 0 is posted, so it is already set when
                // the handler receives the message.
                pollsResponse = FileUtils.readFileToString(cacheFilePath);
                Message message = handler
                        .obtainMessage(0);
                message.obj = "0";
                handler.sendMessage(message);
            }
            else
            {
                // With no network and no cache file, only the no-network layout is shown, with the
                // wifi image and the no-network message.
                noNetworkLayout.setVisibility(View.VISIBLE);
                pullRefreshList.setVisibility(View.GONE);
                noNewPollLayout.setVisibility(View.GONE);
                errorImage
                        .setBackgroundResource(R.drawable.wifi_no);
                errorText
                        .setText(getString(R.string.dialog_perfect365_no_net_sns_msg));
            }
        }
    }

    /**
     * 适配适配view是否可见
     */
    public final void updateEmptyView()
    {
        // A null adapter or an adapter with zero rows both count as empty and show the "no polls"
        // layout.
        if (pollAdapter == null || pollAdapter.getCount() == 0)
        {
            noNewPollLayout.setVisibility(View.VISIBLE);
            pullRefreshList.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);

        }
        else
        {
            noNewPollLayout.setVisibility(View.GONE);
            pullRefreshList.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void setupActionBar()
    {
        super.setupActionBar();
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 10017 is the request code used when starting PollingActivity from the menu; only a
        // result code of 1 leads to a reload.
        if (requestCode == 10017
                && resultCode == 1)
        {

            updateNetworkState();
            if (MakeupApp.isNetworkAvailable)
            {
                noNewPollLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                pullRefreshList.setVisibility(View.VISIBLE);
                // Shows the pull-to-refresh indicator while the load task runs, since this reload
                // was not started by a pull.
                pullRefreshList.setRefreshing();
                new PollingListLoadTask(this, this).execute("0");
            }
            else
            {
                // Offline, refreshList shows the toast and then either the cached list or the
                // network error.
                refreshList();
            }
        }
        else if (requestCode == 10018
                && MakeupApp.isHtcOneX())
        {
            // For request 10018, and only when MakeupApp.isHtcOneX() returns true, the soft
            // keyboard is hidden if the input method is active.
            InputMethodManager service = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (service.isActive())
            {
                service.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // exiting is set before any path leaves the screen.
        exiting = true;
        // When MakeupApp.flagAv is false, back always goes to main; otherwise it goes to main only
        // when unusedFlag is true, and else it does the normal back.
        if(!MakeupApp.flagAv){
            goToMain(this);
        }else{
            if(true == unusedFlag){
                goToMain(this);
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // 重新链接网络
            case R.id.freshenLayout:
                refreshList();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_list);
        // unusedFlag holds the "isFromSplash" extra and decides whether back and up go to main or
        // just close this screen.
        unusedFlag = getIntent().getBooleanExtra("isFromSplash", false);
        /** 下拉加在view */
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.setPullToRefreshEnabled(true);
        pullRefreshList.setOnRefreshListener(new PollingListRefreshListener(this));
        noNewPollLayout = (RelativeLayout) findViewById(R.id.no_new_current_poll_layout);
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
        freshenLayout = (LinearLayout) findViewById(R.id.freshenLayout);
        freshenLayout.setOnClickListener(this);
        errorImage = (ImageView) findViewById(R.id.loadwebErrorImage);
        errorText = (TextView) findViewById(R.id.loadwebErrorTextView);
        listView = (ListView) pullRefreshList.getRefreshableView();
        // A divider drawable is set, but with the height set to 0 it takes no space.
        listView
                .setDivider(new ColorDrawable(-2631721));
        listView.setDividerHeight(0);
        handler = new PollingListHandler(this);
        progressDialog = createProgressDialog(false);
        pollAdapter = new PollingListAdapter(this, polls);
        listView.setAdapter(pollAdapter);
        // The progress dialog is shown only when the network flag is already true at creation.
        if (MakeupApp.isNetworkAvailable)
        {
            showProgress(null);
        }

        if (UserManager.hasUserId(this))
        {
            userId = UserManager.getUserInt(this,
                    "id");
        }
        /** 缓存的文件 */
        cacheFilePath = MakeupApp.mSdcardPath
                + "/.com.arcsoft.perfect365/download/pollingCombine/" + userId
                + "/polling_list.txt";
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem new_poll_menuitem = menu.add(getString(R.string.polling_new))
                .setIcon(R.drawable.polling_list_add);
        MenuItemCompat.setShowAsAction(new_poll_menuitem,
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        setActionBarTitle(getResources().getString(R.string.main_Polling_new));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // polls is created non-null at construction, so the cache is written on every destroy,
        // even as an empty array.
        if (polls != null)
        {
            /** 缓存的路径加上userID */
            String dirPath = MakeupApp.mSdcardPath
                    + "/.com.arcsoft.perfect365/download/pollingCombine/" + userId + "/";
            if (!FileUtils.fileExists(dirPath))
            {
                FileUtils.ensureDirectory(dirPath);
            }
            /* 将投票列表写入文件 */
            StringBuffer content = new StringBuffer();
            // Produces {"rc":0,"polls":[...]}, the text refreshList reads back into pollsResponse
            // when offline.
            content.append("{\"rc\":0,");
            content.append("\"polls\": [");
            for (int i = 0; i < polls.size(); i++)
            {
                StringBuffer cachedPolling = new StringBuffer();
                PollingData poll = polls.get(i);
                cachedPolling.append("{");
                cachedPolling.append("\"id\":").append(poll.getPollingId())
                        .append(",");
                // Only the title is URL-encoded, so quotes in it cannot end the JSON string; the
                // other string fields are inserted as they are.
                cachedPolling.append("\"title\": \"").append(UserManager.urlEncode(poll.getTitle()))
                        .append("\",");
                // The photos fragment goes in verbatim, and the next key starts with no comma, so
                // the fragment must be empty or end with its own comma.
                cachedPolling.append(poll.getPhotosJson());
                cachedPolling.append("\"polling_url\": \"")
                        .append(poll.getShareUrl()).append("\",");
                cachedPolling.append("\"puzzle_url\": \"")
                        .append(poll.getResultUrl()).append("\",");
                cachedPolling.append("\"poll_user_count\":")
                        .append(poll.getVoteCount()).append(",");
                // poll_new_count is always cached as 0, and create_time_utc is filled from
                // getDescription.
                cachedPolling.append("\"poll_new_count\": 0,");
                cachedPolling.append("\"create_time_utc\": \"")
                        .append(poll.getDescription()).append("\"");
                cachedPolling.append("}");
                content.append(cachedPolling.toString());
                // A comma goes between entries but not after the last; two polls give {...},{...}.
                if (i != polls.size() - 1)
                {
                    content.append(",");
                }
            }
            content.append("]}");
            String str = new String(content);

            try
            {
                // A write failure is only printed, and destruction goes on.
                FileUtils.writeTextFile(cacheFilePath, str);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                exiting = true;
                // The up button follows the same unusedFlag rule as back, going to main or just
                // finishing.
                if(true == unusedFlag){
                    goToMain(this);
                }else{
                    finish();
                }
                break;
        }

        // The new-poll item is recognized by its title, compared without regard to case; the home
        // item is excluded first.
        if (item.getItemId() != android.R.id.home
                && item.getTitle().toString().equalsIgnoreCase(
                        getString(R.string.polling_new)))
        {
            Intent intent = new Intent();
            intent.setClass(this, PollingActivity.class);
            startActivityForResult(intent, 10017);
        }
        return super.onOptionsItemSelected(item);
    }
}
