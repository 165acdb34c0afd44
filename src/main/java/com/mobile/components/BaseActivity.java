package com.mobile.components;

import android.app.Activity;

/**
 * Empty base class, so plain (non-fragment) activities share one Activity superclass.
 */
public class BaseActivity extends Activity {
}
