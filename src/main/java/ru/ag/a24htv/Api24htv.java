/*
 * Talks to the 24htv HTTP API through one shared instance. Each public call builds an address from
 * host, or takes a full address, and hands it to request. request sends a GET, or a form POST, on
 * a new thread and posts the outcome back to the main looper. Success gets the body as a UTF-8
 * string. Failure gets a null response plus either the HTTP status as an Integer, for codes of 400
 * or more, or the IOException. getInstance must run first, because host and the context that
 * isOnline needs are set only there.
 */
package ru.ag.a24htv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the 24htv API. Each call runs off the main thread; its callback runs on the main
 * thread, the success one with the response body, the error one with the failure.
 */
public class Api24htv
{
	private static Api24htv instance;
	private Context context;
	public String host;

	/**
	 * The host string is read only when the instance is first created, so later calls keep
	 * whatever setHost last set. The context is replaced on every call by its application context.
	 */
	public static Api24htv getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new Api24htv();
			instance.host = context.getString(R.string.api_host);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public boolean isOnline()
	{
		// Returns false both when there is no active network and when one exists but is not
		// connected.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public void getUserNetwork(APICallback success, APICallback error)
	{
		request(host + "/network", null, success, error);
	}

	public void getUserAgreement(String url, APICallback success, APICallback error)
	{
		request(url, null, success, error);
	}

	public void authorizeDevice(String deviceId, APICallback success, APICallback error)
	{
		request(host + "/device", "device_id=" + Uri.encode(deviceId), success, error);
	}

	public void login(String login, String password, String deviceId, APICallback success, APICallback error)
	{
		// Each value is percent-encoded with Uri.encode, so an & or = inside a login or password
		// cannot split the form fields.
		request(host + "/login", "login=" + Uri.encode(login) + "&password=" + Uri.encode(password) + "&device_id=" + Uri.encode(deviceId), success, error);
	}

	public void getChannels(String accessToken, APICallback success, APICallback error)
	{
		// The token travels in the query string of a GET, since no body is passed.
		request(host + "/channels?access_token=" + Uri.encode(accessToken), null, success, error);
	}

	/** GET, or POST of a form when body is not null. */
	private void request(String url, String body, APICallback success, APICallback error)
	{
		// Created on the calling thread but bound to the main looper, so both callbacks run on the
		// UI thread whichever thread called request.
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() ->
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				if (body != null)
				{
					// setDoOutput turns the request into a POST. The body is written before
					// getResponseCode, which is the call that sends the request and waits for the
					// answer.
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream())
					{
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
				}
				int code = connection.getResponseCode();
				// A code of 400 or more goes to error with the status as the second argument. Any
				// lower code is read as a success body.
				if (code >= 400)
					main.post(() -> error.callback(null, code));
				else
				{
					ByteArrayOutputStream response = new ByteArrayOutputStream();
					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[8192];
					// Copies the body in 8 KB chunks until the end of the stream. It is decoded as
					// UTF-8 whatever charset the response declares.
					for (int n; (n = in.read(buffer)) > 0; )
						response.write(buffer, 0, n);
					String text = response.toString("UTF-8");
					main.post(() -> success.callback(text, null));
				}
			}
			catch (IOException e)
			{
				// Failures to connect, send or read all reach error with the exception and a null
				// response.
				main.post(() -> error.callback(null, e));
			}
		}).start();
	}
}
