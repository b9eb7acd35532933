/*
 * Collects permission names and checks which ones the activity lacks. It then either answers at
 * once or adds a headless fragment that asks for the missing ones and answers with the result.
 * Both request overloads go through requestMissing, and the PermissionCallback overload splits the
 * answer into granted and denied lists.
 */
package cn.thinkingdata.android.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import app.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requester: add(...) adds permissions, request(...) asks for the missing ones (through a
 * headless fragment that receives the result) and answers the callback.
 */
public class PermissionRequester {

    /** Answer with the permissions asked for and the ones granted. */
    public interface ResultCallback {
        void callBack(String[] permissions, List<String> grantResults);
    }

    private final Activity activity;
    /**
     * Grows with each add and is never cleared, so a later request asks again for everything added
     * so far, duplicates included.
     */
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester add(String... permission) {
        permissions.addAll(Arrays.asList(permission));
        return this;
    }

    public void request(ResultCallback callback) {
        requestMissing(callback);
    }

    public void request(final PermissionCallback callback) {
        requestMissing(new ResultCallback() {
            @Override
            public void callBack(String[] asked, List<String> granted) {
                // Denied is asked minus granted. With asked [A, B] and granted [A],
                // hasPermission([A], false) runs, then noPermission([B], false).
                List<String> denied = new ArrayList<>(Arrays.asList(asked));
                denied.removeAll(granted);
                if (!granted.isEmpty()) {
                    callback.hasPermission(granted, denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    callback.noPermission(denied, granted.isEmpty());
                }
            }
        });
    }

    private void requestMissing(ResultCallback answer) {
        String[] asked = permissions.toArray(new String[0]);
        List<String> missing = new ArrayList<>();
        for (String p : asked) {
            // Below API 23 nothing counts as missing, so every asked permission is reported
            // granted without a dialog.
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            answer.callBack(asked, new ArrayList<>(Arrays.asList(asked)));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.asked = asked;
        fragment.missing = missing.toArray(new String[0]);
        fragment.answer = answer;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, instead of throwing.
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionRequester").commitAllowingStateLoss();
    }

    /** Asks for the missing permissions once it is attached and answers with the result. */
    public static class RequestFragment extends Fragment {
        String[] asked;
        String[] missing;
        ResultCallback answer;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields aren't saved, so a fragment restored by the framework has no answer and
            // removes itself without asking.
            if (answer == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            // Starts from every asked permission, including ones already held, and drops each one
            // whose result isn't granted. The request code is not checked.
            List<String> granted = new ArrayList<>(Arrays.asList(asked));
            for (int i = 0; i < perms.length && i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    granted.remove(perms[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // answer is cleared before the call, so a repeated result can't answer twice.
            ResultCallback cb = answer;
            answer = null;
            if (cb != null) {
                cb.callBack(asked, granted);
            }
        }
    }
}
