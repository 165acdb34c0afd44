/*
 * Builds the points-mall screen. onCreateView inflates the layout and starts three independent
 * setups: a banner pager fed from a server request, a fixed seven-entry menu grid, and a
 * recommended-commodity grid fed from a second request. Menu taps either run a sign-in or
 * newcomer-gift request or open PageActivity with a fragment name and title in the extras. For
 * five of the seven entries, users who are not logged in are sent to the login page first. A
 * broadcast receiver, registered between onStart and onStop, starts or stops the banner's
 * auto-scroll by comparing the selected position it receives with the index field.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.autoscrollviewpager.AutoScrollViewPager;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.viewpagerindicator.CirclePageIndicator;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.ImagePagerAdapter;
import com.mobile.rlcf.adapters.UrlImagePagerAdapter;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.Commodity;
import com.mobile.rlcf.models.TopImage;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Each network callback in this class checks getActivity() before touching views, because a
 * response can arrive after the fragment is detached.
 */
public class IntegralMallFragment extends NetworkTipFragment {

    /**
     * Action that ScrollControlReceiver listens for. Senders must use exactly this string or the
     * banner never reacts.
     */
    public static final String ACTION_FRAGMENT_SELECTED = "com.mobile.mrwapp.ACTION_FRAGMENT_SELECTED";
    /**
     * Int extra read by the receiver. A broadcast without it is treated as position 0.
     */
    public static final String EXTRA_SELECTED_POSITION = "selected_position";
    /**
     * Stays null until the banner request succeeds, which is why the receiver checks it before
     * use.
     */
    private AutoScrollViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Only filled when the server returns an OK status with no banner data, holding the single
     * local fallback image.
     */
    private List<Integer> imageIdList;
    /**
     * Compared with the broadcast's selected position. It starts at 0 and nothing in this class
     * changes it, so only position 0 resumes scrolling.
     */
    private int index = 0;
    /**
     * A new instance is created on every onStart, and onStop unregisters that same instance,
     * keeping registrations paired.
     */
    private ScrollControlReceiver scrollControlReceiver;
    private ScrollView sv;

    public void onStart() {
        super.onStart();
        scrollControlReceiver = new ScrollControlReceiver();
        // Registered on the hosting activity rather than the fragment, so onStop must unregister
        // it through getActivity() as well.
        getActivity().registerReceiver(scrollControlReceiver, new IntentFilter(IntegralMallFragment.ACTION_FRAGMENT_SELECTED));
    }

    public void onStop() {
        super.onStop();
        // Unregistering a receiver that was never registered throws, so this relies on onStart
        // always having run first.
        getActivity().unregisterReceiver(scrollControlReceiver);
    }

    /**
     * The order in which maps are added to the list fixes each cell's position, and the switch in
     * the click listener depends on that order. Inserting or reordering entries without updating
     * the switch sends taps to the wrong action.
     */
    public void gridView1( View contentView){
        GridView gridView = (GridView) contentView.findViewById(R.id.gridView);

        //建立图像和文字列表以便装入适配器
        ArrayList<HashMap<String,Object>> lstImageItem = new ArrayList<HashMap<String,Object>>();

        //生成适配器的ImageItem<====> 动态数组的元素，两者一一对应

        HashMap<String,Object> map = new  HashMap<String,Object>();
        // The keys "ItemImage" and "ItemText" must match the from-array given to SimpleAdapter
        // below, or the cell stays blank.
        map.put("ItemImage",R.drawable.jfsc_icon_01_3x);
        map.put("ItemText","每日签到");
        lstImageItem.add(map);

        map = new  HashMap<String,Object>();
        map.put("ItemImage",R.drawable.jfsc_icon_03_3x);
        map.put("ItemText","新手礼包");
        lstImageItem.add(map);

        map = new HashMap<String,Object>();
        map.put("ItemImage",R.drawable.jfsc_icon_02_3x);
        map.put("ItemText","抽奖活动");
        lstImageItem.add(map);

        map = new HashMap<String,Object>();
        map.put("ItemImage",R.drawable.jfsc_icon_04_3x);
        map.put("ItemText","兑换商城");
        lstImageItem.add(map);

        map = new HashMap<String,Object>();
        map.put("ItemImage",R.drawable.jfsc_icon_05_3x);
        map.put("ItemText","用户可兑");
        lstImageItem.add(map);

        map = new HashMap<String,Object>();
        map.put("ItemImage",R.drawable.jfsc_icon_06_3x);
        map.put("ItemText","我的兑换");
        lstImageItem.add(map);

        // The seventh entry reuses the sixth entry's icon resource.
        map = new HashMap<String,Object>();
        map.put("ItemImage",R.drawable.jfsc_icon_06_3x);
        map.put("ItemText","中奖记录");
        lstImageItem.add(map);

        //生成适配器的Item和动态数组对应的元素
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                lstImageItem,//数据源
                R.layout.layout_integralmallfragment_item,//ListItem的XML实现
                //动态数组与ImageItem对应的子项
                new String[] {"ItemImage","ItemText"},

                //ImageItem的XML文件里面的一个ImageView,两个TextView ID
                new int[] {R.id.ItemImage,R.id.ItemText}
        );

        //添加子元素
         gridView.setAdapter(adapter);

        // A tap at position p runs case p. For example, the fourth cell (position 3) calls
        // commodities(1) without any login check.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built for every tap but used only by cases 4 to 6. The other cases create their
                // own intents inside helper methods.
                Intent intent = new Intent(getActivity(),PageActivity.class);
                switch (position){
                    case 0:
                        doSign();
                        break;
                    case 1:
                        newerGift();
                        break;
                    case 2:
                        lottery();
                        break;
                    case 3:
                        commodities(1);
                        break;
                    case 4:
                        // Logged-out users get the login page sliding in from the bottom.
                        // Logged-in users get the type-2 commodity list instead.
                        if(!MRWApplication.logined){
                            intent.putExtra("FragmentName","LoginFragment");
                            intent.putExtra("FragmentTitle", "会员中心");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                        }else{
                            commodities(2);
                        }
                        break;
                    case 5:
                        // Same login gate as case 4. The logged-in path opens ExchangeFragment
                        // with a right-side slide.
                        if(!MRWApplication.logined){
                            intent.putExtra("FragmentName","LoginFragment");
                            intent.putExtra("FragmentTitle", "会员中心");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                        }else{
                            intent.putExtra("FragmentName", "ExchangeFragment");
                            intent.putExtra("FragmentTitle", "我的兑换");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                        }
                        break;
                    case 6:
                        if(!MRWApplication.logined){
                            intent.putExtra("FragmentName","LoginFragment");
                            intent.putExtra("FragmentTitle", "会员中心");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                        }else{
                            intent.putExtra("FragmentName", "WinningFragment");
                            intent.putExtra("FragmentTitle", "中奖纪录");
                            // WinningFragment is opened with currentIndex 0 in its extras.
                            intent.putExtra("currentIndex", 0);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                        }
                        break;
                    default:
                        break;


                }

            }

        });
    }

    /**
     * Opens the lottery page directly. Unlike most entries, it does not check whether the user is
     * logged in.
     */
    private void lottery(){
        Intent intent = new Intent(getActivity(), PageActivity.class);
        intent.putExtra("FragmentName", "LotteryFragment");
        intent.putExtra("FragmentTitle", "抽奖活动");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * The type is forwarded as the FragmentData extra. Only 1 and 2 get a title, so any other
     * value would open the page with no FragmentTitle extra.
     */
    private void commodities(int type){
        Intent intent = new Intent(getActivity(),PageActivity.class);
        intent.putExtra("FragmentName", "CommoditiesFragment");
        intent.putExtra("FragmentData", type);
        if(type == 1){
            intent.putExtra("FragmentTitle", "兑换商城");
        }else if(type == 2){
            intent.putExtra("FragmentTitle","用户可兑");
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * Logged-out users are redirected to login. Logged-in users trigger a request whose success
     * shows a dialog and whose failure shows a toast.
     */
    private void newerGift(){
        if(!MRWApplication.logined){
            Intent intent = new Intent(getActivity(),PageActivity.class);
            intent.putExtra("FragmentName","LoginFragment");
            intent.putExtra("FragmentTitle", "会员中心");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
        }else {
            // The client carries the stored auth code and this device's id, as every request in
            // this class does.
            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
            // The URL template is filled with 100. The AutoDialog handler shows the given progress
            // text while the request runs.
            client.get(String.format(ServerUrls.INTEGRAL_EXCHANGE_LINGINTEGRAINTERL, 100), new AutoDialogAsyncHttpResponseHandler(getActivity(),"新手礼包领取中...") {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    // The response can arrive after the fragment is detached, and getActivity() is
                    // needed for every UI call below.
                    if (getActivity() == null) { return; }

                    ApiMessage<Object> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Object>>() {});
                    if (ApiMessage.checkStatusOk(getActivity(), apiMessage, false)) {
                        // The dialog text announces 100 points. It is fixed here and not taken
                        // from the response.
                        final SettingDialog dialog = new SettingDialog(getActivity(), "恭喜，您成功获得新手礼包100积分！", "返回", "立即抽奖");
                        dialog.setCallback(new SettingDialog.Callback() {
                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void confirm() {
                                // Confirm calls toChouJiang without dismissing the dialog. Only
                                // cancel dismisses it.
                                toChouJiang();
                            }
                        });
                        dialog.show();
                    } else {
                        String msg;
                        // Falls back to a fixed text when the JSON could not be parsed or the
                        // server sent no message. Otherwise the server's message is shown.
                        if (apiMessage == null || TextUtils.isEmpty(apiMessage.getMessage())) {
                            msg = "新手礼包领取失败";
                        } else {
                            msg = apiMessage.getMessage();
                        }
                        ToastUtils.show(getActivity(), msg);

                    }
                }
            });
        }
    }

    /**
     * Reached from the gift dialog's confirm button. It shows a toast and opens no page.
     */
    private void toChouJiang(){

        ToastUtils.show(getActivity(),"立即抽奖页面");
    }

    /**
     * Follows the same flow as newerGift: a login gate, then a request, then a success dialog or a
     * failure toast.
     */
    private void doSign(){
        if(!MRWApplication.logined){
            Intent intent = new Intent(getActivity(),PageActivity.class);
            intent.putExtra("FragmentName","LoginFragment");
            intent.putExtra("FragmentTitle", "会员中心");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
        }else {
            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
            // The URL template is filled with the literal "ok" before the request is sent.
            client.get(String.format(ServerUrls.INTEGRAL_EXCHANGE_QIANINTEGRALINTER, "ok"), new AutoDialogAsyncHttpResponseHandler(getActivity(),"签到中...") {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    if (getActivity() == null) { return; }
                    ApiMessage<Object> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Object>>() {});
                    if (ApiMessage.checkStatusOk(getActivity(), apiMessage, false)) {
                        // The one-day, one-point wording is fixed in the client, not read from the
                        // response.
                        final SettingDialog dialog = new SettingDialog(getActivity(), "您成功签到1天，获得奖励1积分！", "返回", "立即抽奖");
                        dialog.setCallback(new SettingDialog.Callback() {
                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void confirm() {
                                // Shows the same toast text as toChouJiang, written inline instead
                                // of calling it.
                                ToastUtils.show(getActivity(),"立即抽奖页面");
                            }
                        });
                        dialog.show();
                    } else {
                        String msg;
                        if (apiMessage == null || TextUtils.isEmpty(apiMessage.getMessage())) {
                            // The fallback message is used when parsing fails or the server
                            // message is empty.
                            msg = "签到失败";
                        } else {
                            msg = apiMessage.getMessage();
                        }
                        ToastUtils.show(getActivity(), msg);
                    }
                }
            });
        }
    }

    /**
     * Requests recommended commodities, with 10 filled into the URL. The grid is only given an
     * adapter when the response is OK and its data is non-null, so a failure leaves the second
     * grid empty.
     */
    public void gridView2(final View contentView) {

        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.get(String.format(ServerUrls.INTEGRAL_COMMODITY_RECOMMENDEDINTER_$,10), new WithLoadingAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (getActivity() == null) { return; }
                ApiMessage<List<Commodity>> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Commodity>>>() {});
                // This uses the two-argument checkStatusOk, unlike the sign-in and gift handlers,
                // which pass false as a third argument.
                if (ApiMessage.checkStatusOk(getActivity(), apiMessage)) {
                    final List<Commodity> commodities = apiMessage.getData();
                    if (commodities != null) {
                        GridView gridView=(GridView) contentView.findViewById(R.id.gridView2);
                        // The adapter and the click listener share the same list. This keeps
                        // position p in the grid matched to commodities.get(p) when a cell is
                        // tapped.
                        gridView.setAdapter(new MyItemAdapter(commodities));

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(),PageActivity.class);
                                intent.putExtra("FragmentName", "CommodityFragment");
                                intent.putExtra("FragmentTitle", "商品详情");
                                // Only the commodity id is passed on. CommodityFragment has to
                                // load the details itself.
                                intent.putExtra("FragmentDataId", commodities.get(position).getId());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Wraps a list for a GridView using the view-holder pattern. getView casts each item to
     * Commodity, so it only works with lists of Commodity even though it is declared generic.
     */
    private class MyItemAdapter<T> extends BaseAdapter {
        private List<T> data;
        public MyItemAdapter(List<T> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // An empty list gives zero cells. A null list would throw here, which is why gridView2
            // checks for null before creating the adapter.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, since items carry no id the grid needs.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new cell is inflated only when there is no recycled view. Recycled views reuse the
            // holder stored in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                vh = new ViewHolder();
                // Inflated without a parent, so layout params from the item layout's root are not
                // applied by the grid.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_inf_c_adapter, null);
                vh.comm_img = (ImageView) convertView.findViewById(R.id.comm_img);
                vh.comm_name = (TextView) convertView.findViewById(R.id.comm_name);
                vh.out_integral = (TextView) convertView.findViewById(R.id.out_integral);
                vh.price = (TextView) convertView.findViewById(R.id.price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // This cast is only valid because gridView2 fills the adapter with Commodity objects.
            Commodity commodity = (Commodity) this.getItem(position);
            // The image path is loaded as given, through the method that does not prefix a base
            // URL.
            ImageLoaderUtil.loadNoBaseUrl(getActivity(),commodity.getCommimg(),vh.comm_img);
            vh.comm_name.setText(commodity.getComm_name());
            // Appending "" turns the numeric values into strings. Passing an int directly to
            // setText would be treated as a resource id.
            vh.out_integral.setText(commodity.getOut_integral()+"");
            vh.price.setText(commodity.getPrice()+"");
            return convertView;
        }
        class ViewHolder {
            public ImageView comm_img;
            public TextView comm_name;
            public TextView out_integral;
            public TextView price;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a container, and the fragment returns it as its root view.
        View contentView = inflater.inflate(R.layout.layout_integralmall_fragment,null);
        sv = (ScrollView) contentView.findViewById(R.id.sv);
        // All three setups run in sequence, but the two network ones return at once. Their views
        // are filled later, in their callbacks.
        createIndexType1(contentView);
        gridView1(contentView);
        gridView2(contentView);
        // Runs before any response arrives, so it only resets the position of the freshly inflated
        // content.
        sv.scrollTo(0, 0);
        return contentView;
    }

    /**
     * Loads the banner images. On an OK response it caches the raw JSON, then shows either the
     * server images or one local image, and starts auto-scroll. On a failed or unparsable response
     * nothing happens, viewPager stays null, and the receiver ignores broadcasts.
     */
    private void createIndexType1(final View contentView) {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.get(String.format(ServerUrls.APP_TOP,Constants.RecommendType.INTEGRAL), new BaseAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String content) {
                if (getActivity() == null) { return; }
                // Parses with the TypeToken's Type object, unlike the other handlers, which pass
                // the TypeToken itself.
                ApiMessage<List<TopImage>> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<TopImage>>>() {}.getType());
                // The status is compared as a string against OK.toString(), so any other value
                // skips all banner setup.
                if (apiMessage != null && ApiMessage.MessageStatus.OK.toString().equals(apiMessage.getStatus())) {
                    //store data to local
                    SharedPreferencesUtil.getInstance(getActivity()).setString("im_type1_cache", content);
                    // viewPager is assigned only here, after a successful response. Until then it
                    // stays null, which is the state the receiver guards against.
                    viewPager = (AutoScrollViewPager) contentView.findViewById(R.id.view_pager);
                    indicator = (CirclePageIndicator) contentView.findViewById(R.id.indicator);

                    // display server data first
                    if (apiMessage.getData() != null && !apiMessage.getData().isEmpty()) {
                        viewPager.setAdapter(new UrlImagePagerAdapter(getActivity(), apiMessage.getData()));
                    } else {
                        imageIdList = new ArrayList<Integer>();
                        imageIdList.add(R.drawable.jfsc_mr_banner_3x);
                        viewPager.setAdapter(new ImagePagerAdapter(getActivity(), imageIdList));
                    }
                    // The indicator must be bound after the adapter is set, so that it sees the
                    // correct page count.
                    indicator.setViewPager(viewPager);
                    viewPager.setStopScrollWhenTouch(false);
                    // Auto-scroll starts here. A later broadcast with a position other than index
                    // stops it.
                    viewPager.startAutoScroll();
                    // The interval, cycle and border settings are applied after scrolling has
                    // already started.
                    viewPager.setInterval(2000);
                    viewPager.setCycle(true);
                    viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
                }
            }
        });
    }

    /**
     * Inner class, so it reads the fragment's viewPager and index fields directly.
     */
    private class ScrollControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the pager only exists once the top images have loaded
            if (intent != null && viewPager != null) {
                int selectedPosition = intent.getIntExtra(EXTRA_SELECTED_POSITION, 0);
                // Since index is 0, a broadcast with position 0 (or with no extra) resumes
                // auto-scroll, and any other position pauses it. For example, position 2 calls
                // stopAutoScroll.
                if ((IntegralMallFragment.this.index == selectedPosition)) {
                    viewPager.startAutoScroll();
                } else {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }
}
