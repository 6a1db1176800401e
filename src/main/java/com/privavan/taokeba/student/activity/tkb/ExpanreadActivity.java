/*
 * Shows the course-ware items of one section, fetched from viewCourseWare.action, and opens
 * whichever item the user taps. The intent supplies sectionId and type, and type "4" or "2" picks
 * the page titles. initData hands the shared attList to the adapter. postData later appends the
 * server's items to that same list and refreshes the adapter. A tap routes the item by its url, or
 * by its content when the url is empty, and then reports it read through posthasRead. Tapping the
 * header collapses or expands the list.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ExpandListBean;
import com.privavan.taokeba.myutil.AnimationUtil;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.publicactivity.qrcode.DataActivity;
import com.privavan.taokeba.student.adapter.ExpanreadAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拓展阅读
 */

public class ExpanreadActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private SwipeMenuRecyclerView recyclerView;
    private String sectionId = "";
    private String courseName = "";
    private String type = "";
    private ExpanreadAdapter expanreadAdapter;
    private List<ExpandListBean> attList;
    private TextView tv_title;
    private LinearLayout ll_recy;
    private LinearLayout ll_main;
    private ImageView img_down;
    private TextView tv_name;
    private TextView tvfoodtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanread);
        // Adds this activity to the shared AppActivityManag list only once, so the list holds no
        // duplicate entries.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        sectionId = getIntent().getStringExtra("sectionId");
        courseName = getIntent().getStringExtra("courseName");
        // The caller must supply "type", because initData and the click handler call equals on it
        // directly.
        type = getIntent().getStringExtra("type");
        // initView must run first, because initData writes to the title views and sets the adapter
        // on the recycler that initView finds.
        initView();
        initData();
    }

    private void initData() {
        // Only "4" and "2" set the titles; any other type leaves whatever text the layout defines.
        if (type.equals("4")) {
            tvfoodtitle.setText("拓展阅读");
            tv_name.setText("拓展阅读");

        } else if (type.equals("2")) {
            tvfoodtitle.setText("在线案例");
            tv_name.setText("在线案例");
        }

        attList = new ArrayList<>();
        // The adapter keeps this same list instance, so appending to attList and calling
        // notifyDataSetChanged updates the screen without a new adapter. The cast holds because
        // attList was created as an ArrayList on the line above.
        expanreadAdapter = new ExpanreadAdapter((ArrayList<ExpandListBean>) attList, this);
        recyclerView.setAdapter(expanreadAdapter);
        // The list stays empty until the request returns a code of "200".
        postData(sectionId, type);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        ll_recy = findViewById(R.id.ll_recy);
        iv_foodback = findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
        img_down = findViewById(R.id.img_down);
        ll_main = findViewById(R.id.ll_main);
        tv_title = findViewById(R.id.tv_title);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        ll_main.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);

        //监听recycler的item的点击事件
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // An item with an empty url is shown as text: its content goes to DataActivity
                // with its name as the title.
                if (StringUtils.isEmpty(attList.get(position).getUrl())) {
                    String content = attList.get(position).getContent();
                    String name = attList.get(position).getName();
                    Intent intent = new Intent(ExpanreadActivity.this, DataActivity.class);
                    intent.putExtra("title", name);
                    intent.putExtra("data", content);
                    startActivity(intent);
                    posthasRead(attList.get(position).getId());
                } else {
                    String url = attList.get(position).getUrl();
                    // Urls ending in ".pdf" go to PDFPreviewActivity. The office suffixes that
                    // follow go to ShowActivity with only the url and no title.
                    if (attList.get(position).getUrl().endsWith(".pdf")) {
                        Intent intent = new Intent(ExpanreadActivity.this, PDFPreviewActivity.class);
                        intent.putExtra("title", attList.get(position).getName());
                        intent.putExtra("url", attList.get(position).getUrl());
                        startActivity(intent);
                    } else if (url.endsWith("ppt") || url.endsWith("pptx") || url.endsWith("doc") || url.endsWith("docx") || url.endsWith("xls") || url.endsWith("xlsx")) {
                        Intent intent = new Intent(ExpanreadActivity.this, ShowActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // Any other url opens ShowActivity titled 拓展阅读 when type is "4". When type
                        // is "2", the target is switched to VideoCacheActivity and videoUrl is
                        // added. The url extra is written again afterwards in every case; putExtra
                        // replaces the earlier value under the same key.
                        Intent intent = new Intent(ExpanreadActivity.this, ShowActivity.class);
                        if (type.equals("4")) {
                            intent.putExtra("title", "拓展阅读");
                        } else if (type.equals("2")) {
                            intent.putExtra("url", attList.get(position).getUrl());
                            intent.setClass(ExpanreadActivity.this, VideoCacheActivity.class);
                            intent.putExtra("videoUrl", attList.get(position).getUrl());
                            intent.putExtra("title", "在线案例");
                        }
                        intent.putExtra("url", attList.get(position).getUrl());
                        startActivity(intent);
                    }
                    // Every branch that has a url reports the item read, just as the content
                    // branch does after it starts DataActivity.
                    posthasRead(attList.get(position).getId());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.ll_main:
                // The current visibility decides the direction: a visible list collapses and shows
                // the up icon, and a hidden one expands and shows the down icon.
                if (ll_recy.getVisibility() == View.VISIBLE) {
                    img_down.setImageResource(R.mipmap.icon_click_up);
                    AnimationUtil.collapse(ll_recy);
                } else {
                    img_down.setImageResource(R.mipmap.icon_click_down);
                    AnimationUtil.expand(ll_recy);
                }
                break;
        }
    }

    /**
     * 请求网络
     */
    private void postData(String sectionId, String type) {
        // The sign is derived from the action name and this timestamp. Both go in the query string
        // next to AppUtil.userId, so the same timestamp must be used for both.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("viewCourseWare", timestamp);
        Map<String, String> params = new HashMap<>();
        params.put("sectionId", sectionId);
        params.put("type", type);
        JSONObject jsonObject = new JSONObject(params);
        String url = "viewCourseWare.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        // sectionId and type travel twice, as form params and inside the JSON body. tag(this) ties
        // the request to this activity inside OkGo.
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .params("sectionId", sectionId)
                .params("type", type)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        String code = jsonObject1.getString("code");
                        // Only code "200" changes the screen; other codes and onError leave the
                        // title and list as they were.
                        if (code.equals("200")) {
                            String data = jsonObject1.getString("data");
                            String chapterName = com.alibaba.fastjson.JSONObject.parseObject(data).getString("chapterName");
                            String sectionName = com.alibaba.fastjson.JSONObject.parseObject(data).getString("sectionName");
                            // For example, chapterName "Ch1" and sectionName "S2" give the header
                            // "Ch1>S2".
                            tv_title.setText(chapterName + ">" + sectionName);
                            JSONArray expandList = com.alibaba.fastjson.JSONObject.parseObject(data).getJSONArray("expandList");
                            // expandList is turned back into a JSON string so Gson can map it to
                            // ExpandListBean objects. addAll appends them after any items already
                            // present rather than replacing them.
                            List<ExpandListBean> attList1 = new Gson().fromJson(String.valueOf(expandList), new TypeToken<List<ExpandListBean>>() {
                            }.getType());
                            attList.addAll(attList1);
                            expanreadAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 请求网络
     */
    private void posthasRead(String courseWareId) {
        // Sends {"courseWareId": id} to hasReadCourseWare.action, signed the same way as postData.
        // The response code is checked, but no branch acts on it.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("hasReadCourseWare", timestamp);
        Map<String, Object> params = new HashMap<>();
        params.put("courseWareId", courseWareId);
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(params);
        String url = "hasReadCourseWare.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        String code = jsonObject1.getString("code");
                        if (code.equals("200")) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
