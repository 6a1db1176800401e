/*
 * Base activity that other screens extend for three shared behaviours: hiding the soft keyboard on
 * touch, a one-second guard against repeated clicks, and a runtime-permission flow. Permission
 * requests start at getPermissions. It calls requestPermissions, which stores the callback and
 * checks each permission. That method either reports granted at once or asks the system with
 * request code 1024, sometimes after an explanation dialog. The answer comes back in
 * onRequestPermissionsResult, which first forwards it to Permissions4M. For code 1024 it then
 * calls the stored callback or shows a dialog leading to the app's settings page. The callback
 * field links these two halves, so each new request replaces the previous request's callback.
 */
package com.privavan.taokeba.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.joker.api.Permissions4M;
import com.lemon.utils.KeyboardUtils;

import java.util.List;

public class BasesActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every subclass; each onCreate overwrites it with its own class's
     * simple name, leaving the name of the most recently created activity.
     */
    protected static String TAG ;
    /**
     * Set in onCreate from the system input-method service; it is null until onCreate has run.
     */
    protected InputMethodManager inputManager;
    /**
     * Static timestamp of the last click that isFastDoubleClick accepted, shared across all
     * activities; it starts at 0, so the first check always passes.
     */
    private static long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        TAG = getClass().getSimpleName();
    }





    /**
     * setOnTouchListener一般作用是要关闭输入键盘，
     */
    protected void setHideKey(View view) {
        // The listener only hides the keyboard and returns false, so the touch is not consumed and
        // the view still handles it normally.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(BasesActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //----------------------------------------获取权限
    private final int mRequestCode=1024;
    /**
     * Callback of the latest request, set by requestPermissions. onRequestPermissionsResult calls
     * it without a null check, so a result with code 1024 must only arrive after getPermissions
     * has run.
     */
    private RequestPermissionCallBack mRequestPermissionCallBack;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to Permissions4M first so that library sees every result, whatever the request
        // code; results with codes other than 1024 go no further than the super call.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Display names, one per line, for the settings dialog below; permissions that
        // PermissionUtil does not recognise are left out of the text.
        List<String> permissionsName=PermissionUtil.permission2Chinese(permissions);
        StringBuilder permissionText= new StringBuilder();
        for(String permission:permissionsName){
            permissionText.append(permission).append("\r\n");
        }

        if(requestCode==mRequestCode){
            // Starts false when the result array is empty, so neither callback fires in that case.
            boolean flag = grantResults.length > 0;
            // Only the first denied permission is handled; the break below skips the rest, and any
            // denial keeps granted from being called.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    flag = false;
                    //-----用户拒绝了权限
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(BasesActivity.this, permissions[i]);
                    // If a rationale is still allowed, the user can be asked again later, so
                    // denied is reported at once. A false value after a denial usually means the
                    // user chose not to be asked again, so a dialog offers the app's settings page
                    // instead.
                    if (shouldShowRequestPermissionRationale) {
                        mRequestPermissionCallBack.denied();
                    } else {
                        new AlertDialog.Builder(BasesActivity.this) .setMessage("App需要您授予以下权限方可正常使用：\r\n"+permissionText+"请点击“去授权-权限”进行授权")
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens this app's details page in system settings; this button
                                // calls neither callback, so the caller hears nothing until it
                                // asks again.
                                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                startActivity(localIntent);
                            }
                        }) .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the cancel button and dismissing the dialog by other means
                                // report denied.
                                mRequestPermissionCallBack.denied();
                            }
                        })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        mRequestPermissionCallBack.denied();
                                    }
                                }) .show();
                    }
                    break;
                }
            }
            // Flag is still true here only when the array was non-empty and every entry was
            // granted.
            if (flag) {
                mRequestPermissionCallBack.granted();
            }
        }
    }

    /**
     * Stores the callback, then checks the permissions in order and stops at the first one not yet
     * granted. If a rationale should be shown, an explanation dialog appears first and its confirm
     * button makes the request; otherwise the request is made at once. The whole array is
     * requested, not just the missing permission, with code 1024 so the answer is routed to
     * onRequestPermissionsResult. If all are already granted, granted runs before this returns.
     * Example: with CAMERA granted and RECORD_AUDIO denied, the loop reaches RECORD_AUDIO,
     * requests both, and returns without a callback.
     */
    private void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack mRequestPermissionCallBack) {
        this.mRequestPermissionCallBack = mRequestPermissionCallBack;
        List<String> permissionsName=PermissionUtil.permission2Chinese(permissions);
        StringBuilder permissionText= new StringBuilder();
        for(String permission:permissionsName){
            permissionText.append(permission).append("\r\n");
        }

        boolean flag = true;
        for (String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
                flag = false;
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);//第一次不会执行这个，拒绝过一次之后在请求权限时就会在请求权限框中配备切有不再提示选项，以便用户使用；
                if (shouldShowRequestPermissionRationale) {

                    // The explanation dialog has only a confirm button, and its text lists the
                    // display names built above.
                    new AlertDialog.Builder(context).setMessage("您好，App需要如下权限：\r\n" +permissionText + " 请允许，否则将影响部分功能的正常使用。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                }
                break;
            }
        }
        if (flag) {
            this.mRequestPermissionCallBack.granted();
        }
    }
    /**
     * Reports the outcome of one getPermissions call: granted when every requested permission is
     * held, denied when the first missing one is refused.
     */
    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }
    /**
     * Entry point for subclasses; this activity is passed as the context, which requestPermissions
     * casts to Activity.
     */
    public void getPermissions(RequestPermissionCallBack mRequestPermissionCallBack, String... permissions) {
        requestPermissions(this, permissions, mRequestPermissionCallBack);
    }


    //--------------------------------点击空白 隐藏键盘--------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When a view has focus, the touch only hides the keyboard for its window and returns
        // whether that succeeded, skipping super; without focus the default handling runs.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(motionEvent);
    }

    //重复点击
    public static boolean isFastDoubleClick() {
        // Returns true when less than 1000 ms have passed since the last accepted click, and
        // leaves the timestamp alone, so the window is measured from the accepted click. Example:
        // a click accepted at 5000, then one at 5600 gives 600 and true, then one at 6200 gives
        // 1200, returns false and stores 6200. A difference of 0 or less counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
