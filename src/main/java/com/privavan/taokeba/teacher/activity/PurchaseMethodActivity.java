/*
 * Shows a fixed purchase-method screen, registering itself once in the shared AppActivityManag
 * list when created and closing when its back arrow is tapped.
 */
package com.privavan.taokeba.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;

/**
 * 购买方式说明：学校采购(buyType 1) / 班级采购(2) / 个人采购(3)
 */
public class PurchaseMethodActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_method);
        // Adds this instance only if it is absent, so the shared list never holds the same
        // activity twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        iv_foodback = findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; a click from any other view matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }
}
