/*
 * Runs a polling deletion off the UI thread and reports the outcome to the adapter's handler as a
 * message code. The background step calls the adapter's deletePolling for the row and keeps the
 * raw reply on the adapter. On a zero rc it removes the locally cached download folder for that
 * polling and sends code 0 with the row index. The handler, on the main looper, then dismisses
 * progress and either updates the list or shows a toast. The first Integer passed is the row
 * position; any others are ignored.
 */
package com.arcsoft.adapter;

import android.os.AsyncTask;
import android.os.Message;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.PollingListMainListActivity;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class DeletePollingTask extends AsyncTask {

    final PollingListAdapter adapter;
    /**
     * The activity's exiting flag is read here from the worker thread, between steps, to stop
     * early.
     */
    PollingListMainListActivity activity = null;

    public DeletePollingTask(PollingListAdapter adapter,
            PollingListMainListActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return deleteInBackground((Integer[]) params);
    }

    /**
     * activity.exiting is checked before and after the network call and before each message, so
     * nothing is posted once the activity is gone. Blank or errorKey responses send 153. rc 0
     * sends 0. Any other rc or a JSON error sends 1.
     */
    private Void deleteInBackground(Integer... params) {
        if (activity.exiting) {
            return null;
        }
        // Blocking network call; the reply is also left on the adapter's public deleteResponse
        // field.
        adapter.deleteResponse = adapter.deletePolling(params[0]);

        if (activity.exiting) {
            return null;
        }
        if (BitmapUtils.isBlank(adapter.deleteResponse)) {
            adapter.handler.sendEmptyMessage(153);
        } else {
            if (activity.exiting) {
                return null;
            }
            if (UserManager.errorKey.equalsIgnoreCase(adapter.deleteResponse)) {
                adapter.handler.sendEmptyMessage(153);
            } else {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(adapter.deleteResponse);
                } catch (JSONException e) {
                    jsonObj = null;
                    e.printStackTrace();
                }
                if (jsonObj != null) {
                    try {
                        int code = jsonObj
                                .getInt("rc");
                        if (code == 0) {
                            // The folder matches the one downloadPhoto builds: sdcard path, the
                            // fixed download folder, the user id, then the polling id. For
                            // example, user 12 and polling 345 give .../pollingCombine/12/345. The
                            // cache is removed only after the server reports rc 0.
                            int userId = UserManager.getUserInt(
                                    adapter.activity, "id");
                            String deleteDir = MakeupApp.sdcardPath
                                    + "/.com.arcsoft.perfect365/download/pollingCombine/"
                                    + userId + "/"
                                    + adapter.pollingItems
                                            .get(params[0]).getPollingId();
                            FileUtils.deleteRecursively(deleteDir);

                            Message msg = adapter.handler.obtainMessage();
                            // arg1 carries the row index, so PollingHandler case 0 can remove that
                            // exact entry.
                            msg.arg1 = params[0];
                            msg.what = 0;
                            if (!activity.exiting) {
                                adapter.handler.sendMessage(msg);
                            }

                        } else {
                            if (!activity.exiting) {
                                adapter.handler.sendEmptyMessage(1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!activity.exiting) {
                            adapter.handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    if (!activity.exiting) {
                        adapter.handler.sendEmptyMessage(1);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Does nothing; all UI updates go through the handler messages sent from the background step.
     */
    @Override
    protected final void onPostExecute(Object result) {
    }
}
