/*
 * Decides at launch whether to show a three-page swipeable guide or a two-second splash image, and
 * then opens MainActivity. onCreate calls appBind first, which sends a bind request whenever the
 * stored "app_bind_status" is not "OK". It then reads the HELP_SHOWED flag. If the flag is false,
 * showHelp fills a ViewPager with image pages, and tapping the last page sets the flag and calls
 * toMainActivity. If the flag is true, the splash image is shown and toMainActivity is posted
 * after LOADING_DISPLAY_TIME.
 */
package com.mobile.rlcf.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.BaseActivity;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LoadingActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Filled only by showHelp, so setCurView's bounds check depends on the guide path having run.
     */
    private int[] help_images;
    /**
     * Splash delay in milliseconds for the path where the guide was already seen.
     */
    private final int LOADING_DISPLAY_TIME =2000;
    /**
     * Preference key that is set true only when the last guide page is tapped, so leaving the
     * guide earlier shows it again on the next launch.
     */
    private final String HELP_SHOWED="HELP_SHOWED";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_loading);
        // The bind request is asynchronous and runs on both paths, so it never delays the guide or
        // the splash.
        appBind();
       boolean helpShowed= SharedPreferencesUtil.getInstance(this).getBoolean(HELP_SHOWED);
        if(!helpShowed){
            showHelp();

        }else{
            findViewById(R.id.loading_image).setVisibility(View.VISIBLE);
            //延迟loadingDisplayTime关闭loading界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toMainActivity();
                }
            }, LOADING_DISPLAY_TIME);
        }
    }

    /**
     * 跳转到MainActivity
     */
    private void toMainActivity(){
        Intent mainIntent=new Intent(LoadingActivity.this,MainActivity.class);
       startActivity(mainIntent);
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
        // Finishing removes this screen from the back stack, so pressing back in MainActivity does
        // not return here.
        this.finish();
    }

    /**
     * 显示帮助界面
     */
    private  void  showHelp(){
        help_images=new int[]{R.drawable.guide_01_1920x1152,R.drawable.guide_02_1920x1152,R.drawable.guide_03_1920x1152};
        // One LayoutParams object is shared by every guide image.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        List<ImageView> views = new ArrayList<ImageView>();
        for(int i=0;i<help_images.length;i++){
            ImageView iv=new ImageView(this);
            iv.setLayoutParams(mParams);
            // FIT_XY stretches each image to fill its page and ignores the aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(help_images[i]);
            // Only the last page gets a click listener; with three images that is i == 2.
            if(i+1==help_images.length) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferencesUtil.getInstance(LoadingActivity.this).setBoolean(HELP_SHOWED, true);
                        toMainActivity();
                    }
                });
            }
            views.add(iv);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
         // The adapter receives views that are already built, so paging never creates new
         // ImageViews.
         adapter = new ViewPagerAdapter(views,viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void appBind(){
        final SharedPreferencesUtil instance=SharedPreferencesUtil.getInstance(this);
        // Any stored value other than the string of MessageStatus.OK, including one that was never
        // set, triggers another bind request on this launch.
        if(!ApiMessage.MessageStatus.OK.toString().equals(instance.getString("app_bind_status"))){
            // Null goes in the first slot, where MainActivity.logout passes
            // MRWApplication.auth_code; the device id is sent either way.
            AsyncHttpClient client= AsyncHttpClientUtil.createAsyncHttpClient(null, AndroidIdUtils.getDeviceId(this));
            client.post(ServerUrls.APP_BIND, new BaseAsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int i, Header[] headers, String content) {
                    if(!TextUtils.isEmpty(content)){
                        ApiMessage<String> rets= GsonUtil.fromJson(content,new TypeToken<ApiMessage<String>>(){}.getType());
                        // Whatever non-empty status the server returns is stored, so a reply other
                        // than "OK" means the request is sent again on the next launch.
                        if(rets!=null&&!TextUtils.isEmpty(rets.getStatus())){
                            instance.setString("app_bind_status",rets.getStatus());
                        }
                    }
                }
            });
        }
    }

   /**
     * ViewPager的适配器.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the prebuilt page views; pages are served by list index.
         */
        List<ImageView> mList=null;
        ViewPager vPage=null;
        ViewPagerAdapter(List<ImageView> list,ViewPager page){
            mList=list;
            vPage=page;
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough here.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = mList.get(position);
            // Page views get ids 0, 1, 2 from their positions.
            view.setId(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onClick(View v) {
        // Expects an Integer tag on the clicked view; a view with no tag would fail on unboxing.
        int position = (Integer)v.getTag();
        setCurView(position);
    }
    /**
     * 设置当前的引导页
     */
    private void setCurView(int position)
    {
        // Positions outside 0 to help_images.length - 1 are ignored, e.g. 3 with three images.
        if (position < 0 || position >= help_images.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }
}
