package com.arcsoft.arcintcloud;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

// Disables automatic redirects so the Location header can be read by the caller.
final class NoRedirectHandler implements RedirectHandler {
    final ResolveDownloadUrlTask task;

    NoRedirectHandler(ResolveDownloadUrlTask task) {
        this.task = task;
    }

    public final URI getLocationURI(HttpResponse response, HttpContext context) {
        // Never consulted, because isRedirectRequested always returns false.
        return null;
    }

    public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        // Returning false makes the client return every 3xx response to the caller unchanged.
        return false;
    }
}
