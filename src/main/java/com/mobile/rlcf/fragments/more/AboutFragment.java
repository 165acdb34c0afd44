/*
 * Shows an about page whose two images, the launcher icon and a bundled drawable, are loaded from
 * local resources into the layout through ImageLoaderUtil.
 */
package com.mobile.rlcf.fragments.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.ImageLoaderUtil;

public class AboutFragment extends NetworkTipFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the XML root are not applied
        // against the container.
        View contentView = inflater.inflate(R.layout.layout_about_fragment, null);
        ImageView about_logo = (ImageView)contentView.findViewById(R.id.about_logo);
        ImageView about_qrcode = (ImageView)contentView.findViewById(R.id.about_qrcode);

        // Both images are passed as drawable resource ids; nothing is fetched from the network.
        ImageLoaderUtil.loadDrawable(getActivity(), R.drawable.ic_launcher, about_logo);
        ImageLoaderUtil.loadDrawable(getActivity(), R.drawable.test_about_2, about_qrcode);

        return contentView;
    }
}
