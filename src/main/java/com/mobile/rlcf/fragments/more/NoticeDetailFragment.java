/*
 * Shows the title and summary of one notice, taken from the Notice that the host activity's intent
 * carries under FragmentData.
 */
package com.mobile.rlcf.fragments.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Notice;
import com.mobile.rlcf.support.NetworkTipFragment;

public class NoticeDetailFragment extends NetworkTipFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the activity's intent, so whoever starts this page must put the Notice there
        // under FragmentData.
        Notice notice = (Notice) getActivity().getIntent().getSerializableExtra("FragmentData");
        View contentView = inflater.inflate(R.layout.layout_noticedetail_fragment, null);
        TextView title = (TextView)contentView.findViewById(R.id.title);
        TextView summary = (TextView)contentView.findViewById(R.id.summary);

        title.setText(notice.getTitle());
        summary.setText(notice.getSummary());

        return contentView;
    }
}
