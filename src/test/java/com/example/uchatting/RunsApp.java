package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.diedie.R;

import com.lanbelio.zuobiao.getzuobiao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import util.position.wyy.GetImeiWyy;
import xydd.BoardServer;

/**
 * The host's part for the app's tests: the backend stand-in, a device with an IMEI and a GPS fix,
 * and the app started from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunsApp {
	static final String IMEI = "860000000000001";
	static final String HERE = "116.31,39.99";
	/** About 11 km from HERE: not near. */
	static final String FAR = "116.31,40.09";
	BoardServer server;
	ActivityController<MainActivity> mainController;
	Context context = RuntimeEnvironment.getApplication();
	/** The requests that the UI thread waited on, where a phone's screen would freeze. */
	final List<String> uiThreadRequests = new CopyOnWriteArrayList<String>();
	ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void startHost() throws Exception {
		server = new BoardServer(0).start();
		GetImeiWyy.Tdomain = server.url();
		getzuobiao.zuobiao = "";
		getzuobiao.firstn = "1";
		getzuobiao.shuaxin = "1";
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Background work runs on its own thread, as on a phone, and is done when execute returns.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) uiThreadRequests.add(uri.getPath());
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void stopHost() {
		server.stop();
		ProxySelector.setDefault(proxies);
		assertEquals("requests on the UI thread", "[]", uiThreadRequests.toString());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	MainActivity startMain(String theShow) {
		Intent intent = new Intent(context, MainActivity.class);
		if (theShow != null) intent.putExtra("TheShow", theShow);
		mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return mainController.get();
	}

	/** A peek of place, named 老家, that the device saved. */
	void savePeek(String place) {
		BoardServer.Peek peek = new BoardServer.Peek();
		peek.id = 7;
		peek.device = IMEI;
		peek.place = place;
		peek.name = "老家";
		server.peeks.add(peek);
	}

	/** The GPS fix that the phone hands to every location listener. */
	void fix(String place) {
		String[] lonLat = place.split(",");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(Double.parseDouble(lonLat[0]));
		location.setLatitude(Double.parseDouble(lonLat[1]));
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	/** Opens the screen that the last click started, as Android would. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Back on MainActivity from a screen it opened. */
	void backToMain() {
		mainController.pause().resume();
		idle();
	}

	/** Back on a screen from one it opened: it pauses and resumes. */
	static void backTo(Activity screen) {
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(screen);
		phone.callActivityOnResume(screen);
		idle();
	}

	/** Data row from drawn into the view of row into, as a scrolled list reuses row views. */
	static View redraw(ListView list, int from, int into) {
		return list.getAdapter().getView(from + 1, row(list, into), list);
	}

	/** A redrawn row of a named post that has no vote from this device. */
	static void showsNameAndNoVote(View row) {
		assertEquals(View.VISIBLE, row.findViewById(R.id.yhm).getVisibility());
		assertEquals(R.drawable.upvote_unselected, image(row, R.id.zan_img));
		assertEquals(R.drawable.downvote_unselected, image(row, R.id.cai_img));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** Data row i of the list as the screen shows it (the header is row 0). */
	static View row(ListView list, int i) {
		idle();
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** Taps data row i of the list. */
	static void tapRow(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, 0);
		idle();
	}

	/** The texts of a list's data rows, top to bottom. */
	static String texts(ListView list) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
			texts.append(((TextView) row(list, i).findViewById(R.id.ntxt)).getText()).append(';');
		}
		return texts.toString();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The resource that an ImageView shows. */
	static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
