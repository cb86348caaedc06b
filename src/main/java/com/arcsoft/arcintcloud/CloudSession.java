/*
 * Holds a client id, secret and root id together with a list of cloud storage accounts, and builds
 * the background tasks that act on them. The static factories need only a Context, the account
 * store and credentials or an account. The instance factories pass this session into the task, so
 * the task can read its id, secret, root id and item list. addItemTask, newFileTask and
 * newDownloadTask return null instead of a task when the client id or root id is null or empty, so
 * callers must check for null before starting the task.
 */
package com.arcsoft.arcintcloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class CloudSession {
	
	CloudAccountStore store;
	private String clientId;
	private String secret;
	String rootId;
	/**
	 * items keeps accounts in insertion order; itemMap indexes them by user id and is filled only
	 * by the list constructor.
	 */
	ArrayList<CloudStorage> items;
	HashMap<String, CloudStorage> itemMap;
	
	public CloudSession(CloudAccountStore store, String clientId, String secret, String rootId) {
		this.store = store;
		this.clientId = clientId;
		this.secret = secret;
		this.rootId = rootId;
		this.items = new ArrayList<CloudStorage>();
		this.itemMap = new HashMap<String, CloudStorage>();
	}
	
	/**
	 * A null list becomes an empty one; a non-null list is kept by reference, so changes the
	 * caller makes later also show in items.
	 */
	public CloudSession(CloudAccountStore store, String clientId, String secret, String rootId, ArrayList<CloudStorage> items) {
		this.store = store;
		this.clientId = clientId;
		this.secret = secret;
		this.rootId = rootId;
		
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList<CloudStorage>();
		}
		
		itemMap = new HashMap<String, CloudStorage>();
		// Accounts with a null user id stay in items but are left out of itemMap; when two
		// accounts share a user id, the later one wins in the map.
		for (int i = 0 ; i < this.items.size() ; ++i) {
			CloudStorage item = this.items.get(i);
			String userId = item.getUserId();
			if (userId != null) {
				itemMap.put(userId, item);
			}
		}
	}
	
	public static BaseTask newAccountTask(final Context ctx, final CloudAccountStore store, final CloudStorage account) {
		return new AutoBindCloudTask(ctx, store, account);
	}
	
	public static BaseTask newSignInTask(final Context ctx, final CloudAccountStore store, final String name, final String passwd) {
		return new LoginTask(ctx, store, name, passwd, null, null, null, null);
	}
	
	public static BaseTask newTokenTask(final CloudAccountStore store, final String name) {
		return new ForgetPasswordTask(store, name);
	}
	
	public static BaseTask newUploadTask(final CloudAccountStore store, final String name ,final String lastName
			,final String birthDate, final String gender) {
		return new CreateAccountTask(store, name, lastName, birthDate, gender);
	}
	
	/**
	 * Rebuilds a login from stored account state: the user memo stands in as the name, and the
	 * session key, provider name and serialized account are passed instead of a password.
	 */
	public static BaseTask newUpdateTask(final Context ctx, final CloudAccountStore store, final CloudStorage account) {
		return new LoginTask(ctx, store, account.getUserMemo(), null, null, account.getSessionKey(),
				account.getProviderName(), account.serialize());
	}
	
	public static BaseTask newCreateTask(final Context ctx, final CloudAccountStore store, final String username, final String passwd) {
		return new LoginTask(ctx, store, username, null, passwd, null, null, null);
	}
	
	/**
	 * Fails with null on a null item or a missing client or root id, and also when this exact
	 * object is already listed.
	 */
	public final BaseTask addItemTask(final CloudStorage item) {
		if (item == null || clientId == null || clientId.length() == 0 || rootId == null || rootId.length() == 0) {
			return null;
		}
		
		// Compares by identity (==), so an equal but distinct account object is added again.
		for (int i = 0; i < items.size() ; ++i) {
			if (items.get(i) == item) {
				return null;
			}
		}
		
		// The item joins the list before the bind task runs, and itemMap is not updated here.
		items.add(item);
		
		return new BindAccountJob(this, item);
	}
	
	public final BaseTask newFolderTask(final String opr, final String operPara1, final String operPara2, final String operPara3) {
		return new FolderTask(this, this.rootId, this.clientId, opr, operPara1, operPara2, operPara3);
	}
	
	public final BaseTask newFileTask(final String opr, final String operPara1, final String operPara2, final String operPara3, final String operPara4, final String operPara5, final String operPara6) {
		if (clientId == null || clientId.length() == 0 || rootId == null || rootId.length() == 0) {
			return null;
		}
		
		return new AgentOperationTask(this, this.clientId, opr, operPara1, operPara2, operPara3, operPara4, operPara5, operPara6);
	}
	
	public final String getClientId() {
		return clientId;
	}
	
	/**
	 * Returns null on a null account or a missing client or root id; Box accounts have their
	 * credentials cleared before the unbind task is built, and the cast assumes a "box" provider
	 * is a BoxProvider.
	 */
	public final BaseTask newDownloadTask(final CloudStorage account) {
		if (account == null || clientId == null || clientId.length() == 0 || rootId == null || rootId.length() == 0) {
			return null;
		}
		
		// Box 账号先刷新会话
		if (account.getProviderName().equals("box")) {
			((BoxProvider)account).clearCredentials();
		}
		
		return new UnbindCloudTask(this, account);
	}
	
	public final String getSecret() {
		return secret;
	}
	
	public final ArrayList<CloudStorage> getItems() {
		return items;
	}
	
	public final String getRootId() {
		return rootId;
	}
	
	public final CloudAccountStore getStore () {
		return this.store;
	}
}
