/*
 * Coupon picker screen: it receives a serialized coupon list, the cart total, the freight and
 * earlier chosen coupons through the launching intent, and marks those earlier choices as
 * selected. The user taps coupons to toggle them. On submit it sums the selected amounts and warns
 * if they exceed total plus freight. Otherwise it returns the selected positions with result code
 * 30 on the same intent it was started with. The selection lives in each CouponBean's sel flag,
 * which the adapter and the click handlers share.
 */
package com.privavan.taokeba.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.CouponBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.ArithUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.activity.att.NewsDetailActivity;
import com.privavan.taokeba.student.adapter.CouponAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

public class CouponActivity extends AppCompatActivity implements View.OnClickListener {
    private SwipeMenuRecyclerView recyclerView;
    private static final String TAG = "CouponActivity";
    private CouponAdapter couponAdapter;
    /**
     * Replaced in onCreate by the list from the "coupon" extra, which must be present because its
     * size is read without a null check.
     */
    private List<CouponBean> couponBeanList = new ArrayList<>();
    private TextView tv_submit;
    private int index = -1;
    private JSONArray userCouponId = new JSONArray();
    private ImageView iv_foodback;
    /**
     * Freight amount from the intent, added to the total when checking coupons and sent back
     * unchanged in the result.
     */
    private int freight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // The contains check keeps this activity from being registered twice in the shared
        // activity list.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        couponBeanList = (List<CouponBean>) getIntent().getSerializableExtra("coupon");
        index = StringUtils.toInt(getIntent().getStringExtra("index"));
        freight = getIntent().getIntExtra("freight", 0);
        // A coupon is pre-selected when its id equals the "userCouponId" of any element in the
        // "seljson" array; a second match just sets the flag again, and coupons with no match keep
        // their incoming flag.
        if ((userCouponId = JSONArray.parseArray(getIntent().getStringExtra("seljson"))) != null) {
            for (int i = 0; i < couponBeanList.size(); i++) {
                for (int i1 = 0; i1 < userCouponId.size(); i1++) {
                    if (couponBeanList.get(i).getId().equals(userCouponId.getJSONObject(i1).getString("userCouponId"))) {
                        couponBeanList.get(i).setSel(true);
                    }
                }
            }
        }

        initView();
        initData();
    }

    private void initData() {
        couponAdapter = new CouponAdapter(couponBeanList, CouponActivity.this, String.valueOf(index));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Flips the tapped coupon's flag, then redraws the whole list so the adapter shows
                // the new state.
                if (couponBeanList.get(position).isSel()) {
                    couponBeanList.get(position).setSel(false);
                } else {
                    couponBeanList.get(position).setSel(true);
                }
                couponAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(couponAdapter);
    }

    private void initView() {
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        iv_foodback = findViewById(R.id.iv_foodback);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                startActivity(new Intent(CouponActivity.this, NewsDetailActivity.class));
            }
        });
        iv_foodback.setOnClickListener(CouponActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_foodback:
                //finish当前activity
                finish();
                break;
            case R.id.tv_submit:
                List<Integer> list = new ArrayList<>();
                // Example: sumprice "50" with freight 10 gives a limit of 60; selecting coupons of
                // 30 and 40 makes sel 70 and triggers the warning, while selecting only the 30
                // passes.
                Double sel = 0.00;
                // A missing or non-numeric "sumprice" extra makes Double.valueOf throw here; each
                // amount below is also passed through ArithUtil.getTwoDecimal before summing.
                Double user = ArithUtil.getTwoDecimal(Double.valueOf(getIntent().getStringExtra("sumprice")));
                for (int i = 0; i < couponBeanList.size(); i++) {
                    if (couponBeanList.get(i).isSel()) {
                        sel += ArithUtil.getTwoDecimal(Double.valueOf(couponBeanList.get(i).getAmount()));
                        list.add(i);
                    }
                }
                if (list.size() <= 0) {
                    new PromptDialog(CouponActivity.this).showWarn("请选择优惠券");
                } else {
                    if ((user + freight) < sel) {
                        new PromptDialog(CouponActivity.this).showWarn("购买价格不能低于优惠券");
                        return;
                    }
                    // Positions refer to the order of couponBeanList and overwrite the incoming
                    // string "index" extra on the reused intent.
                    getIntent().putIntegerArrayListExtra("index", (ArrayList<Integer>) list);
                    getIntent().putExtra("freight", freight);
                    setResult(30, getIntent());
                    finish();
                }
                break;
        }
    }
}
