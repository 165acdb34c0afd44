package com.mobile.components;

import android.support.v4.app.Fragment;

/**
 * Empty base class, so app fragments share one support Fragment superclass.
 */
public class BaseFragment extends Fragment {
}
