/*
 * Lists the user's courses, fetched from the server by postData and shown through
 * TKBMyCourseAdapter over the shared attList. initView builds the list with an inflated header
 * holding the exchange button, and initData attaches the adapter and runs the first fetch.
 * onResume fetches again only after the exchange screen was opened, tracked by refreshOnResume.
 * Tapping a row opens CourseDetailActivity with that course's ids, name and class data. The
 * request uses a teacher or student action chosen from AppUtil.loginType and is signed with the
 * action name and a millisecond timestamp.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.activity.BasesActivity;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.ExchangeSubjectActivity;
import com.privavan.taokeba.student.adapter.TKBMyCourseAdapter;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourseFragment;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Mine_CourseActivity extends BasesActivity implements View.OnClickListener{

    private String mTitle="";
   private TwinklingRefreshLayout refreshLayout;
    private LinearLayout ll_footerview;
    private int page=1;
    private String uid = "";


    /**
     * Shared by the adapter and the request callback; it is cleared and refilled in place, so the
     * adapter keeps seeing the same list object.
     */
    private List<MyCourseBean> attList = new ArrayList<>();
    private TKBMyCourseAdapter studentTKBMyCourseAdapter;
    private TextView tv_gologin;
    private SwipeMenuRecyclerView recyclerView;
    private TextView tv_cancal;
    private PopupWindow pop;
    private LinearLayout ll_bar;
    private View view_footer;
    /**
     * Set when the exchange screen is opened and cleared after the next fetch in onResume, so
     * ordinary returns to this screen do not reload.
     */
    private boolean refreshOnResume = false;
    private TextView tv_exchange;
    private ImageView iv_foodback,img_message;


    public static Fragment getInstance(Bundle args) {
        TKB_MyCourseFragment fg = new TKB_MyCourseFragment();
        fg.setArguments(args);
        return fg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_att_headlines);
        // The contains check keeps each instance in the shared activity list at most once.
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }

        initView();
        initData();
    }



    private void initData() {
        // The adapter must hold attList before postData runs, because the callback only refills
        // that list and calls notifyDataSetChanged.
        studentTKBMyCourseAdapter =new TKBMyCourseAdapter(attList,this);
        recyclerView.setAdapter(studentTKBMyCourseAdapter);
        postData();
    }

    private void initView() {
            refreshLayout = findViewById(R.id.refreshLayout);
            // Pull-to-refresh and load-more are both off, so the list changes only through
            // postData.
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setEnableRefresh(false);
            ll_bar = findViewById(R.id.ll_bar);
            ll_bar.setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.recyclerView);
            //添加头View
            view_footer = LayoutInflater.from(this).inflate(R.layout.view_tkb_wdkc_footer, null,true);
            tv_exchange = view_footer.findViewById(R.id.tv_exchange);
            iv_foodback = findViewById(R.id.iv_foodback);
            img_message = findViewById(R.id.img_message);


            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DefaultItemDecoration(1));
            // Inflated with no parent, the view has no layout params, so full width and wrapped
            // height are set here before it is added as the list header.
            view_footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            recyclerView.addHeaderView(view_footer);
            recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    Intent intent=new Intent(Mine_CourseActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseId",attList.get(position).getId());
                    intent.putExtra("courseName",attList.get(position).getName());
                    intent.putExtra("classCode",attList.get(position).getClassCode());
                    intent.putExtra("classId",attList.get(position).getClassId());
                    intent.putExtra("hasBuy","true");
                    startActivity(intent);
                }
            });

            tv_exchange.setOnClickListener(this);
            iv_foodback.setOnClickListener(this);
            img_message.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_foodback:
                //返回
                finish();
                break;
            case R.id.img_message:
                //消息
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.tv_exchange:
                //兑换课程，回来时刷新列表
                refreshOnResume = true;
                startActivity(new Intent(this, ExchangeSubjectActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once per visit to the exchange screen; the flag is reset right after the
        // fetch starts.
        if (refreshOnResume){
            postData();
            refreshOnResume = false;
        }
    }

    /**
     * 获取我的课程
     * @Params uid
     * @Params timestamp
     * @Params sign
     */
    private void postData() {
        // The same timestamp string is both signed and sent, so the two values match.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        String action;
        // A teacher login calls listMyCourseOfTeacher and any other login type calls listMyCourse;
        // the URL is MyURL plus the action plus ".action", for example "listMyCourse.action".
        if (AppUtil.loginType.equals("teacher")){
            action = "listMyCourseOfTeacher";
        }else{
            action = "listMyCourse";
        }
        // The signature depends only on the action name and the timestamp, not on the uid.
        String sign = AppUtil.toSign(action,timestamp);
        OkGo.<String>get(AppUtil.MyURL+action+".action")
                .tag(this)
                .params("uid",AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response code is compared as a string: "200" replaces the list,
                        // "106" wipes all Hawk storage, and any other code leaves the list
                        // unchanged.
                        JSONObject json= JSONObject.parseObject(response.body());
                        if (json.getString("code").equals("200")){
                            // The data array is turned back into text so Gson can map it to
                            // MyCourseBean objects; the TypeToken supplies the generic list type
                            // that a plain class literal cannot.
                            JSONArray collectJAR = JSONObject.parseArray(json.getString("data"));
                            Gson gson =new Gson();
                            List<MyCourseBean> usercollLis= gson.fromJson(String.valueOf(collectJAR), new TypeToken<List<MyCourseBean>>() {
                            }.getType());
                            attList.clear();
                            attList.addAll(usercollLis);
                            studentTKBMyCourseAdapter.notifyDataSetChanged();
                        }else if (json.getString("code").equals("106")){
                            // Only the stored Hawk entries are deleted here; the list and screen
                            // are left as they were.
                            Hawk.deleteAll();
                        }

                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a failed request the current list stays as it was and only a network
                        // message is shown.
                        ToastUtils.showMessage(Mine_CourseActivity.this, "请检查您的网络....");

                    }
                });
    }
}
