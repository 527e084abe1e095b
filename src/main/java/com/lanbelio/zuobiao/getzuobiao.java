package com.lanbelio.zuobiao;

/**
 * The app's shared place and reload flags.
 */
public class getzuobiao {
	/** The device's place as "longitude,latitude"; empty until the first fix. */
	public static String zuobiao = "";
	/** "2" asks the home tab to reload on resume (set by Send); "1" at rest. */
	public static String firstn = "1";
	/** "2" asks the peek tab to reload my peeks on resume (set by Mypeekadd); "1" at rest. */
	public static String shuaxin = "1";
}
