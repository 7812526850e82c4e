package com.iflytek.cloud;

/**
 * Stand-in for the cloud dictation SDK: 初始化监听器。
 */
public interface InitListener {
	void onInit(int code);
}
