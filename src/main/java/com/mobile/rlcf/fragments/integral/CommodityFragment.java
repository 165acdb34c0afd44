/*
 * Shows one commodity's detail and lets the user pick a variant and a quantity before exchanging
 * it for points. loadData fetches the detail by the id passed as FragmentDataId. parseBackData
 * turns the main detail and its variant list into a name-keyed map and an ordered name list.
 * renderCommoditySelectGroup then adds one radio button per name, and renderCommodity fills the
 * shared view holder for the chosen variant. Checking a radio button records the variant name that
 * submit needs; submit then checks quantity and login and asks the server whether the points
 * suffice before it opens the order page.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.CommodityDetailApiMessage;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.CommodityDetail;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;

public class CommodityFragment extends NetworkTipFragment implements View.OnClickListener {

    private RadioGroup commodity_select_group;

    /**
     * Created on the first render and reused for every variant shown afterwards.
     */
    private CtxViewHolder ctxViewHolder;
    /**
     * Set only by the radio-group listener, so it stays null until the user checks a button, and
     * submit will not go on while it is empty.
     */
    private String select_attr_name;
    private RadioButton defaultRadioButton;
    /**
     * Variant currently shown; the quantity buttons read it at click time, so they follow variant
     * switches.
     */
    private CommodityDetail select_commodity_detail;
    /**
     * -1 when the launching intent carries no FragmentDataId.
     */
    private long id;
    private View contentView;
    private LinearLayout submit;

    /**
     * Variant names in display order; index i - 1 belongs to the radio button whose id is i.
     */
    private List<String> commodity_select_group_list = new ArrayList<String>();

    /**
     * Variant name to detail, in the order parseBackData inserted them; replaced on each
     * successful load.
     */
    LinkedHashMap<String, CommodityDetail> map = new LinkedHashMap<String, CommodityDetail>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        id = getActivity().getIntent().getLongExtra("FragmentDataId", -1L);

        contentView = inflater.inflate(R.layout.layout_commodity_fragment, null);

        // loadData only starts the request; its reply is handled after this method has set up the
        // group and the submit button.
        loadData(contentView);

        commodity_select_group = (RadioGroup) contentView.findViewById(R.id.commodity_select_group);

        commodity_select_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: the second button has id 2, so list index 1 gives the name and the map
                // gives the detail to render.
                select_attr_name = commodity_select_group_list.get(checkedId - 1);
                CommodityDetail cd = map.get(select_attr_name);
                renderCommodity(contentView, cd);
            }
        });

        submit = (LinearLayout) contentView.findViewById(R.id.submit);

        submit.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    private void loadData(final View contentView) {

        // Without an id only a toast is shown and no request is sent.
        if (id == -1) {
            ToastUtils.show(getActivity(), "请选择查询的商品");
        } else {
            //连接服务器获取数据

            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                    MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
            // The handler shows a loading dialog with the given text while the request runs.
            client.get(String.format(ServerUrls.INTEGRAL_COMMODITY_COMMODITYIDINTER_$, id),
                    new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中...") {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            // The fragment is detached, so the reply is ignored.
                            if (getActivity() == null) { return; }
                            Log.d("content", "商品详情：" + content);
                            CommodityDetailApiMessage<CommodityDetail> message = GsonUtil
                                    .fromJson(
                                            new TypeToken<CommodityDetailApiMessage<CommodityDetail>>() {
                                            }.getType(), content);

                            if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                                // Index 0 holds the main detail's name, which parseBackData adds
                                // first, so the main detail is shown first. Nothing here checks a
                                // radio button, so select_attr_name stays unset.
                                map = parseBackData(message);
                                renderCommoditySelectGroup();
                                renderCommodity(contentView, map.get(commodity_select_group_list.get(0)));
                            } else {
                                // Shows the server's message when there is one, else a fixed
                                // failure text.
                                ToastUtils.show(getActivity(), message != null && !TextUtils.isEmpty(message.getMessage()) ? message.getMessage()
                                        : "查询商品详情失败");
                            }
                        }
                    }
            );
        }
    }

    /**
     * 渲染商品
     *
     * @param contentView
     */
    private void renderCommodity(final View contentView, CommodityDetail commodityDetail) {

        // Recorded before anything else so the quantity buttons work with this variant.
        select_commodity_detail = commodityDetail;
        // The views are looked up and the quantity listeners attached only once, on the first
        // render.
        if (ctxViewHolder == null) {
            ctxViewHolder = new CtxViewHolder();
            ctxViewHolder.c_logo = (ImageView) contentView.findViewById(R.id.c_logo);
            ctxViewHolder.c_name = (TextView) contentView.findViewById(R.id.c_name);
            ctxViewHolder.int_val = (TextView) contentView.findViewById(R.id.int_val);
            ctxViewHolder.c_price = (TextView) contentView.findViewById(R.id.c_price);
            ctxViewHolder.c_remark = (TextView) contentView.findViewById(R.id.c_remark);
            ctxViewHolder.c_use_int = (TextView) contentView.findViewById(R.id.c_use_int);
            ctxViewHolder.c_num = (TextView) contentView.findViewById(R.id.c_num);
            ctxViewHolder.c_stock = (TextView) contentView.findViewById(R.id.c_stock);
            ctxViewHolder.extended_a = (LinearLayout) contentView.findViewById(R.id.extended_a);
            TextView c_num_cut = (TextView) contentView.findViewById(R.id.c_num_cut);
            TextView c_num_add = (TextView) contentView.findViewById(R.id.c_num_add);

            //商品数量-
            c_num_cut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: quantity 3 at 50 points each becomes 2 with a total of 100. At 1
                    // nothing changes, so this button never takes the quantity below 1.
                    final String sn = ctxViewHolder.c_num.getText().toString();
                    int n = Integer.parseInt(sn);
                    if (n > 1) {
                        ctxViewHolder.c_num.setText(n - 1 + "");
                        ctxViewHolder.c_use_int.setText(select_commodity_detail.getOut_integral() * (n - 1) + "");
                    }
                }
            });

            //商品数量+
            c_num_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String sn = ctxViewHolder.c_num.getText().toString();
                    int n = Integer.parseInt(sn);
                    // Raises the quantity only while it is below the remaining stock, so with
                    // stock 3 it stops at 3. With stock 0 the quantity shows 0, and neither button
                    // changes it.
                    if (n < select_commodity_detail.getSurplus_stock()) {
                        ctxViewHolder.c_num.setText(n + 1 + "");
                        ctxViewHolder.c_use_int.setText(select_commodity_detail.getOut_integral() * (n + 1) + "");
                    }
                }
            });
        }

        // Every render refills all fields, so switching variants overwrites the previous variant's
        // values.
        ImageLoaderUtil.loadNoBaseUrl(getActivity(),commodityDetail.getCommimg(), ctxViewHolder.c_logo);

        ctxViewHolder.c_name.setText(commodityDetail.getComm_name());
        ctxViewHolder.int_val.setText(commodityDetail.getOut_integral() + "");
        ctxViewHolder.c_price.setText("市场价: ￥" + commodityDetail.getPrice());
        // The total starts at one unit's points, even when stock is 0 and the quantity shows 0.
        ctxViewHolder.c_use_int.setText(commodityDetail.getOut_integral() + "");

        if (commodityDetail.getSurplus_stock() > 0) {
            ctxViewHolder.c_num.setText("1");
            ctxViewHolder.c_stock.setText("库存: 剩余" + commodityDetail.getSurplus_stock() + "件");
        } else {
            ctxViewHolder.c_num.setText("0");
            ctxViewHolder.c_stock.setText("库存: 无");
        }

        // Clearing first keeps the rule lines of an earlier variant from stacking under the new
        // ones.
        ctxViewHolder.extended_a.removeAllViews();
        //-商品规则
        String e_a = commodityDetail.getExtended_a();
        if (!TextUtils.isEmpty(e_a)) {
            // Each ";"-separated part of the rules text becomes its own line in the container.
            String[] ss = e_a.split(";");
            for (String s : ss) {
                TextView tv = new TextView(getActivity());
                tv.setText(s);
                tv.setTextColor(getResources().getColor(R.color.c_tv_color));
                ctxViewHolder.extended_a.addView(tv);
            }
        }
    }

    /**
     * Radio buttons are added in list order and numbered from 1.
     */
    private void renderCommoditySelectGroup() {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i = 1;
        for (String s : commodity_select_group_list) {
            RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.commodity_select_group_radiobutton, null);
            if (i == 1) {
                defaultRadioButton = radioButton;
            }
            // Ids 1, 2, 3… match list indexes 0, 1, 2…, which the check listener relies on.
            radioButton.setId(i++);
            radioButton.setText(s);
            commodity_select_group.addView(radioButton);
        }
    }

    /**
     * The main detail goes in first under its att_name, then each variant from the datalist. A
     * null variant name becomes the empty string, and a variant with the main detail's name is
     * skipped, so the main detail keeps that slot. Names are appended to
     * commodity_select_group_list, not replacing what it held.
     */
    private LinkedHashMap<String, CommodityDetail> parseBackData(CommodityDetailApiMessage<CommodityDetail> message) {
        LinkedHashMap<String, CommodityDetail> map = new LinkedHashMap<String, CommodityDetail>();
        CommodityDetail commodityDetail = message.getData();

        String att_name = commodityDetail.getAtt_name();

        map.put(att_name, commodityDetail);

        commodityDetail = message.getData();
        commodity_select_group_list.add(att_name);
        List<CommodityDetail> list = message.getDatalist();

        if (list != null && !list.isEmpty()) {
            String s;
            for (CommodityDetail cd : list) {
                if (cd.getAtt_name() == null) {
                    s = "";
                } else {
                    s = cd.getAtt_name();
                }
                if (!s.equals(att_name)) {
                    commodity_select_group_list.add(s);
                    // A variant with no rules text takes the main detail's rules.
                    if (TextUtils.isEmpty(cd.getExtended_a())) {
                        cd.setExtended_a(commodityDetail.getExtended_a());
                    }
                    map.put(s, cd);
                }
            }
        }

        return map;
    }

    private class CtxViewHolder {
        ImageView c_logo;
        TextView c_name;
        TextView int_val;
        TextView c_price;
        TextView c_remark;
        TextView c_use_int;
        TextView c_num;
        TextView c_stock;
        LinearLayout extended_a;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            default:
        }

    }

    private void submit() {

        // Checks run in order: a variant must be chosen, the quantity must be above 0, the user
        // must be logged in, and then the server must confirm enough points.
        if (TextUtils.isEmpty(select_attr_name)) {
            ToastUtils.show(getActivity(), "请选择要兑换的商品规格");
        } else {
            final String sn = ctxViewHolder.c_num.getText().toString();
            // The quantity text is only ever set to whole numbers by renderCommodity and the two
            // buttons, so it parses.
            final int n = Integer.parseInt(sn);
            if (n <= 0) {
                ToastUtils.show(getActivity(), "对不起，兑换商品没有货了");

            } else {
                // A user who is not logged in gets the login page for a result, and no exchange
                // request is sent.
                if (!MRWApplication.logined) {

                    Intent intent = new Intent(getActivity(), PageActivity.class);
                    intent.putExtra("FragmentName", "LoginFragment");
                    intent.putExtra("FragmentTitle", "会员中心");
                    startActivityForResult(intent, Constants.LOGIN_CODE);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);

                } else {
                    //检测积分足够，进行下一步
                    AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
                    // The total points text goes into the URL. Example: quantity 2 at 50 points
                    // each sends 100.
                    String url = String.format(ServerUrls.INTEGRAL_EXCHANGE_CHECKEXCHANGEINTEGRALISENOUGH, ctxViewHolder.c_use_int.getText());
                    client.get(url, new AutoDialogAsyncHttpResponseHandler(getActivity(), "检测积分中...") {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            if (getActivity() == null) { return; }
                            super.onSuccess(statusCode, headers, content);
                            ApiMessage<Object> message = GsonUtil
                                    .fromJson(
                                            content,
                                            new TypeToken<ApiMessage<Object>>() {
                                            });

                            // The order page gets the chosen variant's detail, the quantity and
                            // the total points text.
                            if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                                Intent intent = new Intent(getActivity(), PageActivity.class);
                                intent.putExtra("FragmentName", "ChangeSubmitFragment");
                                intent.putExtra("FragmentTitle", "提交订单");
                                intent.putExtra("FragmentData", map.get(select_attr_name));
                                intent.putExtra("num", n);
                                intent.putExtra("integral", ctxViewHolder.c_use_int.getText());
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

                            } else {
                                ToastUtils.show(getActivity(), message != null && !TextUtils.isEmpty(message.getMessage()) ? message.getMessage()
                                        : "检测积分失败");
                            }
                        }
                    });

                }
            }
        }
    }
}
