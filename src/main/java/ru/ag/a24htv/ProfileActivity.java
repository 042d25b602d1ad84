/*
 * Shows each channel name from Garbage.channels in a list whose positions match the array's
 * indexes, so a tap reads the url at the same position. It registers showChannels as
 * Garbage.onChannels, so channels that arrive after the screen opens refill the list. It removes
 * that hook when destroyed.
 */
package ru.ag.a24htv;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ru.ag.a24htv.Data.Garbage;

/**
 * Lists the channels that Garbage.loadChannels fetched; a tap plays one.
 */
public class ProfileActivity extends AppCompatActivity
{
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		ListView list = findViewById(R.id.channels);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, VODPlayerActivity.class)
				.putExtra(VODPlayerActivity.URL, Garbage.channels.optJSONObject(position).optString("url"))
				.putExtra(VODPlayerActivity.TITLE, adapter.getItem(position))));
		// Set before the first fill, so a list that is still empty now is filled when loadChannels
		// finishes.
		Garbage.onChannels = this::showChannels;
		showChannels();
	}

	void showChannels()
	{
		// Clearing first stops a second arrival from doubling the entries.
		adapter.clear();
		for (int i = 0; i < Garbage.channels.length(); i++)
			adapter.add(Garbage.channels.optJSONObject(i).optString("name"));
	}

	@Override
	protected void onDestroy()
	{
		Garbage.onChannels = null;
		super.onDestroy();
	}
}
