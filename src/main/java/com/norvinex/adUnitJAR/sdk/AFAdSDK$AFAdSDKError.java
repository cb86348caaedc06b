package com.norvinex.adUnitJAR.sdk;

/**
 * Error constants that pair a numeric code with a readable description.
 */
public enum AFAdSDK$AFAdSDKError 
{
    AFSDKErrorCodeUnknown(1,"Unknown error"),
    AFSDKErrorCodeInternalError(2, "Internal error"), 
    AFSDKErrorCodeLibraryNotInitialized(2, "Library isn't initialized yet"),
    AFSDKErrorCodeInternetNotReachable(3, "Internet isn't reachable (and is required)"),			
    AFSDKErrorCodeNeedsApplicationDelegate(4, "You need to set the application delegate to proceed"),

    // advertising errors
    AFSDKErrorCodeAdvertisingNoAd(5, "No ad available"), 
    AFSDKErrorCodeAdvertisingBadCall(6, "The request call isn't appropriate"),
    AFSDKErrorCodeAdvertisingAlreadyDisplayed(7, "An ad is currently displayed for this format"),
    AFSDKErrorCodeAdvertisingCanceledByDeveloper(8,"The request was canceled by the developer"),
    
    AFSDKErrorCodePanelAlreadyDisplayed (9, "The panel is already displayed"),
    AFSDKErrorCodeOpenNotificationNotFound(10, "The notification wasn't found"),

    AFSDKErrorCodeMaxDownloadRetriesExceeded(11, "The maximum failed download retry count has exceeded. Will not attempt download further."),

    AFSDKErrorCodeAdDownloadCancelledByDeveloper(12, "Ad downloads cancelled midway!"),

    AFSDKErrorCodeAdWebServiceBadJSonReceived(13, "Bad JSon received from Norvinex webservices"),

    AFSDKErrorCodeAdDisplayError(14, "Internal error while displaying ad."),

    /**
     * This description holds a %s placeholder that replaceInDescription fills in.
     */
    AFSDKErrorCodeAdDisplayBadURLError(15, "This AdSDK library navigates to specific urls only. %s wont work."),

    // mediation errors
    AFSDKErrorCodeMediationRequestFailed(20, "The placement request failed."),
    /**
     * Mediation errors use codes 20 and above, leaving 16 to 19 unused.
     */
    AFSDKErrorCodeMediationAdPlacementIdNotValid(21, "The placement id is not valid."),
    AFSDKErrorCodeMediationPayloadNotValid(22, "The payload received for the placement id is not valid"),
    AFSDKErrorCodeMediationCustomClassNotFound(23, "The received custom class does not exist"),
    AFSDKErrorCodeMediationCustomClassNotConformToInterface(24, "The received custom class does not conform to protocol"),
    AFSDKErrorCodeMediationNoAds(25, "The received placement id does not have any ads to show"),
    AFSDKErrorCodeMediationAdRequestTimeout(26, "The ad request timed out"),
    AFSDKErrorCodeMediationInterstitialExpired(27, "The interstitial has expired, you need to create a new one"),
    AFSDKErrorCodeMediationInterstitialAlreadyUsed(28, "The interstitial has already been used, you need to create a new one"),
    AFSDKErrorCodeMediationBannerSizeMismatch(29, "The size of the banner does not fit the destination container view");
    
    /**
     * The code is final, but the description is not, because replaceInDescription overwrites it.
     */
    private final int code;
    private String description;

    private AFAdSDK$AFAdSDKError(int code, String description) {
            this.code = code;
            this.description = description;
    }
    
    public final int getCode() { return code; }
    public final String getDescription() { return description; }

    /**
     * Formats the stored description with param through String.format and returns this same
     * constant. Later readers of the constant see the formatted text.
     */
    public final AFAdSDK$AFAdSDKError replaceInDescription(final String param) {
    	this.description = String.format(this.description, param);
    	return this;
    }
    
    /**
     * Builds text like "Error code:5: No ad available".
     */
    public final String toString()   {
        return "Error code:" + code + ": " + this.description;
    }
}
