/*
 * Shows three tappable rows, each opening a PageActivity that hosts WebViewFragment on a different
 * document URL. onCreateView reads the product from the "FragmentData" extra and a document type
 * from the "type" extra. onClick later uses both to build the URL. Every row passes the same three
 * extras: FragmentName, FragmentTitle, and FragmentData, which carries the URL string that
 * WebViewFragment reads in its own onCreateView.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.SuperProduct;
import com.mobile.rlcf.support.NetworkTipFragment;

public class BuyAgreementFragment extends NetworkTipFragment implements View.OnClickListener {

    private SuperProduct product;
    private RelativeLayout p_rl_1, p_rl_2, p_rl_3;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both extras are read once when the view is created; the product is used only by the
        // first row and the type only by the third.
        product = (SuperProduct) getActivity().getIntent().getSerializableExtra("FragmentData");
        type = getActivity().getIntent().getStringExtra("type");
        View contentView = inflater.inflate(R.layout.layout_buyagreement_fragment, null);
        p_rl_1 = (RelativeLayout) contentView.findViewById(R.id.p_rl_1);
        p_rl_2 = (RelativeLayout) contentView.findViewById(R.id.p_rl_2);
        p_rl_3 = (RelativeLayout) contentView.findViewById(R.id.p_rl_3);
        p_rl_1.setOnClickListener(this);
        p_rl_2.setOnClickListener(this);
        p_rl_3.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), PageActivity.class);
        switch (v.getId()) {
            case R.id.p_rl_1:
                intent.putExtra("FragmentName", "WebViewFragment");
                intent.putExtra("FragmentTitle", "产品说明书");
                // The id comes from whichever class the product actually is: a FundProduct uses
                // its own getId, and anything else is cast to Product. For example, an id of 12
                // gives API_BASE_URL + "/notes/product?id=12".
                intent.putExtra("FragmentData", ServerUrls.API_BASE_URL + "/notes/product?id=" + (product instanceof FundProduct ? ((FundProduct) product).getId() : ((Product) product).getId()));
                startActivity(intent);
                // The right-slide transition is applied right after startActivity, so it covers
                // the new page's entrance.
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.p_rl_2:
                intent.putExtra("FragmentName", "WebViewFragment");
                intent.putExtra("FragmentTitle", "产品风险提示书");
                // The risk notice URL is fixed and does not depend on the product.
                intent.putExtra("FragmentData", ServerUrls.API_BASE_URL + "/notes?type=risk");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.p_rl_3:
                intent.putExtra("FragmentName", "WebViewFragment");
                intent.putExtra("FragmentTitle", "产品购买协议");
                // The "type" extra is appended verbatim; if it is missing, string concatenation
                // puts the text null into the query.
                intent.putExtra("FragmentData", ServerUrls.API_BASE_URL + "/notes?type=" + type);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
        }
    }
}
