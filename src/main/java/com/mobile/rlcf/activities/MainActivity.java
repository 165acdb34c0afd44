/*
 * Hosts the five-tab home screen: each tab replaces the fragment in R.id.frameLayout, and the top
 * bar switches between the app name and a tab title and shows login or logout. lastClick is the
 * shared state. It holds a 1-based tab number set by onClick, onStart (from
 * MRWApplication.MAIN_SHOW_INDEX), onActivityResult and logoutOk, and bottomButtonChange and
 * topBarChange read it. Tab 4 needs MRWApplication.logined; otherwise PageActivity opens with
 * LoginFragment for a result, and the member center appears when that result equals
 * Constants.LOGIN_CODE. logout posts to the sign-out URL and, on "OK", clears the auth code, the
 * stored member and the login flag, then returns to tab 1.
 */
package com.mobile.rlcf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.fragments.financial.FinancialCenterFragment;
import com.mobile.rlcf.fragments.index.IndexFragment;
import com.mobile.rlcf.fragments.integral.IntegralMallFragment;
import com.mobile.rlcf.fragments.member.MemberCenterFragment;
import com.mobile.rlcf.fragments.more.StillMoreFragment;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.support.NetworkTipFragmentActivity;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class MainActivity extends NetworkTipFragmentActivity implements View.OnClickListener {
    private RadioButton mRadioButton01;
    private RadioButton mRadioButton02;
    private RadioButton mRadioButton03;
    private RadioButton mRadioButton04;
    private RadioButton mRadioButton05;
    private SettableLoadingDialog dialog;
    LinearLayout login;
    LinearLayout logout;
    TextView app_name;
    TextView title;
    RelativeLayout back;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    /**
     * 1-based tab number: btns and titles are indexed by lastClick - 1. It starts at 1 to match
     * the IndexFragment shown in onCreate. 0 is treated as no tab by bottomButtonChange and
     * topBarChange.
     */
    private int lastClick=1;
    /**
     * Indexed by lastClick - 1, e.g. lastClick 3 gives titles[2].
     */
    String[] titles={"首页", "理财中心", "积分商城", "会员中心","更多"};
    RadioButton[] btns = new RadioButton[5];

    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        Log.d("onUserInteraction", "-----onUserInteraction--------");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // The first tab's fragment is shown here; onStart may replace it right after.
        beginTransaction.replace(R.id.frameLayout, new IndexFragment());
        beginTransaction.commit();
        login=(LinearLayout)findViewById(R.id.login);
        logout=(LinearLayout)findViewById(R.id.logout);
        app_name=(TextView)findViewById(R.id.app_name);
        title=(TextView) findViewById(R.id.title);
        back=(RelativeLayout)findViewById(R.id.back);
        mRadioButton01 = (RadioButton) findViewById(R.id.radio_button1);
        mRadioButton02 = (RadioButton) findViewById(R.id.radio_button2);
        mRadioButton03 = (RadioButton) findViewById(R.id.radio_button3);
        mRadioButton04 = (RadioButton) findViewById(R.id.radio_button4);
        mRadioButton05 = (RadioButton) findViewById(R.id.radio_button5);
        btns[0]= mRadioButton01;
        btns[1]= mRadioButton02;
        btns[2]= mRadioButton03;
        btns[3]= mRadioButton04;
        btns[4]= mRadioButton05;
        mRadioButton01.setOnClickListener(this);
        mRadioButton02.setOnClickListener(this);
        mRadioButton03.setOnClickListener(this);
        mRadioButton04.setOnClickListener(this);
        mRadioButton05.setOnClickListener(this);
        app_name.setOnClickListener(this);
        // setChecked does not fire the click listener, so onClick does not run for this.
        mRadioButton01.setChecked(true);
        login.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Remembers whether tab 4 was selected before the requested tab is applied, so its custom
        // background can be reset.
        int beforeLastClick=lastClick;
        // -100 means no tab was requested from elsewhere
        if(MRWApplication.MAIN_SHOW_INDEX!= -100){
            // The static request is consumed and reset, so a later onStart does not apply it
            // again.
            lastClick= MRWApplication.MAIN_SHOW_INDEX;
            MRWApplication.MAIN_SHOW_INDEX= -100;
        }
        // Only tabs 2 and 3 get a fresh fragment here. Example: MAIN_SHOW_INDEX 3 sets lastClick
        // to 3 and shows IntegralMallFragment; any other value keeps the current fragment.
        if(lastClick==2){
            if(beforeLastClick==4){
                // Replaces the pressed image set by onActivityResult with tab 4's normal selector.
                mRadioButton04.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab04_selecter));
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(R.id.frameLayout, new FinancialCenterFragment());
            beginTransaction.commit();
        }else if(lastClick==3){
            if(beforeLastClick==4){
                mRadioButton04.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab04_selecter));
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(R.id.frameLayout, new IntegralMallFragment());
            beginTransaction.commit();
        }
        // The visibility steps stack. Example: on tab 4 while logged in, login is hidden, then
        // logout is hidden because the tab is not 1, then logout is shown again.
        if(MRWApplication.logined){
            login.setVisibility(View.GONE);
        }else{
            logout.setVisibility(View.GONE);
        }
        if(lastClick!=1){
            logout.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
        }
        if(lastClick==4&&MRWApplication.logined){
            logout.setVisibility(View.VISIBLE);
        }
        login.setOnClickListener(this);
        logout.setOnClickListener(this);
        bottomButtonChange();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Clicking tab 1, 2, 3 or 5 restores tab 4's normal background.
        if(vId!=R.id.radio_button4&&(vId==R.id.radio_button1||vId==R.id.radio_button2||vId==R.id.radio_button3||vId==R.id.radio_button5)){
            mRadioButton04.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab04_selecter));
        }
        // A transaction is begun on every click, but only the branches that swap a fragment commit
        // it.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        switch (vId) {
            case R.id.login:
                showLoginView(beginTransaction,4);
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.radio_button1://"首页"
                lastClick=1;
                beginTransaction.replace(R.id.frameLayout, new IndexFragment());
                beginTransaction.commit();
                break;
            case R.id.radio_button2://"理财中心"
                lastClick=2;
                beginTransaction.replace(R.id.frameLayout, new FinancialCenterFragment());
                beginTransaction.commit();
                break;
            case R.id.radio_button3://"积分商城"
                lastClick=3;
                beginTransaction.replace(R.id.frameLayout, new IntegralMallFragment());
                beginTransaction.commit();
                break;
            case R.id.radio_button4://"会员中心"
                showLoginView(beginTransaction,4);
                break;
            case R.id.radio_button5://"更多"
                lastClick=5;
                beginTransaction.replace(R.id.frameLayout, new StillMoreFragment());
                beginTransaction.commit();
                break;
            default:
                break;
        }
        // Runs after every click, including login and logout, which keep the current lastClick.
        topBarChange();
    }

    /**
     * Logged out: opens the login page for a result and unchecks tab 4, because the member center
     * is not shown yet. Logged in: sets lastClick to index (4 from every caller) and shows
     * MemberCenterFragment.
     */
    private void showLoginView(FragmentTransaction beginTransaction,int index) {
        if (!MRWApplication.logined) {
            Intent intent = new Intent(this, PageActivity.class);
            intent.putExtra("FragmentName", "LoginFragment");
            intent.putExtra("FragmentTitle", "会员中心");
            startActivityForResult(intent, Constants.LOGIN_CODE);
            overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
            mRadioButton04.setChecked(false);
        } else {
            lastClick=index;
            beginTransaction.replace(R.id.frameLayout, new MemberCenterFragment());
            beginTransaction.commit();
        }
    }

    private void bottomButtonChange(){
        // Tab 4 is skipped; its checked state is set by showLoginView and onActivityResult.
        // Example: lastClick 5 checks btns[4].
        if(lastClick==0||lastClick==4){
        }else{
            btns[lastClick-1].setChecked(true);
        }
    }

    private void topBarChange(){
        if(lastClick==0){

        }else{
            // Logout appears only on tab 4 while logged in.
            if(lastClick!=4||!MRWApplication.logined){
                logout.setVisibility(View.GONE);
            }else{
                logout.setVisibility(View.VISIBLE);
            }
            if(lastClick==1){
                app_name.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
            }else{
                // Any tab other than 1 shows its title, e.g. lastClick 2 shows titles[1].
                app_name.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText(titles[lastClick-1]);
            }
        }
    }

    private void logout(){
        // Sends the current auth code and device id with the sign-out request.
        AsyncHttpClient client= AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,AndroidIdUtils.getDeviceId(this));
        client.post(ServerUrls.MEMBER_SIGNOUT,new BaseAsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created on the first logout and then reused; onStart shows it and
                // onFinish dismisses it.
                if(dialog==null){
                    dialog=new SettableLoadingDialog(MainActivity.this,"退出处理中...");
                }
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (!TextUtils.isEmpty(content)) {
                    Log.d("content",content);
                    ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>() {
                    });
                    if (message != null) {
                        // Login state is cleared only on status "OK"; any other status shows the
                        // server's message.
                        if (ApiMessage.MessageStatus.OK.toString().equals(message.getStatus())) {
                            MRWApplication.auth_code = null;
                            // Overwrites the stored member with a newly constructed Member.
                            SharedPreferencesUtil.getInstance(MainActivity.this).set(new Member());
                            MRWApplication.logined = false;
                            logoutOk();
                        } else {
                            Toast.makeText(MainActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns to tab 1 and sets the top bar to the logged-out layout directly, without going
     * through topBarChange.
     */
    private void logoutOk() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        lastClick = 1;
        beginTransaction.replace(R.id.frameLayout, new IndexFragment());
        beginTransaction.commit();
        bottomButtonChange();
        mRadioButton04.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab04_selecter));
        logout.setVisibility(View.GONE);
        login.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        app_name.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. Example: a press at t and another at t+1500
            // exits; at t+2500 the toast is shown again and exitTime moves forward.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                // After finishing, the whole process is ended.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * super is not called, so nothing is written to outState, including the view and fragment
     * state the framework would otherwise save.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same constant is used as the request code and as the expected result code.
        if(resultCode==Constants.LOGIN_CODE){//登录成功跳转到会员中心
            lastClick=4;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.replace(R.id.frameLayout, new MemberCenterFragment());
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws if this
            // runs after state has been saved.
            beginTransaction.commitAllowingStateLoss();
            mRadioButton04.setChecked(true);
            // The pressed image stays until a later click or onStart restores home_tab04_selecter.
            mRadioButton04.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab_04_pre_3x));
            topBarChange();
        }
    }

    /**
     * Opens the commodity detail page in PageActivity with the same FragmentName and FragmentTitle
     * extras used for login.
     */
    public void clickIm(View v) {
        Intent intent = new Intent(this, PageActivity.class);
        intent.putExtra("FragmentName", "CommodityFragment");
        intent.putExtra("FragmentTitle", "商品详情");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }
}
