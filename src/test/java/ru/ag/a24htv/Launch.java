package ru.ag.a24htv;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ag.a24htv.AuthorizationActivities.AuthorizationActivityStart;
import stubs.ApiServer;

/**
 * Not a test: the README's start command. Starts the API stand-in on the port of the api_host
 * setting, launches the manifest's launcher activity inside the app and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void run() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ApiServer api = new ApiServer(Uri.parse(app.getString(R.string.api_host)).getPort());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		AuthorizationActivityStart activity = Robolectric.buildActivity(AuthorizationActivityStart.class, launch).setup().get();
		AppTest.waitFor(() -> activity.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE);
		print(activity.getWindow().getDecorView());
		api.server.stop(0);
	}

	static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
