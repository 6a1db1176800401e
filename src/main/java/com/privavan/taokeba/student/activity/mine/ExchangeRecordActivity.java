/*
 * Lists the user's point-exchange orders page by page. initData binds an adapter to attList and
 * fetches page 1. The pull-down and pull-up handlers reset or advance pageNo before calling
 * postData again. Each successful response is unpacked order by order into product beans, which
 * are appended to attList before the adapter is notified. pageNo and attList are shared between
 * the handlers and the network callback, so the callback appends to whatever page state the
 * handlers left.
 */
package com.privavan.taokeba.student.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ExchangeProductBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.adapter.ExchangeRecordAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView recyclerView;
    private ImageView iv_foodback;
    private TwinklingRefreshLayout refreshLayout;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    /**
     * pageNo is the 1-based page requested next, with pageSize rows per request. For example, page
     * 3 covers rows 21 to 30.
     */
    private int pageSize=10,pageNo=1;
    /**
     * Holds every row loaded so far. The adapter is built on this list and is notified after each
     * change.
     */
    private List<ExchangeProductBean> attList= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        initView();
        initData();
    }

    private void initData() {
        exchangeRecordAdapter = new ExchangeRecordAdapter(attList,this);
        recyclerView.setAdapter(exchangeRecordAdapter);

        postData();
    }

    private void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        iv_foodback=findViewById(R.id.iv_foodback);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The ball pulse view becomes the footer shown during load-more, and the dot view becomes
        // the pull-down header. Both dot colours use the green colour resource.
        BallPulseView headerView = new BallPulseView(this);
        headerView.setNormalColor(getResources().getColor(R.color.noraml_green));
        headerView.setAnimatingColor(getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(this));
        refreshLayout.setBottomView(headerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The 2000 ms delay runs on a Handler created on the UI thread, so the reset and
                // the request start there. Refresh goes back to page 1 and empties the list before
                // sending, so old rows vanish at once. finishRefreshing runs as soon as the
                // request is sent, not when the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo=1;
                        attList.clear();
                        exchangeRecordAdapter.notifyDataSetChanged();
                        postData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more advances one page and appends the results. If the request
                        // fails, onError steps pageNo back so the next pull asks for the same page
                        // again.
                        pageNo++;
                        postData();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }
        });
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    /**
     * Builds the signed listMyExchangeOrder request for the current pageNo and pageSize. Only the
     * paging fields go in the body; uid, timestamp and sign travel in the query string.
     */
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listMyExchangeOrder",timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("pageSize", pageSize);
        jsonParams.put("pageNo",pageNo);

        JSONObject jsonObject = new JSONObject(jsonParams);
        String url = "listMyExchangeOrder.action?" + "uid=" + AppUtil.userId + "&timestamp=" +
                timestamp + "&sign=" + sign;

        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")){
                            com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray array = data.getJSONArray("items");
                            Gson gson = new Gson();

                            // Each item is an order that wraps a product. The nested
                            // exchangeProduct string is parsed by Gson, then the order's
                            // createTime, status and tradeNo are copied onto the bean, with
                            // tradeNo stored as expressNo.
                            for (int i=0;i<array.size();i++){
                                com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                                ExchangeProductBean productBean = gson.fromJson(object.getString("exchangeProduct"),ExchangeProductBean.class);
                                productBean.setCreateTime(object.getString("createTime"));
                                productBean.setStatus(object.getString("status"));
                                productBean.setExpressNo(object.getString("tradeNo"));
                                // Rows are always appended here. Clearing happens only in the
                                // refresh handler, so page 2 adds its 10 rows after the first 10.
                                attList.add(productBean);
                            }
                            exchangeRecordAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(ExchangeRecordActivity.this, "请检查您的网络....");
                        // The guard keeps pageNo at 1 or above, so a failed first page stays at
                        // page 1 instead of dropping to 0.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });

    }
}
