/*
 * Shows a form for adding a fund account and submits it to the server. onCreateView builds the
 * form and fills the id-type spinner from the card_type array. If the hosting activity's intent
 * carries a FunAccount under "FragmentData", it prefills the form from it. onItemSelected keeps
 * idTypePosition in step with the spinner, which onClick reads. On a submit click it validates the
 * fields in a fixed order, posts them to ADD_FUND_ACCOUNT, then either finishes the activity or
 * toasts the server's message.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.models.FunAccount;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

/**
 * 添加基金账户页面
 *
 */
public class AddFunAccountFragment extends NetworkTipFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText et_name;
    private EditText et_idCard;
    private EditText et_address;
    private boolean ok;
    /**
     * Recomputed from the radio group on every submit click, so an earlier value never carries
     * over.
     */
    private int gender;
    private CheckBox cb_ok;
    private RadioGroup rg_sex;
    private RadioButton rb_man, rb_waman;
    private LinearLayout ll_submit;
    private Spinner s_idtype;
    private ArrayAdapter adp;
    /**
     * Index of the chosen spinner item. Position 0 counts as no id type chosen, so submission is
     * refused until another item is picked.
     */
    private int idTypePosition;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // With a null parent, the root view's layout_* attributes from the XML have no container
        // to apply to.
        View v = layoutInflater.inflate(R.layout.layout_add_fund_account, null);
        et_name = (EditText) v.findViewById(R.id.name);
        et_idCard = (EditText) v.findViewById(R.id.id_card);
        et_address = (EditText) v.findViewById(R.id.address);
        rg_sex = (RadioGroup) v.findViewById(R.id.rg_sex);
        cb_ok = (CheckBox) v.findViewById(R.id.cb_ok);
        rb_man = (RadioButton) v.findViewById(R.id.rb_man);
        rb_waman = (RadioButton) v.findViewById(R.id.rb_waman);
        s_idtype = (Spinner) v.findViewById(R.id.s_idtype);
        // Items come from the card_type array; the selected index is used both as a numeric code
        // and to look up its label.
        adp = ArrayAdapter.createFromResource(getActivity(),
                R.array.card_type, android.R.layout.simple_spinner_item);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_idtype.setAdapter(adp);
        // The listener is registered before the prefill's setSelection, so onItemSelected can
        // record the prefilled card type.
        s_idtype.setOnItemSelectedListener(this);
        ll_submit = (LinearLayout) v.findViewById(R.id.submit);
        ll_submit.setOnClickListener(this);
        // Without this extra, every field stays empty and the spinner stays at position 0.
        FunAccount account = (FunAccount) getActivity().getIntent().getSerializableExtra("FragmentData");
        if (account != null) {
            et_address.setText(account.getAddress());
            et_idCard.setText(account.getCardno());
            et_name.setText(account.getRealname());
            // The account's card type (id-type code) is the spinner position.
            s_idtype.setSelection(account.getCardtype());
            // The agreement box is pre-checked for a prefilled account.
            cb_ok.setChecked(true);
            // Any gender code other than 1, including 0, selects rb_waman.
            if (account.getGender() == 1) {
                rb_man.setChecked(true);
            } else {
                rb_waman.setChecked(true);
            }
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // rb_man sends gender 1, rb_waman gender 0; with neither checked, gender is -1 and
                // the form asks for one.
                if (rg_sex.getCheckedRadioButtonId() == R.id.rb_man) {
                    gender = 1;
                } else if (rg_sex.getCheckedRadioButtonId() == R.id.rb_waman) {
                    gender = 0;
                } else {
                    gender = -1;
                }
                String name = et_name.getText().toString();
                String id_card = et_idCard.getText().toString();
                String address = et_address.getText().toString();
                // This runs before validation. idTypePosition starts at 0 and changes only through
                // onItemSelected.
                String id_type = adp.getItem(idTypePosition).toString();

                boolean ok = cb_ok.isChecked();

                // Each check ends with break at the first failure, so at most one toast shows per
                // click. Address has no check and is sent as typed.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(getActivity(), "请输入真实姓名");
                    break;
                }
                // An untouched spinner fails here even though id_type already holds the label of
                // item 0.
                if (idTypePosition == 0) {
                    ToastUtils.show(getActivity(), "请选择证件类型");
                    break;
                }
                if (TextUtils.isEmpty(id_card)) {
                    ToastUtils.show(getActivity(), "请输入证件号");
                    break;
                }
                if (gender == -1) {
                    ToastUtils.show(getActivity(), "请选择性别");
                    break;
                }
                if (!ok) {
                    ToastUtils.show(getActivity(), "请同意海通证券开户协议");
                    break;
                }

                // The client carries the stored auth code and this device's id.
                AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
                        AndroidIdUtils.getDeviceId(getActivity()));
                RequestParams params = new RequestParams();
                params.put("name", name);
                params.put("idcard", id_card);
                params.put("address", address);
                // idtype sends the numeric position and id_type sends that item's label. For
                // example, position 2 sends 2 and the third entry of card_type.
                params.put("idtype", idTypePosition);
                params.put("gender", gender);
                params.put("id_type", id_type);


                client.post(ServerUrls.ADD_FUND_ACCOUNT, params, new AutoDialogAsyncHttpResponseHandler(getActivity(),"正在提交数据...",true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        Log.d("content", content);
                        // The response body is parsed as an ApiMessage whose payload is a String.
                        ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>() {
                        });
                        // If the status check passes, the host activity closes. Otherwise the
                        // server's message is shown and the form stays open for another try.
                        if(ApiMessage.checkStatusOk(AddFunAccountFragment.this.getActivity(), message, false)){
                            AddFunAccountFragment.this.getActivity().finish();
                        }else{
                            ToastUtils.show(AddFunAccountFragment.this.getActivity(),message.getMessage());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This also fires after a programmatic setSelection, so the field always holds the latest
        // position.
        idTypePosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
