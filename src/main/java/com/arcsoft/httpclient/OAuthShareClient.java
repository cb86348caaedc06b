/*
 * Runs OAuth-style authorization and content sharing against several web services, and keeps all
 * progress in public mutable fields. A typical flow has three steps. First, requestToken,
 * requestTokenWithCallback or obtainRequestToken fills requestToken. Next, a startAuthorize method
 * opens the authorize page in MyWebView, and parseVerifier stores the verifier from the callback
 * Uri. Last, a fetchAccess method trades requestToken and oauthVerifier for accessToken and
 * userName. Twitter goes through twitterHelper and twitter4j instead, and Facebook goes through
 * loginFacebook with an authorization code. The post and upload methods need accessToken and the
 * consumer credentials already in place.
 */
package com.arcsoft.httpclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.MyWebView;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * OAuth client that authorizes against web services and shares content to them.
 */
public final class OAuthShareClient {

	/** http helper. */
	private EncryptedHttpClient httpHelper;

	/** requestTokenUrl. */
	public String requestTokenUrl = null;

	/** accessTokenUrl. */
	public String accessTokenUrl = null;

	/** authorizeUrl. */
	public String authorizeUrl = null;

	/** consumer KEY. */
	public String consumerKey = null;

	/** consumer Secret. */
	public String consumerSecret = null;

	/** requestToken. */
	public dorrirelToken requestToken = null;

	/** accessToken. */
	public dorrirelToken accessToken = null;

	/** oauth_verifier. */
	public String oauthVerifier = null;

	/** twitter helper. */
	public TwitterAgent twitterHelper = null;
    
    /** userName */
    public String userName;
    
    /** FaceBook accessToken */
    public String facebookAccessToken;


	/**
	 * Instantiates a new OAuth share client.
	 */
	public OAuthShareClient() {
	}

	/**
	 * Instantiates a new OAuth share client.
	 *
	 * @param mAuthorizeUrl the authorize url
	 * @param mAccessTokenUrl the access token url
	 */
	public OAuthShareClient(String mAuthorizeUrl, String mAccessTokenUrl) {

		// Only the authorize and access-token URLs are set here; consumerKey, consumerSecret and
		// requestTokenUrl stay null until the caller assigns them.
		this.authorizeUrl = mAuthorizeUrl;
		this.accessTokenUrl = mAccessTokenUrl;
		// Each client owns its own EncryptedHttpClient; the no-argument constructor leaves
		// httpHelper null, so methods that call httpHelper need one of the two argument-taking
		// constructors.
		this.httpHelper = new EncryptedHttpClient();
	}
	
	/**
	 * Sets every URL and credential that the request-token, authorize and access-token steps read,
	 * so a client built this way needs no further field assignments before the flow starts.
	 */
	public OAuthShareClient(String consumerKey, String consumerSecret, String mRequestTokenUrl, 
	        String mAccessTokenUrl, String mAuthorizeUrl) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.requestTokenUrl = mRequestTokenUrl;
        this.accessTokenUrl = mAccessTokenUrl;
        this.authorizeUrl = mAuthorizeUrl;
        this.httpHelper = new EncryptedHttpClient();
    }
	
	/**
	 * Read stream.
	 * <br>Feature: read inputStream to byte[]
	 * @param is the input stream
	 * @return byte[] bytes
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private static byte[] readStream(InputStream is) throws IOException{
		// Copies the stream in 1024-byte chunks until read returns -1; the stream is left open, so
		// the caller closes it, as uploadFlickrVideo does in a finally block.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int r = 0;
		
		while ( (r = is.read(buf)) != -1) {
			bos.write(buf, 0, r);
		}
		
		return bos.toByteArray();
	}

	
	/**
	 * Returns 0 when the response carries both oauth_token= and oauth_token_secret= and has been
	 * parsed into requestToken. Returns 400 when the body holds an error element whose text is
	 * timestamp_refused. Returns 600 for every other outcome, including exceptions, which are
	 * caught and printed.
	 */
	public int requestToken(){
	    
	    OAuth oauth = new OAuth(consumerKey, consumerSecret);
	    // No extra parameters and no token are passed, since no token exists yet at this step.
	    List<dorrirelParameter> list = oauth.getOAuthParameters("GET", requestTokenUrl, null, null);
	    
	    try {
            String st = httpHelper.doGet(requestTokenUrl, list);
            
            MakeupApp.logDebug();
        
        
        if(st != null && st.contains("oauth_token=") && st.contains("oauth_token_secret=")){
            requestToken = new dorrirelToken(st);
            return 0;
        }
        else if (st.contains("code")){
            // Takes the text between the first <error> and </error>; for a body containing
            // <error>timestamp_refused</error>, begin points just past the opening tag, the
            // substring is timestamp_refused, and the method returns 400.
            int begin = st.indexOf("<error>") + "<error>".length();
            int end = st.indexOf("</error>");
            if (st.substring(begin, end).equals("timestamp_refused")) {
            return 400;
        }
        }
        
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	    return 600;
	}
	
	/**
     * <br>Feature: request token
     * @param sinaCallback the callback
     * @return 0 on success, 400 for an unsupported parameter, 600 otherwise
     */
    public int requestTokenWithCallback(String sinaCallback){
        
        String oauth_callback = "oauth_callback";
        List<dorrirelParameter> oauth_callback_param = new ArrayList<dorrirelParameter>(1);
        dorrirelParameter param = new dorrirelParameter(oauth_callback, sinaCallback);
        oauth_callback_param.add(param);
        OAuth oauth = new OAuth(consumerKey, consumerSecret);
        List<dorrirelParameter> list = oauth.getOAuthParameters("GET", requestTokenUrl, oauth_callback_param, null);
        // The callback was already given to getOAuthParameters and is also inserted at the head of
        // the returned list, so it is sent with the GET as well.
        list.add(0, new dorrirelParameter(oauth_callback, sinaCallback));
        
        try {
         
            String st = httpHelper.doGet(requestTokenUrl, list);
            // A response with oauth_token= but no oauth_token_secret= falls through to 600; 400 is
            // returned only when oauth_token= is absent and the body mentions Unsupported
            // parameter.
            if (st.contains("oauth_token=")) {
                if (st.contains("oauth_token_secret=")) {
                    requestToken = new dorrirelToken(st);
                    return 0;
                } 
            }else if(st.contains("Unsupported parameter")){
                return 400;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 600;
    }

	/**
	 * Obtain request token.
	 * <br>Feature: get requestToken
	 *
	 * @param sinaCallback the callback
	 * @return success / failed (true/false)
	 */
	public boolean obtainRequestToken(String sinaCallback) {

		// 参数
		String oauth_callback = "oauth_callback";
		// Boolean form of requestTokenWithCallback: the callback is handled the same way, and a
		// response without both token keys, or any exception, yields false.
		List<dorrirelParameter> oauth_callback_param = new ArrayList<dorrirelParameter>(
				1);
		dorrirelParameter param = new dorrirelParameter(oauth_callback,
				sinaCallback);
		oauth_callback_param.add(param);

		// 获取oauth协议参数
		OAuth oauth = new OAuth(consumerKey, consumerSecret);
		List<dorrirelParameter> list = oauth.getOAuthParameters("GET", requestTokenUrl,
				oauth_callback_param, null);
		list.add(0, new dorrirelParameter(oauth_callback, sinaCallback));

		// 读取返回
		String st = "";
		try {
			st = httpHelper.doGet(requestTokenUrl, list);
			// As in requestToken, the response is parsed into requestToken only when it carries
			// both token keys.
			if (st != null && st.contains("oauth_token=") && st.contains("oauth_token_secret=")) {
				requestToken = new dorrirelToken(st);
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Parses the verifier.
	 * <br>Feature: authorize + parseVerifier
	 * @param uri the uri
	 */
	public void parseVerifier(Uri uri){
	    // Stores null when the callback Uri has no oauth_verifier query parameter;
	    // fetchAccessTokenUserName checks for that null and completeTwitterAuth for a blank value.
	    oauthVerifier = uri.getQueryParameter("oauth_verifier");
	}
	
	/**
	 * Start authorize.
	 * <br>Feature: authorize
	 * @param activity the activity
	 * @return true, if successful
	 */
	public boolean startAuthorize(Activity activity) {
	    
	    // requestToken must already be set by one of the request-token methods; its token string
	    // is appended unencoded as the only query parameter of authorizeUrl.
	    String params = "oauth_token=" + requestToken.getToken();
           
	    String url = authorizeUrl + "?" + params;
	    
	    boolean result = false;
        
        try {
            Intent intent = new Intent();
            intent.setClass(activity, MyWebView.class);
            intent.putExtra("url", url);
            // Request code 1000 is what the calling activity receives in onActivityResult for this
            // page. true means only that the activity was started, not that the user authorized.
            activity.startActivityForResult(intent, 1000);
            result =  true;
        } catch (Exception e) {
           e.printStackTrace();
           result = false;
        }
        return result;
	}
	
	/**
	 * <br>Feature: authorize
	 * @param activity activity
	 * @param twitterAccount twitter Account, for callback
	 * @return true / false
	 */
	public boolean startAuthorizeWithCallback(Activity activity, String twitterAccount)
    {
        
        // The query becomes oauth_token=<token>&oauth_callback=<encoded account>; only the
        // callback value passes through URLEncoder (platform default charset), so characters such
        // as & or = in it cannot split the query.
        String params = "oauth_token=" + requestToken.getToken() + "&";       // oauth_token
        String para = "oauth_callback=";
        para += URLEncoder.encode(twitterAccount);                            // oauth_callback
        params +=para;  
        String url = authorizeUrl + "?" + params;
        boolean result = false;
        
        try {
            Intent intent = new Intent();
            intent.setClass(activity, MyWebView.class);
            intent.putExtra("url", url);      
            activity.startActivityForResult(intent, 1000);
            result =  true;
        } catch (Exception e) {
           e.printStackTrace();
           result = false;
        }
        return result;
    }
	
	/**
	 * <br>Feature: twitter follow
	 * @param activity activity
	 * @param isMyWebview is MyWebView
	 * @param requestCode requestCode
	 * @return true / false
	 */
	public boolean startFollow(Activity activity, boolean isMyWebview, int requestCode){
	       
	       // twitterHelper is filled lazily from the application-wide accounts object, so this
	       // client shares one TwitterAgent with the rest of the app.
	       if(twitterHelper == null){
	    	   twitterHelper = MakeupApp.instance.accounts.twitterAgent;
	       }
	       // Any previous Twitter instance is shut down before a fresh one from TwitterFactory
	       // replaces it, so each follow attempt starts from a new twitter4j instance.
	       if(twitterHelper.getTwitter() != null){
	    	   twitterHelper.getTwitter().shutdown();
	       }
	       
	       twitterHelper.setTwitter(new TwitterFactory().getInstance());
	       // A null URL from getAuthorizationUrl skips the web view and makes the method return
	       // false.
	       String twitterAuthUrl = twitterHelper.getAuthorizationUrl(consumerKey, consumerSecret);
	     
	       try {
	    	   if (twitterAuthUrl != null) {
	    		   Intent intent = new Intent();
	    		   intent.setClass(activity, MyWebView.class);
	    		   intent.putExtra("url", twitterAuthUrl);     
	    		   intent.putExtra("isFollow", isMyWebview);
	    		   // The caller's requestCode is used only when isMyWebview is true; otherwise the
	    		   // fixed code 1000 is used, matching the authorize methods. isMyWebview also
	    		   // reaches the page as the isFollow extra.
	    		   if(isMyWebview){
	    			   activity.startActivityForResult(intent, requestCode);
	    		   }
	    		   else{
	    			  
	    			   activity.startActivityForResult(intent, 1000);
	    		   }
	    		   return true;
	    	   }
	       } catch (Exception e) {
	    	   e.printStackTrace();
	       }
	       return false;
	   }
	

	/**
	 * Fetch access token.
	 * <br>Feature: oauth verify
	 *
	 * @return verify / failed(true/false)
	 */
	public boolean fetchAccessToken() {

		// 参数
		String oauth_verifier = "oauth_verifier";
		// Exchanges requestToken and oauthVerifier for accessToken with a POST through the static
		// doPost. The verifier goes into the parameters given to getOAuthParameters and is also
		// appended at the end of the sent list.
		List<dorrirelParameter> oauth_verifier_param = new ArrayList<dorrirelParameter>(
				1);
		dorrirelParameter param = new dorrirelParameter(oauth_verifier,
				oauthVerifier);
		oauth_verifier_param.add(param);

		// 获取oauth协议参数
		OAuth oauth = new OAuth(consumerKey, consumerSecret);
		List<dorrirelParameter> list = oauth.getOAuthParameters("POST", accessTokenUrl,
				oauth_verifier_param, requestToken);
		list.add(new dorrirelParameter(oauth_verifier, oauthVerifier));

		// 发送请求
		String st = "";

		try {
			st = EncryptedHttpClient.doPost(accessTokenUrl, list);

			// 解析返回结果
			accessToken = new dorrirelToken(st);

			// The response's user_id parameter is copied onto the token; any exception from the
			// request or from building the token returns false.
			String user_id = accessToken.getParameter("user_id");// oauth1
			accessToken.setUserId(user_id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Fetch access token and name.
	 * <br>Feature: 获取节点以及用户名
	 *
	 * @return Successful / Failed (true/false)
	 */
	public boolean fetchAccessTokenAndName() {
		MakeupApp.logDebug();
		
		// 参数
		String oauth_verifier = "oauth_verifier";
		// Same exchange as fetchAccessToken, but as a GET through httpHelper with the verifier at
		// the head of the list. The response's name parameter is stored both on accessToken and in
		// userName.
		List<dorrirelParameter> oauth_verifier_param = new ArrayList<dorrirelParameter>(
				1);
		dorrirelParameter param = new dorrirelParameter(oauth_verifier,
				oauthVerifier);
		oauth_verifier_param.add(param);

		// 获取oauth协议参数
		OAuth oauth = new OAuth(consumerKey, consumerSecret);
		List<dorrirelParameter> list = oauth.getOAuthParameters("GET", accessTokenUrl,
				oauth_verifier_param, requestToken);
		MakeupApp.logDebug();
		MakeupApp.logDebug();
		list.add(0, new dorrirelParameter(oauth_verifier, oauthVerifier));

		// 发送请求
		String st = "";

		try {
			st = httpHelper.doGet(accessTokenUrl, list);

			// 解析返回结果
			accessToken = new dorrirelToken(st);
			accessToken.setUserName(accessToken.getParameter("name"));
	             
			MakeupApp.logDebug();
			userName  = accessToken.getParameter("name");
			MakeupApp.logDebug();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Fetches the access token and the user name.
	 * @return true / false
	 */
	public boolean fetchAccessTokenUserName(){

	    boolean result = false;
	    // Without a verifier no request is made; parseVerifier leaves oauthVerifier null when the
	    // callback lacked one.
	    if(oauthVerifier == null){
	        result = false;
	        return result;
	    }
	    String oauth_verifier = "oauth_verifier";
        List<dorrirelParameter> oauth_verifier_param = new ArrayList<dorrirelParameter>(1);
        dorrirelParameter param = new dorrirelParameter(oauth_verifier, oauthVerifier);
        oauth_verifier_param.add(param);

        // 获取oauth协议参数
        OAuth oauth = new OAuth(consumerKey, consumerSecret);
        List<dorrirelParameter> list = oauth.getOAuthParameters("GET", accessTokenUrl,oauth_verifier_param, requestToken);
        list.add(0, new dorrirelParameter(oauth_verifier, oauthVerifier));
        try {
            String st = httpHelper.doGet(accessTokenUrl, list);
            // 解析返回结果
            accessToken = new dorrirelToken(st);
            // This variant reads the username parameter rather than name, and userName is read
            // back from the token, so the field mirrors what the token holds.
            accessToken.setUserName(accessToken.getParameter("username"));  
            userName = accessToken.getUserName();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        
        return result;
	}
	
	/**
	 * Finishes the Twitter flow started by startFollow. It needs the request token held by
	 * twitterHelper and a non-blank oauthVerifier, and trades them through twitter4j for an access
	 * token. That token is mirrored into accessToken, and the screen name is stored in userName.
	 */
	public boolean completeTwitterAuth(){
	    
	    if(twitterHelper == null)
	        twitterHelper = MakeupApp.instance.accounts.twitterAgent;

        boolean result = false;
        if(twitterHelper.getRequestToken() == null){
            result = false;
            return result;
        }
        
        String verifier = oauthVerifier;
        if(BitmapUtils.isBlank(verifier)){
            result = false;
            return result;
        }
        try {
          
            // Only TwitterException is caught; twitter4j throws it when the exchange fails, and
            // the method then returns false.
            twitterHelper.setAccessToken(twitterHelper.getTwitter().getOAuthAccessToken(twitterHelper.getRequestToken(), verifier));
            
            accessToken = new dorrirelToken(twitterHelper.getAccessToken().getToken(), twitterHelper.getAccessToken().getTokenSecret());
            
            userName = twitterHelper.getScreenName();
            result = true;

	    } catch (TwitterException e) {
	        e.printStackTrace();
	        result = false;
	    }
	    return result;
	}

	/**
	 * Fetch screen name.
	 * <br>Feature: get screen name
	 *
	 * @param accountUrl the account url
	 * @return the error code, the screen name, or an empty string on failure
	 */
	public String fetchScreenName(String accountUrl) {

	    // An empty raw list is passed as the extra parameters, and accessToken is given to
	    // getOAuthParameters, so an access token must already be in place.
	    @SuppressWarnings("rawtypes")
		ArrayList params = new ArrayList(1);
		// 获取oauth协议参数
		OAuth oauth = new OAuth(consumerKey, consumerSecret);
		List<dorrirelParameter> list = oauth.getOAuthParameters("GET", accountUrl, params,
				accessToken);

		// 发送请求
		String responseString = "";

		try {
			responseString = httpHelper.doGet(
					accountUrl, list);
			MakeupApp.logDebug();
			// 解析返回结果
			String str = "<code>";
			String endStr = "</code>";
			int code = responseString.indexOf(str);
			int endCode = responseString.indexOf(endStr);

			// An error body takes precedence: the text between <code> and </code> is returned as
			// is, 6 being the length of <code>. The test is code > 0, so a <code> tag at the very
			// start of the response is not taken as an error.
			if (code > 0 && endCode > 0) {
				code += 6;
				return responseString.substring(code, endCode);
			}else {
				str = "<screen_name>";
				endStr = "</screen_name>";
				int screenNameCode = responseString.indexOf(str);
				int screenNameEndCode = responseString.indexOf(endStr);
				if (screenNameCode != -1 && screenNameEndCode != -1) {
					// 13 is the length of <screen_name>. For
					// <user><screen_name>abc</screen_name></user>, the start is 6 + 13 = 19 and
					// the end is 22, giving abc, which is stored in userName and returned.
					screenNameCode += 13;
					userName = responseString.substring(screenNameCode,
							screenNameEndCode);
					MakeupApp.logDebug();
				}else {
					// When neither tag is found, or any exception occurs, the result is the empty
					// string.
					return "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		return userName;
	}

	/**
	 * Start authorize write.
	 * <br>Feature: authorize with write permission
	 *
	 * @param activity the activity
	 * @return Successful / failed (true/false)
	 */
	public boolean startAuthorizeWrite(Activity activity)
	{
		// Like startAuthorize but with perms=write added, giving
		// authorizeUrl?oauth_token=<token>&perms=write; requestToken must already be set.
		String url = authorizeUrl;
		String params = "oauth_token=" + requestToken.getToken();
		// 登录类型
		String perms = "perms=write";
		params += "&" + perms;

		// 打开网页授权界面
		url = url + "?" + params;
		try {
			Intent intent = new Intent();
			intent.setClass(activity, MyWebView.class);
			intent.putExtra("url", url);
			activity.startActivityForResult(intent, 1000);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Post qq image.
	 * <br>Feature: post image of tencent
	 *
	 * @param cTmpContext the context
	 * @param message the message
	 * @param bm the bitmap
	 * @return true, if successful
	 */
	public boolean postQqImage(Context cTmpContext,
			String message, Bitmap bm) {

		// A null context returns false without any request; otherwise a blank message is replaced
		// by the default text from resources.
		boolean result = false;
		
		// error 空白字的默认处理
		if (cTmpContext != null) {
		      
	        if(BitmapUtils.isBlank(message)){
				message = cTmpContext.getString(R.string.weibo_body_default);
			}
			
			byte[] dataPic = null;
			ByteArrayOutputStream bContent = new ByteArrayOutputStream();
			
			// A null or recycled bitmap is not compressed, so the upload still goes ahead, with an
			// empty byte array as the picture part.
			if (bm != null && !bm.isRecycled()) {
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bContent);
			}
			
			try {
				//根据oauth协议和其他参数拼接出带签名的url
				String format = "format";
				List<dorrirelParameter> nameValuePairs  = new ArrayList<dorrirelParameter>(3);
				nameValuePairs.add(new dorrirelParameter("content", message));
				nameValuePairs.add(new dorrirelParameter(format, "xml"));
				final String uploadPic = "http://open.t.qq.com/api/t/add_pic";
				
				OAuth oauth = new OAuth(consumerKey, consumerSecret);
				// content and format are given to getOAuthParameters and also appended to the
				// returned list, so they appear both in what it receives and in the fields sent.
				List<dorrirelParameter> list = oauth.getOAuthParameters("POST", uploadPic, nameValuePairs,accessToken);
				list.add(new dorrirelParameter("content", message));
				list.add(new dorrirelParameter(format, "xml"));
				String tmpPath = uploadPic;
				
				dataPic = bContent.toByteArray();
				
				String sourceId = "pic";
				// The JPEG bytes (quality 80) go out under the part name pic. Only a return of 200
				// from uploadData counts as success, and exceptions leave result false.
				int res = httpHelper.uploadData(tmpPath, list, sourceId, dataPic);
				if(res == 200){
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Post sohu image.
	 * <br>Feature: sohu Image post
	 *
	 * @param cTmpContext the context
	 * @param message the message
	 * @param bm the bitmap
	 * @return true, if successful
	 */
	public boolean postSohuImage(Context cTmpContext, String message,
			Bitmap bm) {
		if (cTmpContext == null) {
			return false;
		}

		if (BitmapUtils.isBlank(message)) {
			message = cTmpContext.getString(R.string.weibo_body_default);
		}
		byte[] dataPic = null;
		ByteArrayOutputStream bContent = new ByteArrayOutputStream();

		if (bm != null && !bm.isRecycled()) {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bContent);
		}
		try {
			// 根据oauth协议和其他参数拼接出带签名的url
			message = java.net.URLEncoder.encode(message, "UTF-8"); // UTF-8
			List<dorrirelParameter> nameValuePairs = new ArrayList<dorrirelParameter>(
					3);
			nameValuePairs.add(new dorrirelParameter("status", message));
			nameValuePairs.add(new dorrirelParameter("format", "xml"));
			final String uploadPic = "http://api.t.sohu.com/statuses/upload.xml";

			OAuth oauth = new OAuth(consumerKey, consumerSecret);
			List<dorrirelParameter> list = oauth.getOAuthParameters("POST", uploadPic, nameValuePairs,
					accessToken);
			list.add(new dorrirelParameter("status", message));
			list.add(new dorrirelParameter("format", "xml"));
			String tmpPath = uploadPic;

			dataPic = bContent.toByteArray();
			String sourceID = "pic";
			// Same part name pic and same 200 success rule as postQqImage; a null or recycled
			// bitmap again yields an empty picture part.
			int res = httpHelper.uploadData(tmpPath, list, sourceID, dataPic);
			MakeupApp.logDebug();
			if (res == 200) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	
	/**
	 * Shares an image with a message via twitter.
	 *
	 * @param message the message
	 * @param context the context
	 * @param image the image
	 * @return true, if successful
	 */
	public boolean shareImageViaTwitter(String message, Context context, Bitmap image) {

		boolean result = true;
		// This method needs a usable bitmap and context up front. twitterHelper is not looked up
		// here, so startFollow or completeTwitterAuth must have set it first.
		if((image == null) || (image != null && image.isRecycled()) || (context == null)) {
			return false;
		}

		if(BitmapUtils.isBlank(message)) {
			message = context.getString(R.string.weibo_body_default);
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		// The JPEG bytes at quality 80 are wrapped in an in-memory stream handed to
		// twitterHelper.shareImage, whose result is returned unchanged.
		InputStream s = new ByteArrayInputStream(bos.toByteArray());
		try {
			bos.close();
		} catch (IOException e) {}
		
		result = twitterHelper.shareImage(s, message);

		return result;
	}
	
	/**
	 * login Facebook
	 * https://graph.facebook.com/me?access_token=ACCESS_TOKEN
	 * @param code the authorization code
	 * @return true / false
	 */
	public boolean loginFacebook(String code){
	    // accessTokenUrl is a prefix to which the URL-encoded code is appended directly, so it
	    // must already end with the code parameter's name and =.
	    String accessUrl = accessTokenUrl;
	    boolean result = false;
	    accessUrl += URLEncoder.encode(code);
	   
	    // A separate EncryptedHttpClient is created here, so this method does not depend on
	    // httpHelper.
	    EncryptedHttpClient httpClient = new EncryptedHttpClient();
        String responseString = "";
        
        try {
            // The token is cut out between access_token= and &expires=. For
            // access_token=XYZ&expires=5108, the start is 0 + 1 + 12 = 13 and the end is 16,
            // giving XYZ. Without &expires=, indexOf returns -1, substring throws, and the method
            // returns false.
            responseString = httpClient.fetchUrl(accessUrl, "");
            // access_token & expires
            facebookAccessToken = responseString.substring(responseString.indexOf("access_token=")+ 1 + "access_token".length(), responseString.indexOf("&expires="));
            
            // The token is then used to fetch the user's profile as JSON. getString throws when
            // name is absent, so true means both requests succeeded and a name was read.
            String userUrl = "https://graph.facebook.com/me?access_token=" + facebookAccessToken;
            responseString = "";
            
            responseString = httpClient.fetchUrl(userUrl, "");
            
            JSONObject jsonObject = new JSONObject(responseString);
            userName = jsonObject.getString("name");
            
            if(userName != null){
                result = true;
            } 
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
	}

	/**
	 * Upload flickr image.
	 *
	 * @param message the message
	 * @param cTmpContext the c tmp context
	 * @param bm the bm
	 * @return true, if successful
	 */
	public boolean uploadFlickrPhoto(Context cTmpContext, String message, Bitmap bm){
		// A null or recycled bitmap or a null context returns false before any work; past that
		// check the bitmap is always compressed.
		boolean result = false;
	
		// error check
		if (bm == null || bm.isRecycled() || cTmpContext == null) {
			return false;
		}
	
		byte[] dataPic = null;
		ByteArrayOutputStream bContent = null;
	
		if (bm != null && !bm.isRecycled()) {
			bContent = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bContent);
		}
		
		try {
			if (BitmapUtils.isBlank(message)) {
				message = cTmpContext.getString(R.string.weibo_body_default);
			}
			List<dorrirelParameter> nameValuePairs = new ArrayList<dorrirelParameter>();
			// The description is handed to getOAuthParameters and appended to the returned list,
			// the same pattern as the other uploads.
			nameValuePairs.add(new dorrirelParameter("description", message));
		
			String urlBase = "https://up.flickr.com/services/upload/";
			OAuth oauth = new OAuth(consumerKey, consumerSecret);
			List<dorrirelParameter> list = oauth.getOAuthParameters("POST", urlBase, nameValuePairs,accessToken);        
			list.add(new dorrirelParameter("description", message));
	
			String tmpPath = urlBase;
			if(bContent != null) {
				dataPic = bContent.toByteArray();
			}
	
			String sourceID = "photo";
			List<byte[]> datas = new ArrayList<byte[]>();
			datas.add(dataPic);
	
			// The picture travels as a one-element list under the part name photo through the
			// static uploadDataList. Success means the response is non-blank and contains ok
			// anywhere; every exception is swallowed and result stays false.
			String responseString = EncryptedHttpClient.uploadDataList(tmpPath, list, sourceID, datas);
	
			if(!BitmapUtils.isBlank(responseString)){
				if(responseString.indexOf("ok") >= 0){
					result = true;
				}
			}
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {		
		} 
		
		return result;
	}

	/**
	 * Upload flickr video.
	 *
	 * @param message the message
	 * @param cTmpContext the c tmp context
	 * @param bm the bm
	 * @param mImagePath the m image path
	 * @return true, if successful
	 */
	public boolean uploadFlickrVideo(Context cTmpContext, String message, Bitmap bm, String mImagePath){
		// Besides a usable bitmap and context, a non-empty mImagePath is required, because the
		// video file is located from it.
		boolean result = false;
		// error check
		if ((bm == null || (bm != null && bm.isRecycled()))|| cTmpContext == null) {
			return false;
		}

		if((mImagePath == null) || (mImagePath != null && mImagePath.equals(""))){
			return false;
		}
		
		byte[] dataPic = null;
		ByteArrayOutputStream bContent = null;

		if (bm != null && !bm.isRecycled()) {
			bContent = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bContent);
		}
		
		try {
			if (BitmapUtils.isBlank(message)) {
				message = cTmpContext.getString(R.string.weibo_body_default);
			}
			List<dorrirelParameter> nameValuePairs = new ArrayList<dorrirelParameter>();
			nameValuePairs.add(new dorrirelParameter("description", message));

			String urlBase = "https://up.flickr.com/services/upload/";
			OAuth oauth = new OAuth(consumerKey, consumerSecret);
			List<dorrirelParameter> list = oauth.getOAuthParameters("POST", urlBase,nameValuePairs,accessToken);
			list.add(new dorrirelParameter("description", message));

			//get the video file path
			mImagePath = mImagePath.substring(0,mImagePath.lastIndexOf(".")) + ".mp4";//different file name suffix
			// The path built just above keeps everything before the last dot and adds .mp4, so
			// /sdcard/x/img_01.jpg becomes /sdcard/x/img_01.mp4. A path without a dot makes
			// substring throw, and the method returns false, as it also does for a missing file.
			InputStream videoinput = new FileInputStream(mImagePath);
			try {
				// The whole file is read into memory, and the stream is closed in finally even
				// when reading fails.
				dataPic = readStream(videoinput);
			} finally {
				videoinput.close();
			}
			
			String sourceID = "photo";
			List<byte[]> datas = new ArrayList<byte[]>();
			datas.add(dataPic);

			// The video bytes are sent under the part name photo through httpHelper, and success
			// uses the same non-blank, contains-ok test as uploadFlickrPhoto.
			String responseString = httpHelper.uploadDataList(urlBase, list,sourceID, datas);

			if(!BitmapUtils.isBlank(responseString)){
				if(responseString.indexOf("ok") >= 0){
					result = true;
				}
			}
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {		
		} 

		return result;
	}
}
