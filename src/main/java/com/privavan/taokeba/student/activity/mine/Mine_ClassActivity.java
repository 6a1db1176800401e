/*
 * Shows the user's classes fetched from the server in a swipe list. initView prepares the list and
 * the back and message icons, and initData calls postData. postData sends a signed GET to
 * viewMyClass. On code "200" it turns the "data" array into MyClassBean objects and sets a fresh
 * adapter. The list stays empty until that reply arrives, and a network error only shows a toast.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyClassBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.adapter.MineClassAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class Mine_ClassActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private ImageView img_message;
    private MyClassBean myClassBean;
    private MineClassAdapter mineClassAdapter;
    private SwipeMenuRecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_class);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initData() {
        postData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        recyclerView = findViewById(R.id.recyclerView);
        img_message = findViewById(R.id.img_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        iv_foodback.setOnClickListener(this);
        img_message.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_message:
                Intent intent = new Intent(Mine_ClassActivity.this, Mine_messageActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取网络数据
     */
    private void postData() {
        // The action name is signed with the current millisecond timestamp, and that same
        // timestamp string is sent as a parameter.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("viewMyClass", timestamp);
        OkGo.<String>get(AppUtil.MyURL + "viewMyClass.action")//
                .tag(this)
                .params("sortByGrowth", "1")//按成长值排序
                .params("uid", AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // fastjson reads the envelope, and the "data" field goes back to a string
                        // for Gson. The anonymous TypeToken keeps the List<MyClassBean> element
                        // type, which a plain class literal would lose to erasure.
                        JSONObject json = JSONObject.parseObject(response.body());
                        if (json.getString("code").equals("200")) {
                            String data = json.getString("data");
                            List<MyClassBean> list = new Gson().fromJson(data, new TypeToken<List<MyClassBean>>() {
                            }.getType());
                            // A new adapter is created on each successful reply. A non-"200" code
                            // leaves the recycler view without an adapter.
                            mineClassAdapter = new MineClassAdapter(list, Mine_ClassActivity.this);
                            recyclerView.setAdapter(mineClassAdapter);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a failed request, a check-your-network toast shows after the default
                        // error handling.
                        ToastUtils.showMessage(Mine_ClassActivity.this, "请检查您的网络....");
                    }
                });

    }
}
