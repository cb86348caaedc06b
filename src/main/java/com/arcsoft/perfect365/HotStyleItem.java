/*
 * Holds one hot style group: its name, its list of style entries and the index of the entry picked
 * within it.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupData.JsonEntry;

import java.util.ArrayList;

public final class HotStyleItem
{
  public String name;
  public ArrayList<JsonEntry> items;
  public int selectedIndex;
  final Template template;
  
  public HotStyleItem(Template template)
  {
    this.template = template;
  }
}
