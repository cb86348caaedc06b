package com.norvinex.adUnitJAR.adUnit;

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
