/*
 * Declares the contract of the ad SDK: configuration setters, context and lifecycle hooks, status
 * queries, and calls that hand out sashimi views or request modal ads. Results and events reach
 * callers through AFAdSDKEventsDelegate objects registered with the delegate methods. Errors
 * travel as AFAdSDKError constants that pair a numeric code with a description. The interface
 * fixes only signatures; how the calls must be ordered is left to the implementation.
 */
package com.norvinex.adUnitJAR.sdk;

import android.content.Context;

import java.util.List;

public interface AFAdSDK {

    /////////////////////////////////////////////
    // Public methods
    boolean isInitialized();
    // Events Delegate
    AFAdSDK addEventsDelegate(AFAdSDKEventsDelegate delegate);
    void removeEventsDelegate(AFAdSDKEventsDelegate delegate);
    AFAdSDK setEventsDelegate(AFAdSDKEventsDelegate delegate);
    AFAdSDKEventsDelegate getEventsDelegate();

    // Initialization
    AFAdSDK setAPIKey(String apiKey);
    AFAdSDK setAPISecret(String apiSecret);
    AFAdSDK setAppContext(Context appContext);
    AFAdSDK setFeatures(List<AFAdSDK.AFSDKFeature> features);
    void prepare(Context context);
    void registerContext(Context context);
    void unRegisterContext(Context context);

    // Basic getters
    String getAPIKey();
    String getAPISecret();

    String getSDKVersion();

    boolean isDebugModeEnabled();
    AFAdSDK setDebugModeEnabled(boolean enable);

    boolean isVerboseLoggingEnabled();
    AFAdSDK setVerboseLoggingEnabled(boolean enable);

    /////////////////////////////////////////////
    // Monetization

    // Status
    boolean areAdsLoaded();
    /**
     * Counts are asked per sashimi format, so Minimal and Extended are tracked apart.
     */
    int numberOfSashimiAdsAvailableForFormat(AFAdSDK.AFAdSDKSashimiFormat format);
    boolean isModalAdDisplayingNow();
    boolean isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType modalType);

    // Ad view management
    boolean cancelAllPendingAdRequests(AFAdSDK.AFAdSDKModalType modalType);
    void releaseSashimiView(AFAdSDKSashimiView sashimiView);
    /**
     * Takes a size provider rather than a fixed AFAdSize, so the minimal size comes from whatever
     * provideSize() returns.
     */
    AFAdSDKSashimiView sashimiViewForSubclass(Class<?> subClass, AFAdSDK.AFAdSizeProvider minimalAdSize, Context context);
    AFAdSDKSashimiView sashimiViewForFormat(AFAdSDK.AFAdSDKSashimiFormat format, AFAdSDK.AFAdSizeProvider minimalAdSize, Context context);

    void requestModalAd(AFAdSDK.AFAdSDKModalType adType, Context context);

    void onStart(Context context);
    void onStop();

    Context getContext(String simpleName);

    /**
     * Each constant carries an int code and a text; the description starts equal to the template
     * it was built from.
     */
    public enum AFAdSDKError 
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
         * The only template with a %s slot: replaceInDescription("x") gives "This AdSDK library
         * navigates to specific urls only. x wont work."
         */
        AFSDKErrorCodeAdDisplayBadURLError(15, "This AdSDK library navigates to specific urls only. %s wont work."),

        // mediation errors
        AFSDKErrorCodeMediationRequestFailed(20, "The placement request failed."),
        AFSDKErrorCodeMediationAdPlacementIdNotValid(21, "The placement id is not valid."),
        AFSDKErrorCodeMediationPayloadNotValid(22, "The payload received for the placement id is not valid"),
        AFSDKErrorCodeMediationCustomClassNotFound(23, "The received custom class does not exist"),
        AFSDKErrorCodeMediationCustomClassNotConformToInterface(24, "The received custom class does not conform to protocol"),
        AFSDKErrorCodeMediationNoAds(25, "The received placement id does not have any ads to show"),
        AFSDKErrorCodeMediationAdRequestTimeout(26, "The ad request timed out"),
        AFSDKErrorCodeMediationInterstitialExpired(27, "The interstitial has expired, you need to create a new one"),
        AFSDKErrorCodeMediationInterstitialAlreadyUsed(28, "The interstitial has already been used, you need to create a new one"),
        AFSDKErrorCodeMediationBannerSizeMismatch(29, "The size of the banner does not fit the destination container view");
    
        private final int code;
        private final String template;
        /**
         * Not final, and enum constants are single shared objects, so a change made through
         * replaceInDescription is seen by every later reader of this constant.
         */
        private String description;

        private AFAdSDKError(int code, String description) {
                this.code = code;
                // The template is kept apart from the description so each formatting starts from
                // the untouched text; calling with "a" and then "b" leaves only "b" in the text,
                // not both.
                this.template = description;
                this.description = description;
        }
    
        public final int getCode() { return code; }
        public final String getDescription() { return description; }

        /**
         * Formats the original description with param through String.format and returns this same
         * constant. Later readers of the constant see the formatted text.
         */
        public final AFAdSDKError replaceInDescription(final String param) {
            // For templates with no format specifier, String.format ignores the extra argument, so
            // the description stays equal to the template; a null param prints as "null".
            this.description = String.format(this.template, param);
            return this;
        }
    
        public final String toString()   {
            // For example, AFSDKErrorCodeAdvertisingNoAd gives "Error code:5: No ad available".
            return "Error code:" + code + ": " + this.description;
        }
    }

    // Formats
    public enum AFAdSDKModalType {
        AFAdSDKModalTypeSushi, AFAdSDKModalTypeUraMaki
    }

    public enum AFAdSDKSashimiFormat {
        AFAdSDKSashimiFormatMinimal, AFAdSDKSashimiFormatExtended
    }

    /**
     * Plain holder with public mutable fields; a new instance has width and height 0 until they
     * are set.
     */
    public static class AFAdSize{
        public int width;
        public int height;
    }

    /**
     * Has a single method, so on Java 8 or later a lambda can serve as the provider.
     */
    public interface AFAdSizeProvider {
        public AFAdSDK.AFAdSize provideSize();
    }

    /**
     * Features are passed as a list to setFeatures, so a caller can select Engage, Monetization,
     * both or neither.
     */
    public enum AFSDKFeature {
        AFSDKFeatureEngage,
        AFSDKFeatureMonetization
    }
}
