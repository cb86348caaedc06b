/*
 * Downloads the user's album list from the Graph API on a background thread and turns each JSON
 * entry into a FolderIdentity with its id, name and creation time. fetchAlbums runs in
 * doInBackground and writes only to the owning AlbumListRequest: its albums field and that
 * request's own error field. onPostExecute then runs on the UI thread. It copies that error into
 * the BaseTask error field, publishes the albums as the result and calls finish, so the owner
 * finishes only after the whole fetch and mapping are done.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlbumFetchTask extends AsyncTask {
    final AlbumListRequest owner;

    AlbumFetchTask(AlbumListRequest owner) {
        this.owner = owner;
    }

    /**
     * Every outcome becomes an ErrorCode on the owner rather than an exception. A non-200 status
     * gives kErrCode_Http, and a missing "data", "id", "name" or "created_time" key gives
     * kErrCode_Json and leaves albums untouched. Encoding and request failures map to the codes in
     * the catch blocks.
     */
    private Void fetchAlbums() {
        try {
            String url = "https://graph.facebook.com//me/albums?access_token="
                    + URLEncoder.encode(
                            owner.session.accessToken,
                            "UTF-8");
            final HttpGet request = new HttpGet(url);
            final HttpResponse response = HttpClientHolder
                    .getClient().execute(request);
            final int resp = null != response ? response.getStatusLine()
                    .getStatusCode() : 0;

            if (HttpStatus.SC_OK == resp) {
                JSONArray data = HttpUtil.parseJsonResponse(response)
                        .getJSONArray("data");
                final int size = data.length();

                Identity[] dirs = new Identity[size];

                for (int i = 0; i < size; i++) {
                    // Once the owner stops running, the partly filled array is dropped, so albums
                    // becomes null rather than holding trailing null slots.
                    if (!owner.isRunning()) {
                        dirs = null;
                        break;
                    }

                    JSONObject obj = data.getJSONObject(i);
                    String id = obj.getString("id");
                    Identity dir = new FolderIdentity(id, owner.session);
                    dir.setName(obj.getString("name"));

                    String time = obj.getString("created_time");
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ssZ",
                            Locale.US);

                    // created_time must carry a numeric zone offset such as +0000; a value that
                    // does not parse leaves that album's created time null instead of failing the
                    // whole list.
                    try {
                        Date date = format.parse(time);
                        dir.setCreatedTime(date);
                    } catch (ParseException e) {
                        dir.setCreatedTime(null);
                    }

                    dirs[i] = dir;
                }

                owner.albums = dirs;
                owner.error = ErrorCode.kErrCode_Succeed;
            } else {
                owner.error = ErrorCode.kErrCode_Http;
            }
        } catch (IllegalArgumentException e) {
            owner.error = ErrorCode.kErrCode_Parameter;
        } catch (ClientProtocolException e) {
            owner.error = ErrorCode.kErrCode_Http;
        } catch (IOException e) {
            owner.error = ErrorCode.kErrCode_NetIO;
        } catch (JSONException e) {
            owner.error = ErrorCode.kErrCode_Json;
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchAlbums();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ((BaseTask) owner).error = owner.error;
        owner.result = owner.albums;

        owner.finish();
    }
}
