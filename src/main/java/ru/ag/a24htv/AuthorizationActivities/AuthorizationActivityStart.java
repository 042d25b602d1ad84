/*
 * Startup screen that gates entry to the app. On each resume it checks connectivity. Offline, it
 * shows a blocking dialog. Online, it fetches the user's network info and stores the values in the
 * static User and Garbage holders. It can point both API clients at a provider proxy, fills the
 * welcome text and the tappable offer/privacy links, then either authorizes a non-empty
 * User.deviceId and opens ProfileActivity, or prepares a device id and reveals the login button.
 * The main content stays invisible until one of these outcomes makes it visible.
 */
package ru.ag.a24htv.AuthorizationActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ag.a24htv.APICallback;
import ru.ag.a24htv.Api24htv;
import ru.ag.a24htv.Api24htv2;
import ru.ag.a24htv.Application24htv;
import ru.ag.a24htv.Data.Garbage;
import ru.ag.a24htv.Data.User;
import ru.ag.a24htv.ProfileActivity;
import ru.ag.a24htv.R;

/**
 * Views are injected by ButterKnife.bind in onCreate, which assigns the annotated fields directly,
 * so they must stay non-private.
 */
public class AuthorizationActivityStart extends AppCompatActivity
{

	@BindView(R.id.progressBar2) ProgressBar progressBar;
	@BindView(R.id.agreement_dialog) RelativeLayout agreementDialog;
	@BindView(R.id.content_frame) RelativeLayout container;
	@BindView(R.id.dialog_header_bar) RelativeLayout dialog_header_bar;
	@BindView(R.id.tos_label) TextView tosLabel;
	@BindView(R.id.userAgreement) TextView userAgreement;
	@BindView(R.id.dialog_header) TextView dialogHeader;
	@BindView(R.id.welcome_text) TextView welcome_text;
	@BindView(R.id.action_button) Button action_button;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorization_start);
		ButterKnife.bind(this);

		float density = getResources().getDisplayMetrics().density;

		// Status and navigation bar colors need API 21; the layout flags let content draw under
		// the status bar, which is why the header bar gets a top margin below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.FullTransparent));
			window.setNavigationBarColor(this.getResources().getColor(R.color.iformuladarkgrey));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		action_button.setTypeface(Garbage.DINProfontRegular);
		welcome_text.setTypeface(Garbage.DINProfontMedium);
		userAgreement.setTypeface(Garbage.DINProfontRegular);
		dialogHeader.setTypeface(Garbage.DINProfontMedium);
		TextView closeDialog = this.findViewById(R.id.closeDialog);
		closeDialog.setTypeface(Garbage.DINProfontMedium);

		// Portrait is requested here and set again on each path that reveals the content.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		action_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Request code 1; whatever result the login screen returns is handled in
				// onActivityResult.
				Intent intent = new Intent(AuthorizationActivityStart.this, AuthorizationActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// Hidden until the network request in onResume decides whether the user goes straight to
		// the profile or needs the login button.
		container.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialog_header_bar.getLayoutParams();
		// Pushes the overlay header below the status bar, since the fullscreen layout flag lets
		// the window extend under it.
		params.setMargins(0, Application24htv.getStatusbarHeight(this), 0, 0);
		dialog_header_bar.setLayoutParams(params);

	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so returning to this screen repeats the connectivity check and the
		// network request.
		super.onResume();
		Api24htv api = Api24htv.getInstance(this);
		if (!api.isOnline())
		{
			// Not cancelable, so the user must pick settings, close or retry.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.cant_receive_data))
				   .setMessage(getResources().getString(R.string.check_internet_connection)).setCancelable(false)
				   .setPositiveButton(getResources().getString(R.string.settings),new DialogInterface.OnClickListener()
				   {
					   public void onClick(final DialogInterface dialog, final int id)
					   {
						   dialog.cancel();
						   startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						   // Recreating rebuilds the activity so onResume repeats the connectivity
						   // check when the screen is shown again.
						   recreate();
					   }
				   })
				   .setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener()
				   {
					   @Override
					   public void onClick(DialogInterface dialog, int which)
					   {
						   // No setResult here, so the caller receives the default
						   // RESULT_CANCELED.
						   finish();
					   }
				   })
				   .setNegativeButton(getResources().getString(R.string.retry),new DialogInterface.OnClickListener()
				   {
					   public void onClick(final DialogInterface dialog, final int id)
					   {
						   dialog.cancel();
						   recreate();
					   }
				   });

			final AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			Log.e("AUTHSTART", "getUserNetwork");
			api.getUserNetwork(new APICallback()
			{
				@Override
				public void callback(Object response, Object error)
				{
					// The spinner is hidden before parsing, so it disappears even if the JSON
					// turns out to be malformed.
					progressBar.setVisibility(View.GONE);
					Log.e("NETWORK SUCCESS", response.toString());

					try
					{
						// remote, country, agreement and terms are read with getString, so a
						// missing key throws and skips the rest of this block; the device step
						// after the catch still runs.
						JSONObject jsonObject = new JSONObject(response.toString());
						User.ip = jsonObject.getString("remote");
						User.country = jsonObject.getString("country");

						Log.e("STATICBUG", "2 "+jsonObject.opt("static_url"));
						// static_url is overwritten only when present and non-null; otherwise the
						// previous static value is kept.
						if(jsonObject.has("static_url") && !jsonObject.isNull("static_url"))
							Garbage.static_url = jsonObject.getString("static_url");

						// isNull is also true for an absent key, so no provider means no proxy. A
						// proxy value P that is neither empty nor the literal text "null" sets
						// both API clients to P + "/v2".
						if(!jsonObject.isNull("provider") && !jsonObject.getJSONObject("provider").getString("proxy").equals("") && !jsonObject.getJSONObject("provider").getString("proxy").equals("null"))
						{
							api.setHost(jsonObject.getJSONObject("provider").getString("proxy") + "/v2");
							Api24htv2.getInstance(AuthorizationActivityStart.this).setHost(jsonObject.getJSONObject("provider").getString("proxy") +"/v2");
						}

						Garbage.agreementUrl = jsonObject.getString("agreement");
						Garbage.termsUrl = jsonObject.getString("terms");

						// privacy is optional; when absent, Garbage.privacyUrl keeps whatever
						// value it already held.
						if(jsonObject.has("privacy"))
							Garbage.privacyUrl = jsonObject.getString("privacy");

						// Welcome text comes from default.login.description without a provider, or
						// from provider.landing.login.description with one; when the chosen branch
						// is missing, the layout text stays.
						if(!jsonObject.has("provider") || jsonObject.isNull("provider"))
						{
							if(jsonObject.has("default") && !jsonObject.isNull("default"))
							{
								String welcome_text_ins = jsonObject.getJSONObject("default").getJSONObject("login").getString("description");
								// Treated as HTML only when both angle brackets appear:
								// "<b>Hi</b>" is rendered bold, while "a < b" is shown as plain
								// text.
								if (welcome_text_ins.contains("<") && welcome_text_ins.contains(">"))
									welcome_text.setText(Html.fromHtml(welcome_text_ins));
								else
									welcome_text.setText(welcome_text_ins);
							}
						}
						else
						{
							if(
									jsonObject.getJSONObject("provider").has("landing") &&
									!jsonObject.getJSONObject("provider").isNull("landing") &&
									jsonObject.getJSONObject("provider").getJSONObject("landing").has("login") &&
									!jsonObject.getJSONObject("provider").getJSONObject("landing").isNull("login")
							)
							{
								String welcome_text_ins = jsonObject.getJSONObject("provider").getJSONObject("landing").getJSONObject("login").getString("description");
								if (welcome_text_ins.contains("<") && welcome_text_ins.contains(">"))
									welcome_text.setText(Html.fromHtml(welcome_text_ins));
								else
									welcome_text.setText(welcome_text_ins);
							}
						}

						// A non-empty privacy URL selects the two-link label; otherwise only the
						// offer link is shown.
						if(Garbage.privacyUrl != null && Garbage.privacyUrl.length()>0)
						{
							SpannableString content = new SpannableString(getResources().getString(R.string.confidentiality_text));
							ClickableSpan offerSpan = new ClickableSpan()
							{
								@Override
								public void onClick(View view)
								{
									// Each tap fetches the agreement text anew and shows it in the
									// overlay; the error callback is empty, so a failed fetch
									// leaves the overlay hidden.
									api.getUserAgreement(Garbage.agreementUrl, new APICallback()
									{
										@Override
										public void callback(Object response, Object error)
										{
											userAgreement.setText(response.toString());
											dialogHeader.setText(getResources().getString(R.string.offer));
											agreementDialog.setVisibility(View.VISIBLE);
										}
									}, new APICallback()
									{
										@Override
										public void callback(Object response, Object error)
										{

										}
									});
								}

								@Override
								public void updateDrawState(TextPaint ds)
								{
									super.updateDrawState(ds);
									// Styles the link span with an underline and the white80 color
									// instead of the default link color.
									ds.setUnderlineText(true);
									ds.setColor(getResources().getColor(R.color.white80));
								}
							}, privacySpan = new ClickableSpan()
							{
								@Override
								public void onClick(View view)
								{
									// Same flow as the offer link, but it loads the privacy URL
									// and uses the confidentiality header.
									api.getUserAgreement(Garbage.privacyUrl, new APICallback()
									{
										@Override
										public void callback(Object response, Object error)
										{
											userAgreement.setText(response.toString());
											dialogHeader.setText(getResources().getString(R.string.confidentiality));
											agreementDialog.setVisibility(View.VISIBLE);
										}
									}, new APICallback()
									{
										@Override
										public void callback(Object response, Object error)
										{

										}
									});
								}

								@Override
								public void updateDrawState(TextPaint ds)
								{
									super.updateDrawState(ds);
									ds.setUnderlineText(true);
									ds.setColor(getResources().getColor(R.color.white80));
								}
							};
							// Character ranges of the offer and privacy links inside the label text
							content.setSpan(offerSpan, 48, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The privacy link covers characters 65 to 117; confidentiality_text
							// must be at least 118 characters long for both ranges to fit.
							content.setSpan(privacySpan, 65, 118, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							// Without LinkMovementMethod the ClickableSpan taps are not delivered
							// to onClick.
							tosLabel.setMovementMethod(LinkMovementMethod.getInstance());
							tosLabel.setText(content, TextView.BufferType.SPANNABLE);
						}
						else
						{
							SpannableString content = new SpannableString(getResources().getString(R.string.offer_only_text));
							ClickableSpan offerSpan = new ClickableSpan()
							{
								@Override
								public void onClick(View view)
								{
									api.getUserAgreement(Garbage.agreementUrl, new APICallback()
									{
										@Override
										public void callback(Object response, Object error)
										{
											userAgreement.setText(response.toString());
											dialogHeader.setText(getResources().getString(R.string.offer));
											agreementDialog.setVisibility(View.VISIBLE);
										}
									}, new APICallback()
									{
										@Override
										public void callback(Object response, Object error)
										{

										}
									});
								}

								@Override
								public void updateDrawState(TextPaint ds)
								{
									super.updateDrawState(ds);
									ds.setUnderlineText(true);
									ds.setColor(getResources().getColor(R.color.white80));
								}
							};
							// Uses the same 48–62 range as the two-link label, so offer_only_text
							// must place its offer wording at the same position.
							content.setSpan(offerSpan, 48, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							tosLabel.setMovementMethod(LinkMovementMethod.getInstance());
							tosLabel.setText(content, TextView.BufferType.SPANNABLE);
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					// A non-empty device id is exchanged for an access token; an empty one goes to
					// the login path below.
					if(!"".equals(User.deviceId))
					{
						api.authorizeDevice(User.deviceId,
								new APICallback()
								{
									@Override
									public void callback(Object deviceResponse, Object deviceError)
									{
										try
										{
											// On success, the token and authorized flag are
											// persisted, channels start loading and
											// ProfileActivity opens with request code 0; the login
											// content stays hidden on this path.
											JSONObject jsonObject = new JSONObject(deviceResponse.toString());
											User.access_token = jsonObject.getString("access_token");
											User.isAuthorized = true;
											User.save(getBaseContext());
											final Intent intent = new Intent(AuthorizationActivityStart.this, ProfileActivity.class);
											Garbage.loadChannels(AuthorizationActivityStart.this);
											startActivityForResult(intent, 0);
										}
										catch (JSONException e)
										{
											// An unparsable device response falls back to showing
											// the login content without touching the token.
											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
											container.setVisibility(View.VISIBLE);
											e.printStackTrace();
										}
									}
								}
								, new APICallback()
								{
									@Override
									public void callback(Object deviceResponse, Object deviceError)
									{
										// A rejected device clears the token and authorization
										// flag before revealing the login content.
										User.access_token = "";
										User.isAuthorized = false;
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										container.setVisibility(View.VISIBLE);
									}
								}
						);
					}
					else
					{
						User.isAuthorized = false;
						// Reuses Garbage.deviceId if one exists; otherwise it generates a random
						// UUID and persists it, so later launches take the authorize branch.
						if (Garbage.deviceId.equals(""))
						{
							Garbage.deviceId = UUID.randomUUID().toString();
							Garbage.saveDeviceId(AuthorizationActivityStart.this);
							User.deviceId = Garbage.deviceId;
						}
						else User.deviceId = Garbage.deviceId;
						User.save(AuthorizationActivityStart.this);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						container.setVisibility(View.VISIBLE);
					}
				}
			}, new APICallback()
			{
				@Override
				public void callback(Object response, Object error)
				{
					// On network failure nothing is parsed; the login content appears with layout
					// defaults, and User is not changed.
					progressBar.setVisibility(View.GONE);
					container.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.e("key down", keyCode + ", back code = " + KeyEvent.KEYCODE_BACK);
		// Back first closes an open agreement overlay; only when the overlay is hidden does it
		// report RESULT_CANCELED and leave. Returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (agreementDialog.getVisibility() == View.VISIBLE)
				closeDialog();
			else
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e("RESULT", "AUTHSTART ACTIVITY " + resultCode);
		// RESULT_CANCELED and RESULT_FIRST_USER are passed up and this screen closes, while
		// RESULT_OK keeps it open.
		if(resultCode == RESULT_FIRST_USER || resultCode == RESULT_CANCELED)
		{
			// requestCode is not checked, so results from both the login screen and
			// ProfileActivity follow this rule; codes above RESULT_FIRST_USER also keep the screen
			// open.
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An empty click handler makes the overlay consume taps, so they do not reach the views
	 * beneath it.
	 */
	@OnClick(R.id.agreement_dialog)
	public void nothing()
	{
	}

	/**
	 * Called by the close button binding and by the back key handler.
	 */
	@OnClick(R.id.closeDialog)
	public void closeDialog()
	{
		agreementDialog.setVisibility(View.GONE);
	}
}
