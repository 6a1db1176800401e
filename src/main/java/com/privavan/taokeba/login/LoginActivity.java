/*
 * Entry screen where the user picks student or teacher login. Both choices open
 * StudentLoginActivity, differ only in the "flag" extra, and close this screen.
 */
package com.privavan.taokeba.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.activity.BasesActivity;
import com.privavan.taokeba.myutil.AppActivityManag;

public class LoginActivity extends BasesActivity implements View.OnClickListener {

    private TextView tv_yklogin;
    private TextView tv_teacherlogin;
    private TextView tv_studentlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registers this activity in the shared list once; the contains check prevents duplicates.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initView() {
        tv_yklogin = findViewById(R.id.tv_yklogin);
        // setFlags replaces the paint's whole flag set, leaving only the underline flag on.
        tv_yklogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_studentlogin = findViewById(R.id.tv_studentlogin);
        tv_teacherlogin = findViewById(R.id.tv_teacherlogin);
        // Only the student and teacher views get this listener, so onClick sees no other ids.
        tv_studentlogin.setOnClickListener(this);
        tv_teacherlogin.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        // One intent serves both buttons and only its "flag" extra differs. finish removes this
        // screen, so going back from the login screen does not return here.
        Intent intent = new Intent(this, StudentLoginActivity.class);
        switch (view.getId()) {
            case R.id.tv_studentlogin:
                intent.putExtra("flag", "student");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_teacherlogin:
                intent.putExtra("flag", "teacher");
                startActivity(intent);
                finish();
                break;
        }
    }
}
