package ru.ag.a24htv;

import android.content.Context;

/**
 * The second API client, which a provider's proxy redirects along with Api24htv.
 */
public class Api24htv2
{
	private static Api24htv2 instance;
	public String host;

	public static Api24htv2 getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new Api24htv2();
			instance.host = context.getString(R.string.api_host);
		}
		return instance;
	}

	public void setHost(String host)
	{
		this.host = host;
	}
}
