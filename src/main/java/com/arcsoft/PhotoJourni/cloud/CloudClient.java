package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.arcsoft.PhotoJourni.thumbcache.ApiKeyConfig;
import com.arcsoft.arcintcloud.CloudAccountStore;
import com.arcsoft.arcintcloud.BaseTask;
import com.arcsoft.arcintcloud.CloudServer;
import com.arcsoft.arcintcloud.CloudSession;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.CloudTask;
import com.arcsoft.arcintcloud.ErrorCode;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.TaskCallback;

import java.io.InputStream;

/**
 * The app's side of the cloud library: each call starts one task (a request to the photo cloud
 * service at CloudServer.serverUrl, or to a storage account), returns its RequestHandle, and
 * reports through one of the small callback classes beside it to the OperationListener. The
 * session of the signed-in account is kept in cloudService.
 */
public final class CloudClient
{
	static final String TAG = "CloudClient";
	/** The namespace of the service's SOAP calls. */
	static final String NAMESPACE = "http://IntCloud/";
	/** The secret that signs every call to the service, known to it and to the app. */
	static final String SALT = "YOUR_APP_SECRET";

	private static int nextRequest = 0;

	CloudSession cloudService;
	private final CloudAccountStore store = new CloudAccountStore();
	private Context context;

	/** The service's settings as they stand now; serverUrl may change after start. */
	private CloudAccountStore store()
	{
		store.setUrl(CloudServer.serverUrl);
		store.setNamespace(NAMESPACE);
		store.setAppKey(ApiKeyConfig.apiKey);
		store.setSalt(SALT);
		return store;
	}

	private static synchronized RequestHandle newHandle()
	{
		RequestHandle handle = new RequestHandle();
		handle.status = ++nextRequest;
		handle.requestId = handle.status;
		return handle;
	}

	/** Starts the task with the callback; null when there is no task. */
	private static RequestHandle start(CloudTask task, RequestHandle handle, TaskCallback callback)
	{
		if (task == null)
		{
			return null;
		}
		handle.token = (BaseTask) task;
		task.setCallback(callback);
		task.begin();
		return handle;
	}

	/** Signs in to the service with e-mail and password. */
	public final RequestHandle signIn(Context context, String email, String password, OperationListener listener)
	{
		this.context = context;
		RequestHandle handle = newHandle();
		return start(CloudSession.newSignInTask(context, store(), email, password), handle, new EmailLoginCallback(this, listener, handle));
	}

	/** Signs in again with the account's access token. */
	public final RequestHandle signInWithToken(String token, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(CloudSession.newCreateTask(context, store(), null, token), handle, new SessionTokenCallback(this, listener, handle));
	}

	/** Signs in with e-mail and password and reports the session with its storage accounts. */
	public final RequestHandle connectAccount(Context context, String email, String password, OperationListener listener)
	{
		this.context = context;
		RequestHandle handle = newHandle();
		return start(CloudSession.newSignInTask(context, store(), email, password), handle, new SessionCallback(this, listener, handle));
	}

	/** Creates an account of the service. */
	public final RequestHandle signUp(String email, String password, String firstName, String lastName, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(CloudSession.newUploadTask(store(), email, password, firstName, lastName), handle, new LoginErrorCallback(this, listener, handle));
	}

	/** Asks the service to mail the account's password. */
	public final RequestHandle resetPassword(String email, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(CloudSession.newTokenTask(store(), email), handle, new PassThroughCallback(this, listener, handle));
	}

	/** Changes the signed-in account's e-mail, names and password. */
	public final RequestHandle getFolderItems(String email, String password, String firstName, String lastName, OperationListener listener)
	{
		if (cloudService == null)
		{
			return null;
		}
		RequestHandle handle = newHandle();
		return start(cloudService.newFolderTask(email, password, firstName, lastName), handle, new PassThroughCallback(this, listener, handle));
	}

	/** Signs in to the storage account in the web view, then binds it to the signed-in account. */
	public final RequestHandle webAction(CloudStorage storage, WebView webView, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createWebViewTask(webView), handle, new ReloginCallback(this, context, storage, handle, listener));
	}

	/** Binds a signed-in storage account to the signed-in account of the service. */
	final void bindCloud(Context context, CloudStorage storage, RequestHandle handle, OperationListener listener)
	{
		if (cloudService == null)
		{
			listener.onResult(ErrorMapper.toResultCode(ErrorCode.kErrCode_Not_Find_Account), handle, null);
			return;
		}
		BaseTask task = cloudService.addItemTask(storage);
		if (task == null)
		{
			listener.onResult(ErrorMapper.toResultCode(ErrorCode.kErrCode_BindCloud_Failed), handle, null);
			return;
		}
		start(task, handle, new PassThroughCallback(this, listener, handle));
	}

	/**
	 * Signs in to the storage account in the web view, then to the service by that account, which
	 * the service creates and binds when it doesn't know it yet.
	 */
	public final RequestHandle webLogout(Context context, CloudStorage storage, WebView webView, OperationListener listener)
	{
		this.context = context;
		RequestHandle handle = newHandle();
		return start(storage.createWebViewTask(webView), handle, new WebViewLoginCallback(this, context, storage, handle, listener));
	}

	static void signInWithStorage(CloudClient owner, Context context, CloudStorage storage, RequestHandle handle, OperationListener listener)
	{
		start(CloudSession.newAccountTask(context, owner.store(), storage), handle, new SessionCallback(owner, listener, handle));
	}

	/** Signs in to the storage account in the web view, then to the service as the account bound to it. */
	public final RequestHandle startWebLogin(final Context context, final CloudStorage storage, WebView webView, final OperationListener listener)
	{
		this.context = context;
		final RequestHandle handle = newHandle();
		return start(storage.createWebViewTask(webView), handle, new TaskCallback()
		{
			@Override
			public void onComplete(Object[] result, ErrorCode error)
			{
				if (error == ErrorCode.kErrCode_Event)
				{
					return;
				}
				if (error != ErrorCode.kErrCode_Succeed)
				{
					listener.onResult(ErrorMapper.toResultCode(error), handle, result);
					return;
				}
				start(CloudSession.newUpdateTask(context, store(), storage), handle, new FacebookLoginCallback(CloudClient.this, storage, handle, listener));
			}
		});
	}

	/** After a Facebook sign-in the account itself is bound to the new session before the result is told. */
	static void bindAfterFacebookLogin(CloudClient owner, CloudStorage storage, Object[] result, RequestHandle handle, OperationListener listener)
	{
		BaseTask task = owner.cloudService.addItemTask(storage);
		if (task == null)
		{
			listener.onResult(ErrorMapper.toResultCode(ErrorCode.kErrCode_Succeed), handle, result);
		}
		else
		{
			start(task, handle, new FixedArgsCallback(owner, listener, handle, result));
		}
	}

	/** Unbinds the storage account from the signed-in account. */
	public final RequestHandle fetchAccount(CloudStorage storage, OperationListener listener)
	{
		if (cloudService == null)
		{
			return null;
		}
		RequestHandle handle = newHandle();
		return start(cloudService.newDownloadTask(storage), handle, new PassThroughCallback(this, listener, handle));
	}

	/** Finds the folder of that name in parentId, or makes it; reports { FolderIdentity }. */
	public final RequestHandle setItemName(CloudStorage storage, String folderName, String parentId, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createListTask(parentId), handle, new FolderLookupCallback(this, storage, folderName, listener, handle, parentId));
	}

	static void createFolder(CloudClient owner, CloudStorage storage, String folderName, String parentId, RequestHandle handle, OperationListener listener)
	{
		if (start(storage.createDownloadTask(folderName, parentId), handle, new CloudFolderCreateCallback(owner, storage, listener, handle)) == null)
		{
			listener.onResult(ErrorMapper.toResultCode(ErrorCode.kErrCode_Parameter), handle, null);
		}
	}

	/**
	 * Has the service operate on a file of a bound storage account: method "rename", "delete",
	 * "move", "copy", "createfolder", ...
	 */
	public final RequestHandle createAccount(String accountIdCloud, String method, String path, String name, String parentId,
			String destId, String value, OperationListener listener)
	{
		if (cloudService == null)
		{
			return null;
		}
		RequestHandle handle = newHandle();
		return start(cloudService.newFileTask(accountIdCloud, method, path, name, parentId, destId, value), handle,
				new PassThroughCallback(this, listener, handle));
	}

	/** A link that shares the file or folder at path; reports { url }. */
	public final RequestHandle listItems(CloudStorage storage, String path, boolean isSwitchMode, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createShareLinkTask(path), handle, new PassThroughCallback(this, listener, handle));
	}

	/** A link to view the file at path; reports { url }. */
	public final RequestHandle fetchItem(CloudStorage storage, String path, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createMediaLinkTask(path), handle, new PassThroughCallback(this, listener, handle));
	}

	/** Reads the storage account's space and name again. */
	public final RequestHandle getPhotos(CloudStorage storage, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createAccountTask(), handle, new PassThroughCallback(this, listener, handle));
	}

	/** Checks that the storage account still accepts its token (401 when it doesn't). */
	public final RequestHandle checkAccess(CloudStorage storage, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createAccountInfoTask(), handle, new AccessTestCallback(this, storage, listener, handle));
	}

	/** The metadata of the file at path; reports { key, File }. */
	public final RequestHandle fetchFile(CloudStorage storage, String key, String path, OperationListener listener)
	{
		RequestHandle handle = newHandle();
		return start(storage.createMetadataTask(path), handle, new NamedResultCallback(this, key, listener, handle));
	}

	/** The metadata of a file to download; reports { key, File }. */
	public final RequestHandle fetchCloudFile(CloudStorage storage, String key, String path, OperationListener listener)
	{
		return fetchFile(storage, key, path, listener);
	}

	/**
	 * Sends length bytes of stream as name into the folder parentId. Progress comes as events {
	 * bytesDone, bytesTotal }, the end as a result { File }; the stream is closed then.
	 */
	public final RequestHandle uploadFile(CloudStorage storage, String memo, String parentId, String name, String mimeType,
			InputStream stream, String localPath, long length, OperationListener listener)
	{
		final RequestHandle handle = newHandle();
		final TaskCallback progress = new NotifyEventCallback(this, listener, handle);
		final TaskCallback end = new StreamCloseCallback(this, stream, listener, handle);
		RequestHandle started = start(storage.createUploadTask(parentId, name, localPath, mimeType, stream, (int) length), handle,
				new TaskCallback()
				{
					@Override
					public void onComplete(Object[] result, ErrorCode error)
					{
						(error == ErrorCode.kErrCode_Event ? progress : end).onComplete(result, error);
					}
				});
		if (started == null)
		{
			// Told later on the main thread, as a started upload is: the caller waits for it.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					end.onComplete(null, ErrorCode.kErrCode_Parameter);
				}
			});
		}
		return started;
	}

	/** Opens the file's bytes from offset on. */
	public final InputStream openStream(CloudStorage storage, File file, long offset)
	{
		return storage.createStream(file, offset).openStream();
	}
}
