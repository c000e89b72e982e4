/*
 * Turns a spoken sentence into a device command. startGrammarWithUi rebuilds the grammar from the
 * voice-control device list, checks the microphone permission and starts a platform recognizer,
 * whose listener then matches every hypothesis against every grammar entry. match cuts the
 * recognized words out of the phrase and scores an entry by the share of characters it accounted
 * for. The top scores over all hypotheses are kept, ties between different labels go to the
 * listener's selectAWord, and dispatch calls the callback for the entry's type. The recognizer,
 * dialog and listener live on the shared instance between calls, which is replaced when
 * shareInstance gets another Activity.
 */
package com.telvator.control.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.telvator.R;
import com.telvator.model.action.DevInfoAction;
import com.telvator.model.bean.device.HRCum_RelayStatus;
import com.telvator.model.bean.device.HRCum_RoomInFloor;
import com.telvator.model.bean.device.HR_ApplyDev;
import com.telvator.model.bean.device.HR_Device;
import com.telvator.model.bean.device.HR_ElectricalBase;
import com.telvator.model.bean.device.HR_FloorInfo;
import com.telvator.model.bean.device.HR_RelayBase;
import com.telvator.model.bean.device.HR_Scene;
import com.telvator.view.widget.VoiceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音控制：平台 SpeechRecognizer 听写，再按设备、房间、场景名称匹配
 */
public class VoiceUtils {

	/**
	 * selectAWord must return one of the given words; any other value, null included, makes pick
	 * fall back to the first tied entry.
	 */
	public interface OnGrammarResultListener {
		void onRelayResult(String floorOrRoom, String name, String action, HR_RelayBase rb, HRCum_RelayStatus status, int score);
		void onAirResult(String floorOrRoom, String name, String action, String mode, int temp, int speed, int score);
		void onError(String tips, int code);
		String selectAWord(ArrayList<String> wordList);
		void onElectricalResult(String home, String area, HR_ElectricalBase eb, String action, int score);
		void onSceneResult(HR_Scene scene, int score);
	}

	/**
	 * Entry types; dispatch treats any type other than the first three as SCENE.
	 */
	private static final int RELAY = 0, ELECTRICAL = 1, AIR = 2, SCENE = 3;
	// Action words, longest first, and the action each one means
	private static final String[] ACTION_WORDS = { "打开", "开启", "启动", "关闭", "关掉", "关上", "停止", "暂停", "停下", "开", "关", "停" };
	/**
	 * Character i is the action of ACTION_WORDS[i], so both must stay the same length (12) and
	 * order; "关掉" at index 4 maps to '关'.
	 */
	private static final String ACTION_OF = "开开开关关关停停停开关停";
	private static final String[] SCENE_WORDS = { "场景", "模式", "打开", "开启", "启动", "执行", "进入" };
	private static final String[] AIR_MODES = { "制冷", "制热", "除湿", "送风", "自动" };
	/**
	 * The matched index plus one becomes Entry.speed, so 低风 gives 1 and 高风 gives 3, while 0 means
	 * no speed was said.
	 */
	private static final String[] AIR_SPEEDS = { "低风", "中风", "高风" };
	private static final String[] AIR_WORDS = { "空调", "温度", "调到", "度" };
	// Words that carry no meaning; they count as covered.
	private static final String[] FILLERS = { "请", "帮我", "给我", "把", "的", "一下", "吧" };
	/**
	 * Takes the first two consecutive digits, so "调到26度" gives temp 26.
	 */
	private static final Pattern TEMP = Pattern.compile("(\\d{2})");

	private static VoiceUtils instance;

	private Activity activity;
	private Handler handler;
	/**
	 * Replaced whole by initAbnf rather than changed in place.
	 */
	private ArrayList<Entry> grammar = new ArrayList<Entry>();
	private SpeechRecognizer recognizer;
	private VoiceDialog dialog;
	private OnGrammarResultListener listener;

	/** 一条语法：一个可说出的名称及其所在楼层/房间 */
	private static class Entry {
		int type;
		String floor, room, name;
		HR_Device dev;
		HRCum_RelayStatus status;
		// Filled per match
		String action, mode;
		/**
		 * Set only on the copies made in match; temp and speed stay 0 when not said, which match
		 * reads as "not given".
		 */
		int temp, speed, score;

		/**
		 * place must hold two non-null strings, which place() always returns.
		 */
		Entry(int type, String[] place, String name, HR_Device dev, HRCum_RelayStatus status) {
			this.type = type;
			// Spaces are taken out as they are from the phrase, so that "Good Night" matches
			this.floor = place[0].replaceAll("\\s", "");
			this.room = place[1].replaceAll("\\s", "");
			this.name = name == null ? "" : name.replaceAll("\\s", "");
			this.dev = dev;
			this.status = status;
		}

		/**
		 * A fresh copy per match, so action, mode, temp, speed and score never carry over between
		 * phrases or into the grammar; dev and status are shared.
		 */
		Entry copy() {
			return new Entry(type, new String[] { floor, room }, name, dev, status);
		}

		/**
		 * Used to tell tied entries apart in pick; scenes have no place, so only their name
		 * counts.
		 */
		String label() {
			return type == SCENE ? name : room + name;
		}
	}

	private VoiceUtils(Activity activity) {
		this.activity = activity;
		handler = new Handler(activity.getMainLooper());
	}

	public static VoiceUtils shareInstance(Activity activity) {
		// A new Activity gets a new instance, and with it a new dialog and no recognizer.
		if (instance == null || instance.activity != activity)
			instance = new VoiceUtils(activity);
		return instance;
	}

	/** 由设备、房间、场景名称重建语法 */
	public void initAbnf() {
		// Floors are gathered first because place() looks up floor and room names in them.
		ArrayList<HR_Device> devices = DevInfoAction.get().getVoiceCtrlDevList();
		ArrayList<HR_FloorInfo> floors = new ArrayList<HR_FloorInfo>();
		for (HR_Device d : devices)
			if (d instanceof HR_FloorInfo)
				floors.add((HR_FloorInfo) d);

		ArrayList<Entry> entries = new ArrayList<Entry>();
		for (HR_Device d : devices) {
			if (d instanceof HR_RelayBase) {
				ArrayList<HRCum_RelayStatus> states = ((HR_RelayBase) d).getRelayStates();
				if (states == null)
					continue;
				// The device's own name stands for its channel 1
				if (!states.isEmpty())
					entries.add(new Entry(RELAY, place(floors, ((HR_RelayBase) d).getFloorId(), ((HR_RelayBase) d).getRoomId()), d.getDevName(), d, states.get(0)));
				// Each channel is also an entry of its own, named and placed by its own status.
				for (HRCum_RelayStatus s : states)
					entries.add(new Entry(RELAY, place(floors, s.getFloorId(), s.getRoomId()), s.getElecName(), d, s));
			} else if (d instanceof HR_ElectricalBase) {
				HR_ElectricalBase e = (HR_ElectricalBase) d;
				entries.add(new Entry(ELECTRICAL, place(floors, e.getFloorId(), e.getRoomId()), e.getDevName(), d, null));
			} else if (d instanceof HR_ApplyDev && ((HR_ApplyDev) d).getElecType() == 3) {
				HR_ApplyDev a = (HR_ApplyDev) d;
				entries.add(new Entry(AIR, place(floors, a.getFloorId(), a.getRoomId()), a.getDevName(), d, null));
			} else if (d instanceof HR_Scene) {
				// Scenes get an empty place, so cutting room and floor leaves the phrase as it is.
				entries.add(new Entry(SCENE, new String[] { "", "" }, d.getDevName(), d, null));
			}
		}
		grammar = entries;
	}

	public void startGrammarWithUi(OnGrammarResultListener listener) {
		this.listener = listener;
		// Renames do not send QueryDevInfo, so the grammar is rebuilt on every start.
		initAbnf();
		// Without the permission it asks for it and reports an error at once; listening only
		// starts on a later call once it is granted.
		if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			listener.onError(activity.getString(R.string.voicedialog_msg_warning), SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
			return;
		}
		if (TextSpeaker.get() != null)
			TextSpeaker.get().stopSpeaking();
		// Destroys a recognizer still running so that two sessions never report to the same
		// listener.
		finish();
		// A warning dismissal still pending would close the new dialog
		handler.removeCallbacksAndMessages(null);
		if (dialog == null) {
			dialog = new VoiceDialog(activity, new VoiceDialog.OnStopListener() {
				@Override
				public void onStop() {
					// Closed by the user while listening
					finish();
				}
			});
		}
		dialog.showStartUi();

		// A new recognizer each session, since finish destroys the previous one.
		recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		recognizer.setRecognitionListener(recognitionListener);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		// Each of up to five hypotheses is scored in onResults.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
		recognizer.startListening(intent);
	}

	private RecognitionListener recognitionListener = new RecognitionListener() {
		@Override
		public void onReadyForSpeech(Bundle params) {}
		@Override
		public void onBeginningOfSpeech() {}
		@Override
		public void onRmsChanged(float rmsdB) {
			dialog.setVolume((int) (rmsdB * 3));
		}

		@Override
		public void onBufferReceived(byte[] buffer) {}
		@Override
		public void onEndOfSpeech() {
			dialog.showWaitingUi();
		}

		@Override
		public void onError(int error) {
			// A null recognizer means finish already ran (the user closed the dialog), so late
			// callbacks are ignored.
			if (recognizer == null)
				return;
			finish();
			warn(error);
		}

		@Override
		public void onResults(Bundle results) {
			if (recognizer == null)
				return;
			finish();
			// Every hypothesis is tried; the best scores over all of them are kept.
			ArrayList<String> phrases = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			ArrayList<Entry> best = new ArrayList<Entry>();
			// A higher score clears the list and equal scores join it, so scores 80, 80, 95 leave
			// only the 95 entry; if phrases is null the list stays empty and NO_MATCH is reported.
			for (int i = 0; phrases != null && i < phrases.size(); i++)
				for (Entry e : match(phrases.get(i))) {
					if (!best.isEmpty() && e.score > best.get(0).score)
						best.clear();
					if (best.isEmpty() || e.score == best.get(0).score)
						best.add(e);
				}
			if (best.isEmpty()) {
				warn(SpeechRecognizer.ERROR_NO_MATCH);
				return;
			}
			dialog.dismiss();
			dispatch(pick(best));
		}

		@Override
		public void onPartialResults(Bundle partialResults) {}
		@Override
		public void onEvent(int eventType, Bundle params) {}
	};

	/** 结束本次听写 */
	private void finish() {
		// The field is cleared before destroy, so any callback arriving afterwards sees null and
		// returns early.
		SpeechRecognizer r = recognizer;
		recognizer = null;
		if (r != null)
			r.destroy();
	}

	private void warn(int code) {
		dialog.showWarningUi();
		// Closes the warning after 1.5 s; a new start removes this pending dismissal.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1500);
		listener.onError(activity.getString(R.string.voicedialog_msg_warning), code);
	}

	/** 一句话与全部语法比较，返回匹配的条目（各带分数） */
	private ArrayList<Entry> match(String phrase) {
		ArrayList<Entry> found = new ArrayList<Entry>();
		// Drops whitespace, ASCII punctuation and the Chinese marks ，。！？、 before matching.
		String s = phrase == null ? "" : phrase.replaceAll("[\\s\\p{Punct}，。！？、]", "");
		if (s.length() == 0)
			return found;
		for (Entry g : grammar) {
			// Empty names are skipped because every string contains "".
			if (g.name.length() == 0 || !s.contains(g.name))
				continue;
			Entry e = g.copy();
			// Spans already matched are cut out, with a mark so that no new word forms across them.
			String rest = cut(s, e.name);
			// An empty room or floor is a no-op in cut.
			rest = cut(rest, e.room);
			rest = cut(rest, e.floor);
			if (e.type == SCENE) {
				for (String w : SCENE_WORDS)
					rest = cut(rest, w);
				// A scene can only be run; "关闭回家模式" must not run it.
				int i = find(rest, ACTION_WORDS);
				if (i >= 0 && ACTION_OF.charAt(i) != '开')
					continue;
			} else {
				// Non-scene entries take the first action word in array order, so "关闭" wins over
				// "关".
				int i = find(rest, ACTION_WORDS);
				if (i >= 0) {
					e.action = String.valueOf(ACTION_OF.charAt(i));
					rest = cut(rest, ACTION_WORDS[i]);
				}
				if (e.type == AIR) {
					if ((i = find(rest, AIR_MODES)) >= 0) {
						e.mode = AIR_MODES[i];
						rest = cut(rest, e.mode);
					}
					if ((i = find(rest, AIR_SPEEDS)) >= 0) {
						e.speed = i + 1;
						rest = cut(rest, AIR_SPEEDS[i]);
					}
					Matcher m = TEMP.matcher(rest);
					if (m.find()) {
						e.temp = Integer.parseInt(m.group(1));
						rest = cut(rest, m.group(1));
					}
					// An air conditioner with no action, mode, speed or temperature gives no
					// command, so the entry is dropped; a spoken temperature of 00 counts as none.
					if (e.action == null && e.mode == null && e.temp == 0 && e.speed == 0)
						continue;
					for (String w : AIR_WORDS)
						rest = cut(rest, w);
				} else if (e.action == null) {
					continue;
				}
			}
			for (String w : FILLERS)
				rest = cut(rest, w);
			// Score is the percentage of characters covered, truncated. "打开客厅灯" with name 灯 and
			// room 客厅 leaves "|||" once 打开 is cut, so (5 - 0) * 100 / 5 = 100; one uncovered
			// character in five gives 80.
			e.score = (s.length() - rest.replace("|", "").length()) * 100 / s.length();
			found.add(e);
		}
		return found;
	}

	/**
	 * Returns the index in the word array, not the position in the string.
	 */
	private static int find(String s, String[] words) {
		for (int i = 0; i < words.length; i++)
			if (s.contains(words[i]))
				return i;
		return -1;
	}

	private static String cut(String s, String word) {
		if (word == null || word.length() == 0)
			return s;
		int i = s.indexOf(word);
		// Only the first occurrence is cut, so a word said twice leaves its second copy uncovered
		// and lowers the score.
		return i < 0 ? s : s.substring(0, i) + "|" + s.substring(i + word.length());
	}

	/** 同分的多个名称交给调用者选择 */
	private Entry pick(ArrayList<Entry> best) {
		ArrayList<String> words = new ArrayList<String>();
		for (Entry e : best)
			if (!words.contains(e.label()))
				words.add(e.label());
		// The listener is asked only when the tied entries have more than one distinct label;
		// otherwise the first entry is used.
		if (words.size() > 1) {
			String word = listener.selectAWord(words);
			for (Entry e : best)
				if (e.label().equals(word))
					return e;
		}
		return best.get(0);
	}

	private void dispatch(Entry e) {
		// Relay and air results get the room name, or the floor name when the room is unknown.
		String place = e.room.length() > 0 ? e.room : e.floor;
		switch (e.type) {
		case RELAY:
			listener.onRelayResult(place, e.name, e.action, (HR_RelayBase) e.dev, e.status, e.score);
			break;
		case ELECTRICAL:
			listener.onElectricalResult(e.floor, e.room, (HR_ElectricalBase) e.dev, e.action, e.score);
			break;
		case AIR:
			listener.onAirResult(place, e.name, e.action, e.mode, e.temp, e.speed, e.score);
			break;
		default:
			listener.onSceneResult((HR_Scene) e.dev, e.score);
			break;
		}
	}

	/** {楼层名, 房间名}；楼层地址的前 floorId.length 字节即楼层号，找不到为 "" */
	private static String[] place(ArrayList<HR_FloorInfo> floors, byte[] floorId, byte[] roomId) {
		String[] p = { "", "" };
		for (HR_FloorInfo f : floors) {
			byte[] addr = f.getDevAddr();
			// A null floorId or an address shorter than floorId matches no floor, leaving both
			// names "".
			if (floorId == null || addr == null || addr.length < floorId.length
					|| !AppUtils.equalBytes(floorId, Arrays.copyOf(addr, floorId.length)))
				continue;
			// The first matching floor wins; among its rooms the last one with an equal id sets
			// the room name.
			p[0] = f.getDevName() == null ? "" : f.getDevName().trim();
			if (f.getRoomInFloors() != null)
				for (HRCum_RoomInFloor r : f.getRoomInFloors())
					if (AppUtils.equalBytes(roomId, r.getRoomId()) && r.getRoomName() != null)
						p[1] = r.getRoomName().trim();
			break;
		}
		return p;
	}
}
