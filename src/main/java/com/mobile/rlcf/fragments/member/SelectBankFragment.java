/*
 * Bank picker that returns the chosen Bank to its caller. loadData posts to BANK_LIST and flattens
 * the returned map into bankList behind an indexable, fast-scrolling list. Typing in the search
 * field builds searchList from bankList and swaps in an adapter over it, while is_search records
 * which list is on screen. A tap reads the Bank at that position from the matching list, sets it
 * as the activity result under "CurrentSelectedBank" with result code Constants.SELECT_BANK, and
 * finishes.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.SelectBankFragmentAdapter;
import com.mobile.rlcf.models.Bank;
import com.mobile.rlcf.support.IndexableListView;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectBankFragment extends NetworkTipFragment implements View.OnClickListener {
    private IndexableListView bank_list;
    /**
     * Server data as a map of key to banks. Only its values are used, flattened into bankList.
     */
    private Map<String, List<Bank>> bankMap;
    /**
     * Starts empty, so a search typed before loadData returns finds nothing. loadData replaces it
     * with a new list.
     */
    private List<Bank> bankList = new ArrayList<>();
    private SelectBankFragmentAdapter<Bank> adapter;
    private List<Bank> searchList;
    /**
     * The current selection taken from the intent. It is passed to every adapter this fragment
     * creates.
     */
    private Bank bank;
    //本地搜索用
    private EditText et_search;
    /**
     * True while the search text is non-blank. onItemClick relies on it to pick the list that
     * matches the adapter shown, so both must always change together.
     */
    private boolean is_search = false;

    private Button bt_cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_selectbank_fragment, null);
        bank_list = (IndexableListView) contentView.findViewById(R.id.bank_list);
        bank = (Bank) getActivity().getIntent().getSerializableExtra("CurrentSelectedBank");
        bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bank c;
                if (!is_search) {
                    c = bankList.get(position);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("CurrentSelectedBank", c);
                    // The result code is Constants.SELECT_BANK, and the bank goes under the same
                    // extra key the intent was read with.
                    getActivity().setResult(Constants.SELECT_BANK, mIntent);
                    getActivity().finish();
                } else {
                    c = searchList.get(position);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("CurrentSelectedBank", c);
                    getActivity().setResult(Constants.SELECT_BANK, mIntent);
                    getActivity().finish();
                }

            }
        });
        // The request is asynchronous. The list stays empty until onSuccess sets the adapter.
        loadData();
        bank_list.setFastScrollEnabled(true);
        et_search = (EditText) contentView.findViewById(R.id.etSearch);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or whitespace-only text restores the full-list adapter.
                if (et_search.getText().toString().trim().equals("")) {
                    is_search = false;
                    bank_list.setAdapter(adapter);
                } else {
                    is_search = true;
                    // The search is given the untrimmed text, so a leading space becomes part of
                    // the prefix being matched.
                    getSearch(et_search.getText().toString());
                    // A new adapter over the freshly built searchList is set on every text change.
                    SelectBankFragmentAdapter<Bank> adapter = new SelectBankFragmentAdapter<>(getActivity(), searchList, bank);
                    bank_list.setAdapter(adapter);
                }
            }
        });
        bt_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the soft keyboard while the input method is active. Clearing the text
                // then fires afterTextChanged, which also restores the full list.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.setText("");
                is_search = false;
                bank_list.setAdapter(adapter);
            }
        });
        return contentView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the device-id header and shows a loading indicator through
     * WithLoadingAsyncHttpResponseHandler. On success it rebuilds bankList from all map values in
     * the map's iteration order and sets a new adapter.
     */
    public void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("rongli_uuid", AndroidIdUtils.getDeviceId(getActivity()));
        client.post(ServerUrls.BANK_LIST, new WithLoadingAsyncHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.d("获取银行列表", content);
                // This resolves to the nested BankListTypeToken below, whose member class shadows
                // the package-level one, so the Map form is parsed.
                ApiMessage<Map<String, List<Bank>>> message = GsonUtil.fromJson(content, new BankListTypeToken());
                bankMap = message.getData();
                bankList = new ArrayList<>();
                for (List<Bank> banks : bankMap.values()) {
                    bankList.addAll(banks);
                }
                adapter = new SelectBankFragmentAdapter<Bank>(getActivity(), bankList, bank);
                bank_list.setAdapter(adapter);
            }
        });
    }

    /**
     * Rebuilds searchList on each call. A bank matches when its pinyin starts with the upper-cased
     * word or its name starts with the word as typed. For example, "gs" is tested as "GS" against
     * pinyin and as "gs" against the name.
     */
    private void getSearch(String word) {
        searchList = new ArrayList<>();
        for (Bank b : bankList) {
            if (b.getPingy().startsWith(word.toUpperCase()) || b.getName().startsWith(word)) {
                searchList.add(b);
            }
        }
    }

    /**
     * The generic type for a reply whose data is a map of key to bank lists. Inside this class it
     * takes precedence over the package-level class of the same name.
     */
    class BankListTypeToken extends TypeToken<ApiMessage<Map<String, List<Bank>>>> {
    }
}
