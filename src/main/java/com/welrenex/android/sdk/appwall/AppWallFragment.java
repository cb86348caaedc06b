package com.welrenex.android.sdk.appwall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welrenex.android.sdk.WelrenexSDK;
import com.welrenex.android.sdk.system.api.UrlBuilder;
import com.welrenex.android.sdk.system.tracking.EventLogger;
import com.welrenex.android.sdk.system.tracking.FunnelStep;

/**
 * The AppWall: a page of offers in a web view. It shows the prefetched page when its arguments
 * hold one, else it asks the server for the app section's wall.
 */
public class AppWallFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity().getApplicationContext();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("prefetchedUrl");
        if (url == null) {
            new UrlBuilder(context);
            url = UrlBuilder.getAppwallUrl(args.getString(WelrenexSDK.APP_SECTION));
        }
        FunnelStep step = new FunnelStep();
        step.setFunnelId(args.getString("funnelId"));
        step.setFunnelStep("APPWALL_DISPLAY");
        EventLogger.logAppWallDisplay(step, context);
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        return webView;
    }
}
