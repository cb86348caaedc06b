/*
 * Singleton that holds the loaded plugin and feature lists, runs binding and handles finished
 * downloads. bind drops any earlier binding, starts the download queue and a PluginLoader thread;
 * that thread fills plugins and posts a BindNotifier. Download callbacks arrive on worker threads
 * and post StatusNotifier runnables to the same handler. The state field is set by the loader and
 * by bind and unbind, and it decides whether download results are reported at all. The find
 * methods scan plugins without locking and return a placeholder Feature instead of null.
 */
package com.arcsoft.videochatting.data;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.videochatting.jni.VCCommen;
import com.arcsoft.videochatting.jni.VCManagerListener;

import java.io.File;
import java.util.ArrayList;

public final class DataPool implements DownloadListener {
    static String TAG = "DataPool";

    private static DataPool instance = new DataPool();

    private DataPool() {
    }

    public static DataPool getInstance() {
        return instance;
    }

    /**
     * The loader thread from the latest bind; unbind joins it so a new bind never overlaps a
     * loader still filling plugins.
     */
    private volatile Thread worker;

    /**
     * Shared between the loader thread and callers; only clear runs under its monitor, while the
     * loads and lookups do not lock.
     */
    ArrayList<Plugin> plugins = new ArrayList<Plugin>();

    /*
     * Pool status:
     *
     * 0 - not bound, 1 - loading, 2 - plugins loaded, 3 - loading failed
     */
    volatile int state = 0;

    /**
     * Created on the first bind's calling thread and kept across rebinds, so every notification
     * runs on that thread's Looper.
     */
    volatile Handler handler;
    volatile Context context;
    volatile VCManagerListener listener;
    volatile PoolListener poolListener;

    /**
     * Every finished download is reported back to this pool through the DownloadListener methods
     * below.
     */
    public DownloadQueue queue = new DownloadQueue(this);

    private int bindIndex;
    private int syncIndex;

    /**
     * Sets a feature's downloaded flag from what is on disk. Ids -2 and -3 always count as
     * downloaded, and a feature with no template URL keeps its current flag. Any other feature
     * counts as downloaded if its template file exists or it has bundle codes. That file is the
     * template directory for the plugin and feature, followed by the leading 32 characters of the
     * template URL, which Feature begins with the TemplateMd5 value.
     */
    public static void refreshFeatureState(int pluginId, Feature item) {

        if (item.getFeatureId() == -2 || item.getFeatureId() == -3) {
            item.setDownloaded(true);
        } else if (item.getTemplateUrl() != null) {
            String path = VCCommen.getTemplatePath(pluginId, item.getFeatureId());

            String fileName = item.getTemplateUrl().substring(0, 32);
            File path2 = new File(path + fileName);
            if (path2.exists() == false && item.getBundleCodes() == null) {
                item.setDownloaded(false);
            } else {
                item.setDownloaded(true);
            }
        }
    }

    /**
     * Searches only plugins whose ID is 3 and returns the first feature there with the given id;
     * when none matches it returns a new placeholder Feature with id -9999999 and null code, which
     * onDownloadSucceeded checks for.
     */
    public final Feature findFeatureById(int id) {
        ArrayList<Plugin> list = plugins;

        for (int i = 0, len = list.size(); i < len; i++) {
            Plugin plugin = list.get(i);
            if (plugin.getID() != 3)
                continue;

            ArrayList<Feature> flist = plugin.getFeaturelist();
            for (int j = 0; j < flist.size(); j++) {
                Feature feature = flist.get(j);
                if (feature.getFeatureId() == id) {
                    return feature;
                }
            }

        }

        return new Feature();
    }

    /**
     * Matches the feature code ignoring case across all plugins in list order, and the first hit
     * wins; a null code or no match gives a new placeholder Feature, never null.
     */
    public final Feature findFeatureByCode(String Code) {
        ArrayList<Plugin> list = plugins;

        if (Code != null) {

            for (int i = 0; i < list.size(); i++) {
                Plugin plugin = list.get(i);

                ArrayList<Feature> flist = plugin.getFeaturelist();
                for (int j = 0; j < flist.size(); j++) {
                    Feature feature = flist.get(j);
                    if (feature.getCode() != null && feature.getCode().equalsIgnoreCase(Code)) {
                        return feature;
                    }
                }

            }

            return new Feature();
        }
        return new Feature();
    }

    // ----------------------------------------------------------------
    //
    // Implementation : DownloadListener
    //
    // ----------------------------------------------------------------
    @Override
    public final void onDownloadSucceeded(int taskId, String filename) {
        // Reports failure (status 1) when the file is missing or empty. Otherwise it unpacks the
        // archive beside itself, marks the matching feature downloaded and reports success (status
        // 0). Notifications are posted only while the pool is bound.
        File file = new File(filename);

        if (!file.exists()) {
            if (state != 0)
                handler.post(new StatusNotifier(this, 1, taskId));
        } else if (file.length() <= 0) {
            DeviceUtil.deleteRecursively(new File(filename));
            if (state != 0)
                handler.post(new StatusNotifier(this, 1, taskId));
        } else {

            // The unpack directory is named after the last six characters of the file name, and
            // afterwards the archive is renamed to its name without them: "/d/t/abcdef123456"
            // unzips into "/d/t/123456" and is renamed to "/d/t/abcdef".
            String strPath = filename.substring(filename.length() - 6, filename.length());
            String path = file.getParent() + "/" + strPath;

            // Removes any earlier unpack so files from a previous download don't mix with the new
            // ones.
            DeviceUtil.deleteRecursively(new File(path));

            if (DeviceUtil.unzipFile(file.getAbsolutePath(), path)) {
                if (state != 0) {
                    Feature feature = findFeatureById(taskId);
                    // A placeholder from findFeatureById means no feature has this task id, so the
                    // method returns without renaming the archive or sending any status.
                    if (!(feature.getFeatureId() == -9999999 && feature.getCode() == null))
                        feature.setDownloaded(true);
                    else
                        return;
                }
                file.renameTo(new File(filename.substring(0, filename.length() - 6)));

                if (state != 0)
                    handler.post(new StatusNotifier(this, 0, taskId));
            } else {
                if (state != 0)
                    handler.post(new StatusNotifier(this, 1, taskId));
            }
        }
    }

    @Override
    public final void onDownloadFailed(int taskId, String filename) {
        // Status 1 is posted before the partial file is removed; the removal happens even while
        // the pool is unbound.
        if (state != 0)
            handler.post(new StatusNotifier(this, 1, taskId));

        DeviceUtil.deleteRecursively(new File(filename));
    }

    // ----------------------------------------------------------------
    //
    // POOL MANAGEMENT
    //
    // ----------------------------------------------------------------

    public final void bind(Context ctx, VCManagerListener l) {
        // A null context fails at once with code -3 and leaves any current binding in place,
        // because unbind has not run yet.
        if (ctx == null) {
            if (l != null)
                l.bindFailed(-3);
            return;
        }

        // Unbinding first waits for an earlier loader and clears its plugins and listeners, so the
        // new listener is set only after the old state is gone.
        unbind();

        context = ctx;
        listener = l;

        // Handler() attaches to the calling thread's Looper, so bind must be called on a thread
        // that has one, and every notification runs there.
        if (handler == null)
            handler = new Handler();

        // State 1 must be set before the loader starts, because the loader moves it to 2 or 3 and
        // downloads report only while it is nonzero.
        state = 1;

        queue.start();

        worker = new PluginLoader(this);
        worker.start();
    }

    public final void setPoolListener(PoolListener l) {
        poolListener = l;
    }

    /**
     * Finds the feature whose template URL, after its first 32 characters (the server address plus
     * Template path), equals fileName ignoring case. Blank templates and templates shorter than 32
     * characters are skipped, and no match gives the placeholder Feature.
     */
    public final Feature findFeatureByFileName(String fileName) {
        ArrayList<Plugin> list = plugins;

        if (fileName != null) {

            for (int i = 0; i < list.size(); i++) {
                Plugin plugin = list.get(i);

                ArrayList<Feature> flist = plugin.getFeaturelist();
                for (int j = 0; j < flist.size(); j++) {
                    Feature feature = flist.get(j);
                    String tpUrl = feature.getTemplateUrl();
                    if (BitmapUtils.isBlank(tpUrl) || tpUrl.length() < 32)
                        continue;

                    if (fileName.equalsIgnoreCase(tpUrl.substring(32))) {
                        return feature;
                    }
                }
            }

            return new Feature();
        }
        return new Feature();
    }

    /**
     * Does nothing while unbound. Otherwise it waits for the loader thread to finish, except when
     * called from that thread, where join would never return; an interrupt during the wait is
     * ignored and clearing goes ahead.
     */
    public final void unbind() {
        if (state != 0) {
            if (worker != null && Thread.currentThread() != worker) {
                try {
                    worker.join();
                } catch (InterruptedException e) {
                }
            }

            synchronized (plugins) {
                plugins.clear();
            }

            bindIndex = syncIndex = -1;

            poolListener = null;
            listener = null;

            state = 0;
        }
    }

    /**
     * Returns the pool's own list, not a copy, so callers see later loads and clears, and any
     * change they make affects the lookups.
     */
    final public ArrayList<Plugin> getPlugins() {
        return plugins;
    }

    /**
     * Only marks the pool unbound: plugins and listeners are kept, download results stop being
     * reported, and a later unbind does nothing because it checks this state.
     */
    public final void resetState() {
        state = 0;
    }
}
