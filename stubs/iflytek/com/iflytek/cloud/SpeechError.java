package com.iflytek.cloud;

/**
 * Stand-in for the cloud dictation SDK: 听写错误（没有听到话时）。
 */
public class SpeechError extends Exception {
}
