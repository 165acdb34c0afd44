/*
 * Loads the account records in one request and shows them as a single list under month headers
 * that stick to the top. loadData parses the reply as groups of AccountRecordsData, parseDatas
 * flattens their values into one list of AccountRecords, and MyAdapter binds each row and its
 * header. Header text comes from parsing record_time in getHeaderText, while getHeaderId groups
 * rows by record_year and record_month. A failure while handling the reply hides the list and
 * shows the no-data image.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.models.AccountRecords;
import com.mobile.rlcf.models.AccountRecordsData;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 账户记录
 * 
 */
@Deprecated
public class AccountRecordsFragmentBak extends NetworkTipFragment {
	StickyListHeadersListView stickyList;
	ImageView iv_no_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_accountrecords_fragment, null);
		stickyList = (StickyListHeadersListView) contentView.findViewById(R.id.list);
		iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
		loadData();
		return contentView;
	}

	private void loadData() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.MEMBER_ACCOUNT_RECORDS, new WithLoadingAsyncHttpResponseHandler(getActivity()) {
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.d("账户记录", "content = " + content);
				try {
					ApiMessage<List<AccountRecordsData>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<AccountRecordsData>>>() {
					});
					// A null message or a non-OK status is ignored: no adapter is set and the
					// views are not changed.
					if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
						List<AccountRecordsData> accountRecordsList = message.getData();
						List<AccountRecords> datas = parseDatas(accountRecordsList);
						MyAdapter<AccountRecords> adapter = new MyAdapter<AccountRecords>(getActivity(), datas);
						stickyList.setAdapter(adapter);
					}
				} catch (Exception e) {
					// Any exception while parsing or building the list, such as a null data list
					// reaching the loop in parseDatas, replaces the list with the no-data image.
					e.printStackTrace();
					iv_no_data.setVisibility(View.VISIBLE);
					stickyList.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Concatenates each group's records in group order, skipping groups whose value is null or
	 * empty; e.g. groups of 2, 0 and 3 records give 5 rows.
	 */
	private List<AccountRecords> parseDatas(List<AccountRecordsData> accountRecordsList) {
		List<AccountRecords> r = new ArrayList<AccountRecords>();
		for (AccountRecordsData records : accountRecordsList) {
			if (records.getValue() == null || records.getValue().isEmpty()) {
				continue;
			}
			r.addAll(records.getValue());
		}
		return r;
	}

	/**
	 * T is cast to AccountRecords in getView, getHeaderText and getHeaderId, so the list must hold
	 * AccountRecords or those casts throw ClassCastException.
	 */
	class MyAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter {
		private static final int EARNING_IMAGE = R.drawable.jfdh_icon_01_3x;
		private Context context;
		private LayoutInflater inflater;
		private List<T> datas;
		/**
		 * Year and month are taken once, when the adapter is built, and compared in getHeaderText;
		 * the month is 1-based.
		 */
		private int currentYear;
		private int currentMonth;
		private int currentDay;
		private int EARNING_COLOR;
		private int EXPENSE_COLOR;

		class ViewHolder {
			RelativeLayout bank1;
			ImageView icon;
			TextView title;
			TextView time;
			TextView val;
			TextView status;
		}

		public MyAdapter(Context context, List<T> datas) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.datas = datas;
			Calendar calendar = Calendar.getInstance();
			this.currentYear = calendar.get(Calendar.YEAR);
			this.currentMonth = calendar.get(Calendar.MONTH) + 1;
			this.currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			// Colours are resolved once here rather than on every bound row.
			EARNING_COLOR = context.getResources().getColor(R.color.red);
			EXPENSE_COLOR = context.getResources().getColor(R.color.green);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public T getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is given; its child lookups are
			// cached in a ViewHolder kept as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.test_list_item_layout, parent, false);
				holder.bank1 = (RelativeLayout) convertView.findViewById(R.id.bank1);
				holder.icon = (ImageView) convertView.findViewById(R.id.bank_icon1);
				holder.title = (TextView) convertView.findViewById(R.id.bank_name1);
				holder.time = (TextView) convertView.findViewById(R.id.bank_no1);
				holder.val = (TextView) convertView.findViewById(R.id.bank_name2);
				holder.status = (TextView) convertView.findViewById(R.id.bank_no2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AccountRecords r = (AccountRecords) getItem(position);
			// 最后一行要去掉分割线
			if (position == getCount() - 1) {
				holder.bank1.setBackground(null);
			}

			holder.title.setText(r.getRemark());
			holder.time.setText(r.getRecord_time());
			// Only a positive earning counts as income: it shows a plus sign, the earning colour
			// and the earning icon; zero or less shows the expense with a minus sign in the
			// expense colour.
			if (r.getEarning() > 0) {
				ImageLoaderUtil.loadDrawable(context, EARNING_IMAGE, holder.icon);
				holder.val.setText("+" + r.getEarning());
				holder.val.setTextColor(EARNING_COLOR);
			} else {
				holder.val.setText("-" + r.getExpense());
				holder.val.setTextColor(EXPENSE_COLOR);
			}
			return convertView;
		}

		class HeaderViewHolder {
			TextView header_text;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.test_list_head_layout, parent, false);
				holder.header_text = (TextView) convertView.findViewById(R.id.header_text);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// The header text is taken from the record at position, so it labels the month of that
			// row.
			String headerText = getHeaderText(datas.get(position));
			holder.header_text.setText(headerText);
			return convertView;
		}

		/**
		 * Same month labels as the row's date gives: 本月 for this year and month, "m月" for another
		 * month of this year, "y年m月" otherwise.
		 */
		private String getHeaderText(T t) {
			AccountRecords r = (AccountRecords) t;
			Date date = FormatParseUtils.parse(r.getRecord_time(), "yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH) + 1;
			return y == currentYear && m == currentMonth ? "本月" : (y == currentYear ? m + "月" : y + "年" + m + "月");
		}

		@Override
		public long getHeaderId(int position) {
			// The id is built from record_year and record_month, not from record_time as the text
			// is: the two numbers are joined as decimal digits and parsed, so a year y with month
			// 7 gives the digits of y followed by 7. Rows with equal ids share one header.
			AccountRecords r = (AccountRecords) getItem(position);
			int y = r.getRecord_year();
			int m = r.getRecord_month();
			return Long.parseLong("" + y + m);
		}
	}
}
