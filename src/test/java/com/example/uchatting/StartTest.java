/*
 * Checks MainActivity's four tabs. Exactly one fragment is shown, and the TheShow extra picks
 * which one, with an unknown value falling back to the first. Tapping a radio button switches the
 * tab. An activity rebuilt from saved state comes back with its four fragments added and the first
 * one showing.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.lanbelio.diedie.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1: the four tabs, the tab that TheShow names, tapping a tab. */
public class StartTest extends RunsApp {

	/**
	 * Returns the index of the one fragment that isn't hidden, or -1 if all are hidden; it fails
	 * if two are shown.
	 */
	static int shownTab(MainActivity main) {
		int shown = -1;
		for (int i = 0; i < main.fragments.size(); i++) {
			if (!main.fragments.get(i).isHidden()) {
				assertEquals("one tab shown", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void theShowPicksTheTabAndTappingATabShowsIt() {
		MainActivity main = startMain(null);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
		assertEquals(4, tabs.getChildCount());
		assertEquals(0, shownTab(main));
		assertTrue(main.fragments.get(0).getView().isShown());

		click(main.findViewById(R.id.tab_rb_c));
		assertEquals(2, shownTab(main));
		assertTrue(main.meFragment.getView().isShown());

		assertEquals(3, shownTab(startMain("3")));
		assertEquals(1, shownTab(startMain("1")));
		// "7" names no tab, so the first tab is shown.
		assertEquals(0, shownTab(startMain("7")));
	}

	@Test
	public void aRecreatedMainComesBackWithItsTabs() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// The second activity is set up from the bundle the first one saved, as after the system
		// recreates it.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		idle();
		assertEquals(4, again.fragments.size());
		for (Fragment tab : again.fragments) {
			assertTrue(tab.isAdded());
		}
		assertEquals(View.VISIBLE, again.firstFragment.getView().getVisibility());
	}
}
