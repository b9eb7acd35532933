/*
 * Shows the user's recharge orders in a list and pages in more as the user scrolls to the bottom.
 * onCreate parses the first page, passed in through the "result" extra, with showOrders; that sets
 * totalCount, curCount and pageSize and binds an OrderListAdapter over the shared orderList. The
 * scroll callbacks track the last visible row. When scrolling stops on the last loaded row and
 * fewer than totalCount rows are loaded, loadMoreOrder asks for the next page. onWebTaskFinish
 * then appends that page's rows to the same orderList and refreshes the adapter, while the
 * loadingMore flag keeps a second page request from starting before the reply arrives.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeeOrderListActivity extends Activity implements OnScrollListener, WebTaskListener {

	private String logTag = BeeOrderListActivity.class.getName();
	public ListView orderListView;
	public Button backButton;
	/**
	 * Raw JSON of the first page, taken from the launching intent's extras.
	 */
	public String result = null;
	/**
	 * Order count reported by the server's "total" field; paging stops once curCount reaches it.
	 */
	public int totalCount = 0;
	/**
	 * Rows loaded so far: set from the first page, then grown by each appended page.
	 */
	public int curCount = 0;
	/**
	 * Length of the first page, used as the page size when computing the next page number; it
	 * stays 0 if the first page holds more rows than total.
	 */
	public int pageSize = 0;
	/**
	 * Backing list shared with the adapter by reference, so rows appended here appear once
	 * notifyDataSetChanged is called.
	 */
	public List<Map<String,String>> orderList = new ArrayList<Map<String,String>>();
	public OrderListAdapter adapter = null;
	private int lastItemIndex;//当前一屏幕最后一个的索引值
	/** True from a next-page request until its reply, so the same page is not asked for twice. */
	private boolean loadingMore = false;
	
	/**
	 * Requests the page after those already loaded from the pay-list URL, sending the stored
	 * session id and the game id; the reply comes back to onWebTaskFinish under RESULT_CODE_1010.
	 */
	private void loadMoreOrder() {
		BeeSdkLog.d(logTag, "coming into loadMoreOrder");
		// Assumes only whole pages are loaded: with pageSize 10, curCount 10 gives page 2 and
		// curCount 20 gives page 3.
		int pageNum = (curCount/pageSize) + 1;
		loadingMore = true;
		
		WebTask task = new WebTask(this, this, Constants.RESULT_CODE_1010);
		HashMap<String,String> inputValue = new HashMap<String,String>();

        inputValue.put("sid",  BeeCommonUtils.getSharedString(this, BeeCommonUtils.KEY_SESSION_ID));
        inputValue.put("pageNum", "" + pageNum);
        inputValue.put("game_id", BeeSdkBasePlatform.getInstance().getGameId());
        try {
			// If encoding fails, the stack trace is printed and the request is still started.
			task.setParams(inputValue);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        
        task.start(BeeCommonUtils.getInstance().getPayListUrl());
	}
	
	/**
	 * Replaces the list contents with the first page and binds a fresh adapter to orderListView;
	 * each row becomes a string map keyed order_id, amount, pay_time, rcg_status and plat.
	 */
	private void showOrders(String result) {
		orderList.clear();

        try {
            JSONObject jsonObj = new JSONObject(result);
            this.totalCount = jsonObj.getInt("total");
            JSONArray arraylist = jsonObj.getJSONArray("data");
            this.curCount = arraylist.length() ;
            
            // Example: total 35 with 10 rows returned sets pageSize to 10; if the server returned
            // more rows than total, pageSize keeps its earlier value.
            if (this.curCount <= this.totalCount)
            {
            	this.pageSize = this.curCount;
            }
            
            for (int i = 0; i < arraylist.length(); i++) {
                JSONObject obj = arraylist.getJSONObject(i);

                Map<String, String> map = new HashMap<String, String>();

                map.put("order_id", obj.getString("order_id"));
                map.put("amount", obj.getString("amount"));
                // pay_time and rcg_status are read as numbers and stored as decimal strings;
                // getView parses pay_time back and compares rcg_status with "1".
                map.put("pay_time", obj.getLong("pay_time")+"");
                map.put("rcg_status", obj.getLong("rcg_status")+"");
                map.put("plat", obj.getString("plat"));

                orderList.add(map);
            }

            adapter = new OrderListAdapter(this, orderList);
            orderListView.setAdapter(adapter);
            // The scroll listener is registered only after the adapter exists, so
            // onScrollStateChanged can read adapter.items; on a JSON error neither is set and no
            // paging happens.
            orderListView.setOnScrollListener(this);
        } catch (JSONException e) {
            BeeSdkLog.e(logTag, this.getString(ResourceUtil.getStringId(this, "tip_recharg_order_error")));
            e.printStackTrace();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(ResourceUtil.getLayoutId(this, "bee_order_list_activity"));
		
		Bundle bundle = this.getIntent().getExtras();
		// The caller must pass the first page's JSON under "result".
		result = bundle.getString("result");
		
		orderListView = (ListView) findViewById(ResourceUtil.getViewId(this, "order_listview"));
		showOrders(result);
		
		backButton = (Button) findViewById(ResourceUtil.getViewId(this, "login_back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		super.onCreate(savedInstanceState);
		BeeCloseActivityUtils.getInstance().addActivity(this);
		BeeCommonUtils.getInstance().setImmersiveMode();
	}

	/**
	 * Caches a row's five text views in the row view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class OrderViewHolder {
        public TextView orderText;
        public TextView amountText;
        public TextView payTypeText;
        public TextView timeText;
        public TextView statusText;
    }

	/**
	 * Turns the order maps into rows of the order_list_item layout; it keeps the very list object
	 * it is given rather than a copy.
	 */
	public class OrderListAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String,String>> items;

        @SuppressWarnings("unchecked")
        public OrderListAdapter(Context context, List<Map<String,String>> items) {

            this.context = context;
            this.items = items;
        }

        public int getCount() {

            return items.size();
        }

        public Object getItem(int position) {

            return items.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Maps the plat code to a localized label: "wx" and "alipay" have labels, and any other
         * value, null included, yields an empty string.
         */
        public String getPayTypeText(String plat) {
        	
        	String type = "";
        	
        	if ("wx".equals(plat)) {
        		type = getString(ResourceUtil.getStringId(context, "tip_pay_type_wx"));
        	} else if ("alipay".equals(plat)) {
        		type = getString(ResourceUtil.getStringId(context, "tip_pay_type_alipay"));
        	}
        	
        	return type;
        }

        public View getView(int position, View convertView, ViewGroup group) {

            OrderViewHolder holder = null;

            // A null convertView means no recycled row is available, so one is inflated and given
            // a holder; otherwise the holder stored earlier is reused.
            if (convertView == null) {
            	
                convertView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceUtil.getLayoutId(context, "order_list_item"), null);
                holder = new OrderViewHolder();
                holder.orderText = (TextView) convertView.findViewById(ResourceUtil.getViewId(BeeOrderListActivity.this, "bee_orderlist_order"));
                holder.amountText = (TextView) convertView.findViewById(ResourceUtil.getViewId(BeeOrderListActivity.this, "bee_orderlist_amount"));
                holder.payTypeText = (TextView) convertView.findViewById(ResourceUtil.getViewId(BeeOrderListActivity.this, "bee_orderlist_paytype"));
                holder.timeText = (TextView) convertView.findViewById(ResourceUtil.getViewId(BeeOrderListActivity.this, "bee_orderlist_datetime"));
                holder.statusText = (TextView) convertView.findViewById(ResourceUtil.getViewId(BeeOrderListActivity.this, "bee_orderlist_status"));
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }

            holder.orderText.setText(getString(ResourceUtil.getStringId(context, "tip_order_num")) + items.get(position).get("order_id"));
            holder.amountText.setText(getString(ResourceUtil.getStringId(context, "tip_order_amount")) + items.get(position).get("amount") + getString(ResourceUtil.getStringId(context, "tip_order_amount_yuan")));
            
            SimpleDateFormat simpleDate = new SimpleDateFormat("MM-dd HH:mm");
            String payTime = items.get(position).get("pay_time");
            // pay_time is in seconds, and multiplying by 1000 gives the milliseconds Date expects,
            // e.g. 90 becomes 90000; the result is formatted in the device's default time zone.
            String time = simpleDate.format((new Date(Long.parseLong(payTime) * 1000)));
            holder.timeText.setText(time);
            
            // Only an rcg_status of exactly "1" shows the success text; every other value shows
            // the unpaid text.
            holder.statusText.setText(getString(ResourceUtil.getStringId(context, "1".equals(items.get(position).get("rcg_status")) ? "tip_recharg_success" : "tip_recharg_unpaid")));
            
            holder.payTypeText.setText(getString(ResourceUtil.getStringId(context, "tip_pay_type")) + getPayTypeText(items.get(position).get("plat")));

            return convertView;
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		BeeSdkLog.d(logTag, "onScroll");
		
		// Stores one past the index of the last visible row, i.e. the number of rows up to and
		// including it: first 14 with 6 visible gives 20, which equals the size of a 20-row list
		// when its bottom row is showing.
		this.lastItemIndex = firstVisibleItem + visibleItemCount - 1 + 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		BeeSdkLog.d(logTag, "onScrollStateChanged . lastItemIndex == " + this.lastItemIndex);
		
		// Nothing more to fetch once the loaded count reaches the server total.
		if (this.curCount >= this.totalCount) {
			BeeSdkLog.d(logTag, "curCount >= totalCount");
			return;
		}
		
		// Loads only when scrolling has stopped, the last loaded row is on screen and no page
		// request is pending.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE 
				&& this.lastItemIndex == this.adapter.items.size() && !this.loadingMore) {
			this.loadMoreOrder();
		}
	}

	@Override
	public void onWebTaskFinish(int requestCode, String result, int webErrorCode) {
		
		// Cleared before any check, so a failed, timed-out or unparsable reply still lets a later
		// scroll retry.
		loadingMore = false;
		// Replies carrying the -3322 network-timeout code are dropped.
		if (requestCode == Constants.RESULT_CODE_1010 && webErrorCode != -3322) {
			BeeSdkLog.d(logTag, "get order result = " + result);
			
			try {
				JSONObject jsonObj = new JSONObject(result);
				
				int ret = jsonObj.getInt("ret");
				// Appending continues only when BeeCommonUtils.showErrorTip returns true for the
				// reply's ret.
				if (!BeeCommonUtils.showErrorTip(this, ret)) {
					return;
				}
				
				JSONArray arraylist = jsonObj.getJSONArray("data");
				BeeSdkLog.d(logTag, "arraylist size == " + arraylist.length());
				
				List<Map<String,String>> list = new ArrayList<Map<String,String>>();
				for (int i = 0; i < arraylist.length(); i++) {
	                JSONObject obj = arraylist.getJSONObject(i);

	                Map<String, String> map = new HashMap<String, String>();

	                map.put("order_id", obj.getString("order_id"));
	                map.put("amount", obj.getString("amount"));
	                map.put("pay_time", obj.getLong("pay_time")+"");
	                map.put("rcg_status", obj.getLong("rcg_status")+"");
	                map.put("plat", obj.getString("plat"));

	                list.add(map);
	            }
				
				// curCount grows by the rows actually returned, so both the next page number and
				// the stop check in onScrollStateChanged follow it.
				this.curCount += arraylist.length();
				orderList.addAll(list);
				// orderList is the adapter's own items list, so this refresh shows the appended
				// rows.
				adapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				BeeSdkLog.e(logTag, "get more order list error.");
				e.printStackTrace();
			}
		}
		
		
	}
}
