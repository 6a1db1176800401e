/*
 * Shows two tabs of assignments, not completed and completed, backed by a MineTestPagerAdapter
 * built on the support fragment manager. The TabLayout and ViewPager get listeners in both
 * directions, so swiping moves the tab and tapping a tab moves the page. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy. While registered, each MessageEvent
 * relabels the tab at event.position with event.title.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MessageEvent;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.student.adapter.MineTestPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Mine_TestActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_search;
    private ImageView img_message;
    private ViewPager viewpager;
    private TabLayout tl;
    private MineTestPagerAdapter mineTestPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // This registration is paired with the unregister in onDestroy, so events stop once the
        // screen is destroyed.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initData() {
        // The adapter gets titles from string resources, while the tabs are added here with
        // literal text. Both list pages in the same order, because the listeners below match tab
        // index to page index.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.homework_not));
        titles.add(getString(R.string.homework_complete));
        tl.addTab(tl.newTab().setText("未完成"));
        tl.addTab(tl.newTab().setText("已完成"));

        mineTestPagerAdapter = new MineTestPagerAdapter(getSupportFragmentManager(), titles);
        viewpager.setAdapter(mineTestPagerAdapter);
        // The two listeners keep tab and page in step in both directions: 0 is not completed and 1
        // is completed.
        tl.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl));
    }

    /**
     * position must be 0 or 1, the only tabs added in initData; getTabAt returns null for any
     * other index.
     */
    public void setTtitle(int position, String title) {
        tl.getTabAt(position).setText(title);
    }


    /**
     * Events are delivered on the main thread because the handler changes tab text, which is a
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        setTtitle(event.position, event.title);
    }

    private void initView() {

        img_search = findViewById(R.id.img_search);
        tl = findViewById(R.id.tabs_main_att);
        viewpager = findViewById(R.id.viewpager);
        img_message = findViewById(R.id.img_message);

        img_search.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                // The search icon closes this screen rather than opening a search.
                Mine_TestActivity.this.finish();
                break;

            case R.id.img_message:
                startActivity(new Intent(Mine_TestActivity.this, Mine_messageActivity.class));
                break;
        }
    }
}
