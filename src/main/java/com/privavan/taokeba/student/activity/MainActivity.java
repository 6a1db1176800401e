/*
 * The home screen has four bottom tabs, each backed by one fragment in the fl_main container.
 * Tapping a tab resets every icon and label to the unselected look and highlights the tapped one.
 * It then switches fragments by hiding the current one and showing, or adding the first time, the
 * target. mContent and mContentFragment track the visible fragment and its tag. On recreation,
 * fragments the system restored into the container are removed first, so the fresh instances are
 * added without duplicates. The first tab is selected on every creation.
 */
package com.privavan.taokeba.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.privavan.taokeba.R;
import com.privavan.taokeba.activity.BasesActivity;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.student.fragment.main.index_first_Fragment;
import com.privavan.taokeba.student.fragment.main.index_fourth_Fragment;
import com.privavan.taokeba.student.fragment.main.index_second_Fragment;
import com.privavan.taokeba.student.fragment.main.index_third_Fragment;

/**
 * 主页：爱淘头条 / 淘课吧 / 成长树 / 我的
 */
public class MainActivity extends BasesActivity implements View.OnClickListener {

    public index_first_Fragment fragment1;
    public index_second_Fragment fragment2;
    public index_third_Fragment fragment3;
    public index_fourth_Fragment fragment4;
    /**
     * The fragment currently shown; null until the first switch.
     */
    private Fragment mContent;
    /**
     * The tag of the visible tab, "fragment1" to "fragment4"; it is empty before the first switch.
     */
    public String mContentFragment = "";

    public ImageView iv_one, iv_two, iv_three, iv_four;
    public TextView tv_one, tv_two, tv_three, tv_four;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        iv_one = findViewById(R.id.iv_one);
        iv_two = findViewById(R.id.iv_two);
        iv_three = findViewById(R.id.iv_three);
        iv_four = findViewById(R.id.iv_four);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);
        findViewById(R.id.ll_one).setOnClickListener(this);
        findViewById(R.id.ll_two).setOnClickListener(this);
        findViewById(R.id.ll_three).setOnClickListener(this);
        findViewById(R.id.ll_four).setOnClickListener(this);

        if (savedInstanceState != null) {//重建时先移除恢复出来的旧标签页，下面重新添加
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.fl_main) {
                    transaction.remove(restored);
                }
            }
            // commitNow runs the removal immediately, before the new fragments are added below. A
            // plain commit would still be pending at that point.
            transaction.commitNow();
        }
        fragment1 = new index_first_Fragment();
        fragment2 = new index_second_Fragment();
        fragment3 = new index_third_Fragment();
        fragment4 = new index_fourth_Fragment();
        // Selects tab one through the click handler so it also gets the highlighted style. This
        // must run after the four fragments are created, because onClick passes them to
        // switchContent.
        onClick(findViewById(R.id.ll_one));
    }

    /**
     * 底部标签恢复未选中
     */
    public void setSameColor() {
        iv_one.setImageResource(R.mipmap.main_icon_att);
        iv_two.setImageResource(R.mipmap.main_icon_tkb);
        iv_three.setImageResource(R.mipmap.main_icon_czs);
        iv_four.setImageResource(R.mipmap.main_icon_mine);
        tv_one.setTextColor(getResources().getColor(R.color.blank9));
        tv_two.setTextColor(getResources().getColor(R.color.blank9));
        tv_three.setTextColor(getResources().getColor(R.color.blank9));
        tv_four.setTextColor(getResources().getColor(R.color.blank9));
    }

    /**
     * 切换标签页：隐藏当前，显示（或添加）目标
     */
    public void switchContent(Fragment to, String tag) {
        // Tapping the tab that is already shown does nothing, so no empty transaction is
        // committed.
        if (mContent == to) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mContent != null) {
            transaction.hide(mContent);
        }
        // A fragment is added to the container only the first time. After that it is only shown,
        // which keeps its view and state between tab switches.
        if (!to.isAdded()) {
            transaction.add(R.id.fl_main, to, tag);
        } else {
            transaction.show(to);
        }
        // Allowing state loss lets the switch commit even after the activity's state was saved,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        // The fields are updated as soon as the transaction is committed, without waiting for it
        // to run, so an immediate second tap on the same tab is already ignored.
        mContent = to;
        mContentFragment = tag;
    }

    @Override
    public void onClick(View v) {
        // All four tabs return to the unselected look first, so only the tapped tab ends up
        // highlighted. A view with any other id only resets the colors.
        setSameColor();
        switch (v.getId()) {
            case R.id.ll_one:
                iv_one.setImageResource(R.mipmap.main_icon_att_down);
                tv_one.setTextColor(getResources().getColor(R.color.noraml_green));
                switchContent(fragment1, "fragment1");
                break;
            case R.id.ll_two:
                iv_two.setImageResource(R.mipmap.main_icon_tkb_down);
                tv_two.setTextColor(getResources().getColor(R.color.noraml_green));
                switchContent(fragment2, "fragment2");
                break;
            case R.id.ll_three:
                iv_three.setImageResource(R.mipmap.main_icon_czs_down);
                tv_three.setTextColor(getResources().getColor(R.color.noraml_green));
                switchContent(fragment3, "fragment3");
                break;
            case R.id.ll_four:
                iv_four.setImageResource(R.mipmap.main_icon_mine_down);
                tv_four.setTextColor(getResources().getColor(R.color.noraml_green));
                switchContent(fragment4, "fragment4");
                break;
        }
    }
}
