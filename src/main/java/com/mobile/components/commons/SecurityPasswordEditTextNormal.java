package com.mobile.components.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password boxes that report a complete entry through SixPassInput.
 */
public class SecurityPasswordEditTextNormal extends SecurityPasswordEditText {

    public interface SixPassInput {
        void input();
    }

    private SixPassInput mSixPassInput;

    public SecurityPasswordEditTextNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText getOne_pwd() {
        return mBoxes[0];
    }

    /**
     * Empties every box and puts the focus back into the first one.
     */
    public void clear() {
        for (int i = LENGTH - 1; i >= 0; i--) {
            mBoxes[i].setText("");
        }
        mBoxes[0].requestFocus();
    }

    public void setSixPassInput(SixPassInput sixPassInput) {
        mSixPassInput = sixPassInput;
    }

    @Override
    protected void onInputComplete() {
        if (mSixPassInput != null) {
            mSixPassInput.input();
        }
    }
}
