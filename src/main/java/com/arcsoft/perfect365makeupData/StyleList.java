package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;

/**
 * The styles the engine offers, in list order: the "no style" entry first, the bundled and
 * downloaded styles by id, and the custom style (id -4) last.
 */
public final class StyleList {
	private ArrayList<StyleData> styles = new ArrayList<StyleData>();

	public final int size() {
		return styles.size();
	}

	public final StyleData getStyle(int index) {
		return styles.get(index);
	}

	public final void setStyle(int index, StyleData style) {
		styles.set(index, style);
	}

	public final void insertStyle(StyleData style, int index) {
		styles.add(index, style);
	}

	/**
	 * Puts a downloaded style before the first later style with a higher id, and always before the
	 * custom style, which stays last.
	 */
	public final void addSorted(StyleData style) {
		int i = styles.isEmpty() ? 0 : 1;
		for (; i < styles.size(); i++) {
			int id = styles.get(i).getStyleId();
			if (id == -4 || id > style.getStyleId()) {
				break;
			}
		}
		styles.add(i, style);
	}

	public final boolean containsId(int styleId) {
		for (StyleData style : styles) {
			if (style.getStyleId() == styleId) {
				return true;
			}
		}
		return false;
	}

	public final void removeStyle(int styleId) {
		for (int i = 0; i < styles.size(); i++) {
			if (styles.get(i).getStyleId() == styleId) {
				styles.remove(i);
				return;
			}
		}
	}
}
