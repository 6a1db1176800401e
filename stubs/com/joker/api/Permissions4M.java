/*
 * Stand-in for Permissions4M (com.joker.api, jokermonn), which no registry serves: permission requests
 * over the platform's checks. A granted permission is reported at once; otherwise the activity is asked
 * through ActivityCompat and the answer, which the activity forwards to onRequestPermissionsResult, is
 * reported to the request's listener, or without one to the generated <Activity>$$PermissionsProxy.
 */
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;
import com.joker.api.wrapper.ListenerWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Permissions4M {
    private static final String TAG = "Permissions4M";
    // requests waiting for the user's answer, by activity and request code
    private static final Map<Activity, Map<Integer, Permissions4M>> PENDING = new WeakHashMap<>();
    private static final Map<Class<?>, AnnotationWrapper.PermissionsProxy<Object>> PROXIES = new HashMap<>();

    private final Activity activity;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];
    private ListenerWrapper.PermissionRequestListener listener;

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    /** The activity's answer to a request; call from its onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        Map<Integer, Permissions4M> waiting = PENDING.get(activity);
        Permissions4M request = waiting == null ? null : waiting.remove(requestCode);
        if (request == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            request.granted(requestCode);
        } else {
            request.denied(requestCode);
        }
    }

    /** One permission with its request code (used by the generated proxies). */
    public static void requestPermission(Object object, String permission, int requestCode) {
        get((Activity) object).requestPermissions(permission).requestCodes(requestCode).request();
    }

    // 强制申请、6.0 以下的检查：SDK 23 以上的平台检查已经给出结果，这里没有别的事可做
    public Permissions4M requestForce(boolean force) {
        return this;
    }

    public Permissions4M requestUnderM(boolean underM) {
        return this;
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** One request code for each permission, in the same order. */
    public Permissions4M requestCodes(int... codes) {
        this.codes = codes;
        return this;
    }

    public Permissions4M requestListener(ListenerWrapper.PermissionRequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        for (int i = 0; i < permissions.length && i < codes.length; i++) {
            String permission = permissions[i];
            int code = codes[i];
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted(code);
                continue;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !rationale(code)) {
                continue;
            }
            Map<Integer, Permissions4M> waiting = PENDING.get(activity);
            if (waiting == null) {
                waiting = new HashMap<>();
                PENDING.put(activity, waiting);
            }
            waiting.put(code, this);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        }
    }

    private void granted(int code) {
        if (listener != null) {
            listener.permissionGranted(code);
        } else if (proxy() != null) {
            proxy().granted(activity, code);
        }
    }

    private void denied(int code) {
        if (listener != null) {
            listener.permissionDenied(code);
        } else if (proxy() != null) {
            proxy().denied(activity, code);
        }
    }

    /** Tells why the permission is needed; false when the activity explains it itself and asks later. */
    private boolean rationale(int code) {
        if (listener != null) {
            listener.permissionRationale(code);
            return true;
        }
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxy();
        if (proxy == null) {
            return true;
        }
        if (proxy.customRationale(activity, code)) {
            return false;
        }
        proxy.rationale(activity, code);
        return true;
    }

    /** The generated <Activity>$$PermissionsProxy, found by name as the annotation processor names it. */
    @SuppressWarnings("unchecked")
    private AnnotationWrapper.PermissionsProxy<Object> proxy() {
        Class<?> type = activity.getClass();
        if (!PROXIES.containsKey(type)) {
            AnnotationWrapper.PermissionsProxy<Object> proxy = null;
            try {
                proxy = (AnnotationWrapper.PermissionsProxy<Object>) Class.forName(type.getName() + "$$PermissionsProxy")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "no permissions proxy for " + type.getName(), e);
            }
            PROXIES.put(type, proxy);
        }
        return PROXIES.get(type);
    }
}
