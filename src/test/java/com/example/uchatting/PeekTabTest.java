/*
 * Checks the peek tab's points, its topic and school rows, and its my-peeks row. With no saved
 * peek, that row holds one add row which, like the search button, opens FenceWyy. The second test
 * deletes a saved peek by long press and confirm. names joins the given text view of each row,
 * separated by ';'.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelio.diedie.R;
import com.position.wyy.FenceWyy;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6: the peek tab's points, topics, schools and my peeks. */
public class PeekTabTest extends RunsApp {

	static String names(LinearLayout rows, int id) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.append(text(rows.getChildAt(i), id)).append(';');
		}
		return names.toString();
	}

	@Test
	public void thePeekTabListsTopicsSchoolsAndTheAddRow() {
		server.points.put(IMEI, 4);
		View tab = startMain("1").look.getView();
		assertEquals("4", text(tab, R.id.fenshu));
		assertEquals("美食;校园;求助;", names((LinearLayout) tab.findViewById(R.id.listview1), R.id.tv));
		assertEquals("北京大学;复旦大学;中山大学;", names((LinearLayout) tab.findViewById(R.id.listview2), R.id.sch_name));
		LinearLayout peeks = (LinearLayout) tab.findViewById(R.id.listview3);
		// With no saved peeks, the one child is the add row.
		assertEquals(1, peeks.getChildCount());

		click(peeks.getChildAt(0));
		assertEquals(FenceWyy.class.getName(), shadowOf(mainController.get()).getNextStartedActivity().getComponent().getClassName());
		click(tab.findViewById(R.id.soso));
		assertEquals(FenceWyy.class.getName(), shadowOf(mainController.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLongPressDeletesMyPeekAfterTheConfirm() {
		savePeek(FAR);
		View tab = startMain("1").look.getView();
		LinearLayout peeks = (LinearLayout) tab.findViewById(R.id.listview3);
		assertEquals("老家;", names(peeks, R.id.peeks));

		View peek = peeks.getChildAt(0);
		long down = SystemClock.uptimeMillis();
		peek.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advancing the clock by a second lets the long-press timeout fire before the finger
		// lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		peek.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		// The up event after a long press must not also act as a tap.
		assertNull("lifting the finger opens no peek", shadowOf(mainController.get()).getNextStartedActivity());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, server.peeks.size());
		// After the delete, the list shrinks back to its single add row, which has no peeks text
		// view.
		assertEquals(1, peeks.getChildCount());
		assertEquals(null, peeks.getChildAt(0).findViewById(R.id.peeks));
	}
}
