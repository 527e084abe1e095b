/*
 * Drives the details screen end to end against the BoardServer in server. It opens a home row,
 * checks each shown field, and sends first an empty reply and then a real one. It then expects the
 * reply to be counted on the home row and listed in the me tab. The second test removes the opened
 * post on the server and expects home to drop its row.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.lanbelio.diedie.R;
import com.position.wyy.DetailsWyy;

import org.junit.Test;

import xydd.BoardServer;

/** J4: a row's details, a reply sent there, and the row fetched again on return. */
public class DetailsTest extends RunsApp {

	@Test
	public void aReplySentInDetailsShowsThereAndOnHome() {
		// The "<br>" in the text checks that show() turns it into a line break.
		BoardServer.Post post = server.addPost("other", HERE, "第一行<br>第二行", "小明", null);
		post.score = 2;
		MainActivity main = startMain(null);
		fix(HERE);
		tapRow(main.firstFragment.xListView, 0);
		DetailsWyy details = next(main, DetailsWyy.class);
		assertEquals("小明", text(details, R.id.show_name));
		assertEquals("第一行\n第二行", text(details, R.id.show_neirong));
		assertEquals(post.time, text(details, R.id.details_day));
		// details_num shows the post's score, so 2 here.
		assertEquals("2", text(details, R.id.details_num));
		assertEquals("0", text(details, R.id.details_replies));

		click(details.findViewById(R.id.submit_details));
		assertEquals("内容不能为空！", toast());
		assertEquals(0, post.replies.size());

		EditText field = (EditText) details.findViewById(R.id.text_details);
		field.setText("我也觉得");
		click(details.findViewById(R.id.submit_details));
		// An accepted reply clears the field and reloads the screen, and the reload supplies the
		// count of 1 and the list row.
		assertEquals("", field.getText().toString());
		assertEquals("1", text(details, R.id.details_replies));
		ListView replies = (ListView) details.findViewById(R.id.details_list);
		assertEquals(1, replies.getAdapter().getCount());
		assertEquals("我也觉得", text(replies.getAdapter().getView(0, null, replies), R.id.d_neirong));
		// The reply is stored under the device id that was sent as Mimei.
		assertEquals(IMEI, post.replies.get(0).device);

		click(details.findViewById(R.id.details_back));
		assertTrue(details.isFinishing());
		backToMain();
		assertEquals("1", text(row(main.firstFragment.xListView, 0), R.id.bnid));

		click(main.findViewById(R.id.tab_rb_c));
		click(main.meFragment.getView().findViewById(R.id.me_second));
		SeventhActivity replied = next(main, SeventhActivity.class);
		assertEquals(1, replied.list.size());
		assertEquals(String.valueOf(post.id), replied.list.get(0).get("nid"));
	}

	@Test
	public void aRowWhosePostIsGoneIsDroppedOnReturn() {
		server.addPost("other", HERE, "stays", "", null);
		server.addPost("other", HERE, "goes", "", null);
		MainActivity main = startMain(null);
		fix(HERE);
		tapRow(main.firstFragment.xListView, 0);
		// Home lists the newest post first, so row 0 was "goes", which sits at index 1 on the
		// server.
		server.posts.remove(1);
		backToMain();
		assertEquals("stays;", texts(main.firstFragment.xListView));
	}
}
