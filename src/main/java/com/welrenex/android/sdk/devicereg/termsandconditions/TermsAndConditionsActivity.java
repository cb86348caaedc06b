/*
 * Builds its layout in code: a web view of the terms fills the space above two buttons. Either
 * button sends the answer on a background thread, which passes the resulting status to the
 * service's reply. The screen closes at once.
 */
package com.welrenex.android.sdk.devicereg.termsandconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrenex.android.sdk.system.api.AdInfo;
import com.welrenex.android.sdk.system.api.UrlBuilder;
import com.welrenex.android.sdk.system.service.WelreNexService;

/**
 * Shows the terms of the version the server named and lets the user accept or decline them. The
 * answer goes to the server, and its result to the SDK (message 4 accepted, 5 declined).
 */
public class TermsAndConditionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UrlBuilder(getApplicationContext());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView terms = new WebView(this);
        terms.loadUrl(UrlBuilder.getTermsUrl(getIntent().getStringExtra("termsVersion")));
        // A height of 0 with weight 1 gives the web view all the height the two buttons leave.
        layout.addView(terms, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(button("Accept", true));
        layout.addView(button("Decline", false));
        setContentView(layout);
    }

    private Button button(String text, final boolean accept) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answer(accept);
            }
        });
        return button;
    }

    void answer(final boolean accept) {
        final Context context = getApplicationContext();
        final String token = getIntent().getStringExtra("deviceId");
        final String funnelId = getIntent().getStringExtra("funnelId");
        // The network call runs off the main thread. It uses only the application context and
        // values read before finish, so it does not depend on the closed screen.
        new Thread(new Runnable() {
            public void run() {
                // Accepting sends the device token with the funnel id; declining sends only the
                // funnel id.
                int status = accept ? AdInfo.acceptTerms(context, token, funnelId)
                        : AdInfo.declineTerms(context, funnelId);
                Bundle data = new Bundle();
                data.putInt("response", status);
                // reply drops the message when no SDK is attached, so the answer still reaches the
                // server but the SDK hears nothing.
                WelreNexService.reply(accept ? 4 : 5, data);
            }
        }).start();
        // Runs without waiting for the thread, so the screen is gone before the status arrives.
        finish();
    }
}
