/*
 * Hosts one full-screen page chosen by name: the starting Intent carries a "FragmentName" extra
 * that picks the fragment placed in the frameLayout container, and a "FragmentTitle" extra shown
 * in the header. onCreate looks up and wires the header buttons, registers a receiver for the
 * close action and then calls loadViews, which also shows or hides the logout, share, register and
 * card-switch buttons for certain pages. Fragments that wait for a pick made on another screen are
 * kept in setValueable, and onActivityResult passes the selected card, bank or address to that
 * fragment. Header clicks finish the page, open a new instance of this same activity with another
 * fragment name, broadcast a close to every open page, show the card-switch popup, or share the
 * product held by the current fragment.
 */
package com.mobile.rlcf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.dialogs.SelectPicPopupWindow;
import com.mobile.rlcf.fragments.PreWebViewFragment;
import com.mobile.rlcf.fragments.WebViewFragment;
import com.mobile.rlcf.fragments.financial.BuyAgreementFragment;
import com.mobile.rlcf.fragments.financial.BuyResultFragment;
import com.mobile.rlcf.fragments.financial.FundInvestFragment;
import com.mobile.rlcf.fragments.financial.FundItemFragment;
import com.mobile.rlcf.fragments.financial.FundsFragment;
import com.mobile.rlcf.fragments.financial.InvestFragment;
import com.mobile.rlcf.fragments.financial.ItemDetailFragment;
import com.mobile.rlcf.fragments.financial.JSBuyResultFragment;
import com.mobile.rlcf.fragments.financial.MineItemFragment;
import com.mobile.rlcf.fragments.financial.MineProductFragment;
import com.mobile.rlcf.fragments.financial.MineProductOperateFragment;
import com.mobile.rlcf.fragments.financial.MineTransferFragment;
import com.mobile.rlcf.fragments.financial.ProductItemDetailFragment;
import com.mobile.rlcf.fragments.financial.ProductsFragment;
import com.mobile.rlcf.fragments.financial.PromptFragment;
import com.mobile.rlcf.fragments.financial.TransferApplyFragment;
import com.mobile.rlcf.fragments.financial.TransferFragment;
import com.mobile.rlcf.fragments.financial.TransferInfoFragment;
import com.mobile.rlcf.fragments.financial.TransferProductFragment;
import com.mobile.rlcf.fragments.financial.TransferResultFragment;
import com.mobile.rlcf.fragments.financial.VerificationFragment;
import com.mobile.rlcf.fragments.integral.AddressesFragment;
import com.mobile.rlcf.fragments.integral.ApplyBackFragment;
import com.mobile.rlcf.fragments.integral.ApplySwapFragment;
import com.mobile.rlcf.fragments.integral.ChangeSubmitFragment;
import com.mobile.rlcf.fragments.integral.CommoditiesFragment;
import com.mobile.rlcf.fragments.integral.CommodityFragment;
import com.mobile.rlcf.fragments.integral.ExchangeDetailFragment;
import com.mobile.rlcf.fragments.integral.LotteryFragment;
import com.mobile.rlcf.fragments.integral.SelectAddressFragment;
import com.mobile.rlcf.fragments.integral.SetAddressFragment;
import com.mobile.rlcf.fragments.member.AccountRecordsFragment;
import com.mobile.rlcf.fragments.member.AddFunAccountFragment;
import com.mobile.rlcf.fragments.member.AppraisalFragment;
import com.mobile.rlcf.fragments.member.AwardsRuleFragment;
import com.mobile.rlcf.fragments.member.BindCardFragment;
import com.mobile.rlcf.fragments.member.CardInfoFragment;
import com.mobile.rlcf.fragments.member.CardsAndIntegralsFragment;
import com.mobile.rlcf.fragments.member.ChangeLoginPassFragment;
import com.mobile.rlcf.fragments.member.ChangeTransPassFragment;
import com.mobile.rlcf.fragments.member.ExchangeFragment;
import com.mobile.rlcf.fragments.member.FindTransPassFragment;
import com.mobile.rlcf.fragments.member.ForgetPasswordFragment;
import com.mobile.rlcf.fragments.member.FundAccountInfoFragment;
import com.mobile.rlcf.fragments.member.GiftsFragment;
import com.mobile.rlcf.fragments.member.IntegralRuleFragment;
import com.mobile.rlcf.fragments.member.InvitationFragment;
import com.mobile.rlcf.fragments.member.InvitationResultFragment;
import com.mobile.rlcf.fragments.member.LoginFragment;
import com.mobile.rlcf.fragments.member.MemberIncomeFragment;
import com.mobile.rlcf.fragments.member.MemberIntegralFragment;
import com.mobile.rlcf.fragments.member.MemberProductBrandFragment;
import com.mobile.rlcf.fragments.member.MessagesFragment;
import com.mobile.rlcf.fragments.member.MineBankCardFragment;
import com.mobile.rlcf.fragments.member.PageCardsFragment;
import com.mobile.rlcf.fragments.member.PasswordManageFragment;
import com.mobile.rlcf.fragments.member.RegisterFragment;
import com.mobile.rlcf.fragments.member.RiskCompleteFragment;
import com.mobile.rlcf.fragments.member.SelectBankFragment;
import com.mobile.rlcf.fragments.member.SelectCardFragment;
import com.mobile.rlcf.fragments.member.SetTransPassFragment;
import com.mobile.rlcf.fragments.member.UserInfoFragment;
import com.mobile.rlcf.fragments.member.WinningFragment;
import com.mobile.rlcf.fragments.more.AboutFragment;
import com.mobile.rlcf.fragments.more.HotSpotDetailFragment;
import com.mobile.rlcf.fragments.more.HotSpotFragment;
import com.mobile.rlcf.fragments.more.NoticeDetailFragment;
import com.mobile.rlcf.fragments.more.PostNewsFragment;
import com.mobile.rlcf.models.Bank;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.ReceivingAddress;
import com.mobile.rlcf.support.NetworkTipFragmentActivity;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.ShareUtil;

/**
 * 根据传入的Fragment名称加载对应页面的Activity
 */
public class PageActivity extends NetworkTipFragmentActivity implements
		View.OnClickListener {
	/**
	 * Header back button; its click only finishes this activity, so the user returns to whatever
	 * was under it.
	 */
	private RelativeLayout back;

	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * Header logout button; it shares the header with card_set, and showCardSet shows one of the
	 * two while hiding the other.
	 */
	private TextView logout;
	/**
	 * Header share button; loadViews makes it visible for the product detail, appraisal and
	 * transfer product pages, and its click reads the product from the fragment currently in the
	 * container.
	 */
	private RelativeLayout share;
	/**
	 * Header register button; loadViews makes it visible only on the login page, where its click
	 * opens the register page.
	 */
	private RelativeLayout register;

	/**
	 * Finishes this page when the close action arrives. Every PageActivity registers for the same
	 * action in onCreate and unregisters in onDestroy, so one broadcast closes all open pages at
	 * once.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Swaps the header's right-hand slot: true shows the card-switch button and hides logout,
	 * false does the reverse. loadViews calls it with true for the page-cards page; it is public
	 * so other code can flip it later.
	 */
	public void showCardSet(boolean isShowCardSet) {
		if (isShowCardSet) {
			logout.setVisibility(View.GONE);
			card_set.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.VISIBLE);
			card_set.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the header text after onCreate. The null check skips the update if it is called
	 * before onCreate has found the title view.
	 */
	public void setFragmentTitle(String txt) {
		if (title != null) {
			title.setText(txt);
		}
	}

	/** 换卡 */
	private RelativeLayout card_set;// 换卡

	/**
	 * Popup opened by the card-switch button. It is kept in a field because itemsOnClick must
	 * dismiss it when an item is picked, and each click builds a new one.
	 */
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below; otherwise they return null
		// and the listener setup fails.
		setContentView(R.layout.layout_page);

		back = (RelativeLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		logout = (TextView) findViewById(R.id.logout);
		share = (RelativeLayout) findViewById(R.id.share);
		register = (RelativeLayout) findViewById(R.id.register);
		/** 换卡 */
		card_set = (RelativeLayout) findViewById(R.id.card_set);

		back.setOnClickListener(this);
		share.setOnClickListener(this);
		register.setOnClickListener(this);
		logout.setOnClickListener(this);
		/** 换卡 */
		card_set.setOnClickListener(this);

		// The receiver is registered before loadViews so this page can already be closed while its
		// fragment is being set up.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobile.mrwapp.action.CLOSE");
		registerReceiver(broadcastReceiver, filter);

		// Runs last because it writes the title and button visibility, which needs the views found
		// above.
		loadViews();
	}

	/**
	 * Picks the page by comparing the "FragmentName" extra with a fixed list of names. Each match
	 * builds a new fragment and replaces whatever is in frameLayout. Some branches also change the
	 * header buttons, switch the theme or store the fragment in setValueable. Only one transaction
	 * is built, and it is committed at the end.
	 */
	private void loadViews() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Intent intent = getIntent();
		// The literal is on the left of each equals call, so a missing (null) name simply matches
		// nothing, the same as an unknown name.
		String fragmentName = intent.getStringExtra("FragmentName");
		String fragmentTitle = intent.getStringExtra("FragmentTitle");
		// The title comes from the Intent for every page; a branch that needs a fixed title, such
		// as the cashier page below, sets it again afterwards.
		title.setText(fragmentTitle);
		if ("LoginFragment".equals(fragmentName)) {
			// The login page hides logout and shows register in that header slot, so a user who is
			// not signed in can go to sign-up.
			logout.setVisibility(View.GONE);
			register.setVisibility(View.VISIBLE);
			LoginFragment loginFragment = new LoginFragment();
			transaction.replace(R.id.frameLayout, loginFragment);
		} else if ("RegisterFragment".equals(fragmentName)) {
			RegisterFragment registerFragment = new RegisterFragment();
			transaction.replace(R.id.frameLayout, registerFragment);
		} else if ("BindCardFragment".equals(fragmentName)) {

			// Pages that show tab indicators switch the activity theme to StyledIndicators before
			// their fragment is added.
			setTheme(R.style.StyledIndicators);
			BindCardFragment bindCardFragment = new BindCardFragment();
			transaction.replace(R.id.frameLayout, bindCardFragment);
			// Bind card waits for a bank or card picked on another screen, so it becomes the
			// target that onActivityResult passes picks to. Seven branches set this field: bind
			// card, invest, exchange, change submit, select address, exchange detail and fund
			// invest.
			setValueable = bindCardFragment;
		} else if ("SelectBankFragment".equals(fragmentName)) {
			SelectBankFragment selectBankFragment = new SelectBankFragment();
			transaction.replace(R.id.frameLayout, selectBankFragment);
		} else if ("CardsAndIntegralsFragment".equals(
				fragmentName)) {
			setTheme(R.style.StyledIndicators);
			CardsAndIntegralsFragment cardsAndIntegralsFragment = new CardsAndIntegralsFragment();
			transaction.replace(R.id.frameLayout, cardsAndIntegralsFragment);

		} else if ("PageCardsFragment".equals(fragmentName)) {
			// The page-cards page shows the card-switch button in place of logout; its popup leads
			// to the fund-account and bind-card pages.
			showCardSet(true);
			PageCardsFragment pageCardsFragment = new PageCardsFragment();
			transaction.replace(R.id.frameLayout, pageCardsFragment);
		} else if ("CardInfoFragment".equals(fragmentName)) {
			CardInfoFragment cardInfoFragment = new CardInfoFragment();
			transaction.replace(R.id.frameLayout, cardInfoFragment);
		} else if ("MineBankCardFragment".equals(
				fragmentName)) {
			MineBankCardFragment mineBankCardFragment = new MineBankCardFragment();
			transaction.replace(R.id.frameLayout, mineBankCardFragment);
		} else if ("ProductsFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			ProductsFragment productsFragment = new ProductsFragment();
			transaction.replace(R.id.frameLayout, productsFragment);
		} else if ("ProductItemDetailFragment".equals(
				fragmentName)) {
			ProductItemDetailFragment productItemDetailFragment = new ProductItemDetailFragment();
			transaction.replace(R.id.frameLayout, productItemDetailFragment);
			logout.setVisibility(View.GONE);
			// Product detail shows share in place of logout; the share click reads the product
			// back through getProduct.
			share.setVisibility(View.VISIBLE);
		} else if ("InvestFragment".equals(fragmentName)) {
			logout.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			InvestFragment investFragment = new InvestFragment();
			transaction.replace(R.id.frameLayout, investFragment);
			setValueable = investFragment;
		} else if ("BuyResultFragment".equals(fragmentName)) {
			BuyResultFragment buyResultFragment = new BuyResultFragment();
			transaction.replace(R.id.frameLayout, buyResultFragment);
		} else if ("ItemDetailFragment".equals(fragmentName)) {
			ItemDetailFragment itemDetailFragment = new ItemDetailFragment();
			transaction.replace(R.id.frameLayout, itemDetailFragment);
		} else if ("BuyAgreementFragment".equals(
				fragmentName)) {
			BuyAgreementFragment buyAgreementFragment = new BuyAgreementFragment();
			transaction.replace(R.id.frameLayout, buyAgreementFragment);
			logout.setVisibility(View.GONE);
		} else if ("MemberIncomeFragment".equals(
				fragmentName)) {
			MemberIncomeFragment memberIncomeFragment = new MemberIncomeFragment();
			transaction.replace(R.id.frameLayout, memberIncomeFragment);
		} else if ("IntegralRuleFragment".equals(
				fragmentName)) {
			IntegralRuleFragment integralRuleFragment = new IntegralRuleFragment();
			transaction.replace(R.id.frameLayout, integralRuleFragment);
		} else if ("JSBuyResultFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			// This branch overrides the title taken from the Intent with a fixed cashier heading.
			title.setText("江苏银行收银台");
			JSBuyResultFragment jsBuyResultFragment = new JSBuyResultFragment();
			transaction.replace(R.id.frameLayout, jsBuyResultFragment);
		} else if ("MemberIntegralFragment".equals(
				fragmentName)) {
			MemberIntegralFragment memberIntegralFragment = new MemberIntegralFragment();
			transaction.replace(R.id.frameLayout, memberIntegralFragment);
		} else if ("MineProductFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			MineProductFragment mineProductFragment = new MineProductFragment();
			transaction.replace(R.id.frameLayout, mineProductFragment);
		} else if ("MemberProductBrandFragment".equals(
				fragmentName)) {
			setTheme(R.style.StyledIndicators);
			MemberProductBrandFragment memberProductBrandFragment = new MemberProductBrandFragment();
			transaction.replace(R.id.frameLayout, memberProductBrandFragment);
		} else if ("MineItemFragment".equals(fragmentName)) {
			MineItemFragment mineItemFragment = new MineItemFragment();
			transaction.replace(R.id.frameLayout, mineItemFragment);
		} else if ("MineProductOperateFragment".equals(
				fragmentName)) {
			MineProductOperateFragment mineProductOperateFragment = new MineProductOperateFragment();
			transaction.replace(R.id.frameLayout, mineProductOperateFragment);
		} else if ("MineTransferFragment".equals(
				fragmentName)) {
			setTheme(R.style.StyledIndicators);
			MineTransferFragment mineTransferFragment = new MineTransferFragment();
			transaction.replace(R.id.frameLayout, mineTransferFragment);
		} else if ("TransferApplyFragment".equals(
				fragmentName)) {
			TransferApplyFragment transferApplyFragment = new TransferApplyFragment();
			transaction.replace(R.id.frameLayout, transferApplyFragment);
		} else if ("TransferInfoFragment".equals(
				fragmentName)) {
			TransferInfoFragment transferInfoFragment = new TransferInfoFragment();
			transaction.replace(R.id.frameLayout, transferInfoFragment);
		} else if ("PromptFragment".equals(
				fragmentName)) {
			PromptFragment promptFragment = new PromptFragment();
			transaction.replace(R.id.frameLayout, promptFragment);
		} else if ("VerificationFragment".equals(
				fragmentName)) {
			VerificationFragment verificationFragment = new VerificationFragment();
			transaction.replace(R.id.frameLayout, verificationFragment);
		}	
		else if ("TransferResultFragment".equals(
				fragmentName)) {
			TransferResultFragment transferResultFragment = new TransferResultFragment();
			transaction.replace(R.id.frameLayout, transferResultFragment);
		} else if ("AccountRecordsFragment".equals(
				fragmentName)) {
			AccountRecordsFragment accountRecordsFragment = new AccountRecordsFragment();
			transaction.replace(R.id.frameLayout, accountRecordsFragment);
		} else if ("GiftsFragment".equals(fragmentName)) {
			GiftsFragment giftsFragment = new GiftsFragment();
			transaction.replace(R.id.frameLayout, giftsFragment);
		} else if ("InvitationFragment".equals(fragmentName)) {
			InvitationFragment invitationFragment = new InvitationFragment();
			transaction.replace(R.id.frameLayout, invitationFragment);
		} else if ("AwardsRuleFragment".equals(fragmentName)) {
			AwardsRuleFragment awardsRuleFragment = new AwardsRuleFragment();
			transaction.replace(R.id.frameLayout, awardsRuleFragment);
		} else if ("InvitationResultFragment".equals(
				fragmentName)) {
			InvitationResultFragment invitationResultFragment = new InvitationResultFragment();
			transaction.replace(R.id.frameLayout, invitationResultFragment);
		} else if ("AppraisalFragment".equals(fragmentName)) {
			logout.setVisibility(View.GONE);
			share.setVisibility(View.VISIBLE);
			AppraisalFragment appraisalFragment = new AppraisalFragment();
			transaction.replace(R.id.frameLayout, appraisalFragment);
		} else if ("RiskCompleteFragment".equals(fragmentName)) {
			RiskCompleteFragment riskCompleteFragment = new RiskCompleteFragment();
			transaction.replace(R.id.frameLayout, riskCompleteFragment);
		} else if ("UserInfoFragment".equals(fragmentName)) {
			UserInfoFragment userInfoFragment = new UserInfoFragment();
			transaction.replace(R.id.frameLayout, userInfoFragment);
		} else if ("SelectCardFragment".equals(fragmentName)) {
			logout.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			SelectCardFragment selectCardFragment = new SelectCardFragment();
			transaction.replace(R.id.frameLayout, selectCardFragment);
		} else if ("PasswordManageFragment".equals(
				fragmentName)) {
			PasswordManageFragment passwordManageFragment = new PasswordManageFragment();
			transaction.replace(R.id.frameLayout, passwordManageFragment);
		} else if ("ChangeLoginPassFragment".equals(
				fragmentName)) {
			ChangeLoginPassFragment changeLoginPassFragment = new ChangeLoginPassFragment();
			transaction.replace(R.id.frameLayout, changeLoginPassFragment);
		} else if ("ForgetPasswordFragment".equals(
				fragmentName)) {
			ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
			transaction.replace(R.id.frameLayout, forgetPasswordFragment);
		} else if ("SetTransPassFragment".equals(
				fragmentName)) {
			SetTransPassFragment setTransPassFragment = new SetTransPassFragment();
			transaction.replace(R.id.frameLayout, setTransPassFragment);
		} else if ("ChangeTransPassFragment".equals(
				fragmentName)) {
			ChangeTransPassFragment changeTransPassFragment = new ChangeTransPassFragment();
			transaction.replace(R.id.frameLayout, changeTransPassFragment);
		} else if ("FindTransPassFragment".equals(
				fragmentName)) {
			FindTransPassFragment findTransPassFragment = new FindTransPassFragment();
			transaction.replace(R.id.frameLayout, findTransPassFragment);
		} else if ("MessagesFragment".equals(fragmentName)) {
			MessagesFragment messagesFragment = new MessagesFragment();
			transaction.replace(R.id.frameLayout, messagesFragment);
		} else if ("AddressesFragment".equals(fragmentName)) {
			AddressesFragment addressesFragment = new AddressesFragment();
			transaction.replace(R.id.frameLayout, addressesFragment);
		} else if ("LotteryFragment".equals(fragmentName)) {
			LotteryFragment lotteryFragment = new LotteryFragment();
			transaction.replace(R.id.frameLayout, lotteryFragment);
		} else if ("TransferFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			TransferFragment transferFragment = new TransferFragment();
			transaction.replace(R.id.frameLayout, transferFragment);
		} else if ("TransferProductFragment".equals(
				fragmentName)) {
			TransferProductFragment transferProductFragment = new TransferProductFragment();
			transaction.replace(R.id.frameLayout, transferProductFragment);
			logout.setVisibility(View.GONE);
			share.setVisibility(View.VISIBLE);
		} else if ("AboutFragment".equals(fragmentName)) {
			AboutFragment aboutFragment = new AboutFragment();
			transaction.replace(R.id.frameLayout, aboutFragment);
		} else if ("PostNewsFragment".equals(fragmentName)) {
			PostNewsFragment postNewsFragment = new PostNewsFragment();
			transaction.replace(R.id.frameLayout, postNewsFragment);
		} else if ("HotSpotFragment".equals(fragmentName)) {
			HotSpotFragment hotSpotFragment = new HotSpotFragment();
			transaction.replace(R.id.frameLayout, hotSpotFragment);
		} else if ("HotSpotDetailFragment".equals(
				fragmentName)) {
			HotSpotDetailFragment hotSpotDetailFragment = new HotSpotDetailFragment();
			transaction.replace(R.id.frameLayout, hotSpotDetailFragment);
		} else if ("CommodityFragment".equals(fragmentName)) {
			CommodityFragment commodityFragment = new CommodityFragment();
			transaction.replace(R.id.frameLayout, commodityFragment);
		} else if ("WinningFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			WinningFragment winningFragment = new WinningFragment();
			transaction.replace(R.id.frameLayout, winningFragment);
		} else if ("ExchangeFragment".equals(fragmentName)) {
			// Exchange and commodities use the no-arrow indicator theme instead of
			// StyledIndicators.
			setTheme(R.style.NoArrowStyledIndicators);
			ExchangeFragment exchangeFragment = new ExchangeFragment();
			transaction.replace(R.id.frameLayout, exchangeFragment);
			setValueable = exchangeFragment;
		} else if ("CommoditiesFragment".equals(fragmentName)) {
			setTheme(R.style.NoArrowStyledIndicators);
			CommoditiesFragment commoditiesFragment = new CommoditiesFragment();
			transaction.replace(R.id.frameLayout, commoditiesFragment);
		} else if ("NoticeDetailFragment".equals(
	                fragmentName)) {
        	NoticeDetailFragment noticeDetailFragment = new NoticeDetailFragment();
            transaction.replace(R.id.frameLayout, noticeDetailFragment);
        } else if ("ChangeSubmitFragment".equals(
	                fragmentName)) {
	        ChangeSubmitFragment changeSubmitFragment = new ChangeSubmitFragment();
	        transaction.replace(R.id.frameLayout, changeSubmitFragment);
	        setValueable = changeSubmitFragment;
        } else if ("WebViewFragment".equals(
	                fragmentName)) {
        	WebViewFragment webViewFragment = new WebViewFragment();
	        transaction.replace(R.id.frameLayout, webViewFragment);
        }else if ("PreWebViewFragment".equals(fragmentName)) {
			PreWebViewFragment preWebViewFragment = new PreWebViewFragment();
			transaction.replace(R.id.frameLayout, preWebViewFragment);
		} else if ("SelectAddressFragment".equals(fragmentName)) {
        	SelectAddressFragment selectAddressFragment = new SelectAddressFragment();
	        transaction.replace(R.id.frameLayout, selectAddressFragment);
	        setValueable = selectAddressFragment;
        }else if ("ExchangeDetailFragment".equals(fragmentName)) {
        	ExchangeDetailFragment exchangeDetailFragment = new ExchangeDetailFragment();
	        transaction.replace(R.id.frameLayout, exchangeDetailFragment);
	        setValueable = exchangeDetailFragment;
        } else if ("ApplyBackFragment".equals(fragmentName)) {
        	ApplyBackFragment applyBackFragment = new ApplyBackFragment();
	        transaction.replace(R.id.frameLayout, applyBackFragment);
        } else if ("SetAddressFragment".equals(fragmentName)) {
        	SetAddressFragment setAddressFragment = new SetAddressFragment();
	        transaction.replace(R.id.frameLayout, setAddressFragment);
        }else if ("ApplySwapFragment".equals(fragmentName)) {
        	ApplySwapFragment applySwapFragment =new ApplySwapFragment();
	        transaction.replace(R.id.frameLayout,applySwapFragment);
        }
		else if ("AddFundAccountFragment".equals(fragmentName)) {
			AddFunAccountFragment addFunAccountFragment = new AddFunAccountFragment();
			transaction.replace(R.id.frameLayout, addFunAccountFragment);
		}else if ("FundAccountInfoFragment".equals(fragmentName)) {
			FundAccountInfoFragment fundAccountInfoFragment = new FundAccountInfoFragment();
			transaction.replace(R.id.frameLayout, fundAccountInfoFragment);
		}else if ("FundsFragment".equals(fragmentName)) {
			setTheme(R.style.StyledIndicators);
			FundsFragment fundsFragment = new FundsFragment();
			transaction.replace(R.id.frameLayout, fundsFragment);
		}else if ("FundItemFragment".equals(fragmentName)) {
			FundItemFragment fundItemFragment = new FundItemFragment();
			transaction.replace(R.id.frameLayout, fundItemFragment);
		}
		else if ("FundInvestFragment".equals(fragmentName)) {
			FundInvestFragment fundInvestFragment = new FundInvestFragment();
			transaction.replace(R.id.frameLayout, fundInvestFragment);
			setValueable = fundInvestFragment;
		}
		// Committed once for all branches. For an unmatched name the transaction is empty, and the
		// page shows only the header over an empty container.
		transaction.commit();
	}

	/**
	 * Branches on resultCode rather than requestCode: the result code itself tells which kind of
	 * item was picked, and each kind comes in its own extra key. A pick is passed on only when the
	 * extra is present. The receiver is whichever fragment loadViews stored in setValueable.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Constants.SELECT_CARD) {
			// For example, a screen that finishes with result code SELECT_CARD and a Card under
			// "CurrentSelectedCard" leads to setValue(card) on, say, the bind card or invest
			// fragment.
			Card currentCard = (Card) data.getSerializableExtra("CurrentSelectedCard");
			if (currentCard != null) {
				setValueable.setValue(currentCard);
			}
		} else if (resultCode == Constants.SELECT_BANK) {
			Bank currentBank = (Bank) data.getSerializableExtra("CurrentSelectedBank");
			if (currentBank != null) {
				setValueable.setValue(currentBank);
			}
		} else if (resultCode == Constants.SELECT_ADDRESS_INFO) {
			ReceivingAddress receivingAddress = (ReceivingAddress) data
					.getSerializableExtra("CurrentSelectAddressInfo");
			if (receivingAddress != null) {
				setValueable.setValue(receivingAddress);
			}
		} else if (resultCode == Constants.SET_ADDRESS_INFO) {
			ReceivingAddress receivingAddress = (ReceivingAddress) data
					.getSerializableExtra("CurrentSetAddressInfo");
			if (receivingAddress != null) {
				setValueable.setValue(receivingAddress);
			}
		}
	}

	/**
	 * Target for picks returned in onActivityResult. It stays null unless loadViews matched one of
	 * the seven branches that assign it.
	 */
	private SetValueable setValueable;

	/**
	 * Does not call super, so nothing is written to the bundle, neither view state nor the
	 * fragment in frameLayout.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the whole activity directly, so any fragment back stack is not walked;
		// each page is its own activity. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the header view that was clicked; ids without a case are
		// ignored.
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.register:
			// Opens another instance of this activity on the register page. The login page stays
			// underneath, and the register page slides in from the right.
			Intent regist_intent = new Intent(this, PageActivity.class);
			regist_intent.putExtra("FragmentName", "RegisterFragment");
			regist_intent.putExtra("FragmentTitle", "免费注册");
			this.startActivity(regist_intent);
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);

			break;

		case R.id.logout:// 通知关闭页面
			// The broadcast reaches this page's own receiver too, so every open PageActivity,
			// including this one, finishes.
			Intent i = new Intent();
			i.setAction("com.mobile.mrwapp.action.CLOSE");
			sendBroadcast(i);

			break;
		case R.id.card_set:// 换卡
			// itemsOnClick handles the popup's item clicks; it dismisses menuWindow before opening
			// the chosen page.
			menuWindow = new SelectPicPopupWindow(PageActivity.this,
					itemsOnClick);
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.showAsDropDown(v);
			break;
		case R.id.share: {
			// Reads the fragment currently in the container. Only product detail and transfer
			// product can supply a product; any other fragment leaves product null.
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.frameLayout);
			Product product = null;
			if (fragment instanceof ProductItemDetailFragment) {
				ProductItemDetailFragment f = (ProductItemDetailFragment) fragment;
				product = f.getProduct();
			} else if (fragment instanceof TransferProductFragment) {
				TransferProductFragment f = (TransferProductFragment) fragment;
				product = f.getProduct();
			}
			if (product != null) {
				// The yield is followed by the placeholder "_$$_", which is swapped for "%" after
				// formatting, so the literal percent sign never passes through String.format. For
				// example, name "A" and yield "5.5" produce "…购买产品[A]，预期年收益5.5%，…", and id 42
				// gives the link SHARE_BASE + "product/item/42".
				ShareUtil.ShareContent content = new ShareUtil.ShareContent(
						"示例平台产品分享",
						String.format("来示例平台，购买产品[%s]，预期年收益%s_$$_，快来看看吧！",
								product.getName(), product.getYield()).replace(
								"_$$_", "%"), String.format(
								ServerUrls.SHARE_BASE + "product/item/%s",
								product.getId()), ShareUtil.shareImagePath(this));
				ShareUtil.share(this, content);
			} else {
				// Reached when the current fragment is neither product page or its product is
				// null; the user gets a toast saying sharing failed.
				ToastUtils.show(this, "数据错误，分享失败");
			}
			break;
		}

		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Dismisses the popup first, so it does not stay over the new page. Each item opens a new
		// PageActivity by fragment name with the same slide-in animation used for register.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			// This name must match the "AddFundAccountFragment" branch in loadViews exactly, or
			// the new page opens with an empty container.
			case R.id.add_fund_account:
				Intent add_fund_account_intent = new Intent(PageActivity.this,
						PageActivity.class);
				add_fund_account_intent.putExtra("FragmentName",
						"AddFundAccountFragment");
				add_fund_account_intent.putExtra("FragmentTitle", "注册基金账户");
				startActivity(add_fund_account_intent);
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
				break;
			case R.id.btn_bind_card:
				Intent bind_card_intent = new Intent(PageActivity.this,
						PageActivity.class);
				bind_card_intent.putExtra("FragmentName",
						"BindCardFragment");
				// Bind card is one of the pages stored in setValueable, so the bank or card chosen
				// on a later screen reaches it through onActivityResult.
				bind_card_intent.putExtra("FragmentTitle", "绑定银行卡");
				startActivity(bind_card_intent);
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. After this, close broadcasts no longer reach
		// the destroyed page.
		unregisterReceiver(broadcastReceiver);
	}
}
