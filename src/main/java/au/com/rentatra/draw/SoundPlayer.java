/*
 * Plays sounds through one shared static MediaPlayer, and each start call first stops and releases
 * the previous one. startMusic loops the theme only when Settings enables music, while playWinner
 * plays once regardless.
 */
package au.com.rentatra.draw;

import android.content.Context;
import android.media.MediaPlayer;

import au.com.rentatra.octadial4free.R;
import au.com.rentatra.octadial4free.Settings;

public final class SoundPlayer {

	private static MediaPlayer player = null;
	public static void startMusic(Context myContext) {
		stopMusic();
		if (Settings.isMusicEnabled(myContext))
		{
			player = MediaPlayer.create(myContext, R.raw.octagonsong);
			player.setLooping(true);
			player.start();
		}
	}
	
	public static void playWinner(Context myContext) {
		stopMusic();
		player = MediaPlayer.create(myContext, R.raw.awinnerisyou);
		player.start();
	}
	
	public static void stopMusic() {
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
	}
	
	

}
