/*
 * Collects a receiver's name, phone and address and sends them one of two ways. onCreateView reads
 * the optional winning extra and wires the submit button to onClick, which checks the three fields
 * in order and builds a ReceivingAddress. With a Winning present, saveWinningAddress posts the
 * address to the server and the page closes on success. Without one, the address goes back to the
 * calling activity and the page closes at once. winning is read once per view creation and decides
 * the path for every later submit.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.models.ReceivingAddress;
import com.mobile.rlcf.models.Winning;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

/**
 * 设置收货地址
 * <p>
 * Opened with a Winning under "winning" (winning records), the address is saved on that prize.
 * Otherwise (address picker, request code 12) the address goes back with result code 12 under
 * "CurrentSetAddressInfo".
 */
public class SetAddressFragment extends NetworkTipFragment implements View.OnClickListener {

    private EditText receiving_member;
    private EditText receiving_tel;
    private EditText receiving_add;
    /**
     * Null when the page was opened without a winning extra; that null is what selects the
     * return-as-result path.
     */
    private Winning winning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        winning = (Winning) getActivity().getIntent().getSerializableExtra("winning");
        View contentView = inflater.inflate(R.layout.layout_setaddress_fragment, container, false);
        receiving_member = (EditText) contentView.findViewById(R.id.receiving_member);
        receiving_tel = (EditText) contentView.findViewById(R.id.receiving_tel);
        receiving_add = (EditText) contentView.findViewById(R.id.receiving_add);
        TextView submit = (TextView) contentView.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Each field is trimmed before the check, so input of only spaces counts as empty;
                // for example, "  " becomes "" and triggers the prompt.
                String member = receiving_member.getText().toString().trim();
                String tel = receiving_tel.getText().toString().trim();
                String add = receiving_add.getText().toString().trim();
                // The checks run name, then phone, then address, and only the first empty field is
                // toasted; nothing is sent until all three are filled.
                if (TextUtils.isEmpty(member)) {
                    ToastUtils.show(getActivity(), "请输入收货人姓名");
                } else if (TextUtils.isEmpty(tel)) {
                    ToastUtils.show(getActivity(), "请输入收货人电话");
                } else if (TextUtils.isEmpty(add)) {
                    ToastUtils.show(getActivity(), "请输入收货地址");
                } else {
                    ReceivingAddress address = new ReceivingAddress();
                    address.setReceiving_member(member);
                    address.setReceiving_tel(tel);
                    address.setReceiving_add(add);
                    if (winning != null) {
                        saveWinningAddress(address);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("CurrentSetAddressInfo", address);
                        // setResult comes before finish so that the result reaches the calling
                        // activity.
                        getActivity().setResult(Constants.SET_ADDRESS_INFO, intent);
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the address on the shipped prize; the winning records reload when shown again.
     */
    private void saveWinningAddress(ReceivingAddress address) {
        // The client carries the app's auth_code and this device's id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        RequestParams params = new RequestParams();
        // put is used for the prize id, while add accepts String values only.
        params.put("id", winning.getId());
        params.add("receiving_member", address.getReceiving_member());
        params.add("receiving_tel", address.getReceiving_tel());
        params.add("receiving_add", address.getReceiving_add());
        client.post(ServerUrls.MEMBER_INTEGRAL_GIFTCHANGE_DELIVERADDINTER, params, new BaseAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The reply can arrive after the fragment has left its activity; returning here
                // keeps the later calls from running on a null activity.
                if (getActivity() == null) { return; }
                ApiMessage<Object> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Object>>() {
                });
                // A failed reply is toasted by checkStatusOk and the page stays open.
                if (ApiMessage.checkStatusOk(getActivity(), message)) {
                    ToastUtils.show(getActivity(), "收货地址已保存");
                    getActivity().finish();
                }
            }
        });
    }
}
