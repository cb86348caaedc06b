/*
 * Holds two constant sample payloads: an ad-server JSON response and a full HTML page for an ad
 * unit. Both are string constants joined at compile time, so reading them costs nothing at
 * runtime.
 */
package com.norvinex.adUnitJAR.display;

// Hardcoded ad JSON and HTML for testing
public class TestHtmlJSonStrings {

	/**
	 * The sample response has a top-level ttl of 1800 and a capping section. Capping sets a daily
	 * limit of 8 for each of the modal and modal_um formats, a daily limit of 2 for each of two
	 * app ids, and an empty campaigns list. There is one client entry with a title and an icon,
	 * and a single ad. That ad has uid 0, five supported formats, its own expiration ttl of 2100
	 * and two type/value filter items. Its app object gives an id, texts, raw and localized
	 * prices, screenshot URL lists with their modes, and two flags set to 1.
	 */
	public final static String testJSonStr = 
			"{"+
					"\"ttl\":1800,"+
					"\"capping\":{"+
					"\"adformats\":{"+
					"\"modal\":{"+
					"\"daily\":8"+
					"},"+
					"\"modal_um\":{"+
					"\"daily\":8"+
					"}"+
					"},"+
					"\"apps\":{"+
					"\"533547308\":{"+
					"\"daily\":2"+
					"},"+
					"\"578581746\":{"+
					"\"daily\":2"+
					"}"+
					"},"+
					"\"campaigns\":[]"+
					"},"+
					"\"client\":[{"+
					"\"title\":\"demo app\","+
					"\"icon\":\"http://static.adsdk.example/sdk/icons/sdk-demoapp-icon.png\""+
					"}],"+
					"\"ads\":[{"+
					"\"uid\":0,"+
					"\"supportedformats\":["+
					"\"modal\","+
					"\"modal_um\","+
					"\"ssm_c\","+
					"\"ssm_gm\","+
					"\"ssm_ge\""+
					"],"+
					"\"expiration\":{"+
					"\"ttl\":2100"+
					"},"+
					"\"filters\":{"+
					"\"items\":[{"+
					"\"type\":\"anod\","+
					"\"value\":\"iweatherhd\""+
					"},{"+
					"\"type\":\"hello\","+
					"\"value\":\"test\""+
					"}]"+
					"},"+
					"\"app\":{"+
					"\"id\": \"632285588\","+
					"\"title\": \"Sample Puzzle\","+
					"\"tagline\": \"Connect as many same-colored dots as you can in 60 seconds\","+
					"\"category\": \"Games\","+
					"\"img\": \"http://a577.phobos.apple.com/us/r30/Purple4/v4/d9/fd/9d/d9fd9d59-93ff-4cb7-148e-ca2d8062a67b/mzl.brvvhysm.114x114-75.jpg\","+
					"\"urlhandler\": \"fbYOUR_FACEBOOK_APP_ID\","+
					"\"price\": \"4,49\","+
					"\"localizedPrice\": \"4,49 \u20ac\","+
					"\"screenshotUrls\": [\"http://images.adsdk.example/ws/adunit/serve_image.php?s=http://a4.mzstatic.com/us/r30/Purple/v4/de/4f/8a/de4f8a83-b1c4-7a3f-1014-76736c034e31/screen1136x1136.jpeg\"],"+
					"\"screenshotsUrlsMode\": \"portrait\","+
					"\"ipadScreenshotUrls\": [\"http://images.adsdk.example/ws/adunit/serve_image.php?s=http://a3.mzstatic.com/us/r30/Purple6/v4/56/33/93/563393f3-81b0-6c8e-92a9-54bed0ae1de9/screen960x960.jpeg\"],"+
					"\"ipadScreenshotUrlsMode\": \"portrait\","+
					"\"isUniversal\": 1,"+
					"\"isIpadOnly\": 1"+
					"}"+
					"}]"+
					"}";
	
	/**
	 * A sample ad page in French. It has a close link with an empty href and a store link that
	 * wraps the price, a screenshot, the title image, a description, a download button and a
	 * promoted-by footer. The stylesheet, script and two images use relative paths, so they
	 * resolve only against the base URL the page is loaded with.
	 */
	public final static String adHtml = 
		"<!doctype html>" +
		"<html lang=\"fr\">" +
		"<head>" +
		" <title>Titre de la page</title>" +
		"<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0 initial-scale=1.0 , maximum-scale=1.0 user-scalable=no\">" +
		"<title>Sample Ad Unit</title>" +
		"<link rel=\"stylesheet\" href=\"./style.css\">" +
		"</head>" +
		"<body>" +
		"<div id=\"mask\"></div>" +
		"<div id=\"wrapper\">" +
		"<a href= \"\"> <div id=\"close\">X</div></a>" +
		"<div id=\"aotd-gratis\">" +
		"<a id=\"playStoreURL\" href=\"market://details?id=com.example.sampleapp\">" +
		"<div id=\"price\">Gratis</div>" +
		"<div id=\"iphone\">" +
	    "<img id=\"appScrShot\" src=\"http://a5.mzstatic.com/eu/r30/Purple/v4/46/39/18/463918dc-dcab-5216-d7ce-921cfd88201b/screen568x568.jpeg\" alt=\"\">" +
	    "</div>" +
	    "<div id=\"title\"><img src=\"./img/appOfTheDay.svg\" alt=\"\"></div>" +
	    "<div id=\"border\"></div>" +
	    "<div id=\"description\">Sample League</div>" +
	    "<div class=\"bt-download\"><div class=\"wrap_button wrap_bt_blue\"><div class=\"button bt_blue\">Telecharger maintenant</div></div></div>" +
	    "<div id=\"promoted\">Promoted by <img src=\"./img/logo_norvinex.svg\" alt=\"\"></div>" +
		"</a>" +
		"</div>" +
		"</div>" +
		"<script type=\"text/javascript\" src=\"./script.js\">" +
		"</script>" +
		"</body>" +
		"</html>"; 

}
