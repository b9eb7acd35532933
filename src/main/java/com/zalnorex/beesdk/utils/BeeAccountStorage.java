/*
 * Keeps the SDK's remembered login credentials and login state. Account/password pairs live in a
 * plain text file as "account,password" entries joined by "|". The current account, session and
 * binding flags live in shared preferences through BeeCommonUtils. Every file access goes through
 * readAccountFile and writeAccountFile, and the path depends on BeeCommonUtils.currentActivity,
 * which must be set before these calls. A server login reply goes from login to
 * handleLoginResponse, which parses the JSON and stores credentials by login_type, then back to
 * login for the notification, the listener callback, closing tracked activities and
 * onLoginSuccess.
 */
package com.zalnorex.beesdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalnorex.beesdk.BeeThirdManager.BeeEventLogic;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.platform.BeeAccountInfo;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BeeAccountStorage {
    private static String tag = "BeeAccountInfoUtils";
    private static String infoFileName = "beeInfo";
    private static String folderName = "bee";

    /**
     * Rebuilds the whole file with the given pair inserted or updated. An entry with the same
     * account keeps its place but takes the new password; otherwise the pair is appended at the
     * end. Entries with fewer than two fields are dropped, and any fields past the second are
     * lost. Account and password must not contain ',' or '|', since those are the separators.
     */
    public static void saveAccount(BeeAccountInfo accountInfo) {
        StringBuffer saveBuffer = new StringBuffer();
        String accoutString = BeeAccountStorage.readAccountFile();
        if (accoutString == null || accoutString.equals("")) {
            saveBuffer.append(accountInfo.getAccount() + "," + accountInfo.getPassword());
            BeeSdkLog.i(tag, "first account , info " + accountInfo.getAccount());
        } else {
            String[] splitString = accoutString.split("\\|");
            // Caps the file at 20 entries. The short-circuited && lets only one of the two checks
            // below run the decrement, so each kept entry counts once. While the account is
            // unseen, the loop stops after 19 entries to leave room for the appended one (20 to
            // start, 19 after the first, 1 after the nineteenth); once it is found, it stops after
            // 20. Entries further down the file are discarded, so the earliest entries are kept.
            int subSaveAccount = 20;
            boolean isExistAccount = false;
            for (String accountInfoString : splitString) {
                String splitStr[] = accountInfoString.split("\\,");
                if (splitStr.length >= 2) {
                    BeeSdkLog.d(tag, "splitStr = " + splitStr[0]);
                    if (splitStr[0].equals(accountInfo.getAccount())) {
                        splitStr[1] = accountInfo.getPassword();
                        isExistAccount = true;
                    }
                    if (saveBuffer.toString().equals("") || saveBuffer.toString().length() <= 0) {
                        saveBuffer.append(splitStr[0] + "," + splitStr[1]);
                    } else {
                        saveBuffer.append(
                                "|" + splitStr[0] + "," + splitStr[1]);
                    }
                } else {
                    continue;
                }
                if (!isExistAccount && --subSaveAccount <= 1) {
                    break;
                }
                if (isExistAccount && --subSaveAccount <= 0) {
                    break;
                }
            }
            // An account that appeared only past the cap was cut off with the tail, so it is
            // appended here as if new.
            if (!isExistAccount) {
                if (saveBuffer.toString().equals("") || saveBuffer.toString().length() <= 0) {
                    saveBuffer.append(accountInfo.getAccount() + "," + accountInfo.getPassword());
                } else {
                    saveBuffer.append("|" + accountInfo.getAccount() + "," + accountInfo.getPassword());
                }
            }
            BeeSdkLog.i(tag, "account , info " + accountInfo.getAccount());
        }
        BeeAccountStorage.writeAccountFile(saveBuffer.toString());
    }

    /**
     * Returns null when the file is missing or empty, and an empty array when no entry has both
     * fields. Entries keep file order, with the most recently appended last, which is why
     * findAccount and getCurrentAccount scan backwards. Only the first 20 parsed entries are
     * returned.
     */
    public static BeeAccountInfo[] getAccounts() {
        String accounts = BeeAccountStorage.readAccountFile();
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        String[] accountStrings = accounts.split("\\|");
        ArrayList accountinfoList = new ArrayList();
        for (int i = 0; i < accountStrings.length; i++) {
            String[] infos = accountStrings[i].split("\\,");
            if (infos.length >= 2) {
                BeeAccountInfo accountinfo = new BeeAccountInfo();
                accountinfo.setAccount(infos[0]);
                accountinfo.setPassword(infos[1]);
                accountinfoList.add(accountinfo);
            }
        }
        BeeAccountInfo accountinfo[];
        if (accountinfoList.size() > 20) {
            accountinfo = new BeeAccountInfo[20];
        } else {
            accountinfo = new BeeAccountInfo[accountinfoList.size()];
        }
        for (int i = 0; i < accountinfo.length; i++) {
            accountinfo[i] = (BeeAccountInfo) accountinfoList.get(i);
        }

        return accountinfo;
    }

    /**
     * Returns "" when no storage path exists or reading fails, and null when the file does not
     * exist. Otherwise it returns the whole file trimmed and decoded with the platform default
     * charset, so callers check for both null and empty.
     */
    public static String readAccountFile() {
        String accountFilePath = BeeAccountStorage.getAccountFilePath();
        if (accountFilePath == null) {
            return "";
        }
        File f = new File(accountFilePath);

        // Read in the infoStrings from the file
        String wholeString = "";

        if (f.exists()) {

            try (FileInputStream fis = new FileInputStream(f)) {
                // Copies in 1024-byte chunks into a growing buffer so a file of any length is read
                // whole.
                byte[] b = new byte[1024];

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // read input stream into output stream

                int len;
                while ((len = fis.read(b)) != -1) {
                    bos.write(b, 0, len);
                }
                bos.close();

                wholeString = new String(bos.toByteArray());
                wholeString = wholeString.trim();

                BeeSdkLog.i(tag, "wholeString length = " + wholeString.length());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            return null;
        }

        return wholeString;
    }

    /**
     * readAccountFile, saveAccounts and writeAccountFile all treat a null result here as nothing
     * to read or write.
     */
    public static String getAccountFilePath() {
        StringBuilder stringBuilder = new StringBuilder();
        String storageDir = getStorageDir();
        if (storageDir == null) {
            return null;
        }
        stringBuilder.append(storageDir);
        stringBuilder.append(File.separator);
        stringBuilder.append(infoFileName);
        return stringBuilder.toString();
    }

    /**
     * Dereferences BeeCommonUtils.currentActivity without a check, so that field must be set
     * first. On API 29 and above the folder sits under the app-specific external files directory,
     * and null is returned when that storage is unavailable. Below 29 it sits under the internal
     * files directory and is never null. The "bee" folder itself is created only by
     * writeAccountFile.
     */
    public static String getStorageDir() {
        // SDK >= 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android10 以上适配
            File externalDir = BeeCommonUtils.currentActivity.getExternalFilesDir(null);
            if (externalDir == null) {
                return null;
            }
            BeeSdkLog.d(tag, "SDK_INT >= 29 \uff1a" + externalDir.getAbsolutePath() + File.separator + folderName);
            return externalDir.getAbsolutePath() + File.separator + folderName;
        } else {
            // SDK < 29: shared external storage is open to other apps there, so the app's own folder is used
            File filesDir = BeeCommonUtils.currentActivity.getFilesDir();
            BeeSdkLog.d(tag, "SDK_INT <29 \uff1a" + filesDir.getAbsolutePath() + File.separator + folderName);
            return filesDir.getAbsolutePath() + File.separator + folderName;
        }
    }

    /**
     * Preferences win when their account is non-empty and does not start with "guest", "google" or
     * "facebook"; that account is returned with the stored password. Otherwise the file is scanned
     * from the last entry backwards for the first non-guest entry, or null. Example: preferences
     * holding "guest123" and a file "a,1|guest9,*|b,2" give b.
     */
    public static BeeAccountInfo getCurrentAccount() {
        String currentAccount = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_ACCOUNT);
        if (!TextUtils.isEmpty(currentAccount) && !currentAccount.startsWith("guest") && !currentAccount.startsWith("google") && !currentAccount.startsWith("facebook")) {
            BeeAccountInfo beeAccountInfo = new BeeAccountInfo();
            beeAccountInfo.setAccount(currentAccount);
            beeAccountInfo.setPassword(BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_PASSWORD));
            return beeAccountInfo;
        }

        BeeAccountInfo[] accountInfos = BeeAccountStorage.getAccounts();
        BeeAccountInfo findAccount = null;
        if (accountInfos != null && accountInfos.length > 0) {
            for (int i = accountInfos.length - 1; i >= 0; i--) {
                findAccount = accountInfos[i];
                if (findAccount == null) {
                    continue;
                }
                if (!findAccount.getAccount().startsWith("guest")) {
                    return findAccount;
                }
            }
        }
        return null;
    }

    /**
     * Opens BeeGuestUpdateActivity only while none of the four binding flags written by
     * handleLoginResponse is set.
     */
    public static void openGuestUpdate() {
        if (!BeeAccountStorage.isAnyBound(BeeCommonUtils.currentActivity)) {
            Intent intent = new Intent(BeeCommonUtils.currentActivity, BeeGuestUpdateActivity.class);
            BeeCommonUtils.currentActivity.startActivity(intent);
        }
    }

    /**
     * Clears the stored guest id, then rewrites the file without entries starting with "guest".
     * Because the entries come from getAccounts, at most 20 survive and malformed ones are
     * dropped. With no file only the preference is cleared; when every entry is a guest the file
     * is rewritten empty.
     */
    public static void clearGuestAccount() {
        BeeSdkLog.i(tag, "clearGuestAccount");
        BeeCommonUtils.putSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_GUEST_ID, null);
        BeeAccountInfo[] infos = BeeAccountStorage.getAccounts();
        if (infos == null) {
            return;
        }

        StringBuffer result = new StringBuffer();
        for (BeeAccountInfo info : infos) {
            if (!info.getAccount().startsWith("guest")) {
                if (result.toString().equals("") || result.toString().length() <= 0) {
                    result.append(info.getAccount() + "," + info.getPassword());
                } else {
                    result.append("|" + info.getAccount() + "," + info.getPassword());
                }
            }
        }
        BeeAccountStorage.writeAccountFile(result.toString());
    }

    /**
     * The preference wins whenever getSharedString gives a non-null value, even an empty one.
     * Otherwise the first file entry starting with "guest" is returned, or "" when there is none
     * or no file.
     */
    public static String getGuestAccount(Context context) {
        String saveStr = BeeCommonUtils.getSharedString(context, BeeCommonUtils.KEY_GUEST_ID);

        if (saveStr != null) {
            return saveStr;
        }

        BeeAccountInfo[] info = BeeAccountStorage.getAccounts();
        if (info == null) {
            return "";
        }

        String ret = "";
        String account = "";
        for (BeeAccountInfo accountInfo : info) {
            account = accountInfo.getAccount();
            if (account.startsWith("guest")) {
                ret = account;
                break;
            }

        }

        return ret;
    }

    /**
     * Replaces the file with the guest entry followed by the map's non-guest accounts, each added
     * through saveAccount so the 20-entry cap applies. The guest id is looked up before the file
     * is deleted, because getGuestAccount may read it from the file. After the deletion, the first
     * saveAccount starts a fresh file. The map's accounts follow its key iteration order.
     */
    public static void saveAccounts(Map<String, BeeAccountInfo> accounts) {
        String file = BeeAccountStorage.getAccountFilePath();
        if (file == null) {
            return;
        }

        String id = BeeAccountStorage.getGuestAccount(BeeCommonUtils.currentActivity);

        File f = new File(file);
        if (f.exists()) {
            f.delete();
        }
        if (!TextUtils.isEmpty(id)) {
            BeeAccountInfo info = new BeeAccountInfo();
            info.setAccount(id);
            // Guest entries are stored with "*" as the password, the marker handleLoginResponse
            // uses to recognize a guest login.
            info.setPassword("*");
            BeeAccountStorage.saveAccount(info);
        }

        Set<String> keys = accounts.keySet();
        for (String account : keys) {
            if (account.startsWith("guest")) {
                continue;
            }
            BeeAccountInfo info = accounts.get(account);
            BeeAccountStorage.saveAccount(info);
        }
    }

    /**
     * Replaces the file's contents with the given string, encoded with the platform default
     * charset. mkdir creates only the last folder level, which suffices because the app files
     * directory above it is supplied by the system. I/O failures are printed and swallowed, so
     * callers cannot tell whether the write happened.
     */
    public static void writeAccountFile(String savingWholeString) {
        String path = getStorageDir();
        String accountFilePath = getAccountFilePath();
        if (path == null || accountFilePath == null) {
            return;
        }
        // Save to disk
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();
        File file = new File(accountFilePath);
        // Deleting and then recreating means a failure between the two leaves no file, which
        // readAccountFile then reports as null.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            try (FileOutputStream outputstream = new FileOutputStream(file)) {
                outputstream.write(savingWholeString.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Looks up the code of the SIM's country in country_code_list
    public static String getCountryCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return "";
        }
        String iso = telManager.getSimCountryIso();
        String isoUp = iso.toUpperCase();
        // Each entry is split on commas. Its trimmed third field is compared with the upper-cased
        // SIM ISO code, and the second field of the match is returned: entry "a,b,US" with SIM
        // "us" gives "b". Each entry needs at least three fields; with no match the result stays
        // "".
        String[] country_code_list = context.getResources().getStringArray(ResourceUtil.getArrayId(context, "country_code_list"));
        String mCountryCode = "";
        for (int i = 0; i < country_code_list.length; i++) {
            String[] country = country_code_list[i].split(",");
            if (country[2].trim().equals(isoUp.trim())) {
                mCountryCode = country[1];
                break;
            }
        }
        return mCountryCode;
    }

    /**
     * Returns null for an empty name. The preferences account is checked first and paired with the
     * preferences password. Otherwise the file is scanned from the last entry backwards, so a
     * later duplicate wins. When called from handleLoginResponse, the preferences seen here are
     * still the previous login's, because that method's editor has not been applied yet.
     */
    public static BeeAccountInfo findAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }

        String current = BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_ACCOUNT);
        if (account.equals(current)) {
            BeeAccountInfo accountInfo = new BeeAccountInfo();
            accountInfo.setAccount(current);
            accountInfo.setPassword(BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.KEY_PASSWORD));
            return accountInfo;
        }

        BeeAccountInfo[] accountInfos = BeeAccountStorage.getAccounts();
        BeeAccountInfo findAccount = null;
        if (accountInfos != null && accountInfos.length > 0) {
            String accountTmp = "";
            for (int i = accountInfos.length - 1; i >= 0; i--) {
                findAccount = accountInfos[i];
                accountTmp = findAccount.getAccount();
                if (account.equals(accountTmp)) {
                    return findAccount;
                }
            }
        }

        return null;
    }

    /**
     * True only for 1 to 11 ASCII digits and nothing else: "12345678901" passes and a 12-digit
     * string fails. A null argument throws.
     */
    public static boolean isDigits(String str) {
        Pattern p = Pattern.compile("^\\d{1,11}$");
        return p.matcher(str).matches();
    }

    public static boolean isEmail(String values) {
        boolean flag = false;
        try {
            if (values.contains("@")) {
                String str = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}";
                Pattern regex = Pattern.compile(str);
                Matcher matcher = regex.matcher(values);
                flag = matcher.matches();
            }

        } catch (Exception e) {
            BeeSdkLog.e(tag, "checkEmail", e);
        }

        return flag;
    }

    /**
     * Anything that is not an email, including a phone number, is type "2".
     */
    public static String getAccountType(String account) {
        String accountType;
        boolean isEmail = BeeAccountStorage.isEmail(account);
        if (isEmail) {
            accountType = "1";
        } else {
            accountType = "2";
        }
        return accountType;
    }

    /**
     * Reads the binding flags that handleLoginResponse writes after each parsed reply; true if
     * phone, mail, Google or Facebook is bound.
     */
    public static Boolean isAnyBound(Context context) {
        return BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_BINDING_PHONE_STATUS) ||
                BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_BINDING_MAIL_STATUS) ||
                BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_BINDING_GP_STATUS) ||
                BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_BINDING_FB_STATUS);
    }

    public static Boolean isPhoneOrEmailBound(Context context) {
        return BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_BINDING_PHONE_STATUS) ||
                BeeCommonUtils.getSharedBoolean(context, BeeCommonUtils.KEY_BINDING_MAIL_STATUS);
    }

    /**
     * Processes a login reply for the current activity. A retCode above zero stops here after
     * clearing the login-status flag. Otherwise the notification is shown, listeners get the code,
     * each tracked activity is finished, and onLoginSuccess runs, in that order.
     */
    public static LoginResult login(String ret, String password) {
        LoginResult result = BeeAccountStorage.handleLoginResponse(BeeCommonUtils.currentActivity, password, ret);

        if (result.retCode > 0) {
            BeeCommonUtils.putSharedBoolean(null, BeeCommonUtils.KEY_LOGIN_STATUS, false);
            return result;
        }

        BeeCommonUtils.showNotification(2000, result.account, 0, true);
        BeeListenerManager.getInstance().callLoginCallback(result.retCode, result.rawJson);
        BeeCloseActivityUtils.getInstance().finishAll();

        BeeAccountStorage.onLoginSuccess(result);

        return result;
    }

    /**
     * Differs from the two-argument form in four ways: it uses the given activity for parsing and
     * the error tip, leaves the login-status flag untouched on failure, reports 0 to listeners,
     * and passes isBeegameLogin to the notification.
     */
    public static LoginResult login(Activity activity, String ret, String password, boolean isBeegameLogin) {
        LoginResult result = BeeAccountStorage.handleLoginResponse(activity, password, ret);

        if (result.retCode > 0) {
            return result;
        }

        BeeCommonUtils.showNotification(2000, result.account, 0, isBeegameLogin);
        BeeListenerManager.getInstance().callLoginCallback(0, result.rawJson);
        BeeCloseActivityUtils.getInstance().finishAll();

        BeeAccountStorage.onLoginSuccess(result);

        return result;
    }

    // handle login result , update app status , and update third account status
    private static LoginResult handleLoginResponse(Context context, String password, String ret) {
        BeeSdkLog.d(tag, "login ret received");
        LoginResult result = new LoginResult();

        // Reads "ret" first. When showErrorTip returns false, the result carries only that code,
        // with rawJson still null and no preferences written. Every data field is read with
        // getString or getInt, which throw when a key is missing, so a partial reply fails as a
        // whole.
        try {
            JSONObject ob = new JSONObject(ret);
            result.retCode = ob.getInt("ret");
            if (!BeeCommonUtils.showErrorTip(context, result.retCode)) {
                return result;
            }

            JSONObject data = ob.getJSONObject("data");
            result.account = data.getString("account");
            result.uid = data.getString("uid");
            result.sid = data.getString("sid");
            result.phone = data.getString("phone");
            result.email = data.getString("email");
            result.google = data.getString("google");
            result.facebook = data.getString("facebook");
            // The value is not kept, but a missing or non-integer "type" still fails the parse.
            data.getInt("type");
            result.loginType = data.getInt("login_type");
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that can't be read fails the login, as an error code does.
            result.retCode = 1;
            return result;
        }

        result.rawJson = ret;

        // All preference changes go through one editor and are written by apply() at the end, so
        // lookups before that point, such as findAccount, still see the old values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(BeeCommonUtils.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String pass = "";
        String myAccount = null;
        String loginAccount;
        // Types 1 and 2 are email and phone logins that remember that email or phone. Type 3 may
        // be a guest login. Any other type only picks a bound phone or email. Example: type 2 with
        // phone "p" and a typed password saves "p" with that password to the file and to
        // preferences.
        switch (result.loginType) {
            case 1:
            case 2:
                loginAccount = result.loginType == 1 ? result.email : result.phone;

                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(loginAccount)) {
                    BeeSdkLog.d(tag, "sav: " + result.account);
                    BeeAccountInfo bai = new BeeAccountInfo();
                    bai.setAccount(loginAccount);
                    bai.setPassword(password);
                    BeeAccountStorage.saveAccount(bai);
                } else {
                    // Without a typed password, the password remembered for this account, if any,
                    // is reused.
                    BeeAccountInfo bai = BeeAccountStorage.findAccount(loginAccount);
                    password = bai == null ? null : bai.getPassword();
                }

                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(loginAccount)) { // 确保不能存空密码和空
                    editor.putString(BeeCommonUtils.KEY_PASSWORD, password);
                    editor.putString(BeeCommonUtils.KEY_ACCOUNT, loginAccount);
                } else {
                    // Null makes the code after the switch store the server account with an empty
                    // password instead.
                    loginAccount = null;
                }

                break;
            case 3:

                // Phone is preferred over email as the account to remember.
                if (!result.phone.isEmpty()) {
                    myAccount = result.phone;
                } else if (!result.email.isEmpty()) {
                    myAccount = result.email;
                }

                // A guest is recognized by the "*" password together with no bound phone or email.
                if ("*".equals(password) && myAccount == null) {
                    // 游客帐号只登录游戏（不绑定任何帐号）
                    BeeSdkLog.d(tag, "sav guest: " + result.account + "," + password);
                    BeeAccountInfo info = new BeeAccountInfo();
                    info.setAccount(result.account);
                    info.setPassword(password);
                    // Earlier "guest" entries are removed first so they do not pile up beside the
                    // new one.
                    BeeAccountStorage.clearGuestAccount();
                    BeeAccountStorage.saveAccount(info);

                    editor.putString(BeeCommonUtils.KEY_GUEST_ID, result.account);
                }

                loginAccount = null;
                break;
            default:

                if (!result.phone.isEmpty()) {
                    myAccount = result.phone;
                } else if (!result.email.isEmpty()) {
                    myAccount = result.email;
                }

                loginAccount = null;
                break;
        }

        // For types other than 1 and 2 that have a bound phone or email, that value becomes the
        // stored account, with its remembered password or "" when none is on file.
        if (myAccount != null) {
            BeeAccountInfo bai = BeeAccountStorage.findAccount(myAccount);
            pass = bai != null ? bai.getPassword() : "";

            editor.putString(BeeCommonUtils.KEY_PASSWORD, pass);
            editor.putString(BeeCommonUtils.KEY_ACCOUNT, myAccount);
        } else {
            myAccount = loginAccount;
        }

        // Reached when nothing can be remembered, such as a guest login or a type 1 login with no
        // password on hand; the server account is stored with an empty password.
        if (myAccount == null) {
            editor.putString(BeeCommonUtils.KEY_PASSWORD, "");
            editor.putString(BeeCommonUtils.KEY_ACCOUNT, result.account);
        }

        editor.putString(BeeCommonUtils.KEY_UID, result.uid);
        editor.putString(BeeCommonUtils.KEY_SESSION_ID, result.sid);
        editor.putString(BeeCommonUtils.KEY_EMAIL, result.email);
        editor.putString(BeeCommonUtils.KEY_PHONE_NUM, result.phone);
        editor.putString(BeeCommonUtils.KEY_GP_UID, result.google);
        editor.putString(BeeCommonUtils.KEY_FB_UID, result.facebook);
        editor.putBoolean(BeeCommonUtils.KEY_LOGIN_STATUS, true);
        editor.putBoolean(BeeCommonUtils.KEY_IS_LOGIN, true);
        editor.putString(BeeCommonUtils.KEY_LOGIN_TYPE, result.loginType + "");
        // The binding flags read by isAnyBound and isPhoneOrEmailBound come from which reply
        // fields are non-empty.
        editor.putBoolean(BeeCommonUtils.KEY_BINDING_PHONE_STATUS, !result.phone.isEmpty());
        editor.putBoolean(BeeCommonUtils.KEY_BINDING_MAIL_STATUS, !result.email.isEmpty());
        editor.putBoolean(BeeCommonUtils.KEY_BINDING_GP_STATUS, !result.google.isEmpty());
        editor.putBoolean(BeeCommonUtils.KEY_BINDING_FB_STATUS, !result.facebook.isEmpty());
        editor.apply();

        return result;
    }

    /**
     * String fields start empty, so the isEmpty checks in handleLoginResponse never meet null.
     * retCode is 0 until parsed, and rawJson stays null unless the reply parsed and passed the
     * error tip.
     */
    public static class LoginResult {
        public int retCode;
        public int loginType = 0;
        public String account = "";
        public String uid = "";
        public String sid = "";
        public String phone = "";
        public String email = "";
        public String google = "";
        public String facebook = "";
        public String rawJson = null;
    }

    /**
     * Notifies the Google Pay manager, when the platform has one, before logging the sign-in event
     * with the parsed result.
     */
    public static void onLoginSuccess(LoginResult loginResult) {
        if (BeeSdkBasePlatform.getInstance().getGooglePayManager() != null) {
            BeeSdkBasePlatform.getInstance().getGooglePayManager().onLogin();
        }

        BeeEventLogic.logSignIn(BeeCommonUtils.currentActivity, loginResult);
    }
}
