/*
 * Sets three inherited fields after the base onCreate runs: fill_login true, login_length 8,
 * password_length 6.
 */
package ru.ag.a24htv.AuthorizationActivities;

import android.os.Bundle;

import ru.ag.a24htv.BasicLoginAuthActivity;

public class AuthorizationActivity extends BasicLoginAuthActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fill_login = true;
		login_length = 8;
		password_length = 6;
	}
}
