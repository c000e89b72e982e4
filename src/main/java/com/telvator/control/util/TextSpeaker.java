/*
 * Wraps one iFlytek SpeechSynthesizer in a process-wide singleton and keeps the chosen voice,
 * speed, volume and mute switch in the SharedPreferences returned by
 * SharedPreferencesUtil.getVoicerSP. createTextSpeaker must run before get() returns anything; the
 * synthesizer then reports readiness to mInitListening, which applies the saved settings. Setters
 * write preferences and push the same value to the live synthesizer, while synListener reacts to
 * finished utterances. destorySpeaker releases the engine and clears the singleton so a later
 * createTextSpeaker can build a fresh one.
 */
package com.telvator.control.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telvator.R;
import com.telvator.control.MyPrint;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.util.Random;

/**
 * @brief 已提供自动发音，数据修改的方法，但默认为由内部控制
 * @attention 因此在应用退出时，应调用一次destorySpeaker();释放语音资源
 */
public class TextSpeaker {

    /**
     * Preference keys; name, alias, speed and volume are stored as strings, the switch as a
     * boolean that counts as on when never set.
     */
    public static final String SPEAKER_NAME = "com.telvator.voice.SpeakerName";

    public static final String SPEAKER_ALIAS = "com.telvator.voice.SpeakerAlias";

    public static final String SPEAKER_SPEED = "com.telvator.voice.SpeakerSpeed";

    public static final String SPEAKER_VOLME = "com.telvator.voice.SpeakerVolme";

    public static final String SPEAKER_SWITCH = "com.telvator.voice.SpeakerSwitch";

    /**
     * Returned by startSpeaking in place of the synthesizer's own code when no synthesizer exists
     * or speech is switched off.
     */
    public static final int ERROR_ISNULL = -1111;

    public static final int ERROR_MUTE = -1112;

    private SpeechSynthesizer mTts;

    private static TextSpeaker mSpeaker;

    public Context context;

    // 初始化监听。
    private InitListener mInitListening = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 is treated as success; without saved values the voice falls back to xiaoyan,
            // speed 50 and volume 100.
            if (code == 0) {
                SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
                String speakName = sp.getString(SPEAKER_NAME, "xiaoyan");
                String speakSpeed = sp.getString(SPEAKER_SPEED, "50");
                String speakVolume = sp.getString(SPEAKER_VOLME, "100");
                mTts.setParameter("voice_name", speakName);
                mTts.setParameter("speed", speakSpeed);
                mTts.setParameter("volume", speakVolume);
                //优先使用离线合成，其次使用在线合成
                mTts.setParameter("engine_type", "auto");
                // The lone period is spoken through synListener, so a 22002 failure on it already
                // switches the engine to cloud.
                mTts.startSpeaking(".", synListener);
                MyPrint.out.println("SpeechSynthesizer init success!");
            } else
                MyPrint.out.println("SpeechSynthesizer init fail! code:" + code);
        }
    };

    private SynthesizerListener synListener = new SynthesizerListener() {

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means the utterance finished normally; only code 22002 changes
            // anything, and the cloud setting is not saved, so the next init goes back to auto.
            if (null == error)
                return;
            // 判断合成失败原因
            if (error.getErrorCode() == 22002)
                // 切换为在线
                mTts.setParameter("engine_type",
                        "cloud");
        }

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos, String info) {

        }
    };

    private TextSpeaker(Context context) {
        this.context = context;
        if (mTts == null) {
            // The utility is created before the synthesizer; initialization then finishes
            // asynchronously and reports through mInitListening.
            SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
            mTts = SpeechSynthesizer.createSynthesizer(context, mInitListening);
        }
    }

    public static void createTextSpeaker(Context context) {
        // Only the first Context is kept; later calls do nothing until destorySpeaker clears the
        // instance.
        if (mSpeaker == null)
            mSpeaker = new TextSpeaker(context);
    }

    public static TextSpeaker get() {
        return mSpeaker;
    }

    public String getCurrentAlias() {
        SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
        // The alias is saved only by setCurrentNameId, so before any selection the first entry of
        // voicer_cloud_alias is returned.
        return sp.contains(SPEAKER_ALIAS) ? sp.getString(SPEAKER_ALIAS, "") : context.getResources().getStringArray(
                R.array.voicer_cloud_alias)[0];
    }

    public String[] getAllAlias() {
        return context.getResources().getStringArray(
                R.array.voicer_cloud_alias);
    }

    public int getCurrentNameId() {
        SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
        String speakerName = sp.getString(SPEAKER_NAME, "xiaoyan");
        String[] names = context.getResources().getStringArray(
                R.array.voicer_cloud_name);
        // Case-insensitive lookup, e.g. a saved XiaoYan matches a listed xiaoyan; a name not in
        // the array yields 0.
        for (int i = 0; i < names.length; i++) {
            if (speakerName.equalsIgnoreCase(names[i]))
                return i;
        }
        return 0;
    }

    public void setCurrentNameId(int id) {
        String[] names = context.getResources().getStringArray(
                R.array.voicer_cloud_name);
        // voicer_cloud_name and voicer_cloud_alias are used as parallel arrays, so the alias array
        // needs at least as many entries; an out-of-range id returns without saving anything.
        if (id < 0 || id >= names.length)
            return;
        String[] alias = context.getResources().getStringArray(
                R.array.voicer_cloud_alias);
        SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SPEAKER_NAME, names[id]);
        editor.putString(SPEAKER_ALIAS, alias[id]);
        editor.apply();
        mTts.setParameter("voice_name", names[id]);
    }

    public String getCurrentSpeed() {
        SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
        String speakSpeed = sp.getString(SPEAKER_SPEED, "50");
        return speakSpeed;
    }

    public void setCurrentSpeed(String speed) {
        SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SPEAKER_SPEED, speed);
        editor.apply();
        mTts.setParameter("speed", speed);
    }

    public boolean setTestSpeed(String speed) {
        // Changes only the live synthesizer and leaves the saved speed untouched, so the next init
        // restores the stored value; returns setParameter's result.
        return mTts.setParameter("speed", speed);
    }

    public int startSpeaking(String sentence) {
        if (mTts == null)
            return ERROR_ISNULL;
        SharedPreferences sp = SharedPreferencesUtil.getVoicerSP(context);
        // With the switch off nothing is spoken and ERROR_MUTE comes back; otherwise the
        // synthesizer's result code is returned.
        if (sp.getBoolean(SPEAKER_SWITCH, true))
            return mTts.startSpeaking(sentence, synListener);
        return ERROR_MUTE;
    }

    public void stopSpeaking() {
        if (mTts != null)
            mTts.stopSpeaking();
    }

    public String sayIDontKnow() {
        String[] sentences = context.getResources().getStringArray(R.array.voice_say_unkwon);
        return sayRedomSentence(sentences);
    }

    public String sayRedomSentence(String[] sentences) {
        Random r = new Random();
        int num = r.nextInt(100);
        // The index is nextInt(100) modulo the length, e.g. 47 % 3 = 2 for three sentences; an
        // empty array throws ArithmeticException. The sentence is returned even when speech is
        // muted.
        num = num % sentences.length;
        this.startSpeaking(sentences[num]);
        return sentences[num];
    }

    public void destorySpeaker() {
        if (mTts != null) {
            mTts.destroy();
            mTts = null;
            mSpeaker = null;
        }
    }
}
