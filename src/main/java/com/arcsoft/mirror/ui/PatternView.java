/*
 * Shows one pattern as a list item: an image, a name, a download button and a circular progress
 * indicator. Three methods set the view's state: showReady, showDownloading and showProgress, each
 * deciding what is enabled and which control is visible, while updateDownloadVisibility chooses by
 * checking whether the pattern's folder exists. Clicks on the image and on the download button go
 * to listener classes built with this view.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.CircleProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class PatternView extends RelativeLayout {
    
    private PatternImageView pattern;
    private TextView nameView;
    private String subfolder;
    String category;
    PatternSelectListener clickListener;
    SnsShareListener downloadListener;
    ImageView downloadButton;
    CircleProgress progress;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final String getName() {
        return nameView.getText().toString();
    }
    
    /**
     * Disables the item and swaps the download button for the progress indicator showing percent.
     */
    public final void showProgress(int percent) {
        setEnabled(false);
        downloadButton.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(percent);
    }
    
    public final void setDownloadListener(SnsShareListener listener) {
        this.downloadListener = listener;
    }
    
    public final void setClickListener(PatternSelectListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public final void loadImage(ImageLoader imageLoader, DisplayImageOptions options, String url) {
        imageLoader.displayImage(url, pattern, options);
    }
    
    public final void setName(String name) {
        nameView.setText(name);
    }
    
    public final String getCategory() {
        return category;
    }

    public final void setSubfolder(String subfolder) {
        this.subfolder = subfolder;
    }

    public final void showOriginal() {
        pattern.setImageResource(R.drawable.mi_pattern_ori);
    }
    
    public final void setCategory(String name) {
        this.category = name;
    }
    
    public final void showReady() {
        setEnabled(true);
        downloadButton.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
    }
    
    /**
     * The item itself is disabled while the download button stays enabled, so only the button can
     * be tapped.
     */
    public final void showDownloading() {
        setEnabled(false);
        downloadButton.setEnabled(true);
        downloadButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
    
    /**
     * Example: category "c" and subfolder "s" check
     * storageRoot/.com.arcsoft.perfect365/download/mirrorAnimations/c/s/; the "original" category
     * never shows a download button.
     */
    public final void updateDownloadVisibility() {
        String subfolderPath = MakeupApp.storageRoot + "/.com.arcsoft.perfect365/download/mirrorAnimations/" + category + "/" + subfolder + "/";
        File subFolder = new File(subfolderPath);
        if ("original".equalsIgnoreCase(category) || subFolder.exists()) {
            downloadButton.setVisibility(View.GONE);
        }
        else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            pattern = (PatternImageView) findViewById(R.id.pattern);
            nameView = (TextView) findViewById(R.id.pattern_name);
            pattern.setOnClickListener(new PatternClickListener(this));
            
            downloadButton = (ImageView) findViewById(R.id.download);
            progress = (CircleProgress) findViewById(R.id.pattern_progress);
            downloadButton.setOnClickListener(new PatternSnsClickListener(this));
        }
        catch (Resources.NotFoundException e) {}
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pattern.setEnabled(enabled);
        nameView.setEnabled(enabled);
    }
    
    @Override
    public void setSelected(boolean selected) {
        pattern.setSelected(selected);
        nameView.setSelected(selected);
    }
}
