/*
 * Shows the user's collections as two tabs, head and subject, with pages supplied by
 * MineCollectionPagerAdapter. initView finds the views, sets the title and wires the icons.
 * initData, which needs those views, adds the tabs, sets the pager adapter and links tabs and
 * pages both ways. The search icon closes this screen, and the message icon opens the messages
 * screen.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.student.adapter.MineCollectionPagerAdapter;

import java.util.ArrayList;

/**
 * 我的收藏页面
 */

public class Mine_CollectionActivity extends AppCompatActivity implements View.OnClickListener {
    private TabLayout tabs_main;
    private ViewPager viewpager;
    private ImageView img_message;
    private ImageView img_search;
    private TextView tv_title;

    private MineCollectionPagerAdapter mineCollectionPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    /**
     * 创建收藏分类标签页
     */
    private void initData() {
        // The adapter list and the tabs use the same two strings in the same order, so tab 0
        // matches page 0 and tab 1 matches page 1.
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.collection_head));
        typeList.add(getString(R.string.collection_subject));
        tabs_main.addTab(tabs_main.newTab().setText(getString(R.string.collection_head)));
        tabs_main.addTab(tabs_main.newTab().setText(getString(R.string.collection_subject)));
        mineCollectionPagerAdapter = new MineCollectionPagerAdapter(getSupportFragmentManager(), typeList);
        viewpager.setAdapter(mineCollectionPagerAdapter);
        // Selecting a tab moves the pager, and the next line makes swiping a page select its tab.
        // Without both, the tabs and pages would drift apart.
        tabs_main.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs_main));
    }

    private void initView() {
        // The tab strip uses the id tabs_main_att from the activity_test layout, whose title is
        // set in code below.
        tabs_main = findViewById(R.id.tabs_main_att);
        //消息
        img_message = findViewById(R.id.img_message);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的收藏");
        viewpager = findViewById(R.id.viewpager);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search icon here finishes the activity, acting as a back button.
            case R.id.img_search:
                finish();
                break;
            case R.id.img_message:
                Intent intent = new Intent(Mine_CollectionActivity.this, Mine_messageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
