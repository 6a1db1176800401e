/*
 * Bridges the Permissions4M library to SMCDActivity. Only the rationale and denied callbacks do
 * anything, and only for request code 112, where they call the activity's rationale() and denied()
 * methods. The grant, intent and custom-rationale hooks are empty or return false.
 */
package com.privavan.taokeba.publicactivity.qrcode;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SMCDActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SMCDActivity>{
    @Override
    public void startSyncRequestPermissionsMethod(SMCDActivity source) {
        Permissions4M.requestPermission(source,"null",0);
    }

    @Override
    public void granted(SMCDActivity source, int requestCode) {
    }

    @Override
    public boolean customRationale(SMCDActivity source, int requestCode) {
        return false;
    }

    @Override
    public void rationale(SMCDActivity source, int requestCode) {
        // 112 is the request code that SMCDActivity.cameraInit passes with its camera permission
        // request, so other codes are ignored.
        if (requestCode==112){
            source.rationale();
        }
    }

    @Override
    public void denied(SMCDActivity source, int requestCode) {
        if (requestCode==112){
            source.denied();
        }
    }

    @Override
    public void intent(SMCDActivity source, int requestCode, Intent intent) {
    }
}
