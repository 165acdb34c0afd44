/*
 * Shows the details of one exchange order passed in through the host activity's intent, and offers
 * the return, swap and add-address actions that its status allows. onCreateView fills every view
 * and picks which action buttons show. Each button opens another page through PageActivity. The
 * static EXECUTE_* flags connect those pages back to this one: the flags are reset before launch,
 * and onResume reads them to hide buttons for actions that are already done. setValue takes a
 * chosen ReceivingAddress and switches the address area from the picker prompt to the address
 * details.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.ExchangePageAdapter;
import com.mobile.rlcf.models.Exchange;
import com.mobile.rlcf.models.ReceivingAddress;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.ImageLoaderUtil;

public class ExchangeDetailFragment extends NetworkTipFragment implements View.OnClickListener, SetValueable {


    public static Exchange OPER_EXCHANGE;

    /**
     * Because these flags are static, every instance shares them. onResume treats a value of 1 as
     * a reason to hide the matching button. onCreateView and each launcher reset the flag to 0
     * first, so a value left over from an earlier order does not hide buttons.
     */
    public static int EXECUTE_APPLY_BACK = 0;
    public static int EXECUTE_APPLY_SWAP = 0;
    public static int EXECUTE_APPEND_ADDRESS = 0;

    private Exchange exchange;

    // 操作
    private TextView oper_1;
    private TextView oper_2;
    private TextView oper_3;
    private RelativeLayout oper_line;

    //收货地址区域
    private RelativeLayout select_address;
    private LinearLayout has_select_address;
    private TextView a_name;
    private TextView a_tel;
    private TextView a_info;
    /**
     * Assigned only in setValue. It holds the address the user picked in this session, which may
     * differ from the one stored on the exchange.
     */
    private ReceivingAddress currentAddress;
    private LinearLayout send_info;
    private LinearLayout apply_ll;

    //显示
    private TextView m_out_remark;
    private TextView m_result;
    private TextView m_remark;

    private TextView item_status;

    /**
     * Runs after a launched page closes, so it needs the views that onCreateView assigned. If
     * flags mark the return and address actions done for a status 0 order, oper_1 and oper_2 hide.
     * oper_3 is already hidden for that status, so the whole oper_line bar hides too.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (EXECUTE_APPLY_BACK == 1) {
            item_status.setText("退货待处理");
            oper_1.setVisibility(View.GONE);
        }
        if (EXECUTE_APPEND_ADDRESS == 1) {
            oper_2.setVisibility(View.GONE);
        }
        if (EXECUTE_APPLY_SWAP == 1) {
            oper_3.setVisibility(View.GONE);
        }
        if(oper_1.getVisibility() == View.GONE && oper_2.getVisibility() == View.GONE && oper_3.getVisibility() == View.GONE) {
            oper_line.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty manage_type means a review result exists. "0" shows approved and any other
     * non-empty value shows not approved. An empty or null manage_type hides the whole result
     * block.
     */
    private void toOperDisplay() {
        if (!TextUtils.isEmpty(exchange.getManage_type())) {
            apply_ll.setVisibility(View.VISIBLE);
            m_out_remark.setText(exchange.getOut_remark());
            if ("0".equals(exchange.getManage_type())) {
                m_result.setText("审核通过");
            } else {
                m_result.setText("审核不通过");
            }
            m_remark.setText(exchange.getManage_remark());
        } else {
            apply_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears flags that may still be set from an order viewed earlier, before onResume reads
        // them for this one.
        EXECUTE_APPLY_BACK = 0;
        EXECUTE_APPLY_SWAP = 0;
        EXECUTE_APPEND_ADDRESS = 0;

        // The order arrives under the same "FragmentData" key that this fragment uses when it
        // opens its own follow-up pages.
        exchange = (Exchange) getActivity().getIntent().getSerializableExtra("FragmentData");
        View contextView = inflater.inflate(R.layout.layout_exchangedetail_fragment, container, false);
        apply_ll = (LinearLayout) contextView.findViewById(R.id.apply_ll);
        m_out_remark = (TextView) contextView.findViewById(R.id.m_out_remark);
        m_result = (TextView) contextView.findViewById(R.id.m_result);
        m_remark = (TextView) contextView.findViewById(R.id.m_remark);
        send_info = (LinearLayout) contextView.findViewById(R.id.send_info);

        select_address = (RelativeLayout) contextView.findViewById(R.id.select_address);
        select_address.setOnClickListener(this); // 选择收货地址
        has_select_address = (LinearLayout) contextView.findViewById(R.id.has_select_address);
        has_select_address.setOnClickListener(this); // 收货地址列表
        // Status 0 shows the prompt for choosing an address. Any other status shows the address
        // stored on the exchange record, read through the same row views that setValue fills
        // later.
        if (exchange.getStatus() == 0) {// 选择地址显示
            has_select_address.setVisibility(View.GONE);
            select_address.setVisibility(View.VISIBLE);
        } else {  // 否则显示地址详情
            has_select_address.setVisibility(View.VISIBLE);
            select_address.setVisibility(View.GONE);
            a_name = (TextView) has_select_address.findViewById(R.id.a_name);
            a_tel = (TextView) has_select_address.findViewById(R.id.a_tel);
            a_info = (TextView) has_select_address.findViewById(R.id.a_info);
            a_name.setText(exchange.getReceiving_member());
            a_tel.setText(exchange.getReceiving_tel());
            a_info.setText(exchange.getReceiving_add());
        }

        TextView item_name = (TextView) contextView.findViewById(R.id.item_name);
        item_status = (TextView) contextView.findViewById(R.id.item_status);
        ImageView item_logo = (ImageView) contextView.findViewById(R.id.item_logo);
        TextView item_info = (TextView) contextView.findViewById(R.id.item_info);
        TextView item_inter = (TextView) contextView.findViewById(R.id.item_inter);
        TextView item_etime = (TextView) contextView.findViewById(R.id.item_etime);
        TextView item_enum = (TextView) contextView.findViewById(R.id.item_enum);
        TextView ec_total_num = (TextView) contextView.findViewById(R.id.ec_total_num);
        TextView ec_total_inter = (TextView) contextView.findViewById(R.id.ec_total_inter);
        TextView ec_total_money = (TextView) contextView.findViewById(R.id.ec_total_money);
        oper_1 = (TextView) contextView.findViewById(R.id.oper_1);
        oper_2 = (TextView) contextView.findViewById(R.id.oper_2);
        oper_3 = (TextView) contextView.findViewById(R.id.oper_3);
        oper_line = (RelativeLayout) contextView.findViewById(R.id.oper_line);

        item_name.setText(exchange.getComm_name());
        item_status.setText(ExchangePageAdapter.getStatusText(exchange.getStatus()));
        ImageLoaderUtil.loadNoBaseUrl(getActivity(), exchange.getCommimg(), item_logo);
        item_info.setText(ExchangePageAdapter.getInfo(exchange));
        item_inter.setText(exchange.getOut_integral() + "积分");
        // Converts the order timestamp from a full date-time pattern to a date-only pattern.
        item_etime.setText("兑换时间: " + FormatParseUtils.dateStr2Format(exchange.getOrder_date(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        item_enum.setText("x" + exchange.getOrder_number());
        ec_total_num.setText(exchange.getOrder_number() + "");
        ec_total_inter.setText(exchange.getOrder_integral() + "");
        // The money total is worked out here rather than read from the record: 3 units at a price
        // of 20 give 60, before conversion to a string.
        ec_total_money.setText((exchange.getOrder_number() * exchange.getPrice()) + "");


        // The status decides the buttons. Status 0 shows return and add-address, status 8 shows
        // return only, and status 9 shows return and swap. Any other status hides all three
        // buttons and the bar.
        int status = exchange.getStatus();

        if (status == 0 || status == 8 || status == 9) {
            oper_line.setVisibility(View.VISIBLE);
        } else {
            oper_line.setVisibility(View.GONE);
        }

        if(status == 0) {
            oper_2.setVisibility(View.VISIBLE);
        } else {
            oper_2.setVisibility(View.GONE);
        }

        if(status == 9) {
            oper_3.setVisibility(View.VISIBLE);
        } else {
            oper_3.setVisibility(View.GONE);
        }
        if (status == 8 || status == 0 || status == 9) {
            oper_1.setVisibility(View.VISIBLE);
        } else {
            oper_1.setVisibility(View.GONE);
        }

        // The flag is reset before launching, so only this attempt's outcome can set it again.
        // Because the launch goes through the fragment, request code 11 returns to the fragment's
        // result handling.
        oper_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EXECUTE_APPLY_BACK = 0;
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "ApplyBackFragment");
                intent.putExtra("FragmentTitle", "申请退货");
                intent.putExtra("FragmentData", exchange);
                startActivityForResult(intent, 11);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            }
        });


        // Mirrors the return button, but for the swap page and its own flag. It uses the same
        // request code 11.
        oper_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EXECUTE_APPLY_SWAP = 0;
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "ApplySwapFragment");
                intent.putExtra("FragmentTitle", "申请换货");
                intent.putExtra("FragmentData", exchange);
                startActivityForResult(intent, 11);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            }
        });

        oper_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendAddress();
            }
        });

        toOperDisplay();

        return contextView;
    }


    /**
     * Shared by the add-address button and both address areas. The "APPEND_ADDRESS" extra tells
     * the picker page that it was opened from this screen. This launch goes through the activity,
     * unlike the return and swap launches, so the SELECT_ADDRESS_INFO result reaches the activity
     * rather than this fragment.
     */
    private void appendAddress() {

        EXECUTE_APPEND_ADDRESS = 0;
        Intent intent = new Intent(getActivity(), PageActivity.class);
        intent.putExtra("FragmentName", "SelectAddressFragment");
        intent.putExtra("FragmentTitle", "选择收货地址");
        intent.putExtra("FragmentData", exchange);
        intent.putExtra("APPEND_ADDRESS", "true");
        getActivity().startActivityForResult(intent, Constants.SELECT_ADDRESS_INFO);
        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);


    }

    /**
     * The empty-address prompt and the filled address details both open the same picker, so an
     * address can be chosen or changed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_address:
            case R.id.has_select_address: {
                appendAddress();
                break;
            }
        }
    }

    /**
     * Only a ReceivingAddress is handled, and any other value is ignored. The row views are looked
     * up again here because the a_name, a_tel and a_info fields are assigned only when the order
     * status is not 0.
     */
    @Override
    public void setValue(Object value) {
        if (value instanceof ReceivingAddress) {
            has_select_address.setVisibility(View.VISIBLE);
            select_address.setVisibility(View.GONE);
            currentAddress = (ReceivingAddress) value;
            TextView a_name = (TextView) has_select_address.findViewById(R.id.a_name);
            TextView a_tel = (TextView) has_select_address.findViewById(R.id.a_tel);
            TextView a_info = (TextView) has_select_address.findViewById(R.id.a_info);
            a_name.setText(currentAddress.getReceiving_member());
            a_tel.setText(currentAddress.getReceiving_tel());
            a_info.setText(currentAddress.getReceiving_add());
        }
    }

}
