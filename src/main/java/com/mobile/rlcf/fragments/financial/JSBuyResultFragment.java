/*
 * Shows a web cashier page for an order and turns the page's result callback into navigation.
 * onCreateView reads the order and product from the intent and loads the cashier URL formatted
 * with the order's trade number. After every page load it runs the page's cashSumbit script. The
 * page reports back through the JavaScript object "control": status "3" opens BuyResultFragment
 * with the product and order, and any other status shows the page's message and broadcasts the
 * CLOSE action. The webView field is package-visible so that the click listeners in this package
 * can drive it.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mobile.components.BaseFragment;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.models.Order;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.SuperProduct;

public class JSBuyResultFragment extends BaseFragment implements
		View.OnClickListener {

	WebView webView;
	private SuperProduct superProduct;
	private Product product;
	private FundProduct fundProduct;
	private Order order;

	public class JsInteration {
		@JavascriptInterface
		public void buyResult(String status, String message) {
			// A null status from the page would throw here, because equals is called on status
			// itself.
			if (status.equals("3")) {
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentTitle", "投资成功");
				intent.putExtra("FragmentData", superProduct);
				intent.putExtra("order", order);
				intent.putExtra("FragmentName", "BuyResultFragment");
				getActivity().startActivityForResult(intent, 1);
			} else {
				Log.d("前端页面中调用的", message + ":" + status);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				i.setAction("com.mobile.mrwapp.action.CLOSE");
				getActivity().sendBroadcast(i);
				
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		// InvestFragment stores the order under "payorder"; it must be present, because its trade
		// number builds the URL.
		order = (Order) intent.getSerializableExtra("payorder");
		superProduct = (SuperProduct) intent
				.getSerializableExtra("FragmentData");
		// Type 1 is treated as a Product and type 2 as a FundProduct; any other type leaves both
		// null. Only superProduct is used later.
		switch (superProduct.getType()) {
		case 1:
			product = (Product) superProduct;
			break;
		case 2:
			fundProduct = (FundProduct) superProduct;
			break;

		default:
			break;
		}
		String jump_url = String.format(ServerUrls.JS_CASHIER_DESK,order.getTrade_no());
		View contentView = inflater.inflate(R.layout.layout_jsbuyresult_fragment,null);
		webView = (WebView) contentView.findViewById(R.id.wv_jsbuy_result);

		
		WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
		String postData = "";
		Log.d("postData", postData);
		// 添加java 2 js 的交互
		webView.addJavascriptInterface(new JsInteration(), "control");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				String call = "javascript:cashSumbit()";
				webView.loadUrl(call);

			}

		});

		// Mixed-content mode exists only from API 21; compatibility mode lets the page load some
		// insecure content when it is served over HTTPS.
		if (Build.VERSION.SDK_INT >= 21) {
			WebSettings webSettings = webView.getSettings();
			webSettings
					.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.loadUrl(jump_url);

		return contentView;
	}

	@Override
	public void onClick(View view) {

	}

}
