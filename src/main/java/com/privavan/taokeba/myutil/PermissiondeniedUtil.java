/*
 * Shows a dialog saying a permission was refused; the positive button opens this app's system
 * details screen, and the negative button only dismisses.
 */
package com.privavan.taokeba.myutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒绝时的提示框，可跳到本应用的设置页去开启权限
 */
public class PermissiondeniedUtil {

    public static void permissiondenied(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage("所需权限已被拒绝，部分功能将无法使用，请到“设置-应用-权限”中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI carrying this app's package name makes
                        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's page.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
