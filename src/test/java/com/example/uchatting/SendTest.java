/*
 * Checks the Send screen reached from the home tab's fabu_to. It opens only after a GPS location
 * is known, and it fills the nickname from the server once and from the device's preferences after
 * that. It refuses empty content. It sends the post with the device's place, and with the nickname
 * only when touxiang is selected. Home reloads with the new post on return.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanbelio.dd.unit.SettingKeeper;
import com.lanbelio.diedie.R;

import org.junit.Test;

/** J5: posting from home with Send. */
public class SendTest extends RunsApp {

	/**
	 * Reads the nickname that the post screens keep on the device, or null if none is kept.
	 */
	static String nickname(android.content.Context context) {
		return SettingKeeper.readPreferences(context, "com.position.wyy.nicheng").getString("nicheng", null);
	}

	@Test
	public void aSignedPostIsSentAndHomeReloadsWithIt() {
		server.nicknames.put(IMEI, "老王");
		MainActivity main = startMain(null);
		click(main.firstFragment.fabu_to);
		// Without a location, fabu_to starts no screen at all.
		assertNull("no fix yet", shadowOf(main).getNextStartedActivity());

		fix(HERE);
		click(main.firstFragment.fabu_to);
		Send send = next(main, Send.class);
		EditText nickname = (EditText) send.findViewById(R.id.nicheng);
		assertEquals("老王", nickname.getText().toString());

		click(send.findViewById(R.id.sendto));
		assertEquals("内容不能为空！", toast());

		EditText content = (EditText) send.findViewById(R.id.nrtxt);
		content.append("楼下新开了面馆 ok");
		// The counter drops by 17 for seven Chinese characters, a space and two letters, so each
		// Chinese character counts as two against the 200.
		assertEquals(String.valueOf(200 - 17), text(send, R.id.zishu));
		click(send.findViewById(R.id.touxiang));
		assertEquals(R.drawable.handle_selected, image(send.getWindow().getDecorView(), R.id.touxiang));
		click(send.findViewById(R.id.sendto));
		assertEquals("发布成功", toast());
		assertTrue(send.isFinishing());
		assertEquals("老王", server.posts.get(0).nick);
		assertEquals(HERE, server.posts.get(0).place);

		backToMain();
		assertEquals("楼下新开了面馆 ok;", texts(main.firstFragment.xListView));
	}

	@Test
	public void theNicknameIsFetchedOnceThenKeptOnTheDevice() {
		server.nicknames.put(IMEI, "老王");
		MainActivity main = startMain(null);
		fix(HERE);
		click(main.firstFragment.fabu_to);
		Send send = next(main, Send.class);
		EditText nickname = (EditText) send.findViewById(R.id.nicheng);
		nickname.setText("小王 ");
		click(send.findViewById(R.id.shanchu));
		assertTrue(send.isFinishing());
		// Leaving through shanchu keeps the edited nickname on the device, trimmed.
		assertEquals("小王", nickname(context));

		server.nicknames.put(IMEI, "别人");
		click(main.firstFragment.fabu_to);
		send = next(main, Send.class);
		// The server's new nickname is ignored once one is kept on the device.
		assertEquals("小王", text(send, R.id.nicheng));
	}

	@Test
	public void anUnsignedPostGoesWithoutTheNickname() {
		server.nicknames.put(IMEI, "老王");
		MainActivity main = startMain(null);
		fix(HERE);
		click(main.firstFragment.fabu_to);
		Send send = next(main, Send.class);
		click(send.findViewById(R.id.touxiang));
		click(send.findViewById(R.id.sendto));
		assertEquals("内容不能为空！", toast());
		// A second tap clears the selection, so the post goes out with an empty nickname.
		click(send.findViewById(R.id.touxiang));
		assertEquals(R.drawable.handle_unselected, image(send.getWindow().getDecorView(), R.id.touxiang));
		((EditText) send.findViewById(R.id.nrtxt)).append("匿名");
		click(send.findViewById(R.id.sendto));
		assertEquals("", server.posts.get(0).nick);
	}
}
