/*
 * ButterKnife-style binder for VODPlayerActivity, following the same pattern. The constructor
 * resolves 27 views by id into the activity's fields. It wires debounced clicks for play/pause and
 * the picture-in-picture button to the activity's playPause and switchToPiP. unbind nulls those 27
 * fields, detaches both listeners and refuses a second call.
 */
package ru.ag.a24htv;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.mediarouter.app.MediaRouteButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.StyledPlayerView;

public class VODPlayerActivity_ViewBinding implements Unbinder
{
	private VODPlayerActivity target;
	/**
	 * Views with listeners, kept so unbind can detach them.
	 */
	private View plyaPauseView;
	private View toPiPView;

	public VODPlayerActivity_ViewBinding(VODPlayerActivity target)
	{
		// Uses the decor view as the lookup root, so all ids in the activity's content are
		// reachable.
		this(target, target.getWindow().getDecorView());
	}

	public VODPlayerActivity_ViewBinding(final VODPlayerActivity target, View source)
	{
		this.target = target;

		View view;
		// Bound as the platform android.widget.Toolbar, so the view for that id must be that
		// class, not the AppCompat one.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.customToolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'customToolbar'", RelativeLayout.class);
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
		target.mSearchWidget = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchWidget'", ImageView.class);
		target.ageRating = Utils.findRequiredViewAsType(source, R.id.ageRating, "field 'ageRating'", TextView.class);
		target.fragment_container = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragment_container'", RelativeLayout.class);
		target.surfaceContainer = Utils.findRequiredViewAsType(source, R.id.surfaceContainer, "field 'surfaceContainer'", FrameLayout.class);
		target.osd = Utils.findRequiredViewAsType(source, R.id.osd, "field 'osd'", RelativeLayout.class);
		// progressBar is bound as a RelativeLayout container; the actual ProgressBar widget is
		// progressBar2.
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", RelativeLayout.class);
		target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", RelativeLayout.class);
		target.current_frame = Utils.findRequiredViewAsType(source, R.id.current_frame, "field 'current_frame'", ImageView.class);
		target.startTimeView = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'startTimeView'", TextView.class);
		target.endTimeView = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTimeView'", TextView.class);
		// thumb is bound as a plain View with no type cast, so any view class at that id is
		// accepted.
		target.thumb = Utils.findRequiredView(source, R.id.thumb, "field 'thumb'");
		// One lookup serves both the plya_pause field and the playPause click handler.
		view = Utils.findRequiredView(source, R.id.plya_pause, "field 'plya_pause' and method 'playPause'");
		target.plya_pause = Utils.castView(view, R.id.plya_pause, "field 'plya_pause'", ImageView.class);
		plyaPauseView = view;
		// The debouncing listener filters rapid repeat taps, so play/pause is not toggled twice by
		// one gesture.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.playPause();
			}
		});
		// Requires the ExoPlayer StyledPlayerView class at this id; any other player view class
		// fails the type check.
		target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayerView'", StyledPlayerView.class);
		target.current_program_image = Utils.findRequiredViewAsType(source, R.id.current_program_image, "field 'current_program_image'", ImageView.class);
		// The cast button comes from the androidx mediarouter library.
		target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
		target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
		target.catchLeft = Utils.findRequiredViewAsType(source, R.id.catchLeft, "field 'catchLeft'", RelativeLayout.class);
		target.catchLeftArrow = Utils.findRequiredViewAsType(source, R.id.catchLeftArrow, "field 'catchLeftArrow'", ImageView.class);
		target.catchLeftText = Utils.findRequiredViewAsType(source, R.id.catchLeftText, "field 'catchLeftText'", TextView.class);
		target.catchCenter = Utils.findRequiredViewAsType(source, R.id.catchCenter, "field 'catchCenter'", RelativeLayout.class);
		target.catchRight = Utils.findRequiredViewAsType(source, R.id.catchRight, "field 'catchRight'", RelativeLayout.class);
		target.catchRightArrow = Utils.findRequiredViewAsType(source, R.id.catchRightArrow, "field 'catchRightArrow'", ImageView.class);
		target.catchRightText = Utils.findRequiredViewAsType(source, R.id.catchRightText, "field 'catchRightText'", TextView.class);
		target.playerScale = Utils.findRequiredViewAsType(source, R.id.playerScale, "field 'playerScale'", ImageView.class);
		// The picture-in-picture button gets only a listener; no activity field holds it.
		view = Utils.findRequiredView(source, R.id.toPiP, "method 'switchToPiP'");
		toPiPView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.switchToPiP();
			}
		});
	}

	@Override
	public void unbind()
	{
		VODPlayerActivity target = this.target;
		// A second unbind throws, since target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.customToolbar = null;
		target.mTitleTextView = null;
		target.mSearchWidget = null;
		target.ageRating = null;
		target.fragment_container = null;
		target.surfaceContainer = null;
		target.osd = null;
		target.progressBar = null;
		target.descriptionLayout = null;
		target.current_frame = null;
		target.startTimeView = null;
		target.endTimeView = null;
		target.thumb = null;
		target.plya_pause = null;
		target.videoPlayerView = null;
		target.current_program_image = null;
		target.mediaRouteButton = null;
		target.progressBar2 = null;
		target.catchLeft = null;
		target.catchLeftArrow = null;
		target.catchLeftText = null;
		target.catchCenter = null;
		target.catchRight = null;
		target.catchRightArrow = null;
		target.catchRightText = null;
		target.playerScale = null;

		// Listeners hold the activity, so they are removed along with the view fields.
		plyaPauseView.setOnClickListener(null);
		plyaPauseView = null;
		toPiPView.setOnClickListener(null);
		toPiPView = null;
	}
}
