package com.iflytek.sunflower;

import android.content.Context;

/**
 * Stand-in for the cloud dictation SDK: 使用统计，这里什么都不做。
 */
public class FlowerCollector {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
