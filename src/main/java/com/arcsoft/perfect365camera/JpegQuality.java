/*
 * Maps a quality name to a JPEG encoding quality: "normal", "fine" and "superfine" become
 * CameraProfile levels 0, 1 and 2, and CameraProfile supplies the value for each level.
 */
package com.arcsoft.perfect365camera;

import android.media.CameraProfile;

import java.util.HashMap;

final class JpegQuality
{

    public static int getJpegQuality(String s)
    {
        Integer integer = (Integer)qualityByName.get(s);
        // Unknown names, and null, fall back to quality 85.
        if(integer == null)
            return 85;
        else
            return CameraProfile.getJpegEncodingQualityParameter(integer.intValue());
    }

    private static HashMap qualityByName;

    static 
    {
        qualityByName = new HashMap();
        qualityByName.put("normal", Integer.valueOf(0));
        qualityByName.put("fine", Integer.valueOf(1));
        qualityByName.put("superfine", Integer.valueOf(2));
    }
}
