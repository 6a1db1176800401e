/*
 * Shows the user's orders in a list backed by MineOrderAdapter over attList. initView sets up the
 * list, its row spacing and the two header buttons. initData then attaches the adapter and calls
 * postData, which sends a signed listMyOrder request and, on a "200" reply, replaces the list
 * contents and refreshes the adapter. postData is reached only from onCreate, so the list loads
 * once per activity instance. iv_foodback finishes the activity and img_message opens
 * Mine_messageActivity.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.OrderBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.adapter.MineOrderAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Mine_OrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Cleared and refilled in place by the request callback, so the adapter built in initData
     * keeps the same reference.
     */
    private List<OrderBean> attList = new ArrayList<>();
    private MineOrderAdapter mineCacheAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private ImageView iv_foodback;
    private ImageView img_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The contains check keeps each instance in the shared activity list at most once.
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        mineCacheAdapter =new MineOrderAdapter(attList,this);
        // The adapter is attached before the request so that the callback only needs to refill
        // attList and notify.
        recyclerView.setAdapter(mineCacheAdapter);
        postData();
    }


    private void initView() {

        iv_foodback = findViewById(R.id.iv_foodback);
        img_message = findViewById(R.id.img_message);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }
        });

        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取我的订单
     * @Params uid
     * @Params timestamp
     * @Params sign
     */
    private void postData() {
        // The same millisecond timestamp is signed and sent, and the signature covers only the
        // action name and this timestamp.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listMyOrder",timestamp);
        OkGo.<String>get(AppUtil.MyURL+"listMyOrder.action")
                .tag(this)
                .params("uid", AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json= JSONObject.parseObject(response.body());
                        // Only code "200" changes the list; any other code leaves the current
                        // orders on screen.
                        if (json.getString("code").equals("200")){
                            // String.valueOf turns the fastjson array back into JSON text so Gson
                            // can map it to OrderBean objects, with the TypeToken carrying the
                            // generic list type.
                            JSONArray collectJAR = json.getJSONArray("data");
                            Gson gson =new Gson();
                            List<OrderBean> usercollLis= gson.fromJson(String.valueOf(collectJAR), new TypeToken<List<OrderBean>>() {
                            }.getType());
                            attList.clear();
                            attList.addAll(usercollLis);
                            mineCacheAdapter.notifyDataSetChanged();
                        }

                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

}
