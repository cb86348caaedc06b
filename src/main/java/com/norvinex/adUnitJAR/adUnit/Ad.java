package com.norvinex.adUnitJAR.adUnit;

import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKModalType;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKSashimiFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad unit: the campaign id, the app it promotes and the formats it may be shown in
 * ("modal", "modal_um", "ssm_c", "ssm_gm", "ssm_ge").
 */
public class Ad {

	long uid;
	App app;
	List<String> supportedformats = new ArrayList<String>();

	public Ad() {

	}

	/**
	 * The ad types the SDK displays; each stands for one format name of the ad unit.
	 */
	public enum AFFlatAdType {
		AFFlatAdTypeInvalid(""),
		AFFlatAdTypeSushi("modal"),
		AFFlatAdTypeUraMaki("modal_um"),
		AFFlatAdTypeSashimi_c("ssm_c"),
		AFFlatAdTypeSashimi_gm("ssm_gm"),
		AFFlatAdTypeSashimi_ge("ssm_ge");

		private final String format;

		private AFFlatAdType(String format) {
			this.format = format;
		}
	}

	/** The flat type that a modal ad of the given type is shown as. */
	public static AFFlatAdType getFlatAdTypeForModalAd(AFAdSDKModalType modalType) {
		if (modalType == AFAdSDKModalType.AFAdSDKModalTypeSushi)
			return AFFlatAdType.AFFlatAdTypeSushi;
		if (modalType == AFAdSDKModalType.AFAdSDKModalTypeUraMaki)
			return AFFlatAdType.AFFlatAdTypeUraMaki;
		return AFFlatAdType.AFFlatAdTypeInvalid;
	}

	/** The flat type of an in-stream (sashimi) ad of the given format: gm is minimal, ge extended. */
	public static AFFlatAdType getFlatAdTypeForInStreamAd(AFAdSDKSashimiFormat format) {
		if (format == AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal)
			return AFFlatAdType.AFFlatAdTypeSashimi_gm;
		if (format == AFAdSDKSashimiFormat.AFAdSDKSashimiFormatExtended)
			return AFFlatAdType.AFFlatAdTypeSashimi_ge;
		return AFFlatAdType.AFFlatAdTypeInvalid;
	}

	public boolean isAdFormatOfType(AFFlatAdType flatAdType) {
		return flatAdType != null && supportedformats != null && supportedformats.contains(flatAdType.format);
	}

	public App getApp() {
		return app;
	}

	public long getUid() {
		return uid;
	}

	public List<String> getSupportedformats() {
		return supportedformats;
	}
}
