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

import com.zalnorex.beesdk.network.SdkConstants;
import com.zalnorex.beesdk.network.WebTask;
import com.zalnorex.beesdk.network.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.platform.BeeSdkBaseTransit;
import com.zalnorex.beesdk.utils.BeeAccountInfoUtils;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.Md5Signer;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi") 
public class BeeLoginActivity extends Activity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, WebTaskListener{
	
	private String TAG = BeeLoginActivity.class.getName();
	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 登录界面按钮
	 */
	private Button registerButton, loginButton;
	private ImageView dropListButton;
	private CheckBox showPasswordBox;
	private EditText usernameEdit, passwordEdit;
	private TextView guestText, forgetPasswordText;
	
	/**
	 * username 是否获得了焦点
	 */
	private boolean usernameFocused = false;

	/**
	 * 输入框图标，用于定位下拉列表
	 */
	private ImageView loginIcon;
	
	private ListView accountListView;
	private RelativeLayout accountLayout;
	
	private int layoutWidth, layoutHeight;
	
	private Map<String, BeeAccountInfo> historyAccounts = new HashMap<String, BeeAccountInfo>();
	
	private List<String> accountNames = null;
	private String savedPassword = null;
	private String encryptedPassword = null;
	
	private boolean usingSavedPassword = false;
	
	private boolean listPositioned = false;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		BeeCommonUtils.getInstance().enableImmersiveMode();
		
		this.setContentView(ResourceUtil.getLayoutId(this, "bee_login_activity"));
		
		/** 
		 * 控件初始化  用户的登录界面
		 */
		backButton = (ImageView) this.findViewById(ResourceUtil.getViewId(this, "btn_back"));
		backButton.setOnClickListener(this);
		registerButton = (Button) this.findViewById(ResourceUtil.getViewId(this, "register_bt"));
		registerButton.setOnClickListener(this);
		loginButton = (Button) this.findViewById(ResourceUtil.getViewId(this, "login_bt"));
		loginButton.setOnClickListener(this);
		dropListButton = (ImageView) this.findViewById(ResourceUtil.getViewId(this, "drop_list_bt"));
		dropListButton.setOnClickListener(this);
		showPasswordBox = (CheckBox) this.findViewById(ResourceUtil.getViewId(this, "show_pwd_checkbox"));
		showPasswordBox.setOnCheckedChangeListener(this);
		
		loginIcon = (ImageView)this.findViewById(ResourceUtil.getViewId(this, "login_input_img1"));
		
		usernameEdit = (EditText)this.findViewById(ResourceUtil.getViewId(this, "username_edit"));
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		    	BeeLoginActivity.this.usernameFocused = true;
			}
		});
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(BeeLoginActivity.this.usernameFocused){
			        if(BeeLoginActivity.this.accountListView.getVisibility() == View.VISIBLE ){
			        	BeeLoginActivity.this.accountListView.setVisibility(View.INVISIBLE);
			        }
			        BeeLoginActivity.this.usingSavedPassword = false;
			        BeeLoginActivity.this.passwordEdit.setText("");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		passwordEdit = (EditText)this.findViewById(ResourceUtil.getViewId(this, "password_edit"));

		passwordEdit.setTypeface(Typeface.DEFAULT);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordEdit.addTextChangedListener(this);
		
		/** 
		 * 下拉列表
		 */
		accountListView = (ListView)this.findViewById(ResourceUtil.getViewId(this, "login_account_listview"));
		accountListView.setOnItemClickListener(this);
		accountLayout = (RelativeLayout)this.findViewById(ResourceUtil.getViewId(this, "rlAccount"));
		
		ViewTreeObserver viewTreeObserver = accountLayout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				BeeLoginActivity.this.layoutWidth = BeeLoginActivity.this.accountLayout.getWidth();
				BeeLoginActivity.this.layoutHeight = BeeLoginActivity.this.accountLayout.getHeight();
			}
		});
		
		guestText = (TextView) this.findViewById(ResourceUtil.getViewId(this, "guest_text"));
		guestText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		guestText.setClickable(true);
		guestText.setOnClickListener(this);
		
		forgetPasswordText = (TextView) this.findViewById(ResourceUtil.getViewId(this, "forget_pwd_text"));
		forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordText.setClickable(true);
		forgetPasswordText.setOnClickListener(this);
		
		this.restoreLastAccount();
		
		super.onCreate(savedInstanceState);
		// 把该Activity添加到Activity管理器中
		BeeCloseActivityUtils.getInstance().addActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		if(v.getId() == ResourceUtil.getViewId(this, "register_bt")){
			// 进入注册界面
			Intent intent = new Intent(this, BeeRegisterActivity.class);
			this.startActivity(intent);
			this.finish();
		}else if(v.getId() == ResourceUtil.getViewId(this, "drop_list_bt")){
			// 下拉列表
			this.toggleDropList();
		}else if(v.getId() == ResourceUtil.getViewId(this, "login_bt")){
			// 登录
			this.login();
		}else if(v.getId() == ResourceUtil.getViewId(this, "guest_text")){		
			// 游客登录
			String curUserName = BeeSdkBaseTransit.getInstance().getUserName();
			if(!TextUtils.isEmpty(curUserName) && curUserName.startsWith("guest")){
				this.guestLogin(curUserName);
			}else{
				this.guestLogin(null);
			}
		}else if(v.getId() == ResourceUtil.getViewId(this, "forget_pwd_text")){
			// 忘记密码
			Intent intent = new Intent(this, BeeChangePasswordActivity.class);
			this.startActivity(intent);
		}else if(v.getId() == ResourceUtil.getViewId(this, "btn_back")){
			// 返回按钮
			this.finish();
		}
	}	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.toString().equals("")){
			BeeSdkLog.d("onTextChanged", "password edittext content is null");
			usingSavedPassword = false;
		}
	}
	
	@SuppressLint("NewApi")
	private void login(){
		
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if(username.isEmpty()){
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_account_empty")));
		}else if(password.isEmpty()){
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_password_empty")));
		}else if(password.length() < 6){
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_password_min_length")));
		}else if(password.length() > 20){
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_password_max_length")));
		}else{
			WebTask webTask = new WebTask(this, this, SdkConstants.code1002);
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("account",username);
				String md5pwd;
				if(usingSavedPassword){
					BeeSdkLog.d("isHistoryAccount", "isHistoryAccount");
					if(password.equals(this.getString(ResourceUtil.getStringId(this, "tip_input_star")))){
						md5pwd = savedPassword;
					}else{
						md5pwd = Md5Signer.sign(password,SdkConstants.appKey, SdkConstants.charsetName);
					}
				}else{
					md5pwd = Md5Signer.sign(password,SdkConstants.appKey, SdkConstants.charsetName);
				}
				encryptedPassword = md5pwd;
				params.put("pass", md5pwd);
				params.put("device", BeeCommonUtils.getDeviceUniqueId(this));
				params.put("os", "android");
				params.put("account_type", BeeAccountInfoUtils.getAccountType(username));
				webTask.setParams(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BeeCommonUtils.showLoadingDialog(this,username, this.getString(ResourceUtil.getStringId(this, "tip_login")));
			webTask.startRequest(BeeCommonUtils.getInstance().getLoginUrl());
		}
	}
	
	private void guestLogin(String guestAccount){
		String account;
		if(guestAccount != null){
			account = guestAccount;
		}else{
			account = this.findGuestAccount();
		}

		WebTask webTask = new WebTask(this, this, SdkConstants.code1003);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("guest", account);
		params.put("device", BeeCommonUtils.getDeviceUniqueId(this));
		params.put("os", "android");
		try {
			webTask.setParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BeeCommonUtils.showLoadingDialog(this,guestAccount,this.getString(ResourceUtil.getStringId(this, "tip_login")));
		webTask.startRequest(BeeCommonUtils.getInstance().getGuestUrl());
	}
	
	/**
	 * 查询当前游客用户
	 */
	private String findGuestAccount(){
		
		String account ="";
		
		BeeAccountInfo[] accounts = BeeAccountInfoUtils.getSavedAccounts();
		if(accounts==null){
			return account;
		}
		for(BeeAccountInfo accountInfo:accounts){
			
			String name = accountInfo.getAccount();
			
			if(name.startsWith("guest")){
				account = name;
				break;
			}
			
		}
		return account;
	}
	
	@Override
	public void onWebTaskFinish(int requestCode, String result, int delaySeconds) {

		BeeCommonUtils.dismissLoadingDialog();
		// -3322 表示网络超时
		if(delaySeconds == -3322){
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_network_timeout")));
		}else{
			
			if(result == null || "".equals(result)){
				return;
			}

			if(requestCode == SdkConstants.code1002){
				
				this.loginWithAccount(result);
				
			}else if(requestCode == SdkConstants.code1003){
				
				String account = null;
				String uid = null, sid = null, phone = null;
				try{
					JSONObject obj = new JSONObject(result);
					int ret = obj.getInt("ret");
					if(!BeeCommonUtils.showErrorCodeTip(this, ret)){
						return;
					}

					obj = obj.getJSONObject("data");
					account = obj.getString("account");
					uid = obj.getString("uid");
					sid = obj.getString("sid");
					phone = obj.getString("phone");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// 格式化成登录的返回格式
				String formatResult = null;
				try{
					JSONObject job = new JSONObject();
	    			job.put("ret", 0);
	    			job.put("account", account);
	    			job.put("uid", uid);
	    			job.put("sid", sid);
	    			formatResult = job.toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// save login info
				BeeCommonUtils.clearSharedInfo(this);
				BeeCommonUtils.saveStringPref(this, BeeCommonUtils.accountKey, account);
				BeeCommonUtils.saveStringPref(this, BeeCommonUtils.uidKey, uid);
				BeeCommonUtils.saveStringPref(this, BeeCommonUtils.sessionIdKey, sid);
				BeeCommonUtils.saveBooleanPref(this, BeeCommonUtils.loginStatusKey, true);
				BeeCommonUtils.saveBooleanPref(this, BeeCommonUtils.isLoginKey, true);
				if(!TextUtils.isEmpty(phone)){
					BeeCommonUtils.saveBooleanPref(this, BeeCommonUtils.bindingPhoneStatusKey, true);
				}else{
					BeeCommonUtils.saveBooleanPref(this, BeeCommonUtils.bindingPhoneStatusKey, false);
				}
				
				BeeAccountInfo accountInfo = new BeeAccountInfo();
				accountInfo.setAccount(account);
				accountInfo.setPassword("*");
				BeeAccountInfoUtils.saveAccountInfo(accountInfo);
				
				// 进入游客升级界面
				Intent intent = new Intent(this, BeeGuestUpdateActivity.class);
				intent.putExtra("guestReturnString", formatResult);
				this.startActivity(intent);
				this.finish();
			}
		}
	}
	
	private void loginWithAccount(String result){
		
		BeeAccountInfoUtils.handleLoginResult(this, result, encryptedPassword, false);
	}
	
	private void restoreLastAccount(){

		String account = BeeCommonUtils.getStringPref(this, BeeCommonUtils.accountKey);
		// 游客状态和google，facebook用户，都当作未登录
		if(TextUtils.isEmpty(account)
				|| account.startsWith("guest") 
				|| account.startsWith("google")
				|| account.startsWith("facebook")){
			BeeAccountInfo[] accounts = BeeAccountInfoUtils.getSavedAccounts();
			if(accounts != null){
				for(int i=accounts.length-1; i>=0; i--){
					BeeAccountInfo accountInfo = accounts[i];
					if(accountInfo != null){
						if(!accountInfo.getAccount().startsWith("guest")){
							usernameEdit.setText(accountInfo.getAccount());
							passwordEdit.setText(this.getString(ResourceUtil.getStringId(this, "tip_input_star")));
							savedPassword = accountInfo.getPassword();
							this.usingSavedPassword = true;
							return;
						}
					}
				}
			}
		}else{
			usernameEdit.setText(account);
			passwordEdit.setText(this.getString(ResourceUtil.getStringId(this, "tip_input_star")));
			savedPassword = BeeCommonUtils.getStringPref(this, BeeCommonUtils.passwordKey);
			this.usingSavedPassword = true;
		}
	}

	public class AccountAdapter extends BaseAdapter {

		private Context context;
		private List<String> accountNames = null;
		private Map<String, BeeAccountInfo> accounts = null;
		
		public AccountAdapter(Context context, List<String> accountNames, Map<String, BeeAccountInfo> historyAccounts) {
			this.context = context;
			this.accountNames = accountNames;
			this.accounts = historyAccounts;
		}
		
		/**
		 * How many items are in the data set represented by this Adapter.
		 */
		@Override
		public int getCount() {
			return accounts.size();
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 * 
		 * @param position
		 *            Position of the item whose data we want within the adapter's
		 *            data set.
		 * @return The data at the specified position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set whose
		 *            row id we want.
		 * @return The id of the item at the specified position.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Get a View that displays the data at the specified position in the data
		 * set. You can either create a View manually or inflate it from an XML
		 * layout file.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceUtil.getLayoutId(context, "login_account_listview_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(ResourceUtil.getViewId(context, "tvName"));
				viewHolder.closeView = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context, "ivClose"));
				convertView.setTag(viewHolder);
			}
			viewHolder.nameView.setText(accountNames.get(position));
			viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	    			String name = accountNames.remove(position);
	    			accounts.remove(name);
	    			BeeAccountInfoUtils.saveAccounts(accounts);
	    			notifyDataSetChanged();
	            }
	        });
			return convertView;
		}

		public class ViewHolder {
			public TextView nameView;
			public ImageView closeView;
		}
	}
	
	/**
	 * 下拉列表进行加载更新历史账号列表
	 */
	private void loadHistoryAccounts() {
		BeeAccountInfo[] accounts = BeeAccountInfoUtils.getSavedAccounts();
		if (accounts != null && accounts.length > 0) {
			historyAccounts.clear();
			accountNames = new ArrayList<String>();
			for(int i=0; i<accounts.length; i++){
				BeeAccountInfo accountInfo = accounts[i];
				BeeSdkLog.d(TAG,"info account = " + accountInfo.getAccount());
				if(!accountInfo.getAccount().startsWith("guest")){
					// 游客用户不显示
					historyAccounts.put(accountInfo.getAccount(), accountInfo);
					accountNames.add(accountInfo.getAccount());
				}
			}
		} else {
			BeeSdkLog.d(TAG, "initSpinner : no history accounts");
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_history_account")));
		}
	}
	
	/**
	 * 调整下拉列表的位置，大小等
	 */
	private void positionDropList(){
		
		int[] location = new int[2];
		BeeSdkLog.d(TAG, "location x = " + location[0] + "  location y = " + location[1]);
		loginIcon.getLocationInWindow(location);  
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountListView.getLayoutParams();
		layoutParams.setMargins(location[0], location[1] + layoutHeight - 6, 0, 0);
		int listHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		if (historyAccounts.size() > 3) {
			listHeight = 450;
		}
		layoutParams.height = listHeight;
		layoutParams.width = layoutWidth;
		accountListView.setLayoutParams(layoutParams);
		listPositioned = true;
	}
	
	/**
	 * 显示或隐藏保存的帐号列表
	 */
	private void toggleDropList(){
		
		// 点击下拉列表按钮时，认为username不再获得焦点
		usernameFocused = false;
		
		loadHistoryAccounts();
		
		if(!(accountNames != null && accountNames.size() > 0)){
			BeeCommonUtils.showToast(this, this.getString(ResourceUtil.getStringId(this, "tip_history_account")));
			return;
		}
		
		if (accountListView.getVisibility() == View.VISIBLE) {
			accountListView.setVisibility(View.INVISIBLE);
		} else {
			accountListView.setVisibility(View.VISIBLE);
			if(!listPositioned){
				positionDropList();
			}
			// 点击下拉按钮，重新加载一次
			loadHistoryAccounts();
			accountListView.setAdapter(new AccountAdapter(this, accountNames, historyAccounts));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		BeeSdkLog.d(TAG,"pos == " + position);
		if(accountNames == null || position >= accountNames.size()){
			return;
		}
		String name = accountNames.get(position);
		BeeAccountInfo getedAccountInfo = historyAccounts.get(name);
		savedPassword = getedAccountInfo.getPassword();
		this.usingSavedPassword = true;
		// 只要选择了下拉框中的选项，都不再显示列表
		accountListView.setVisibility(View.INVISIBLE);
		passwordEdit.setText(this.getString(ResourceUtil.getStringId(this, "tip_input_star")));
		usernameEdit.setText(getedAccountInfo.getAccount());

	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		BeeSdkLog.d(TAG,"state == " + isChecked);
		if(isChecked && !usingSavedPassword){
			passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else {
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		passwordEdit.setSelection(passwordEdit.getText().length());
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
}
