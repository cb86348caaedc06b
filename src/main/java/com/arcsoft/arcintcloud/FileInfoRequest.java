/*
 * Fetches metadata for one Drive v2 item and builds a FolderIdentity or File from it. infoMode
 * selects, in both buildRequest and parseResponse, which fields are requested and how the reply is
 * read. Mode 1 asks for basic fields, mode 2 for image metadata, and any other value only for the
 * thumbnail link. applyResult returns the parsed identity directly, or merges thumbnail children
 * or Exif details into resultFile when that is set.
 */
package com.arcsoft.arcintcloud;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

final class FileInfoRequest extends BaseCloudRequest {
	final GoogleDriveService drive;

	private Long infoMode = 1L;             //default getting basic info

	private String fileId;

	private File resultFile = null;
	
	/**
	 * This field shadows the base class result, so applyResult writes super.result explicitly to
	 * publish.
	 */
	private Identity result = null;

	FileInfoRequest(GoogleDriveService drive, String id) {
		super(drive);
		this.drive = drive;

		fileId = id;
	}

	@Override
	protected final ErrorCode parseResponse(HttpResponse response) throws JSONException {
		ErrorCode status = ErrorCode.kErrCode_Succeed;
		JSONObject json = HttpUtil.parseJsonResponse(response);
		
		if (null != json) {
			if (infoMode == 1L) {
				//1. basic
				String name = json.getString("title");
				String mimeType = json.getString("mimeType");
				String modifyTime = json.getString("createdDate");
				String downloadUrl = json.optString("downloadUrl");
	
				// Drive marks folders by this mime type. Anything else becomes a File whose cached
				// flag is set for image types.
				if (mimeType.equalsIgnoreCase("application/vnd.google-apps.folder")) {
					result = new FolderIdentity(fileId, drive);
				} else {
					result = new File(fileId, drive, downloadUrl);
					((File)result).setCached(mimeType.startsWith("image"));
				}
				result.setName(name);
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				sf.setTimeZone(TimeZone.getTimeZone("UTC"));
				// A createdDate that will not parse leaves the created time unset.
				try {
					result.setCreatedTime(sf.parse(modifyTime));
				} catch (ParseException e) {
					// An unparsable createdDate leaves the created time null.
				}
			} else if (infoMode == 2L) {
				//2. details
				result = new File(null, drive, null);
			} else {
				//3. thumbnail
				result = new File(null, drive, null);
			}
			
			// Only files get thumbnails, and the details mode skips them because its field list
			// has no thumbnailLink.
			if (result.getType() == Identity.Type.File && infoMode != 2L) {
				//thumbnail
				String thumbUrl = json.optString("thumbnailLink");
				
				// The thumbnail is recorded as a single 220x220 DriveFileSource child of the file.
				if (null != thumbUrl && thumbUrl.length() > 0) {	
					ArrayList<ImageInfo> thumbSources = new ArrayList<ImageInfo>();
									
					DriveFileSource driveFile = new DriveFileSource(drive);
					driveFile.setWidth(220);
					driveFile.setHeight(220);
					driveFile.setUrl(thumbUrl);
					thumbSources.add(driveFile);
					((File)result).setChildren(thumbSources);
				}
			}
			
			status = ErrorCode.kErrCode_Succeed;
		} else {
			status = ErrorCode.kErrCode_Json;
		}
		
		return status;
	}

	@Override
	protected final HttpUriRequest buildRequest(String accessToken) {
		String url = "https://www.googleapis.com/drive/v2/files/" + fileId;
		String param;
		if (infoMode == 1L) {	//get basic info
			param = "?fields=title,mimeType,createdDate,downloadUrl,fileSize,thumbnailLink";
			url += param;
		} else if (infoMode == 2L) {	//get detail
			param = "?fields=imageMediaMetadata/date,imageMediaMetadata/location";
			url += param;
		} else {		//get thumb
			param = "?fields=thumbnailLink";
			url += param;
		}
		
		final HttpGet request = new HttpGet(url);
		request.setHeader("Authorization", "Bearer " + accessToken);
		return request;	
	}

	@Override
	protected final void applyResult() {
		// In basic mode, or with no target file, the freshly parsed identity is the result.
		// Otherwise resultFile receives the fetched thumbnail children (mode 0) or Exif details
		// (mode 2) and becomes the result.
		if (infoMode == 1L || resultFile == null) {
			super.result = new Object[] { result };
		} else {
			if (infoMode == 0L) {
				resultFile.setChildren(((File) result).getChildren());
				super.result = new Object[] { resultFile };
			} else if (infoMode == 2L) {
				resultFile.putDetails(File.TypeFileDetailInfo.FDI_Exif, ((File) result).getDetails(File.TypeFileDetailInfo.FDI_Exif));
				super.result = new Object[] { resultFile };
			}	
		}	
	}

}
