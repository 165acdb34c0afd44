/*
 * Shows the member's bound payment cards, and either returns a chosen card to the calling activity
 * or lets the user start adding a card. onCreateView reads the current card from the launching
 * intent, wires the add-card row and starts loadData. The asynchronous response from loadData
 * fills cardList and the adapter. The item-click handler reads that same cardList field, so a
 * tapped row maps to the list the response stored.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.SelectCardFragmentAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Account;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * ClassName:	SelectCardFragment
 * Description:	我的银行卡
 */
public class SelectCardFragment extends NetworkTipFragment implements View.OnClickListener{
	
	/**
	 * Row that opens the bind-card page; loadData makes it visible when no cards come back.
	 */
	private RelativeLayout add_card;
	private String fromFragment;
	
	private LoadingDialog dialog;
	
	/**
	 * Card the caller passed in as the current selection; it is handed to the adapter together
	 * with the list.
	 */
	private Card card;
	private ListView card_list;
	private SelectCardFragmentAdapter<Card> adapter;
	/**
	 * Cards from the last successful response; it is null until the loadData callback sets it, and
	 * item clicks index it by list position.
	 */
	private List<Card> cardList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String fromFragment = getActivity().getIntent().getStringExtra("FROM_FRAGMENT");
		View contentView = inflater.inflate(R.layout.layout_selectcard_fragment, null);
		
		card_list = (ListView)contentView.findViewById(R.id.card_list);
		// May be null when the caller passes no current card; it goes to the adapter unchanged.
		card = (Card) getActivity().getIntent().getSerializableExtra("CurrentSelectedCard");
		add_card = (RelativeLayout)contentView.findViewById(R.id.add_card);
		add_card.setOnClickListener(this);
		
		//加载数据
		loadData();
		
		// Only callers other than UserInfoFragment can pick a card and get it back as a result;
		// for that caller the rows only display.
		if (!"UserInfoFragment".equals(fromFragment)) {
			card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The position indexes cardList directly, because the adapter was built from
					// that same list.
					Card c = cardList.get(position);
					
					Intent mIntent = new Intent();
					mIntent.putExtra("CurrentSelectedCard", c);
					// 设置结果，并进行传送
					getActivity().setResult(Constants.SELECT_CARD, mIntent);
					getActivity().finish();
				}
			});
		}
		
		return contentView;
	}
	
	/**
	 * 加载并显示绑定的银行卡
	 */
	private void loadData() {
		// The client carries the application's auth code and the device id, just as the
		// trade-password request does.
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.MEMBER_ACCOUNT_CARDS, new WithLoadingAsyncHttpResponseHandler(getActivity()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				Log.d("content", "绑定的支付渠道：" + content);
				
				// The response JSON is parsed into an ApiMessage wrapping an Account; if parsing
				// gives null, the callback does nothing.
				ApiMessage<Account> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Account>>(){});
				if (message != null) {
					// Status OK with a null or empty card list and status NODATA both show the
					// add-card row; any other status only shows a toast.
					if (message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
						cardList = message.getData().getCards();
						if (cardList != null && !cardList.isEmpty()) {
							adapter = new SelectCardFragmentAdapter<Card>(getActivity(), cardList, card);
							card_list.setAdapter(adapter);
						} else {
							add_card.setVisibility(View.VISIBLE);
						}
					} else if (message.getStatus().equals(ApiMessage.MessageStatus.NODATA.toString())) {
						add_card.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.show(getActivity(), "查询支付渠道失败");
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//添加银行卡
		case R.id.add_card:
			// Opens BindCardFragment inside PageActivity, passing the fragment name and title as
			// extras.
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "BindCardFragment");
			intent.putExtra("FragmentTitle", "添加支付渠道");
			startActivity(intent);
			// Slide-in-from-right animation, applied right after startActivity, as the other
			// member pages here do.
			getActivity().overridePendingTransition( R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		}
	}
}
