/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud.SpeechSynthesizer):
 * only the members TextSpeaker calls. The speech service is not served by any registry; this is a
 * stand-in written from the app's calls.
 *
 * Speaking is handed on to the platform's android.speech.tts.TextToSpeech:
 * - createSynthesizer starts a TextToSpeech; its init result reaches InitListener.onInit as 0
 *   (success) or ERROR_ENGINE_INIT.
 * - setParameter("speed", "0".."100") sets the speech rate (50 is the normal rate, 100 twice as fast);
 *   setParameter("volume", "0".."100") sets the volume of each utterance. Other keys (voice_name,
 *   engine_type, ...) are kept but change nothing, since the platform engine has its own voices.
 * - startSpeaking flushes what is being said and says the new text. Text given before the engine is
 *   ready is kept (the latest one) and said right after InitListener.onInit(0). Text without any
 *   letter or digit (TextSpeaker's warm-up ".") is played as a short silence, not read out.
 * - The SynthesizerListener hears onSpeakBegin, onSpeakProgress and onCompleted(null / SpeechError)
 *   from the TextToSpeech progress callbacks, on the main thread. stopSpeaking ends speech without
 *   a callback.
 * getLastSpoken() is the stand-in's own: the last text accepted for speaking, for checks and logs.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpeechSynthesizer {

    /** The stand-in's own error codes (the platform's TextToSpeech.ERROR_* codes are negative). */
    static final int ERROR_ENGINE_INIT = 29001;
    static final int ERROR_DESTROYED = 29002;
    static final int ERROR_EMPTY_TEXT = 29003;

    /** Text without letters or digits is not read out (the platform engine would say "dot"). */
    private static final long SILENT_MS = 10;

    private static volatile String lastSpoken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InitListener initListener;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, Utterance> utterances = new ConcurrentHashMap<String, Utterance>();
    private TextToSpeech tts;

    private boolean ready;
    private boolean initFailed;
    private boolean destroyed;
    private float rate = 1.0f;
    private float volume = 1.0f;
    private int seq;
    private String pendingText;
    private SynthesizerListener pendingListener;

    private static final class Utterance {
        final SynthesizerListener listener;
        final int length;

        Utterance(SynthesizerListener listener, int length) {
            this.listener = listener;
            this.length = length;
        }
    }

    private SpeechSynthesizer(Context context, InitListener listener) {
        this.initListener = listener;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TextToSpeech engine = new TextToSpeech(app, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                if (tts == null) {
                    // Called from inside the TextToSpeech constructor: wait until it is stored.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onEngineInit(status);
                        }
                    });
                } else {
                    onEngineInit(status);
                }
            }
        });
        engine.setOnUtteranceProgressListener(progressListener);
        tts = engine;
    }

    /** Starts the platform engine; listener hears the result once. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** The last text accepted by startSpeaking on any synthesizer, or null. */
    public static String getLastSpoken() {
        return lastSpoken;
    }

    /** Sets a synthesis parameter; false when a speed or volume value is not a number. */
    public synchronized boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if ("speed".equals(key) || "volume".equals(key)) {
            Integer v = parsePercent(value);
            if (v == null) {
                return false;
            }
            if ("speed".equals(key)) {
                rate = Math.max(0.1f, v / 50.0f);
                if (ready) {
                    tts.setSpeechRate(rate);
                }
            } else {
                volume = v / 100.0f;
            }
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Says text, cutting off what is being said. Returns 0, or an error code. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        synchronized (this) {
            if (destroyed) {
                return ERROR_DESTROYED;
            }
            if (initFailed) {
                return ERROR_ENGINE_INIT;
            }
            if (text == null || text.length() == 0) {
                return ERROR_EMPTY_TEXT;
            }
            if (!ready) {
                lastSpoken = text;
                pendingText = text;
                pendingListener = listener;
                return 0;
            }
        }
        return speakNow(text, listener, TextToSpeech.QUEUE_FLUSH);
    }

    /** Stops speaking and drops text waiting for the engine. */
    public void stopSpeaking() {
        boolean stop;
        synchronized (this) {
            pendingText = null;
            pendingListener = null;
            stop = ready;
        }
        if (stop) {
            tts.stop();
        }
    }

    /** Stops speaking and releases the platform engine; the synthesizer cannot be used again. */
    public void destroy() {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            ready = false;
            pendingText = null;
            pendingListener = null;
            utterances.clear();
        }
        tts.stop();
        tts.shutdown();
    }

    private int speakNow(String text, SynthesizerListener listener, int queueMode) {
        String id;
        Bundle bundle = new Bundle();
        synchronized (this) {
            id = "SpeechSynthesizer-" + (++seq);
            bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
            lastSpoken = text;
        }
        utterances.put(id, new Utterance(listener, text.length()));
        int result = hasWords(text)
                ? tts.speak(text, queueMode, bundle, id)
                : tts.playSilentUtterance(SILENT_MS, queueMode, id);
        if (result != TextToSpeech.SUCCESS) {
            utterances.remove(id);
            return result;
        }
        return 0;
    }

    private void onEngineInit(int status) {
        boolean ok = status == TextToSpeech.SUCCESS;
        synchronized (this) {
            if (destroyed || ready || initFailed) {
                return;
            }
            if (ok) {
                ready = true;
                tts.setSpeechRate(rate);
            } else {
                initFailed = true;
            }
        }
        if (initListener != null) {
            initListener.onInit(ok ? 0 : ERROR_ENGINE_INIT);
        }
        String text;
        SynthesizerListener listener;
        synchronized (this) {
            text = pendingText;
            listener = pendingListener;
            pendingText = null;
            pendingListener = null;
        }
        if (text == null) {
            return;
        }
        if (ok) {
            // Queued behind anything onInit itself said.
            speakNow(text, listener, TextToSpeech.QUEUE_ADD);
        } else if (listener != null) {
            listener.onCompleted(new SpeechError(ERROR_ENGINE_INIT));
        }
    }

    /** False for text of punctuation and spaces only, such as TextSpeaker's warm-up ".". */
    private static boolean hasWords(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isLetterOrDigit(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static Integer parsePercent(String value) {
        if (value == null) {
            return null;
        }
        try {
            int v = Integer.parseInt(value.trim());
            return Math.max(0, Math.min(100, v));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void onMain(Runnable r) {
        mainHandler.post(r);
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            final Utterance u = utterances.get(utteranceId);
            if (u == null || u.listener == null) {
                return;
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    u.listener.onSpeakBegin();
                }
            });
        }

        @Override
        public void onRangeStart(String utteranceId, final int start, final int end, int frame) {
            final Utterance u = utterances.get(utteranceId);
            if (u == null || u.listener == null) {
                return;
            }
            final int percent = u.length > 0 ? Math.min(100, end * 100 / u.length) : 100;
            onMain(new Runnable() {
                @Override
                public void run() {
                    u.listener.onSpeakProgress(percent, start, end);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            complete(utteranceId, null);
        }

        @Override
        @Deprecated
        public void onError(String utteranceId) {
            complete(utteranceId, new SpeechError(TextToSpeech.ERROR));
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            complete(utteranceId, new SpeechError(errorCode));
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            utterances.remove(utteranceId);
        }

        private void complete(String utteranceId, final SpeechError error) {
            final Utterance u = utterances.remove(utteranceId);
            if (u == null || u.listener == null) {
                return;
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    u.listener.onCompleted(error);
                }
            });
        }
    };
}
