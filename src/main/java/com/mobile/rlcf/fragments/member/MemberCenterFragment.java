/*
 * Builds the member center screen. onCreateView binds the summary and brand views, registers this
 * fragment as the click listener for every row, and calls loadData. loadData sends two GET
 * requests on one client: one for the member profile, which fills the summary fields and the risk
 * label, and one for per-brand investment totals, which fills the five brand amounts and reveals
 * their panel. The risk label comes from the application's member first and from the fetched
 * member second, and it is refreshed in onStart. Each row click opens PageActivity with extras
 * naming the fragment to show, its title and optional data.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.AppHelper;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.InvestDetailsDto;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;

public class MemberCenterFragment extends NetworkTipFragment implements View.OnClickListener
{

	/**
	 * Member from the profile response. It stays null until that request succeeds, so the user
	 * info and integral rows pass null as their data if they are clicked earlier.
	 */
	private Member member;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated without a parent, so layout attributes on the layout's root are not applied.
		View contentView=inflater.inflate(R.layout.layout_membercenter_fragment,null);
		
		head_icon=(ImageView)contentView.findViewById(R.id.head_icon);
		account=(TextView)contentView.findViewById(R.id.account);
		my_style=(TextView)contentView.findViewById(R.id.my_style);
		integral=(TextView)contentView.findViewById(R.id.integral);
		amount=(TextView)contentView.findViewById(R.id.amount);
		available=(TextView)contentView.findViewById(R.id.available);
		freeze=(TextView)contentView.findViewById(R.id.freeze);
		avg_yield=(TextView)contentView.findViewById(R.id.avg_yield);
		
		RelativeLayout user_info=(RelativeLayout)contentView.findViewById(R.id.user_info);  //个人信息
		RelativeLayout accountant=(RelativeLayout)contentView.findViewById(R.id.accountant); //我的转让
		RelativeLayout accountRecords=(RelativeLayout)contentView.findViewById(R.id.accountRecords);
		RelativeLayout addresses=(RelativeLayout)contentView.findViewById(R.id.addresses);
		RelativeLayout cards=(RelativeLayout)contentView.findViewById(R.id.cards);
		RelativeLayout invitation=(RelativeLayout)contentView.findViewById(R.id.invitation);  //我的邀请
		RelativeLayout messages=(RelativeLayout)contentView.findViewById(R.id.messages); //我的消息
		RelativeLayout exchange=(RelativeLayout)contentView.findViewById(R.id.exchange);
		RelativeLayout winning=(RelativeLayout)contentView.findViewById(R.id.winning);
		
		RelativeLayout income_rl = (RelativeLayout)contentView.findViewById(R.id.income_rl);  //累计收益
		RelativeLayout integral_rl= (RelativeLayout)contentView.findViewById(R.id.integral_rl); //会员积分
		
		// Rows for brand codes 0001 to 0005; their clicks and the amounts filled in loadData use
		// the same codes.
		RelativeLayout brand_0001= (RelativeLayout)contentView.findViewById(R.id.brand_0001); 
		RelativeLayout brand_0002= (RelativeLayout)contentView.findViewById(R.id.brand_0002); 
		RelativeLayout brand_0003= (RelativeLayout)contentView.findViewById(R.id.brand_0003); 
		RelativeLayout brand_0004= (RelativeLayout)contentView.findViewById(R.id.brand_0004); 
		RelativeLayout brand_0005= (RelativeLayout)contentView.findViewById(R.id.brand_0005); 
		
		brandPanel = (LinearLayout)contentView.findViewById(R.id.brand_panel);
		brand_0001_amount = (TextView)contentView.findViewById(R.id.brand_0001_amount);
		brand_0002_amount = (TextView)contentView.findViewById(R.id.brand_0002_amount);
		brand_0003_amount = (TextView)contentView.findViewById(R.id.brand_0003_amount);
		brand_0004_amount = (TextView)contentView.findViewById(R.id.brand_0004_amount);
		brand_0005_amount = (TextView)contentView.findViewById(R.id.brand_0005_amount);
		
		user_info.setOnClickListener(this);
		accountant.setOnClickListener(this);
		accountRecords.setOnClickListener(this);
		addresses.setOnClickListener(this);
		cards.setOnClickListener(this);
		invitation.setOnClickListener(this);
		messages.setOnClickListener(this);
		exchange.setOnClickListener(this);
		winning.setOnClickListener(this);
		
		income_rl.setOnClickListener(this);
		integral_rl.setOnClickListener(this);
		
		brand_0001.setOnClickListener(this);
		brand_0002.setOnClickListener(this);
		brand_0003.setOnClickListener(this);
		brand_0004.setOnClickListener(this);
		brand_0005.setOnClickListener(this);
		// loadData must run after all view fields are bound, since its callbacks write into them.
		loadData();
		return contentView;
	}
	private void loadData(){
		// The client is built with the stored auth code and device id. Both requests share it and
		// run in no fixed order, and each one updates only its own views when it completes.
		AsyncHttpClient client =AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.MEMBER,new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中...") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String content) {
						// An empty body shows a failure toast; a body whose status is not OK
						// changes no views.
						if (!TextUtils.isEmpty(content)) {
							 Log.d("content", "会员信息：" + content);
							 ApiMessage<Member> message = JSON.parseObject(content,AppHelper.MEMBER_TR);
							if (ApiMessage.checkStatusOk(getActivity(),message)) {
								member = message.getData();
								// The avatar is a relative path joined to OPS_BASE_URL; without
								// one, the layout's default image stays.
								if(!TextUtils.isEmpty(member.getAvatar())){
									ImageLoaderUtil.loadUrl(getActivity(),ServerUrls.OPS_BASE_URL+member.getAvatar(), head_icon);
								}
								account.setText(member.getPhone());
								integral.setText(""+member.getIntegral());
								// Field and view names differ from what they show: amount shows
								// the income, available shows the amount and freeze shows the
								// investments.
								amount.setText(""+member.getIncome());
								available.setText(""+member.getAmount());
								freeze.setText(""+member.getInvestments());
								avg_yield.setText(""+member.getAvg_yield());
								String risk_txt = getRiskTxt();
								// An empty result keeps the label's current text rather than
								// clearing it.
								if(!TextUtils.isEmpty(risk_txt)){
									my_style.setText(risk_txt);
								}
							}
						} else {
							Toast.makeText(getActivity(),"操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
		client.get(ServerUrls.MEMBERINVESTDETAILS,new BaseAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String content) {
						if (!TextUtils.isEmpty(content)) {
							 Log.d("content", "投资品牌投资统计：" + content);
							 ApiMessage<List<InvestDetailsDto>> message = JSON.parseObject(content,AppHelper.MEMBER_INVEST_DETAIL);
							if (ApiMessage.checkStatusOk(getActivity(),message)) {
								List<InvestDetailsDto> investDetailsDtos = message.getData();
								// Entries with an empty code are skipped, a null amount shows as
								// 0, and codes outside 0001 to 0005 are ignored; if a code
								// repeats, the last entry's amount is shown.
								for (InvestDetailsDto investDetailsDto : investDetailsDtos) {
									String brandCode = investDetailsDto.getCode();
									if(TextUtils.isEmpty(brandCode)){
										continue;
									}
									BigDecimal brandAmount = investDetailsDto.getAmount() == null? BigDecimal.ZERO:
										investDetailsDto.getAmount();
									// toPlainString avoids exponent notation, so an amount of 1E+3
									// shows as 1000.
									String amount = brandAmount.toPlainString();
									if(TextUtils.equals(brandCode, "0001")){
										brand_0001_amount.setText(amount);
									}else if(TextUtils.equals(brandCode, "0002")){
										brand_0002_amount.setText(amount);
									}else if(TextUtils.equals(brandCode, "0003")){
										brand_0003_amount.setText(amount);
									}else if(TextUtils.equals(brandCode, "0004")){
										brand_0004_amount.setText(amount);
									}else if(TextUtils.equals(brandCode, "0005")){
										brand_0005_amount.setText(amount);
									}
								}
								// The panel is shown whenever the status is OK, even if no entry
								// matched; brands with no matching entry keep their layout text.
								brandPanel.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}
	
	/**
	 * View fields bound in onCreateView and written by the loadData callbacks.
	 */
	private LinearLayout brandPanel;
	private ImageView head_icon;
	private TextView my_style;
	private TextView account;
	private TextView integral;
	private TextView amount;
	private TextView available;
	private TextView freeze;
	private TextView avg_yield;
	
	private TextView brand_0001_amount;
	private TextView brand_0002_amount;
	private TextView brand_0003_amount;
	private TextView brand_0004_amount;
	private TextView brand_0005_amount;
	
	@Override
	public void onStart() {
		super.onStart();
		// At the first start the profile request cannot have returned yet, so only the
		// application's member can supply the text. Later starts, such as after returning from a
		// row's screen, can also use the fetched member.
		String risk_txt = getRiskTxt();
		if(!TextUtils.isEmpty(risk_txt)){
			my_style.setText(risk_txt);
		}
	}

	// Prefers the risk text of the logged-in member, falling back to the loaded member
	private String getRiskTxt() {
		// Example: if the application's member has risk text "A", that text is returned even when
		// the fetched member's text differs. If that text is null or empty and member is loaded,
		// the fetched member's text is used; otherwise the result is null.
		String risk_txt = null;
		if(MRWApplication.member!=null){
			risk_txt = MRWApplication.member.getRisk_txt();
		}
		if(member!=null&&TextUtils.isEmpty(risk_txt)){
			risk_txt = member.getRisk_txt();
		}
		return risk_txt;
	}
	@Override
	public void onClick(View v)
	{
		FragmentActivity activity = getActivity();
		// One intent is built for every click and started after the switch, so each case only sets
		// its extras.
		Intent intent = new Intent(activity, PageActivity.class);
		switch(v.getId()){
		case R.id.exchange:
			intent.putExtra("FragmentName", "ExchangeFragment");
			intent.putExtra("FragmentTitle", "我的兑换");
			break;
		case R.id.user_info:
			intent.putExtra("FragmentName", "UserInfoFragment");
			intent.putExtra("FragmentTitle", "个人信息");
			intent.putExtra("FragmentData", member);
			break;
		case R.id.income_rl:
			intent.putExtra("FragmentName", "MemberIncomeFragment");
			intent.putExtra("FragmentTitle", "累计收益");
			break;
		case R.id.integral_rl:
			intent.putExtra("FragmentName", "MemberIntegralFragment");
			intent.putExtra("FragmentTitle", "会员积分");
			intent.putExtra("FragmentData", member);
			break;
		case R.id.brand_0001:
			// Each brand row opens the same fragment and passes its brand code as the data,
			// matching the codes used in loadData.
			intent.putExtra("FragmentName", "MemberProductBrandFragment");
			intent.putExtra("FragmentTitle", "我的融票宝");
			intent.putExtra("FragmentData", "0001");
			break;
		case R.id.brand_0002:
			intent.putExtra("FragmentName", "MemberProductBrandFragment");
			intent.putExtra("FragmentTitle", "我的融证宝");
			intent.putExtra("FragmentData", "0002");
			break;
		case R.id.brand_0003:
			intent.putExtra("FragmentName", "MemberProductBrandFragment");
			intent.putExtra("FragmentTitle", "我的融基宝");
			intent.putExtra("FragmentData", "0003");
			break;
		case R.id.brand_0004:
			intent.putExtra("FragmentName", "MemberProductBrandFragment");
			intent.putExtra("FragmentTitle", "我的融通宝");
			intent.putExtra("FragmentData", "0004");
			break;
		case R.id.brand_0005:
			intent.putExtra("FragmentName", "MemberProductBrandFragment");
			intent.putExtra("FragmentTitle", "我的融元宝");
			intent.putExtra("FragmentData", "0005");
			break;
		case R.id.accountant:
			intent.putExtra("FragmentName", "MineTransferFragment");
			intent.putExtra("FragmentTitle", "我的转让");
			intent.putExtra("currentIndex", 0);
			intent.putExtra("from", "accountant");
			break;
		case R.id.accountRecords:
			intent.putExtra("FragmentName", "AccountRecordsFragment");
			intent.putExtra("FragmentTitle", "账户记录");
			break;
		case R.id.cards:
			intent.putExtra("FragmentName", "CardsAndIntegralsFragment");
			// The second put replaces the first value under the same key, so PageCardsFragment is
			// the fragment that opens.
			intent.putExtra("FragmentName", "PageCardsFragment");
			intent.putExtra("FragmentTitle", "我的卡包");
			break;
		case R.id.winning:
			intent.putExtra("FragmentName", "WinningFragment");
			intent.putExtra("FragmentTitle", "中奖纪录");
			intent.putExtra("currentIndex", 0);
			break;
		case R.id.addresses:
			intent.putExtra("FragmentName", "AddressesFragment");
			intent.putExtra("FragmentTitle", "我的送货地址");
			break;
		case R.id.invitation:
			intent.putExtra("FragmentName", "InvitationFragment");
			intent.putExtra("FragmentTitle", "我的邀请");
			break;
		case R.id.messages:
			intent.putExtra("FragmentName", "MessagesFragment");
			intent.putExtra("FragmentTitle", "我的消息");
			break;
		}
		startActivity(intent);
		// Must follow startActivity, since overridePendingTransition applies to the transition
		// just started.
		activity.overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
	}
}
