/*
 * Orders FacebookFriend objects by name with the Chinese-locale Collator, so names sort by that
 * locale's rules rather than raw char codes; a fresh Collator is fetched on every comparison.
 */
package com.arcsoft.perfect365;

import com.arcsoft.weibo.facebook.FacebookFriend;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class FriendNameComparator implements Comparator {

	final BaseSnsActivity activity;
	
    public FriendNameComparator(BaseSnsActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
    	FacebookFriend _f1 = (FacebookFriend) obj1;
        FacebookFriend _f2 = (FacebookFriend) obj2;

        Collator instance = Collator.getInstance(Locale.CHINA);
        return instance.compare(_f1.getName(), _f2.getName());
    }
}
