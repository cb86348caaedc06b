package com.arcsoft.perfect365makeupData;

/**
 * Store and Alipay values of a feature's ProductInfo object. FeatureData sets both to "" when they
 * are absent.
 */
final class ProductInfo {
	
	private String store, alipay;
	
	public ProductInfo(){
	}

	/**
	 * @return the store
	 */
	public final String getStore() {
		return store;
	}

	/**
	 * @param store the store to set
	 */
	public final void setStore(String store) {
		this.store = store;
	}

	/**
	 * @return the alipay
	 */
	public final String getAlipay() {
		return alipay;
	}

	/**
	 * @param alipay the alipay to set
	 */
	public final void setAlipay(String alipay) {
		this.alipay = alipay;
	}
}
