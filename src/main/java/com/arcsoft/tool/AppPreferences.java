/*
 * Keeps the app's small settings, one-time flags, counters and short strings in Android
 * SharedPreferences, through static getter and setter pairs. Each method opens a named preferences
 * file through the supplied Context on every call. A getter reads one key with a built-in default,
 * and a setter writes through an Editor whose commit() stores the change synchronously before it
 * returns. Several settings share one file under distinct keys, and a few methods reach across
 * settings: setBaseFace also sets the daily-rating jump flag, getLastClickVersion can write while
 * reading, and isAppFirstLaunch also looks at the app's internal files.
 */
package com.arcsoft.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

import java.util.Arrays;

/**
 * Has no instance state and no cache: each value lives only in its preferences file, so a setter's
 * result is visible to every later getter as soon as commit() returns.
 */
public final class AppPreferences {
    /**
     * Public and not final, so readers see whatever value was last assigned to it anywhere in the
     * process.
     */
    public static String configVersionKey = "configversion";

    /**
     * Returns false once markAppFirstLaunchDone has stored false. While the flag is still unset or
     * true, the answer also depends on the internal file list, so a reinstall-free upgrade that
     * left a source image behind still counts as not first launch. Nothing here writes the flag,
     * so the answer stays true until the marker runs or that file appears.
     */
    public static boolean isAppFirstLaunch(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch",
                Context.MODE_PRIVATE);
        boolean isAppFirstLaunch = perferences.getBoolean("app_first_launch", true);

        if (isAppFirstLaunch) {
            // A null listing ends the check early and reports a first launch, because there is no
            // evidence of earlier use.
            String[] fileNames = FileUtils.listInternalFiles(context);

            if (fileNames == null) {
                return true;
            }

            // A leftover source image means the app has already been used.
            Arrays.sort(fileNames);
            // The match ignores case, so "SRCTEMPNAME.DAT" also counts. For example, with the flag
            // unset and files ["a.png", "srcTempName.dat"], the loop returns false at the second
            // entry.
            for (String name : fileNames) {
                if ("srcTempName.dat".equalsIgnoreCase(name)) {
                    return false;
                }
            }
        }
        // Reached when the flag is false (returns false) or when the flag is true and no matching
        // file was found (returns true).
        return isAppFirstLaunch;
    }

    /**
     * Only ever stores false, so once this runs isAppFirstLaunch returns false without listing any
     * files.
     */
    public static void markAppFirstLaunchDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("app_first_launch", false);
        editor.commit();
    }

    /**
     * Overwrites any earlier time, so callers that want the true first launch time must check
     * getAppFirstLaunchTime for -1 before calling.
     */
    public static void setAppFirstLaunchTime(Context context, long launchTime) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch_time",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putLong("app_first_launch_time", launchTime);
        editor.commit();
    }

    /**
     * Returns -1 until setAppFirstLaunchTime has run, which lets callers tell "never recorded"
     * apart from any stored time.
     */
    public static long getAppFirstLaunchTime(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch_time",
                Context.MODE_PRIVATE);
        long launchTime = perferences.getLong("app_first_launch_time", -1);
        return launchTime;
    }

    /**
     * Shares the "app_first_launch_time" file with the launch time under its own key, and defaults
     * to true until markMeFirstLaunchDone runs.
     */
    public static boolean isMeFirstLaunch(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch_time",
                Context.MODE_PRIVATE);
        boolean isMeFirstLaunch = perferences.getBoolean("me_first_launch", true);
        return isMeFirstLaunch;
    }

    public static void markMeFirstLaunchDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch_time",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("me_first_launch", false);
        editor.commit();
    }

    /**
     * Stored in the same "app_first_launch" file as the first-launch flag. It defaults to false,
     * the reverse of the first-use flags, because it records that the help was shown.
     */
    public static boolean isRecentImageDeleteHelpShown(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch",
                Context.MODE_PRIVATE);
        boolean isRecentDeleteHelpShown = perferences.getBoolean("recentimage_delete_help",
                false);
        return isRecentDeleteHelpShown;
    }

    public static void markRecentImageDeleteHelpShown(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("app_first_launch",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("recentimage_delete_help", true);
        editor.commit();
    }

    /**
     * The caller's prefName picks the file and every file uses the same "isClicked" key, so each
     * distinct prefName tracks one separate clicked flag that defaults to false.
     */
    public static boolean isPrefClicked(Context context, String prefName) {
        SharedPreferences perferences = context.getSharedPreferences(prefName, Context.MODE_WORLD_READABLE);
        boolean isClicked = false;
        if (perferences != null) {
            isClicked = perferences.getBoolean("isClicked", false);
        }
        return isClicked;
    }

    /**
     * Sets the flag in the file that prefName names. Only true is ever written, so this class
     * offers no way to reset it.
     */
    public static void markPrefClicked(Context context, String prefName) {
        SharedPreferences perferences = context.getSharedPreferences(prefName, Context.MODE_WORLD_READABLE);
        Editor editor = perferences.edit();
        editor.putBoolean("isClicked", true);
        editor.commit();
    }

    /**
     * Both the file name and the key carry the type. For example, type 5 uses file
     * "hair_item_server_id_5" and key "isShowRedPoint_5", so each type keeps its own flag.
     */
    public static void setHairItemRedPoint(Context context, int type, boolean isShowRedPoint) {
        SharedPreferences perferences = context.getSharedPreferences("hair_item_server_id_" + type,
                Context.MODE_PRIVATE);
        if (perferences != null) {
            Editor editor = perferences.edit();
            editor.putBoolean("isShowRedPoint_" + type, isShowRedPoint);
            editor.commit();
        }
    }

    /**
     * Defaults to true, so a type that has never been stored shows its red point until
     * setHairItemRedPoint stores false for it.
     */
    public static boolean isHairItemRedPointShown(Context context, int type) {
        SharedPreferences perferences = context.getSharedPreferences("hair_item_server_id_" + type,
                Context.MODE_PRIVATE);
        boolean value = true;
        if (perferences != null) {
            value = perferences.getBoolean("isShowRedPoint_" + type, true);
        }
        return value;
    }

    /**
     * Uses the same per-type naming as the hair items, but under the "hotstyle_item_server_id_"
     * prefix, so hair and hotstyle flags with equal type numbers never collide.
     */
    public static void setHotstyleRedPoint(Context context, int type, boolean isShowRedPoint) {
        SharedPreferences perferences = context.getSharedPreferences("hotstyle_item_server_id_" + type,
                Context.MODE_PRIVATE);
        if (perferences != null) {
            Editor editor = perferences.edit();
            editor.putBoolean("isShowRedPoint_" + type, isShowRedPoint);
            editor.commit();
        }
    }

    /**
     * Reads back what setHotstyleRedPoint stored, except that the type threshold below overrides
     * the stored value.
     */
    public static boolean isHotstyleRedPointShown(Context context, int type) {
        SharedPreferences perferences = context.getSharedPreferences("hotstyle_item_server_id_" + type,
                Context.MODE_PRIVATE);
        boolean value = true;
        if (perferences != null) {
            // Items below id 22 never show a red point.
            if (type < 22) {
                value = false;
            } else {
                // For example, type 21 gives false whatever was stored, while type 22 with nothing
                // stored gives true.
                value = perferences.getBoolean("isShowRedPoint_" + type, true);
            }
        }
        return value;
    }

    /**
     * Can only write false. Once hidden, a button's red point stays hidden, because this class has
     * no method that sets it back to true.
     */
    public static void hideInfoButtonRedPoint(Context context, int infoButtonType) {
        SharedPreferences perferences = context.getSharedPreferences("info_button_hotstyle_item_server_id_"
                + infoButtonType, Context.MODE_PRIVATE);
        if (perferences != null) {
            Editor editor = perferences.edit();
            editor.putBoolean("isShowInfoButtonRedPoint_" + infoButtonType, false);
            editor.commit();
        }
    }

    /**
     * Defaults to true, so each info button type shows its red point until hideInfoButtonRedPoint
     * runs for that type.
     */
    public static boolean isInfoButtonRedPointShown(Context context, int infoButtonType) {
        SharedPreferences perferences = context.getSharedPreferences("info_button_hotstyle_item_server_id_"
                + infoButtonType, Context.MODE_PRIVATE);
        boolean value = true;
        if (perferences != null) {
            value = perferences.getBoolean("isShowInfoButtonRedPoint_" + infoButtonType, true);
        }
        return value;
    }

    /**
     * Stores false, which makes isKiipFirstShow report false from then on.
     */
    public static void markKiipFirstShowDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("kiip_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("kiip_first_show", false);
        editor.commit();
    }

    /**
     * Defaults to true until markKiipFirstShowDone runs.
     */
    public static boolean isKiipFirstShow(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("kiip_first_use",
                Context.MODE_PRIVATE);
        boolean isKiipFirstShow = perferences.getBoolean("kiip_first_show", true);
        return isKiipFirstShow;
    }

    /**
     * The "hair_first_use" file holds six independent first-use flags, for hair, glass, shop, more
     * hair, more style and new key point. Each flag has its own key, defaults to true, and is
     * cleared only by its own mark method.
     */
    public static void markHairFirstUseDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("hair_first_use", false);
        editor.commit();
    }

    /**
     * True until markHairFirstUseDone stores false.
     */
    public static boolean isHairFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        boolean isHairFirstUse = perferences.getBoolean("hair_first_use", true);
        return isHairFirstUse;
    }

    /**
     * Writes only the glass key in the shared file, so the hair flag and the other flags are left
     * as they are.
     */
    public static void markGlassFirstUseDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("glass_first_use", false);
        editor.commit();
    }

    /**
     * True until markGlassFirstUseDone runs.
     */
    public static boolean isGlassFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        boolean isGlassFirstUse = perferences.getBoolean("glass_first_use", true);
        return isGlassFirstUse;
    }

    /**
     * Clears only the shop key in the shared "hair_first_use" file.
     */
    public static void markShopFirstUseDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("shop_first_use", false);
        editor.commit();
    }

    /**
     * True until markShopFirstUseDone runs.
     */
    public static boolean isShopFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        boolean isShopFirstUse = perferences.getBoolean("shop_first_use", true);
        return isShopFirstUse;
    }

    /**
     * Clears only the "more_hair_first_use" key, which is separate from the plain hair flag.
     */
    public static void markMoreHairFirstUseDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("more_hair_first_use", false);
        editor.commit();
    }

    /**
     * True until markMoreHairFirstUseDone runs.
     */
    public static boolean isMoreHairFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        boolean isMoreHairFirstUse = perferences.getBoolean("more_hair_first_use", true);
        return isMoreHairFirstUse;
    }

    /**
     * Clears only the "more_style_first_use" key in the shared file.
     */
    public static void markMoreStyleFirstUseDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("more_style_first_use", false);
        editor.commit();
    }

    /**
     * True until markMoreStyleFirstUseDone runs.
     */
    public static boolean isMoreStyleFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        boolean isMoreStyleFirstUse = perferences.getBoolean("more_style_first_use", true);
        return isMoreStyleFirstUse;
    }

    /**
     * Clears only the "new_key_point_first_use" key in the shared file.
     */
    public static void markNewKeyPointFirstUseDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("new_key_point_first_use", false);
        editor.commit();
    }

    /**
     * True until markNewKeyPointFirstUseDone runs.
     */
    public static boolean isNewKeyPointFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("hair_first_use",
                Context.MODE_PRIVATE);
        boolean isNewKeyPointFirstUse = perferences.getBoolean("new_key_point_first_use", true);
        return isNewKeyPointFirstUse;
    }

    /**
     * The file and the key use the same name. Storing false makes isScaleAnimFirstUse report false
     * from then on.
     */
    public static void markScaleAnimUsed(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("scale_anim_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("scale_anim_first_use", false);
        editor.commit();
    }

    /**
     * True until markScaleAnimUsed runs.
     */
    public static boolean isScaleAnimFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("scale_anim_first_use",
                Context.MODE_PRIVATE);
        boolean isScaleAnimFirstUse = perferences.getBoolean("scale_anim_first_use", true);
        return isScaleAnimFirstUse;
    }

    /**
     * Writes to a file and key spelled "modfiy_anim_first_use", and isModifyAnimFirstUse reads the
     * same spelling, so the two methods stay paired.
     */
    public static void markModifyAnimUsed(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("modfiy_anim_first_use",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("modfiy_anim_first_use", false);
        editor.commit();
    }

    /**
     * True until markModifyAnimUsed runs.
     */
    public static boolean isModifyAnimFirstUse(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("modfiy_anim_first_use",
                Context.MODE_PRIVATE);
        boolean isModifyAnimFirstUse = perferences.getBoolean("modfiy_anim_first_use", true);
        return isModifyAnimFirstUse;
    }

    /**
     * Keeps only the most recent date string, replacing any earlier one.
     */
    public static void setDailyLookTemplateDate(Context context, String date) {
        SharedPreferences perferences = context.getSharedPreferences("Daily_look_template_daily",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("Date", date);
        editor.commit();
    }

    /**
     * Compares the stored date with the argument while ignoring case. Before any date is stored,
     * the stored value is the empty string.
     */
    public static boolean isDailyLookTemplateDate(Context context, String date) {
        SharedPreferences perferences = context.getSharedPreferences("Daily_look_template_daily",
                Context.MODE_PRIVATE);
        String value = perferences.getString("Date", "");
        // A null argument makes equalsIgnoreCase return false, so a null date never matches.
        return value.equalsIgnoreCase(date);
    }

    /**
     * Only ever writes true, so this class cannot reset the check.
     */
    public static void setCpuCheckDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("cpu_check_flurry",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("cpu_check", true);
        editor.commit();
    }

    /**
     * False until setCpuCheckDone has run once.
     */
    public static boolean isCpuCheckDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("cpu_check_flurry",
                Context.MODE_PRIVATE);
        boolean value = false;
        if (perferences != null) {
            value = perferences.getBoolean("cpu_check", false);
        }
        return value;
    }

    /**
     * Returns the empty string, not null, when no email is stored.
     */
    public static String getImageInfoEmail(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("ImageInfo_config",
                Context.MODE_PRIVATE);
        String email = perferences.getString("email", "");
        return email;
    }

    public static void setImageInfoEmail(Context context, String email) {
        SharedPreferences perferences = context.getSharedPreferences("ImageInfo_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("email", email);
        editor.commit();
    }

    /**
     * The flag name is used directly as a key in "ImageInfo_config", the same file that holds the
     * "email" string. A flag named "email" would therefore hit a String entry, and reading it with
     * getBoolean would throw ClassCastException.
     */
    public static boolean isImageInfoFlagSet(Context context, String flag) {
        SharedPreferences perferences = context.getSharedPreferences("ImageInfo_config",
                Context.MODE_PRIVATE);
        boolean isFlagSet = perferences.getBoolean(flag, false);
        return isFlagSet;
    }

    /**
     * Only true is written. An unset flag reads as false, so setting a flag is one-way through
     * this class.
     */
    public static void setImageInfoFlag(Context context, String flag) {
        SharedPreferences perferences = context.getSharedPreferences("ImageInfo_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean(flag, true);
        editor.commit();
    }

    /**
     * Returns the empty string when no ID is stored, so callers test for emptiness rather than
     * null.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("device_id_config",
                Context.MODE_PRIVATE);
        String weiboUserId = perferences.getString("deviceId", "");
        return weiboUserId;
    }

    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences perferences = context.getSharedPreferences("device_id_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("deviceId", deviceId);
        editor.commit();
    }

    /**
     * Kept in the same "device_id_config" file as the device ID, under the separate key "uuid",
     * and returns the empty string when unset.
     */
    public static String getDeviceUuid(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("device_id_config",
                Context.MODE_PRIVATE);
        String weiboUserId = perferences.getString("uuid", "");
        return weiboUserId;
    }

    public static void setDeviceUuid(Context context, String deviceUuid) {
        SharedPreferences perferences = context.getSharedPreferences("device_id_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("uuid", deviceUuid);
        editor.commit();
    }

    /**
     * Writes false to "google_gcm" in "is_gcm_registered". No getter for this key appears in this
     * class.
     */
    public static void clearGoogleGcmRegistration(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("is_gcm_registered",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("google_gcm", false);
        editor.commit();
    }

    /**
     * The flag is read back by isAutoCaptureMode, where true means auto capture.
     */
    public static void setCaptureMode(Context context, boolean isCaptureMode) {
        SharedPreferences perferences = context.getSharedPreferences("capture_mode",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("captureMode", isCaptureMode);
        editor.commit();
    }

    /**
     * Defaults to true, so auto capture is on until setCaptureMode stores false.
     */
    public static boolean isAutoCaptureMode(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("capture_mode",
                Context.MODE_PRIVATE);
        boolean isCaptureMode = true;
        if (perferences != null) {
            isCaptureMode = perferences.getBoolean("captureMode", true);
        }
        return isCaptureMode;
    }

    /**
     * Stores the switch that isOneLookADayOn reads.
     */
    public static void setOneLookADayNotification(Context context, boolean isOn) {
        SharedPreferences perferences = context.getSharedPreferences(
                "OneLookADay_Notification_mode", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("OneLookADayNotification", isOn);
        editor.commit();
    }

    /**
     * Defaults to true, so the daily-look notification counts as on until it is switched off.
     */
    public static boolean isOneLookADayOn(Context context) {
        return context.getSharedPreferences("OneLookADay_Notification_mode", Context.MODE_PRIVATE)
                .getBoolean("OneLookADayNotification", true);
    }

    /**
     * Lives in its own "Polling_Notification_mode" file, separate from the general switch in
     * "Notification_mode". The two are set and read independently.
     */
    public static void setPollingNotification(Context context, boolean isOn) {
        SharedPreferences perferences = context.getSharedPreferences(
                "Polling_Notification_mode", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("polling_Notification", isOn);
        editor.commit();
    }

    /**
     * Sets the general switch. It does not touch the polling or daily-look switches.
     */
    public static void setNotificationEnabled(Context context, boolean isOn) {
        SharedPreferences perferences = context.getSharedPreferences("Notification_mode",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("Notification", isOn);
        editor.commit();
    }

    /**
     * Defaults to true until setPollingNotification stores false.
     */
    public static boolean isPollingNotificationEnabled(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "Polling_Notification_mode", Context.MODE_PRIVATE);
        boolean isOn = true;
        if (perferences != null) {
            isOn = perferences.getBoolean("polling_Notification", true);
        }
        return isOn;
    }

    /**
     * Defaults to true until setNotificationEnabled stores false.
     */
    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Notification_mode",
                Context.MODE_PRIVATE);
        boolean isOn = true;
        if (perferences != null) {
            isOn = perferences.getBoolean("Notification", true);
        }
        return isOn;
    }

    /**
     * Uses two separate commits: one stores the base-face flag, then markDailyRatingJumped sets
     * "has_jump" in "daily_rating_help". The second write happens even when isOn is false.
     */
    public static void setBaseFace(Context context, boolean isOn) {
        SharedPreferences perferences = context.getSharedPreferences("OneLookADay_Base_face",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("base_face", isOn);
        editor.commit();
        // Because of this call, hasJumpedDailyRating returns true after any call to setBaseFace.
        markDailyRatingJumped(context);
    }

    /**
     * False until setBaseFace stores true.
     */
    public static boolean isBaseFaceSet(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("OneLookADay_Base_face",
                Context.MODE_PRIVATE);
        boolean isOn = false;
        if (perferences != null) {
            isOn = perferences.getBoolean("base_face", false);
        }
        return isOn;
    }

    /**
     * Only ever writes true, in its own "OneLookADay_Base_face_makeup" file.
     */
    public static void markBaseFaceMakeupShown(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "OneLookADay_Base_face_makeup", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("base_face_makeup", true);
        editor.commit();
    }

    /**
     * The "daily_rating_help" file holds three entries: "has_read", "has_jump" and the
     * "daily_version" string. Each has its own setter and getter.
     */
    public static void markDailyRatingRead(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "daily_rating_help", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("has_read", true);
        editor.commit();
    }

    /**
     * False until markDailyRatingRead runs.
     */
    public static boolean hasReadDailyRating(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "daily_rating_help", Context.MODE_PRIVATE);
        boolean isOn = false;
        if (perferences != null) {
            isOn = perferences.getBoolean("has_read", false);
        }
        return isOn;
    }

    /**
     * Called directly or through setBaseFace, and it only ever stores true.
     */
    public static void markDailyRatingJumped(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "daily_rating_help", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("has_jump", true);
        editor.commit();
    }

    /**
     * False until markDailyRatingJumped runs, directly or through setBaseFace.
     */
    public static boolean hasJumpedDailyRating(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "daily_rating_help", Context.MODE_PRIVATE);
        boolean isOn = false;
        if (perferences != null) {
            isOn = perferences.getBoolean("has_jump", false);
        }
        return isOn;
    }

    /**
     * Overwrites the stored version string. No comparison is made here.
     */
    public static void setDailyRatingVersion(Context context, String version) {
        SharedPreferences perferences = context.getSharedPreferences(
                "daily_rating_help", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("daily_version", version);
        editor.commit();
    }

    /**
     * Returns the empty string when no version has been stored.
     */
    public static String getDailyRatingVersion(Context context) {
        SharedPreferences perferences = context.getSharedPreferences(
                "daily_rating_help", Context.MODE_PRIVATE);
        String version = "";
        if (perferences != null) {
            version = perferences.getString("daily_version", "");
        }
        return version;
    }

    /**
     * Writes the index and its date in one commit, so the pair is stored together and later reads
     * see both or neither.
     */
    public static void saveOneLookADayHotstyleIndex(Context context, String date, int onelookadayid) {
        SharedPreferences perferences = context.getSharedPreferences(
                "OneLookADay_Hotsylte_Index", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        // The key is spelled "OneLookADayHotSylte", and getOneLookADayHotstyleIndex reads the same
        // spelling.
        editor.putInt("OneLookADayHotSylte", onelookadayid);
        editor.putString("Date", date);
        editor.commit();
    }

    /**
     * Returns the stored index only for the date it was saved with. For example, after saving
     * ("A", 7), a call with "A" or "a" returns 7, while a call with "B" returns -1.
     */
    public static int getOneLookADayHotstyleIndex(Context context, String date) {
        SharedPreferences perferences = context.getSharedPreferences(
                "OneLookADay_Hotsylte_Index", Context.MODE_PRIVATE);
        String olddate = perferences.getString("Date", "");
        int result;
        // When nothing has been saved, the stored date is the empty string and the stored index
        // would default to -1, so a miss and a stale date both give -1.
        if (olddate.equalsIgnoreCase(date)) {
            result = perferences.getInt("OneLookADayHotSylte", -1);
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Overwrites the stored zone string as given.
     */
    public static void setGmtZone(Context context, String gmtZone) {
        SharedPreferences perferences = context.getSharedPreferences("gmt_zone",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("gmtZone", gmtZone);
        editor.commit();
    }

    /**
     * Returns null, not the empty string, when no zone is stored, so callers must check for null.
     */
    public static String getGmtZone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("gmt_zone",
                Context.MODE_PRIVATE);
        String gmtZone = null;
        if (perferences != null) {
            gmtZone = perferences.getString("gmtZone", null);
        }
        return gmtZone;
    }

    /**
     * Overwrites the stored sign-in date string as given.
     */
    public static void setSignInDate(Context context, String signInDate) {
        SharedPreferences perferences = context.getSharedPreferences("sign_in_date",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("signInDate", signInDate);
        editor.commit();
    }

    /**
     * Returns null when no sign-in date has been stored.
     */
    public static String getSignInDate(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("sign_in_date",
                Context.MODE_PRIVATE);
        String signInDate = null;
        if (perferences != null) {
            signInDate = perferences.getString("signInDate", null);
        }
        return signInDate;
    }

    /**
     * Writes all four fields in one commit, so they replace the previous set together.
     */
    public static void saveSinaWeiboAuth(Context context, String weiboUserId, String weiboUserName,
            String weiboAuthToken, String weiboAccessExpires) {
        SharedPreferences perferences = context.getSharedPreferences("sina_weibo_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("weibo_user_id", weiboUserId);
        editor.putString("weibo_user_name", weiboUserName);
        editor.putString("weibo_auth_token", weiboAuthToken);
        editor.putString("weibo_access_expires", weiboAccessExpires);
        editor.commit();
    }

    /**
     * Putting null into an Editor removes the key, so afterwards getSinaWeiboValue returns null
     * for each of the four keys.
     */
    public static void clearSinaWeiboAuth(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("sina_weibo_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("weibo_user_id", null);
        editor.putString("weibo_user_name", null);
        editor.putString("weibo_auth_token", null);
        editor.putString("weibo_access_expires", null);
        editor.commit();
    }

    /**
     * The key is passed straight through. Useful values come from the four keys that
     * saveSinaWeiboAuth writes, and any other key reads as null unless something else stored it.
     */
    public static String getSinaWeiboValue(Context context, String key) {
        SharedPreferences perferences = context.getSharedPreferences("sina_weibo_config",
                Context.MODE_PRIVATE);
        String result = perferences.getString(key, null);
        return result;
    }

    /**
     * Writes all four fields in one commit, following the same layout as the weibo block, but in
     * the "facebook_config" file.
     */
    public static void saveFacebookAuth(Context context, String facebookUserId,
            String facebookUserName, String facebookAuthToken, String facebookAccessExpires) {
        SharedPreferences perferences = context.getSharedPreferences("facebook_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("facebook_user_id", facebookUserId);
        editor.putString("facebook_user_name", facebookUserName);
        editor.putString("facebook_auth_token", facebookAuthToken);
        editor.putString("facebook_access_expires", facebookAccessExpires);
        editor.commit();
    }

    /**
     * Removes all four keys, because a null value in putString acts as a remove. The order of the
     * puts does not matter, since they take effect together at commit.
     */
    public static void clearFacebookAuth(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("facebook_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("facebook_user_id", null);
        editor.putString("facebook_auth_token", null);
        editor.putString("facebook_user_name", null);
        editor.putString("facebook_access_expires", null);
        editor.commit();
    }

    /**
     * Returns null for an unset or cleared key.
     */
    public static String getFacebookValue(Context context, String key) {
        SharedPreferences perferences = context.getSharedPreferences("facebook_config",
                Context.MODE_PRIVATE);
        String result = perferences.getString(key, null);
        return result;
    }

    /**
     * Overwrites the stored CPU name as given.
     */
    public static void saveCpuName(Context context, String cpuName) {
        SharedPreferences perferences = context.getSharedPreferences("device_config",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("cpuname", cpuName);
        editor.commit();
    }

    /**
     * Returns the empty string when no CPU name is stored.
     */
    public static String getCpuName(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("device_config",
                Context.MODE_PRIVATE);
        String cpuName;
        if (perferences != null) {
            cpuName = perferences.getString("cpuname", "");
        } else {
            cpuName = "";
        }
        return cpuName;
    }

    /**
     * Stored under "style_id", the same key name that setMaxHairStyleId uses. The two live in
     * different files, so they do not overwrite each other.
     */
    public static void setMaxStyleId(Context context, int maxId) {
        SharedPreferences perferences = context.getSharedPreferences("max_style_id",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putInt("style_id", maxId);
        editor.commit();
    }

    /**
     * Returns 14 until setMaxStyleId has stored a value.
     */
    public static int getMaxStyleId(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("max_style_id",
                Context.MODE_PRIVATE);
        int styleId = perferences.getInt("style_id", 14);
        return styleId;
    }

    /**
     * Uses the "max_hair_style_id" file, kept apart from the general style maximum.
     */
    public static void setMaxHairStyleId(Context context, int maxId) {
        SharedPreferences perferences = context.getSharedPreferences("max_hair_style_id",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putInt("style_id", maxId);
        editor.commit();
    }

    /**
     * Returns 11 until setMaxHairStyleId has stored a value.
     */
    public static int getMaxHairStyleId(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("max_hair_style_id",
                Context.MODE_PRIVATE);
        int styleId = perferences.getInt("style_id", 11);
        return styleId;
    }

    /**
     * Only ever writes true to "not_show_again". Dismissal cannot be undone through this class.
     */
    public static void setInviteFriendsDismissed(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("prompt_invite_friends",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("not_show_again", true);
        editor.commit();
    }

    /**
     * Only ever writes true, so once rated the prompt flag stays set.
     */
    public static void markRateMeDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("prompt_rate_me",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("is_rate_me", true);
        editor.commit();
    }

    /**
     * False until markRateMeDone runs.
     */
    public static boolean isRateMeDone(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("prompt_rate_me",
                Context.MODE_PRIVATE);
        boolean isShow = perferences.getBoolean("is_rate_me", false);
        return isShow;
    }

    /**
     * Stores the file name of the last style in the engine's current list. For example, with 15
     * styles it reads index 14. The list must hold at least one style.
     */
    public static void saveDiyParameter(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("MyStyle_config",
                Context.MODE_PRIVATE);

        // Reads from MakeupApp.makeupEngine, so the engine must exist before this is called.
        int count = MakeupApp.makeupEngine.getStyleList().size();
        String diyParameters = MakeupApp.makeupEngine.getStyleList().getStyle(count - 1).getFileName();
        Editor editor = perferences.edit();
        editor.putString("DIYPAMETER", diyParameters);
        editor.commit();
    }

    /**
     * Returns null until saveDiyParameter has run.
     */
    public static String getDiyParameter(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("MyStyle_config",
                Context.MODE_PRIVATE);
        String value = perferences.getString("DIYPAMETER", null);
        return value;
    }

    /**
     * Stores the value that isSettingFlip reads back.
     */
    public static void setSettingFlip(Context context, boolean setFlip) {
        SharedPreferences perferences = context.getSharedPreferences("Setting_Data",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("setting_flip", setFlip);
        editor.commit();
    }

    /**
     * Defaults to true, so flip counts as on until setSettingFlip stores false.
     */
    public static boolean isSettingFlip(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("Setting_Data",
                Context.MODE_PRIVATE);
        boolean value = true;

        if (perferences != null) {
            value = perferences.getBoolean("setting_flip", true);
        }
        return value;
    }

    /**
     * The caller's key picks the entry in "help_tip_show". Any string value is stored as given.
     */
    public static void saveHelpTip(Context context, String key, String value) {
        SharedPreferences perferences = context.getSharedPreferences("help_tip_show",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the empty string for a key that was never saved.
     */
    public static String getHelpTip(Context context, String key) {
        SharedPreferences perferences = context.getSharedPreferences("help_tip_show",
                Context.MODE_PRIVATE);
        String value = perferences.getString(key, "");
        return value;
    }

    /**
     * Stores the formatted text, not the raw value. The R.string.last_updated resource is used as
     * a String.format pattern with value as its only argument.
     */
    public static void saveLastUpdated(Context context, String key, String value) {
        SharedPreferences perferences = context.getSharedPreferences("last_updated",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        // The format uses the default locale. The getter later returns this whole formatted
        // string.
        editor.putString(key, String.format(context.getString(R.string.last_updated), value));
        editor.commit();
    }

    /**
     * Returns the empty string for a key that was never saved.
     */
    public static String getLastUpdated(Context context, String key) {
        SharedPreferences perferences = context.getSharedPreferences("last_updated",
                Context.MODE_PRIVATE);
        String value = "";

        if (perferences != null)
            value = perferences.getString(key, "");
        return value;
    }

    // Returns the stored version, replacing it with the current apk version when needed.
    public static String getLastClickVersion(Context context) {
        // This getter can also write, because it may store the current version through
        // setLastClickVersion.
        SharedPreferences perferences = context.getSharedPreferences("last_click_version",
                Context.MODE_PRIVATE);
        // With nothing stored, the default is the current apk_version string, so the comparison
        // below receives the same string twice.
        String lastVersion = perferences.getString("last_click_version",
                context.getString(R.string.apk_version));
        String currentVersion = context.getString(R.string.apk_version);
        // When the update check passes, the current version is stored and returned. When it fails,
        // the stored value is returned unchanged.
        if (VersionUtils.needsUpdate(lastVersion, currentVersion)) {
            setLastClickVersion(context, currentVersion);
        } else {
            currentVersion = lastVersion;
        }
        return currentVersion;
    }

    /**
     * Overwrites the stored version, which getLastClickVersion reads as the last version.
     */
    public static void setLastClickVersion(Context context, String version) {
        SharedPreferences perferences = context.getSharedPreferences("last_click_version",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putString("last_click_version", version);
        editor.commit();
    }

    /** Keeps the newest version the update check found. */
    public static void saveLatestVersion(Context context, String version) {
        // Chains edit, put and commit, storing the version string under "latest_version" in a file
        // of the same name.
        context.getSharedPreferences("latest_version", Context.MODE_PRIVATE).edit()
                .putString("latest_version", version).commit();
    }

    /**
     * The "mopub_config" file is shared by the boolean, int and long helpers with caller-chosen
     * keys. Each key must always be used with one type, or the mismatched getter throws
     * ClassCastException.
     */
    public static void setMopubBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("mopub_config", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Defaults to true for an unset key.
     */
    public static boolean isMopubOptionEnabled(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("mopub_config", Context.MODE_PRIVATE);
        boolean value = true;
        if (null != preferences) {
            value = preferences.getBoolean(key, true);
        }
        return value;
    }

    /**
     * Writes an int under the caller's key in the shared "mopub_config" file.
     */
    public static void setMopubInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences("mopub_config", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Defaults to 0 for an unset key.
     */
    public static int getMopubInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("mopub_config", Context.MODE_PRIVATE);
        int value = 0;
        if (null != preferences) {
            value = preferences.getInt(key, 0);
        }
        return value;
    }

    /**
     * Takes a boxed Long that is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void setMopubLong(Context context, String key, Long value) {
        SharedPreferences preferences = context.getSharedPreferences("mopub_config", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns a boxed Long that defaults to 3000 for an unset key.
     */
    public static Long getMopubLong(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("mopub_config", Context.MODE_PRIVATE);
        // The same 3000 is used both when the file handle is null and as the missing-key default
        // in getLong.
        Long value = 3000L;
        if (null == preferences) {
            return value;
        } else {
            return (preferences.getLong(key, value));
        }
    }

    /**
     * Returns the empty string for a badge key that was never saved.
     */
    public static String getConfigBadge(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("config_new_badges",
                Context.MODE_PRIVATE);
        String value = "";

        if (preferences != null)
            value = preferences.getString(key, "");
        return value;
    }

    /**
     * Stores the badge string under the caller's key, replacing any earlier value.
     */
    public static void saveConfigBadge(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("config_new_badges",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Unlike the other setters, this one skips the write when key or value is null, so an existing
     * entry is left untouched rather than removed.
     */
    public static void saveSplashInfo(Context context, String key, String value) {
        if (key != null && value != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "splash_info", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns the empty string for a key that was never saved.
     */
    public static String getSplashInfo(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("splash_info",
                Context.MODE_PRIVATE);
        String value = "";
        if (preferences != null)
            value = preferences.getString(key, "");
        return value;
    }

    /**
     * Builds one composite key from its parts. For example, prefName "c", coupon 3 and date "d"
     * give the key "c_3_d", set to true in "coupon_config".
     */
    public static void markCouponUsed(Context context, String prefName, int couponNumber, String date) {
        SharedPreferences perferences = context.getSharedPreferences("coupon_config", Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean(prefName + "_" + couponNumber + "_" + date, true);
        editor.commit();
    }

    /**
     * Keyed by the source string, so each source has its own shown flag in "engine_hotstyle_show".
     */
    public static void setEngineHotstyleShown(Context context, String source, boolean flag) {
        SharedPreferences perferences = context.getSharedPreferences("engine_hotstyle_show",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean(source, flag);
        editor.commit();
    }

    /**
     * Defaults to true for a source that was never set.
     */
    public static boolean isEngineHotstyleShown(Context context, String source) {
        SharedPreferences perferences = context.getSharedPreferences("engine_hotstyle_show",
                Context.MODE_PRIVATE);
        return perferences.getBoolean(source, true);
    }

    /**
     * Only ever writes true, so each item name acts as a member of a set kept in
     * "emotion_list_name".
     */
    public static void setEmotionName(Context context, String item) {
        SharedPreferences perferences = context.getSharedPreferences("emotion_list_name",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean(item, true);
        editor.commit();
    }

    /**
     * False for any item name that setEmotionName has not stored.
     */
    public static boolean isEmotionNameSet(Context context, String item) {
        SharedPreferences perferences = context.getSharedPreferences("emotion_list_name",
                Context.MODE_PRIVATE);
        return perferences.getBoolean(item, false);
    }

    /**
     * Works like setEngineHotstyleShown, but in the separate "engine_hairstyle_show" file, so the
     * two keep apart flags even for equal source strings.
     */
    public static void setEngineHairstyleShown(Context context, String source, boolean flag) {
        SharedPreferences perferences = context.getSharedPreferences("engine_hairstyle_show",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean(source, flag);
        editor.commit();
    }

    /**
     * Defaults to true for a source that was never set.
     */
    public static boolean isEngineHairstyleShown(Context context, String source) {
        SharedPreferences perferences = context.getSharedPreferences("engine_hairstyle_show",
                Context.MODE_PRIVATE);
        return perferences.getBoolean(source, true);
    }

    /**
     * Takes an explicit boolean, so unlike the mark methods this one can also set the flag back to
     * true.
     */
    public static void setCameraLaunch(Context context, boolean cameraLaunch) {
        SharedPreferences perferences = context.getSharedPreferences("camera_first_launch",
                Context.MODE_PRIVATE);
        Editor editor = perferences.edit();
        editor.putBoolean("camera_launch", cameraLaunch);
        editor.commit();
    }

    /**
     * Defaults to true until setCameraLaunch stores false.
     */
    public static boolean isCameraFirstLaunch(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("camera_first_launch",
                Context.MODE_PRIVATE);
        boolean isCameraLaunch = perferences.getBoolean("camera_launch", true);
        return isCameraLaunch;
    }

}
