/*
 * Checks voting on the home tab's list. A vote made at the post's place moves the score by one,
 * both on the row and on the server. It records the device's choice, adds a point and makes both
 * buttons unclickable. A vote after the device has moved away is refused with a toast and changes
 * nothing. A vote recorded earlier shows its icon and locks the row on load, while another
 * device's vote does not.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanbelio.diedie.R;

import org.junit.Test;

import xydd.BoardServer;

/** J3 on home: a vote in range counts once and locks the row; out of range it is refused. */
public class VoteTest extends RunsApp {

	@Test
	public void aVoteInRangeMovesTheScoreOnceAndLocksTheRow() {
		BoardServer.Post post = server.addPost("other", HERE, "vote me", "", null);
		MainActivity main = startMain(null);
		fix(HERE);
		// With a single post, data row 0 is that post.
		View row = row(main.firstFragment.xListView, 0);
		assertEquals(R.drawable.upvote_unselected, image(row, R.id.zan_img));

		click(row.findViewById(R.id.zan));
		assertEquals("1", text(row, R.id.pcz));
		assertEquals(R.drawable.upvote_selected, image(row, R.id.zan_img));
		// Both buttons are locked after one vote, so a second vote can't be sent from this row.
		assertFalse(row.findViewById(R.id.zan).isClickable());
		assertFalse(row.findViewById(R.id.cai).isClickable());
		assertEquals("1", text(main.firstFragment.v, R.id.jifen));
		assertEquals(1, post.score);
		assertEquals("zan", post.votes.get(IMEI));
		assertEquals(Integer.valueOf(1), server.points.get(IMEI));
	}

	@Test
	public void aVoteOutOfRangeShowsTheToastAndCountsNothing() {
		BoardServer.Post post = server.addPost("other", HERE, "vote me", "", null);
		MainActivity main = startMain(null);
		fix(HERE);
		fix(FAR);
		// The list is still the one near HERE; its rows now send the device's new place.
		click(main.firstFragment.hot_tv);
		View row = row(main.firstFragment.xListView, 0);
		click(row.findViewById(R.id.cai));
		assertEquals("超出范围无法投票哦", toast());
		assertEquals("0", text(row, R.id.pcz));
		// The refused button stays clickable, so the vote can be tried again.
		assertTrue(row.findViewById(R.id.cai).isClickable());
		assertEquals(0, post.score);
		assertEquals("0", text(main.firstFragment.v, R.id.jifen));
	}

	@Test
	public void aRecordedVoteLocksTheRowWithItsIcon() {
		server.addPost("other", HERE, "voted", "", null).votes.put(IMEI, "cai");
		server.addPost("other", HERE, "not voted", "", null).votes.put("other", "zan");
		MainActivity main = startMain(null);
		fix(HERE);
		View notVoted = row(main.firstFragment.xListView, 0);
		// The later post comes first, so the voted post is row 1.
		View voted = row(main.firstFragment.xListView, 1);
		assertEquals(R.drawable.downvote_selected, image(voted, R.id.cai_img));
		assertEquals(R.drawable.upvote_unselected, image(voted, R.id.zan_img));
		assertFalse(voted.findViewById(R.id.zan).isClickable());
		assertFalse(voted.findViewById(R.id.cai).isClickable());
		assertTrue(notVoted.findViewById(R.id.zan).isClickable());
		// Another device's vote leaves this device's row open and unmarked.
		assertEquals(R.drawable.upvote_unselected, image(notVoted, R.id.zan_img));
	}
}
