/*
 * Empty FragmentActivity subclass that adds nothing to the support-library base.
 */
package com.mobile.components;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
