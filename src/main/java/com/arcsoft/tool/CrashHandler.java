/*
 * Installs itself as the default handler for uncaught exceptions in every thread. On a crash it
 * starts a toast thread, collects the app version and Build fields into a shared map, writes that
 * map and the stack trace chain to a timestamped log on external storage, waits two seconds, then
 * kills the process. init must run before any crash, because uncaughtException reads the context
 * and the previous handler that init stores.
 */
package com.arcsoft.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.arcsoft.perfect365.MakeupApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** 程序的Context对象 */
	Context context;
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler instance = new CrashHandler();
	/** 用来存储设备信息和异常信息 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/** 用于格式化日期,作为日志文件名的一部分 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {

		// The single instance is created when the class loads, so all callers share one map and
		// one saved handler.
		return instance;
	}

	/**
	 * 初始化
	 */
	public final void init(Context context) {
		this.context = context;
		// The previous default is kept so a crash with a null throwable can still be handed on; it
		// may be null.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Returns the log file name, or null when storage is not mounted or an IO error occurs; the
	 * map lines come first, in HashMap order, each ended by CRLF.
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\r\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause is printed again as its own full trace after the top-level one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The millisecond timestamp keeps two crashes within the same second from sharing a
			// name.
			fileName = "crash-" + time + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/.com.arcsoft.perfect365/crash");
				// mkdir creates only the last folder, so the parent folder is created through
				// FileUtils before it.
				FileUtils.createDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/");
				if (!dir.exists()) {
					dir.mkdir();
				}
				FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
				return fileName;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		if (handleException(ex)) {
			// The toast needs its own looper thread because this thread blocks in sleep and then
			// ends the process.
			new CrashToastThread(this).start();

			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null" : pi.versionName;
					String versionCode = pi.versionCode + "";
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// 获取系统信息
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					field.setAccessible(true);
					// get ignores its argument for static fields such as Build's constants; each
					// field name becomes a map key.
					deviceInfo.put(field.getName(), field.get("").toString());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			saveCrashInfoToFile(ex);
			try {
				// The pause gives the toast thread time to display before the process is killed.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);

		} else if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * Returns true for any non-null throwable, so the delegating branches in uncaughtException run
	 * only for null.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		return true;
	}
}
