/*
 * Shows a share chooser popup and sends the current image to a social account, a messaging app or
 * a result code for the caller. onCreate reads which screen launched it from the intent extras
 * into shareSource. It then builds a grid of share targets, plus a row of extra items for every
 * source except resend, and loads the bitmap to share. Each account item's icon is set by whether
 * a stored user name exists with a valid session. onClick routes by view tag: tags below
 * resultBeginTag are share targets, which start a login thread, open ShareEditActivity or hand off
 * to another app through handleShareTarget. Tags at or above resultBeginTag become the activity
 * result. itemViews lets setPopupImage recolour items later, and shareInProgress lets onResume
 * restore a progress dialog that onPause hid.
 */
package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.adapter.ShareMenuAdapter;
import com.arcsoft.httpclient.OAuthShareClient;
import com.arcsoft.httpclient.WeChatShareHelper;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.EmailSharer;
import com.arcsoft.tool.MessageSharer;
import com.arcsoft.tool.ShareHelper;
import com.arcsoft.tool.UserManager;
import com.arcsoft.weibo.facebook.FacebookAgent;
import com.arcsoft.weibo.sina.SinaWeibo;
import com.arcsoft.widget.SharePopup;

import java.util.HashMap;

public class ShareChooseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate after the early bail-out, so it stays null if onCreate returns early;
     * sendHandlerMessage skips sending while it is null.
     */
    private ShareChooseHandler handler;

    private LinearLayout shareItemsLayout;
    private LinearLayout moreItemsLayout;
    private LinearLayout popupLayout;

    /**
     * Values for shareSource: onCreate sets TYPE_TEMPLATE, TYPE_LOOK_DAY, TYPE_FAVORITE or
     * TYPE_RESEND from the launching intent's extras, and with none of those extras shareSource
     * keeps its initial 0.
     */
    private static int TYPE_TEMPLATE = 1;
    static int TYPE_DEFAULT = 2;
    private static int TYPE_FAVORITE = 3;
    private static int TYPE_LOOK_DAY = 4;
    private static int TYPE_UNUSED = 5;
    private static int TYPE_RESEND = 6;

    SinaWeibo sinaWeibo;
    FacebookAgent facebookAgent;
    private String shareText = "";
    protected String sinaUserName = "";
    String facebookUserName = "";
    private String selectedUserName = "";
    protected String callbackUrl = "";
    /**
     * Three slots indexed by grid tag, allocated in onCreate; they are filled from the share
     * manager only when versionType is not 0, so in the Chinese version every slot stays null.
     */
    protected OAuthShareClient[] shareClients = null;
    /**
     * Tag of the last grid item clicked, -1 until a click; onActivityResult uses it to index
     * shareClients after a login returns.
     */
    public int clickedIndex = -1;
    public int shareType = -1;
    /**
     * Set when a share starts or when onPause hides a showing progress dialog, so onResume shows
     * the dialog again; dismissAllDialogs clears it.
     */
    boolean shareInProgress = false;
    Uri pickedImageUri = null;
    private int shareSource = 0;
    /**
     * Used to render the template bitmap in onCreate and forwarded to ShareEditActivity when the
     * source is a template.
     */
    private int templatePos = 0;
    /**
     * Loaded in onCreate for look-a-day, template, favorite and resend sources; for any other
     * source it stays null and is passed as null to the share helpers.
     */
    private Bitmap shareBitmap = null;
    private ShareMenuAdapter menuAdapter = null;
    public String extraText = null;
    boolean resumeFlag = false;
    private String resendTitle;
    private String pollingImagePath;
    private String pollingUrl;
    // the result of a save that reports 785 to the handler
    boolean saveSuccess = false;
    String savedPath = null;

    static int RESULT_BASE_CODE = 100;
    /**
     * First tag given to row items, while grid items get tags from 0 upward; onClick tells the two
     * groups apart by comparing a tag against this value. The intent extra result_begin_tag can
     * override the default of 100.
     */
    private int resultBeginTag = 100;

    //For update sharing menu items state
    private HashMap<Integer, LinearLayout> itemViews = new HashMap<Integer, LinearLayout>();

    /**
     * Looks up the item view by tag and swaps its icon: selected shows the full icon, unselected
     * the matching unset icon. The icon set depends on versionType, and indexes past the end of
     * the unset array are left unchanged.
     */
    private void setPopupImage(int index, boolean SelectedFlag)
    {
        LinearLayout subLayout = itemViews.get(index);
        if (subLayout == null)
            return;
        ImageView iv = (ImageView) subLayout.findViewById(R.id.share_pop_img);
        if (iv == null)
            return;
        if (MakeupApp.versionType == 0) //Chinese
        {
            if (index < SharePopup.iconsSinaUnset.length)
            {
                // Storing the flag in the shared static array makes the next buildItemGrid call
                // pick the same icon for this item.
                SharePopup.sinaUnsetFlags[index] = SelectedFlag;
                if (true == SelectedFlag)
                    iv.setImageResource(SharePopup.iconsShareAll[index]);
                else
                    iv.setImageResource(SharePopup.iconsSinaUnset[index]);
            }            
        }
        else
        {
            if (index < SharePopup.iconsOverseasUnset.length)
            {
                SharePopup.overseasUnsetFlags[index] = SelectedFlag;
                if (true == SelectedFlag)
                    iv.setImageResource(SharePopup.iconsOverseas[index]);
                else
                    iv.setImageResource(SharePopup.iconsOverseasUnset[index]);
            }
        }
    }

    /**
     * Static entry point so code holding only an activity reference can post a message through the
     * private method and its null-handler check.
     */
    static void sendHandlerMessage(ShareChooseActivity activity, int message)
    {
        activity.sendHandlerMessage(message);
    }

    /**
     * Fills the lower row with one item per title, tagged resultBeginTag plus its position, so
     * onClick treats a click as a result code. images needs at least as many entries as strings.
     * Example: with resultBeginTag 100 and three titles, the items get tags 100, 101 and 102.
     */
    private void buildItemRow(int[] images, int[] strings)
    {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout subLayout;

        if ((moreItemsLayout == null) || (strings == null) || (images == null))
            return;

        // Clearing first means a rebuild does not duplicate items; the same tags overwrite their
        // earlier itemViews entries.
        moreItemsLayout.removeAllViews();
        int nCnt = strings.length;
        for (int i = 0; i < nCnt; i++)
        {
            subLayout = (LinearLayout) mInflater.inflate(R.layout.share_pop_layout_item, null);
            if (subLayout == null)
                continue;
            
            subLayout.setClickable(true);
            subLayout.setOnClickListener(this);
            TextView tv = (TextView) subLayout.findViewById(R.id.share_pop_text);
            if (tv != null)
                tv.setText(strings[i]);
            ImageView iv = (ImageView) subLayout.findViewById(R.id.share_pop_img);
            if (iv != null)
                iv.setImageResource(images[i]);
            subLayout.setTag(resultBeginTag + i);

            moreItemsLayout.addView(subLayout);
            itemViews.put((resultBeginTag + i), subLayout);
        }
    }

    /**
     * Fills the upper grid with one share target per title, tagged 0 upward. An item shows its
     * unset icon only when enables is false for it and enableImages has an entry at that position.
     * Example: enables {false, true, false} with two enableImages gives unset, normal and normal,
     * since item 2 has no unset icon.
     */
    private void buildItemGrid(int[] images, int[] strings, boolean[] enables, 
            int[] enableImages)
    {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout subLayout;

        if ((shareItemsLayout == null) || (strings == null) 
                || (enables == null) || (images == null)
                || (enableImages == null))
            return;
        shareItemsLayout.removeAllViews();
        int nCnt = strings.length;
        for (int i = 0; i < nCnt; i++)
        {
            subLayout = (LinearLayout) mInflater.inflate(R.layout.share_pop_layout_item, null);
            if (subLayout == null)
                continue;

            subLayout.setClickable(true);
            subLayout.setOnClickListener(this);
            TextView tv = (TextView) subLayout.findViewById(R.id.share_pop_text);
            if (tv != null)
                tv.setText(strings[i]);
            ImageView iv = (ImageView) subLayout.findViewById(R.id.share_pop_img);
            if (iv != null)
            {
                if ((i < enableImages.length) && ( !enables[i]))
                    iv.setImageResource(enableImages[i]);
                else                
                    iv.setImageResource(images[i]);
            }
            subLayout.setTag(i);
            shareItemsLayout.addView(subLayout);
            itemViews.put(i, subLayout);
        }
    }

    /**
     * Opens ShareEditActivity for the chosen target, passing the share type and source plus
     * template position or resend data. The request code is matched in onActivityResult, which
     * finishes this chooser when the edit screen returns ShareEditActivity.resultCode.
     */
    final void launchShareEdit()
    {
        Intent menuIntent = new Intent();
        menuIntent.putExtra("share_type", shareType);
        menuIntent.putExtra("intoShareChoosetype", shareSource);
        if (shareSource == TYPE_TEMPLATE)
            menuIntent.putExtra("currentTemplatePos", templatePos);
        else if (shareSource == TYPE_RESEND)
        {
            menuIntent.putExtra("title", resendTitle);
            menuIntent.putExtra("polling_image_path", pollingImagePath);
            menuIntent.putExtra("polling_url", pollingUrl);
        }
        menuIntent.setClass(this, ShareEditActivity.class);
        startActivityForResult(menuIntent, ShareEditActivity.defaultResultCode);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Hands the image or text to a messaging app without an account login. active, inherited from
     * the base activity, blocks re-entry while a dispatch runs. Each case logs an analytics event,
     * using the polling-resend names for resend sources and the regular share names otherwise,
     * then calls the matching sharer. Example: in the Chinese version grid tag 2 becomes 4 and
     * goes to WeChat, while in the overseas version tag 4 goes there directly.
     */
    private void handleShareTarget(int clickedIndex)
    {
        if (active)
            return;
        active = true;

        // The Chinese version's items are numbered two lower than the shared target numbers.
        if (MakeupApp.versionType == 0)
        {
            // Only this local copy is shifted; the clickedIndex field keeps the raw tag.
            clickedIndex += 2;
        }

        switch (clickedIndex)
        {
            case 3:
            {
                String.format(getString(R.string.facebook_event_share), "Instagram");
                UserManager.init();
                if (shareSource == TYPE_RESEND)
                    UserManager.logEvent(getString(R.string.event_name_polling),
                            getString(R.string.flurry_polling_resend_key),
                            getString(R.string.Share_Instagram));
                else
                    UserManager.logEvent(getString(R.string.event_name_Share),
                            getString(R.string.Share_key_category),
                            getString(R.string.Share_Instagram));
                ShareHelper.shareToInstagram(this, shareBitmap, "Perfect365_Share");
                break;
            }
            case 6:
            {
                if (shareSource == TYPE_RESEND)
                    UserManager.logEvent(getString(R.string.event_name_polling),
                            getString(R.string.flurry_polling_resend_key),
                            getString(R.string.Share_WhatsApp));
                else
                    UserManager.logEvent(getString(R.string.event_name_Share),
                            getString(R.string.Share_key_category),
                            getString(R.string.Share_WhatsApp));
                ShareHelper.shareToWhatsApp(this, shareBitmap);
                break;
            }
            case 4:
            {
                WeChatShareHelper weChatShareH = new WeChatShareHelper(this);
                // WeChat is only contacted when its app is installed; otherwise the user gets a
                // toast and nothing is sent.
                if (weChatShareH.getWxApi().isWXAppInstalled())
                {
                    if (shareSource == TYPE_RESEND)
                    {
                        UserManager.logEvent(getString(R.string.event_name_polling),
                                getString(R.string.flurry_polling_resend_key),
                                getString(R.string.Share_WeChat));
                        // For resend the title and polling URL are passed; other sources pass
                        // shareText with no URL.
                        weChatShareH.buildMessage(null, resendTitle, shareBitmap, pollingUrl, false);
                    }
                    else
                    {
                        UserManager.logEvent(getString(R.string.event_name_Share),
                                getString(R.string.Share_key_category),
                                getString(R.string.Share_WeChat));

                        weChatShareH.buildMessage(null, shareText, shareBitmap, null, true);
                    }
                    // send(true) here and send(false) in the next case are the only difference
                    // between the two WeChat targets, which are logged as WeChat and Moments.
                    weChatShareH.send(true);
                }
                else
                {
                    showToast(getString(R.string.no_wechat_application));
                }
                break;
            }
            case 5:
            {
                WeChatShareHelper weChatShareH = new WeChatShareHelper(this);
                if (weChatShareH.getWxApi().isWXAppInstalled())
                {
                    if (shareSource == TYPE_RESEND)
                    {
                        UserManager.logEvent(getString(R.string.event_name_polling),
                                getString(R.string.flurry_polling_resend_key),
                                getString(R.string.Share_Moments));
                        weChatShareH.buildMessage(resendTitle, null, shareBitmap, pollingUrl, false);
                    }
                    else
                    {
                        UserManager.logEvent(getString(R.string.event_name_Share),
                                getString(R.string.Share_key_category),
                                getString(R.string.Share_Moments));

                        weChatShareH.buildMessage(null, shareText, shareBitmap, null, true);
                    }
                    weChatShareH.send(false);
                }
                else
                {
                    showToast(getString(R.string.no_wechat_application));
                }
                break;
            }
            case 8:
            {
                String.format(getString(R.string.facebook_event_share), "Message");
                UserManager.init();
                if (shareSource == TYPE_RESEND)
                    UserManager.logEvent(getString(R.string.event_name_polling),
                            getString(R.string.flurry_polling_resend_key),
                            getString(R.string.Share_Message));
                else
                    UserManager.logEvent(getString(R.string.event_name_Share),
                            getString(R.string.Share_key_category),
                            getString(R.string.Share_Message));
                // For resend the text becomes the title and polling URL on separate lines, which
                // also overwrites the shareText field.
                if (shareSource == TYPE_RESEND)
                    shareText = resendTitle + "\n" + pollingUrl;
                // Falls back to a text-only message when sending with the image returns false.
                if (!MessageSharer.sendWithImage(this, getString(R.string.invite_email_subject), 
                        shareText, "Perfect365_Share", shareBitmap))
                {
                    MessageSharer.send(this, shareText);
                }
                break;
            }
            case 7:
            {
                String.format(getString(R.string.facebook_event_share), "Email");
                UserManager.init();
                if (shareSource == TYPE_RESEND)
                    UserManager.logEvent(getString(R.string.event_name_polling),
                            getString(R.string.flurry_polling_resend_key),
                            getString(R.string.Share_Email));
                else
                    UserManager.logEvent(getString(R.string.event_name_Share),
                            getString(R.string.Share_key_category),
                            getString(R.string.Share_Email));
                if (shareSource == TYPE_RESEND)
                    shareText = resendTitle + "\n" + pollingUrl;
                    
                // Same fallback as messaging: if sending with the image returns false, a plain
                // email with the subject and text is sent instead.
                if (!EmailSharer.sendWithImage(this, getString(R.string.invite_email_subject), 
                        shareText, "Perfect365_Share", shareBitmap))
                {
                    EmailSharer.send(this, getString(R.string.invite_email_subject),
                            shareText, "");
                }
                break;
            }
            default:
                break;
        }

        // Cleared once the sharer returns so the next click is accepted.
        active = false;
    }

    /**
     * Static entry point that marks an account item as logged in by showing its full icon.
     */
    static void updateAccountState(ShareChooseActivity activity, int index)
    {
        activity.setPopupImage(index, true);
    }

    /**
     * A non-blank user name shows the item as logged in; a blank or invalid one shows its unset
     * icon.
     */
    private void setWeiboItemState(String userName, int itemIndex)
    {
        if ( !BitmapUtils.isBlank(userName))
            setPopupImage(itemIndex, true);
        else
            setPopupImage(itemIndex, false);
    }

    /**
     * The flag is set before the network check, so even the no-network path leaves the chooser
     * marked busy until something clears it. Without a network it posts message 84 to the handler;
     * otherwise it shows progress and runs the share on ShareActionThread.
     */
    private void startShare()
    {
        shareInProgress = true;
        if ( !MakeupApp.isNetworkAvailable)
            sendHandlerMessage(84);
        else
        {
            showProgress(null);
            new ShareActionThread(this).start();
        }
    }

    private void sendHandlerMessage(int message)
    {
        if (handler != null)
            handler.sendEmptyMessage(message);
    }

    /**
     * Only clears shareInProgress, so onResume will no longer show the progress dialog; the return
     * value is always false.
     */
    static boolean dismissAllDialogs(ShareChooseActivity activity)
    {
        activity.shareInProgress = false;
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        if (clickedIndex == -1 && clickedIndex >= 4)
        {
            return;
        }

        // Request 1000 with result 1000 means a login flow returned; if the clicked client now has
        // a user name, the share manager is told its accounts changed.
        if (requestCode == 1000 && resultCode == 1000)
        {
            if (clickedIndex == -1 || shareClients == null)
                return;
            // clickedIndex indexes shareClients directly, so only tags 0 to 2 fit its three slots.
            int shareIndex = clickedIndex;
            if (shareClients[shareIndex] != null
                    && !BitmapUtils.isBlank(shareClients[shareIndex].userName))
            {
                MakeupApp.shareManager.setAccountUpdated(true);
            }
            shareInProgress = false;
        }
        else if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            // Request 1000 with RESULT_OK carries a picked image URI in the result intent's data,
            // and login then runs on ShareLoginThread behind a progress dialog.
            pickedImageUri = resultIntent.getData();
            showProgress(null);
            new ShareLoginThread(this).start();
        }
        else if (requestCode == ShareEditActivity.defaultResultCode && resultCode == ShareEditActivity.resultCode)
        {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    public void onClick(View v)
    {
        // Every clickable item gets an Integer tag from buildItemGrid or buildItemRow; the cancel
        // button has its own listener and never reaches here.
        int index = (Integer) v.getTag();
        if (index < resultBeginTag)
        {
            clickedIndex = index;
            shareType = index;
            //Chinese Version
            if (MakeupApp.versionType == 0)
            {
                switch (shareType)
                {
                // Account targets with a blank user name start the login share and return before
                // finish, so the chooser stays open; with a known name the edit screen opens.
                case 0:
                {
                    selectedUserName = sinaUserName;
                    if (BitmapUtils.isBlank(selectedUserName))
                    {
                        startShare();
                        return;
                    }
                    launchShareEdit();        
                }
                    break;
                // Chinese tags 1 to 6 go to handleShareTarget, which shifts them by two to match
                // the overseas numbering.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    handleShareTarget(index);
                    break;
                default:
                    break;
                }
            }
            else
            {
                switch (shareType)
                {
                case 0:
                {
                    selectedUserName = facebookUserName;
                    if (BitmapUtils.isBlank(selectedUserName))
                    {
                        startShare();
                        return;
                    }
                    launchShareEdit();
                    break;
                }
                case 1:
                {
                    // Slots 1 and 2 are filled from the share manager in onCreate, so their user
                    // names decide between login and editing.
                    selectedUserName = shareClients[shareType].userName;
                    if (BitmapUtils.isBlank(selectedUserName))
                    {
                        startShare();
                        return;
                    }
                    launchShareEdit();
                    break;
                }
                case 2:
                {
                    selectedUserName = shareClients[shareType].userName;
                    if (BitmapUtils.isBlank(selectedUserName))
                    {
                        startShare();
                        return;
                    }
                    launchShareEdit();
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    handleShareTarget(index);
                    break;
                default:
                    break;
                }
            }
            // Closes the chooser after opening the edit screen or handing off to another app.
            finish();
        }
        else if (index >= resultBeginTag)
        {
            // The first row item maps to a result code that depends on the source, and sources
            // without a mapping set no result. Every other row item returns its own tag. Example:
            // with the default begin tag, tag 102 returns result 102.
            if (resultBeginTag == index)
            {
                if (shareSource == TYPE_FAVORITE)
                    setResult(4129);
                else if (shareSource == TYPE_TEMPLATE)
                    setResult(4128);
                else if (shareSource == TYPE_LOOK_DAY)
                    setResult(4130);
                active = false;
            }
            else
            {
                setResult(index);
            }
            finish();
        }
    }

    /**
     * Extras are read before the global checks so the bail-out can choose between finishing and
     * going back to main. After that the grid, row, account states and bitmap are set up in that
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sharedImagePath = "";
        if (intent != null)
        {
            if (intent.hasExtra("isFromTemplate"))
            {
                shareSource = TYPE_TEMPLATE;
                templatePos = intent.getIntExtra("currentTemplatePos", 0);
            }
            else if (intent.hasExtra("isFromLookDay"))
            {
            	shareSource = TYPE_LOOK_DAY;
            }
            else if (intent.hasExtra("isFromMyFavorite"))
            {
            	shareSource = TYPE_FAVORITE;
            }
            else if (intent.hasExtra("isFromResend"))
            {
                shareSource = TYPE_RESEND;
                resendTitle = intent.getStringExtra("title");
                pollingImagePath = intent.getStringExtra("polling_img_path");
                pollingUrl = intent.getStringExtra("polling_url");
            }
            // Overrides the row's first tag; grid tags from 0 stay below it only while the grid
            // has fewer items than this value.
            if (intent.hasExtra("result_begin_tag"))
            {
                resultBeginTag = intent.getIntExtra("result_begin_tag", 0);
            }
        }
        if (MakeupApp.shareManager == null 
                || MakeupApp.loveData == null
                || MakeupApp.makeupEngine == null)
        {
            
            if (shareSource == TYPE_TEMPLATE || shareSource == TYPE_LOOK_DAY || shareSource == TYPE_FAVORITE)
                finish();
            else
                goToMain(ShareChooseActivity.this);
            return;
        }
        setContentView(R.layout.share_pop_layout_portrait);
        handler = new ShareChooseHandler(this);
        // The dialog cannot be dismissed by touching outside it, so progress stays visible until
        // code hides it.
        progressDialog = createProgressDialog(true);
        progressDialog.setCanceledOnTouchOutside(false);
        
        shareItemsLayout = (LinearLayout) findViewById(R.id.share_LinearLayout);
        moreItemsLayout = (LinearLayout) findViewById(R.id.more_LinearLayout);
        // Cleared before both builders run so stale views from an earlier layout are not
        // recoloured by setPopupImage.
        itemViews.clear();
        if (MakeupApp.versionType == 0)
        {
            buildItemGrid(SharePopup.iconsShareAll, SharePopup.titlesShareAll, SharePopup.sinaUnsetFlags,
                    SharePopup.iconsSinaUnset);
        }
        else
        {
            buildItemGrid(SharePopup.iconsOverseas, SharePopup.titlesOverseas, SharePopup.overseasUnsetFlags,
                    SharePopup.iconsOverseasUnset);
        }

        ImageView line = (ImageView) findViewById(R.id.line);
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.more_scrollView);
        
        // Each source gets its own row of extra items; resend hides the row and its separator
        // line, leaving only share targets.
        if (shareSource == TYPE_TEMPLATE)
        {
            scrollView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            buildItemRow(SharePopup.allIcons, SharePopup.allTitles);
        }
        else if (shareSource == TYPE_FAVORITE)
        {
            scrollView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            buildItemRow(SharePopup.iconsSaveEffects, SharePopup.titlesSaveEmotion);
        }
        else if (shareSource == TYPE_LOOK_DAY)
        {
            scrollView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            buildItemRow(SharePopup.iconsSaveFavorite, SharePopup.titlesSaveFavorite);
        }
        else if (shareSource == TYPE_RESEND)
        {
            scrollView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        else
        {
            scrollView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            buildItemRow(SharePopup.iconsSave, SharePopup.titlesSave);
        }

        RelativeLayout cancel = (RelativeLayout) findViewById(R.id.share_cancle);
        cancel.setOnClickListener(new FinishOnClickListener(this));

        popupLayout = (LinearLayout) findViewById(R.id.layout_share_pop);

        // Reset here so onActivityResult can set it only after a login during this visit.
        if (MakeupApp.shareManager != null)
            MakeupApp.shareManager.setAccountUpdated(false);
        shareClients = new OAuthShareClient[3];
        if (MakeupApp.versionType == 0)
        {
            callbackUrl = "sampleapp-cn://WeiboShare";
            sinaWeibo = MakeupApp.shareManager.getSinaWeibo();
            if (sinaWeibo == null)
            {
                sinaWeibo = SinaWeibo.getInstance("YOUR_SINA_APP_KEY", "http://www.sina.com");
                MakeupApp.shareManager.setSinaWeibo(sinaWeibo);
            }
            // A stored name counts only while the session is valid; otherwise it is blanked, the
            // item shows as unset and a click starts a login.
            sinaUserName = AppPreferences.getSinaWeiboValue(this, "weibo_user_name");
            if (sinaWeibo != null && !sinaWeibo.isSessionValid())
                sinaUserName = ""; 
            setWeiboItemState(sinaUserName, 0);
        }
        else
        {
            callbackUrl = "sampleapp://Share";
            facebookAgent = MakeupApp.shareManager.getFacebookAgent();
            if (facebookAgent == null)
            {
                facebookAgent = new FacebookAgent(getString(R.string.faceBook_ADS_app_id));
                MakeupApp.shareManager.setFacebookAgent(facebookAgent);
            }
            facebookUserName = AppPreferences.getFacebookValue(this, "facebook_user_name");
            if (facebookAgent != null && !facebookAgent.isSessionValid())
                facebookUserName = "";
            
            setWeiboItemState(facebookUserName, 0);
            shareClients[0] = MakeupApp.shareManager.firstShareClient;
            shareClients[1] = MakeupApp.shareManager.secondShareClient;
            // Reads the user names straight from the share manager's clients, so those clients
            // must already exist.
            setWeiboItemState(shareClients[1].userName, 1);
            shareClients[2] = MakeupApp.shareManager.thirdShareClient;
            setWeiboItemState(shareClients[2].userName, 2);
        }


        // The bitmap source follows shareSource; a look-a-day image is read from a fixed file
        // under the sdcard path.
        if (shareSource == TYPE_LOOK_DAY)
        {
        	sharedImagePath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/onelookaday/onelookaday_after.jpg";
        	shareBitmap = BitmapUtils.loadBitmap(sharedImagePath);
        }
        else if (shareSource == TYPE_TEMPLATE)
        {
        	shareBitmap = MakeupApp.makeupEngine.getBitmapForFace(templatePos, false, null, 0);
        }
        else if (shareSource == TYPE_FAVORITE)
        {
            sharedImagePath = MakeupApp.favoriteImagePath;
        	shareBitmap = BitmapUtils.loadPrivateBitmap(this, sharedImagePath, false);
        }
        else if (shareSource == TYPE_RESEND)
        {
            shareBitmap = BitmapUtils.loadBitmap(pollingImagePath);
        }
        
        if (actionBar != null)
            actionBar.hide();

        // Set last as the default body; messaging and email overwrite it with the title and URL
        // for resend sources.
        shareText = getString(R.string.weibo_body_default);
    }

    @Override
    protected void onPause()
    {
        // A showing progress dialog is hidden while paused but remembered through shareInProgress
        // so onResume can show it again.
        if (isProgressShowing())
        {
            shareInProgress = true;
            dismissProgress();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (shareInProgress)
            showProgress(null);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        updateNetworkState();
    }

    /**
     * Finishes the chooser on a press outside the popup's on-screen bounds, edges counting as
     * inside. Example: a popup at top 800 with height 480 spans 800 to 1280, so a press at y 700
     * closes the chooser and one at y 800 does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean bOutside = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();

            int location[] = new int[2];
            popupLayout.getLocationOnScreen(location);
            int left = location[0];
            int right = left + popupLayout.getWidth();
            int top = location[1];
            int bottom = top + popupLayout.getHeight();

            if ((x < left) || (x > right) || (y < top) || (y > bottom))
            {
                bOutside = true;
            }
            if (bOutside)
            {
                finish();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
