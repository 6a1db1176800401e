/*
 * Lists every student of a class with their result for one chapter's homework or exam, plus a
 * count of how many completed it. The class id, chapter id, course type, title and course name all
 * come from the launching Intent. onCreate builds the views first and then calls postData, whose
 * reply fills the list that ResultsAdapter reads. Each row shows the student's avatar, name and
 * status, and a score only for completed entries.
 */
package com.privavan.taokeba.teacher.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师查看班级成绩：本章作业（coursetype 1）或期末考试（coursetype 2）每个学生的完成情况和分数
 */
public class ClassResultsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private TextView tvfoodtitle, tv_coursename, tv_completed;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * This same list object is handed to ResultsAdapter in initView. postData appends to it and
     * then notifies the adapter.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ResultsAdapter resultsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_results);
        // Registers this activity in the app-wide AppActivityManag list. The contains check keeps
        // the same instance from being added twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // initView must run first because postData's callback uses tv_completed and
        // resultsAdapter.
        initView();
        postData();
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        tvfoodtitle = findViewById(R.id.tvfoodtitle);
        tv_coursename = findViewById(R.id.tv_coursename);
        tv_completed = findViewById(R.id.tv_completed);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));
        resultsAdapter = new ResultsAdapter(list);
        recyclerView.setAdapter(resultsAdapter);
        tvfoodtitle.setText(getIntent().getStringExtra("title"));
        tv_coursename.setText(getIntent().getStringExtra("courseName"));
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener. Any other id matches no case and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    //班级学生的作业/考试成绩
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // One timestamp string is used both for the sign and in the query, so the two always
        // agree.
        String sign = AppUtil.toSign("listClassHomeWorkResults", timestamp);
        Map<String, String> map = new HashMap<>();
        map.put("classId", getIntent().getStringExtra("classId"));
        map.put("chapterId", getIntent().getStringExtra("chapterId"));
        map.put("type", getIntent().getStringExtra("coursetype"));
        // The fully qualified org.json name is needed because the imported JSONObject is
        // fastjson's, which parses the reply.
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        String access_url = "listClassHomeWorkResults.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + access_url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Counts the entries whose hasCompleted is true; getBooleanValue
                            // treats a missing key as false. Example: with an empty list, three
                            // students with true, false and true give completed = 2 and the header
                            // "已完成 2/3".
                            int completed = 0;
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                if (item.getBooleanValue("hasCompleted")) {
                                    completed++;
                                }
                                // Items are appended without clearing first. postData is private
                                // and is called only from onCreate, so the list starts empty.
                                list.add(item);
                            }
                            tv_completed.setText("已完成 " + completed + "/" + list.size());
                            resultsAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessageLong(ClassResultsActivity.this, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // After a network failure the list stays empty and tv_completed keeps the
                        // text it has in the layout.
                        ToastUtils.showMessage(ClassResultsActivity.this, "请检查您的网络....");
                    }
                });
    }

    //学生成绩列表
    static class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {
        /**
         * The activity's list, held by reference. The adapter only reads it.
         */
        private List<JSONObject> list;

        ResultsAdapter(List<JSONObject> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_results, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject item = list.get(position);
            // Glide loads the avatar URL from headimgPath with a circle crop, bound to the item
            // view's context.
            Glide.with(holder.itemView.getContext()).load(item.getString("headimgPath")).apply(RequestOptions.circleCropTransform()).into(holder.img_head);
            holder.tv_name.setText(item.getString("name"));
            if (item.getBooleanValue("hasCompleted")) {
                holder.tv_status.setText("已完成");
                // Uses the same hasCompleted test as the counter, so each row matches the header
                // count. A score of "85" shows "85分". If score is missing, getString gives null
                // and the text reads "null分".
                holder.tv_score.setText(item.getString("score") + "分");
            } else {
                holder.tv_status.setText("未完成");
                // Both status and score are reset for unfinished rows because a recycled holder
                // may still show a previous student's score.
                holder.tv_score.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img_head;
            private TextView tv_name, tv_status, tv_score;

            ViewHolder(View view) {
                super(view);
                img_head = view.findViewById(R.id.img_head);
                tv_name = view.findViewById(R.id.tv_name);
                tv_status = view.findViewById(R.id.tv_status);
                tv_score = view.findViewById(R.id.tv_score);
            }
        }
    }
}
