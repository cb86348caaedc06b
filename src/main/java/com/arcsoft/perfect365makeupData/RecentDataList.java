/*
 * Ordered list of RecentData in which addFirst puts the newest item at index 0 and callers look
 * items up by file name.
 */
package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;

public final class RecentDataList {
    private ArrayList<RecentData> items = new ArrayList<RecentData>();

    /**
     * Scans every item and keeps the last match, so names [a, b, a] give 2 for "a"; -1 means no
     * match.
     */
    public int indexOfFileName(String fileName) {
        int i = -1;

        if (items != null) {
            int len = items.size();
            for (int j = 0; j < len; j++) {
                i = (items.get(j).getFileName().equals(fileName)) ? j : i;
            }
        }

        return i;
    }

    public RecentData getItem(int index) {
        return items == null ? null : items.get(index);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void addFirst(RecentData data) {
        if (items != null) {
            items.add(0, data);
        }
    }

    public int size() {
      return items == null ? 0 : items.size();
    }

    public void removeAt(int index) {
        if (items != null) {
            items.remove(index);
        }
    }

}
