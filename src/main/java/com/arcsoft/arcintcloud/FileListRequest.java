/*
 * Lists the children of one folder through the Live REST API and turns each JSON entry into an
 * Identity. parseResponse runs on the RequestAsyncTask's background thread and keeps the array in
 * items. publishResults copies that array into the task result only after a successful finish.
 * Folders and albums become FolderIdentity objects. Files and photos become File objects carrying
 * their image variants, a date taken, zeroed GPS values in the Exif details, a name and a created
 * time.
 */
package com.arcsoft.arcintcloud;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FileListRequest extends CloudRequest {

  private String folderId;
  final SkyDriveAccount owner;
  /**
   * Slots for entries of unknown type stay null, so the array keeps the response's length and
   * order.
   */
  private Identity[] items;

  FileListRequest(SkyDriveAccount account, String folderId) {
    super(account);
    this.owner = account;
    this.folderId = folderId;
  }

  @Override
  protected ErrorCode parseResponse(HttpResponse response) throws JSONException {
    ErrorCode status = ErrorCode.kErrCode_Succeed;

    JSONObject json1;
    if (response == null) {
      status = ErrorCode.kErrCode_Json;
    } else {
      json1 = HttpUtil.parseJsonResponse(response);
      if (json1 == null) {
        status = ErrorCode.kErrCode_Json;
      } else {
        // Entries sit under "data"; without that array the response counts as malformed JSON.
        JSONArray items = json1.optJSONArray("data");
        if (items != null) {
          int len = items.length();

          Identity[] results = new Identity[len];

          for (int i = 0; i < len; i++) {
            // A task that is no longer active stops mid-list and stores null instead of a partial
            // array.
            if (!isActive()) {
              results = null;
              break;
            }

            JSONObject item = items.getJSONObject(i);

            // getString throws JSONException when "type", "id", "name" or "created_time" is
            // missing. That aborts the whole parse, and RequestAsyncTask maps it to kErrCode_Json.
            String type = item.getString("type");
            String id = item.getString("id");

            Identity result = null;

            if (type.compareTo("folder") == 0 || type.compareTo("album") == 0) {
              result = new FolderIdentity(id, this.owner);
            } else if (type.compareTo("file") == 0 || type.compareTo("photo") == 0) {
              // A file without "source" keeps a null source instead of failing the list.
              String source = null;
              try {
                source = item.getString("source");
              } catch (JSONException e) {

              }

              result = new File(id, this.owner, source);
              ((File) result).setCached(type.compareTo("photo") == 0);

              // fetch child urls
              try {
                // Each image variant becomes a UrlInputSource with its width, height and URL. If
                // any variant lacks one of these fields, the exception skips setChildren, so that
                // file gets no children at all.
                JSONArray images = item.getJSONArray("images");
                int count = images.length();
                ArrayList<ImageInfo> children =
                    new ArrayList<ImageInfo>();
                for (int j = 0; j < count; j++) {
                  UrlInputSource urlInputSource = new UrlInputSource();
                  JSONObject image = (JSONObject) images.get(j);
                  urlInputSource.setWidth(image.getInt("width"));
                  urlInputSource.setHeight(image.getInt("height"));
                  urlInputSource.setUrl(image.getString("source"));
                  children.add(urlInputSource);
                }
                ((File) result).setChildren(children);
              } catch (JSONException jsonException) {

              }

              // get the date taken
              HashMap<String, Object> map =
                  new HashMap<String, Object>();

              try {
                // The value is read as milliseconds for java.util.Date. When it is absent, the map
                // has no DateTime key.
                long createdTime = item.getLong("when_taken");
                Date dateTime = new Date(createdTime);
                map.put("DateTime", dateTime);
              } catch (JSONException e) {

              }

              // no location is read; use zero coordinates
              double latitude = 0;
              double longitude = 0;

              map.put("GPSLatitude", latitude);
              map.put("GPSLongitude", longitude);

              ((File) result).putDetails(
                  File.TypeFileDetailInfo.FDI_Exif, map);

            } else {
              // Other types are skipped here, which leaves results[i] null.
              continue;
            }

            String name = item.getString("name");
            result.setName(name);
            // add createdTime information
            String createdTime = item.getString("created_time");
            // The pattern expects a zone offset without a colon, such as +0000. A value that fails
            // to parse leaves the created time null instead of failing the list.
            SimpleDateFormat parser =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                    Locale.US);
            Date createdDate;
            try {
              createdDate = parser.parse(createdTime);
              result.setCreatedTime(createdDate);
            } catch (ParseException e) {
              result.setCreatedTime(null);
            }
            results[i] = result;
          }

          this.items = results;
        } else {
          status = ErrorCode.kErrCode_Json;
        }
      }

    }

    return status;
  }

  @Override
  protected HttpUriRequest buildRequest(String accessToken)
      throws UnsupportedEncodingException {
    String path;
    // The literal "@root" selects the signed-in user's drive root. Any other id is URL-encoded
    // with encoded slashes turned back into "/"; for example "a/b" encodes to "a%2Fb" and returns
    // to "a/b".
    if (folderId.compareTo("@root") == 0) {
      path = "me/skydrive";
    } else {
      // keep path separators unescaped
      path =
          URLEncoder.encode(folderId, "UTF-8").replaceAll("%2(f|F)", "/");
    }
    // The token argument is the account token that CloudRequest stored in url.
    return new HttpGet("https://apis.live.net/v5.0/" + path
        + "/files?access_token="
        + URLEncoder.encode(accessToken, "UTF-8"));
  }

  @Override
  protected void publishResults() {
    this.result = this.items;
  }

}
