/*
 * Builds a server state in which the device owns two posts, replied to a third and voted on a
 * fourth. It then checks the me tab's points and each of its three lists in SeventhActivity. The
 * second test checks the empty text of each list.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanbelio.diedie.R;
import com.position.wyy.DetailsWyy;

import org.junit.Test;

import xydd.BoardServer;

/** J12: the me tab's points and its three lists in SeventhActivity. */
public class MeTest extends RunsApp {

	SeventhActivity open(MainActivity main, int row) {
		click(main.meFragment.getView().findViewById(row));
		return next(main, SeventhActivity.class);
	}

	@Test
	public void theMeTabShowsThePointsAndOpensMyPostsRepliesAndVotes() {
		server.addPost(IMEI, FAR, "我早发的", "我", null);
		BoardServer.Post mine = server.addPost(IMEI, FAR, "我发的", "", null);
		BoardServer.Post replied = server.addPost("other", FAR, "我回复的", "", null);
		BoardServer.Reply reply = new BoardServer.Reply();
		reply.device = IMEI;
		reply.text = "顶";
		replied.replies.add(reply);
		BoardServer.Post voted = server.addPost("other", FAR, "我投过的", "", null);
		// A "cai" vote by this device puts the post in the votes list, and its score of -5 sets
		// its place there.
		voted.votes.put(IMEI, "cai");
		voted.score = -5;
		server.points.put(IMEI, 1);
		MainActivity main = startMain("2");
		assertEquals("1", text(main.meFragment.getView(), R.id.me_jifen));

		SeventhActivity posts = open(main, R.id.me_first);
		assertEquals("1", posts.TheMe);
		assertEquals("我发的;我早发的;", texts(posts.layout));
		View row = row(posts.layout, 0);
		// Voting on the device's own newest post moves its score from 0 to -1, both on the row and
		// on the server.
		click(row.findViewById(R.id.cai));
		assertEquals("-1", text(row, R.id.pcz));
		assertEquals(-1, mine.score);
		posts.adapter.notifyDataSetChanged();
		assertEquals("the vote stays when the row is drawn again", "-1", text(row(posts.layout, 0), R.id.pcz));
		showsNameAndNoVote(redraw(posts.layout, 1, 0));
		tapRow(posts.layout, 0);
		assertEquals(DetailsWyy.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
		// A reply added on the server must show as a count of 1 once SeventhActivity resumes.
		mine.replies.add(new BoardServer.Reply());
		backTo(posts);
		assertEquals("1", text(row(posts.layout, 0), R.id.bnid));

		assertEquals("我回复的;", texts(open(main, R.id.me_second).layout));
		SeventhActivity votes = open(main, R.id.me_third);
		assertEquals("2", votes.sort);
		// The votes list now also holds the own post voted on above. Sort "2" ranks by score, so
		// that post at -1 comes before the voted one at -5, and the new order puts the later post
		// first.
		assertEquals("我发的;我投过的;", texts(votes.layout));
		click(votes.new_tv);
		assertEquals("我投过的;我发的;", texts(votes.layout));
	}

	@Test
	public void anEmptyListShowsItsEmptyText() {
		MainActivity main = startMain("2");
		SeventhActivity replies = open(main, R.id.me_second);
		assertEquals(View.VISIBLE, replies.findViewById(R.id.seventh_zwnr).getVisibility());
		assertEquals("还没有回复的内容", text(replies, R.id.seventh_zwnr_txt));
		assertEquals("还没有发布的内容", text(open(main, R.id.me_first), R.id.seventh_zwnr_txt));
	}
}
