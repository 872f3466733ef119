/*
 * Shows the welcome layout for four seconds, then opens BBHMainActivity and closes itself; a
 * CountDownTimer started in initComponents drives the switch.
 */
package com.bralebex.babyhome;

import android.content.Intent;
import android.os.CountDownTimer;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.yw.R;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseBBHActivity {

    private TimeCount timeCount;

    @Override
    protected void initComponents() {
        // Runs 4000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        timeCount = new TimeCount(4000, 1000);
        timeCount.start();
    }

    @Override
    protected void initData() {

    }


    /**
     * Performs no login itself; BBHMainActivity's initData does that from stored credentials, and
     * finish removes this screen from the back stack.
     */
    public void autoLogin() {

        Intent intent = new Intent(mActivity, BBHMainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected int getMainContentViewId() {
        return R.layout.act_welcome;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the welcome screen early must not open the main screen later.
        timeCount.cancel();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            autoLogin();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
