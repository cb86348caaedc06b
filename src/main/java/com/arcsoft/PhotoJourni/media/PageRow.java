package com.arcsoft.PhotoJourni.media;

import java.util.ArrayList;

/**
 * One row group of the timeline layout: the items of a day or folder, where each cell sits
 * (cellLines, cellColumns, cellWidths) and the lines it takes (lineHeights, lineCellCounts).
 */
public class PageRow {
    public ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
    public ArrayList<Integer> cellLines = new ArrayList<Integer>();
    public ArrayList<Integer> cellColumns = new ArrayList<Integer>();
    public ArrayList<Integer> cellWidths = new ArrayList<Integer>();
    public ArrayList<Integer> lineHeights = new ArrayList<Integer>();
    public ArrayList<Integer> lineCellCounts = new ArrayList<Integer>();
    public String label;
    public String folderName;
    public String folderPath;
    public long folderTime;
    public int folderFileCount;
    public int albumIndex;
    public int count;
    public int height;
}
