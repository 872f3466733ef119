/*
 * Hosts four tab fragments (业问, 活动, 商圈, 个人中心) and shows one at a time, while a shared top bar
 * changes its title and buttons for each tab. On start it selects the 业问 tab, paints the sign-in
 * and unread state from MyApplication's static fields, registers observers on the refresh
 * managers, and logs in again with credentials kept in shared preferences. Login and sign-in
 * answers write back into those static fields and notify the managers, whose observers repaint the
 * top bar. Back must be pressed twice within eight seconds to broadcast an exit and end the
 * process.
 */
package com.bralebex.babyhome;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.app.activity.MessageCenterActivity;
import com.bralebex.babyhome.app.activity.activities.ActApplyActivity;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.activity.news.SearchNewsActivity;
import com.bralebex.babyhome.app.activity.shop.ApplyJoinActivity;
import com.bralebex.babyhome.app.activity.shop.SearchShopActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragmentActivity;
import com.bralebex.babyhome.app.fragment.BBHBottomFragment;
import com.bralebex.babyhome.app.fragment.activities.ActMainFragment;
import com.bralebex.babyhome.app.fragment.news.NewsMainFragment;
import com.bralebex.babyhome.app.fragment.person.PersonMainFragment;
import com.bralebex.babyhome.app.fragment.shop.ShopMainFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.bo.UpImageBo;
import com.bralebex.babyhome.common.Key;
import com.bralebex.babyhome.datamgr.RefreshOAuthUserMgr;
import com.bralebex.babyhome.datamgr.RefreshPushMsgMgr;
import com.bralebex.babyhome.datamgr.RefreshUpdateUserMgr;
import com.bralebex.babyhome.datamgr.RefreshUserMgr;
import com.bralebex.babyhome.interfaces.TabChangeListener;
import com.bralebex.babyhome.utils.ImageLoader;
import com.bralebex.babyhome.yw.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

/**
 * Tab switches arrive through onTabChange, and every top-bar click arrives through the single
 * onClick.
 */
public class BBHMainActivity extends BaseBBHFragmentActivity implements TabChangeListener, View.OnClickListener {
    // 业问
    private NewsMainFragment fragmentNews;
    // 个人中心
    private PersonMainFragment fragmentPerson;

    private ActMainFragment fragementAct;

    private ShopMainFragment fragmentShop;

    /**
     * Bottom tab bar fragment; its onMenuRecordBtn is called once during initComponents.
     */
    private BBHBottomFragment fragmentBottom;

    // 退出标识(防止重复退出)
    private boolean exiting = false;
    /**
     * Kept so that onDestroy can unregister the same instances that initData registered.
     */
    private DataSetObserver personMsgObserver, pushMsgObserver;

    private TextView title;
    private TextView qiaoDao;
    private TextView huoDong;
    private TextView join;

    private View topRightView;
    private TextView topRightMsg;
    private ImageView topShopSearch;
    private ImageView topNewsSearch;
    /**
     * Account and password read in initData from the "mo_you_acount" and "mo_you_pwd" preference
     * keys and passed to autoLogin.
     */
    String userName, pwd;
    /**
     * Each listener receives every touch event in dispatchTouchEvent, before normal view dispatch;
     * registering the same listener twice delivers each event twice.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener registered twice needs
     * two calls.
     */
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent ev);
    }


    @Override
    protected void initComponents() {
        // The fragments are looked up in the layout by id, so all five must exist in act_bbh_main;
        // visibleReset and onTabChange use their views directly.
        fragmentNews = (NewsMainFragment) getSupportFragmentManager().findFragmentById(R.id.frag_news);
        fragementAct = (ActMainFragment)getSupportFragmentManager().findFragmentById(R.id.frag_activities);
        fragmentShop = (ShopMainFragment) getSupportFragmentManager().findFragmentById(R.id.frag_shop);
        fragmentPerson = (PersonMainFragment) getSupportFragmentManager().findFragmentById(R.id.frag_person);
        fragmentBottom = (BBHBottomFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        fragmentBottom.onMenuRecordBtn();

        title = (TextView) findViewById(R.id.main_top_title);

        topRightView = findViewById(R.id.btn_top_msg_view);
        topRightMsg = (TextView) findViewById(R.id.unread_msg_number);

        qiaoDao = (TextView) findViewById(R.id.btn_top_qiandao);
        huoDong = (TextView) findViewById(R.id.btn_top_huodong);
        join = (TextView) findViewById(R.id.btn_top_join);

        topShopSearch = (ImageView) findViewById(R.id.btn_top_setting);
        topNewsSearch = (ImageView) findViewById(R.id.btn_top_search);

        // All top-bar controls share this activity as their listener, and onClick tells them apart
        // by view id.
        topNewsSearch.setOnClickListener(this);
        topRightView.setOnClickListener(this);
        huoDong.setOnClickListener(this);
        join.setOnClickListener(this);
        topShopSearch.setOnClickListener(this);
        qiaoDao.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order matters: the 业问 tab is shown first, and the top bar is painted from whatever
        // sign and unread values already exist. The observers are registered before autoLogin, so
        // they are in place when the login answer calls notifyDataSetChanged and repaints the bar.
        onTabChange(R.id.tab_bottom_news_btn);
        qianDao();
        RefreshUserMgr.newInstance().registerDataSetObserver(
                personMsgObserver = new PersonMsgObserver());

        RefreshPushMsgMgr.newInstance().registerDataSetObserver(
                pushMsgObserver = new PushMsgObserver());

        userName = SharedPreferencesUtil.getValue(getApplicationContext(),
                "mo_you_acount");
        pwd = SharedPreferencesUtil
                .getValue(getApplicationContext(), "mo_you_pwd");
        autoLogin(userName, pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshUserMgr.newInstance().unregisterDataSetObserver(personMsgObserver);
        RefreshPushMsgMgr.newInstance().unregisterDataSetObserver(pushMsgObserver);
    }

    /**
     * Does nothing unless both values are non-empty. A valid mobile number goes through account
     * login with LoginCallBack. Any other account is treated as a third-party id, the stored
     * second value is used as the nickname, and RefreshOAuthUserMgr is notified.
     */
    private void autoLogin(String acount, String password) {
        if (!StringUtil.isEmpty(acount) && !StringUtil.isEmpty(password)) {
            // 手机号码走账号登录, 否则视为第三方登录
            if (!CommonUtils.isMobileNoValid(acount)) {
                // 第三方登录
                MyApplication.oauthId = acount;
                MyApplication.nick_name = password;
                RefreshOAuthUserMgr.newInstance().notifyDataSetChanged();
            } else {
                // 账号密码登录
                BabyHomeBo.newInstance(getApplicationContext()).userLogin(
                        new LoginCallBack(), acount, password);
            }
        }

    }

    // 判断一个字符串是否都为数字
    public static boolean isNumber(String str) {
        // Needs at least one digit, so "" and null give false (a login answer may lack noRead).
        String reg = "^\\d\\d*$";
        // Example: "12" matches, while "-1", "1.5" and "abc" do not.
        return str != null && str.matches(reg);
    }

    // 刷新签到状态与未读消息数量
    private void qianDao() {
        if (StringUtil.isEmpty(MyApplication.isSign)
                || MyApplication.isSign.equals("n")) {
            qiaoDao.setTextColor(getResources().getColor(
                    cn.welravia.config.R.color.white));
            qiaoDao.setText("签到");
        } else {
            qiaoDao.setTextColor(getResources().getColor(
                    cn.welravia.config.R.color.black_333333));
            qiaoDao.setText("已签到");
        }

        // 上部消息数量
        if (!isNumber(MyApplication.noRead)) {
            topRightMsg.setVisibility(View.GONE);
        } else {
            if (StringUtil.isEmpty(MyApplication.noRead)
                    || MyApplication.noRead.equals("0")
                    || Integer.valueOf(MyApplication.noRead) < 0) {
                topRightMsg.setVisibility(View.GONE);
            } else {
                topRightMsg.setVisibility(View.VISIBLE);
                topRightMsg.setText(MyApplication.noRead);
            }
        }
    }

    /**
     * Handles the answer to the account login started in autoLogin. Progress and network errors
     * are ignored, so a failed auto login leaves the user signed out with no message.
     */
    private class LoginCallBack implements HttpCallBack<BaseResp> {
        @Override
        public void call(BaseResp resp) {
            dismissProgressDialog();
            // Either the success flag or status "0" counts as success. The data field is parsed as
            // a JSON object and each listed key is copied into the static profile; a missing key
            // gives null.
            if (resp.isSuccess() || resp.getStatus().equals("0")) {
                JSONObject json = JSONObject.parseObject(resp.getData());
                MyApplication.userId = json.getString("id");
                MyApplication.email = json.getString("email");
                MyApplication.header = json.getString("header");
                MyApplication.isSign = json.getString("isSign");
                MyApplication.nick_name = json.getString("nick_name");
                MyApplication.noRead = json.getString("noRead");
                MyApplication.password = json.getString("password");
                MyApplication.qq = json.getString("qq");
                MyApplication.score = json.getString("score");
                MyApplication.tel = json.getString("tel");
                MyApplication.school_name = json.getString("school_name");
                MyApplication.school_year = json.getString("school_year");

                // Binds the push alias to the user id with mAliasCallback, which retries on code
                // 6002.
                JPushInterface.setAliasAndTags(getApplicationContext(),
                        MyApplication.userId, null, mAliasCallback);
                // Wakes PersonMsgObserver and any other RefreshUserMgr observers, which then read
                // the fields just set.
                RefreshUserMgr.newInstance().notifyDataSetChanged();
                // 友盟统计登录
                MobclickAgent.onProfileSignIn(MyApplication.userId);

            }
        }

        @Override
        public void progress(Object... obj) {

        }

        @Override
        public void onNetWorkError() {

        }
    }

    /**
     * Handles the answer to the sign-in request sent from onClick; only status "0" counts as
     * success.
     */
    private class SignInCallBack implements HttpCallBack<BaseResp> {
        @Override
        public void call(BaseResp resp) {
            dismissProgressDialog();
            if (resp.getStatus().equals("0")) {
                CommonUtils.showToast(mActivity, "签到成功", Toast.LENGTH_SHORT);
                // Setting "y" and repainting changes the button text to 已签到, so a second tap gets
                // a toast instead of a new request.
                MyApplication.isSign = "y";
                qianDao();
                // Notifies RefreshUpdateUserMgr observers that the user data changed.
                RefreshUpdateUserMgr.newInstance().notifyDataSetChanged();

            } else {
                CommonUtils.showToast(mActivity, "签到失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void progress(Object... obj) {

        }

        @Override
        public void onNetWorkError() {
            dismissProgressDialog();
            CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Repaints both the sign state and the badge whenever RefreshUserMgr reports a change, such as
     * after login.
     */
    private class PersonMsgObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            qianDao();
        }
    }

    /**
     * Repaints only the unread badge when RefreshPushMsgMgr reports a change, using the same rules
     * as the badge part of qianDao.
     */
    private class PushMsgObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // 上部消息数量
            if (!isNumber(MyApplication.noRead)) {
                topRightMsg.setVisibility(View.GONE);
            } else {
                if (StringUtil.isEmpty(MyApplication.noRead)
                        || MyApplication.noRead.equals("0")
                        || Integer.valueOf(MyApplication.noRead) < 0) {
                    topRightMsg.setVisibility(View.GONE);
                } else {
                    topRightMsg.setVisibility(View.VISIBLE);
                    topRightMsg.setText(MyApplication.noRead);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            /**
             * 商圈搜索跳转
             */
            case R.id.btn_top_setting:

                // The search, apply and join buttons open their screens without checking for a
                // logged-in user.
                Intent searchShopIntent = new Intent(BBHMainActivity.this,
                        SearchShopActivity.class);
                startActivity(searchShopIntent);
                break;
            /**
             * 业问搜索跳转
             */
            case R.id.btn_top_search:

                Intent searchNewsIntent = new Intent(BBHMainActivity.this,
                        SearchNewsActivity.class);
                startActivity(searchNewsIntent);
                break;

            // Needs a logged-in user, meaning a non-empty userId; otherwise it shows a toast and
            // opens LoginActivity with flag_type 1.
            case R.id.btn_top_msg_view:
                if (StringUtil.isEmpty(MyApplication.userId)) {
                    CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
                    Intent i = new Intent(BBHMainActivity.this,
                            LoginActivity.class);
                    i.putExtra("flag_type", 1);
                    startActivity(i);
                } else {
                    // The badge is cleared and noRead is set to "0" before the message centre
                    // opens. Later repaints from qianDao or PushMsgObserver then keep the badge
                    // hidden until noRead changes again.
                    topRightMsg.setVisibility(View.GONE);
                    MyApplication.noRead = "0";   //消息数量处理

                    Intent msgCenter = new Intent(BBHMainActivity.this,
                            MessageCenterActivity.class);
                    startActivity(msgCenter);
                }
                break;
            /**
             * 处理定义事件 签到按钮
             */
            case R.id.btn_top_qiandao:

                if (StringUtil.isEmpty(MyApplication.userId)) {
                    CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
                    Intent i = new Intent(BBHMainActivity.this,
                            LoginActivity.class);
                    i.putExtra("flag_type", 1);
                    startActivity(i);
                } else {
                    // 是否签到了
                    if (qiaoDao.getText().toString().trim().equals("签到")) {
                        showProgressDialog("签到中...");
                        BabyHomeBo.newInstance(mContext).signIn(
                                new SignInCallBack());

                    } else {
                        CommonUtils.showToast(mActivity, "明天再来吧", Toast.LENGTH_SHORT);
                    }
                }
                break;

            /**
             * 处理定义事件 活动页的申请按钮
             */
            case R.id.btn_top_huodong:
                Intent applyIntent = new Intent(BBHMainActivity.this,
                        ActApplyActivity.class);
                startActivity(applyIntent);
                break;

            /**
             * 处理定义事件 商圈页的加入按钮
             */
            case R.id.btn_top_join:
                Intent joinIntent = new Intent(BBHMainActivity.this,
                        ApplyJoinActivity.class);
                startActivity(joinIntent);
                break;

            default:
                break;
        }

    }

    /**
     * Hides all four tab fragments so that onTabChange can then show exactly one.
     */
    private void visibleReset() {
        fragmentNews.getView().setVisibility(View.GONE);
        fragementAct.getView().setVisibility(View.GONE);
        fragmentShop.getView().setVisibility(View.GONE);
        fragmentPerson.getView().setVisibility(View.GONE);
    }

    @Override
    public void onTabChange(int tabId) {
        visibleReset();
        switch (tabId) {
            case R.id.tab_bottom_news_btn:
                fragmentNews.getView().setVisibility(View.VISIBLE);
                title.setText("业问");
                topRightView.setVisibility(View.VISIBLE);
                qiaoDao.setVisibility(View.GONE);
                huoDong.setVisibility(View.GONE);
                join.setVisibility(View.GONE);
                topShopSearch.setVisibility(View.GONE);
                topNewsSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_bottom_act_btn:
                fragementAct.getView().setVisibility(View.VISIBLE);
                title.setText("活动");
                topRightView.setVisibility(View.GONE);
                qiaoDao.setVisibility(View.GONE);
                huoDong.setVisibility(View.VISIBLE);
                join.setVisibility(View.GONE);
                topShopSearch.setVisibility(View.GONE);
                topNewsSearch.setVisibility(View.GONE);
                break;
            case R.id.tab_bottom_shop_btn:
                fragmentShop.getView().setVisibility(View.VISIBLE);
                title.setText("商圈");
                topRightView.setVisibility(View.GONE);
                qiaoDao.setVisibility(View.GONE);
                huoDong.setVisibility(View.GONE);
                join.setVisibility(View.VISIBLE);
                topShopSearch.setVisibility(View.VISIBLE);
                topNewsSearch.setVisibility(View.GONE);
                break;
            case R.id.tab_bottom_person_btn:
                fragmentPerson.getView().setVisibility(View.VISIBLE);
                title.setText("个人中心");
                topRightView.setVisibility(View.GONE);
                qiaoDao.setVisibility(View.VISIBLE);
                huoDong.setVisibility(View.GONE);
                join.setVisibility(View.GONE);
                topShopSearch.setVisibility(View.GONE);
                topNewsSearch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.act_bbh_main;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return exitPlatform();
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出平台
     */
    private boolean exitPlatform() {
        // Returns true when only the hint is shown, which consumes the key; after doExit it
        // returns false.
        boolean consumed = false;

        long firsttime = SharedPreferencesUtil.getLong(mContext,
                Key.K_EXIST_APP);
        Date date = new Date();
        long secondTime = date.getTime();
        // Example: with a stored time of 10000, a press at 15000 gives 5000, which is not above
        // 8000, so the app exits. A press at 19000 gives 9000 > 8000, so it shows the hint and
        // stores 19000. The time lives in shared preferences, so it outlasts the activity.
        if (secondTime - firsttime > 8000) {
            CommonUtils.showToast(mActivity, R.string.exit_platform,
                    Toast.LENGTH_SHORT);
            SharedPreferencesUtil.setLong(mContext, Key.K_EXIST_APP,
                    secondTime);
            consumed = true;
        } else {
            doExit();
        }
        return consumed;
    }

    /**
     * 处理最终的退出
     */
    private void doExit() {
        // 退出客户端
        showEffectAndExit();
    }

    /**
     * 发送退出广播，关闭应用程序
     */
    private void showEffectAndExit() {
        if (!exiting) {
            exiting = true;
            Intent i = new Intent();
            // Sent through LocalBroadcastManager, so only receivers registered inside this app's
            // process get the exit action.
            i.setAction("action_exit_app");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
            // 友盟统计登出
            MobclickAgent.onProfileSignOff();
            MyApplication.closeSoftWare();
            finish();
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there even though the upload in onActivityResult reports from a worker thread.
     */
    Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            // A positive what means success: the image loader's SD card cache is cleared and
            // RefreshUpdateUserMgr is asked to refresh. Otherwise the text of msg.obj and the code
            // are shown in a long toast.
            if (msg.what > 0) {
                Toast.makeText(mContext, "图片上传成功", Toast.LENGTH_SHORT)
                        .show();
                ImageLoader imageloader = new ImageLoader(mContext);
                imageloader.SDCardCacheCLear();
                RefreshUpdateUserMgr.newInstance().refreshData();

            } else {
                Toast.makeText(mContext,
                        msg.obj.toString() + " what=" + msg.what,
                        Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 13456 with RESULT_OK and a non-null bitmap in the "data" extra.
        // The upload runs on a new thread away from the UI thread and reports back through
        // photoHandler, which also dismisses the progress dialog.
        if (requestCode == 13456
                && resultCode == Activity.RESULT_OK) {
            final Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
            if (bitmap != null) {
                showProgressDialog("图像上传中");
                new Thread() {
                    @Override
                    public void run() {
                        UpImageBo bo = UpImageBo.newInstance(mContext);
                        bo.uploadFile(MyApplication.userId, photoHandler,
                                bitmap, null);
                    }
                }.start();

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the push SDK.
        JPushInterface.onResume(mContext);
    }

    /**
     * Acts only on code 6002: it posts a new setAliasAndTags call with this same callback. The
     * retry therefore repeats for as long as that code comes back, and every other code is
     * ignored.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 设置别名超时, 3秒后重试
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JPushInterface
                                    .setAliasAndTags(
                                            getApplicationContext(),
                                            MyApplication.userId, null,
                                            mAliasCallback);
                        }
                    }, 1000 * 3);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 将触摸事件分发给已注册的监听器。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see each event first, but what they do does not change the value super
        // returns.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
