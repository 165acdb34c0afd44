/*
 * Application base class holding a shared, static version-name string.
 */
package com.mobile.components.commons;

import android.app.Application;

public class BaseApplication extends Application {

	public static String mVersionName = "1";//版本号
}
