/*
 * Shows one fund account's details and offers a single action whose meaning depends on the
 * account's status code. onCreateView reads a FunAccount from the hosting activity's intent, keeps
 * its id in fund_id and sets the action label from that object's status. load() then fetches the
 * account by that id, fills the text views and stores the result in funAccount; it runs again on
 * every onResume. onClick acts on funAccount's status, so nothing happens until a load has
 * succeeded. Statuses 1 and 4 open an edit page, while 3 and 5 go through a confirmation dialog
 * that posts a request and finishes the activity on success.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.FunAccount;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class FundAccountInfoFragment extends NetworkTipFragment implements View.OnClickListener {

    /**
     * Filled by load() from the server's copy of the account, not from the intent extra.
     */
    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_id_type;
    private TextView tv_id_card;
    private TextView tv_address;
    private TextView tv_status;
    private TextView tv_fundAccount;
    private TextView tv_fund_type;
    private TextView tv_operate;
    /**
     * The only view given a click listener, so every onClick call comes from a tap on this row.
     */
    private LinearLayout ll_operate;

    /**
     * Set only by a successful load() and null until then, which is why onClick checks it before
     * doing anything.
     */
    private FunAccount funAccount;
    /**
     * Taken from the intent extra in onCreateView and formatted into FUND_ACCOUNT_INFO by each
     * load().
     */
    private String fund_id;
    /**
     * Created on the first status 3 or 5 click and reused on later clicks, so its prompt and
     * callback are the ones chosen on that first click.
     */
    private SettingDialog settingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fund_account_info, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_gender = (TextView) view.findViewById(R.id.tv_gender);
        tv_id_card = (TextView) view.findViewById(R.id.tv_id_card);
        tv_id_type = (TextView) view.findViewById(R.id.tv_id_type);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_fundAccount = (TextView) view.findViewById(R.id.tv_fund_no);
        tv_fund_type = (TextView) view.findViewById(R.id.fund_type);
        tv_operate = (TextView) view.findViewById(R.id.tv_operate);
        ll_operate = (LinearLayout) view.findViewById(R.id.operate);
        ll_operate.setOnClickListener(this);

        // The activity must carry a FunAccount under "FragmentData". It supplies both the id to
        // fetch and the status that picks the label below.
        FunAccount f = (FunAccount) getActivity().getIntent().getSerializableExtra("FragmentData");
        fund_id = f.getId();
        // The request finishes in the background, so the label switch that follows uses the
        // intent's copy of the status rather than the loaded one.
        load();
        // Codes 1 to 7 each get their own label; any other code leaves whatever text the layout
        // gives tv_operate.
        switch (f.getStatus()) {
            case 1:
                tv_operate.setText("修改信息");
                break;
            case 2:
                tv_operate.setText("正在受理中...");
                break;
            case 3:
                tv_operate.setText("申请注销");
                break;
            case 4:
                tv_operate.setText("重新申请");
                break;
            case 5:
                tv_operate.setText("取消注销");
                break;
            case 6:
                tv_operate.setText("注销中...");
                break;
            case 7:
                tv_operate.setText("已注销");
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so details shown after returning from the edit page come from a
        // new request. On first display this runs in addition to the load() made in onCreateView.
        load();
    }

    public void load() {
        // Each request gets its own client, built from the global auth code and this device's id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        // URL encoding is off, so fund_id goes into the URL exactly as String.format produced it.
        client.setURLEncodingEnabled(false);
        client.get(String.format(ServerUrls.FUND_ACCOUNT_INFO, fund_id), new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中...") {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.d("基金账户信息", content);
                ApiMessage<FunAccount> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<FunAccount>>() {
                });
                // A null parse result or any status other than OK leaves both the views and
                // funAccount unchanged.
                if (message != null && ApiMessage.MessageStatus.OK.toString().equals(message.getStatus())) {
                    funAccount = message.getData();
                    tv_name.setText(funAccount.getRealname());
                    // Gender 1 shows 男; any other value, including 0, shows 女.
                    tv_gender.setText(funAccount.getGender() == 1 ? "男" : "女");
                    tv_id_type.setText(FunAccount.getIdType(funAccount.getCardtype()));
                    tv_id_card.setText(funAccount.getCardno());
                    // A null address is replaced by an empty string, so the view is cleared rather
                    // than handed null.
                    tv_address.setText(funAccount.getAddress() == null ? "" : funAccount.getAddress());
                    tv_status.setText(FunAccount.getStrStatus(funAccount.getStatus()));
                    // With no TA account id the field is blanked. Otherwise it shows 尾号 followed
                    // by what StrUtils.getSuffix returns for that id with a length of 4.
                    if (funAccount.getTaaccountid() != null) {
                        tv_fundAccount.setText("尾号" + StrUtils.getSuffix(funAccount.getTaaccountid(), 4));
                    } else {
                        tv_fundAccount.setText("");
                    }
                }
            }
        });
    }

    /**
     * Only ll_operate is registered, so v is not inspected. Statuses 2, 6, 7 and any other code do
     * nothing on click, nor does a click before load() has set funAccount.
     */
    @Override
    public void onClick(View v) {
        if (funAccount == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PageActivity.class);
        // Uses the status from the last successful load, which can differ from the status that set
        // the label in onCreateView.
        switch (funAccount.getStatus()) {
            case 1:
                // The edit page receives the loaded account under "FragmentData", the same key
                // this fragment reads its own input from.
                intent.putExtra("FragmentName", "AddFundAccountFragment");
                intent.putExtra("FragmentData", this.funAccount);
                intent.putExtra("FragmentTitle", "修改基金账户信息");
                startActivity(intent);
                break;
            case 3:
                // The dialog and its callback are built only once; later clicks only call show().
                if (settingDialog == null) {
                    settingDialog = new SettingDialog(getActivity(), "确认注销基金账户吗？", "取消", "确定");
                    settingDialog.setCallback(new SettingDialog.Callback() {
                        @Override
                        public void cancel() {
                            if (settingDialog.isShowing()) {
                                settingDialog.dismiss();
                            }
                        }

                        @Override
                        public void confirm() {
                            // confirm() does not dismiss the dialog itself. It only sends the
                            // request, whose outcome either finishes the activity or shows a
                            // toast.
                            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                                    MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
                            RequestParams rp = new RequestParams();
                            // funAccount is non-null here, because onClick returns early when no
                            // load has succeeded.
                            rp.put("fund_account", funAccount.getId());
                            client.post(ServerUrls.APPLY_CANCEL_FUND_ACCOUNT,
                                    rp, new AutoDialogAsyncHttpResponseHandler(getActivity(), "正在提交数据...", true) {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String content) {
                                            ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>() {
                                            });
                                            // On an OK status the activity is finished after the
                                            // toast. Any other result keeps the screen open and
                                            // shows a failure toast.
                                            if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                                                ToastUtils.show(getActivity(), "已提交注销申请");
                                                getActivity().finish();
                                            } else {
                                                ToastUtils.show(getActivity(), "操作失败");
                                            }
                                        }
                                    });
                        }
                    });
                }
                settingDialog.show();
                break;
            // Same page, data and title as status 1.
            case 4:
                intent.putExtra("FragmentName", "AddFundAccountFragment");
                intent.putExtra("FragmentData", this.funAccount);
                intent.putExtra("FragmentTitle", "修改基金账户信息");
                startActivity(intent);
                break;
            case 5:
                if (settingDialog == null) {
                    // Same flow as status 3, but with a different prompt, different button labels
                    // and the CANCEL_FUND_ACCOUNT endpoint.
                    settingDialog = new SettingDialog(getActivity(), "取消注销基金账户吗？", "不取消", "取消");
                    settingDialog.setCallback(new SettingDialog.Callback() {
                        @Override
                        public void cancel() {
                            if (settingDialog.isShowing()) {
                                settingDialog.dismiss();
                            }
                        }

                        @Override
                        public void confirm() {
                            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                                    MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
                            RequestParams rp = new RequestParams();
                            rp.put("fund_account", funAccount.getId());
                            client.post(ServerUrls.CANCEL_FUND_ACCOUNT,
                                    rp, new AutoDialogAsyncHttpResponseHandler(getActivity(), "正在提交数据...", true) {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String content) {
                                            ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>() {
                                            });
                                            if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                                                ToastUtils.show(getActivity(), "已取消注销");
                                                getActivity().finish();
                                            } else {
                                                ToastUtils.show(getActivity(), "操作失败");
                                            }
                                        }
                                    });
                        }
                    });
                }
                settingDialog.show();
                break;
        }
    }
}
