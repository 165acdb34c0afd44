/*
 * Lists the member's bank cards followed by their fund account, and opens a detail page for the
 * tapped row. onResume triggers loadData on every resume. On an OK reply, loadData builds one
 * mixed list of cards and the optional fund account and gives it to a new adapter. A NODATA reply
 * switches to the empty layout instead. The click handler tells the two row kinds apart by trying
 * a Card cast and falling back to FunAccount. For that reason, the order of rows in datas matters.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.PageCardsFragmentAdapter;
import com.mobile.rlcf.models.Account;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.models.FunAccount;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 银行卡及基金帐号列表页面
 * 
 */
public class PageCardsFragment extends NetworkTipFragment {
	private ListView list_view;
	private PageCardsFragmentAdapter<Object> adapter;
	private List<Card> cardList;
	private List<FunAccount> funAccounts;
	/**
	 * Adapter rows: all cards first, then at most one fund account.
	 */
	private List<Object> datas;

	private LinearLayout data_ll, no_data_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_pagecards_fragment,
				container, false);

		list_view = (ListView) contentView.findViewById(R.id.list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表中先是银行卡，其后是基金帐号；类型转换失败时按基金帐号处理
				try {
					// Worked case: two cards and a fund account give Card rows at positions 0 and
					// 1. Position 2 fails this cast with ClassCastException, and the catch opens
					// the fund account page instead.
					Card card = (Card) datas.get(position);
					Intent intent = new Intent(getActivity(),
							PageActivity.class);
					intent.putExtra("FragmentName", "CardInfoFragment");
					intent.putExtra("FragmentTitle", "银行卡信息");
					intent.putExtra("FragmentData", card);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_right_in, R.anim.activity_right_out);
				} catch (Exception e) {
					FunAccount funAccount = (FunAccount) datas.get(position);
					Intent intent = new Intent(getActivity(),
							PageActivity.class);
					intent.putExtra("FragmentName",
							"FundAccountInfoFragment");
					intent.putExtra("FragmentData", funAccount);
					intent.putExtra("FragmentTitle", "基金帐号信息");
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_right_in, R.anim.activity_right_out);
				}
			}
		});
		
		data_ll = (LinearLayout) contentView.findViewById(R.id.data_ll);
		no_data_ll = (LinearLayout) contentView.findViewById(R.id.no_data_ll);
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloading on every resume also refreshes the list when the user comes back from a detail
		// page opened here. It is the first load as well, since onCreateView does not call
		// loadData.
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.MEMBER_ACCOUNT_CARDS,
				new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中...") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {

						if (!TextUtils.isEmpty(content)) {
							Log.d("content", "会员绑定的银行卡：" + content);
							ApiMessage<Account> message = GsonUtil.fromJson(
									content,
									new TypeToken<ApiMessage<Account>>() {
									});

							if (message != null) {
								// A new list is made for each parsed reply, but only the OK branch
								// hands it to an adapter. NODATA or an error status leaves the
								// previous adapter and its rows in place.
								datas = new ArrayList<Object>();
								if (ApiMessage.MessageStatus.OK.toString().equals(
										message.getStatus())) {
									cardList = message.getData().getCards();
									datas.addAll(cardList);
									
									FunAccount funAccount = message.getData().getFundaccount();
									// The reply carries a single fund account object; wrapping it
									// in a list adds nothing when it is null.
									funAccounts = new ArrayList<FunAccount>();
									if (funAccount !=null) {
										funAccounts.add(funAccount);
									}
									datas.addAll(funAccounts);
									
									// A fresh adapter is set on each OK load rather than notifying
									// the old one.
									adapter = new PageCardsFragmentAdapter<Object>(
											getActivity(), datas);
									list_view.setAdapter(adapter);
									data_ll.setVisibility(View.VISIBLE);
									no_data_ll.setVisibility(View.GONE);
								} else if (ApiMessage.MessageStatus.NODATA.toString()
										.equals(message.getStatus())) {
									// NODATA switches to the empty layout; the OK branch switches
									// back to the list.
									data_ll.setVisibility(View.GONE);
									no_data_ll.setVisibility(View.VISIBLE);
									Toast.makeText(
											getActivity(),
											TextUtils.isEmpty(message
													.getMessage()) ? "暂无数据"
													: message.getMessage(),
											Toast.LENGTH_SHORT).show();
								} else {
									// Other statuses toast the server message as is, without the
									// fallback text the NODATA branch uses.
									Toast.makeText(getActivity(),
											message.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// An empty response body gets a generic failure toast; the visible
							// layout is left unchanged.
							Toast.makeText(getActivity(), "操作失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
