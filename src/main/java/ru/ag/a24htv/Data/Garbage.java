package ru.ag.a24htv.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import org.json.JSONArray;
import org.json.JSONException;

import ru.ag.a24htv.APICallback;
import ru.ag.a24htv.Api24htv;

/**
 * What the screens share: fonts, document addresses, the device id and the channel list.
 */
public class Garbage
{
	public static Typeface DINProfontRegular;
	public static Typeface DINProfontMedium;
	public static String static_url;
	public static String agreementUrl;
	public static String termsUrl;
	public static String privacyUrl;
	public static String deviceId = "";
	public static JSONArray channels = new JSONArray();
	// Run when the channels arrive, so a screen that opened first can fill in.
	public static Runnable onChannels;

	static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("24htv", Context.MODE_PRIVATE);
	}

	public static void load(Context context)
	{
		deviceId = preferences(context).getString("garbageDeviceId", "");
		DINProfontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Regular.ttf");
		DINProfontMedium = Typeface.createFromAsset(context.getAssets(), "fonts/DINPro-Medium.ttf");
	}

	public static void saveDeviceId(Context context)
	{
		preferences(context).edit().putString("garbageDeviceId", deviceId).apply();
	}

	/** Fetches the channels with the saved token; a refusal leaves none. */
	public static void loadChannels(Context context)
	{
		APICallback done = (response, error) ->
		{
			try
			{
				channels = new JSONArray(response != null ? response.toString() : "[]");
			}
			catch (JSONException e)
			{
				channels = new JSONArray();
			}
			if (onChannels != null)
				onChannels.run();
		};
		Api24htv.getInstance(context).getChannels(User.access_token, done, done);
	}
}
