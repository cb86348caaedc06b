package com.arcsoft.perfect365makeupData;

/**
 * One BundleList entry. FeatureData fills all three fields from that entry's Code, Alipay and
 * Store keys.
 */
final class FeatureBundleItem {

	private String code, store, alipay;

	public FeatureBundleItem() {
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @param store
	 *            the store to set
	 */
	public final void setStore(String store) {
		this.store = store;
	}

	/**
	 * @param alipay
	 *            the alipay to set
	 */
	public final void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public final void setCode(String code) {
		this.code = code;
	}
}
