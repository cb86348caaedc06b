/*
 * Puts one AppWallFragment into the screen, passing it the app section and any prefetched URL from
 * the starting intent, along with a new funnel id.
 */
package com.welrenex.android.sdk.appwall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrenex.android.sdk.WelrenexSDK;

import java.util.UUID;

/**
 * The screen that WelrenexSDK.showAppWallAd opens: it holds the AppWall fragment.
 */
public class AppWallActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the screen is rebuilt, the fragment manager restores the fragment itself, so adding
        // it again would stack a second one.
        if (savedInstanceState == null) {
            AppWallFragment fragment = new AppWallFragment();
            Bundle args = new Bundle();
            args.putString(WelrenexSDK.APP_SECTION, getIntent().getStringExtra(WelrenexSDK.APP_SECTION));
            args.putString("prefetchedUrl", getIntent().getStringExtra("prefetchedUrl"));
            // Each opening gets a new random id, so the display event is tied to this one visit.
            args.putString("funnelId", UUID.randomUUID().toString());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
