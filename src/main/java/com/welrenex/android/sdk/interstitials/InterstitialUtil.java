package com.welrenex.android.sdk.interstitials;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.welrenex.android.sdk.system.api.HttpHelper;
import com.welrenex.android.sdk.system.api.UrlBuilder;
import com.welrenex.android.sdk.system.service.WelreNexService;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialUtil {

    /**
     * Shows an ad only when the stored countdown is zero or less. Otherwise it decrements the
     * countdown, reports "Not Due" and sends nextIntent at once. Example: a server frequency of 3
     * stores 2, the next two calls skip (2 to 1, 1 to 0), and the third shows an ad. With no
     * stored value the countdown is 0, so the first call shows an ad.
     */
    public static final void showAd(Context context, PendingIntent nextIntent, String
            funnelId, String appSection) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("ANCHO_SDK_PREFS", Context.MODE_PRIVATE);
        int countdown = prefs
                .getInt("Ancho_FullScreen_Countdown", 0);
        SharedPreferences.Editor edit = context.getSharedPreferences("ANCHO_SDK_PREFS", Context.MODE_PRIVATE).edit();
        if (countdown <= 0) {

            // The ad is shown only if the WebView cache database can be opened.
            // openOrCreateDatabase creates the file when it is absent.
            SQLiteDatabase database = context.openOrCreateDatabase("webviewCache.db",
                    Context.MODE_PRIVATE, null);
            boolean hasDb = database != null;
            if (database != null) {
                database.close();
            }

			/*
			 * If database exists we show ad, otherwise we do not show an ad and
			 * we decrement the counter
			 */
            if (hasDb) {
                // intent to start ad activity
                Intent intent = new Intent(context, InterstitialAd.class);
                intent.putExtra("nextIntent", nextIntent);
                intent.putExtra("funnelId", funnelId);
                intent.putExtra("appSection", appSection);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new StringBuilder("Starting interstitial ad with extras: ").append(intent.getExtras());
                context.startActivity(intent);
                // get frequency from server
                UrlBuilder adRequest = new UrlBuilder(context);
                String url = UrlBuilder.getAdwallFrequencyUrl();

                HttpHelper client = new HttpHelper(context);
                // The frequency fetch runs after startActivity, so the ad is already launching. A
                // failed fetch or parse is handled here, so the countdown is still saved.
                // A reply without "frequency" counts as 1 and stores 0, so every later call shows
                // an ad.
                int fullscreenFrequency = 1;
                try {
                    JSONObject object = client.get(url).getJson();
                    if (object.has("frequency")) {
                        fullscreenFrequency = object.getInt("frequency");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fullscreenFrequency--;
                edit.putInt("Ancho_FullScreen_Countdown", fullscreenFrequency);
                edit.commit();
                return;
            }
        }
        // Not due for ad
        edit.putInt("Ancho_FullScreen_Countdown", (countdown - 1));
        InterstitialUtil.sendAdStatus(context, false, "Not Due");
        if (nextIntent != null) {
            try {
                nextIntent.send();
            } catch (CanceledException e) {
                e.printStackTrace();
            }
        }
        edit.commit();
    }

    /**
     * Sends a request to server to records success/fail status of ad attempt
     *
     * @param context
     * @param success
     * @param reason
     */
    public static final void sendAdStatus(Context context, boolean success, String reason) {
        // Status reports go to WelreNexService as SEND_AD_STATUS, and adtype is always
        // "Interstitial Ad" here.
        Intent intent = new Intent(context, WelreNexService.class);
        intent.setAction("SEND_AD_STATUS");
        intent.putExtra("success", success);
        intent.putExtra("reason", reason);
        intent.putExtra("adtype", "Interstitial Ad");
        context.startService(intent);
    }
}
