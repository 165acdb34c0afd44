/*
 * Shows the detail page of one financial product and lets the user start buying it. onCreateView
 * reads the product id from the host activity's intent and requests the product from the server.
 * renderView then picks one of three layouts by the product's collection mode and appends the
 * filled view to ll_root. The render methods store the product in a field, and the invest flow and
 * the rl_num click read it from there. The invest button first asks the server whether the member
 * may buy, then opens the purchase page or a dialog for a missing step. A draggable appraisal
 * icon, moved by MyOnTouchListener, opens the assessment page when tapped without moving.
 */
package com.mobile.rlcf.fragments.financial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.UnitUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.DictPool;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.InvestmentResp;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.ProductDetail;
import com.mobile.rlcf.models.ProductWithDetailData;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * Host fragment for the product detail screen; it handles clicks on the invest button and rl_num
 * row through this instance and long clicks through onLongClick.
 */
public class ProductItemDetailFragment extends NetworkTipFragment
		implements OnClickListener,
		OnLongClickListener {

	/**
	 * Null until a render method runs after the server response, and it stays null if the
	 * collection mode is not 1, 2 or 3.
	 */
	Product product;
	/**
	 * Taken from the "FragmentDataId" intent extra, 0 when absent; used both to load the product
	 * and to check the investment.
	 */
	private long product_id;
	/**
	 * Static, so the progress bar width found by the first rendered view is reused by every later
	 * instance; 0 means not yet known.
	 */
	public static int pp_w;
	/**
	 * Container that each render method appends its inflated layout to.
	 */
	private LinearLayout ll_root;

	/**
	 * Returns null until the server response has been rendered.
	 */
	public Product getProduct() {
		return product;
	}

	/**
	 * Inflates with a null parent and starts the request before returning; the product layout is
	 * added to ll_root later, when the response arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_productitemdetail_fragment, null);
		ll_root = (LinearLayout) contentView.findViewById(R.id.ll_root);
		product_id = getActivity().getIntent().getLongExtra("FragmentDataId",0);
		loadData();
		return contentView;
	}

	private void loadData() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		// The URL is sent exactly as formatted, without further encoding.
		client.setURLEncodingEnabled(false);
		// The product id is substituted into the PRODUCT URL pattern; the handler's constructor
		// receives the activity, and the result is handled asynchronously in onSuccess.
		client.get(String.format(ServerUrls.PRODUCT, product_id), new WithLoadingAsyncHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				ApiMessage<ProductWithDetailData> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<ProductWithDetailData>>() {
				});
				Log.d("产品的详细信息", content);
				// Rendering happens only when checkStatusOk accepts the message; otherwise nothing
				// is added to ll_root.
				if (ApiMessage.checkStatusOk(getActivity(), message)) {
					renderView(message.getData());
				}
			}
		});
	}

	/**
	 * The local product shadows the field; each render method assigns the field itself.
	 */
	private void renderView(ProductWithDetailData data) {
		Product product = data.getProduct();
		// The type is forced to 1 on the parsed product before it is stored and possibly passed on
		// in intents.
		product.setType(1);
		Activity activity = getActivity();
		// The activity title is set only when hosted in a PageActivity; the render methods also
		// set a title view found in the activity.
		if (activity instanceof PageActivity) {
			((PageActivity) activity).setFragmentTitle(product.getName());
		}
		List<ProductDetail> details = data.getDetails();
		// Mode 1, 2 and 3 each use their own layout; mode 1 and 3 need the buyer data or details
		// differently, so the argument lists differ.
		if (product.getCollection_mode() == 1) {
			renderType1(product, details, data);
		} else if (product.getCollection_mode() == 2) {       // 现金宝
			renderType2(product, details, data);
		} else if (product.getCollection_mode() == 3) {
			renderType3(product, details);
		}
	}

	/**
	 * Layout for collection mode 1: amount, progress bar, term, yield, buyer count, detail rows
	 * and the invest button.
	 */
	private void renderType1(Product product, List<ProductDetail> details, ProductWithDetailData data) {
		this.product = product;
		// A synthetic detail row linking to the server's product details page is appended, so the
		// detail list always holds at least this entry.
		ProductDetail detail = new ProductDetail();
		detail.setId(0L);
		detail.setContent("产品详细信息");
		detail.setTitle("产品详细信息");
		String url = ServerUrls.API_BASE_URL + "/product/details/" + this.product.getId();
		detail.setUrl(url);
		// A null list from the server is replaced so the synthetic row can still be added; a
		// non-null list is modified in place.
		if (details == null) {
			details = new ArrayList<ProductDetail>();
		}
		details.add(detail);
		TextView title = (TextView) getActivity().findViewById(R.id.title);
		if (title != null) {
			title.setText(product.getName());
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.layout_itemdetailtype1_fragment, null);

		// The root view is made as tall as the screen, overriding the height from the layout.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.height = MRWApplication.getScreenHeight(getActivity());
		contentView.setLayoutParams(layoutParams);

		TextView num = (TextView) contentView.findViewById(R.id.num);
		TextView buy_num = (TextView) contentView.findViewById(R.id.buy_num);
		TextView b_days = (TextView) contentView.findViewById(R.id.b_days);
		LinearLayout details_ll = (LinearLayout) contentView.findViewById(R.id.details_ll);
		double p = product.getProgress();
		FrameLayout pp = (FrameLayout) contentView.findViewById(R.id.item_prcc);
		TextView ppi = (TextView) contentView.findViewById(R.id.ppi);
		TextView p_tv = (TextView) contentView.findViewById(R.id.p);
		/* 剩余金额 */
		int status = product.getStatus();
		// Statuses 2, 4, 7 and 8 show the full price with the finished icon; every other status
		// shows the remaining amount instead.
		if (status == 2 || status == 4
				|| status == 7 || status == 8) {
			RelativeLayout all_rl = (RelativeLayout) contentView.findViewById(R.id.all_rl);
			TextView a_money_v = (TextView) all_rl.findViewById(R.id.a_money_v);
			a_money_v.setText(product.getPrice() + "");
			ImageView finish_icon = (ImageView) contentView.findViewById(R.id.pt1_ror);
			finish_icon.setVisibility(View.VISIBLE);
			all_rl.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout balance_rl = (RelativeLayout) contentView.findViewById(R.id.balance_rl);
			TextView b_money_v = (TextView) balance_rl.findViewById(R.id.b_money_v);
			b_money_v.setText(product.getRemaining_amount() + "");
			balance_rl.setVisibility(View.VISIBLE);
		}
		/* 进度 */
		if (pp_w == 0) {
			// Reads the bar width from the layout params of the first inflated view only, since
			// pp_w is static.
			ViewGroup.LayoutParams lp = pp.getLayoutParams();
			pp_w = lp.width;
		}
		ViewGroup.LayoutParams lp_ppi = ppi.getLayoutParams();
		// The filled part of the bar is sized as a share of pp_w; for example p = 45.5 with pp_w =
		// 300 gives 136 pixels.
		lp_ppi.width = calPpi(p);
		ppi.requestLayout();
		// The cast truncates, so 45.5 is shown as "45%".
		p_tv.setText((int) p + "%");
		/* 投资期限 */
		DictPool.Dict timeUnitDict = DictPool.Limit_unit_MAP.get(product.getTime_limit_unit());
		// The unit name comes from the dictionary keyed by the time limit unit; an unknown unit
		// adds nothing after the number.
		b_days.setText("期限" + product.getTime_limit() + "" + (timeUnitDict != null ? timeUnitDict.chinese_name : ""));

		num.setText(product.getYield() + "");
		buy_num.setText(data.getBuyers() + "");
		/* 产品介绍 */
		if (details == null || details.isEmpty()) {
			details_ll.setVisibility(View.GONE);
		} else {
			renderDetails(details, details_ll);
		}

		ImageView appraisal = (ImageView) contentView.findViewById(R.id.appraisal);
		LinearLayout invest = (LinearLayout) contentView.findViewById(R.id.invest);
		// Decides whether the sale has opened. On the begin date itself it is open only once
		// sale_time is not later than the server's now_hour, for example sale_time 10 and now_hour
		// 9 gives false; on any other day both branches set it true.
		boolean sale_time_ok = false;
		Date begin_date = FormatParseUtils.parse(product.getBegin_date(), "yyyy-MM-dd HH:mm:ss");
		Date now_date = FormatParseUtils.parse(new Date(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
		int sale_time = product.getSale_time();
		int now_hour = product.getNow_hour();
		// Compares year, month and day through the deprecated Date getters, which use the local
		// time zone.
		if (now_date.getYear() == begin_date.getYear() && now_date.getMonth() == begin_date.getMonth() && now_date.getDate() == begin_date.getDate()) {
			if (sale_time <= now_hour) {
				sale_time_ok = true;
			} else {
				sale_time_ok = false;
			}
		} else {
			if (now_date.getTime() > begin_date.getTime()) {
				sale_time_ok = true;
			} else {
				sale_time_ok = true;
			}
		}
		//判断产品的开放时间
		if (sale_time_ok) {
			// Only status 1 gets a click listener; in every other case the button is greyed and
			// never responds to clicks.
			if (status == 1) {
				invest.setOnClickListener(this);
			} else {
				invest.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_gray3_round_bg));
			}
		} else {
			invest.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_gray3_round_bg));
			TextView invest_txt = (TextView) invest.findViewById(R.id.invest_txt);
			// Before opening time the label shows the sale hour, for example 10 becomes "10:00开售".
			invest_txt.setText(sale_time + ":00开售");
		}
		// The appraisal icon gets a touch listener, not a click listener, so taps and drags both
		// go through MyOnTouchListener.
		appraisal.setOnTouchListener(new MyOnTouchListener(appraisal));
		// Appended to the container created in onCreateView, which must already exist when the
		// response arrives.
		ll_root.addView(contentView);

	}

	/**
	 * Layout for collection mode 2: yield, publish date, buyer count, detail rows and a tappable
	 * rl_num row; unlike the other modes no synthetic detail row is added.
	 */
	private void renderType2(Product product, List<ProductDetail> details, ProductWithDetailData data) {
		this.product = product;

		TextView title = (TextView) getActivity().findViewById(R.id.title);
		if (title != null) {
			title.setText(product.getName());
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.layout_itemdetailtype2_fragment, null);

		TextView num = (TextView) contentView.findViewById(R.id.num);
		TextView buy_num = (TextView) contentView.findViewById(R.id.buy_num);
		TextView publish_time = (TextView) contentView.findViewById(R.id.publish_time);
		LinearLayout details_ll = (LinearLayout) contentView.findViewById(R.id.details_ll);
		num.setText(product.getYield() + "");
		publish_time.setText(product.getPublish_date());
		/*产品介绍*/
		if (details == null || details.isEmpty()) {
			details_ll.setVisibility(View.GONE);
		} else {
			renderDetails(details, details_ll);
		}

		RelativeLayout rl_num = (RelativeLayout) contentView.findViewById(R.id.rl_num);
		ImageView appraisal = (ImageView) contentView.findViewById(R.id.appraisal);
		LinearLayout invest = (LinearLayout) contentView.findViewById(R.id.invest);
		buy_num.setText(data.getBuyers() + "");
		// The rl_num row opens the item detail page with the stored product, through the rl_num
		// case of onClick.
		rl_num.setOnClickListener(this);
		appraisal.setOnTouchListener(new MyOnTouchListener(appraisal));
		/* 剩余金额*/
		int status = product.getStatus();
		// Same status rule as mode 1, but the finished icon has a different view id in this
		// layout.
		if (status == 2 || status == 4
				|| status == 7 || status == 8) {
			RelativeLayout all_rl = (RelativeLayout) contentView.findViewById(R.id.all_rl);
			TextView a_money_v = (TextView) all_rl.findViewById(R.id.a_money_v);
			a_money_v.setText(product.getPrice() + "");
			ImageView finish_icon = (ImageView) contentView.findViewById(R.id.finish_icon);
			finish_icon.setVisibility(View.VISIBLE);
			all_rl.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout balance_rl = (RelativeLayout) contentView.findViewById(R.id.balance_rl);
			TextView b_money_v = (TextView) balance_rl.findViewById(R.id.b_money_v);
			b_money_v.setText(product.getRemaining_amount() + "");
			balance_rl.setVisibility(View.VISIBLE);
		}
		/* 购买按钮 */
		boolean sale_time_ok = false;
		// Same opening-time and status rule as in mode 1 decides whether the invest button
		// responds.
		Date begin_date = FormatParseUtils.parse(product.getBegin_date(), "yyyy-MM-dd HH:mm:ss");
		Date now_date = FormatParseUtils.parse(new Date(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
		int sale_time = product.getSale_time();
		int now_hour = product.getNow_hour();
		if (now_date.getYear() == begin_date.getYear() && now_date.getMonth() == begin_date.getMonth() && now_date.getDate() == begin_date.getDate()) {
			if (sale_time <= now_hour) {
				sale_time_ok = true;
			} else {
				sale_time_ok = false;
			}
		} else {
			if (now_date.getTime() > begin_date.getTime()) {
				sale_time_ok = true;
			} else {
				sale_time_ok = true;
			}
		}
		//判断产品的开放时间
		if (sale_time_ok) {
			if (status == 1) {
				invest.setOnClickListener(this);
			} else {
				invest.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_gray3_round_bg));
			}

		} else {
			invest.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_gray3_round_bg));
			TextView invest_txt = (TextView) invest.findViewById(R.id.invest_txt);
			invest_txt.setText(sale_time + ":00开售");
		}

		// The inflated view keeps its layout height here, unlike mode 1.
		ll_root.addView(contentView);
	}

	/**
	 * Layout for collection mode 3: term, yield, a three-part countdown, progress bar, detail rows
	 * and the invest button.
	 */
	private void renderType3(Product product, List<ProductDetail> details) {
		this.product = product;
		// Same synthetic details row as mode 1, so the later unconditional renderDetails call
		// always has at least one entry.
		ProductDetail detail = new ProductDetail();
		detail.setId(0L);
		detail.setContent("产品详细信息");
		detail.setTitle("产品详细信息");
		String url = ServerUrls.API_BASE_URL + "/product/details/" + this.product.getId();
		detail.setUrl(url);
		if (details == null) {
			details = new ArrayList<ProductDetail>();
		}
		details.add(detail);
		TextView title = (TextView) getActivity().findViewById(R.id.title);
		if (title != null) {
			title.setText(product.getName());
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.layout_itemdetailtype3_fragment, null);

		TextView num = (TextView) contentView.findViewById(R.id.num);
		LinearLayout details_ll = (LinearLayout) contentView.findViewById(R.id.details_ll);

		TextView time_limit = (TextView) contentView.findViewById(R.id.time_limit);
		DictPool.Dict timeUnitDict = DictPool.Limit_unit_MAP.get(product.getTime_limit_unit());
		time_limit.setText("期限" + product.getTime_limit() + (timeUnitDict != null ? timeUnitDict.chinese_name : ""));

		num.setText(product.getYield() + "");
		double p = product.getProgress();
		FrameLayout pp = (FrameLayout) contentView.findViewById(R.id.item_prcc);
		TextView ppi = (TextView) contentView.findViewById(R.id.ppi);
		TextView p_tv = (TextView) contentView.findViewById(R.id.p);

		TextView day_num = (TextView) contentView.findViewById(R.id.day_num);
		TextView min_num = (TextView) contentView.findViewById(R.id.min_num);
		TextView sec_num = (TextView) contentView.findViewById(R.id.sec_num);
		// toNowDhm gives three strings from the due date, shown in order in the day_num, min_num
		// and sec_num views.
		String[] dhm = StrUtils.toNowDhm(product.getDue_date());
		day_num.setText(dhm[0]);
		min_num.setText(dhm[1]);
		sec_num.setText(dhm[2]);
		/*进度*/
		if (pp_w == 0) {
			ViewGroup.LayoutParams lp = pp.getLayoutParams();
			pp_w = lp.width;
		}
		ViewGroup.LayoutParams lp_ppi = ppi.getLayoutParams();
		lp_ppi.width = calPpi(p);
		ppi.requestLayout();
		p_tv.setText((int) p + "%");
		// Called without an empty check because the synthetic row was appended above.
		renderDetails(details, details_ll);

		RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.rl_num);
		ImageView appraisal = (ImageView) contentView.findViewById(R.id.appraisal);
		LinearLayout invest = (LinearLayout) contentView.findViewById(R.id.invest);
		appraisal.setOnTouchListener(new MyOnTouchListener(appraisal));
		/* 剩余金额 */
		int status = product.getStatus();
		// Same status rule as the other modes for choosing between the full price and the
		// remaining amount.
		if (status == 2 || status == 4
				|| status == 7 || status == 8) {
			RelativeLayout all_rl = (RelativeLayout) contentView.findViewById(R.id.all_rl);
			TextView a_money_v = (TextView) all_rl.findViewById(R.id.a_money_v);
			a_money_v.setText(product.getPrice() + "");
			ImageView finish_icon = (ImageView) contentView.findViewById(R.id.finish_icon);
			finish_icon.setVisibility(View.VISIBLE);
			all_rl.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout balance_rl = (RelativeLayout) contentView.findViewById(R.id.balance_rl);
			TextView b_money_v = (TextView) balance_rl.findViewById(R.id.b_money_v);
			b_money_v.setText(product.getRemaining_amount() + "");
			balance_rl.setVisibility(View.VISIBLE);
		}

		boolean sale_time_ok = false;
		// Same opening-time check as in modes 1 and 2.
		Date begin_date = FormatParseUtils.parse(product.getBegin_date(), "yyyy-MM-dd HH:mm:ss");
		Date now_date = FormatParseUtils.parse(new Date(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
		int sale_time = product.getSale_time();
		int now_hour = product.getNow_hour();
		if (now_date.getYear() == begin_date.getYear() && now_date.getMonth() == begin_date.getMonth() && now_date.getDate() == begin_date.getDate()) {
			if (sale_time <= now_hour) {
				sale_time_ok = true;
			} else {
				sale_time_ok = false;
			}
		} else {
			if (now_date.getTime() > begin_date.getTime()) {
				sale_time_ok = true;
			} else {
				sale_time_ok = true;
			}
		}
		//判断产品的开放时间
		if (sale_time_ok) {
			// As in the other modes, only status 1 within the opening time makes the button
			// clickable.
			if (status == 1) {
				invest.setOnClickListener(this);
			} else {
				invest.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_gray3_round_bg));
			}

		} else {
			invest.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_gray3_round_bg));
			TextView invest_txt = (TextView) invest.findViewById(R.id.invest_txt);
			invest_txt.setText(sale_time + ":00开售");
		}
		ll_root.addView(contentView);
	}

	/**
	 * Returns the filled width for a progress percentage; when pp_w is 0 it returns 0 rather than
	 * a scaled value.
	 */
	private int calPpi(double p) {
		return pp_w == 0 ? 0 : (int) (p / 100 * pp_w);
	}

	/**
	 * Builds one row per detail, in list order, with the title on the left and the remark plus an
	 * optional arrow right-aligned.
	 */
	private void renderDetails(List<ProductDetail> details, LinearLayout details_ll) {
		int l = details.size();
		for (int i = 0; i < l; i++) {
			final ProductDetail d = details.get(i);
			RelativeLayout d_root = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams d_root_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			d_root.setLayoutParams(d_root_lp);
			// Every row but the last gets the bottom_6_style background; the last uses
			// bottom_no_style.
			if (i != l - 1) {
				d_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_6_style));
			} else {
				d_root.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_no_style));
			}
			// 12 dp of vertical padding is converted to pixels for the current screen density.
			d_root.setPadding(0, UnitUtils.dip2px(getActivity(), 12), 0, UnitUtils.dip2px(getActivity(), 12));

			TextView d_t = new TextView(getActivity());
			ViewGroup.LayoutParams d_t_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			d_t.setLayoutParams(d_t_lp);
			d_t.setText(d.getTitle());
			d_t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

			LinearLayout d_r_ll = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams d_r_ll_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			d_r_ll_lp.rightMargin = UnitUtils.dip2px(getActivity(), 5);
			d_r_ll_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			d_r_ll.setLayoutParams(d_r_ll_lp);
			d_r_ll.setGravity(Gravity.CENTER_VERTICAL);
			d_r_ll.setOrientation(LinearLayout.HORIZONTAL);

			TextView d_r = new TextView(getActivity());
			LinearLayout.LayoutParams d_r_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The right margin only separates the text from the arrow, so it is added only when an
			// arrow follows.
			if (!TextUtils.isEmpty(d.getUrl())) {
				d_r_lp.rightMargin = UnitUtils.dip2px(getActivity(), 5);
			}
			d_r.setLayoutParams(d_r_lp);
			d_r.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			// The text is set to black only when no content colour is given.
			if (TextUtils.isEmpty(d.getContent_color())) {
				d_r.setTextColor(getResources().getColor(R.color.black));
			}
			// An empty remark leaves the right text blank; otherwise it is passed through
			// replaceLineFeed before display.
			if (!TextUtils.isEmpty(d.getRemark())) {
				d_r.setText(StrUtils.replaceLineFeed(d.getRemark()));
			}

			d_r_ll.addView(d_r);
			// Only rows with a URL get the arrow icon and become clickable.
			if (!TextUtils.isEmpty(d.getUrl())) {
				ImageView d_url = new ImageView(getActivity());
				ViewGroup.LayoutParams d_url_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				d_url.setLayoutParams(d_url_lp);
				d_url.setImageDrawable(getResources().getDrawable(R.drawable.xiangxi_icon_jiantou02_3x));
				d_r_ll.addView(d_url);
				// The row opens a WebViewFragment page with the detail's title and URL; d is final
				// so the listener can capture it.
				d_root.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PageActivity.class);
						intent.putExtra("FragmentName", "WebViewFragment");
						intent.putExtra("FragmentTitle", d.getTitle());
						intent.putExtra("FragmentData", d.getUrl());
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
					}
				});
			}

			// Title is added first, then the right-aligned group, which is placed by its
			// ALIGN_PARENT_RIGHT rule.
			d_root.addView(d_t);
			d_root.addView(d_r_ll);


			details_ll.addView(d_root);
		}
	}

	/**
	 * Dispatches by view id; ids other than invest, appraisal and rl_num do nothing.
	 */
	@Override
	public void onClick(View v) {
		// One intent is built up front and filled in per case; the invest case does not use it.
		Intent intent = new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
			case R.id.invest:
				invest();
				break;
			// A signed-out user is sent to login with a result request; a signed-in user goes
			// straight to the assessment questionnaire.
			case R.id.appraisal:
				if (!MRWApplication.logined) {
					ToastUtils.show(getActivity(), "该操作需要登陆验证");
					intent.putExtra("FragmentName", "LoginFragment");
					intent.putExtra("FragmentTitle", "会员中心");
					startActivityForResult(intent, Constants.LOGIN_CODE);
					getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
				} else {
					intent.putExtra("FragmentName", "AppraisalFragment");
					intent.putExtra("FragmentTitle", "评估问卷");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				}
				break;
			// Does nothing while the product has not been loaded yet.
			case R.id.rl_num:
				if (product != null) {
					intent.putExtra("FragmentName", "ItemDetailFragment");
					intent.putExtra("FragmentTitle", "现金宝详情");
					intent.putExtra("FragmentData", product);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Checks login locally, then asks the server whether this member may invest in product_id, and
	 * routes by the answer.
	 */
	private void invest() {
		FragmentActivity context = getActivity();
		// Login is required when any of three is missing: the member, the logged-in flag or the
		// auth code.
		if (MRWApplication.member == null
				|| !MRWApplication.logined
				|| TextUtils.isEmpty(MRWApplication.auth_code)) {
			ToastUtils.show(context, R.string.check_is_login);
			Intent intent = new Intent(context, PageActivity.class);
			intent.putExtra("FragmentName", "LoginFragment");
			intent.putExtra("FragmentTitle", "会员登陆");
			startActivityForResult(intent, Constants.LOGIN_CODE);
			context.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
		} else {
			// The client carries the auth code and device id, the same way as in loadData.
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
					AndroidIdUtils.getDeviceId(getActivity()));
			// Same product_id as the detail request; the response drives the navigation below.
			client.get(String.format(ServerUrls.MEMBER_INVESTMENT_$, product_id),
					new WithLoadingAsyncHttpResponseHandler(getActivity()) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content) {
							Log.d("content", "产品购买返回：" + content);
							ApiMessage<InvestmentResp> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<InvestmentResp>>() {
							});
							// An OK status opens the purchase page with the product stored by the
							// render method.
							if (message != null && ApiMessage.MessageStatus.OK.toString().equals(message.getStatus())) {
								Intent intent = new Intent(getActivity(), PageActivity.class);
								intent.putExtra("FragmentName", "InvestFragment");
								intent.putExtra("FragmentTitle", "投资购买");
								intent.putExtra("product", product);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
							} else if (message != null && ApiMessage.MessageStatus.FAILURE.toString().equals(message.getStatus())) {
								// On FAILURE the response code picks which dialog to show: 01
								// assessment, 02 bank card, 03 trade password; any other code
								// shows nothing.
								final InvestmentResp resp = message.getData();
								// Each dialog's cancel only dismisses it; confirm dismisses it and
								// opens the matching setup page.
								if ("01".equals(resp.getCode())) {
									final SettingDialog dialog = new SettingDialog(getActivity(), "未进行风险等级评估，是否进行风险等级评估？", "取消", "确定");
									dialog.setCallback(new SettingDialog.Callback() {
										@Override
										public void cancel() {
											dialog.dismiss();
										}

										@Override
										public void confirm() {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(), PageActivity.class);
											intent.putExtra("FragmentName", "AppraisalFragment");
											intent.putExtra("FragmentTitle", "评估问卷");
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										}
									});
									dialog.show();
								} else if ("02".equals(resp.getCode())) {
									// Code 02 offers the bank card binding page.
									final SettingDialog dialog = new SettingDialog(getActivity(), "未绑定银行卡，是否进行银行卡绑定？", "取消", "确定");
									dialog.setCallback(new SettingDialog.Callback() {
										@Override
										public void cancel() {
											dialog.dismiss();
										}

										@Override
										public void confirm() {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(), PageActivity.class);
											intent.putExtra("FragmentName", "BindCardFragment");
											intent.putExtra("FragmentTitle", "绑定银行卡");
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										}
									});
									dialog.show();
								} else if ("03".equals(resp.getCode())) {
									final SettingDialog dialog = new SettingDialog(getActivity(), "未设置交易密码，是否进行交易密码设置？", "取消", "确定");
									dialog.setCallback(new SettingDialog.Callback() {
										@Override
										public void cancel() {
											dialog.dismiss();
										}

										@Override
										public void confirm() {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(), PageActivity.class);
											intent.putExtra("FragmentName", "SetTransPassFragment");
											intent.putExtra("FragmentTitle", "设置交易密码");
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										}
									});
									dialog.show();
								}
							} else {
								// Statuses other than OK and FAILURE, or an unparsed response,
								// show the server message, or "操作失败" when there is none.
								ToastUtils.show(getActivity(), message != null && message.getMessage() != null ? message.getMessage() : "操作失败");
							}
						}
					});
		}
	}


	/**
	 * Only the appraisal id triggers an action here.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.appraisal:
				appraisal();
				break;
			default:
				break;
		}
		// Returns false, so the long press is reported as not consumed.
		return false;
	}

	/**
	 * Opens login with a result request when signed out, otherwise the assessment questionnaire;
	 * shares this rule with the appraisal case in onClick.
	 */
	public void appraisal() {
		Intent intent = new Intent(getActivity(), PageActivity.class);
		if (!MRWApplication.logined) {
			ToastUtils.show(getActivity(), "该操作需要登陆验证");
			intent.putExtra("FragmentName", "LoginFragment");
			intent.putExtra("FragmentTitle", "会员中心");
			startActivityForResult(intent, Constants.LOGIN_CODE);
			getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
		} else {
			intent.putExtra("FragmentName", "AppraisalFragment");
			intent.putExtra("FragmentTitle", "评估问卷");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
	}

	/**
	 * Moves the appraisal icon with the finger and treats a release at the exact press position as
	 * a tap.
	 */
	class MyOnTouchListener implements OnTouchListener {
		ImageView appraisal;
		/**
		 * startX and startY hold the last accepted finger position for MOVE deltas, while oldX and
		 * oldY keep the press position for the tap test.
		 */
		int startX;
		int startY;
		int oldX;
		int oldY;

		MyOnTouchListener(ImageView appraisal) {
			this.appraisal = appraisal;
		}

		/**
		 * Raw coordinates are screen-based, so they do not shift while the view itself moves.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// Both position pairs start at the press point.
				case MotionEvent.ACTION_DOWN:
					oldX = (int) event.getRawX();
					oldY = (int) event.getRawY();
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// A tap requires the release to land on the same whole pixel as the press; any
					// net movement, even after dragging back close by, skips appraisal.
					int currentX = (int) event.getRawX();
					int currentY = (int) event.getRawY();
					//判断view的移动距离
					if (currentX == oldX && currentY == oldY) {
						appraisal();
					}
					break;
				// Shifts the view by the finger's movement since the last accepted point; for
				// example a move from (100,200) to (130,210) shifts left from 50 to 80 and top by
				// 10.
				case MotionEvent.ACTION_MOVE:
					int newX = (int) event.getRawX();
					int newY = (int) event.getRawY();
					// The offsets are measured from startX and startY, not from the press point,
					// so each MOVE applies only the new part of the drag.
					int dx = newX - startX;//移动的偏移量
					int dy = newY - startY;//移动的偏移量
					int l = appraisal.getLeft();
					int r = appraisal.getRight();
					int t = appraisal.getTop();
					int b = appraisal.getBottom();

					int newt = t + dy;//新的上下坐标
					int newb = b + dy;
					int newl = l + dx;//新的左右坐标
					int newr = r + dx;

					// A move that would push any edge past 0 or past the screen size is dropped,
					// and because start is not updated, later deltas still count from the last
					// accepted point.
					if (newl < 0 || newt < 0 || newr > MRWApplication.getScreenWidth(getActivity()) || newb >
							MRWApplication.getScreenHeight(getActivity())) {
						break;
					}
					// Sets the bounds directly with layout(), which does not change the view's
					// layout params.
					appraisal.layout(newl, newt, newr, newb);//改变按钮的位置
					// Records the new reference point only after a successful move.
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					break;
			}
			// Every event is consumed, so the view's own click and long-click handling does not
			// run on this icon.
			return true;
		}
	}

}
