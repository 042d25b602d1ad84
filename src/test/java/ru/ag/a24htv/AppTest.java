/*
 * Exercises the app end to end under Robolectric, against an ApiServer on a free local port. Each
 * test starts the launcher screen and lets Api24htv's worker threads finish by idling the main
 * looper in waitFor. It then checks the views, the started intents and the static state in User
 * and Garbage. setUp points the shared Api24htv at the new server and clears static fields, and
 * tearDown stops the server. The helpers start, started and profile chain these steps, so later
 * tests reach the profile and player screens through the real flow.
 */
package ru.ag.a24htv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.ag.a24htv.AuthorizationActivities.AuthorizationActivity;
import ru.ag.a24htv.AuthorizationActivities.AuthorizationActivityStart;
import ru.ag.a24htv.AuthorizationActivities.AuthorizationActivityStart_ViewBinding;
import ru.ag.a24htv.Data.Garbage;
import ru.ag.a24htv.Data.User;
import stubs.ApiServer;

/** What the app does, run from its launcher activity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	Application app = RuntimeEnvironment.getApplication();
	ApiServer api;
	String base;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system choose a free port, so base is built from the port actually
		// bound.
		api = new ApiServer(0);
		base = "http://localhost:" + api.server.getAddress().getPort();
		// Needed for every test, because getInstance sets host only when it first creates the
		// instance. ApiServer matches paths by their ending, so the /v2 prefix still reaches its
		// handlers.
		Api24htv.getInstance(app).setHost(base + "/v2");
		// Static fields keep their values after an activity ends, so these are cleared for each
		// test to begin with no privacy address and no channels.
		Garbage.privacyUrl = null;
		Garbage.channels = new JSONArray();
	}

	@After
	public void tearDown()
	{
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		api.server.stop(0);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Runs up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper, so
		// callbacks that Api24htv posted from its threads actually run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails the test if the condition never became true in time.
		assertTrue(done.getAsBoolean());
	}

	/** The manifest's launcher activity, started with the network settings waited for when online. */
	ActivityController<AuthorizationActivityStart> start() throws InterruptedException
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the manifest's launcher is AuthorizationActivityStart, so the tests use the
		// same entry point as a real launch.
		assertEquals(AuthorizationActivityStart.class.getName(), launch.getComponent().getClassName());
		// setup takes the activity through create, start and resume.
		ActivityController<AuthorizationActivityStart> start = Robolectric.buildActivity(AuthorizationActivityStart.class, launch).setup();
		// Offline there is no network call to wait for, so the wait is skipped and the caller
		// checks the dialog instead.
		if (Api24htv.getInstance(app).isOnline())
			waitFor(() -> start.get().findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		return start;
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent started(Activity activity, Class<?> type) throws InterruptedException
	{
		// peek leaves the intent queued while polling. getNextStartedActivity then removes it, so
		// the next call waits for a newer start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void offlineDialogCannotBeCancelledAndOffersSettingsRetryAndClose() throws Exception
	{
		// A null active network makes Api24htv.isOnline return false.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
		{
			// A fresh launch for each button, because neutral finishes the activity and the other
			// buttons replace it.
			ActivityController<AuthorizationActivityStart> start = start();
			AuthorizationActivityStart activity = start.get();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// The dialog must not close on back or on a tap outside it, so the user has to pick a
			// button.
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
			if (button == DialogInterface.BUTTON_POSITIVE)
				assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
			assertEquals(button == DialogInterface.BUTTON_NEUTRAL, activity.isFinishing());
			// Only neutral finishes the activity. Positive and negative must leave the controller
			// holding a new activity that shows a new dialog.
			assertEquals(button != DialogInterface.BUTTON_NEUTRAL, start.get() != activity && ShadowDialog.getLatestDialog() != dialog);
		}
	}

	@Test
	public void startBindingFindsItsViewsWiresClicksAndUnbindsOnce() throws Exception
	{
		AuthorizationActivityStart activity = start().get();
		View dialog = activity.findViewById(R.id.agreement_dialog), close = activity.findViewById(R.id.closeDialog);
		// A second ButterKnife binding on the same activity. Its click listeners replace those
		// already set on these views.
		AuthorizationActivityStart_ViewBinding binding = new AuthorizationActivityStart_ViewBinding(activity);
		dialog.setVisibility(View.VISIBLE);
		// A click on the dialog area itself must not close it.
		dialog.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, dialog.getVisibility());
		close.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, dialog.getVisibility());
		// After unbind, the close view has no listener, so a click leaves the dialog visible. A
		// second unbind then throws, as ButterKnife's generated bindings do.
		binding.unbind();
		dialog.setVisibility(View.VISIBLE);
		close.performClick();
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertThrows(IllegalStateException.class, binding::unbind);
	}

	@Test
	public void onlineAppliesNetworkSettingsAndWelcomeText() throws Exception
	{
		AuthorizationActivityStart activity = start().get();
		// ApiServer adds the caller's address to the answer as remote. The server listens on
		// loopback, so the address is 127.0.0.1.
		assertEquals("127.0.0.1", User.ip);
		assertEquals("RU", User.country);
		// {base} in the network answer becomes this server's address, which is why these URLs
		// start with base.
		assertEquals(base + "/static/", Garbage.static_url);
		assertEquals(base + "/doc/terms.txt", Garbage.termsUrl);
		assertEquals(base + "/doc/privacy.txt", Garbage.privacyUrl);
		assertEquals("Watch 24h TV on every screen", text(activity, R.id.welcome_text));

		// A replacement answer whose provider has a proxy. Both API clients must move to the proxy
		// plus /v2, and the login description must become the welcome text.
		api.network = "{\"country\":\"DE\",\"agreement\":\"a\",\"terms\":\"t\",\"provider\":{\"proxy\":\"" + base
				+ "/proxy\",\"landing\":{\"login\":{\"description\":\"Tom &amp; Jerry\"}}}}";
		activity = start().get();
		assertEquals("DE", User.country);
		// Without a tag, the description is shown as it stands, entity and all.
		assertEquals("Tom &amp; Jerry", text(activity, R.id.welcome_text));
		assertEquals(base + "/proxy/v2", Api24htv.getInstance(app).host);
		assertEquals(base + "/proxy/v2", Api24htv2.getInstance(app).host);
		api.network = api.network.replace("Tom &amp; Jerry", "<i>Tom &amp; Jerry</i>");
		// Once it carries a tag, it is read as HTML, so the italic markup disappears and &amp;
		// becomes &.
		assertEquals("Tom & Jerry", text(start().get(), R.id.welcome_text));
	}

	@Test
	public void termsLinksOpenTheirDocumentsInTheDialog() throws Exception
	{
		AuthorizationActivityStart activity = start().get();
		Spanned label = (Spanned) ((TextView) activity.findViewById(R.id.tos_label)).getText();
		// Each row holds a link's start and end offsets in tos_label's text and the string the
		// dialog header must show for that link.
		int[][] links = { { 48, 62, R.string.offer }, { 65, 118, R.string.confidentiality } };
		for (int[] link : links)
		{
			ClickableSpan[] spans = label.getSpans(link[0], link[1], ClickableSpan.class);
			assertEquals(1, spans.length);
			assertEquals(link[0], label.getSpanStart(spans[0]));
			assertEquals(link[1], label.getSpanEnd(spans[0]));
			spans[0].onClick(activity.findViewById(R.id.tos_label));
			waitFor(() -> activity.findViewById(R.id.agreement_dialog).getVisibility() == View.VISIBLE);
			assertEquals(activity.getString(link[2]), text(activity, R.id.dialog_header));
			// The dialog must show the document file that ApiServer serves for that link.
			assertEquals(ApiServer.read(link == links[0] ? "doc/agreement.txt" : "doc/privacy.txt"), text(activity, R.id.userAgreement));
			// The first dialog is closed with its close control and the second with the back key;
			// both must hide it.
			if (link == links[0])
				activity.findViewById(R.id.closeDialog).performClick();
			else
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(View.GONE, activity.findViewById(R.id.agreement_dialog).getVisibility());
		}
		// Back with no dialog open finishes the screen with RESULT_CANCELED.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// Renaming the key removes the privacy address from the network answer. privacyUrl is
		// cleared again because the earlier launch set it. The label must then keep only the first
		// link, at the same offsets.
		api.network = api.network.replace("\"privacy\"", "\"private\"");
		Garbage.privacyUrl = null;
		label = (Spanned) ((TextView) start().get().findViewById(R.id.tos_label)).getText();
		ClickableSpan[] spans = label.getSpans(0, label.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		assertEquals(48, label.getSpanStart(spans[0]));
		assertEquals(62, label.getSpanEnd(spans[0]));
	}

	@Test
	public void deviceLoginOpensProfileOrShowsLoginContent() throws Exception
	{
		AuthorizationActivityStart activity = start().get();
		// A device the server does not know must still end on the login content.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_frame).getVisibility());
		String deviceId = User.deviceId;
		// The launch must have created a device id. Clearing both copies and rerunning
		// Application24htv.onCreate proves the id was saved for both User and Garbage.
		assertFalse(deviceId.isEmpty());
		User.deviceId = Garbage.deviceId = "";
		((Application24htv) app).onCreate();
		assertEquals(deviceId, User.deviceId);
		assertEquals(deviceId, Garbage.deviceId);

		// A stale token together with an unknown device: the token must be cleared to empty and
		// the login content must return.
		User.access_token = "old";
		View content = start().get().findViewById(R.id.content_frame);
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals("", User.access_token);

		// A device id the server accepts, so this launch must open the profile.
		User.deviceId = "tv-in-the-hall";
		started(start().get(), ProfileActivity.class);
		assertTrue(User.isAuthorized);
		User.load(app);
		// Reloaded from preferences, the token is the 36-character UUID string that ApiServer
		// hands out, which proves it was saved.
		assertEquals(36, User.access_token.length());
		assertTrue(User.isAuthorized);

		// With the server down the network call fails, and the login content must still appear.
		api.server.stop(0);
		assertEquals(View.VISIBLE, start().get().findViewById(R.id.content_frame).getVisibility());
	}

	@Test
	public void actionButtonOpensLoginFormAndClosingResultsArePassedUp() throws Exception
	{
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER })
		{
			AuthorizationActivityStart activity = start().get();
			// action_button must open the login form. Its result is then fed back as if that form
			// had closed.
			activity.findViewById(R.id.action_button).performClick();
			shadowOf(activity).receiveResult(started(activity, AuthorizationActivity.class), result, null);
			// RESULT_OK keeps the launcher open. Any other result finishes it and passes the same
			// code up.
			assertEquals(result != Activity.RESULT_OK, activity.isFinishing());
			if (result != Activity.RESULT_OK)
				assertEquals(result, shadowOf(activity).getResultCode());
		}
	}

	@Test
	public void loginFormChecksLengthsAndSignsInAccountsOnly() throws Exception
	{
		AuthorizationActivityStart start = start().get();
		start.findViewById(R.id.action_button).performClick();
		Activity form = Robolectric.buildActivity(AuthorizationActivity.class, started(start, AuthorizationActivity.class)).setup().get();
		TextView login = form.findViewById(R.id.login), password = form.findViewById(R.id.password);
		// The pairs run in order: a short login, a nine-digit login with a five-digit password, a
		// wrong password, and finally a seven-digit password.
		String[][] pairs = { { "1234567", "123456" }, { "123456789", "12345" }, { "12345678", "654321" }, { "12345678", "1234567" } };
		// The error each pair must produce; 0 means no error is expected.
		int[] errors = { R.string.login_error, R.string.login_error, R.string.auth_error, 0 };
		for (int i = 0; i < pairs.length; i++)
		{
			int error = errors[i];
			login.setText(pairs[i][0]);
			password.setText(pairs[i][1]);
			((TextView) form.findViewById(R.id.error)).setText("");
			form.findViewById(R.id.sign_in).performClick();
			if (error != 0)
				waitFor(() -> text(form, R.id.error).equals(form.getString(error)));
		}
		// The field values show the filters at work: the last password, typed as 1234567, is held
		// as 123456, and that is the pair that signs in.
		assertEquals("12345678", login.getText().toString());
		assertEquals("123456", password.getText().toString());
		// The form passes up the profile's result and then finishes.
		shadowOf(form).receiveResult(started(form, ProfileActivity.class), Activity.RESULT_FIRST_USER, null);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(form).getResultCode());
		// The token saved by the login is the 36-character UUID from ApiServer.
		assertEquals(36, User.access_token.length());

		// After this login, a new launch must go straight to the profile.
		started(start().get(), ProfileActivity.class);
	}

	/** The profile screen reached by a device that the server accepts, its channels arrived. */
	Activity profile() throws Exception
	{
		// A device id the server accepts, so the launch opens the profile without the form.
		User.deviceId = "tv-in-the-hall";
		Activity profile = Robolectric.buildActivity(ProfileActivity.class, started(start().get(), ProfileActivity.class)).setup().get();
		// Waits until both channels from the server are in the list, whether already loaded or
		// delivered later through Garbage.onChannels.
		waitFor(() -> ((ListView) profile.findViewById(R.id.channels)).getCount() == 2);
		return profile;
	}

	@Test
	public void profileListsChannelsAndPlaysTheTappedOne() throws Exception
	{
		Activity profile = profile();
		ListView list = profile.findViewById(R.id.channels);
		assertEquals("First", list.getItemAtPosition(0));
		assertEquals("News", list.getItemAtPosition(1));
		// Tapping the second row must pass that channel's url and its name to the player.
		shadowOf(list).performItemClick(1);
		Intent player = started(profile, VODPlayerActivity.class);
		assertEquals(base + "/live/news.wav", player.getStringExtra(VODPlayerActivity.URL));
		assertEquals("News", player.getStringExtra(VODPlayerActivity.TITLE));
		// Leaving the profile with back gives RESULT_CANCELED.
		profile.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());

		// An unknown token draws a 403, which loadChannels turns into an empty array. The profile
		// is still registered as onChannels, so its list empties too.
		User.access_token = "unknown";
		Garbage.loadChannels(app);
		waitFor(() -> Garbage.channels.length() == 0 && list.getCount() == 0);
	}

	@Test
	public void playerPlaysPausesAndEntersPictureInPicture() throws Exception
	{
		Activity profile = profile();
		shadowOf((ListView) profile.findViewById(R.id.channels)).performItemClick(0);
		ActivityController<VODPlayerActivity> controller = Robolectric.buildActivity(VODPlayerActivity.class, started(profile, VODPlayerActivity.class)).setup();
		VODPlayerActivity activity = controller.get();
		assertEquals("First", text(activity, R.id.title));
		Player player = activity.player;
		// The player must hold the first channel's address and be set to play on open.
		assertEquals(base + "/live/first.wav", player.getCurrentMediaItem().localConfiguration.uri.toString());
		assertTrue(player.getPlayWhenReady());
		ImageView button = activity.findViewById(R.id.plya_pause);
		// The first tap pauses and shows the play image; the second resumes and shows pause.
		for (int icon : new int[] { R.drawable.play, R.drawable.pause })
		{
			button.performClick();
			shadowOf(getMainLooper()).idle();
			assertEquals(icon == R.drawable.pause, player.getPlayWhenReady());
			assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
		}
		activity.findViewById(R.id.toPiP).performClick();
		// The picture-in-picture control must put the activity into picture-in-picture mode.
		assertTrue(activity.isInPictureInPictureMode());
		controller.destroy();
		// Destroying releases the player, which leaves it idle, and unbinds the views, so a second
		// unbind throws.
		assertEquals(Player.STATE_IDLE, player.getPlaybackState());
		assertThrows(IllegalStateException.class, activity.unbinder::unbind);
	}
}
