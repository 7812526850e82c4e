/*
 * Holds app-wide static state that any class can read or change: the server base address, a shared
 * list of popular books, the speech service app id, cached bitmaps, screen size and two dialog
 * scale animations. init must run before the animations are used so they get their durations.
 * setParam fills an iFlytek SpeechRecognizer from SharedPreferences values, and createSDCardDir
 * makes two camera folders on external storage.
 */
package com.dalbeTro.Util.Object;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 常量管理
 *
 */
public class Constant {

    /**
     * Ends with a slash so request paths can be appended directly.
     */
    public static String IP="http://203.0.113.10/library/";//服务器IP地址
    public static List<HotReading> book = new ArrayList<HotReading>();//记录热门书籍列表
    public static String Appid="YOUR_IFLYTEK_APPID";//科大讯飞的ID
    public static Bitmap book_img=null;//记录书籍条形码图片
    public static Bitmap head_img=null;//人脸识别记录头像
    public static int n=0;//Topret口令识别索引
    /**
     * Both sizes stay 0 until some caller assigns them.
     */
    public static int displayWidth;//窗口宽度
    public static int displayHeight;//窗口高度
    /**
     * Scales from 1.03 to 1.0 on both axes around the view's centre, so a dialog settles slightly
     * inward as it appears.
     */
    public static Animation dialog_animation_show=new ScaleAnimation(1.03f,1.0f,1.03f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
    /**
     * Shrinks x from 1.0 and y from 1.1 down to 0 around the centre, collapsing the dialog to a
     * point.
     */
    public static Animation dialog_animation_hide=new ScaleAnimation(1.0f,0.0f,1.1f,0.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

    /**
     * Sets the durations in milliseconds, 5 for show and 10 for hide; the animation objects are
     * shared, so this changes them for every user.
     */
    public static void init(){
        dialog_animation_show.setDuration(5);
        dialog_animation_hide.setDuration(10);
    }

    public static void setParam(SpeechRecognizer mIat, SharedPreferences mSharedPreferences) {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Falls back to "mandarin" when no language preference has been saved.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Only "en_us" selects English with no accent; any other value, such as the default
        // "mandarin", selects zh_cn and is passed on as the accent.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");

        //设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
    }

    /**
     * 在SD中创建文件夹
     *
     */
    public static void createSDCardDir() {
        // Does nothing when external storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 创建一个目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path= sdcardDir.getPath()+"/DCIM/Camera/";
            File path_file =  new File(path);
            // The exists check skips folders already present; mkdirs also creates any missing
            // parent folders.
            if(!path_file.exists()){
            path_file.mkdirs();}
            String path_flash= sdcardDir.getPath()+"/iLibrary/Camera/";

            File path_flash_file =  new File(path_flash);
            if(!path_flash_file.exists()){
                path_flash_file.mkdirs();}

        }
    }
}
