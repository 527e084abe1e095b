/*
 * Drives the peek screens against BoardServer, a GPS location and the look tab's saved peeks. The
 * first test peeks at FAR from FenceWyy while the device sits at HERE. It checks that only FAR's
 * posts are listed and that a vote there is refused. It checks that a reply reaches its row when
 * the screen resumes, and that the peek is saved under a trimmed name. The other tests save a peek
 * with savePeek and open it from listview3 through openPeek. Lists read newest first, and the hot
 * tab orders them by score.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanbelio.diedie.R;
import com.position.wyy.DetailsWyy;
import com.position.wyy.FenceWyy;

import org.junit.Test;

import xydd.BoardServer;

/** J11 a new peek from FenceWyy through Mypeekadd, J10 a saved peek in Mypeeks. */
public class PeekTest extends RunsApp {

	@Test
	public void aPlaceIsPeekedAtAndSavedAndThePeekTabListsIt() {
		server.addPost("other", FAR, "远处旧帖", "邻居", null);
		BoardServer.Post hot = server.addPost("other", FAR, "远处热帖", "", null);
		// A score of 1 on the newer post puts it first under both orders, so the list reads the
		// same before and after the hot tab.
		hot.score = 1;
		server.addPost("other", HERE, "身边的帖", "", null);
		MainActivity main = startMain("1");
		fix(HERE);
		click(main.look.getView().findViewById(R.id.soso));
		FenceWyy fence = next(main, FenceWyy.class);
		EditText place = (EditText) fence.findViewById(R.id.fence_text);
		assertEquals(HERE, place.getText().toString());
		place.setText(FAR);
		click(fence.findViewById(R.id.fence_toukui));
		Mypeekadd add = next(fence, Mypeekadd.class);
		// The post at HERE is left out, because only posts at the peeked place are listed.
		assertEquals("远处热帖;远处旧帖;", texts(add.layout));
		click(add.hot_tv);
		assertEquals("远处热帖;远处旧帖;", texts(add.layout));

		click(row(add.layout, 1).findViewById(R.id.zan));
		assertEquals("不在区域内", toast());
		// Data row 1, the older post with a name, is drawn into row 0's view, so the check shows
		// that a reused view still shows the name and carries no vote icons.
		showsNameAndNoVote(redraw(add.layout, 1, 0));
		tapRow(add.layout, 0);
		assertEquals(String.valueOf(hot.id), shadowOf(add).getNextStartedActivity().getStringExtra("num"));
		hot.replies.add(new BoardServer.Reply());
		backTo(add);
		// The reply was added while Mypeekadd was paused, so this checks that its count is
		// reloaded on resume.
		assertEquals("1", text(row(add.layout, 0), R.id.bnid));

		click(add.findViewById(R.id.saveadd));
		assertEquals(View.VISIBLE, add.findViewById(R.id.pkbj).getVisibility());
		click(add.findViewById(R.id.pkok));
		assertEquals("命名不能为空！", toast());
		((EditText) add.findViewById(R.id.inputpks)).setText("老家 ");
		click(add.findViewById(R.id.pkok));
		assertEquals("保存成功", toast());
		assertTrue(add.isFinishing());
		// The name is stored without the trailing space that was typed.
		assertEquals("老家", server.peeks.get(0).name);

		backToMain();
		LinearLayout peeks = (LinearLayout) main.look.getView().findViewById(R.id.listview3);
		assertEquals(1, peeks.getChildCount());
		assertEquals("老家", text(peeks.getChildAt(0), R.id.peeks));
		assertEquals("远处热帖;远处旧帖;", texts(openPeek(main).layout));
	}

	/**
	 * Opens the first saved peek on the look tab; each test here saves at most one.
	 */
	Mypeeks openPeek(MainActivity main) {
		click(((LinearLayout) main.look.getView().findViewById(R.id.listview3)).getChildAt(0));
		return next(main, Mypeeks.class);
	}

	@Test
	public void aSavedPeekListsItsPlacesPostsAndRefusesAFarVote() {
		BoardServer.Post post = server.addPost("other", FAR, "远处的帖", "邻居", null);
		BoardServer.Post voted = server.addPost("other", FAR, "远处新帖", "", null);
		// A score of -2 puts this newer post last under the hot tab, and the recorded vote from
		// this device makes its row a voted one.
		voted.score = -2;
		voted.votes.put(IMEI, "cai");
		savePeek(FAR);
		MainActivity main = startMain("1");
		fix(HERE);
		Mypeeks peek = openPeek(main);
		assertEquals("远处新帖;远处的帖;", texts(peek.layout));
		click(peek.hot_tv);
		assertEquals("远处的帖;远处新帖;", texts(peek.layout));

		click(row(peek.layout, 0).findViewById(R.id.zan));
		assertEquals("超出范围无法投票哦", toast());
		assertEquals(0, post.score);
		// Row 0, the named post with no vote, is drawn into the view of row 1, which shows a
		// recorded vote, so the icons must be reset.
		showsNameAndNoVote(redraw(peek.layout, 0, 1));
		tapRow(peek.layout, 0);
		assertEquals(DetailsWyy.class.getName(), shadowOf(peek).getNextStartedActivity().getComponent().getClassName());
		post.replies.add(new BoardServer.Reply());
		backTo(peek);
		assertEquals("1", text(row(peek.layout, 0), R.id.bnid));
		click(peek.findViewById(R.id.tab_rb_b_unive));
		assertEquals("1", next(peek, MainActivity.class).getIntent().getStringExtra("TheShow"));
	}

	@Test
	public void aVoteThatDoesNotGoThroughChangesNothing() {
		server.addPost("other", FAR, "远处的帖", "", null);
		savePeek(FAR);
		MainActivity main = startMain("1");
		fix(FAR);
		View row = row(openPeek(main).layout, 0);
		// This calls performClick rather than click, so the main looper is not idled before the
		// server stops. Idling afterwards runs the vote against a stopped server, and the row
		// keeps its score and stays clickable.
		row.findViewById(R.id.zan).performClick();
		server.stop();
		idle();
		assertEquals("更新数据失败", toast());
		assertEquals("0", text(row, R.id.pcz));
		assertTrue(row.findViewById(R.id.zan).isClickable());
	}

	@Test
	public void aSavedPeekWithNoPostsShowsTheEmptyView() {
		savePeek(FAR);
		Mypeeks peek = openPeek(startMain("1"));
		assertEquals(View.VISIBLE, peek.findViewById(R.id.null_my).getVisibility());
		assertEquals(View.GONE, peek.layout.getVisibility());
	}
}
