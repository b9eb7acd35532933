/*
 * Shows a full-screen, searchable list of countries read from a string-array resource and returns
 * the chosen country's name and number as the activity result. onCreate sets up the views, then
 * the listeners, then fills the list. The search box switches the adapter between the master
 * countries list and a filtered list built from it, and a click maps its position back to
 * whichever list is showing.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.beesdk.CountryCode.BeeSideBar;
import com.zalnorex.beesdk.CountryCode.CountryAdapter;
import com.zalnorex.beesdk.CountryCode.CountryComparator;
import com.zalnorex.beesdk.CountryCode.CountryFilter;
import com.zalnorex.beesdk.CountryCode.CountryItem;
import com.zalnorex.beesdk.CountryCode.PinyinConverter;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeeCountryActivity extends Activity {
	
	// Search
	private EditText searchInput;
	private ImageView clearButton;
	private ListView countryListView;
	/**
	 * Master list, filled and sorted by loadCountries; filtered lists are built from it and never
	 * replace it.
	 */
	private List<CountryItem> countries;
	
	// Letter index side bar
	private BeeSideBar sideBar;
	private TextView dialogText;
	
	// Adapters
	private CountryAdapter adapter;
	
	// Tools
	private CountryComparator comparator;
	private CountryFilter filter;
	private PinyinConverter pinyinConverter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(ResourceUtil.getLayoutId(this, "bee_country_code"));
		
		initViews();
		setListeners();
		loadCountries();
	}
	
	private void initViews() {
		searchInput = findViewById(ResourceUtil.getViewId(this, "country_et_search"));
		countryListView = findViewById(ResourceUtil.getViewId(this, "country_lv_list"));
		clearButton = findViewById(ResourceUtil.getViewId(this, "country_iv_cleartext"));
		dialogText = findViewById(ResourceUtil.getViewId(this, "country_dialog"));
		sideBar = findViewById(ResourceUtil.getViewId(this, "country_sidebar"));
		sideBar.setTextView(dialogText);
		
		countries = new ArrayList<>();
		comparator = new CountryComparator();
		filter = new CountryFilter();
		pinyinConverter = new PinyinConverter();
		
		Collections.sort(countries, comparator);
		// The adapter starts on the still-empty list; loadCountries later passes the filled list
		// through updateCountries.
		adapter = new CountryAdapter(this, countries);
		countryListView.setAdapter(adapter);
	}
	
	private void setListeners() {
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires afterTextChanged, which hides this button and restores
				// the full list before the sort below runs.
				searchInput.setText("");
				Collections.sort(countries, comparator);
				adapter.updateCountries(countries);
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String keyword = searchInput.getText().toString();
				if (keyword.equals("")) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
				// An empty keyword shows the master list unfiltered, and any other text shows the
				// filter's result.
				if (keyword.length() > 0) {
					List<CountryItem> filteredList = filter.filterCountries(keyword, countries);
					adapter.updateCountries(filteredList);
				} else {
					adapter.updateCountries(countries);
				}
				// Returns to the first row after every edit, so a scroll offset from the previous
				// list is not kept.
				countryListView.setSelection(0);
			}
		});
		
		sideBar.setOnTouchingLetterChangedListener(new BeeSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// Only the first character of the touched letter is used; -1 means the adapter has
				// no section for it, so the list stays where it is.
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					countryListView.setSelection(position);
				}
			}
		});
		
		countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectedName;
				String selectedNumber;
				String keyword = searchInput.getText().toString();
				
				// The click position indexes whatever the adapter shows, so the same keyword is
				// filtered again to rebuild that list; e.g. position 2 while searching is the
				// third filtered item, not the third country.
				if (keyword.length() > 0) {
					// Use filtered list when in search mode
					List<CountryItem> filteredList = filter.filterCountries(keyword, countries);
					selectedName = filteredList.get(position).name;
					selectedNumber = filteredList.get(position).number;
				} else {
					// Use full list when not in search mode
					selectedName = countries.get(position).name;
					selectedNumber = countries.get(position).number;
				}
				
				// The caller reads the countryName and countryNumber extras, and finish closes the
				// picker.
				Intent result = new Intent();
				result.putExtra("countryName", selectedName);
				result.putExtra("countryNumber", selectedNumber);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
	
	private void loadCountries() {
		String[] countryData = getResources().getStringArray(
			ResourceUtil.getArrayId(this, "country_code_list"));
		
		for (String data : countryData) {
			// Split by comma to get name and number
			String[] parts = data.split(",");
			String chineseName = parts[0];
			String number = parts[1];
			
			// Convert Chinese name to pinyin
			String pinyinName = pinyinConverter.toPinyin(chineseName);
			
			CountryItem item = new CountryItem(chineseName, number, pinyinName);
			// Set sortKey for sorting
			String firstLetter = filter.getFirstLetter(pinyinName); // Use pinyin name
			// If the converted name gives no first letter, the original name is tried, so sortKey
			// can still be null if both fail.
			if (firstLetter == null) {
				firstLetter = filter.getFirstLetter(chineseName); // Use Chinese name as fallback
			}
			item.sortKey = firstLetter;
			
			countries.add(item);
		}
		
		// Sorted once, after every item is added.
		Collections.sort(countries, comparator);
		adapter.updateCountries(countries);
	}
}
