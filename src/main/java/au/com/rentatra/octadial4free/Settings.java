/*
 * Shows the preference screen built from the settings XML and offers static readers for its
 * switches. Each reader looks up the default shared preferences on every call, so a change made on
 * the screen is seen by the next call without any listener.
 */
package au.com.rentatra.octadial4free;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The music and sound switches, kept in the default shared preferences and on by default.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	public static boolean isMusicEnabled(Context context) {
		// A key that has never been set reads as true, so on a fresh install music is on.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("music", true);
	}

	public static boolean isSoundEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sound", true);
	}

	/**
	 * TheGame starts and stops the music on this flag, so it follows the music switch.
	 */
	public static boolean isAnalyticsEnabled(Context context) {
		return isMusicEnabled(context);
	}
}
