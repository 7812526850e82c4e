package com.iflytek.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * Stand-in for the cloud dictation SDK: 没有麦克风和云端，要"听"的话在一个小对话框里输入，
 * 确定后以服务的json结果交给监听器。
 */
public class SpeechRecognizer {
	private Context context;
	private AlertDialog dialog;

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.context = context;
		listener.onInit(0);
		return recognizer;
	}

	/**
	 * Parameters are ignored here, unlike the SDK, where they configure recognition.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final EditText text = new EditText(context);
		dialog = new AlertDialog.Builder(context).setTitle("请说话").setView(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onBeginOfSpeech();
						listener.onEndOfSpeech();
						String words = text.getText().toString();
						if (words.trim().length() == 0) {
							listener.onError(new SpeechError());
							return;
						}
						// 每个词一个ws项，空格留在词尾，拼起来就是原文
						StringBuilder ws = new StringBuilder();
						for (String w : words.split("(?<= )")) {
							ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":")
									.append(JSONObject.quote(w)).append("}]}");
						}
						// One final result only; the SDK may first send partial ones with isLast
						// false.
						listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[" + ws + "]}"), true);
					}
				}).setNegativeButton("取消", null).show();
		return 0;
	}

	public void cancel() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
