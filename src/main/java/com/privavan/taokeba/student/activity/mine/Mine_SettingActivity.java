package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.DeviceUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.myutil.WebUtils;
import com.privavan.taokeba.publicactivity.address.Mine_AddressManagementActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;

//设置最外层
public class Mine_SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private RelativeLayout rl_address_manage;
    private RelativeLayout rl_bqsm;
    private RelativeLayout rl_rest_password;
    private RelativeLayout rl_update_version;
    /**
     * Both policy rows are declared together; each opens WebViewEveryOneActivity with its own
     * title and URL.
     */
    private RelativeLayout rl_yszc,rl_yhxy;
    private TextView tv_outlog;
    private RelativeLayout rl_about_me;
    private RelativeLayout rl_clearcache;
    private ImageView img_message;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        // For example, a version string of 2.1.0 is shown as "V2.1.0".
        tv_version.setText("V" + DeviceUtils.getAppVersion(this));
    }

    private void initView() {
        rl_rest_password = findViewById(R.id.rl_rest_password);
        rl_update_version = findViewById(R.id.rl_update_version);
        tv_outlog = findViewById(R.id.tv_outlog);
        iv_foodback = findViewById(R.id.iv_foodback);
        img_message = findViewById(R.id.img_message);
        rl_address_manage = findViewById(R.id.rl_address_manage);
        tv_version = findViewById(R.id.tv_version);
        rl_bqsm = findViewById(R.id.rl_bqsm);
        rl_about_me = findViewById(R.id.rl_about_me);
        rl_yszc = findViewById(R.id.rl_yszc);
        rl_yhxy = findViewById(R.id.rl_yhxy);
        rl_clearcache = findViewById(R.id.rl_clearcache);
        // The contact row is kept only as a local View because it needs nothing but a click
        // listener.
        View rl_contact_me = findViewById(R.id.rl_contact_me);

        rl_contact_me.setOnClickListener(this);
        tv_outlog.setOnClickListener(this);
        rl_rest_password.setOnClickListener(this);
        rl_update_version.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);
        rl_address_manage.setOnClickListener(this);
        rl_bqsm.setOnClickListener(this);
        rl_about_me.setOnClickListener(this);
        rl_clearcache.setOnClickListener(this);
        rl_yszc.setOnClickListener(this);
        rl_yhxy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_rest_password:
                startActivity(new Intent(Mine_SettingActivity.this, Mine_Rest_PasswordActivity.class));
                break;

            case R.id.rl_update_version:
                startActivity(new Intent(Mine_SettingActivity.this, Mine_UpdateActivity.class));
                break;

            case R.id.tv_outlog:
                // Stored data is cleared and the in-memory ids are blanked before finishing.
                // AppUtil.userId is also put into request URLs, for example by the password
                // screen.
                Hawk.deleteAll();
                AppUtil.userId = "";
                AppUtil.userToken = "";
                Mine_SettingActivity.this.finish();
                break;

            case R.id.iv_foodback:
                Mine_SettingActivity.this.finish();
                break;

            case R.id.img_message:
                startActivity(new Intent(Mine_SettingActivity.this, Mine_messageActivity.class));
                break;

            case R.id.rl_address_manage:
                startActivity(new Intent(Mine_SettingActivity.this, Mine_AddressManagementActivity.class));
                break;

            case R.id.rl_bqsm:
                WebUtils.getServiceUrl(Mine_SettingActivity.this, "frontCopyRight.action", "版权说明");
                break;

            case R.id.rl_about_me:
                //关于我们
                WebUtils.getServiceUrl(Mine_SettingActivity.this, "frontAboutUs.action", "关于我们");
                break;

            case R.id.rl_clearcache:
                // deleteContents removes everything under the cache directory but leaves the
                // directory itself in place.
                deleteContents(getCacheDir());
                ToastUtils.showMessage(Mine_SettingActivity.this, "清除成功");
                break;

            case R.id.rl_contact_me:
                //联系我们
                WebUtils.getServiceUrl(Mine_SettingActivity.this, "frontContactUs.action", "联系我们");
                break;

            case R.id.rl_yhxy:
                Intent intent=new Intent(Mine_SettingActivity.this, WebViewEveryOneActivity.class);
                intent.putExtra("title","隐私政策");
                // These policy URLs are built on AppUtil.URL, not the AppUtil.MyURL prefix used
                // for the .action requests in other screens.
                intent.putExtra("url",AppUtil.URL+"web/serviceTerm.action");
                startActivity(intent);
                break;

            case R.id.rl_yszc:
                Intent intent1=new Intent(Mine_SettingActivity.this, WebViewEveryOneActivity.class);
                intent1.putExtra("title","隐私协议");
                intent1.putExtra("url",AppUtil.URL+"front/termService.action");
                startActivity(intent1);
                break;
        }
    }


    //删除目录里的全部文件
    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // before their parent so each directory is empty when delete is called. For example, for
        // cache/a/b.txt, the recursion into a deletes b.txt, then a itself is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
