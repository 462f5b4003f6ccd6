/*
 * Plays a cinematic full screen: a black RelativeLayout holds a VideoView that starts at once on
 * the URI string from the video_name extra. The completion listener and the touch listener both
 * call finish, so the activity ends on whichever comes first.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays the cinematic named by the intent's video_name URI and closes when it ends or is touched.
 */
public class MyVideoView extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		VideoView videoView = new VideoView(this);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer player)
			{
				finish();
			}
		});
		// Any touch, even the first down event, ends playback; returning true consumes it.
		videoView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				finish();
				return true;
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A VideoView measures itself to the video's aspect ratio, so centring it leaves even
		// black bars on both sides.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(videoView, params);
		setContentView(layout);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_name")));
		videoView.start();
	}
}
