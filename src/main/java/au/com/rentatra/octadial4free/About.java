/*
 * Shows the about screen, whose whole content comes from the about layout resource.
 */
package au.com.rentatra.octadial4free;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's name and a line on how to play.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

}
