/*
 * Names the reasons an ad opportunity was missed, each bound to a fixed integer code that value()
 * returns.
 */
package com.norvinex.adUnitJAR.sdkimpl;

public enum AFAdSDKMissedOpportunity
{
    /**
     * Code 0 is the no-miss case; codes 1 through 14 each mark a distinct reason.
     */
    AFAdSDKMissedOpportunityNone(0), //use for non missed opportunity ads.
    AFAdSDKMissedOpportunityAssetBeingDownloaded(1),
    AFAdSDKMissedOpportunityDeviceNotCompatible(2),
    AFAdSDKMissedOpportunityFormatNotCompatible(3),
    AFAdSDKMissedOpportunityDateExpired(4),
    AFAdSDKMissedOpportunityContextNotForFormat(5),
    AFAdSDKMissedOpportunityFilterAppWasInstalled(6),
    AFAdSDKMissedOpportunityFilterAppWasNotInstalled(7),
    AFAdSDKMissedOpportunityCappingViewsAppidSliding(8),
    AFAdSDKMissedOpportunityCappingViewsAppidGlobal(9),
    AFAdSDKMissedOpportunityCappingViewsCampaignidGlobal(10),
    AFAdSDKMissedOpportunityCappingViewsFormatGlobal(11),
    AFAdSDKMissedOpportunityCappingClicksAppidSliding(12),
    AFAdSDKMissedOpportunityFilterPredicateError(13),
    AFAdSDKMissedOpportunityFilterNetworkStatus(14);

    /**
     * Codes come from the constructor, not ordinal(), so reordering the constants leaves each code
     * unchanged.
     */
    private int value;
    
    private AFAdSDKMissedOpportunity(int v) {
    	value=v;
    }
    
    public final int value() {
    	return value;
    }
}
