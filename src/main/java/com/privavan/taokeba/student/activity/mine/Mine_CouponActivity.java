/*
 * Shows a coupon screen: a tab bar over a swipeable pager whose pages come from
 * MineCouponPagerAdapter, with listeners keeping the two in step in both directions. onCreate
 * registers the activity with AppActivityManag once, then runs initView to bind views and click
 * handlers, then initData to set the title, tabs and adapter. initData relies on the views that
 * initView finds, so that order must hold. Tapping img_search finishes the activity, and tapping
 * img_message opens Mine_messageActivity.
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
import com.privavan.taokeba.student.adapter.MineCouponPagerAdapter;

import java.util.ArrayList;

public class Mine_CouponActivity extends AppCompatActivity  implements View.OnClickListener{

    /**
     * Tab bar whose three tabs are added in initData, one per adapter page.
     */
    private TabLayout tl;
    private ViewPager viewpager;
    private MineCouponPagerAdapter mineCouponPagerAdapter;
    private TextView tv_title;
    private ImageView img_search;
    private ImageView img_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        // The contains check keeps each instance in the shared activity list at most once.
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        tv_title.setText("我的优惠券");
        // These three resource strings go to the adapter, while the tabs below get their own
        // literal labels; the position of each entry in both lists is its page index.
        ArrayList<String> title = new ArrayList<>();
        title.add(getString(R.string.exchange_voucher_not_used));
        title.add(getString(R.string.exchange_voucher_already_used));
        title.add(getString(R.string.exchange_voucher_expired));
        tl.addTab(tl.newTab().setText("未完成"));
        tl.addTab(tl.newTab().setText("已使用"));
        tl.addTab(tl.newTab().setText("已过期"));
        //适配器
        mineCouponPagerAdapter=new MineCouponPagerAdapter(getSupportFragmentManager(),title);
        viewpager.setAdapter(mineCouponPagerAdapter);
        // Tab selection moves the pager, and page swipes select the matching tab; without either
        // listener the bar and pager would drift apart.
        tl.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl));

    }

    private void initView() {

        tl = findViewById(R.id.tabs_main_att);

        viewpager = findViewById(R.id.viewpager);

        tv_title = findViewById(R.id.tv_title);

        img_search = findViewById(R.id.img_search);

        img_message = findViewById(R.id.img_message);

        img_message.setOnClickListener(this);

        img_search.setOnClickListener(this);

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
        // Dispatches on the id of the tapped view; only the two header images are registered with
        // this listener.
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
