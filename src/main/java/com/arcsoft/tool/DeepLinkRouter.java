/*
 * Turns a deep-link string into an AccountInfo whose fields describe the target, and answers
 * whether that target may be opened. parseDeepLink uses the scheme to pick a level. For P365Launch
 * links it splits the text after "//" into a page name and comma-separated key=value arguments,
 * and keeps only the arguments that page understands. It stores the target's package name in the
 * subtitle and its full class name in the image URL field, which canLaunch and isOilPaintLink
 * later read.
 */
package com.arcsoft.tool;

import android.content.Context;

import com.arcsoft.oilpainting.OilPaintActivity;
import com.arcsoft.perfect365.DownloadHairsActivity;
import com.arcsoft.perfect365.DownloadStylesActivity;
import com.arcsoft.perfect365.PollingListMainListActivity;
import com.arcsoft.perfect365.ReviewOneDayALookActivity;
import com.arcsoft.perfect365.ShopActivity;
import com.arcsoft.perfect365makeupData.AccountInfo;

import java.util.HashMap;

public final class DeepLinkRouter {
    private static String shopPage = "ShopPage";
    private static String hairDownloadPage = "HairDownloadPage";
    private static String hotstyleDownloadPage = "HotstyleDownloadPage";
    private static String pollingPage = "PollingPage";
    private static String emotionPage = "EmotionPage";
    private static String todaysLookPage = "TodaysLookPage";

    private static String httpPrefix = "http://";
    private static String httpsPrefix = "https://";
    private static String launchPrefix = "P365Launch://";
    public static String bundleKey = "bundle";
    static String hotstyleType = "hotstyle";
    static String newType = "new";
    static String allType = "all";
    static String othersType = "others";

    /**
     * Returns null for blank input or any other scheme. Level 1 is a web URL kept whole in the
     * title, level 2 a launch link, and level 0 a launch link whose "?" directly follows "//".
     */
    public static AccountInfo parseDeepLink(String deepLink) {
        if (StringHelper.isBlank(deepLink)) {
            return null;
        }

        AccountInfo info = new AccountInfo();

        if (deepLink.startsWith(httpPrefix) || deepLink.startsWith(httpsPrefix)) {
            info.setLevel(1);
            info.setTitle(deepLink);
            return info;
        }
        else if (deepLink.startsWith(launchPrefix)) {
            info.setLevel(2);

            // The prefix holds no "?", so start is always 11 here and start + 2 points just past
            // "//".
            int start = deepLink.indexOf("//");
            int end;
            String page = null;
            String args = null;
            if (deepLink.contains("?")) {
                end = deepLink.indexOf("?");
                if ((start + 2) >= end) {
                    info.setLevel(0);
                    return info;
                }

                page = deepLink.substring(start + 2, end);
                // A trailing "?" leaves args null, so no extras are built.
                if ((end + 1) < deepLink.length()) {
                    args = deepLink.substring(end + 1);
                }
            } else {
                page = deepLink.substring(start + 2);
            }

            HashMap<String, String> map = null;
            if (page != null && args != null) {
                String[] group = args.split(",");
                map = new HashMap<String, String>();
                for (int loop = 0; loop < group.length; loop++) {
                    if (group[loop].contains("=")) {
                        // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c".
                        end = group[loop].indexOf("=");
                        String key = group[loop].substring(0, end);
                        String value = group[loop].substring(end + 1);

                        if (shopPage.equalsIgnoreCase(page)) {
                            String category = "category";
                            // ShopPage keeps only a category argument, matched ignoring case but
                            // stored under the key as written.
                            if (category.equalsIgnoreCase(key)) {
                                map.put(key, value);
                            }
                        }
                        else if (hairDownloadPage.equalsIgnoreCase(page)) {
                        }
                        else if (hotstyleDownloadPage.equalsIgnoreCase(page)) {
                            String style;

                            if ("chic".equalsIgnoreCase(value)) {
                                style = "002";
                            } else if ("everyday".equalsIgnoreCase(value)) {
                                style = "001";
                            } else if ("romantic".equalsIgnoreCase(value)) {
                                style = "003";
                            } else if ("glamour".equalsIgnoreCase(value)) {
                                style = "004";
                            } else if ("wild".equalsIgnoreCase(value)) {
                                style = "005";
                            } else {
                                // Unknown style names are dropped rather than stored raw.
                                continue;
                            }

                            map.put(key, style);
                        }
                    } else {
                        if (pollingPage.equalsIgnoreCase(page)) {
                        }
                        else if (emotionPage.equalsIgnoreCase(page)) {
                        }
                        else if (todaysLookPage.equalsIgnoreCase(page)) {
                        }
                    }
                }
            }

            // Extras stay unset when no argument survived filtering, so callers never see an empty
            // map.
            if (map != null && map.size() > 0) {
                info.setExtras(map);
            }

            String type = null;
            if (page != null) {
                if (page.equalsIgnoreCase(shopPage)) {
                    type = ShopActivity.class.getPackage().getName();
                }
                else if (page.equalsIgnoreCase(hairDownloadPage)) {
                    type = DownloadHairsActivity.class.getPackage().getName();
                }
                else if (page.equalsIgnoreCase(hotstyleDownloadPage)) {
                    type = DownloadStylesActivity.class.getPackage().getName();
                }
                else if (page.equalsIgnoreCase(pollingPage)) {
                    type = PollingListMainListActivity.class.getPackage().getName();
                }
                else if (page.equalsIgnoreCase(emotionPage)) {
                    type = OilPaintActivity.class.getPackage().getName();
                }
                else if (page.equalsIgnoreCase(todaysLookPage)) {
                    type = ReviewOneDayALookActivity.class.getPackage().getName();
                }
            }

            // The subtitle carries the target activity's package name, or null for an unmatched
            // page.
            info.setSubtitle(type);

            String classname = null;
            if (page != null) {
                if (page.equalsIgnoreCase(shopPage)) {
                    classname = ShopActivity.class.getName();
                }
                else if (page.equalsIgnoreCase(hairDownloadPage)) {
                    classname = DownloadHairsActivity.class.getName();
                }
                else if (page.equalsIgnoreCase(hotstyleDownloadPage)) {
                    classname = DownloadStylesActivity.class.getName();
                }
                else if (page.equalsIgnoreCase(pollingPage)) {
                    classname = PollingListMainListActivity.class.getName();
                }
                else if (page.equalsIgnoreCase(emotionPage)) {
                    classname = OilPaintActivity.class.getName();
                }
                else if (page.equalsIgnoreCase(todaysLookPage)) {
                    classname = ReviewOneDayALookActivity.class.getName();
                }
            }

            // The image URL field carries the target's fully qualified class name, which canLaunch
            // and isOilPaintLink compare against.
            info.setImageUrl(classname);
            return info;
        }

        return null;
    }

    /**
     * Returns false for a blank class name or a null context. It returns true for every other
     * class except the polling list, which also needs a logged-in user.
     */
    public static boolean canLaunch(Context context, String classname) {
        boolean ret = false;
        if (StringHelper.isBlank(classname) || context == null) {
            return ret;
        }

        // Compared ignoring case, so a name differing only in letter case still triggers the login
        // check.
        if (classname.equalsIgnoreCase(PollingListMainListActivity.class.getName())) {
            ret = UserManager.isLoggedIn(context);
        }else {
            ret = true;
        }

        return ret;
    }

    /**
     * True only when the info is non-null and its image URL names OilPaintActivity (ignoring
     * case), which parseDeepLink sets for EmotionPage.
     */
    public static boolean isOilPaintLink(AccountInfo info) {
        String type = info != null ? info.getImageUrl() : null;
        if (info != null && !StringHelper.isBlank(type) && type.equalsIgnoreCase(OilPaintActivity.class.getName())) {
            return true;
        }

        return false;
    }
}
