/*
 * Creates the iFlytek speech utility for the whole process from an app id string before calling
 * the superclass onCreate.
 */
package com.dalbeTro.View.Main;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;

/**
 * 科大讯飞应用类
 */
public class SpeechApp extends Application {
	@Override
	public void onCreate() {
		//初始化科大讯飞语音识别
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		super.onCreate();
	}
}
