/*
 * Holds the signed-in user's profile as process-wide static strings that the activities read and
 * overwrite, and sets up the push SDK when the process starts. onCreate initialises push and stops
 * it if the "IS_PUSH" preference is off. It then registers notification builder 101, with or
 * without sound depending on "IS_SOUND".
 */
package com.bralebex.babyhome;

import android.app.Notification;

import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bralebex.babyhome.yw.R;
import com.renrelix.android.fw2.utils.app.RenrelixApplication;

public class MyApplication extends RenrelixApplication {

    /**
     * Empty means no user is logged in; BBHMainActivity checks this before opening the message
     * centre or signing in.
     */
    public static String userId = ""; // 登录人ID

    public static String oauthId = "";// 第三方ID

    /**
     * Kept as text; BBHMainActivity shows it as a badge only when it is all digits and not "0".
     */
    public static String noRead = ""; // 未读消息数量

    public static String nick_name; // 昵称

    public static String email; // 邮箱

    public static String tel; // 电话

    public static String qq;// qq号码

    public static String password; // 密码

    public static String isSign; // 是否签到标示

    public static String sex = "";   // 性别

    public static String birthday = "";  // 生日

    public static String location = "";  // 所在地

    public static String header; // 用户头像

    public static String score; // 用户积分

    public static String school_name = "";  // 学校

    public static String school_year = "";  // 年级

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Both preferences default to true, so on a fresh install push runs and notifications both
        // ring and vibrate.
        boolean isPush = SharedPreferencesUtil.getBoolean(
                getApplicationContext(), "IS_PUSH", true);
        /*
         * 停止推送服务
         */
        if (!isPush) {
            JPushInterface.stopPush(getApplicationContext());
        }

		/*
         * 设置通知提示方式 - 声音、震动
		 */
        boolean isSound = SharedPreferencesUtil.getBoolean(
                getApplicationContext(), "IS_SOUND", true);
        // Both branches register the builder under the same id, 101, and differ only in
        // notificationDefaults.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                getApplicationContext());
        if (!isSound) {
            // 收到通知后无声音提示
            builder.statusBarDrawable = R.drawable.ic_launcher;
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动不闪灯不响铃
            JPushInterface.setPushNotificationBuilder(101, builder);
        } else {
            // 收到通知后有声音提示
            builder.statusBarDrawable = R.drawable.ic_launcher;
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
            builder.notificationDefaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE; // 设置为铃声与震动都要
            JPushInterface.setPushNotificationBuilder(101, builder);
        }

    }

    /**
     * 结束软件运行
     */
    public static void closeSoftWare() {
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
