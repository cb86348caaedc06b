/*
 * Loads device contacts that have a phone number or an email address, shows them on a two-page
 * pager (all contacts, then the checked ones), and sends an invite to the checked ones by SMS or
 * email. The intent extra inviteType picks the mode: 0 for SMS, 1 for email. onCreate shows a
 * progress dialog and starts a background task. setupPager needs contacts already filled and
 * viewPager already found, since it reads both, and it dismisses that dialog. The contacts list is
 * shared state: the all-page adapter shows it, selectTab copies its checked items into
 * selectedContacts, and the invite action reads the chosen addresses from the all-page adapter.
 */
package com.arcsoft.perfect365;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony.Sms;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.adapter.ItemCountListener;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.thumbnail.ThumbnailItem;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteContactsActivity extends BaseActivity implements
	OnClickListener {
		/**
		 * Each item keeps the display name in its path, the phone number or email in its label,
		 * and the data row id in its index; the loaders replace this list with a new one on each
		 * load.
		 */
		List<ThumbnailItem> contacts = null;
	    
		/**
		 * 0 loads phone contacts and invites by SMS; 1 loads email contacts and invites by email;
		 * other values load nothing.
		 */
		private int inviteType = 0;
	
	    com.arcsoft.adapter.ContactInviteAdapter allAdapter = null;
	    Handler handler = new Handler();
	    /**
	     * Only loadPhoneContacts uses this cursor, and it closes it when it is done.
	     */
	    Cursor cursor = null;
	
	    /**
	     * Set to true when the launching intent carries an isFromTemplate extra, whatever its
	     * value.
	     */
	    private boolean fromTemplate = false; 
		
	    private LinearLayout selectedTabLayout;
		private LinearLayout allTabLayout;
	
		private TextView allText;
		private TextView selectedText;
		private ImageView allArrow;
		private ImageView selectedArrow;
		ViewPager viewPager;
	    /**
	     * Page order is fixed: index 0 is the all-contacts page and index 1 is the selected page,
	     * matching the indices used by onClick and selectTab.
	     */
	    List<Fragment> fragments = new ArrayList<Fragment>();
	    InviteListFragment allFragment;
	
	    List<ThumbnailItem> selectedContacts = null;
	    com.arcsoft.adapter.ContactInviteAdapter selectedAdapter = null;
	    InviteListFragment selectedFragment;
	    
		
		/**
		 * Closes a cursor if it is not null, and logs any exception from close instead of passing
		 * it on.
		 */
		private static void closeCursor(Cursor aCur) {
			 if(aCur!=null){
		        try{
		        	aCur.close();
		        }
		        catch(Exception e){
		        	e.printStackTrace();
		        }
		       
			 }
		}
		
		ItemCountListener allListener = new ContactsSelectListener(this);
		ItemCountListener selectedListener = new InviteContactsListener(this);

		// 创建两个列表页面并绑定到ViewPager
		static void setupPager(InviteContactsActivity activity) {
			// The all-page adapter is built on the contacts list itself, so the checked state it
			// sets on items is what selectTab later reads.
			activity.allAdapter = new com.arcsoft.adapter.ContactInviteAdapter(activity, activity.contacts, activity.allListener);
			activity.selectedContacts = new ArrayList<ThumbnailItem>();
			activity.selectedAdapter = new com.arcsoft.adapter.ContactInviteAdapter(activity, activity.selectedContacts, activity.selectedListener);
			activity.allFragment = new InviteListFragment(activity.allAdapter, true);
			activity.fragments.add(activity.allFragment);
			activity.selectedFragment = new InviteListFragment(activity.selectedAdapter, false);
			activity.fragments.add(activity.selectedFragment);
			new com.arcsoft.adapter.FragmentPageAdapter(activity.getSupportFragmentManager(), activity.viewPager, activity.fragments)
					.setPageListener(new ContactsAdapterListener(activity));
			activity.dismissProgress();
		}

		static void updateSelectedCount(InviteContactsActivity activity, int count) {
			activity.setSelectedCount(count);
		}

		private void setSelectedCount(int index){	
			String selectedNumbers = getString(R.string.invite_facebook_selected);	
			selectedText.setText(String.format(selectedNumbers,index));
		}
		static final String[] PROJECTION = new String[] {  
            Phone.DISPLAY_NAME,  
            Email.DATA1,  
            Phone.PHOTO_ID,  
            Phone.CONTACT_ID,  
            Phone._ID };  

		// 获取所有有电话号码的联系人
		static void loadPhoneContacts(InviteContactsActivity activity) {
			// Clearing the old list also empties it for any adapter still holding that list.
			if (activity.contacts != null) {
				activity.contacts.clear();
				activity.contacts = null;
			}
			activity.contacts = new ArrayList<ThumbnailItem>();
			ContentResolver cr = activity.getContentResolver();
			try {
				// Column reads below go by position in PROJECTION: 0 is the display name, 1 is the
				// shared data1 column (the number on phone rows), and 4 is the data row _ID.
				activity.cursor = cr.query(Phone.CONTENT_URI, PROJECTION, null, null, null);
				if (activity.cursor != null) {
					while (activity.cursor.moveToNext()) {
						String name = activity.cursor.getString(0);
						String number = activity.cursor.getString(1);
						int index = activity.cursor.getInt(4);
						// Rows without a number are skipped; a contact with two numbers gives two
						// items.
						if (!TextUtils.isEmpty(number)) {
							ThumbnailItem contact = new ThumbnailItem();
							contact.setIndex(index);
							contact.setPath(name);
							contact.setLabel(number);
							activity.contacts.add(contact);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when the query or a read throws, so the cursor is closed; whatever was
				// read before the error is still sorted and kept.
				closeCursor(activity.cursor);
			}
			ContactNameComparator comparator = new ContactNameComparator(activity);
			Collections.sort(activity.contacts, comparator);
		}
		
		//获取所有联系人的姓名和第一个邮箱地址
		 public final void loadContacts() {
			if (contacts != null) {
				contacts.clear();
				contacts = null;
			}
			contacts = new ArrayList<ThumbnailItem>();
			ContentResolver cr = getContentResolver();
			Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					// Columns are looked up by name here: PROJECTION[0] is the display name and
					// PROJECTION[4] is _id, which on this table is the contact id used in the
					// email query.
					String name = c.getString(c.getColumnIndex(PROJECTION[0]));
					String id = c.getString(c.getColumnIndex(PROJECTION[4]));
					// Finds the email rows of this contact; the id is pasted into the selection,
					// not passed as an argument.
					Cursor emailcur = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = " + id, null, null);
					// Only the first email row is read, so a contact with several addresses gives
					// a single item, and a contact with none gives no item.
					if (emailcur != null && emailcur.moveToNext()) {
						String email = emailcur.getString(emailcur
								.getColumnIndex(PROJECTION[1]));
						int index = emailcur.getInt(emailcur
								.getColumnIndex(PROJECTION[4]));
						if (!TextUtils.isEmpty(email)) {
							ThumbnailItem contact = new ThumbnailItem();
							contact.setIndex(index);
							contact.setPath(name);
							contact.setLabel(email);
							contacts.add(contact);
						}
					}
					
					if (emailcur != null)
						emailcur.close();
					
					
				} while (c.moveToNext());
			}
			if (c != null)
			    c.close();
			ContactNameComparator comparator = new ContactNameComparator(this);
			Collections.sort(contacts, comparator);
		}
		 
		 @Override  
		 protected void onCreate(Bundle savedInstanceState){
			 super.onCreate(savedInstanceState);
			 setContentView(R.layout.invitecontacts);
			 progressDialog = createProgressDialog(true);
			 allTabLayout = (LinearLayout)this.findViewById(R.id.tab_all_layout);
				allTabLayout.setOnClickListener(this);
			 allText = (TextView)this.findViewById(R.id.all_txt);
			 allArrow = (ImageView)this.findViewById(R.id.invite_all_arrow);
			 selectedTabLayout = (LinearLayout)this.findViewById(R.id.tab_selected_layout);
			 selectedText = (TextView)this.findViewById(R.id.selected_txt);
			 selectedArrow = (ImageView)this.findViewById(R.id.invite_selected_arrow);
			 selectedTabLayout.setOnClickListener(this);
			 
			 viewPager = (ViewPager)findViewById(R.id.contact_pager);
			 // Shows the label for zero selected before any contact is loaded.
			 setSelectedCount(0);
			 
			 Intent intent = getIntent();
				if (intent != null) {
					inviteType = intent.getIntExtra("inviteType", 0);
					// Only the presence of the extra is tested; its value is not read.
					if (intent.hasExtra("isFromTemplate")) {
						fromTemplate = true;
					}
					
				}
				// Each branch shows the progress dialog before starting its worker thread.
				if (inviteType == 1) {
					showProgress(null);
					new Thread(new ContactsLoadTask(this)).start();
				} else if (inviteType == 0) {
					showProgress(null);
					new Thread(new ContactsReloadTask(this)).start();
				}
			 
		 }
		 
			/**
			 * Index 0 highlights the all tab and refreshes its list. Any other index rebuilds
			 * selectedContacts from the checked items in contacts, keeping their order; for
			 * example, A (checked), B, C (checked) gives [A, C]. A new adapter is then handed to
			 * the selected page.
			 */
			protected final void selectTab(int index){
				if(index==0){
					allText.setTextColor(Color.WHITE);
					allArrow.setVisibility(View.VISIBLE);
					selectedText.setTextColor(Color.GRAY);
					selectedArrow.setVisibility(View.INVISIBLE);
					allAdapter.notifyDataSetChanged();
				}
				else{
					allText.setTextColor(Color.GRAY);
					allArrow.setVisibility(View.INVISIBLE);
					selectedText.setTextColor(Color.WHITE);
					selectedArrow.setVisibility(View.VISIBLE);
					selectedContacts.clear();
					for(int i=0; i < contacts.size();i++){
						ThumbnailItem item = contacts.get(i);
						if(item.isChecked()){
			        		selectedContacts.add(item);
			        	}
					}
					// This replaces the adapter built in setupPager, so from here on the selected
					// page shows the rebuilt list.
					selectedAdapter = new com.arcsoft.adapter.ContactInviteAdapter(this,selectedContacts,selectedListener);
					selectedFragment.updateAdapter(selectedAdapter );
				}
			}
			@Override
			public void onClick(View aView) {
					// Tab clicks only move the pager; the tab styling in selectTab is left to
					// whatever reacts to the page change.
					switch(aView.getId()){
						case R.id.tab_all_layout:
							viewPager.setCurrentItem(0);
							break;
							
						case R.id.tab_selected_layout:
							viewPager.setCurrentItem(1);
							break;
					}
				}
					
		    
				@Override
				protected void onDestroy() {
					super.onDestroy();
					if (contacts != null) {
						contacts.clear();
					}
		    	}
    
		@Override
		protected void onStart() {
			super.onStart();
		}
	
		@Override
		protected void onStop() {
			super.onStop();
		}
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.invite_friends_items, menu);
			String titleStr = getResources().getString(
					R.string.invite_facebook_title);
			String rightTitle = getString(R.string.invite_btn);
			setTitleText(titleStr,rightTitle);
			return super.onCreateOptionsMenu(menu);
		}
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int item_id = item.getItemId();
			// active guards against a second invite starting while one is running; a tap is passed
			// on unhandled while it is set.
			if (active)
				return super.onOptionsItemSelected(item);
			switch (item_id) {
			case android.R.id.home:
				finish();
				break;
			case R.id.share_actionbar_item_invite:
				if (active)
					return super.onOptionsItemSelected(item);
				active = true;
				if(allAdapter!=null){
					// With nothing checked, a toast is shown and active is cleared, so the user
					// can try again.
					if (allAdapter.getSelectedCount() == 0) {
						String message = getString(R.string.invite_facebook_noSelected);
						showToast(message);
						active = false;
						return super.onOptionsItemSelected(item);
					}
				}
				
				if (inviteType == 0) {
					// 发送短信
					String event = String.format(
							getString(R.string.facebook_event_invite), "sms");
					UserManager.init();
					UserManager.logEvent(getString(R.string.event_name_invite_friends),
							getString(R.string.invite_friends_key),
							getString(R.string.invite_friends_sms));
					try {
						Intent sendIntent;
						// On KitKat and later the intent targets the default SMS app when one is
						// set; older versions fall back to a VIEW intent with an address extra and
						// the SMS type.
						if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
							String defaultSmsPackageName = Sms.getDefaultSmsPackage(this);
							sendIntent = new Intent(Intent.ACTION_SENDTO);
							sendIntent.setType("text/plain");
							
							sendIntent.setData(Uri.parse("smsto:"
								+ Uri.encode(allAdapter.getSelectedNames()))); // This ensures only
															// SMS apps respond
							sendIntent
									.putExtra("sms_body",getString(R.string.invite_email_body));
							if(defaultSmsPackageName != null) {
								sendIntent.setPackage(defaultSmsPackageName);
							}
						} else {
						// 发送短信
							sendIntent = new Intent(
								Intent.ACTION_VIEW);
						sendIntent.putExtra("address",
							allAdapter.getSelectedNames());
						sendIntent
						.putExtra("sms_body",getString(R.string.invite_email_body));
						sendIntent.setType("vnd.android-dir/mms-sms");
						}
						// If no activity can handle the intent, a short message is shown.
						startActivity(sendIntent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.no_sms_application), Toast.LENGTH_SHORT).show();
					}
				} else if (inviteType == 1) {
					String event = String.format(
							getString(R.string.facebook_event_invite), "email");

					UserManager.init();
					UserManager.logEvent(getString(R.string.event_name_invite_friends),
							getString(R.string.invite_friends_key),
							getString(R.string.invite_friends_email));
					

					String subject = getString(R.string.invite_email_subject);
					String text = getString(R.string.invite_email_body);
					String address = allAdapter.getSelectedNames();
					String[] receivers = address.split(";");
					String selectEamilUri = "mailto:";
                    if(this!=null)
                    {
	                    try
	                    {
	                        {
	                            Intent emailIntent = new Intent(Intent.ACTION_SEND,Uri.parse(selectEamilUri));
	                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	                            emailIntent.putExtra(Intent.EXTRA_TEXT, text);
	                            if (!BitmapUtils.isBlank(receivers.toString()))
	                            {
	                                emailIntent.putExtra(Intent.EXTRA_EMAIL,receivers);
	                            }
	                            emailIntent.setType("text/plain");
	                            // The later setType call sets the type this intent carries.
	                            emailIntent.setType("message/rfc822");
	                            startActivity(emailIntent);
	                        }
	                    }
	                    catch (Exception e1)
	                    {
	                    	// If the send intent fails, one device check opens a SENDTO with the
	                    	// joined address. Otherwise an explicit mail app main screen opens,
	                    	// with no subject, body or recipients, and a toast appears if that
	                    	// fails too.
	                    	if(MakeupApp.isCoolpad()) {
	                    		String selectSendToUri = "mailto:"+ address;
		                        startActivity(new Intent(Intent.ACTION_SENDTO,Uri.parse(selectSendToUri)));
	                    	} else {
		                        Intent emailIntent = new Intent();
		                        if(MakeupApp.isHtcX515d())
		                        {
		                            ComponentName cn = new ComponentName("com.htc.android.mail","com.htc.android.mail.activity.Welcome");
		                            emailIntent.setComponent(cn);
		                        }
		                        else
		                        {
		                            ComponentName cn = new ComponentName("com.android.email","com.android.email.activity.Welcome");
		                            emailIntent.setComponent(cn);
		                        }
		                        emailIntent.setAction(Intent.ACTION_MAIN);
		
		                        try
		                        {
		                            startActivity(emailIntent);
		                        }
		                        catch(Exception e)
		                        {
		                        	e.printStackTrace();
		                            Toast.makeText(this,getString(R.string.no_email_application), Toast.LENGTH_SHORT).show();
		                        }
	                    	}
	                    }
                    }
				}
				// Reached after either invite path, so the next tap can start a new invite.
				active = false;
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}
	
}
