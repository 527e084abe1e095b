/*
 * Opens the first school on the look tab's listview2 and checks Unives. Only posts near HERE are
 * listed, newest first or by score under the hot tab. A down vote moves both the row and the
 * server, a reused row view drops its vote icons, and a reply shows on resume. The screen's tab
 * button returns to MainActivity on tab 0.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.lanbelio.diedie.R;
import com.position.wyy.DetailsWyy;

import org.junit.Test;

import xydd.BoardServer;

/** J9: a school's list of the posts near it. */
public class SchoolTest extends RunsApp {

	@Test
	public void aSchoolListsThePostsNearItVotesAndOpensDetailsAndTabs() {
		server.addPost("other", HERE, "图书馆占座", "学霸", null);
		BoardServer.Post hot = server.addPost("other", HERE, "食堂", "", null);
		// This post is far from HERE, so it never shows in the school's list.
		server.addPost("other", "121.50,31.30", "上海的帖", "", null);
		hot.score = -3;
		MainActivity main = startMain("1");
		fix(HERE);
		click(((LinearLayout) main.look.getView().findViewById(R.id.listview2)).getChildAt(0));
		Unives school = next(main, Unives.class);
		assertEquals("食堂;图书馆占座;", texts(school.layout));
		click(school.hot_tv);
		// The post at -3 sinks below the one at 0 when the list is ordered by score.
		assertEquals("图书馆占座;食堂;", texts(school.layout));

		View row = row(school.layout, 1);
		click(row.findViewById(R.id.cai));
		assertEquals("-4", text(row, R.id.pcz));
		assertEquals(-4, hot.score);
		// Row 0 is drawn into the view of the row that was just voted down, whose icons must not
		// carry over.
		showsNameAndNoVote(redraw(school.layout, 0, 1));

		tapRow(school.layout, 1);
		assertEquals(DetailsWyy.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
		hot.replies.add(new BoardServer.Reply());
		backTo(school);
		assertEquals("1", text(row(school.layout, 1), R.id.bnid));
		click(school.findViewById(R.id.tab_rb_a_unive));
		assertEquals("0", next(school, MainActivity.class).getIntent().getStringExtra("TheShow"));
	}
}
