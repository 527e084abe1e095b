/*
 * Exercises the more tab. The share panel opens while the tab bar is hidden. Each WeChat button
 * sends one request and closes the panel, and cancel closes it without sending. The other rows
 * open the feedback screen and three text pages whose back buttons finish them, and the update
 * check only shows a toast.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanbelio.diedie.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;

/** J13: the more tab's share panel, contact, text pages and update check. */
public class MoreTest extends RunsApp {

	@Test
	public void sharingHandsAWebPageToWeChatAndClosesThePanel() {
		// received is static, so requests left over from an earlier test would break the count of
		// 2.
		WXAPIFactory.received.clear();
		MainActivity main = startMain("3");
		View tab = main.fourthFragment.getView();
		View panel = tab.findViewById(R.id.fxtc);
		assertEquals(View.GONE, panel.getVisibility());

		click(tab.findViewById(R.id.fxcyy));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, main.rgs.getVisibility());
		click(tab.findViewById(R.id.wxhy));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, main.rgs.getVisibility());

		click(tab.findViewById(R.id.fxcyy));
		click(tab.findViewById(R.id.wxpyq));
		click(tab.findViewById(R.id.fxcyy));
		click(tab.findViewById(R.id.qxfx));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, main.rgs.getVisibility());

		// Two buttons sent requests and the cancel did not: the session request comes first and
		// the timeline request second.
		assertEquals(2, WXAPIFactory.received.size());
		SendMessageToWX.Req friend = WXAPIFactory.received.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.received.get(1).scene);
		assertEquals("http://www.community.example", friend.message.mediaObject.webpageUrl);
		assertTrue(friend.message.title.length() > 0);
		assertTrue(friend.message.thumbData.length > 0);
	}

	@Test
	public void contactPagesAndUpdateCheck() {
		MainActivity main = startMain("3");
		View tab = main.fourthFragment.getView();
		click(tab.findViewById(R.id.lxwm));
		next(main, FeedbackActivity.class);

		// pages[i] is the screen that rows[i] is expected to open, in the same order.
		Class<?>[] pages = { thirteen.class, fourteen.class, fifteen.class };
		int[] rows = { R.id.gzxx, R.id.fwtk, R.id.yscl };
		for (int i = 0; i < rows.length; i++) {
			click(tab.findViewById(rows[i]));
			Activity page = next(main, pages[i].asSubclass(Activity.class));
			click(page.findViewById(R.id.fh));
			assertTrue(page.isFinishing());
		}

		click(tab.findViewById(R.id.jcgx));
		assertEquals("当前是最新版本", toast());
		// No screen starts when the version is current.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
