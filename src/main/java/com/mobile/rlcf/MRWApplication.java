/*
 * Application subclass that holds static, process-wide state: the running instance, the logged-in
 * member and flags, and cached screen sizes. onCreate stores the instance, so getInstance returns
 * null before then. initImageLoader sets up the shared image loader with default settings and
 * records that it ran.
 */
package com.mobile.rlcf;

import android.content.Context;
import android.view.WindowManager;

import com.mobile.components.commons.BaseApplication;
import com.mobile.rlcf.models.Member;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MRWApplication extends BaseApplication {

    // 写一个 获取 Context 静态方法
    private static MRWApplication instance;

    public static int MAIN_SHOW_INDEX = -100;

    public static MRWApplication getInstance() {
        return instance;
    }

    public static Member member;

    public static boolean logined = false; // 登录标记
    public static String auth_code; // 验证码
    public static boolean isImageLoaderInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 初始化图片缓存
     * @param context
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
        // The flag is set only after init returns, so it is still false if init throws.
        isImageLoaderInit = true;
    }

    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;

    /**
     * Reads the width once from the default display and caches it, with 0 meaning not read yet.
     * The first call decides the value, and later display changes are not picked up.
     */
    public static int getScreenWidth(Context c){
        if (SCREEN_WIDTH == 0) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            SCREEN_WIDTH =  wm.getDefaultDisplay().getWidth();   
        }
        return SCREEN_WIDTH;
    }
    
    /**
     * Uses the same caching as getScreenWidth but keeps its own cache, so width and height may be
     * read at different moments.
     */
    public static int getScreenHeight(Context c){
        if (SCREEN_HEIGHT == 0) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);   
            SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
        }
        return SCREEN_HEIGHT;
    }
}
