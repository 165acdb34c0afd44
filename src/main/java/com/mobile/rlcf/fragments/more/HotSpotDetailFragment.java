/*
 * Shows one hot-spot news item's title. onCreateView takes the News from the activity's intent,
 * inflates layout_hotspotdetail_fragment and sets its title TextView; nothing is fetched from the
 * network.
 */
package com.mobile.rlcf.fragments.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.News;
import com.mobile.rlcf.support.NetworkTipFragment;

public class HotSpotDetailFragment extends NetworkTipFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The starting intent must carry a News under "FragmentData". Its title is shown as plain
        // text.
        News news = (News) getActivity().getIntent().getSerializableExtra("FragmentData");
        // Inflated without a parent, so the root's layout_ attributes from the XML are not
        // applied.
        View contentView = inflater.inflate(R.layout.layout_hotspotdetail_fragment, null);
        TextView title = (TextView)contentView.findViewById(R.id.title);

        title.setText(news.getTitle());

        return contentView;
    }
}
