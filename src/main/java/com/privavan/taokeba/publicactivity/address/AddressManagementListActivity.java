/*
 * Lists the user's saved addresses and lets the user pick one. Every onResume posts a signed
 * listUserAddress request and refills the list behind the adapter, so the screen reloads on first
 * display and whenever the user comes back to it. Tapping a row returns that address to the caller
 * under "useraddress" with result code 10 and finishes. The add button opens
 * AddressManagementActivity without asking for a result.
 */
package com.privavan.taokeba.publicactivity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.UserAddressBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.adapter.AddressListAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_submit;
    private ImageView iv_foodback;
    private AddressListAdapter addressListAdapter;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Backing list for the rows; postData refills it in place, and a tap indexes it by row
     * position.
     */
    private List<UserAddressBean> userAddressBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management_list);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        initView();
        initData();
    }

    private void initView() {
        tv_submit = findViewById(R.id.tv_submit);
        iv_foodback = findViewById(R.id.iv_foodback);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        // The click position is used directly as an index into userAddressBeanList, so it relies
        // on the list matching the rows shown.
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 用户的Item点击事件

                getIntent().putExtra("useraddress", userAddressBeanList.get(position));
                // Code 10 is the same result code the add and edit screen uses, so a caller
                // handles both kinds of result the same way.
                setResult(10, getIntent());
                finish();
            }
        });
        addressListAdapter = new AddressListAdapter(userAddressBeanList, this);
        recyclerView.setAdapter(addressListAdapter);
        tv_submit.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_submit:
                // No result is requested; a newly added address appears here through the reload in
                // onResume.
                startActivity(new Intent(this, AddressManagementActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate covers both the first display and every return
        // from another screen.
        postData();
    }

    private void postData() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The sign covers the action name and timestamp, and both go in the query with the user
        // id.
        String signtoken = AppUtil.toSign("listUserAddress", timeStamp);
        String url_base = "listUserAddress.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp + "&sign=" + signtoken;
        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + url_base).tag(AddressManagementListActivity.this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    JSONArray datas = jsonObject.getJSONArray("data");
                    List<UserAddressBean> addresses = new Gson().fromJson(String.valueOf(datas), new TypeToken<List<UserAddressBean>>() {
                    }.getType());
                    // The list is cleared only after the new data has been parsed, so a non-200
                    // reply or an error keeps the old rows.
                    userAddressBeanList.clear();
                    userAddressBeanList.addAll(addresses);
                    addressListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showMessage(AddressManagementListActivity.this, jsonObject.getString("msg"));
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure keeps the current list and only shows a toast.
                ToastUtils.showMessage(AddressManagementListActivity.this, "请检查您的网络....");
            }
        });
    }


}
