/*
 * The constructor creates the six EditText boxes and stores them in mBoxes, which getInputnumber
 * reads in order. Each box holds one numeric character and takes an equal share of the row. Each
 * box's TextWatcher moves the focus on after a digit is entered and calls onInputComplete once the
 * joined text is six long. Its key listener carries a delete back across boxes. Subclasses react
 * to a full entry by overriding onInputComplete.
 */
package com.mobile.components.commons;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Six one-digit password boxes in a row, built in code. Typing a digit moves the focus to the next
 * box; delete in an empty box clears and focuses the previous one.
 */
public class SecurityPasswordEditText extends LinearLayout {

    protected static final int LENGTH = 6;

    protected final EditText[] mBoxes = new EditText[LENGTH];

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            // Final copy of the loop index, for the listeners created below.
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // LengthFilter(1) caps each box at one character, so six full boxes give exactly six
            // digits.
            box.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a box also fires this watcher; an empty box neither moves the focus
                    // nor completes the entry.
                    if (s.length() == 0) {
                        return;
                    }
                    // The last box has no next box, so the focus stays there.
                    if (index < LENGTH - 1) {
                        mBoxes[index + 1].requestFocus();
                    }
                    // Checked after every digit, so the callback can fire more than once: deleting
                    // a digit and typing it again makes the text six long again.
                    if (getInputnumber().length() == LENGTH) {
                        onInputComplete();
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key down counts, so one press does not act twice; in the first box,
                    // or in a box that holds a digit, the key goes on to normal editing.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && index > 0 && mBoxes[index].length() == 0) {
                        // Clears the previous digit before moving the focus there, so one delete
                        // in an empty box removes the digit before it.
                        mBoxes[index - 1].setText("");
                        mBoxes[index - 1].requestFocus();
                        // Returning true consumes the key, so the box does not handle it again.
                        return true;
                    }
                    return false;
                }
            });
            mBoxes[i] = box;
            // Width 0 with weight 1 splits the row evenly among the six boxes.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    /**
     * The digits typed so far, in box order.
     */
    public String getInputnumber() {
        // Empty boxes add nothing, so the result is shorter than six while any box is empty, even
        // if later boxes hold digits.
        StringBuilder sb = new StringBuilder(LENGTH);
        for (EditText box : mBoxes) {
            sb.append(box.getText());
        }
        return sb.toString();
    }

    /**
     * Called once all six boxes hold a digit.
     */
    protected void onInputComplete() {
    }
}
