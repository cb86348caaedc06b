/*
 * Supplies one HotStyleFragment per style category to a ViewPager. Every fragment is built up
 * front in the constructor, using HotStyleManager's styles for that category's name. Before
 * building, the constructor removes all fragments the FragmentManager already holds and runs that
 * removal immediately. The other methods pass one call on to each fragment: reloading its styles,
 * starting a download where the category matches a shop item, cancelling downloads, or
 * unregistering adapters.
 */
package com.arcsoft.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365.HotStyleFragment;
import com.arcsoft.perfect365makeupData.HotStyleManager;
import com.arcsoft.perfect365makeupData.JsonEntry;
import com.arcsoft.perfect365makeupData.ShopItem;

import java.util.ArrayList;
import java.util.List;

public final class StylePagerAdapter extends FragmentPagerAdapter {
	ArrayList<HotStyleFragment>_fragments;
	BaseActivity _activity;
	ArrayList<JsonEntry> _styles;
	
	public StylePagerAdapter(BaseActivity activity, FragmentManager fm,
			ArrayList<JsonEntry> styles) {
		super(fm);
		_fragments=new ArrayList<HotStyleFragment>();
		_activity=activity;
		
		//Cleanup preload fragments
		List<Fragment>fragments=fm.getFragments();
		if (fragments!=null&&fragments.size()>0){
			FragmentTransaction trans=fm.beginTransaction();
			for(Fragment f:fragments){
				trans.remove(f);
			}
			trans.commit();
			// Running the pending transaction now ensures the old fragments are gone before this
			// adapter starts handing out new ones.
			fm.executePendingTransactions();
		}
		
		_styles=styles;
		int size=_styles.size();
		for (int i = 0; i < size; i++) {
			String key=_styles.get(i).getName();
			ArrayList<HotStyleInfo>hotstyles=HotStyleManager.getInstance().getStylesByCategory(key);
			HotStyleFragment recent=new HotStyleFragment();
			// Each fragment gets the category name as its key. refreshAll and updateItem later
			// match fragments by that key.
			recent.initAdapter(activity, key,hotstyles);
			_fragments.add(recent);
		}
	}
	
	public final void refreshAll(){
		for (int i = 0; i < _fragments.size(); i++) {
			HotStyleFragment f=_fragments.get(i);
			ArrayList<HotStyleInfo>hotstyles=HotStyleManager.getInstance().getStylesByCategory(f.categoryKey);
			f.updateStyles(hotstyles);
		}
	}
	
	public final void updateItem(ShopItem item) {
		int count = _fragments.size();
		for (int i = 0; i < count; i++) {
			HotStyleFragment f = _fragments.get(i);
			// Category codes match ignoring case. Every matching fragment starts the download, not
			// only the first.
			if (item.getCategoryCode().equalsIgnoreCase(f.categoryKey)) {
				f.adapter.startDownload(item);
			}
		}
	}
	
	public final void resumeAll(){
		for (int i = 0; i < _fragments.size(); i++) {
			HotStyleFragment f=_fragments.get(i);
			if (f!=null){
				f.cancelDownload();
			}
			
		}
	}
	
	public final void pauseAll(){
		int size=_fragments.size();
		for (int i = 0; i < size; i++) {
			HotStyleFragment f=_fragments.get(i);
			f.adapter.unregister();
		}
	}

	@Override
	public final int getCount() {
		// getItem indexes _fragments by position, so this count stays valid only while the styles
		// list keeps the size it had when the fragments were built.
		return _styles.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return _fragments.get(position);
	}

}
