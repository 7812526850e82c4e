package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the cloud dictation SDK: 初始化不需要云端，什么都不做。
 */
public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
