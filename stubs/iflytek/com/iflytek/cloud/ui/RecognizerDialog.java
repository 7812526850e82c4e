package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Stand-in for the cloud dictation SDK: 听写对话框，用SpeechRecognizer的输入框代替录音。
 */
public class RecognizerDialog {
	private SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens no window, unlike the SDK's dialog; only results and errors reach the listener, other
	 * callbacks are dropped.
	 */
	public void show() {
		recognizer.startListening(new RecognizerListener() {
			public void onVolumeChanged(int volume) {
			}

			public void onBeginOfSpeech() {
			}

			public void onEndOfSpeech() {
			}

			public void onResult(RecognizerResult results, boolean isLast) {
				listener.onResult(results, isLast);
			}

			public void onError(SpeechError error) {
				listener.onError(error);
			}

			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
	}
}
