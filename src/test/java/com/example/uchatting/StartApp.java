/*
 * Runs the app once so a person can watch it; it checks nothing. It starts BoardServer, points the
 * app at it, gives the device an IMEI, starts MainActivity and hands it a GPS location taken from
 * the place system property. It then prints the home tab's place, points and rows, and says
 * whether the empty view is showing. Unlike RunsApp, it leaves the AsyncTask executor and
 * getzuobiao's fields as they are, so background work runs on its own and is waited for by time.
 */
package com.example.uchatting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanbelio.diedie.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.position.wyy.GetImeiWyy;
import xydd.BoardServer;

/**
 * Starts the app as a phone would: mvn test -Dtest=StartApp. The server is the stand-in, the
 * phone is Robolectric's device with an IMEI and a GPS fix (set -Dplace=longitude,latitude).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BoardServer server = new BoardServer(0).start();
		GetImeiWyy.Tdomain = server.url();
		System.out.println("backend stand-in at " + server.url());
		Application phone = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		String[] place = System.getProperty("place", "116.31,39.99").split(",");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(Double.parseDouble(place[0]));
		fix.setLatitude(Double.parseDouble(place[1]));
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Thirty rounds of idling with a 100 ms sleep give the background requests about three
		// seconds to finish and post back to the main thread.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		View home = main.firstFragment.getView();
		System.out.println("home tab, place " + com.lanbelio.zuobiao.getzuobiao.zuobiao);
		System.out.println("points: " + ((TextView) home.findViewById(R.id.jifen)).getText());
		ListAdapter rows = main.firstFragment.xListView.getAdapter();
		// The adapter counts the list's header as item 0, so data items run from 1 to getCount() -
		// 1; with no adapter yet, nothing is printed.
		int count = rows == null ? 0 : rows.getCount() - 1;
		for (int i = 1; i <= count; i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
			System.out.println(row.get("ntim") + "  " + row.get("nname") + "  " + row.get("ntxt")
					+ "  score " + row.get("pcz") + "  replies " + row.get("bnid"));
		}
		if (home.findViewById(R.id.zwnr).getVisibility() == View.VISIBLE) {
			System.out.println("nothing posted near here yet");
		}
		server.stop();
	}
}
