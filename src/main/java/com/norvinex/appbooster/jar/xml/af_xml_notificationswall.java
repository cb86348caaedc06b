/*
 * Builds the whole notifications screen in code as a dark, full-screen RelativeLayout stacked in
 * four bands: a title bar with a count and a close control, a switchable content area, a
 * switchable button strip, and a bottom bar holding a hidden attribution label. The views are
 * exposed as public final fields. The content switcher holds the list at index 0 and a web view
 * with a progress spinner at index 1. The button switcher holds the clear/send row at index 0 and
 * the back button at index 1. Labels come from af_Lang, and tapping the attribution label opens
 * the LogoClickListener dialog, whose answers go to LogoPopupClickListener.
 */
package com.norvinex.appbooster.jar.xml;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norvinex.appbooster.jar.tools.af_ImageLoader;
import com.norvinex.appbooster.jar.tools.af_Lang;
import com.norvinex.appbooster.jar.tools.af_Reflect;
import com.norvinex.appbooster.jar.views.af_gradientbutton;

import java.util.Locale;

/**
 * Notifications wall layout.
 */
public class af_xml_notificationswall extends RelativeLayout {

	
	/**
	 * These ids are set with setId so the RelativeLayout rules below (BELOW, ABOVE, ALIGN_TOP,
	 * ALIGN_BOTTOM) can name their anchors. Each must differ from the others here, or a rule could
	 * resolve to the wrong sibling.
	 */
	private final int id_rl_top = -1358954492;
	private final int id_rl_bottom = -1358954485;
	private final int id_tv_notifications = -1358954491;
	public final int id_tv_close = -1358954488;
	private final int id_tv_clear = -1358954486;
	private final int id_tv_send = -1358954484;
	private final int id_bvs = -1358954489;
	
	/**
	 * (TextView) page title.
	 */
	public final TextView tv_notifications;
	
	/**
	 * (TextView) close button.
	 */
	public final TextView tv_close;
	
	/**
	 * (ListView) notifications.
	 */
	public final ListView lv;
	
	/**
	 * (TextView) clear notifications button. 
	 */
	public final af_gradientbutton tv_clear;
	
	/**
	 * (TextView) send feeback button.
	 */
	public final af_gradientbutton tv_send;
	
	/**
	 * (TextView) back button.
	 */
	public final TextView tv_back;
	
	/**
	 * (ImageView) logo.
	 */
	public final ImageView iv_logo;
	
	/**
	 * (ViewSwitcher) switch bottom buttons.
	 */
	public final ViewSwitcher bvs;
	
	/**
	 * (ViewSwitcher) switch listview/webview. 
	 */
	public final ViewSwitcher vs;
	
	/**
	 * (WebView) shown in place of the list.
	 * 
	 * @see {@linkplain WebView}
	 */
	public final WebView wv;
	
	/**
	 * (ProgressBar) shown over the web view.
	 * 
	 * @see {@linkplain ProgressBar}
	 */
	public final ProgressBar pb;

	/**
	 * af_xml_notificationswall constructor. Will layout the whole notifications view.
	 * 
	 * @param ctx The application context.
	 */
	public af_xml_notificationswall(Context ctx) {
		super(ctx);
		
		// A single localization lookup is reused for every label on the screen.
		af_Lang t = af_Lang.getInstance(ctx);
		
		// Every size below is written in dp and converted as (int)(n*density+0.5f), which rounds
		// to the nearest pixel. For example, 35 dp at density 1.5 gives 52.5+0.5, truncated to 53.
		float density = ctx.getResources().getDisplayMetrics().density;
		// The display's height and width are compared to tell portrait (height > width) from
		// landscape. That result picks the button height and feeds the icon check below.
		Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Despite its name, this flag ends up true when button icons should be left off. The three
		// icon blocks below run only when it is false.
		boolean is_landscape = false;
		
		// button icons are skipped on small screens and on low density portrait screens
		if(af_Reflect.has_densityDpi() && af_Reflect.has_screenLayout()) {
			// Because && binds tighter than ||, a small screen alone sets the flag. The second
			// part needs both a portrait display and low density.
			is_landscape = (af_Reflect.try_get_screenLayout(this.getResources().getConfiguration()) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL ||
					d.getHeight() > d.getWidth() && af_Reflect.try_get_densityDpi(ctx.getResources().getDisplayMetrics()) == DisplayMetrics.DENSITY_LOW;
		}
		else {
			// If either reflected field is unavailable, the icons are skipped.
			is_landscape = true;
		}

		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Sides get 10 dp of padding and the top gets 2 dp, with none at the bottom, so the bottom
		// bar sits on the lower edge.
		this.setPadding((int)(10*density+0.5f), (int)(2*density+0.5f), (int)(10*density+0.5f), 0);
		// This ARGB value is black with alpha 0xf2 (242 of 255), so the backdrop is nearly opaque.
		this.setBackgroundColor(0xf2000000);
	
		//top
			RelativeLayout rl_top = new RelativeLayout(ctx);
			// The id lets the content switcher be placed BELOW this bar.
			rl_top.setId(id_rl_top);
			rl_top.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams rlp_rl_top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 equals RelativeLayout.TRUE and switches on a rule that takes no anchor. Every -1
			// passed to addRule here means the same.
			rlp_rl_top.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			rl_top.setLayoutParams(rlp_rl_top);
			rl_top.setPadding(0, (int)(2*density+0.5f), 0, (int)(2*density+0.5f));
			this.addView(rl_top);
			//top->title
				tv_notifications = new TextView(ctx);
				tv_notifications.setId(id_tv_notifications);
				tv_notifications.setTextColor(Color.WHITE);
				tv_notifications.setTypeface(Typeface.DEFAULT_BOLD);
				// The title starts as the localized word followed by a count of zero in
				// parentheses.
				tv_notifications.setText(String.format(Locale.getDefault(), "%s (0)", t.getLocalizedString("NOTIFICATION")));
				tv_notifications.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
				tv_notifications.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				rl_top.addView(tv_notifications);
			//top->close
				tv_close = new TextView(ctx);
				tv_close.setId(id_tv_close);
				tv_close.setText(t.getLocalizedString("CLOSE"));
				tv_close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
				tv_close.setTextColor(Color.WHITE);
				tv_close.setTypeface(Typeface.DEFAULT_BOLD);
				RelativeLayout.LayoutParams rlp_tv_close = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The close label is pinned to the bar's right edge and stretched to the title's
				// top and bottom, so the two line up vertically.
				rlp_tv_close.addRule(ALIGN_PARENT_RIGHT, -1);
				rlp_tv_close.addRule(ALIGN_TOP, id_tv_notifications);
				rlp_tv_close.addRule(ALIGN_BOTTOM, id_tv_notifications);
				tv_close.setLayoutParams(rlp_tv_close);
				tv_close.setCompoundDrawablePadding((int)(2*density+0.5f));
				// The close icon's 20 dp pixel size and the target view go to the image loader.
				// The 2 dp compound padding set above separates the icon from the text.
				af_ImageLoader.start((int)(20*density+0.5f), "http://static.vendor-cdn.example/sdk/android/close.png", tv_close, 2, false);
				rl_top.addView(tv_close);
		
		//middle
			
			//middle->tv logo
				iv_logo = new ImageView(ctx);
				
		//bottom	
			LinearLayout ll = new LinearLayout(ctx);
			// The button row spans the full width of the switcher that will hold it.
			ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			//bottom->tv_clear
				tv_clear = new af_gradientbutton(ctx, false);
				tv_clear.setId(id_tv_clear);
				tv_clear.setText(t.getLocalizedString("ALLREAD"));
				tv_clear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
				tv_clear.setShadowLayer(1, 0, -1, Color.DKGRAY);
				tv_clear.setGravity(Gravity.CENTER);
				// With zero width and weight 10, the clear button, the weight-1 spacer and the
				// send button split the row 10:1:10, so each button gets 10/21 of the width.
				// Height is 35 dp in portrait and 30 dp in landscape, which at density 2.0 is 70
				// or 60 px.
				LinearLayout.LayoutParams rlps_clear = new LinearLayout.LayoutParams(0, (int)((d.getHeight() > d.getWidth() ? 35 : 30)*density+0.5f), 10f);
				if(!is_landscape){
					tv_clear.setCompoundDrawablePadding((int)(2*density+0.5f));
					// The icon is attached only when the icon flag allows it.
					af_ImageLoader.start((int)(20*density+0.5f), "http://static.vendor-cdn.example/sdk/android/read.png", tv_clear, 0, false);
				}
				tv_clear.setLayoutParams(rlps_clear);
				tv_clear.setPadding((int)(5*density+0.5f), (int)(5*density+0.5f), (int)(5*density+0.5f), (int)(5*density+0.5f));
				ll.addView(tv_clear);
				
			//bottom->space
				View space = new View(ctx);
				// This zero-size, weight-1 view exists only to leave a gap between the two
				// buttons.
				space.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1f));
				ll.addView(space);
				
			//bottom->tv_send
				tv_send = new af_gradientbutton(ctx, true);
				tv_send.setId(id_tv_send);
				tv_send.setText(t.getLocalizedString("SENDFEEDBACK"));
				tv_send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv_send.setTextColor(Color.WHITE);
				tv_send.setShadowLayer(1, 0, -1, Color.DKGRAY);
				// Keeping the label to a single line with a marquee ellipsis stops a long
				// translated label from wrapping.
				tv_send.setLines(1);
				tv_send.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				tv_send.setScrollContainer(false);
				tv_send.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams rlps_send = new LinearLayout.LayoutParams(0, (int)((d.getHeight() > d.getWidth() ? 35 : 30)*density+0.5f), 10f);
				if(!is_landscape){
					tv_send.setCompoundDrawablePadding((int)(2*density+0.5f));
					af_ImageLoader.start((int)(20*density+0.5f), "http://static.vendor-cdn.example/sdk/android/feedback.png", tv_send, 0, false);
				}
				tv_send.setLayoutParams(rlps_send);
				tv_send.setPadding((int)(5*density+0.5f), (int)(5*density+0.5f), (int)(5*density+0.5f), (int)(5*density+0.5f));
				ll.addView(tv_send);
				
			//bottom->tv_back
				tv_back = new af_gradientbutton(ctx, false);
				tv_back.setText(t.getLocalizedString("BACK"));
				tv_back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
				tv_back.setTextColor(Color.WHITE);
				tv_back.setShadowLayer(1, 0, -1, Color.DKGRAY);
				tv_back.setGravity(Gravity.CENTER);
				if(!is_landscape){
					tv_back.setCompoundDrawablePadding((int)(5*density+0.5f));
					// This icon goes through start_hidden rather than start.
					af_ImageLoader.start_hidden((int)(20*density+0.5f), "http://static.vendor-cdn.example/sdk/android/back.png", tv_back, 0, false);
				}
				// Width wraps the label, but height follows the same 35/30 dp portrait/landscape
				// rule as the other buttons.
				LinearLayout.LayoutParams llps_back = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)((d.getHeight() > d.getWidth() ? 35 : 30)*density+0.5f));
				tv_back.setLayoutParams(llps_back);
				tv_back.setPadding((int)(5*density+0.5f), (int)(5*density+0.5f), (int)(10*density+0.5f), (int)(5*density+0.5f));
				
		// The bottom bar is anchored to the parent's bottom, and its id lets bvs sit directly
		// above it.
		RelativeLayout rl_bottom = new RelativeLayout(ctx);
		rl_bottom.setId(id_rl_bottom);
		rl_bottom.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams rlps_rl_bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlps_rl_bottom.addRule(ALIGN_PARENT_BOTTOM, -1);
		rl_bottom.setLayoutParams(rlps_rl_bottom);
		this.addView(rl_bottom);	

		TextView powered_by = new TextView(ctx);
		powered_by.setTextColor(Color.WHITE);
		powered_by.setText(t.getLocalizedString("POWEREDBY"));
		powered_by.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		powered_by.setPadding(0, 0, 0, (int)(2*density+0.5f));
		RelativeLayout.LayoutParams rlps_poweredby = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlps_poweredby.addRule(ALIGN_PARENT_RIGHT, -1);
		powered_by.setCompoundDrawablePadding((int)(2*density+0.5f));
		// The attribution icon is 14 dp, smaller than the 20 dp button icons.
		af_ImageLoader.start((int)(14*density+0.5f), "http://static.vendor-cdn.example/sdk/android/vendor_logo.png", powered_by, 2, false);
		powered_by.setLayoutParams(rlps_poweredby);
		// INVISIBLE, unlike GONE, keeps the label's space in the layout, so the bottom bar keeps
		// its height.
		powered_by.setVisibility(View.INVISIBLE);
		rl_bottom.addView(powered_by);
		
		// A single popup listener instance serves both buttons of the confirmation dialog.
		final DialogInterface.OnClickListener logoPopupClicker = new LogoPopupClickListener(this, ctx);
		
		// Clicking the label builds and shows the confirmation dialog.
		powered_by.setOnClickListener(new LogoClickListener(this, ctx, logoPopupClicker));
		
		// A ViewSwitcher shows its first child, the clear/send row, until it is switched. Adding
		// the children in this order fixes index 0 as the row and index 1 as the back button.
		bvs = new ViewSwitcher(ctx);
		bvs.setId(id_bvs);
		RelativeLayout.LayoutParams rlp_bvs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp_bvs.addRule(ABOVE, id_rl_bottom);
		bvs.setLayoutParams(rlp_bvs);
		bvs.setPadding(0, (int)(5*density+0.5f), 0, (int)(5*density+0.5f));
		bvs.setBackgroundColor(Color.BLACK);
		bvs.addView(ll);
		bvs.addView(tv_back);
		this.addView(bvs);		
		
		// The content switcher is bounded by two anchors, below the top bar and above bvs. Both
		// ids must be set for this band to fill the space between them.
		vs = new ViewSwitcher(ctx);
		RelativeLayout.LayoutParams rlp_lv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		rlp_lv.addRule(BELOW, id_rl_top);
		rlp_lv.addRule(ABOVE, id_bvs);
		vs.setLayoutParams(rlp_lv);
		this.addView(vs);		
		
		//lv should ALWAYS be the first view
		lv  = new ListView(ctx);
		RelativeLayout.LayoutParams rlp_lv2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lv.setBackgroundColor(Color.WHITE);
		lv.setLayoutParams(rlp_lv2);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		// The list becomes index 0, the child the switcher shows first.
		vs.addView(lv);
		
		//wv and pb should ALWAYS be after lv
		FrameLayout container = new FrameLayout(ctx);
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		pb = new ProgressBar(ctx);
		pb.setIndeterminate(true);
		// An indeterminate spinner is centered in the frame.
		pb.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		wv = new WebView(ctx);
		WebSettings s = wv.getSettings();
		// LOAD_NO_CACHE makes each page load come from the network rather than the cache.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The web view's drawing caches are turned off.
		wv.setPersistentDrawingCache(WebView.PERSISTENT_NO_CACHE);
		wv.setAlwaysDrawnWithCacheEnabled(false);
		wv.setFocusable(true);
		wv.setFocusableInTouchMode(true);
		wv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT)); 
		container.addView(wv);
		// Added after the web view, the spinner draws on top of it in the FrameLayout.
		container.addView(pb);
		// The frame becomes index 1, reached by switching vs away from the list.
		vs.addView(container);
		
	}

}
