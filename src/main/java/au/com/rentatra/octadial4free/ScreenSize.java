/*
 * Holds 320 by 480 base dimensions as mutable statics, beside a lazily created private instance.
 */
package au.com.rentatra.octadial4free;

public final class ScreenSize {	
	private ScreenSize(){}

	// Singleton
	private static ScreenSize instance;

	public static short baseWidth = 320;
	public static short baseHeight = 480;

	public static void ensureInstance() {
		if (instance == null){
			instance = new ScreenSize();
		}
	}
}
