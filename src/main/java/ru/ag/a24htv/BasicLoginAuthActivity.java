/*
 * Runs the sign-in form. onCreate binds the views and the button, onStart caps both fields at the
 * subclass's lengths, and signIn checks those lengths before sending the login to Api24htv. A good
 * answer stores the token in User, saves it, starts the channel load and opens ProfileActivity for
 * a result. onActivityResult passes that result up as this screen's own and then finishes.
 */
package ru.ag.a24htv;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ag.a24htv.Data.Garbage;
import ru.ag.a24htv.Data.User;

/**
 * Login form. Subclasses set fill_login, login_length and password_length after super.onCreate,
 * so they are read when the form starts and at sign-in.
 */
public class BasicLoginAuthActivity extends AppCompatActivity
{
	protected boolean fill_login;
	protected int login_length;
	protected int password_length;
	EditText login;
	EditText password;
	TextView error;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login = findViewById(R.id.login);
		password = findViewById(R.id.password);
		error = findViewById(R.id.error);
		findViewById(R.id.sign_in).setOnClickListener(view -> signIn());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// A LengthFilter cuts typed or set text to the limit instead of rejecting it, so a longer
		// value shrinks to the first login_length or password_length characters.
		login.setFilters(new InputFilter[] { new InputFilter.LengthFilter(login_length) });
		password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(password_length) });
	}

	void signIn()
	{
		String login = this.login.getText().toString(), password = this.password.getText().toString();
		// The login length counts only when fill_login is set, and then it must reach
		// login_length. The password must match password_length exactly: with password_length 6,
		// 12345 fails and 123456 passes.
		if ((fill_login && login.length() < login_length) || password.length() != password_length)
		{
			error.setText(R.string.login_error);
			return;
		}
		Api24htv.getInstance(this).login(login, password, User.deviceId, (response, failure) ->
		{
			try
			{
				// A body that has no access_token, or is not JSON, throws JSONException and shows
				// auth_error instead.
				User.access_token = new JSONObject(response.toString()).getString("access_token");
				User.isAuthorized = true;
				User.save(this);
				Garbage.loadChannels(this);
				startActivityForResult(new Intent(this, ProfileActivity.class), 0);
			}
			catch (JSONException e)
			{
				error.setText(R.string.auth_error);
			}
		}, (response, failure) -> error.setText(R.string.auth_error));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever code ProfileActivity ends with becomes this form's result, and the form closes.
		setResult(resultCode);
		finish();
	}
}
