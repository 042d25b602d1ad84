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

/** The jobs of ../shared/JOBS.md, run from the app's launcher activity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	Application app = RuntimeEnvironment.getApplication();
	ApiServer api;
	String base;

	@Before
	public void setUp() throws Exception
	{
		api = new ApiServer(0);
		base = "http://localhost:" + api.server.getAddress().getPort();
		Api24htv.getInstance(app).setHost(base + "/v2");
		Garbage.privacyUrl = null;
	}

	@After
	public void tearDown()
	{
		api.server.stop(0);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The manifest's launcher activity, started with the network settings waited for when online. */
	ActivityController<AuthorizationActivityStart> start() throws InterruptedException
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AuthorizationActivityStart.class.getName(), launch.getComponent().getClassName());
		ActivityController<AuthorizationActivityStart> start = Robolectric.buildActivity(AuthorizationActivityStart.class, launch).setup();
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
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void offlineDialogCannotBeCancelledAndOffersSettingsRetryAndClose() throws Exception
	{
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL })
		{
			ActivityController<AuthorizationActivityStart> start = start();
			AuthorizationActivityStart activity = start.get();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
			if (button == DialogInterface.BUTTON_POSITIVE)
				assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
			assertEquals(button == DialogInterface.BUTTON_NEUTRAL, activity.isFinishing());
			assertEquals(button != DialogInterface.BUTTON_NEUTRAL, start.get() != activity && ShadowDialog.getLatestDialog() != dialog);
		}
	}
}
