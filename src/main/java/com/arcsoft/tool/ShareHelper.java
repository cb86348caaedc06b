/*
 * Hands an image or video to WhatsApp or Instagram through an ACTION_SEND intent aimed at that
 * app's package. Each method first checks that the package is installed, then builds a content Uri
 * through ShareUtils and returns right after starting the activity. If the app is missing, or the
 * launch throws an exception the method catches, control falls through to a toast saying the app
 * is unavailable.
 */
package com.arcsoft.tool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365yi.R;

import java.io.File;

public final class ShareHelper {

    public static void shareToWhatsApp(BaseActivity context, Bitmap bitmap) {
        // Checked first, so a missing app goes straight to the toast without saving the bitmap.
        boolean isInstalled = MarketHelper.isPackageInstalled(context, "com.whatsapp");
        if (isInstalled) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // Setting the package limits delivery to WhatsApp's own activities.
                sharingIntent.setPackage("com.whatsapp");

                Uri uri;
                if (!StringHelper.isBlank(null)) {
                    sharingIntent.setType("video/*");

                    File videoFile = new File((String) null);
                    uri = ShareUtils.fileToUri(videoFile);
                }
                else {
                    // The bitmap is saved with an empty content string so it can be attached as a
                    // stream.
                    sharingIntent.setType("image/*");
                    uri = ShareUtils.saveShareImage(context, bitmap, "");
                }

                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(sharingIntent);

                // Returning here skips the toast, which is reached only when the app is missing or
                // ActivityNotFoundException was caught.
                return;
            }
            catch (ActivityNotFoundException e) {
                // Noop
            }
        }

        context.showToast(context.getString(R.string.no_whatsapp_application));
    }

    public static void shareToInstagram(BaseActivity context, Bitmap bitmap, String content) {
        boolean isInstalled = MarketHelper.isPackageInstalled(context, "com.instagram.android");
        if (isInstalled) {
            try {
                // Saving happens inside the try, and any Exception is caught, so a failure to save
                // also ends in the Instagram-missing toast.
                Uri uri = ShareUtils.saveShareImage(context, bitmap, content);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage("com.instagram.android");
                context.startActivity(share);
                return;
            }
            catch (Exception e) {
                // Noop
            }
        }

        context.showToast(context.getString(R.string.no_instrgram_application));
    }

    public static void shareFileToWhatsApp(BaseActivity context, String filePng, String fileMp4) {
        boolean isInstalled = MarketHelper.isPackageInstalled(context, "com.whatsapp");
        if (isInstalled) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setPackage("com.whatsapp");

                Uri uri;
                if (!StringHelper.isBlank(fileMp4)) {
                    sharingIntent.setType("video/*");
                    File videoFile = new File(fileMp4);
                    uri = ShareUtils.fileToUri(videoFile);
                }
                else {
                    sharingIntent.setType("image/*");
                    File imageFile = new File(filePng);
                    // Only ActivityNotFoundException is caught here, so any other failure while
                    // building the Uri reaches the caller.
                    uri = ShareUtils.fileToUri(imageFile);
                }

                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(sharingIntent);

                return;
            }
            catch (ActivityNotFoundException e) {
                // Noop
            }
        }

        context.showToast(context.getString(R.string.no_whatsapp_application));
    }
}
