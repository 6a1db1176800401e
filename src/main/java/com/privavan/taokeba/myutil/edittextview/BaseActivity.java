/*
 * Activity base class whose onCreate calls the subclass's iniView right after the framework's
 * onCreate, so subclasses set their layout and find their views there.
 */
package com.privavan.taokeba.myutil.edittextview;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 带搜索框页面的基类：onCreate 里调用子类的 iniView()（设置布局、初始化控件）
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniView();
    }

    public abstract void iniView();
}
