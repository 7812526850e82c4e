package com.iflytek.cloud;

/**
 * Stand-in for the cloud dictation SDK: 一段听写结果（服务的json格式）。
 */
public class RecognizerResult {
	private String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
