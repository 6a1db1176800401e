/*
 * Runs a QR scanner screen. It asks for the camera permission with code 112, then places a
 * CustomCaptureFragment in the container and gives it analyzeCallback. A scanned text containing
 * "http" opens a web view, and a text carrying JSON course data opens the exchange screen.
 * Permission results arrive both through Permissions4M, which calls denied() and rationale() via
 * the generated proxy, and through the direct check in onRequestPermissionsResult. The close icon
 * finishes the activity, and the light icon switches the torch.
 */
package com.privavan.taokeba.publicactivity.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.tkb.ExchangeSubjectActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.joker.api.Permissions4M;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class SMCDActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout fl_my_container;
    private ImageView img_close;
    private ImageView img_light;
    /**
     * Remembers whether the torch is on, so that each tap on img_light turns it to the opposite
     * state and shows the matching icon.
     */
    private boolean lightstuts = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smcd);
        // Asks for the camera permission before the scanner fragment is created in initView.
        cameraInit();
        initView();
    }

    private void initView() {
        fl_my_container = findViewById(R.id.fl_my_container);
        CustomCaptureFragment captureFragment = new CustomCaptureFragment();
        // Makes the library build the capture view from the custom fragment_my_camera layout
        // instead of its own default layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        img_light = findViewById(R.id.img_light);
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        img_light.setOnClickListener(this);
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            if (result.indexOf("http") >= 0) {
                Intent intent = new Intent(SMCDActivity.this, WebViewEveryOneActivity.class);
                intent.putExtra("title", "扫一扫");
                // Adds the user token only to URLs that start with AppUtil.URL. If AppUtil.URL +
                // "/a" is scanned, it becomes ".../a?token=T". If AppUtil.URL + "/a?x=1" is
                // scanned, it becomes ".../a?x=1&token=T". Any other URL is passed on unchanged.
                intent.putExtra("url", result.startsWith(AppUtil.URL) ? result + (result.contains("?") ? "&" : "?") + "token=" + AppUtil.userToken : result);
                startActivity(intent);
            } else {
                JSONObject object = null;
                try {
                    // Expects the outer object to hold a "data" string that is itself JSON, for
                    // example {"data":"{\"courseName\":..,\"exchangeCode\":..,\"courseId\":5}"}. A
                    // parse error leaves object null, and that case is reported as a failed scan.
                    object = JSONObject.parseObject(JSONObject.parseObject(result).getString("data"));
                } catch (JSONException e) {
                }
                if (object == null) {
                    onAnalyzeFailed();
                    return;
                }
                Intent intent = new Intent(SMCDActivity.this, ExchangeSubjectActivity.class);
                intent.putExtra("courseName", object.getString("courseName"));
                intent.putExtra("crouseNum", object.getString("exchangeCode"));
                // Sends courseId as a string, so an Integer of 5 becomes "5". If the key is
                // absent, getInteger returns null and the extra becomes "null".
                intent.putExtra("courseId", object.getInteger("courseId") + "");
                startActivity(intent);
                // Only the course branch closes the scanner. After a URL scan, the scanner stays
                // on the back stack.
                SMCDActivity.this.finish();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showMessage(SMCDActivity.this, "解析二维码失败");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_light:
                if (!lightstuts) {
                    lightstuts = true;
                    CodeUtils.isLightEnable(true);
                    img_light.setImageResource(R.mipmap.icon_qc_sdt_open);
                } else {
                    lightstuts = false;
                    CodeUtils.isLightEnable(false);
                    img_light.setImageResource(R.mipmap.icon_qc_sdt_close);
                }
                break;

        }
    }

    private void cameraInit() {
        // The code 112 here is the one the permissions proxy checks before it calls rationale() or
        // denied().
        Permissions4M.get(this).requestPermissions(Manifest.permission.CAMERA).requestCodes(112).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to Permissions4M first, so that the proxy callbacks run. This check
        // then closes the screen on its own when the first permission in the result was denied.
        Permissions4M.onRequestPermissionsResult(this,requestCode,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            finish();
        }
    }

    /**
     * Called by the permissions proxy when the camera request (code 112) is refused. It shows a
     * toast and closes the scanner.
     */
    public void denied() {
        ToastUtils.showMessage(this, "相机权限授权失败");
        finish();
    }

    public void rationale() {
        ToastUtils.showMessage(this, "请开启相机权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 210. It shows the decoded string or a failure message,
        // depending on CodeUtils.RESULT_TYPE.
        if (requestCode == 210) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    ToastUtils.showMessage(this, "解析结果:" + bundle.getString(CodeUtils.RESULT_STRING));
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    ToastUtils.showMessage(this, "解析二维码失败");
                }
            }
        }
    }
}
