package com.norvinex.appbooster.jar.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.norvinex.appbooster.jar.af_Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the SDK's small pictures off the main thread and hands each to its TextView as a compound
 * drawable (through af_DrawableLoaderHandler). A url is fetched once and then kept.
 */
public final class af_ImageLoader
{
	private static final String TAG = "af_ImageLoader";
	private static final Map<String, Bitmap> sBitmaps = new ConcurrentHashMap<String, Bitmap>();
	private static ExecutorService sExecutor;

	public static synchronized void initialize(Context context)
	{
		if (sExecutor == null)
		{
			sExecutor = Executors.newFixedThreadPool(2);
		}
	}

	/** Shows the picture at position (0 left, 1 top, 2 right, 3 bottom), height pixels high. */
	public static void start(int height, String url, TextView view, int position, boolean greyscale)
	{
		load(new af_DrawableLoaderHandler(height, view, url, position, greyscale, true));
	}

	/** Like start, but leaves the view's visibility alone. */
	public static void start_hidden(int height, String url, TextView view, int position, boolean greyscale)
	{
		load(new af_DrawableLoaderHandler(height, view, url, position, greyscale, false));
	}

	private static void load(final af_DrawableLoaderHandler handler)
	{
		final String url = handler.getImageUrl();
		handler.getTextView().setTag(url);
		initialize(null);
		sExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = sBitmaps.get(url);
				if (bitmap == null)
				{
					try
					{
						HttpURLConnection connection = (HttpURLConnection) new URL(af_Network.toServer(url)).openConnection();
						InputStream in = connection.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					catch (Exception e)
					{
						af_Log.e(TAG, "could not load " + url + ": " + e);
					}
					if (bitmap == null)
					{
						return;
					}
					sBitmaps.put(url, bitmap);
				}
				Message msg = handler.obtainMessage(0);
				Bundle data = new Bundle();
				data.putParcelable("appbooster:extra_bitmap", bitmap);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
	}
}
