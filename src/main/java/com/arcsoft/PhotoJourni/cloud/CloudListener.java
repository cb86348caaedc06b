/*
 * Listener for cloud account events: start, removal, errors with a numeric kind, and sync results
 * that pair a cloud photo list with a database list.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.List;

public interface CloudListener {
	public void onError(int errorKind,String cloudType);
	
	public void onRemove(String cloudType);
	
	public void onSync(String tag,List<PhotoItem> cloudLit, List<PhotoItem> dbList);
	
	public void onStart(String cloudType);
}
