/*
 * Builds a 68dp list row for one notification in code, inside a RelativeLayout linked by fixed
 * view IDs. The row has an unread strip on the left, an icon to its right, a one-line bold title
 * to the right of the icon, a two-line body along the bottom, and a label in the bottom-right
 * corner. The read flag chooses the background, strip visibility and text colours. The icon URLs
 * choose the margins, and sponsored or goOut chooses the label style. Callers fill the public
 * views after construction.
 */
package com.norvinex.appbooster.jar.xml;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinex.appbooster.jar.tools.af_Notification;
import com.norvinex.appbooster.jar.views.af_unreadmarker;

public class af_xml_notification extends RelativeLayout {
	
	public final ImageView iv_icon;
	public final TextView tv_title;
	public final TextView tv_content;
	public final TextView tv_sponsored;
	/**
	 * These IDs are used by the RIGHT_OF and ALIGN_TOP rules in this row, so they must stay
	 * distinct from each other.
	 */
	final int id_iv_icon = -1358954494;
	final int id_tv_title = -1358954493;
	final int id_unread = -1358954492;
	final int[] unread_bg_colors = new int[] { 0xfff6f6f6, 0xffeeeeee };
	final int[] sponsored_colors = new int[] { 0xff646464, 0xff454545 };
	
	private float mScale;

	public af_xml_notification(Context context, af_Notification notif) {
		super(context);
		
		// The density must be read before any dpToPx call below, because dpToPx multiplies by it.
		mScale = context.getResources().getDisplayMetrics().density;
		
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(68)));
		
		if (!notif.read) {
			// A supplied colour overrides the default light gradient for unread rows. bgcolor is
			// compared with null, so it is a boxed value.
			if (notif.bgcolor != null)
				setBackgroundColor(notif.bgcolor);
			else
				setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, unread_bg_colors));
		} else {
			setBackgroundColor(0xffeeeeee);
		}
		
		LinearLayout one_top = new LinearLayout (context);
		one_top.setBackgroundColor(0xffffffff);
		RelativeLayout.LayoutParams one_top_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		one_top_p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		one_top.setLayoutParams(one_top_p);
		addView(one_top);
		
		LinearLayout one_bottom = new LinearLayout (context);
		one_bottom.setBackgroundColor(0xffaaaaaa);
		RelativeLayout.LayoutParams one_bottom_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
		one_bottom_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		one_bottom.setLayoutParams(one_bottom_p);
		addView(one_bottom);

		// The strip draws a 4dp by 68dp gradient in a 5dp-wide slot, leaving 1dp of row background
		// on its right. The 5dp right margin spaces it from the icon.
		af_unreadmarker iv_unread = new af_unreadmarker(context, dpToPx(4), dpToPx(68));
		iv_unread.setId(id_unread);
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(5), LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.setMargins(0, 0, dpToPx(5), 0);
		iv_unread.setLayoutParams(lp);
		// INVISIBLE rather than GONE keeps the strip's width, so views anchored RIGHT_OF it stay
		// in the same place.
		if (notif.read)
			iv_unread.setVisibility(INVISIBLE);
		addView(iv_unread);
		
		iv_icon = new ImageView(context);
		iv_icon.setId(id_iv_icon);
		RelativeLayout.LayoutParams iv_icon_p = new RelativeLayout.LayoutParams(dpToPx(48), dpToPx(48));
		iv_icon_p.addRule(RelativeLayout.RIGHT_OF, id_unread);
		iv_icon_p.setMargins(0, dpToPx(8), dpToPx(5), 0);
		iv_icon.setLayoutParams(iv_icon_p);
		iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The icon starts GONE, taking no space until a caller shows it.
		iv_icon.setVisibility(GONE);
		addView(iv_icon); // done with iv_icon
		
		tv_title = new TextView(context);
		tv_title.setId(id_tv_title);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_title.setTextColor(notif.read ? 0xff999999 : 0xff171717);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tv_title.setSingleLine(true);
		tv_title.setCompoundDrawablePadding(dpToPx(2));
		tv_title.setEllipsize(TextUtils.TruncateAt.END); 
		
		LayoutParams tv_title_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_title_p.addRule(RelativeLayout.RIGHT_OF, id_iv_icon);
		// With a large icon URL, the title aligns with the icon's top. With no icon URL at all, it
		// gets a 6dp left inset and an 8dp top margin. With only a small icon URL, it gets just
		// the 8dp top margin.
		if (notif.iconurl != null)
			tv_title_p.addRule(RelativeLayout.ALIGN_TOP, id_iv_icon);
		else if (notif.smalliconurl == null)
			tv_title_p.setMargins(dpToPx(6), dpToPx(8), 0, 0);
		else
			tv_title_p.setMargins(0, dpToPx(8), 0, 0);
		
		tv_title.setLayoutParams(tv_title_p);
		
		addView(tv_title); // done with tv_title
		
		tv_content = new TextView(context);
		tv_content.setTextColor(notif.read ? 0xff999999 : 0xff171717);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		LayoutParams tv_content_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_content_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The body is anchored to the strip rather than the icon, so its left edge stays put
		// whether or not the icon is shown.
		tv_content_p.addRule(RelativeLayout.RIGHT_OF, id_unread);
		
		// The empty branch keeps a zero left margin when either icon URL is set. Only rows with no
		// icon get the 6dp inset, matching the title.
		if (notif.iconurl != null || notif.smalliconurl != null)
			;
		else
			tv_content_p.setMargins(dpToPx(6), 0, 0, 0);
		
		tv_content.setLayoutParams(tv_content_p);
		tv_content.setLines(2);
		tv_content.setEllipsize(TextUtils.TruncateAt.END);
		addView(tv_content); // done with tv_content
		
		// tv_sponsored is final, so every branch must assign it. Sponsored rows get a small
		// white-on-grey rounded tag, goOut rows get a bold label coloured like the title, and all
		// other rows get a plain view.
		if (notif.sponsored) {
			tv_sponsored = new TextView(context);
			GradientDrawable sponsorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, sponsored_colors);
			sponsorDrawable.setCornerRadius(dpToPx(4));
			tv_sponsored.setBackgroundDrawable(sponsorDrawable);
			tv_sponsored.setTextColor(0xffffffff);
			tv_sponsored.setPadding(dpToPx(4), dpToPx(1), dpToPx(4), dpToPx(1));
			tv_sponsored.setTypeface(Typeface.DEFAULT_BOLD);
			tv_sponsored.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			RelativeLayout.LayoutParams tv_sponsored_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_sponsored_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			tv_sponsored_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			tv_sponsored_p.setMargins(0, 0, dpToPx(2), dpToPx(2));
			tv_sponsored.setLayoutParams(tv_sponsored_p);
			addView(tv_sponsored); // done with tv_sponsored
		} else if (notif.goOut) {
			tv_sponsored = new TextView(context);
			tv_sponsored.setTypeface(Typeface.DEFAULT_BOLD);
			tv_sponsored.setTextColor(notif.read ? 0xff999999 : 0xff171717);
			tv_sponsored.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tv_sponsored.setCompoundDrawablePadding(dpToPx(2));
			RelativeLayout.LayoutParams tv_sponsored_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_sponsored_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			tv_sponsored_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			tv_sponsored_p.setMargins(0, 0, dpToPx(1), dpToPx(1));
			tv_sponsored.setLayoutParams(tv_sponsored_p);
			addView(tv_sponsored); // done with tv_sponsored
		} else {
			tv_sponsored = new TextView(context);
			RelativeLayout.LayoutParams tv_sponsored_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_sponsored_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			tv_sponsored_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			tv_sponsored_p.setMargins(0, 0, dpToPx(1), dpToPx(1));
			addView(tv_sponsored); // done with tv_sponsored
		}
	}
	
	private int dpToPx(final float aDp) {
		// Rounds to the nearest pixel: at density 1.5, 68dp gives (int) 102.5 = 102 and 5dp gives
		// (int) 8.0 = 8.
		return (int) (aDp * mScale + 0.5f);
	}

}
