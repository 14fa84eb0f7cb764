/*
 * Shows a debug preference screen with server URL, server API version and log level fields, filled
 * from the Settings content provider. onCreate loads the screen from XML, hooks each editable
 * field to onPreferenceChange and starts InitTask, which reads every key/value row into the
 * settings map off the main thread and then copies three entries into the fields.
 * onPreferenceChange only prints the change and returns false, so the preference framework does
 * not save edits.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bsa.provider.Settings;

import java.util.HashMap;

public class DebugPanel extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	EditTextPreference logLevel;
	Preference version;
	EditTextPreference serverUrl;
	EditTextPreference serverApiVersion;
	/**
	 * Written by InitTask.doInBackground and read in onPostExecute; AsyncTask runs onPostExecute
	 * only after doInBackground has finished.
	 */
	HashMap<String, String> settings = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.debugpanel);

		version = findPreference("version");

		serverUrl = (EditTextPreference) findPreference("serverurl");
		serverUrl.setOnPreferenceChangeListener(this);

		serverApiVersion = (EditTextPreference) findPreference("serverapiversion");
		serverApiVersion.setOnPreferenceChangeListener(this);

		logLevel = (EditTextPreference) findPreference("loglevel");
		logLevel.setOnPreferenceChangeListener(this);

		new InitTask().execute();

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		System.out.println("Preference " + preference.getKey() + "-----"
				+ newValue);
		return false;
	}

	class InitTask extends AsyncTask<Void, Integer, Exception> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(DebugPanel.this, null, "Reading ...");
		}

		@Override
		protected Exception doInBackground(Void... params) {

			BookstoreClient.getInstance(DebugPanel.this);
			Cursor cursor = DebugPanel.this.getContentResolver().query(
					Settings.CONTENT_URI, null, null, null, null);

			if (cursor != null) {

				// Rows are read starting from before the first row; a later row with the same key
				// replaces the earlier value.
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String key = cursor.getString(cursor
								.getColumnIndex("key"));

						String value = cursor.getString(cursor
								.getColumnIndex("value"));
						settings.put(key, value);

					}
				}

				cursor.close();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Missing keys leave the server URL and API version fields with null text, while the
			// log level falls back to "0".
			String tmp = settings.get("server.url");
			serverUrl.setText(tmp);


			tmp = settings.get("server.api.version");
			serverApiVersion.setText(tmp);

			tmp = settings.get("app.log.level");
			if (tmp == null) {
				tmp = "0";
			}
			logLevel.setText(tmp);
		}

	}
}
