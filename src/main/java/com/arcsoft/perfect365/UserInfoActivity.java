/*
 * Shows the user's stored nickname, sex, birthday and subscription choice, lets the user edit
 * them, and sends them to the server. onCreate loads the values from UserManager into the views
 * and keeps copies in the saved fields. The back key and the home button compare the current view
 * text with those copies, then either finish or ask whether to update. The save menu item checks
 * the network and a non-empty nickname, then submitUserInfo builds a signed update URL and hands
 * it to DownloadManager with a callback. Sex is picked in a dialog built by onCreateDialog, and
 * the birthday on a wheel DatePicker tied to the birthday text view.
 */
package com.arcsoft.perfect365;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.wheelview.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout nicknameLayout = null ;
	private RelativeLayout sexLayout = null ;
	private RelativeLayout birthdayLayout = null;
	private RelativeLayout subscribeLayout = null ;
	public RelativeLayout subscribeItemLayout = null;
	public EditText nicknameEdit = null ;
	public TextView sexValueText = null ;
	public TextView birthdayValueText = null ;
	
	public TextView hideText  = null;
	public TextView showText = null;
	
	private View timePickerLayout;
	
	private DatePicker birthdayPicker;

	UserInfoHandler handler = null ;

	public String responseBody = null ;
	
	/**
	 * Loaded once in onCreate and compared on exit to decide whether there are unsaved edits;
	 * savedSex holds the stored int as text, the same form getGender's result takes in
	 * onBackPressed.
	 */
	private String savedUsername;
	private String savedSex;
	private String savedBirthday;
	private Boolean savedSubscribe;
	
	public String username;
	
	/**
	 * Id passed to showDialog for the sex chooser and matched in onCreateDialog.
	 */
	private final int sexDialogId = 21;
	
	/**
	 * Current subscription choice; a tap on the subscribe item flips it, and submitUserInfo sends
	 * it as true or false.
	 */
	public Boolean subscribed = false;
	
	/**
	 * Exactly one of the two labels is visible at a time, and the item background follows the same
	 * choice.
	 */
	private void updateSubscribeView(boolean checked){
		if(true == checked){
			subscribeItemLayout.setBackgroundResource(R.drawable.show);
			showText.setVisibility(View.VISIBLE);
			hideText.setVisibility(View.INVISIBLE);
		}else{
			subscribeItemLayout.setBackgroundResource(R.drawable.hide);
			showText.setVisibility(View.INVISIBLE);
			hideText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turns text such as 1990-05-17 into a Date; text that fails to parse prints the stack trace
	 * and returns null.
	 */
	private static Date parseDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date d = null;
		try {
			d = format.parse(date);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return d;
	}
	
	public final void submitUserInfo(){
		int user_id = UserManager.getUserInt(UserInfoActivity.this, "id");
		
		// Parameters are joined by plain concatenation and only the nickname is URL-encoded;
		// gender is 1, 0 or -1 from getGender, and the birthday is sent as displayed.
		String rawParams = "method=update&token="+UserManager.getUserString(UserInfoActivity.this, "token")
				+"&userid="+user_id+"&username="+UserManager.urlEncode(nicknameEdit.getText().toString().trim())
				+"&gender="+getGender()+"&birthday="+birthdayValueText.getText().toString().trim()+"&subscribe="+subscribed;
		// The signed parameter string is appended to the server URL, and the callback gets this
		// activity to report the result.
		final String signedParams = UserManager.buildSignedParams(rawParams);
		final String url = UserManager.getServerUrl(true) + signedParams;
		
		DownloadManager.getInstance().download(url, new UserInfoResponseCallback(this));
	}
	
	/**
	 * Works back from the shown label by comparing it with the localized strings: the male label
	 * gives 1, the female label gives 0, and anything else, including empty text, gives -1.
	 */
	public final int getGender(){
		
		int gender =-1;
		if(getString(R.string.info_male).equals(sexValueText.getText())){
			gender = 1;
		}else if(getString(R.string.info_female).equals(sexValueText.getText())){
			gender = 0;
		}
		return gender;
	}
	
	@Override
	public void onBackPressed() {
		// Builds the current values in the same text form as the saved copies so equals can
		// compare them: sex stays "-1" when nothing is shown, otherwise it is getGender's code as
		// text.
		username = nicknameEdit.getText().toString().trim();
		String sex = "-1";
		if ( ! sexValueText.getText().toString().equals("")) {
			sex = String.valueOf(getGender());
		}
		String birth = birthdayValueText.getText().toString().trim();
		// Any difference from the values loaded in onCreate keeps the screen open and asks whether
		// to update; no difference just closes.
		if(username.equals(savedUsername) && sex.equals(savedSex) && birth.equals(savedBirthday) && savedSubscribe == subscribed){
			finish();
		}else{
			// Any earlier dialog is dismissed and dropped first, so only one confirm dialog is on
			// screen.
			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();
		        }
				dialog = null;
			}
			dialog = new Dialog(this, R.style.Dialog);
			View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_notitle_layout, null);
			dialog.addContentView(dialog_view, new ViewGroup.LayoutParams(
        	        ViewGroup.LayoutParams.MATCH_PARENT,
        	        ViewGroup.LayoutParams.WRAP_CONTENT));
			
			TextView dialogText = (TextView)dialog_view.findViewById(R.id.dialogtext);
			dialogText.setText(R.string.update_tip);
			Button positiveButton = (Button)dialog_view.findViewById(R.id.positiveButton);
			positiveButton.setText(getString(R.string.update_yes));
			positiveButton.setOnClickListener(new UsernameConfirmClickListener(this));
			Button negativeButton = (Button)dialog_view.findViewById(R.id.negativeButton);
			negativeButton.setText(getString(R.string.update_no));
			negativeButton.setOnClickListener(new DismissFinishClickListener(this));
			
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sexLayout:
			showDialog(sexDialogId);
			break;
		case R.id.birthdayLayout:
			// The dimension comes back as float pixels and is cut to an int for the picker's text
			// size.
			final int BirthdayPickerTextSize = (int) getResources().getDimension(R.dimen.action_bar_btn_font);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the picker appears; flag 2 is
			// InputMethodManager.HIDE_NOT_ALWAYS. A focused view is needed here, since
			// getCurrentFocus is dereferenced directly.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
			timePickerLayout.setVisibility(View.VISIBLE);
			// The picker opens at the date now shown; if that text does not parse, setup receives
			// null.
			birthdayPicker.setup(parseDate(birthdayValueText.getText().toString()), BirthdayPickerTextSize);
			break;
		case R.id.userinfo_item_subscribe_layout:
			// Only flips the local choice and repaints; nothing is sent until save.
			subscribed = subscribed ? false:true;
			updateSubscribeView(subscribed);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_info);
		
		nicknameLayout = (RelativeLayout)findViewById(R.id.nikenameLayout);
		nicknameLayout.setClickable(false);//RelativeLayout不响应点击事件，EditText响应点击事件
		nicknameLayout.findViewById(R.id.setting_layout_item_edit).setVisibility(View.VISIBLE);
		((TextView)nicknameLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.info_nickname);
		nicknameEdit = (EditText) nicknameLayout.findViewById(R.id.info_name_edit);
		nicknameEdit.setVisibility(View.VISIBLE);
		//不显示箭头
		nicknameLayout.findViewById(R.id.setting_layout_item_arrow).setVisibility(View.INVISIBLE);
		
		sexLayout = (RelativeLayout)findViewById(R.id.sexLayout);
		((TextView)sexLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.info_sex);
		sexValueText = (TextView)sexLayout.findViewById(R.id.setting_layout_item_text_view_name);
		sexValueText.setVisibility(View.VISIBLE);
		
		birthdayLayout = (RelativeLayout)findViewById(R.id.birthdayLayout);
		((TextView)birthdayLayout.findViewById(R.id.setting_layout_item_text_view)).setText(R.string.info_birth);
		birthdayValueText = (TextView)birthdayLayout.findViewById(R.id.setting_layout_item_text_view_name);
		birthdayValueText.setVisibility(View.VISIBLE);
		
		subscribeLayout = (RelativeLayout)findViewById(R.id.subscribeLayout);
        subscribeLayout.setClickable(false);
        TextView subText = ((TextView)subscribeLayout.findViewById(R.id.setting_layout_item_text_view)); 
        subText.setText(R.string.userInfo_subscribr);
        
        
        subscribeItemLayout = (RelativeLayout)subscribeLayout.findViewById(R.id.userinfo_item_subscribe_layout);
        subscribeItemLayout.setVisibility(View.VISIBLE);
        //隐藏右侧箭头
        subscribeLayout.findViewById(R.id.setting_layout_item_arrow).setVisibility(View.INVISIBLE);
        
		// find objects here
		hideText = (TextView)subscribeItemLayout.findViewById(R.id.sub_hide_txt);
		showText = (TextView)subscribeItemLayout.findViewById(R.id.sub_show_txt);
		// Changes the label's existing layout params in place, anchoring the subscribe text to the
		// left of the switch item.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) subText.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, R.id.userinfo_item_subscribe_layout);

		// Setting a listener makes nicknameLayout clickable again, but its id falls to the default
		// case in onClick, so taps on it do nothing.
		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
        subscribeItemLayout.setOnClickListener(this);

		progressDialog = createProgressDialog(false);
		handler = new UserInfoHandler(this);
		
		savedUsername = UserManager.getUserString(this, "userName");
		nicknameEdit.setText(savedUsername);
		// Sex is stored as an int: 1 shows the male label, 0 the female label, and any other value
		// leaves the field empty, which getGender later reads as -1.
		savedSex = String.valueOf(UserManager.getUserInt(this, "sex"));
		
		if("1".equals(savedSex))
		{
			sexValueText.setText(getString(R.string.info_male));
		}else if("0".equals(savedSex)){
			sexValueText.setText(getString(R.string.info_female));
		}else {
			sexValueText.setText("");
		}
		
		savedBirthday = UserManager.getUserString(this, "birthday") ; 
		birthdayValueText.setText(savedBirthday);
		
		savedSubscribe = UserManager.getUserBoolean(this, "isSubscribe");
		// subscribed starts equal to savedSubscribe, so an untouched switch compares as unchanged
		// on exit.
		subscribed = savedSubscribe;
		updateSubscribeView((boolean)savedSubscribe);
		
		//引入选择 birth 的控件
		timePickerLayout = findViewById(R.id.timePicker1);
		birthdayPicker = new DatePicker(timePickerLayout, this, birthdayValueText);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// The wheel's upper year is the current calendar year, set through a static call on
		// DatePicker.
		DatePicker.setMaxYear(year);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case sexDialogId:
			AlertDialog.Builder builder =  new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.info_choose_sex));
			GenderChoiceHolder sexHolder = new GenderChoiceHolder(this, (byte) 0);
			
			final String[] sexItems= new String[] {
					getString(R.string.info_male),
					getString(R.string.info_female)
					};
			// Female is preselected only when the text equals the female label; male and empty
			// both preselect index 0.
			int checkedItem = sexValueText.getText().toString().equals(sexItems[1]) ? 1:0 ;
			// The holder starts at the same index the list shows, and the positive-button listener
			// reads the choice through this holder and the label array.
			sexHolder.setSelectedIndex(checkedItem);
			builder.setSingleChoiceItems( sexItems, checkedItem, sexHolder );
			
			GenderChoiceClickListener sexOnClicklistener = new GenderChoiceClickListener(UserInfoActivity.this,sexHolder,sexItems);
			builder.setPositiveButton(getString(R.string.dialog_positive), sexOnClicklistener);
			dialog = builder.create();
			break;
		default:

		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save entry gets no id of its own from menu.add, so onOptionsItemSelected recognises
		// it by its title.
		MenuItem saveItem = menu.add(getString(R.string.dialog_positive));
		MenuItemCompat.setShowAsAction(saveItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
	
		Resources res = getResources();
		String recentTitle = res.getString(R.string.userInfo_info);
		setActionBarTitle(recentTitle);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While active is set nothing here runs; home and save both set it before acting, and save
		// clears it again only when one of its checks fails.
		if (active) {
            return super.onOptionsItemSelected(item);
        }
		switch (item.getItemId()) {
		case android.R.id.home:
			if (active) {
	           return super.onOptionsItemSelected(item);
	        }
			active = true;
			// Same change check and confirm dialog as onBackPressed.
			username = nicknameEdit.getText().toString().trim();
			String sex = "-1";
			if ( ! sexValueText.getText().toString().equals("")) {
				sex = String.valueOf(getGender());
			}
			String birth = birthdayValueText.getText().toString().trim();
			if(username.equals(savedUsername) && sex.equals(savedSex) && birth.equals(savedBirthday) && savedSubscribe == subscribed){
				finish();
			}else{
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
			        }
					dialog = null;
				}
				dialog = new Dialog(this, R.style.Dialog);
				View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_notitle_layout, null);
				dialog.addContentView(dialog_view, new ViewGroup.LayoutParams(
	        	        ViewGroup.LayoutParams.MATCH_PARENT,
	        	        ViewGroup.LayoutParams.WRAP_CONTENT));
				
				TextView dialogText = (TextView)dialog_view.findViewById(R.id.dialogtext);
				dialogText.setText(R.string.update_tip);
				Button positiveButton = (Button)dialog_view.findViewById(R.id.positiveButton);
				positiveButton.setText(getString(R.string.update_yes));
				positiveButton.setOnClickListener(new UsernameConfirmClickListener(this));
				Button negativeButton = (Button)dialog_view.findViewById(R.id.negativeButton);
				negativeButton.setText(getString(R.string.update_no));
				negativeButton.setOnClickListener(new DismissFinishClickListener(this));
				
				dialog.show();
			}
			
			break;
		default:

		}
		// Matched by title after the switch; the home item never gets past the inner check because
		// active is already true by then.
		if(item.getTitle().toString().equals(getString(R.string.dialog_positive))) {
			 if (active) {
		            return  super.onOptionsItemSelected(item);
		        }
			username = nicknameEdit.getText().toString().trim();
			
			active = true;
			// The network flag is checked first, then an empty nickname; each failure shows a
			// toast and resets active so the user can try again, and only a passing input shows
			// progress and submits.
			if(!MakeupApp.isNetworkAvailable){
				showToast(getString(R.string.dialog_perfect365_no_net_sns_msg));
				active = false;
			}else if ( username.equals("") ) {
				showToast(getString(R.string.username_empty));
				active = false;
			}else{
				showProgress(null);
				submitUserInfo();
			}
		}
		return  super.onOptionsItemSelected(item);
	}

	@Override
    protected void onResume() {
    	updateNetworkState();
    	// Puts the cursor after the last character of the nickname each time the screen resumes.
    	nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
    	super.onResume();
    }

}
