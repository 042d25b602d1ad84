/*
 * Restores the saved user and shared data when the process starts, before any activity runs, and
 * reports the system status bar height, or 0 when the platform defines none.
 */
package ru.ag.a24htv;

import android.app.Application;
import android.content.Context;

import ru.ag.a24htv.Data.Garbage;
import ru.ag.a24htv.Data.User;

public class Application24htv extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		User.load(this);
		Garbage.load(this);
	}

	public static int getStatusbarHeight(Context context)
	{
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
