/*
 * Launch gate: on a first run it shows the YSDialog and stays open, and on later runs it opens
 * MainActivity and finishes itself.
 */
package com.privavan.taokeba.student.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.dialog.YSDialog;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.lemon.utils.SPUtils;

public class IndexActivity extends AppCompatActivity {

    private SharedPreferences spisopen;
    private SharedPreferences spitem;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT set, an existing task was just brought forward, so
        // this instance closes at once without registering or opening anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        spisopen = getSharedPreferences("isopen", MODE_PRIVATE);
        spitem = getSharedPreferences("spitem", 300);
        SPUtils spUtils = SPUtils.getInstance("data");
        // "is_first" defaults to true, so a device with no stored value counts as a first run.
        boolean is_first = spUtils.getBoolean("is_first",true);
        if (is_first) {
            new YSDialog(this).show();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    
}
