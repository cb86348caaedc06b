package com.arcsoft.tool;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the app: the external storage folders, the app's private files and its assets, and
 * plain downloads.
 */
public final class FileUtils {
	/**
	 * The camera's own folder: taken photos wait here until one is picked, and the picked one is
	 * copied to the gallery folder (sdcardPath + "/DCIM/Camera/Perfect365/").
	 */
	public static String imageDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/camera/";
	/** Downloaded samples, one folder a sample number. */
	public static String sampleDataDir = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/sample/";

	public static boolean fileExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean ensureDirectory(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	public static boolean createDirectory(String dir) {
		return ensureDirectory(dir);
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Deletes a folder with all it holds. */
	public static boolean deleteRecursively(String path) {
		return path != null && delete(new File(path));
	}

	public static boolean deleteDirectory(String path) {
		return deleteRecursively(path);
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** The names in a folder; null when it is no folder. */
	public static String[] listDirectory(String dir) {
		return new File(dir).list();
	}

	/** Adds the paths of the files in a folder, oldest name first. */
	public static void listFilePaths(String dir, List<String> paths) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile()) {
				paths.add(file.getPath());
			}
		}
	}

	public static InputStream openFileStream(String path) {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			return null;
		}
	}

	/** A bundled sample comes from the assets, a downloaded one from its folder. */
	public static InputStream openSampleStream(SampleInfo info) {
		String path = info.getSampleFolder() + info.getImage();
		if (info.getisLocal()) {
			try {
				return MakeupApp.appContext.getAssets().open(path);
			} catch (IOException e) {
				return null;
			}
		}
		return openFileStream(path);
	}

	public static byte[] readStreamBytes(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	/** The file's text as UTF-8; null when it can't be read. */
	public static String readFileToString(String path) {
		InputStream in = openFileStream(path);
		if (in == null) {
			return null;
		}
		try {
			byte[] bytes = readStreamBytes(in);
			return bytes == null ? null : new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static String readText(String path) {
		return readFileToString(path);
	}

	public static void writeTextFile(String path, String text) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Makes the folder, then writes the text to the path. */
	public static boolean writeTextFileInDir(String text, String dir, String path) {
		ensureDirectory(dir);
		try {
			writeTextFile(path, text);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyFile(String src, String dst) throws IOException {
		InputStream in = openFileStream(src);
		if (in == null) {
			return false;
		}
		try {
			File target = new File(dst);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
			return true;
		} finally {
			close(in);
		}
	}

	public static boolean saveBitmapAsJpeg(String path, Bitmap bitmap) throws IOException {
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		OutputStream out = new FileOutputStream(path);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	public static String readAssetFile(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			return new String(readStreamBytes(in), "UTF-8");
		} finally {
			close(in);
		}
	}

	/** The asset's text; null when there is no such asset. */
	public static String readAssetTextOrNull(Context context, String name) {
		try {
			return readAssetFile(context, name);
		} catch (IOException e) {
			return null;
		}
	}

	/** The bundled emotion list. */
	public static String loadEmotionJson(Context context) {
		return readAssetTextOrNull(context, "emotionItems.txt");
	}

	// the app's private files
	public static String[] listInternalFiles(Context context) {
		return context.fileList();
	}

	public static boolean deleteInternalFile(Context context, String name) {
		return context.deleteFile(name);
	}

	public static boolean writeObjectToFile(Context context, String name, Object object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The object stored under the name; null when there is none or it can't be read. */
	public static Object readObjectFromFile(Context context, String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Object readObject(Context context, String name) {
		return readObjectFromFile(context, name);
	}

	/** Makes sure the app's external cache folder is there, off the UI thread. */
	public static void initCacheInBackground(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = context.getExternalCacheDir();
				if (dir != null) {
					dir.mkdirs();
				}
			}
		}).start();
	}

	/** The file path of a picked image: a file Uri's path, or the media store's data column. */
	public static String getPathFromUri(Activity activity, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	// downloads
	/** Fetches the url into the path; false when the server gives no file. */
	public static boolean downloadFile(String url, String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				File file = new File(path);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
					in.close();
				}
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean downloadImage(String url, String dir, String name) {
		ensureDirectory(dir);
		return downloadFile(url, dir + name);
	}

	/**
	 * Unpacks the zip into the folder and deletes the zip. zipDir is the zip's folder under the
	 * storage root.
	 */
	public static boolean unzipFile(String zipPath, String destDir, String zipDir) {
		ensureDirectory(destDir);
		try {
			String destRoot = new File(destDir).getCanonicalPath() + File.separator;
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File file = new File(destDir, entry.getName());
					if (!file.getCanonicalPath().startsWith(destRoot)) {
						continue;
					}
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						copy(in, out);
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		new File(MakeupApp.sdcardPath + zipDir, new File(zipPath).getName()).delete();
		return true;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
		}
	}
}
