/*
 * Turns an "INTERSTITIAL_AD" intent into an interstitial launch. handleIntent ignores other
 * actions, then checks connectivity through UrlBuilder. With a network it creates a fresh funnel
 * id and either runs InterstitialUtil.showAd, which applies the frequency countdown, or starts
 * InterstitialAd at once. Without a network, or when the launch throws, it fires the caller's
 * nextIntent and reports a failed status, so the host flow continues. The fields hold the values
 * of the latest call only, since each call overwrites them.
 */
package com.welrenex.android.sdk.interstitials;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;

import com.welrenex.android.sdk.system.api.UrlBuilder;

import java.util.UUID;

public class InterstitialLauncher {

    private static final String TAG = InterstitialLauncher.class.getSimpleName();
    private PendingIntent nextIntent;
    private String funnelId;
    private String appSection;
    private boolean frequencyFlag;
    private Context context;

    public InterstitialLauncher(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for a null intent; a cancelled PendingIntent is logged and otherwise ignored.
     */
    private static void sendIntent(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (CanceledException e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
    }

    /**
     * Interstitial Ad entry point.
     *
     * @param intent
     */
    public final void handleIntent(Intent intent) {
        // Any other action returns at once, without firing nextIntent or reporting a status.
        if (!intent.getAction().equals("INTERSTITIAL_AD")) {
            return;
        }
        this.nextIntent = ((PendingIntent) intent.getParcelableExtra("nextIntent"));
        UrlBuilder urlBuilder = new UrlBuilder(context);

        boolean networkAvailable = urlBuilder.isConnected2();
        if (networkAvailable) {
            this.funnelId = UUID.randomUUID().toString();
            this.appSection = intent.getStringExtra("appSection");
            // The flag defaults to true, so the countdown applies unless the caller passes false.
            this.frequencyFlag = intent.getBooleanExtra("frequencyFlag", true);

            try {
                if (frequencyFlag) {
                    InterstitialUtil.showAd(context, nextIntent, funnelId, appSection);
                } else {
                    // show the ad right away, without the frequency countdown
                    Intent adIntent = new Intent(context, InterstitialAd.class);
                    // These extras use the keys InterstitialAd.onCreate reads, the same ones
                    // showAd sets.
                    adIntent.putExtra("nextIntent", nextIntent);
                    adIntent.putExtra("appSection", appSection);
                    adIntent.putExtra("funnelId", funnelId);
                    adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(adIntent);
                }
            } catch (Exception e) {
                // Any exception from showAd or startActivity lands here; nextIntent is sent first
                // so the host continues, then the error message is reported.
                sendIntent(nextIntent);
                InterstitialUtil.sendAdStatus(context, false, "Error: " + e.getMessage());
            }
        } else { // if no network, execute nextIntent
            sendIntent(nextIntent);
            InterstitialUtil.sendAdStatus(context, false, "Error: Network unavailable");
        }
    }
}
