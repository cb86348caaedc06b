/*
 * Plays the video named by the VideoPath extra in a window 90% of the screen wide, with the
 * VideoView height scaled to the frame's aspect ratio. The play button starts hidden and
 * unclickable; its click listener and the video's completion and prepared listeners each receive
 * this activity. The close button finishes the screen.
 */
package com.arcsoft.perfect365;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.arcsoft.perfect365yi.R;

public class ReviewVideoActivity extends BaseActivity implements View.OnClickListener 
{
    VideoView videoView = null;
    String videoPath;
    ImageView playButton = null;
    ImageView closeButton;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.review_video_layout);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (MakeupApp.screenWidth * 0.9);
        getWindow().setAttributes(params);

        if (actionBar != null)
        {
            actionBar.hide();
        }

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("VideoPath");

        closeButton = (ImageView) findViewById(R.id.review_video_close);
        closeButton.setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.replay_view);
        videoView.setVideoPath(videoPath);

        int frameWidth = intent.getIntExtra("FrameWidth", 200);
        int frameHeight = intent.getIntExtra("FrameHeight", 200);

        // Integer scaling: a 1080-pixel screen gives a width of 972, and a 640x480 frame gives 972
        // * 480 / 640 = 729. FrameWidth must be nonzero, and missing extras default to 200x200, a
        // square.
        int dsHeight = params.width * frameHeight / frameWidth;

        videoView.getLayoutParams().width = params.width;
        videoView.getLayoutParams().height = dsHeight;

        playButton = (ImageView) findViewById(R.id.review_playbtn);
        playButton.setClickable(false);
        playButton.setVisibility(View.INVISIBLE);
        playButton.setOnClickListener(new ReviewVideoPlayClickListener(this));

        videoView.setOnCompletionListener(new ReviewVideoCompletionListener(this));
        videoView.setOnPreparedListener(new ReviewVideoPreparedListener(this));
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.review_video_close:
                finish();
                break;
            default:
                break;
        }
    }
}
