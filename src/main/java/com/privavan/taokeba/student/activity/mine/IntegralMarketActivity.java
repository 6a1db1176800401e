/*
 * Shows the points store: the balance passed in by the caller, a two-column grid of exchangeable
 * products, and an unread-message badge. onCreate binds the adapter to attList and fetches the
 * first product page. Pull-down refresh fetches page 1 again, and the callback then replaces the
 * list. Tapping a product opens its detail screen with the product's fields as extras. The header
 * links open the exchange records, the message list and, for teachers, the point rules. onResume
 * re-queries the unread count each time the screen returns.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.IntegralBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.DividerItemDecoration;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.WebUtils;
import com.privavan.taokeba.student.adapter.IntegralMarketAdapter;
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

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class IntegralMarketActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The point balance comes from the caller as the integral extra and is shown as is. It is not
     * refreshed from the server on this screen.
     */
    private String integral;
    private TextView tv_integral;
    private SwipeMenuRecyclerView recyclerView;
    private IntegralMarketAdapter integralMarketAdapter;
    /**
     * This product list is shared with the adapter and with the click handler, which indexes it by
     * the tapped position.
     */
    private List<IntegralBean> attList = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    /**
     * pageSize is 20 and pageNo starts at 1. With load-more switched off below, the refresh path
     * is what sets pageNo, back to 1.
     */
    private int pageSize=20,pageNo=1;
    private LinearLayout ll_exchange_record;
    private ImageView iv_foodback,img_message;
    private Badge bdage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_market);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        integral=getIntent().getStringExtra("integral");
        initView();
        initData();
    }

    private void initData() {

        tv_integral.setText(integral);
        integralMarketAdapter = new IntegralMarketAdapter(attList,this);
        recyclerView.setAdapter(integralMarketAdapter);

        postData();
    }

    /**
     * Runs each time the screen comes to the front, for example after returning from the message
     * screen. This keeps the unread badge in step with messages read there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postNotReadData();
    }

    private void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        ll_exchange_record=findViewById(R.id.ll_exchange_record);
        tv_integral=findViewById(R.id.tv_integral);
        iv_foodback=findViewById(R.id.iv_foodback);
        img_message=findViewById(R.id.img_message);
        // The rule icon is shown only when loginType is "teacher". For other roles it is hidden,
        // though it still has the click listener.
        findViewById(R.id.img_czs_rule).setVisibility(AppUtil.loginType.equals("teacher")?View.VISIBLE:View.GONE);
        findViewById(R.id.img_czs_rule).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        BallPulseView headerView = new BallPulseView(this);
        headerView.setNormalColor(getResources().getColor(R.color.noraml_green));
        headerView.setAnimatingColor(getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(this));
        refreshLayout.setBottomView(headerView);
        // Load-more is disabled, so the grid shows the first page of up to 20 products, and
        // pull-down refresh requests that page again.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh resets pageNo to 1 but leaves attList alone. The success
                        // callback clears the list only when the new page arrives, so the old grid
                        // stays visible until then.
                        pageNo=1;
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
                        pageNo++;
                        postData();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns, so products are laid out in pairs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // position indexes attList directly. The extras carry the product id, its points under the
        // key integer, height, stock quantity and type to the detail screen.
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(IntegralMarketActivity.this,Integral_ShopDetailActivity.class);
                intent.putExtra("productId",attList.get(position).getId());
                intent.putExtra("integer",attList.get(position).getIntegral());
                intent.putExtra("height",attList.get(position).getHeight());
                intent.putExtra("storageQty",attList.get(position).getStorageQty());
                intent.putExtra("type",attList.get(position).getType());
                startActivity(intent);
            }
        });
        ll_exchange_record.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);

        // The badge is bound to the view with id fl. postNotReadData later either hides it or sets
        // its text.
        bdage = new QBadgeView(this).bindTarget(findViewById(R.id.fl));
        bdage.setBadgeTextSize(8, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_exchange_record:
                startActivity(new Intent(IntegralMarketActivity.this,ExchangeRecordActivity.class));
                break;
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.img_czs_rule:
                // Opens the point rule page through WebUtils, passing the frontTeacherIntegralRule
                // action and the page title.
                WebUtils.getServiceUrl(this,"frontTeacherIntegralRule.action","积分规则");
                break;
        }
    }

    /**
     * Requests one page of exchangeable products, signed with the listExchangeProduct action.
     * Paging fields go in the body; uid, timestamp and sign go in the query string.
     */
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listExchangeProduct",timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("pageSize", pageSize);
        jsonParams.put("pageNo",pageNo);

        JSONObject jsonObject = new JSONObject(jsonParams);
        String url = "listExchangeProduct.action?" + "uid=" + AppUtil.userId + "&timestamp=" +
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
                            // The items array is turned back into a JSON string and parsed by Gson
                            // into a typed list in one step. The TypeToken keeps the element type
                            // as IntegralBean.
                            List<IntegralBean> integralBeans = gson.fromJson(String.valueOf(array),new TypeToken<List<IntegralBean>>() {}.getType());

                            // Page 1 replaces the list and later pages would append. With pageNo 1
                            // and 20 items returned, the grid holds exactly those 20.
                            if (pageNo==1){
                                attList.clear();
                            }
                            attList.addAll(integralBeans);
                            integralMarketAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Failures leave the current grid as it is and show no message.
                        super.onError(response);
                    }
                });

    }

    /**
     * Asks for the user's unread message count. The request has no body, only the signed query
     * string.
     */
    private void postNotReadData() {

        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign( "userNotReadMessagesNum", timestamp);

        String url = "userNotReadMessagesNum.action?" + "uid=" + AppUtil.userId + "&timestamp=" +
                timestamp + "&sign=" + sign;

        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            String data = jsonObject.getString("data");
                            // An empty count or "0" hides the badge. Any other value, such as "3",
                            // is shown unchanged as the badge text.
                            if (StringUtils.isEmpty(jsonObject.getJSONObject("data").getString("notReadMessagesNum"))
                                    || jsonObject.getJSONObject("data").getString("notReadMessagesNum").equals("0")) {
                                bdage.hide(true);
                            } else {
                                bdage.setBadgeText(jsonObject.getJSONObject("data").getString("notReadMessagesNum"));
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}
