/*
 * Calls ScreenSize.ensureInstance once when the application process starts, before any activity is
 * created.
 */
package au.com.rentatra.octadial4free;

import android.app.Application;

public class MyOctadialApp extends Application {

    @Override
	public void onCreate() {
		super.onCreate();
		ScreenSize.ensureInstance();
	}

}
