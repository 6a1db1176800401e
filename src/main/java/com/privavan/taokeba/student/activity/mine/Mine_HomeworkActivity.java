/*
 * Shows the user's homework as two tabs over a pager fed by HomeworkPagerAdapter, with tab bar and
 * pager linked in both directions. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. While registered, each MessageEvent relabels one tab on the main
 * thread through setTtitle, using the event's position and title. img_search finishes the activity
 * and img_message opens Mine_messageActivity.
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
import com.privavan.taokeba.bean.MessageEvent;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.student.adapter.HomeworkPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Mine_HomeworkActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tl;
    private ViewPager viewpager;
    private HomeworkPagerAdapter homeworkPagerAdapter;
    private TextView tv_title;
    private ImageView img_search;
    private ImageView img_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        // Registration is undone in onDestroy; until then this activity receives every posted
        // MessageEvent.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }


    private void initData() {
        // The adapter gets this list, while the tabs get their own labels with the same texts;
        // index 0 is the unfinished page and index 1 the finished page.
        ArrayList<String> title = new ArrayList<>();
        title.add("未完成");
        title.add("已完成");
        tl.addTab(tl.newTab().setText("未完成"));
        tl.addTab(tl.newTab().setText("已完成"));
        //适配器
        homeworkPagerAdapter =new HomeworkPagerAdapter(getSupportFragmentManager(),title);
        viewpager.setAdapter(homeworkPagerAdapter);
        tl.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl));

    }


    private void initView() {

        img_search = findViewById(R.id.img_search);

        tl = findViewById(R.id.tabs_main_att);

        viewpager = findViewById(R.id.viewpager);

        tv_title = findViewById(R.id.tv_title);

        img_message = findViewById(R.id.img_message);

        tv_title.setText("我的作业");

        img_search.setOnClickListener(this);

        img_message.setOnClickListener(this);

    }

    /**
     * position must be 0 or 1, the two tabs added in initData; for any other index getTabAt
     * returns null.
     */
    public void setTtitle(int position,String title){
        tl.getTabAt(position).setText(title);
    }

    /**
     * MAIN mode runs the handler on the UI thread whatever thread posted the event, so changing
     * the tab text is allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        //更改UI显示内容
        setTtitle(event.position,event.title);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching this finished activity.
        EventBus.getDefault().unregister(this);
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
        switch (v.getId()){
            case R.id.img_search:
                finish();
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            default:
                break;
        }
    }
}
