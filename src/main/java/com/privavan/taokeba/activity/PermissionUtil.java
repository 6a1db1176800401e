/*
 * Maps Android permission names to Chinese display names for the permission dialogs shown by
 * BasesActivity.
 */
package com.privavan.taokeba.activity;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {


    /**
     * Adds one display name per recognised permission, in input order. Unlisted permissions are
     * skipped, so the list can be shorter than the input. For example, WRITE_EXTERNAL_STORAGE adds
     * nothing, while READ_EXTERNAL_STORAGE adds the storage name. A duplicate permission appears
     * twice, and an empty array yields an empty list. A null array, or a null entry reaching the
     * string switch, throws NullPointerException.
     */
    public static List<String> permission2Chinese(String[] permissions){
        List<String> list=new ArrayList<>();//在这个方法里拼装请求的权限
        for(int i=0;i<permissions.length;i++){
            switch (permissions[i]){
                case Manifest.permission.READ_CALENDAR:{
                    list.add("日历");
                    break;
                }
                case Manifest.permission.CAMERA:{
                    list.add("相机");
                    break;
                }
                case Manifest.permission.GET_ACCOUNTS:{
                    list.add("通讯录");
                    break;
                }
                case Manifest.permission.ACCESS_FINE_LOCATION:{
                    list.add("位置信息");
                    break;
                }
                case Manifest.permission.RECORD_AUDIO:{
                    list.add("麦克风");
                    break;
                }
                case Manifest.permission.READ_PHONE_STATE:{
                    list.add("电话");
                    break;
                }
                case Manifest.permission.BODY_SENSORS:{
                    list.add("身体传感器");
                    break;
                }
                case Manifest.permission.READ_SMS:{
                    list.add("短信");
                    break;
                }
                case Manifest.permission.READ_EXTERNAL_STORAGE:{
                    list.add("存储空间");
                    break;
                }
                default:
                    break;
            }
        }
        return list;
    }


}
