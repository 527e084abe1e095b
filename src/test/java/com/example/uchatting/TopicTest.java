/*
 * Opens the first topic on the look tab's listview1 and checks Topic and Edittopic. A topic lists
 * its own posts wherever they were made, newest first or by score. Its rows take votes, open
 * details, and refresh their reply counts on resume. Edittopic posts into the topic with the
 * device's place and the nickname, and it keeps that nickname in the same preference Send uses.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanbelio.dd.unit.SettingKeeper;
import com.lanbelio.diedie.R;
import com.position.wyy.DetailsWyy;

import org.junit.Test;

import xydd.BoardServer;

/** J7 a topic's list, J8 posting into it with Edittopic. */
public class TopicTest extends RunsApp {

	/**
	 * Starts on tab 1 at HERE and opens the first topic listed; every test here goes through this
	 * helper.
	 */
	Topic openTopic() {
		MainActivity main = startMain("1");
		fix(HERE);
		click(((LinearLayout) main.look.getView().findViewById(R.id.listview1)).getChildAt(0));
		return next(main, Topic.class);
	}

	@Test
	public void aTopicListsItsPostsVotesAndOpensDetailsAndTabs() {
		BoardServer.Post old = server.addPost("other", HERE, "老帖", "", "t1");
		server.addPost("other", FAR, "远处的帖", "路人", "t1").score = -1;
		server.addPost("other", HERE, "别的话题", "", "t2");
		Topic topic = openTopic();
		// The FAR post is listed because the topic list doesn't filter by place, and the t2 post
		// is left out.
		assertEquals("远处的帖;老帖;", texts(topic.layout));
		click(topic.hot_tv);
		assertEquals("老帖;远处的帖;", texts(topic.layout));

		View row = row(topic.layout, 0);
		click(row.findViewById(R.id.zan));
		assertEquals("1", text(row, R.id.pcz));
		assertEquals(1, old.score);
		// Row 1, the named post, is drawn into the view of row 0, which was just voted up.
		showsNameAndNoVote(redraw(topic.layout, 1, 0));

		tapRow(topic.layout, 0);
		Intent details = shadowOf(topic).getNextStartedActivity();
		assertEquals(DetailsWyy.class.getName(), details.getComponent().getClassName());
		assertEquals(String.valueOf(old.id), details.getStringExtra("num"));
		old.replies.add(new BoardServer.Reply());
		backTo(topic);
		assertEquals("1", text(row(topic.layout, 0), R.id.bnid));

		click(topic.findViewById(R.id.tab_rb_d_topic));
		assertEquals("3", next(topic, MainActivity.class).getIntent().getStringExtra("TheShow"));
	}

	@Test
	public void aPostWrittenInEdittopicGoesIntoTheTopic() {
		Topic topic = openTopic();
		click(topic.findViewById(R.id.fabu2));
		Edittopic edit = next(topic, Edittopic.class);
		// The title shown is that of the first topic on the list.
		assertEquals("美食", text(edit, R.id.biaot));
		click(edit.findViewById(R.id.sendtopic));
		assertEquals("内容不能为空！", toast());

		((EditText) edit.findViewById(R.id.toptxt)).append("推荐一家面馆");
		// Six Chinese characters at two each take 12 off the counter, leaving 188 of 200.
		assertEquals("188", text(edit, R.id.htzishu));
		click(edit.findViewById(R.id.httx));
		assertEquals(R.drawable.handle_selected, image(edit.getWindow().getDecorView(), R.id.httx));
		((EditText) edit.findViewById(R.id.htnc)).setText("吃货");
		click(edit.findViewById(R.id.sendtopic));
		assertEquals("发布成功", toast());
		assertTrue(edit.isFinishing());
		BoardServer.Post post = server.posts.get(0);
		assertEquals("t1", post.topicId);
		assertEquals("吃货", post.nick);
		assertEquals(HERE, post.place);

		click(topic.findViewById(R.id.fabu2));
		edit = next(topic, Edittopic.class);
		// The nickname sent last is filled in on the next visit.
		assertEquals("吃货", text(edit, R.id.htnc));
		((EditText) edit.findViewById(R.id.htnc)).setText("饭桶");
		click(edit.findViewById(R.id.gobk));
		assertTrue(edit.isFinishing());
		// Leaving through gobk keeps the edited nickname in the same preference that Send reads.
		assertEquals("饭桶", SettingKeeper.readPreferences(context, "com.position.wyy.nicheng").getString("nicheng", ""));
	}
}
