/*
 * Plays one stream in an ExoPlayer. onCreate binds the layout's views with ButterKnife, shows the
 * title extra and starts playing the URL extra at once. The play/pause image toggles playback,
 * another control enters picture-in-picture, and onDestroy frees the player and the bindings.
 */
package ru.ag.a24htv;

import android.app.PictureInPictureParams;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Plays the stream address it is opened with (extra URL) under its title (extra TITLE).
 */
public class VODPlayerActivity extends AppCompatActivity
{
	/**
	 * Extra keys that callers such as ProfileActivity use to pass in the stream address and the
	 * text for the title view.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.custom_toolbar) RelativeLayout customToolbar;
	@BindView(R.id.title) TextView mTitleTextView;
	@BindView(R.id.search) ImageView mSearchWidget;
	@BindView(R.id.ageRating) TextView ageRating;
	@BindView(R.id.fragment_container) RelativeLayout fragment_container;
	@BindView(R.id.surfaceContainer) FrameLayout surfaceContainer;
	@BindView(R.id.osd) RelativeLayout osd;
	@BindView(R.id.progress) RelativeLayout progressBar;
	@BindView(R.id.description_layout) RelativeLayout descriptionLayout;
	@BindView(R.id.current_frame) ImageView current_frame;
	@BindView(R.id.startTime) TextView startTimeView;
	@BindView(R.id.endTime) TextView endTimeView;
	@BindView(R.id.thumb) View thumb;
	@BindView(R.id.plya_pause) ImageView plya_pause;
	@BindView(R.id.videoPlayer) StyledPlayerView videoPlayerView;
	@BindView(R.id.current_program_image) ImageView current_program_image;
	@BindView(R.id.media_route_button) MediaRouteButton mediaRouteButton;
	@BindView(R.id.progressBar2) ProgressBar progressBar2;
	@BindView(R.id.catchLeft) RelativeLayout catchLeft;
	@BindView(R.id.catchLeftArrow) ImageView catchLeftArrow;
	@BindView(R.id.catchLeftText) TextView catchLeftText;
	@BindView(R.id.catchCenter) RelativeLayout catchCenter;
	@BindView(R.id.catchRight) RelativeLayout catchRight;
	@BindView(R.id.catchRightArrow) ImageView catchRightArrow;
	@BindView(R.id.catchRightText) TextView catchRightText;
	@BindView(R.id.playerScale) ImageView playerScale;
	/**
	 * Returned by ButterKnife.bind. Its unbind clears the bound fields and click listeners, and a
	 * second unbind throws IllegalStateException.
	 */
	Unbinder unbinder;
	ExoPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vodplayer);
		unbinder = ButterKnife.bind(this);
		mTitleTextView.setText(getIntent().getStringExtra(TITLE));
		// The player is attached to the view before the media item is set. prepare starts loading
		// and play sets playWhenReady, so playback begins without a tap.
		player = new ExoPlayer.Builder(this).build();
		videoPlayerView.setPlayer(player);
		player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra(URL)));
		player.prepare();
		player.play();
	}

	@OnClick(R.id.plya_pause)
	public void playPause()
	{
		// The decision uses playWhenReady, the request to play, rather than whether frames are
		// actually showing.
		if (player.getPlayWhenReady())
			player.pause();
		else
			player.play();
		// Read after the change. While playing, the image shows pause; while paused, it shows
		// play. So the first tap after opening pauses playback and shows play.
		plya_pause.setImageResource(player.getPlayWhenReady() ? R.drawable.pause : R.drawable.play);
	}

	@OnClick(R.id.toPiP)
	public void switchToPiP()
	{
		// Uses default parameters, leaving the window's aspect ratio to the system.
		enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
	}

	@Override
	protected void onDestroy()
	{
		// Release frees the player's resources and leaves it in STATE_IDLE. unbind then clears the
		// ButterKnife bindings, which can be done only once.
		player.release();
		unbinder.unbind();
		super.onDestroy();
	}
}
