/*
 * Backs a list of CountryItem rows, each showing the name and the "+"-prefixed code. A row shows
 * its sort letter only where a new letter group begins. Groups are found by comparing neighbouring
 * rows, so the list must already be sorted, as CountryComparator sorts it. Otherwise the headers
 * and getPositionForSection do not line up.
 */
package com.zalnorex.beesdk.CountryCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnorex.beesdk.utils.ResourceUtil;

import java.util.List;

/** Rows of bee_country_item: the letter heads the first row of each letter group. */
public class CountryAdapter extends BaseAdapter {
	private final Context context;
	private List<CountryItem> countries;

	public CountryAdapter(Context context, List<CountryItem> countries) {
		this.context = context;
		this.countries = countries;
	}

	public void updateCountries(List<CountryItem> countries) {
		this.countries = countries;
		notifyDataSetChanged();
	}

	/** The first row whose sortKey starts with the given letter, or -1. */
	public int getPositionForSection(int section) {
		// A linear scan compares the key's first char with the section value; section 'B' (66)
		// returns the first row keyed "B". Rows without a sortKey count as '#'.
		for (int i = 0; i < countries.size(); i++) {
			if (keyOf(i).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private String keyOf(int position) {
		String key = countries.get(position).sortKey;
		return key == null ? "#" : key;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bee_country_item"), parent, false);
		}
		CountryItem item = countries.get(position);
		TextView letter = convertView.findViewById(ResourceUtil.getViewId(context, "country_item_letter"));
		// This is set on every call because recycled rows keep their last visibility. Keys A, A, B
		// show the letter on rows 0 and 2 only.
		letter.setVisibility(position == 0 || !keyOf(position).equals(keyOf(position - 1)) ? View.VISIBLE : View.GONE);
		letter.setText(keyOf(position));
		((TextView) convertView.findViewById(ResourceUtil.getViewId(context, "country_item_name"))).setText(item.name);
		((TextView) convertView.findViewById(ResourceUtil.getViewId(context, "country_item_number"))).setText("+" + item.number);
		return convertView;
	}
}
