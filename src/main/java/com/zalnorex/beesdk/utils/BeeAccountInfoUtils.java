/*
 * Turns server login replies into stored session state, keeps a file of remembered account and
 * password pairs, and runs hooks after login. Session fields go to shared preferences. The
 * remembered list is one string of "account,password" entries joined by "|", which readAccountFile
 * reads, getSavedAccounts parses, and writeAccountFile or saveAccountInfo replace whole. Every
 * file path comes from getStorageDirectory, so BeeCommonUtils.currentActivity must be set before
 * any file method is called. On success, both login handlers close tracked activities through
 * BeeCloseActivityUtils and then call afterLogin.
 */
package com.zalnorex.beesdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.billing.AttributionTracker;
import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeeAccountInfoUtils {

    private static String logTag = BeeAccountInfoUtils.class.getSimpleName();

    /**
     * Joined by getStorageDirectory and getAccountFilePath into the path <app files
     * dir>/bee/beeInfo.
     */
    private static String infoFileName = "beeInfo";
    private static String directoryName = "bee";

    /**
     * The two binding flags read here are rewritten on every successful login from whether the
     * server's phone and email strings were non-empty, so this reflects the latest login only.
     */
    public static Boolean hasBindInfo(Context context) {
        if (BeeCommonUtils.getBooleanPref(context, BeeCommonUtils.bindingPhoneStatusKey)
                || BeeCommonUtils.getBooleanPref(context, BeeCommonUtils.bindingMailStatusKey)) {
            return true;
        }
        return false;
    }

    public static void clearGuestAccounts() {
        // Clears the stored guest id, then rewrites the file with only the entries whose account
        // does not start with "guest". getSavedAccounts returns at most 20 entries, so the rewrite
        // also drops any entries past the twentieth. If every entry is a guest, an empty string is
        // written.
        BeeSdkLog.i(BeeAccountInfoUtils.class.getSimpleName(), "clearGuestAccount");
        BeeCommonUtils.saveStringPref(BeeCommonUtils.currentActivity, BeeCommonUtils.guestIdKey, null);

        BeeAccountInfo[] accounts = getSavedAccounts();
        // A missing or empty file yields null here, and the file is left untouched.
        if (accounts == null) {
            return;
        }

        StringBuffer accountStringBuffer = new StringBuffer();
        for (BeeAccountInfo account : accounts) {
            if (!account.getAccount().startsWith("guest")) {
                // A "|" is added only once the buffer already holds an entry, so the joined string
                // never starts with a separator.
                if (!accountStringBuffer.toString().equals("") && accountStringBuffer.toString().length() > 0) {
                    accountStringBuffer.append("|" + account.getAccount() + "," + account.getPassword());
                } else {
                    accountStringBuffer.append(account.getAccount() + "," + account.getPassword());
                }
            }
        }
        writeAccountFile(accountStringBuffer.toString());
    }

    /**
     * handle login result
     */
    public static void handleLoginResult(Activity activity, String result, String pass, boolean showNotification) {
        // Success means showErrorCodeTip accepts ret and every data field parses; any other
        // outcome returns before preferences, the file or the callback are touched. The account
        // shown to the caller may be replaced by the bound phone or email, and that same string is
        // what gets remembered with the given password.
        BeeSdkLog.d(logTag, "login ret == " + result);
        String account = "";
        String sid = "";
        String uid = "";
        int type = 0;
        String email = "";
        String phone = "";
        boolean useAccount = false;
        try {
            JSONObject retJsonObject = new JSONObject(result);
            int ret = retJsonObject.getInt("ret");
            if (!BeeCommonUtils.showErrorCodeTip(activity, ret)) {      //  handle error code
                return;
            }

            JSONObject userInfo = retJsonObject.getJSONObject("data");
            account = userInfo.getString("account");
            uid = userInfo.getString("uid");
            sid = userInfo.getString("sid");
            phone = userInfo.getString("phone");
            email = userInfo.getString("email");
            type = userInfo.getInt("type");
            if (type == 3 || type == 4) {
                if (!phone.isEmpty()) {
                    useAccount = true;
                    account = phone;
                } else if (!email.isEmpty()) {
                    useAccount = true;
                    account = email;
                } else {
                    if (type == 4) {
                        account = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // If building this JSON fails, returnString stays null and is still passed to the login
        // callback below.
        String returnString = null;
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("account", account);
            json.put("uid", uid);
            json.put("sid", sid);
            returnString = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BeeCommonUtils.sendNotification(2000, account, 0, showNotification);
        // Editor.clear() is applied before the puts of the same edit, so this replaces every
        // earlier key in the file. That includes an old guest id, which only survives when the new
        // account itself starts with "guest".
        SharedPreferences.Editor settings = activity.getSharedPreferences(BeeCommonUtils.sharedInfoName, 0).edit();
        settings.clear();
        settings.putString(BeeCommonUtils.accountKey, account);
        settings.putString(BeeCommonUtils.uidKey, uid);
        settings.putString(BeeCommonUtils.passwordKey, pass);
        settings.putString(BeeCommonUtils.sessionIdKey, sid);
        settings.putString(BeeCommonUtils.emailKey, email);
        settings.putString(BeeCommonUtils.phoneNumKey, phone);
        settings.putBoolean(BeeCommonUtils.loginStatusKey, true);
        settings.putBoolean(BeeCommonUtils.isLoginKey, true);
        settings.putBoolean(BeeCommonUtils.threeLoginStatusKey, false);

        if (account.startsWith("guest")) {
            settings.putString(BeeCommonUtils.guestIdKey, account);
        }

        if (!phone.isEmpty()) {
            settings.putBoolean(BeeCommonUtils.bindingPhoneStatusKey, true);
        } else {
            settings.putBoolean(BeeCommonUtils.bindingPhoneStatusKey, false);
        }
        if (!email.isEmpty()) {
            settings.putBoolean(BeeCommonUtils.bindingMailStatusKey, true);
        } else {
            settings.putBoolean(BeeCommonUtils.bindingMailStatusKey, false);
        }
        settings.apply();
        // Remembers the account unless it is type 4 and no phone or email was found, which is the
        // only case where account was forced to "".
        if (type != 4 || useAccount != false) {
            BeeAccountInfo accountInfo = new BeeAccountInfo();
            accountInfo.setAccount(account);
            accountInfo.setPassword(pass);
            saveAccountInfo(accountInfo);
        }
        // Tracked activities are closed first, then the callback gets ret 0 and the JSON built
        // above, and afterLogin runs last.
        BeeCloseActivityUtils.getInstance().finishAll();
        BeeListenerManager.getInstance().callLoginCallback(0, returnString);
        afterLogin();
    }

    /**
     * handle login response data
     *
     * @param isThreePartyAccount whether three party account
     */
    public static void handleLoginResponse(Activity activity, String responseStr, boolean isThreePartyAccount) {
        // Unlike handleLoginResult, success here is any ret of zero or below, and a positive ret
        // only sets the login flag to false. Preferences are written key by key without clearing
        // others. Nothing is added to the remembered-account file.
        BeeSdkLog.d(logTag, "login ret == " + responseStr);
        String account = "";
        String sid = null;
        int ret = 0;
        String uid = null;
        String email = "";
        String phone = "";
        JSONObject json;

        try {
            json = new JSONObject(responseStr);
            ret = json.getInt("ret");
            if (ret <= 0) {
                JSONObject userInfo = json.getJSONObject("data");
                account = userInfo.getString("account");
                uid = userInfo.getString("uid");
                sid = userInfo.getString("sid");
                phone = userInfo.getString("phone");
                email = userInfo.getString("email");
                int type = userInfo.getInt("type");
                // Same phone-then-email substitution as handleLoginResult, but type 4 with neither
                // phone nor email keeps the server's account string.
                if (type == 3 || type == 4) {
                    if (!phone.isEmpty()) {
                        account = phone;
                    } else if (!email.isEmpty()) {
                        account = email;
                    }
                }
            } else {
                BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.loginStatusKey, false);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HashMap<String, String> result = new HashMap<>();
        // The JSON always carries "0", while the callback below receives the original ret, which
        // may be negative.
        result.put("ret", "0");
        result.put("account", account);
        result.put("uid", uid);
        result.put("sid", sid);
        String returnString = BeeCommonUtils.getInstance().toJsonString("", result);

        BeeCommonUtils.saveStringPref(null, BeeCommonUtils.sessionIdKey, sid);
        BeeCommonUtils.saveStringPref(null, BeeCommonUtils.accountKey, account);
        BeeCommonUtils.saveStringPref(null, BeeCommonUtils.uidKey, uid);
        BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.loginStatusKey, true);
        BeeCommonUtils.saveStringPref(null, BeeCommonUtils.emailKey, email);
        BeeCommonUtils.saveStringPref(null, BeeCommonUtils.phoneNumKey, phone);
        BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.isLoginKey, true);
        BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.threeLoginStatusKey, isThreePartyAccount);


        if (!phone.isEmpty()) {
            BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.bindingPhoneStatusKey, true);
        } else {
            BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.bindingPhoneStatusKey, false);
        }

        if (!email.isEmpty()) {
            BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.bindingMailStatusKey, true);
        } else {
            BeeCommonUtils.saveBooleanPref(null, BeeCommonUtils.bindingMailStatusKey, false);
        }

        // Guest logins open BeeGuestUpdateActivity with the result JSON instead of calling the
        // login callback or sending the notification here.
        if (account.startsWith("guest")) {
            Intent intent = new Intent(BeeCommonUtils.currentActivity, BeeGuestUpdateActivity.class);
            intent.putExtra("guestReturnString", returnString);
            BeeCommonUtils.currentActivity.startActivity(intent);
        } else {
            BeeListenerManager.getInstance().callLoginCallback(ret, returnString);
            BeeCommonUtils.sendNotification(2000, account, 0, true);
        }

        BeeCloseActivityUtils.getInstance().finishAll();
        afterLogin();
    }

    /**
     * save account info
     */
    public static void saveAccountInfo(BeeAccountInfo newAccount) {
        // Rebuilds the remembered list with at most 20 entries. A matching account keeps its
        // position and gets the new password; otherwise the new entry is appended at the end. The
        // counter starts at 20 and drops once per copied entry. Without a match the copy stops
        // after 19 entries to leave room. With a match it stops after 20. For example, with 25
        // stored entries and a new account, the first 19 are kept and the new one becomes the
        // 20th.
        StringBuffer accountStringBuffer = new StringBuffer();
        String readAccounts = readAccountFile();
        int maxAccountNum = 20;
        boolean addNewAccount = false;
        if (readAccounts != null && !readAccounts.equals("")) {//  have account
            String[] readSecretArray = readAccounts.split("\\|");
            for (String str : readSecretArray) {
                // Accounts and passwords must not contain "," or "|", since these split fields and
                // entries. split also drops trailing empty strings, so an entry like "name,"
                // yields one field and is skipped.
                String[] splitStr = str.split("\\,");
                if (splitStr.length >= 2) {
                    BeeSdkLog.d(logTag, "splitStr = " + splitStr[0]);
                    if (splitStr[0].equals(newAccount.getAccount())) {
                        addNewAccount = true;
                        splitStr[1] = newAccount.getPassword();
                    }
                    if (!accountStringBuffer.toString().equals("") && accountStringBuffer.toString().length() > 0) {
                        accountStringBuffer.append("|" + splitStr[0] + "," + splitStr[1]);
                    } else {
                        accountStringBuffer.append(splitStr[0] + "," + splitStr[1]);
                    }
                    maxAccountNum--;
                    // A match that sits beyond the 19th entry is never reached, so that account is
                    // appended as new instead.
                    if (addNewAccount == false && maxAccountNum <= 1) {
                        break;
                    } else if (addNewAccount == true && maxAccountNum <= 0) {
                        break;
                    }
                }
            }
            if (addNewAccount == false) {//  不存在，新添加
                if (!accountStringBuffer.toString().equals("") && accountStringBuffer.toString().length() > 0) {
                    accountStringBuffer.append("|" + newAccount.getAccount() + "," + newAccount.getPassword());
                } else {
                    accountStringBuffer.append(newAccount.getAccount() + "," + newAccount.getPassword());
                }
            }
            BeeSdkLog.i(logTag, "account , info " + newAccount.getAccount());
        } else {//  no account
            accountStringBuffer.append(newAccount.getAccount() + "," + newAccount.getPassword());
            BeeSdkLog.i(logTag, "first account , info " + newAccount.getAccount());
        }

        // The file is deleted before it is recreated, so an IOException after the delete leaves no
        // remembered list. mkdir creates only the final "bee" level.
        String storageDirectory = getStorageDirectory();
        String secretPath = getAccountFilePath();
        if (storageDirectory != null && secretPath != null) {
            File dir = new File(storageDirectory);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(secretPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(accountStringBuffer.toString().getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * save login accounts
     */
    public static void saveAccounts(Map<String, BeeAccountInfo> accountMap) {
        // Deleting first makes the first saveAccountInfo call take its no-account branch. Each
        // later call reads the file back and merges, so the map's iteration order sets the entry
        // order, and the 20-entry cap applies. An empty map just deletes the file.
        String secretPath = getAccountFilePath();
        if (secretPath == null) {
            return;
        }

        File file = new File(secretPath);
        if (file.exists()) {
            file.delete();
        }
        for (String account : accountMap.keySet()) {
            BeeAccountInfo accountInfo = accountMap.get(account);
            saveAccountInfo(accountInfo);
        }
    }

    /**
     * check email
     */
    public static boolean isValidEmail(String email) {
        boolean valid;
        try {
            if (email.contains("@")) {
                String check = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}";
                Pattern regex = Pattern.compile(check);
                Matcher matcher = regex.matcher(email);
                valid = matcher.matches();
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
            BeeSdkLog.e(logTag, "checkEmail", e);
        }
        return valid;
    }

    /**
     * get current country code
     */
    public static String getCountryCode(Context activity) {
        // The SIM's country ISO is upper-cased and compared with the third comma-separated field
        // of each "country_code_list" entry, and the second field of the first match is returned.
        // Every entry needs at least three fields. The result is "" when there is no
        // TelephonyManager or no entry matches.
        String countryCode = "";
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return countryCode;
        }
        String countryIso = tm.getSimCountryIso();
        countryIso = countryIso.toUpperCase();
        String[] rl = activity.getResources().getStringArray(ResourceUtil.getArrayId(activity, "country_code_list"));
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");

            if (g[2].trim().equals(countryIso.trim())) {
                countryCode = g[1];
                break;
            }
        }

        return countryCode;
    }

    /**
     * get account type
     */
    public static String getAccountType(String account) {
        // Any string that fails the email check gets "2", even one that isn't a valid phone
        // number.
        if (BeeAccountInfoUtils.isValidEmail(account)) { //  email
            return "1";
        }
        return "2";   //  cellphone
    }

    /**
     * get login info
     */
    public static BeeAccountInfo[] getSavedAccounts() {
        // Returns null when the file is missing, the path is unavailable or the file is empty.
        // Otherwise it returns the parseable entries in file order, at most the first 20.
        String readInfo = readAccountFile();
        BeeAccountInfo[] accountInfos = null;
        if (readInfo != null && !readInfo.isEmpty()) {
            String[] readArray = readInfo.split("\\|");
            ArrayList<BeeAccountInfo> readAccounts = new ArrayList<>();
            for (int i = 0; i < readArray.length; i++) {
                String userString = readArray[i];
                String[] accountInfo = userString.split("\\,");
                if (accountInfo.length >= 2) {
                    BeeAccountInfo beeAccountInfo = new BeeAccountInfo();
                    beeAccountInfo.setAccount(accountInfo[0]);
                    beeAccountInfo.setPassword(accountInfo[1]);
                    readAccounts.add(beeAccountInfo);
                }
            }

            int arrayNum = 20;
            if (readAccounts.size() > 20) {
                accountInfos = new BeeAccountInfo[arrayNum];
            } else {
                accountInfos = new BeeAccountInfo[readAccounts.size()];
            }
            for (int index = 0; index < accountInfos.length; index++) {
                accountInfos[index] = readAccounts.get(index);
            }
        }
        return accountInfos;
    }

    /**
     * read account file
     */
    public static String readAccountFile() {
        // There are three results: "" when no storage directory is available, null when the file
        // doesn't exist, and the trimmed content otherwise. wholeString is only set after the
        // whole file is read, so a read error returns "". Bytes are decoded with the platform
        // default charset.
        String wholeString = "";
        String secretPath = getAccountFilePath();
        if (secretPath == null) {
            return wholeString;
        }

        File secretFile = new File(secretPath);
        if (!secretFile.exists()) {
            return null;
        }

        try (FileInputStream inputStream = new FileInputStream(secretFile)) {
            byte[] bufferArray = new byte[1024];
            int dataSize = 0;
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            while ((dataSize = inputStream.read(bufferArray)) != -1) {
                arrayOutputStream.write(bufferArray, 0, dataSize);
            }
            arrayOutputStream.close();
            wholeString = new String(arrayOutputStream.toByteArray()).trim();
            BeeSdkLog.i(logTag, "wholeString length = " + wholeString.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wholeString;
    }

    /**
     * get guest account from SharedPreferences
     */
    public static String getGuestAccount(Context context) {
        // A non-null preference wins even if it is empty. Only a null preference falls back to the
        // first remembered account starting with "guest", and "" is returned when there is none.
        String guestId = BeeCommonUtils.getStringPref(context, BeeCommonUtils.guestIdKey);
        if (guestId != null) {
            return guestId;
        }

        guestId = "";
        BeeAccountInfo[] accounts = getSavedAccounts();
        if (accounts == null) {
            return guestId;
        }
        for (BeeAccountInfo account : accounts) {
            String name = account.getAccount();
            if (name.startsWith("guest")) {
                return name;
            }
        }
        return guestId;
    }

    /**
     * check phone num
     */
    public static boolean isValidPhone(String phoneNum) {
        // Accepts only 1 to 11 ASCII-style digits, so "+8613" or numbers with spaces fail. A null
        // argument throws NullPointerException.
        return phoneNum.matches("^\\d{1,11}$");
    }

    /**
     * get account file path
     */
    public static String getAccountFilePath() {
        // Null whenever getStorageDirectory is null, which callers use to skip file access.
        String storageDirectory = getStorageDirectory();
        if (storageDirectory == null) {
            return null;
        }
        String secretPath = storageDirectory + File.separator + infoFileName;
        return secretPath;
    }

    /**
     * write account file
     */
    public static void writeAccountFile(String fileString) {
        // Replaces the file's whole content with fileString. When no storage directory is
        // available it does nothing and reports nothing.
        String storageDirectory = getStorageDirectory();
        String secretPath = getAccountFilePath();
        if (storageDirectory != null && secretPath != null) {
            File dir = new File(storageDirectory);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(secretPath);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(fileString.getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get storage directory
     */
    public static String getStorageDirectory() {
        // On API 29 and up, uses the app-specific external files directory, which
        // getExternalFilesDir reports as null when external storage is unavailable; null is
        // returned then. Below 29, uses the internal files directory. Both branches dereference
        // currentActivity, so it must be non-null.
        String storageDirectory = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File directory = BeeCommonUtils.currentActivity.getExternalFilesDir(null);
            if (directory == null) {
                return null;
            }
            BeeSdkLog.d(logTag, "SDK_INT >= 29 \uff1a" + directory.getAbsolutePath() + File.separator + directoryName);
            storageDirectory = directory.getAbsolutePath() + File.separator + directoryName;
        } else {
            // below 29 shared external storage is open to other apps, so the app's own folder is used
            File directory = BeeCommonUtils.currentActivity.getFilesDir();
            BeeSdkLog.d(logTag, "SDK_INT <29 \uff1a" + directory.getAbsolutePath() + File.separator + directoryName);
            storageDirectory = directory.getAbsolutePath() + File.separator + directoryName;
        }
        return storageDirectory;
    }

    /**
     * after login
     */
    public static void afterLogin() {
        // The uid is read back from preferences, so this must run after a login handler has stored
        // it. The attribution user id is set before the login event is logged.
        if (BeeSdkBasePlatform.getInstance().getGooglePayManager() != null) {
            BeeSdkBasePlatform.getInstance().getGooglePayManager().onLogin();
        }

        // set uid as customer user id for attribution
        AttributionTracker.setCustomerUserId(BeeCommonUtils.getStringPref(
                BeeCommonUtils.currentActivity, BeeCommonUtils.uidKey));

        // login log
        AttributionTracker.logEvent(BeeCommonUtils.currentActivity, "af_login", null);
    }
}
