package me.lorlato.internal.web;

import android.webkit.WebViewClient;

/** The client that the reward's web views build on. */
public class BaseWebViewClient extends WebViewClient {
}
