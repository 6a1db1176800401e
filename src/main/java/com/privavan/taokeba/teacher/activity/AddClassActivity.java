/*
 * Collects a class number and a head count from two text fields and returns them to the calling
 * screen under result code 1, as extras "bianhao" and "renshu". The back icon closes the screen
 * without setting a result.
 */
package com.privavan.taokeba.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;

/**
 * 添加班级（学校采购）：返回班级编号 bianhao 和班级人数 renshu
 */
public class AddClassActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private EditText et_classbianhao, et_classnum;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        // The contains check stops this activity from being added to the shared activity list
        // twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        et_classbianhao = findViewById(R.id.et_classbianhao);
        et_classnum = findViewById(R.id.et_classnum);
        tv_submit = findViewById(R.id.tv_submit);
        iv_foodback.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_submit:
                // Both inputs are trimmed, so text made only of spaces counts as empty and is
                // rejected below.
                String bianhao = et_classbianhao.getText().toString().trim();
                String renshu = et_classnum.getText().toString().trim();
                if (StringUtils.isEmpty(bianhao)) {
                    ToastUtils.showMessage(this, "请输入班级编号");
                    return;
                } else if (StringUtils.isEmpty(renshu)) {
                    ToastUtils.showMessage(this, "请输入班级人数");
                    return;
                }
                // The head count goes back as the raw trimmed string; it is not parsed as a number
                // here.
                Intent intent = new Intent();
                intent.putExtra("bianhao", bianhao);
                intent.putExtra("renshu", renshu);
                // Result code 1 is used, which is different from RESULT_OK (-1).
                setResult(1, intent);
                finish();
                break;
        }
    }
}
