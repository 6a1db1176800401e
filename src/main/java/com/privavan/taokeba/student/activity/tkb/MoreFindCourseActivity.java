/*
 * Shows a paged, sortable course list for one category, which is passed in the launching Intent.
 * onCreate reads the extras, initView wires the views and listeners, and initData installs the
 * list adapter and the three-item sort spinner. onCreate never calls postData itself: the first
 * fetch comes from the spinner's selection callback, which Android fires for the initial item.
 * Every reset path (spinner change, pull-to-refresh, sort-direction toggle) sets pageNo to 1,
 * clears attList and calls postData. Load-more only advances pageNo, so the next response is
 * appended to the list already shown.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.adapter.MoreFindCourseAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多  或者二级分类下的课程
 */
public class MoreFindCourseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Supplies pull-down refresh and pull-up load-more; both are handled in the listener set in
     * initView.
     */
    private TwinklingRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Every request sends this fixed page size of 10.
     */
    private int pageSize = 10;
    /**
     * 1-based page counter. It is reset to 1 on every refilter or refresh and incremented by
     * load-more.
     */
    private int pageNo = 1;


    private ImageView iv_foodback, img_cgdd;
    private TextView tvfoodtitle, tv_type, tv_course_size, tv_cgdd, tv_school_sel;
    private LinearLayout ll_cgdd;

    /**
     * Filled from Intent extras in onCreate. An absent extra makes getStringExtra return null,
     * which replaces these empty defaults; a null courseSize would then show as "共null门课程".
     * courseSize is only displayed and plays no part in paging.
     */
    private String categoryId = "", title_name = "", courseSize = "";
    /**
     * Direction flags, "0" or "1", one per sortable field. The ll_cgdd toggle is the only place
     * that assigns them and it sets all three together, so they always hold the same value.
     * postData sends only the one matching the spinner.
     */
    private String sortByPriceAsc = "0", sortBySoreAsc = "0", sortByVisitAsc = "0";
    /**
     * Accumulates every page fetched. It is given to the adapter and indexed by position in the
     * item click handler, so its order must match what the list shows.
     */
    private List<MyCourseBean> attList = new ArrayList<>();
    private MoreFindCourseAdapter moreFindCourseAdapter;
    private Spinner sp_school;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_find_course);
        if (!AppActivityManag.activityList.contains(this))
            AppActivityManag.addActivity(this);
        categoryId = getIntent().getStringExtra("categoryId");
        title_name = getIntent().getStringExtra("name");
        courseSize = getIntent().getStringExtra("size");
        initView();
        initData();
    }

    private void initData() {
        tvfoodtitle.setText(title_name);
        tv_type.setText(title_name);
        // With a size extra of "12" the label reads "共12门课程".
        tv_course_size.setText("共" + courseSize + "门课程");
        moreFindCourseAdapter = new MoreFindCourseAdapter(attList, this);
        recyclerView.setAdapter(moreFindCourseAdapter);

        // The order of these entries defines indexSel in postData: 0 is price, 1 is rating, 2 is
        // popularity.
        List<String> mList = new ArrayList<>();
        mList.add("价格");
        mList.add("评分");
        mList.add("人气");

        ArrayAdapter stringArrayAdapter_Y = new ArrayAdapter<>(MoreFindCourseActivity.this, R.layout.custom_spiner_text_item, mList);
        stringArrayAdapter_Y.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        sp_school.setAdapter(stringArrayAdapter_Y);
    }

    private void initView() {
        ll_cgdd = findViewById(R.id.ll_cgdd);
        tv_cgdd = findViewById(R.id.tv_cgdd);
        img_cgdd = findViewById(R.id.img_cgdd);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        tv_type = findViewById(R.id.tv_type);
        tv_course_size = findViewById(R.id.tv_course_size);
        iv_foodback = findViewById(R.id.iv_foodback);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        tv_school_sel = findViewById(R.id.tv_school_sel);
        sp_school = findViewById(R.id.sp_school);
        sp_school.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored for postData, which uses it to choose which sort parameter name and flag
                // to send.
                indexSel = position;
                pageNo = 1;
                attList.clear();
                // Notifying before the request empties the visible list at once, so old results
                // never sit above the new ones.
                moreFindCourseAdapter.notifyDataSetChanged();
                postData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(MoreFindCourseActivity.this, CourseDetailActivity.class);
                // The click position indexes attList directly; this relies on the adapter rows
                // being in attList order.
                intent.putExtra("courseId", attList.get(position).getId());
                startActivity(intent);
            }
        });
        //刷新
        BallPulseView ballPulseView = new BallPulseView(this);
        ballPulseView.setNormalColor(getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getResources().getColor(R.color.noraml_green));

        refreshLayout.setHeaderView(new GoogleDotView(this));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 2000 ms and then restarts from page 1. finishRefreshing runs as soon as
                // the request is sent, so the header closes before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;//初始化页面码
                        attList.clear();//初始化数据
                        moreFindCourseAdapter.notifyDataSetChanged();
                        postData();//数据
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from a fresh list, the third load-more sends pageNo 4 with
                        // pageSize 10. The reply is appended to attList, not swapped in.
                        pageNo++;//下一页
                        postData();//数据
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        // The label text itself holds the direction state. If it reads "从高到低", the flags switch to
        // "1" and the label to "从低到高"; any other text switches the flags to "0" and the label to
        // "从高到低". Both branches then reload from page 1.
        ll_cgdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_cgdd.getText().toString().equals("从高到低")) {
                    tv_cgdd.setText("从低到高");
                    sortByPriceAsc = "1";
                    sortBySoreAsc = "1";
                    sortByVisitAsc = "1";
                    img_cgdd.setImageResource(R.mipmap.arrows_up);
                    pageNo = 1;//初始化页面码
                    attList.clear();//初始化数据
                    moreFindCourseAdapter.notifyDataSetChanged();
                    postData();//数据
                } else {
                    tv_cgdd.setText("从高到低");
                    sortByPriceAsc = "0";
                    sortBySoreAsc = "0";
                    sortByVisitAsc = "0";
                    img_cgdd.setImageResource(R.mipmap.arrows_down);
                    pageNo = 1;//初始化页面码
                    attList.clear();//初始化数据
                    moreFindCourseAdapter.notifyDataSetChanged();
                    postData();//数据
                }
            }
        });

        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; clicking it closes the screen.
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    /**
     * Defaults to 0, so until the spinner reports a selection postData sorts by price.
     */
    private int indexSel = 0;

    /**
     * Sends one page request with pageSize, pageNo, categoryId and a single sort parameter chosen
     * by indexSel. Any index other than 0 or 1 falls to the visit field. Example: indexSel 1 after
     * switching to "从低到高" sends sortBySoreAsc=1.
     */
    private void postData() {
        String sqr = sortByPriceAsc;
        String con = "sortByPriceAsc";
        if (indexSel == 0) {
            sqr = sortByPriceAsc;
            con = "sortByPriceAsc";
        } else if (indexSel == 1) {
            sqr = sortBySoreAsc;
            con = "sortBySoreAsc";
        } else {
            sqr = sortByVisitAsc;
            con = "sortByVisitAsc";
        }
        OkGo.<String>get(AppUtil.MyURL + "listCourse.action")
                .tag(this)
                .params("pageSize", pageSize)
                .params("pageNo", pageNo)
                .params("categoryId", categoryId)
                .params(con, sqr)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply is an envelope whose code is compared as the string "200". Its
                        // data field is parsed again as an object, and the object's items array is
                        // converted to MyCourseBean through its string form. Any other code is
                        // ignored and leaves the list unchanged.
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        String code = jsonObject.getString("code");
                        if (code.equals("200")) {
                            JSONObject jsb = JSONObject.parseObject(jsonObject.getString("data"));
                            JSONArray jsa = jsb.getJSONArray("items");
                            Gson gson = new Gson();
                            List<MyCourseBean> items = gson.fromJson(String.valueOf(jsa), new TypeToken<List<MyCourseBean>>() {
                            }.getType());
                            // Reset paths have already cleared attList, so this step replaces the
                            // contents after a reset and extends them after a load-more.
                            attList.addAll(items);
                            moreFindCourseAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // An error only reaches the base callback; attList and the visible list
                        // stay as they were.
                        super.onError(response);
                    }
                });
    }

}
