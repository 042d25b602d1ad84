/*
 * ButterKnife-style binder for AuthorizationActivityStart. The constructor looks up each view by
 * id in a source view, assigns it into the activity's fields and attaches debounced click
 * listeners to the overlay and the close button. unbind reverses this.
 */
package ru.ag.a24htv.AuthorizationActivities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.ag.a24htv.R;

public class AuthorizationActivityStart_ViewBinding implements Unbinder
{
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private AuthorizationActivityStart target;
	/**
	 * Kept only so unbind can detach the click listeners.
	 */
	private View agreementDialogView;
	private View closeDialogView;

	public AuthorizationActivityStart_ViewBinding(AuthorizationActivityStart target)
	{
		// Defaults the lookup root to the window's decor view, which covers the whole content
		// tree.
		this(target, target.getWindow().getDecorView());
	}

	public AuthorizationActivityStart_ViewBinding(final AuthorizationActivityStart target, View source)
	{
		this.target = target;

		View view;
		target.container = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'container'", RelativeLayout.class);
		target.action_button = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'action_button'", Button.class);
		target.welcome_text = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'welcome_text'", TextView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar'", ProgressBar.class);
		target.tosLabel = Utils.findRequiredViewAsType(source, R.id.tos_label, "field 'tosLabel'", TextView.class);
		// One lookup serves both the field and the listener; castView then checks the type. The
		// quoted text names the binding in the error raised for a missing or mistyped view.
		view = Utils.findRequiredView(source, R.id.agreement_dialog, "field 'agreementDialog' and method 'nothing'");
		target.agreementDialog = Utils.castView(view, R.id.agreement_dialog, "field 'agreementDialog'", RelativeLayout.class);
		agreementDialogView = view;
		// The debouncing listener filters rapid repeat taps before calling doClick.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.nothing();
			}
		});
		target.dialogHeader = Utils.findRequiredViewAsType(source, R.id.dialog_header, "field 'dialogHeader'", TextView.class);
		target.dialog_header_bar = Utils.findRequiredViewAsType(source, R.id.dialog_header_bar, "field 'dialog_header_bar'", RelativeLayout.class);
		target.userAgreement = Utils.findRequiredViewAsType(source, R.id.userAgreement, "field 'userAgreement'", TextView.class);
		// The close button gets only a listener; no activity field holds it.
		view = Utils.findRequiredView(source, R.id.closeDialog, "method 'closeDialog'");
		closeDialogView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.closeDialog();
			}
		});
	}

	@Override
	public void unbind()
	{
		AuthorizationActivityStart target = this.target;
		// Clearing twice throws, so each binder can be unbound only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.container = null;
		target.action_button = null;
		target.welcome_text = null;
		target.progressBar = null;
		target.tosLabel = null;
		target.agreementDialog = null;
		target.dialogHeader = null;
		target.dialog_header_bar = null;
		target.userAgreement = null;

		// Listeners are detached as well, since they capture the activity and would keep it
		// reachable.
		agreementDialogView.setOnClickListener(null);
		agreementDialogView = null;
		closeDialogView.setOnClickListener(null);
		closeDialogView = null;
	}
}
