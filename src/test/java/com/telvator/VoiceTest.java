/*
 * Robolectric tests that drive the main screen's voice button and the voice settings screen after
 * an admin login through a Session. setUp fires the speech engine's init result by hand. listen
 * and hear then stand in for the user: listen taps the voice button, and hear hands one recognized
 * phrase to the latest recognizer. spoken reads what the platform TextToSpeech was given. The
 * checks look at gateway relay state, the voice dialog's layouts and the last reply spoken.
 * tearDown destroys the speaker before closing the session.
 */
package com.telvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvator.control.util.TextSpeaker;
import com.telvator.view.activity.MainActivity;
import com.telvator.view.activity.SetVoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice commands from the main screen, and the voice settings, as the admin. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/**
	 * JUnit builds a new instance of the class for each test, so each test gets a fresh Session.
	 */
	private final Session s = new Session();
	private MainActivity main;

	@Before
	public void setUp() {
		main = s.loginAsAdmin();
		// The phone's speech engine comes up
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		s.phone.step();
	}

	@After
	public void tearDown() {
		// get() can be null when no speaker was created; the speaker is released before the
		// session is closed.
		if (TextSpeaker.get() != null)
			TextSpeaker.get().destorySpeaker();
		s.close();
	}

	/** Taps the voice button, with the microphone allowed. */
	private void listen() {
		// The permission is granted on the shadow application before the tap.
		shadowOf(s.phone.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		s.phone.click(R.id.main_btn_voice);
	}

	/** The recognizer hears the phrase. */
	private void hear(String phrase) {
		Bundle results = new Bundle();
		// The results hold exactly one candidate, the phrase.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
		// The latest recognizer is the one created by the most recent listen, so hear must follow
		// listen.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		s.phone.step();
	}

	private void say(String phrase) {
		listen();
		hear(phrase);
	}

	/** What the phone's speech engine was given to read out. */
	private List<String> spoken() {
		// The list belongs to the last TextToSpeech created, with the texts in the order they were
		// accepted.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	private String lastSpoken() {
		List<String> l = spoken();
		// Returns null on an empty list, so an assertEquals reports a mismatch instead of throwing
		// an index error.
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	private String str(int id) {
		return s.phone.app.getString(id);
	}

	private boolean shown(int id) {
		return s.phone.view(id).getVisibility() == View.VISIBLE;
	}

	/** As the settings screen's voice row does (that screen's layout is another job's). */
	private void openVoiceSettings() {
		// The settings screen is started straight from main, then the test waits up to 10000 ms
		// for it.
		main.startActivity(new Intent(main, SetVoiceActivity.class));
		assertTrue(s.phone.waitForScreen(SetVoiceActivity.class, 10000));
	}

	/** Switch panel on and off by its name, a scene by its name; a phrase naming nothing is owned up to, with the dialog's states. */
	@Test
	public void voiceCommandsWorkTheHome() {
		List<String> unknown = Arrays.asList(s.phone.app.getResources().getStringArray(R.array.voice_say_unkwon));
		listen();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shown(R.id.layout_vision_start));
		assertEquals(str(R.string.voicedialog_msg_start), s.phone.<TextView>view(R.id.text_voicedialog_msg).getText().toString());
		hear("开客厅开关");
		// waitFor retries until channel 0 of the panel is on or 10000 ms pass.
		assertTrue(s.phone.waitFor(() -> s.gateway.relayOn("客厅开关", 0), 10000));
		// Channel index 1 is expected to be on both before and after the command.
		assertTrue("channel 2 left as it was", s.gateway.relayOn("客厅开关", 1));
		assertEquals("客厅灯" + str(R.string.voice_say_relay_turnon), lastSpoken());
		assertFalse(dialog.isShowing());

		say("关客厅开关");
		assertTrue(s.phone.waitFor(() -> !s.gateway.relayOn("客厅开关", 0), 10000));
		assertTrue(s.gateway.relayOn("客厅开关", 1));
		assertEquals("客厅灯" + str(R.string.voice_say_relay_turnoff), lastSpoken());

		say("Good Night");
		assertTrue(s.phone.waitFor(() -> !s.gateway.relayOn("客厅开关", 1), 10000));
		assertFalse(s.gateway.relayOn("Study Relay Box", 2));
		assertEquals("Good Night" + str(R.string.voice_say_scene), lastSpoken());

		s.gateway.clearReceived();
		listen();
		// End of speech without results must switch the dialog from its start layout to its
		// waiting layout.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnEndOfSpeech();
		s.phone.step();
		assertTrue(shown(R.id.layout_vision_waiting));
		assertFalse(shown(R.id.layout_vision_start));
		hear("今天天气怎么样");
		assertTrue(shown(R.id.layout_vision_warning));
		assertEquals(str(R.string.voicedialog_msg_warning), s.phone.<TextView>view(R.id.text_voicedialog_msg).getText().toString());
		// The reply is taken from the unknown-phrase array, so any of its entries passes.
		assertTrue(unknown.contains(lastSpoken()));
		assertTrue(s.phone.waitFor(() -> !dialog.isShowing(), 10000));

		// A scene can only be run
		say("关闭回家模式");
		assertTrue(unknown.contains(lastSpoken()));
		// Half a second is given for any command to reach the gateway before checking that neither
		// code was sent.
		s.phone.run(500);
		assertFalse(s.gateway.commands().contains(0x1E));
		assertFalse(s.gateway.commands().contains(0x1F));
	}

	/** Speech off keeps the next command silent; the chosen voice and speed are shown again on reopening. */
	@Test
	public void voiceSettingsAreObeyedAndKept() {
		String[] voices = s.phone.app.getResources().getStringArray(R.array.voicer_cloud_alias);
		openVoiceSettings();
		assertEquals(str(R.string.set_voice_switch_on), s.phone.<TextView>view(R.id.set_voice_switch_subhead).getText().toString());
		s.phone.click(R.id.set_voice_switch);
		assertEquals(str(R.string.set_voice_switch_off), s.phone.<TextView>view(R.id.set_voice_switch_subhead).getText().toString());
		assertTrue(s.phone.waitFor(() -> !shown(R.id.set_voice_content_layout), 10000));
		s.phone.click(R.id.top_back);
		assertTrue(s.phone.waitForScreen(MainActivity.class, 10000));

		// With speech off, the relay must still switch and the reply shows as a toast, so the
		// spoken count stays at its earlier size.
		int before = spoken().size();
		say("开客厅开关");
		assertTrue(s.phone.waitFor(() -> s.gateway.relayOn("客厅开关", 0), 10000));
		assertEquals("客厅灯" + str(R.string.voice_say_relay_turnon), s.phone.toast());
		assertEquals("nothing said", before, spoken().size());

		openVoiceSettings();
		s.phone.click(R.id.set_voice_switch);
		assertTrue(s.phone.waitFor(() -> shown(R.id.set_voice_content_layout), 10000));
		// Before any choice, the first alias is the voice in use.
		assertEquals(voices[0], s.phone.<TextView>view(R.id.set_voice_accent_subhead).getText().toString());
		s.phone.click(R.id.set_voice_accent);
		ListView list = s.phone.view(R.id.dialog_voicer_change_listview);
		assertEquals(voices.length, list.getAdapter().getCount());
		assertEquals("the voice in use is marked", View.VISIBLE,
				list.getAdapter().getView(0, null, list).findViewById(R.id.text_ckeck_items_img).getVisibility());
		// Selecting row 1 and committing must make the second alias the one in use.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		s.phone.click(R.id.dialog_voicer_change_commit);
		assertEquals(voices[1], s.phone.<TextView>view(R.id.set_voice_accent_subhead).getText().toString());

		s.phone.click(R.id.set_voice_speed);
		assertTrue(s.phone.waitFor(() -> shown(R.id.set_voice_speed_layout), 10000));
		SeekBar bar = s.phone.view(R.id.set_voice_speed_seekBar);
		// After twenty DPAD_RIGHT presses on the focused bar, the shown value must read 70.
		for (int i = 0; i < 20; i++)
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("70", s.phone.<TextView>view(R.id.set_voice_speed_title_text).getText().toString());
		s.phone.click(R.id.set_voice_speed_commit);
		s.phone.click(R.id.top_back);
		assertTrue(s.phone.waitForScreen(MainActivity.class, 10000));

		// Reopening builds a new screen, so both values must come from stored settings, not from
		// the earlier screen's state.
		openVoiceSettings();
		assertEquals(voices[1], s.phone.<TextView>view(R.id.set_voice_accent_subhead).getText().toString());
		assertEquals("70", s.phone.<TextView>view(R.id.set_voice_speed_title_text).getText().toString());
	}
}
