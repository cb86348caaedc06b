/*
 * Holds one style entry as eight strings that StyleList.parseStyles fills from the matching JSON
 * keys; each string stays null until it is set.
 */
package com.arcsoft.json;

public final class StyleItem {
	
	private String styleNo;
	private String designer;
	private String updateDate;
	private String effect;
	/**
	 * Filled from the DataHs, DataMk and DataJpg keys; the parser requires all three before it
	 * keeps an item.
	 */
	private String dataHs;
	private String dataMk;
	private String dataJpg;
	/**
	 * Written only through setEffectLarge, from the EffectLarge key.
	 */
	private String effectLarge;

	public final String getStyleNo() {
		return styleNo;
	}

	public final void setStyleNo(String styleNo) {
		this.styleNo = styleNo;
	}

	public final String getUpdateDate() {
		return updateDate;
	}

	public final void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public final String getDesigner() {
		return designer;
	}

	public final void setDesigner(String designer) {
		this.designer = designer;
	}

	public final void setEffect(String effect) {
		this.effect = effect;
	}
	
	public final String getEffect() {
		return effect;
	}

	public final void setEffectLarge(String effect) {
		this.effectLarge = effect;
	}
	
	public final String getDataMk() {
		return dataMk;
	}
	
	public final String getDataHs() {
		return dataHs;
	}

	public final void setDataMk(String dataMk) {
		this.dataMk = dataMk;
	}
	
	public final String getDataJpg() {
		return dataJpg;
	}

	public final void setDataHs(String dataHs) {
		this.dataHs = dataHs;
	}

	public final void setDataJpg(String dataJpg) {
		this.dataJpg = dataJpg;
	}
}
