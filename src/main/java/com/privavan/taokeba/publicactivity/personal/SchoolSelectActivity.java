/*
 * Lets the user search for a school by typing and returns the chosen school to the caller. Each
 * text change clears the list. If the field is not empty, the change also posts the current text
 * as searchKey to listSchool. A reply only fills the list if the field still holds the text it was
 * sent for, so the latest search wins. Tapping a row puts schoolId and schoolName on the launching
 * intent and finishes with result code 10.
 */
package com.privavan.taokeba.publicactivity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.SchoolBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.publicadapter.SchoolSelectAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SchoolSelectActivity extends AppCompatActivity implements View.OnClickListener{
    private List<SchoolBean> schoolBeanList = new ArrayList<>();
    private ImageView ivcolletc_back;
    private SwipeMenuRecyclerView recyclerView;
    private SchoolSelectAdapter schoolSelectAdapter;
    private EditText et_school;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_sel);
        // initView attaches a text watcher that uses schoolSelectAdapter, and the adapter is only
        // created in initData. This works only as long as no text change fires between these two
        // calls.
        initView();
        if(!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }

        initData();

    }

    private void initData() {

        schoolSelectAdapter = new SchoolSelectAdapter(schoolBeanList,this);
        recyclerView.setAdapter(schoolSelectAdapter);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 1px divider between items
        DefaultItemDecoration decoration = new DefaultItemDecoration(1);
        recyclerView.addItemDecoration(decoration);
        // The list stays hidden until the field holds at least one character.
        recyclerView.setVisibility(View.GONE);
        et_school = findViewById(R.id.et_school);

        ivcolletc_back = findViewById(R.id.ivcolletc_back);


        et_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Old results are cleared before each request so they do not linger while typing.
                // When the field is empty, the list is hidden and no request is sent.
                if (et_school.length()!=0){
                    recyclerView.setVisibility(View.VISIBLE);
                    schoolBeanList.clear();
                    schoolSelectAdapter.notifyDataSetChanged();
                    postData();
                }else {
                    recyclerView.setVisibility(View.GONE);
                    schoolBeanList.clear();
                    schoolSelectAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The extras are written onto getIntent() and that intent is returned, so the
                // caller also gets back any extras it originally sent, plus the chosen id and name
                // under result code 10.
                getIntent().putExtra("schoolId",schoolBeanList.get(position).getId());
                getIntent().putExtra("schoolName",schoolBeanList.get(position).getName());
                setResult(10,getIntent());
                finish();
            }
        });


        ivcolletc_back.setOnClickListener(this);
    }

    private void postData() {

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String signKey = AppUtil.toSign("listSchool", timeStamp);
        String url = "listSchool.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp +"&sign=" +signKey;
        // The search text is captured for the reply check. For example, typing "ab" then "abc"
        // sends two requests. If the "ab" reply arrives last, it is dropped because the field now
        // reads "abc".
        final String searchKey = et_school.getText().toString();



        Map<String, Object> params = new HashMap<String, Object>();
        params.put("searchKey", searchKey);
        org.json.JSONObject object = new org.json.JSONObject(params);

        OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(object)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 只用当前输入的搜索结果，早先输入的结果丢掉
                        if (!searchKey.equals(et_school.getText().toString())) {
                            return;
                        }
                        com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // On a non-200 code the server's msg is shown and the list stays empty,
                        // since it was cleared when the text changed.
                        if (jsonObj.getString("code").equals("200")) {
                            JSONArray dataAry =  jsonObj.getJSONArray("data");
                            Gson gson = new Gson();
                            List<SchoolBean> schools = gson.fromJson(String.valueOf(dataAry), new TypeToken<List<SchoolBean>>() {}.getType());
                            schoolBeanList.clear();
                            schoolBeanList.addAll(schools);
                            schoolSelectAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showMessage(SchoolSelectActivity.this, jsonObj.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request shows nothing and leaves the list empty.
                        super.onError(response);
                    }
                });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivcolletc_back:

                finish();

                break;
        }
    }
}
