package com.mobile.rlcf.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The bank list. Its index comes from ListView fast scrolling over a SectionIndexer adapter.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
