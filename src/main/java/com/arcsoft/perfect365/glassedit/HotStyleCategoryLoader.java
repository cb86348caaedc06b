/*
 * Fills MakeupApp.makeupItems from JSON whose CategoryList array holds objects with a Code and a
 * localized Name. loadCategories picks the source. parseCategories does the parsing and, after a
 * complete parse, stores the text at the download path when no file exists there yet.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;

import com.arcsoft.json.LocalizedText;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.JsonEntry;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotStyleCategoryLoader
{
    public static void loadCategories(Context context)
    {
        // The downloaded copy on external storage is preferred. The bundled asset is read only
        // when that copy is blank or does not parse.
        String str = FileUtils.readFileToString(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstylesCategory.txt");
        if (!parseCategories(str))
            parseCategories(FileUtils.readAssetTextOrNull(context, "hotstylesCategory.txt"));
    }

    /**
     * Returns true only when every entry parsed and the store step threw nothing. A blank input
     * leaves makeupItems untouched. A failure part-way through leaves makeupItems holding the
     * entries added so far, because the list is cleared before parsing starts.
     */
    private static boolean parseCategories(String json)
    {
        if(!BitmapUtils.isBlank(json))
        {
            MakeupApp.makeupItems.clear();
            try
            {
                JSONArray jsonArray = new JSONObject(json).getJSONArray("CategoryList");
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String str = jsonObject.getString("Code");
                    LocalizedText text = new LocalizedText(jsonObject.getJSONObject("Name"));
                    JsonEntry jsonEntry = new JsonEntry(str, text);
                    MakeupApp.makeupItems.add(jsonEntry);
                }

                String str = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/hotstylesCategory.txt";
                // Writes only when the file is missing, so a copy already on disk is not
                // overwritten. After the asset fallback, this creates the download copy from the
                // asset text.
                if (FileUtils.fileExists(str) == false)
                    FileUtils.writeTextFile(str, json);
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
}
