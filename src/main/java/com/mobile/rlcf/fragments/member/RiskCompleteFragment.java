/*
 * Shows the risk-assessment result passed as the intent's "FragmentData" string after a fixed
 * greeting line. Its one button finishes the whole host activity.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.support.NetworkTipFragment;

/**
 * 风险评估完成后，显示结果项
 */
public class RiskCompleteFragment extends NetworkTipFragment implements View.OnClickListener {
    private TextView re_txt;
    private LinearLayout btn_ok;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the extra is absent, this is null and the concatenation below shows the text "null".
        String re=getActivity().getIntent().getStringExtra("FragmentData");
        View contentView = inflater.inflate(R.layout.layout_riskcomplete_fragment, null);
        re_txt=(TextView)contentView.findViewById(R.id.re_txt);
        btn_ok=(LinearLayout)contentView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        re_txt.setText("尊敬的客户，您好！您本次风险评估结果为："+re);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                // Finishes the host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
}
