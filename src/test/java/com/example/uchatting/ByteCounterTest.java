/*
 * Checks both counters at the 200-byte limit. 99 two-byte GBK characters plus two ASCII letters
 * make exactly 200 bytes, which leaves 0, and any further input is cut.
 */
package com.example.uchatting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lanbelio.diedie.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Send's and Edittopic's counters count GBK bytes down from 200 and trim what goes past. */
public class ByteCounterTest extends RunsApp {

	/**
	 * Appends one character at a time, so the counter reacts to each edit as it would to typing.
	 */
	static void typeOneByOne(EditText field, String text) {
		for (int i = 0; i < text.length(); i++) {
			field.append(text.substring(i, i + 1));
		}
	}

	static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(s);
		return b.toString();
	}

	void check(Activity screen, int field, int counter) {
		EditText content = (EditText) screen.findViewById(field);
		typeOneByOne(content, repeat("字", 99) + "ab");
		assertEquals("0", text(screen, counter));
		// One more byte would make 201, so both "c" and the character after it are cut and the
		// text stays unchanged.
		typeOneByOne(content, "c字");
		assertEquals(repeat("字", 99) + "ab", content.getText().toString());
		assertEquals("0", text(screen, counter));
		// Emptying the field restores the full 200.
		content.setText("");
		assertEquals("200", text(screen, counter));
	}

	@Test
	public void bothCountersTrimPastTwoHundredBytes() {
		check(Robolectric.buildActivity(Send.class).setup().get(), R.id.nrtxt, R.id.zishu);
		check(Robolectric.buildActivity(Edittopic.class).setup().get(), R.id.toptxt, R.id.htzishu);
	}
}
