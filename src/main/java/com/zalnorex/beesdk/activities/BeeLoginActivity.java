/*
 * Runs the account login screen. The user types an account or picks a saved one, and the activity
 * sends a password login or a guest login through WebTask, then hands the reply to
 * BeeAccountStorage in onWebTaskFinish. Saved accounts come from BeeAccountStorage: the last one
 * is filled in at start-up, and the non-guest ones feed a drop-down list sized from the account
 * row's measured size. A restored or picked account puts a placeholder in the password field and
 * sets isHistoryPassword, so login() sends the stored password while the placeholder is untouched.
 * Editing the username or emptying the password field clears that flag, and usernameFocused mutes
 * the username watcher while code sets the text itself.
 */
package com.zalnorex.beesdk.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.net.WebTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBaseTransit;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeCrypto;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself listens for clicks, list picks, the show-password box, password-field text
 * changes and web task replies; the username field gets its own anonymous listeners.
 */
@SuppressLint("NewApi")
public class BeeLoginActivity extends Activity
		implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, WebTaskListener {
	private String TAG = BeeLoginActivity.class.getName();
	private RelativeLayout accountLayout;
	private EditText passwordEdit, usernameEdit;
	/**
	 * Pixel size of the account row, refreshed on each layout pass by the listener in onCreate;
	 * positionAccountList uses them for the list's width and top offset.
	 */
	private int accountLayoutWidth, accountLayoutHeight;
	/**
	 * Set true by any focus change on the username field, and again by onItemClick after its own
	 * setText. While false, username text changes leave the password field alone. It starts false,
	 * so the text set by restoreLastAccount does not clear the placeholder.
	 */
	private boolean usernameFocused = false;

	/**
	 * Non-guest saved accounts keyed by account name, paired with accountNames in load order. Both
	 * are handed by reference to AccountAdapter, so its deletions change these same collections.
	 */
	private Map<String, BeeAccountInfo> accountMap = new HashMap<String, BeeAccountInfo>();
	private List<String> accountNames = null;
	private ListView accountListView;
	private Button loginButton, registerButton;
	private CheckBox showPasswordCheckBox;
	private TextView guestText, forgetPasswordText;
	/**
	 * Value sent as the pass parameter by the last login(), kept so onWebTaskFinish can store it
	 * with the reply.
	 */
	private String passwordMD5 = null;
	/**
	 * Stored password of the restored or picked account; login() sends it unchanged while the
	 * field still holds the placeholder.
	 */
	private String historyPassword = null;
	/**
	 * True while the password field shows a saved account's placeholder; cleared when that field
	 * becomes empty or the username is edited.
	 */
	private boolean isHistoryPassword = false;
	private ImageView dropListButton;
	/**
	 * Set by the first positionAccountList call, so the list is placed only once per activity
	 * instance.
	 */
	private boolean positionFlag = false;
	private ImageView backButton;
	private ImageView usernameImage;

	/**
	 * These static accessors reach the activity's private state from outside; each setter returns
	 * the value it stores.
	 */
	public static int setAccountLayoutWidth(BeeLoginActivity activity,
			int accountLayoutWidth) {
		activity.accountLayoutWidth = accountLayoutWidth;
		return accountLayoutWidth;
	}

	public static int setAccountLayoutHeight(BeeLoginActivity activity,
			int accountLayoutHeight) {
		activity.accountLayoutHeight = accountLayoutHeight;
		return accountLayoutHeight;
	}

	public static EditText getPasswordEdit(BeeLoginActivity activity) {
		return activity.passwordEdit;
	}

	public static RelativeLayout getAccountLayout(BeeLoginActivity activity) {
		return activity.accountLayout;
	}

	/**
	 * Places the drop-down list just below the account row. The left margin is the icon's window
	 * x, and the top margin is its window y plus the row height less 6 px. For example, an icon at
	 * (40, 300) in a row 120 px tall gives margins (40, 414). More than three accounts caps the
	 * height at 450 px so the list scrolls; otherwise the list wraps its rows.
	 */
	private void positionAccountList() {

		int[] location = new int[2];

		BeeSdkLog.d(TAG,
				"location x = " + location[0] + "  location y = "
						+ location[1]);

		usernameImage.getLocationInWindow(location);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountListView
				.getLayoutParams();

		layoutParams.setMargins(location[0], location[1]
				+ accountLayoutHeight - 6, 0, 0);

		if (accountMap.size() > 3) {
			layoutParams.height = 450;
		} else {
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

		// Comes from the global layout listener, so it stays 0 until a layout pass has run.
		layoutParams.width = accountLayoutWidth;

		accountListView.setLayoutParams(layoutParams);
		positionFlag = true;
	}

	/**
	 * Reloads the saved accounts, then shows or hides the list. When no non-guest names are loaded
	 * it shows the no-history toast instead. Each opening builds a new AccountAdapter over the
	 * freshly loaded names and map.
	 */
	private void toggleAccountList() {
		loadHistoryAccounts();
		if (accountNames == null || accountNames.size() <= 0) {
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_history_account")));
		} else {
			if (accountListView.getVisibility() == View.VISIBLE) {
				accountListView.setVisibility(View.INVISIBLE);
			} else {
				accountListView.setVisibility(View.VISIBLE);

				if (!positionFlag) {
					positionAccountList();
				}
				loadHistoryAccounts();
				accountListView.setAdapter(new AccountAdapter(this,
						accountNames, accountMap));
			}
		}
	}

	/**
	 * The password field's watcher does its work only in onTextChanged; these two callbacks are
	 * empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Reveals the password only when the box is checked and the field holds typed text. A saved
	 * account's placeholder stays masked even when the box is checked. The final setSelection puts
	 * the cursor back at the end after the input type and transformation change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean state) {
		BeeSdkLog.d(TAG, "state == " + state);
		TransformationMethod transformationMethod;
		if (state) {
			if (!isHistoryPassword) {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				transformationMethod = HideReturnsTransformationMethod
						.getInstance();
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				transformationMethod = PasswordTransformationMethod
						.getInstance();
			}
		} else {
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			transformationMethod = PasswordTransformationMethod.getInstance();
		}

		passwordEdit.setTransformationMethod(transformationMethod);

		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	/**
	 * Routes clicks by comparing the view id with ids looked up by resource name. Register
	 * replaces this screen, while forgot-password opens on top of it.
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		if (v.getId() == ResourceUtil.getViewId(this, "register_bt")) {
			Intent intent = new Intent(this, BeeRegisterActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == ResourceUtil.getViewId(this, "drop_list_bt")) {
			toggleAccountList();
		} else if (v.getId() == ResourceUtil.getViewId(this, "login_bt")) {
			login();
		} else if (v.getId() == ResourceUtil.getViewId(this, "guest_text")) {
			// A guest login reuses the current SDK user only when that name starts with "guest";
			// otherwise loginAsGuest searches the stored accounts.
			String username = BeeSdkBaseTransit.getInstance().getUserName();
			if (TextUtils.isEmpty(username)) {
				loginAsGuest(null);
			} else {
				if (username.startsWith("guest")) {
					loginAsGuest(username);
				} else {
					loginAsGuest(null);
				}
			}
		} else if (v.getId() == ResourceUtil.getViewId(this, "forget_pwd_text")) {
			Intent intent = new Intent(this, BeeChangePasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == ResourceUtil.getViewId(this, "btn_back")) {
			finish();
		}
	}

	/**
	 * Builds the screen. It drops the title bar before setContentView, as Android requires, then
	 * wires every view and fills in the last used account. restoreLastAccount must run after the
	 * username watcher exists and while usernameFocused is still false, so its setText keeps the
	 * password placeholder.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BeeCommonUtils.getInstance().setImmersiveMode();
		setContentView(ResourceUtil.getLayoutId(this, "bee_login_activity"));

		backButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "btn_back"));
		backButton.setOnClickListener(this);

		registerButton = (Button) findViewById(ResourceUtil.getViewId(this, "register_bt"));
		registerButton.setOnClickListener(this);

		loginButton = (Button) findViewById(ResourceUtil.getViewId(this, "login_bt"));
		loginButton.setOnClickListener(this);

		dropListButton = (ImageView) findViewById(ResourceUtil.getViewId(this, "drop_list_bt"));
		dropListButton.setOnClickListener(this);

		showPasswordCheckBox = (CheckBox) findViewById(ResourceUtil.getViewId(this, "show_pwd_checkbox"));
		showPasswordCheckBox.setOnCheckedChangeListener(this);

		// 用户名dropdown_menu
		usernameImage = (ImageView) findViewById(ResourceUtil.getViewId(this, "login_input_img1"));

		// 用户名输入框
		usernameEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "username_edit"));
		// 获取焦点事件
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Runs on both gaining and losing focus. After the first focus change the flag stays
			// true, except around onItemClick's own setText.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				usernameFocused = true;
			}
		});

		// 文字变化监听
		usernameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only user edits count here. onItemClick clears the flag around its own setText, so
				// the username it sets does not wipe the placeholder password written just before
				// it.
				if (usernameFocused) {
					// Editing the username hides the list and drops the saved password. The
					// emptied password field then also reaches onTextChanged, which clears the
					// flag again.
					if (accountListView.getVisibility() == View.VISIBLE) {
						accountListView.setVisibility(View.INVISIBLE);
					}
					isHistoryPassword = false;
					getPasswordEdit(BeeLoginActivity.this).setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 显示密码的输入框
		Typeface typeFace = Typeface.DEFAULT;
		passwordEdit = (EditText) findViewById(ResourceUtil.getViewId(this, "password_edit"));
		passwordEdit.setTypeface(typeFace);
		passwordEdit
		.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		passwordEdit.addTextChangedListener(this);
		
		// show account
		accountListView = (ListView) findViewById(ResourceUtil.getViewId(this, "login_account_listview"));
		accountListView.setOnItemClickListener(this);

		accountLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId(this, "rlAccount"));
		ViewTreeObserver viewTreeObserver = accountLayout
				.getViewTreeObserver();

		// Records the account row's size after every layout pass. The listener is never removed,
		// so later layouts keep these values current.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				accountLayoutWidth = getAccountLayout(BeeLoginActivity.this).getWidth();
				accountLayoutHeight = getAccountLayout(BeeLoginActivity.this).getHeight();

			}
		});

		guestText = (TextView) findViewById(ResourceUtil.getViewId(this, "guest_text"));
		guestText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		guestText.setClickable(true);
		guestText.setOnClickListener(this);

		forgetPasswordText = (TextView) findViewById(ResourceUtil.getViewId(this, "forget_pwd_text"));
		forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordText.setClickable(true);
		forgetPasswordText.setOnClickListener(this);

		restoreLastAccount();

		super.onCreate(savedInstanceState);
		BeeCloseActivityUtils.getInstance().addActivity(this);
	}

	/**
	 * Fills the form from the chosen saved account. The placeholder goes into the password field
	 * before the username changes; because it is not empty, onTextChanged leaves isHistoryPassword
	 * true. Positions past the end of accountNames are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BeeSdkLog.d(TAG, "pos == " + position);
		if (accountNames == null || position >= accountNames.size()) {
			return;
		}
		String selectedName = accountNames.get(position);
		BeeAccountInfo beeAccountInfo = accountMap.get(selectedName);
		historyPassword = beeAccountInfo.getPassword();
		isHistoryPassword = true;
		accountListView.setVisibility(View.INVISIBLE);
		passwordEdit.setText(getString(ResourceUtil.getStringId(this, "tip_input_star")));
		usernameFocused = false;
		usernameEdit.setText(beeAccountInfo.getAccount());
		usernameFocused = true;
	}

	/**
	 * Watches only the password field. An empty field means any placeholder is gone, so login()
	 * will encrypt whatever is typed next.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().equals("")) {
			BeeSdkLog.d("onTextChanged",
					"password edittext content is null");
			isHistoryPassword = false;
		}
	}

	/**
	 * Handles the replies to both requests. The loading dialog is always hidden first, status
	 * -3322 shows the timeout toast, and a null or empty body is dropped without notice. Tag 1002
	 * is a password login and is stored with the sent password value; tag 1003 is a guest login
	 * and is stored with "*" as its password.
	 */
	@Override
	public void onWebTaskFinish(int requestTag, String result, int status) {
		BeeCommonUtils.hideLoadingDialog();
		// network timeout
		if (status == -3322) {
			BeeCommonUtils.showToast(BeeLoginActivity.this,
					getString(ResourceUtil.getStringId(this,
							"tip_network_timeout")));
			return;
		}
		if (result == null || "".equals(result)) {
			return;
		}
		if (requestTag == Constants.RESULT_CODE_1002) {
			BeeAccountStorage.login(BeeLoginActivity.this, result, passwordMD5, false);
		} else if (requestTag == Constants.RESULT_CODE_1003) {
			BeeAccountStorage.login(result, "*");
		}

	}

	public static boolean isUsernameFocused(BeeLoginActivity loginActivity) {
		return loginActivity.usernameFocused;
	}

	public static ListView getAccountListView(BeeLoginActivity loginActivity) {
		return loginActivity.accountListView;
	}

	/**
	 * Fills the form with the current stored account, if there is one. The placeholder appears
	 * only when that account has a non-empty password, but historyPassword is copied either way.
	 */
	private void restoreLastAccount() {
		BeeAccountInfo accountInfo = BeeAccountStorage.getCurrentAccount();
		if (accountInfo != null) {
			usernameEdit.setText(accountInfo.getAccount());
			if (!TextUtils.isEmpty(accountInfo.getPassword())) {
				passwordEdit.setText(getString(ResourceUtil.getStringId(this, "tip_input_star")));
				isHistoryPassword = true;
			}
			historyPassword = accountInfo.getPassword();
		}
	}

	/**
	 * Rebuilds accountMap and accountNames from storage, skipping names that start with "guest".
	 * When storage returns nothing, it only shows the toast and leaves both collections as they
	 * were. A name stored twice appears twice in accountNames but once in the map, where the later
	 * entry wins.
	 */
	private void loadHistoryAccounts() {
		BeeAccountInfo[] allAccounts = BeeAccountStorage.getAccounts();
		if (allAccounts == null || allAccounts.length <= 0) {
			BeeSdkLog.d(TAG, "initSpinner : no history accounts");
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_history_account")));
		} else {
			accountMap.clear();
			accountNames = new ArrayList<String>();
			for (int i = 0; i < allAccounts.length; i++) {
				BeeAccountInfo accountInfo = allAccounts[i];
				BeeSdkLog.d(TAG,
						"info account = " + accountInfo.getAccount());
				if (accountInfo.getAccount().startsWith("guest")) {
					continue;
				}
				accountMap.put(accountInfo.getAccount(), accountInfo);
				accountNames.add(accountInfo.getAccount());
			}
		}
	}

	public static boolean setUsernameFocused(BeeLoginActivity loginActivity,
			boolean usernameFocused) {
		loginActivity.usernameFocused = usernameFocused;
		return usernameFocused;
	}

	public static boolean setIsHistoryPassword(BeeLoginActivity loginActivity,
			boolean historyPasswordEnable) {
		loginActivity.isHistoryPassword = historyPasswordEnable;
		return historyPasswordEnable;
	}

	/**
	 * Sends a guest login request tagged 1003 with the chosen guest name, the device fingerprint
	 * and the init data. With no stored guest account the name is an empty string. If setParams
	 * throws, the stack trace is printed and the request still starts.
	 */
	private void loginAsGuest(String existedGuest) {
		String tempUserName = null;
		if (existedGuest != null) {
			tempUserName = existedGuest;
		} else {
			tempUserName = findGuestAccountName();
		}
		WebTask task = new WebTask(this, this,
				Constants.RESULT_CODE_1003);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("guest", tempUserName);
		params.put("device", BeeCommonUtils.getDeviceFingerprint(this));
		params.put("os", "android");
		params.put("uni_tag", BeeInitData.getInstance()
				.getUniTag());
		params.put("uni_game_id", BeeInitData.getInstance()
				.getUniGameId());
		params.put("uni_channel_id", BeeInitData
				.getInstance().getUniChannelId());

		try {
			task.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog receives existedGuest, which is null whenever the guest name came from a
		// search rather than the current user.
		BeeCommonUtils.showLoadingDialog(this, existedGuest,
				getString(ResourceUtil.getStringId(this, "tip_login")));
		task.start(BeeCommonUtils.getInstance().getGuestUrl());
	}

	/**
	 * Returns the first stored account, in storage order, whose name starts with "guest". Returns
	 * an empty string when there is none or when storage returns null.
	 */
	private String findGuestAccountName() {
		String guestAccount = "";
		BeeAccountInfo[] allAccounts = BeeAccountStorage.getAccounts();
		if (allAccounts == null) {
			return guestAccount;
		}
		for (BeeAccountInfo accountInfo : allAccounts) {
			String username = accountInfo.getAccount();
			if (username.startsWith("guest")) {
				guestAccount = username;
				break;
			}
		}

		return guestAccount;
	}

	/**
	 * Feeds the drop-down with the list's names and a delete button on each row. The count comes
	 * from the map's size while the row text comes from the list, so the two must stay the same
	 * length. getItem returns the position and getItemId is always 0.
	 */
	public class AccountAdapter extends BaseAdapter {
		private Context context;
		private List<String> names;
		private Map<String, BeeAccountInfo> accountMap;

		public AccountAdapter(Context context, List<String> names,
				Map<String, BeeAccountInfo> accountMap) {
			this.context = context;
			this.names = names;
			this.accountMap = accountMap;
		}

		@Override
		public int getCount() {
			return accountMap.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row's ViewHolder from its tag; only new rows are inflated and have
			// their two child views cached.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceUtil.getLayoutId(context, "login_account_listview_item"), null);
				vh = new ViewHolder();
				vh.nameText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tvName"));
				vh.closeButton = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "ivClose"));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.nameText.setText(names.get(position));
			// A fresh listener is set on every bind, so a recycled button deletes the row it now
			// shows. Deleting removes the name from both collections, which are the activity's
			// own, saves the remaining map and redraws the list.
			vh.closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					accountMap.remove(names.get(position));
					names.remove(position);
					BeeAccountStorage.saveAccounts(accountMap);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView nameText;
			ImageView closeButton;
		}

	}

	/**
	 * Checks the form in order: empty username, empty password, length below 6, then length above
	 * 20. Each failure shows one toast and stops. Otherwise it sends a login request tagged 1002.
	 * The length checks also apply to the placeholder when a saved account is shown.
	 */
	@SuppressLint("NewApi")
	private void login() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (username.isEmpty()) {
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_account_empty")));
			return;
		}
		if (password.isEmpty()) {
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_password_empty")));
			return;
		}
		if (password.length() < 6) {
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
			return;
		}
		if (password.length() > 20) {
			BeeCommonUtils.showToast(this,
					getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
			return;
		}
		WebTask task = new WebTask(
				this, this, Constants.RESULT_CODE_1002);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", username);
		String md5pwd;
		// The stored password is sent as-is only while the placeholder text is untouched; any
		// other text is encrypted with the game id and charset. For example, a restored account
		// whose field still shows the placeholder sends historyPassword, but a changed, non-empty
		// entry sends its encrypted form.
		if (isHistoryPassword) {
			BeeSdkLog.d("isHistoryAccount", "isHistoryAccount");
			if (password.equals(getString(ResourceUtil.getStringId(this, "tip_input_star")))) {
				md5pwd = historyPassword;
			} else {
				md5pwd = BeeCrypto
						.encrypt(password, Constants.GAME_ID, Constants.CHARSET);
			}
		} else {
			md5pwd = BeeCrypto.encrypt(password, Constants.GAME_ID,
					Constants.CHARSET);
		}
		BeeSdkLog.d("md5pwd", "md5pwd computed");
		// Kept so onWebTaskFinish stores the same value that was sent once the reply arrives.
		passwordMD5 = md5pwd;
		params.put("pass", md5pwd);
		params.put("device", BeeCommonUtils.getDeviceFingerprint(this));
		params.put("os", "android");
		// The account type is looked up in storage by the typed username.
		params.put("account_type",
				BeeAccountStorage.getAccountType(username));
		params.put("uni_tag", BeeInitData.getInstance()
				.getUniTag());
		params.put("uni_game_id", BeeInitData.getInstance()
				.getUniGameId());
		params.put("uni_channel_id", BeeInitData
				.getInstance().getUniChannelId());

		try {
			task.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		BeeCommonUtils.showLoadingDialog(this, username,
				getString(ResourceUtil.getStringId(this, "tip_login")));
		task.start(BeeCommonUtils.getInstance().getLoginUrl());
	}

}
