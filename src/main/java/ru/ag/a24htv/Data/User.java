/*
 * Holds the user's state in static fields. save and load keep deviceId, access_token and
 * isAuthorized in the preferences file Garbage uses, so load after save restores them, and a first
 * run gives empty strings and false. ip and country take no part in save or load.
 */
package ru.ag.a24htv.Data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user of this device: network facts from the start screen and the saved login state.
 */
public class User
{
	public static String ip;
	public static String country;
	public static String deviceId = "";
	public static String access_token = "";
	public static boolean isAuthorized;

	public static void save(Context context)
	{
		Garbage.preferences(context).edit().putString("deviceId", deviceId).putString("access_token", access_token)
				.putBoolean("isAuthorized", isAuthorized).apply();
	}

	public static void load(Context context)
	{
		SharedPreferences preferences = Garbage.preferences(context);
		deviceId = preferences.getString("deviceId", "");
		access_token = preferences.getString("access_token", "");
		isAuthorized = preferences.getBoolean("isAuthorized", false);
	}
}
