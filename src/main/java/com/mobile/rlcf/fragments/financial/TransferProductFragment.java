/*
 * Shows one transfer product by its id. onCreateView reads the id from the hosting activity's
 * intent and starts a GET request. The JSON reply is parsed and, once its status checks out,
 * passed to renderView. renderView stores the product and picks a layout by collection mode, and
 * only mode 1 builds views here: the type-1 layout's figures, a list of detail rows and an invest
 * button. Those views are added to ll_root after the reply arrives, so the page starts empty.
 * Tapping invest leads to login or to the purchase page, carrying the stored product.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.UnitUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.DictPool;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.ProductDetail;
import com.mobile.rlcf.models.ProductWithDetailData;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TransferProductFragment extends NetworkTipFragment implements
		View.OnClickListener {
	/**
	 * Id taken from the "FragmentDataId" extra; it is 0 when the extra is absent, and that 0 still
	 * goes into the request URL.
	 */
	private long product_id;
	/**
	 * Container returned as the fragment's view; rendered content is appended to it later, from
	 * the network callback.
	 */
	private LinearLayout ll_root;
	/**
	 * Null until renderView runs, so getProduct and the invest click see null before the reply
	 * arrives.
	 */
	Product product;

	public Product getProduct() {
		return product;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		product_id = getActivity().getIntent().getLongExtra("FragmentDataId",
				0L);
		View contentView = inflater.inflate(
				R.layout.layout_transferproduct_fragment, null);
		ll_root = (LinearLayout) contentView.findViewById(R.id.ll_root);
		// The request starts on every view creation, and its reply adds content to ll_root, which
		// has already been returned.
		loadData();
		return ll_root;
	}

	private void loadData() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		// URL encoding is turned off, so the formatted URL is sent as built.
		client.setURLEncodingEnabled(false);
		client.get(
				String.format(ServerUrls.TRANSFER_PRODUCT_$, product_id),
				new WithLoadingAsyncHttpResponseHandler(getActivity()) {

					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers, final String content) {
						// The TypeToken keeps the full generic type, so Gson builds the data field
						// as ProductWithDetailData.
						ApiMessage<ProductWithDetailData> message = GsonUtil
								.fromJson(
										content,
										new TypeToken<ApiMessage<ProductWithDetailData>>() {
										});
						// Only a reply that passes checkStatusOk is rendered; otherwise nothing is
						// added to ll_root.
						if (ApiMessage.checkStatusOk(TransferProductFragment.this.getActivity(), message)) {
							renderView(message.getData());
						}
					}
				});
	}

	private void renderView(ProductWithDetailData data) {
		Product product = data.getProduct();
		// The type is set on the very object that is stored and later put into the invest intent.
		product.setType(1);
		List<ProductDetail> details = data.getDetails();
		// Must be assigned before rendering, because renderDetail builds its link from
		// this.product, not from its parameter.
		this.product = product;
		// A collection mode outside 1 to 3 adds nothing to the page.
		if (product.getCollection_mode() == 1) {
			renderType1(product, details, data);
		} else if (product.getCollection_mode() == 2) {
			renderType2(product, details);
		} else if (product.getCollection_mode() == 3) {
			renderType3(product, details);
		}
	}

	private void renderType2(Product product, List<ProductDetail> details) {

	}

	private void renderType3(Product product, List<ProductDetail> details) {

	}

	private void renderType1(Product product, List<ProductDetail> details,
			ProductWithDetailData data) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_transferproducttype1_fragment, null);
		TextView h_day = (TextView) contentView.findViewById(R.id.h_day);
		TextView num = (TextView) contentView.findViewById(R.id.num);
		TextView buy_num = (TextView) contentView.findViewById(R.id.buy_num);
		TextView b_days = (TextView) contentView.findViewById(R.id.b_days);
		TextView trans_price = (TextView) contentView.findViewById(R.id.trans_price);
		buy_num.setText("" + data.getBuyers());
		h_day.setText("" + product.getHold_days());
		num.setText("" + product.getYield());
		trans_price.setText("" + product.getPrice());
		// A unit missing from Limit_unit_MAP shows no unit.
		DictPool.Dict timeUnitDict = DictPool.Limit_unit_MAP.get(product.getTime_limit_unit());
		// The unit name comes from the dictionary; for example, a limit of 30 with an unmapped
		// unit shows the prefix followed by just "30".
		b_days.setText("期限" + product.getTime_limit()
				+ (timeUnitDict != null ? timeUnitDict.name : ""));
		LinearLayout invest = (LinearLayout) contentView
				.findViewById(R.id.invest);
		// Status 3 grays out the invest button and leaves it without a listener, so taps do
		// nothing; any other status routes taps to onClick.
		if (product.getStatus() == 3) {
			invest.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rd_gray3_round_bg));
		} else {
			invest.setOnClickListener(this);
		}
		renderDetail(contentView, product, details);
		ll_root.addView(contentView);
	}

	private void renderDetail(View contentView, Product product,
			List<ProductDetail> details) {
		// Null details become an empty list so the extra row can still be added; a non-null list
		// from the reply is changed in place.
		if (details == null)
			details = new ArrayList<ProductDetail>();
		// This fixed link row is always appended last, so the loop always has at least one row. It
		// points under API_BASE_URL; for example, product id 42 gives API_BASE_URL +
		// "/product/details/42".
		ProductDetail detail = new ProductDetail();
		detail.setId(0);
		detail.setContent("产品详细信息");
		detail.setTitle("产品详细信息");
		String url = ServerUrls.API_BASE_URL + "/product/details/"
				+ this.product.getId();
		detail.setUrl(url);
		details.add(detail);
		LinearLayout details_ll = (LinearLayout) contentView
				.findViewById(R.id.details_ll);
		int l = details.size();
		for (int i = 0; i < l; i++) {
			// Final so the click listener created below can read it.
			final ProductDetail d = details.get(i);
			RelativeLayout d_root = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams d_root_lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			d_root.setLayoutParams(d_root_lp);
			// Every row but the last gets bottom_6_style; with three rows, rows 0 and 1 get it and
			// row 2 gets bottom_no_style.
			if (i != l - 1) {
				d_root.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bottom_6_style));
			} else {
				d_root.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bottom_no_style));
			}
			d_root.setPadding(0, UnitUtils.dip2px(getActivity(), 12), 0,
					UnitUtils.dip2px(getActivity(), 12));
			TextView d_t = new TextView(getActivity());
			ViewGroup.LayoutParams d_t_lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			d_t.setLayoutParams(d_t_lp);
			d_t.setText(d.getTitle());
			d_t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			LinearLayout d_r_ll = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams d_r_ll_lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			d_r_ll_lp.rightMargin = UnitUtils.dip2px(getActivity(), 5);
			// The right-hand group is pinned to the row's right edge, while the title keeps the
			// default top-left position.
			d_r_ll_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			d_r_ll.setLayoutParams(d_r_ll_lp);
			d_r_ll.setGravity(Gravity.CENTER_VERTICAL);
			d_r_ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView d_r = new TextView(getActivity());
			LinearLayout.LayoutParams d_r_lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 5 dp gap before the arrow is added only when the row has a link, since only then
			// is the arrow added.
			if (!TextUtils.isEmpty(d.getUrl()))
				d_r_lp.rightMargin = UnitUtils.dip2px(getActivity(), 5);
			d_r.setLayoutParams(d_r_lp);
			d_r.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			// An empty content colour falls back to black for the right-hand text.
			if (TextUtils.isEmpty(d.getContent_color()))
				d_r.setTextColor(getResources().getColor(R.color.black));
			// The right-hand text comes from the remark, not the content, and stays blank when the
			// remark is empty.
			if (!TextUtils.isEmpty(d.getRemark())) {
				d_r.setText(StrUtils.replaceLineFeed(d.getRemark()));
			}
			d_r_ll.addView(d_r);
			if (!TextUtils.isEmpty(d.getUrl())) {
				ImageView d_url = new ImageView(getActivity());
				ViewGroup.LayoutParams d_url_lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				d_url.setLayoutParams(d_url_lp);
				d_url.setImageDrawable(getResources().getDrawable(
						R.drawable.xiangxi_icon_jiantou02_3x));
				d_r_ll.addView(d_url);
				// Only linked rows are clickable; a tap opens PageActivity hosting WebViewFragment
				// with the row's title and URL.
				d_root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								PageActivity.class);
						intent.putExtra("FragmentName", "WebViewFragment");
						intent.putExtra("FragmentTitle", d.getTitle());
						intent.putExtra("FragmentData", d.getUrl());
						startActivity(intent);
						getActivity()
								.overridePendingTransition(
										R.anim.activity_right_in,
										R.anim.activity_right_out);
					}
				});
			}
			d_root.addView(d_t);
			d_root.addView(d_r_ll);
			details_ll.addView(d_root);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invest:
			FragmentActivity context = getActivity();
			// A missing member, a cleared login flag or an empty auth code each send the user to
			// login instead.
			if (MRWApplication.member == null || !MRWApplication.logined
					|| TextUtils.isEmpty(MRWApplication.auth_code)) {
				ToastUtils.show(context, R.string.check_is_login);
				Intent intent = new Intent(context, PageActivity.class);
				intent.putExtra("FragmentName", "LoginFragment");
				intent.putExtra("FragmentTitle", "会员中心");
				// Started for result with LOGIN_CODE, so the login outcome comes back to this
				// fragment.
				startActivityForResult(intent, Constants.LOGIN_CODE);
				context.overridePendingTransition(R.anim.activity_bottom_in,
						R.anim.activity_bottom_out);
			} else {
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "InvestFragment");
				intent.putExtra("FragmentTitle", "投资购买");
				// The product stored by renderView is passed on, with a marker naming this
				// fragment as the source.
				intent.putExtra("product", product);
				intent.putExtra("FROM_FRAGMENT", "TransferProductFragment");
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_right_in, R.anim.activity_right_out);
			}
			break;

		default:
			break;
		}
	}

}
