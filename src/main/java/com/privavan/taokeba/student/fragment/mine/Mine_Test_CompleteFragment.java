/*
 * Shows the current user's completed tests as a paged list that can be pulled to refresh, loaded
 * further on demand and tapped to open an exam. The view is inflated in onCreateView, and
 * onViewCreated then wires the list and refresh widgets before attaching an adapter and fetching
 * page 1. Pull-to-refresh and load-more both change pageNo and call postData, which appends each
 * response page to attList. postData also refreshes the adapter and posts the running count on
 * EventBus.
 */
package com.privavan.taokeba.student.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.HomeWorkOfCourseBean;
import com.privavan.taokeba.bean.MessageEvent;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.student.activity.examination.ExaminationActivity;
import com.privavan.taokeba.student.adapter.Test_completeAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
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

import org.greenrobot.eventbus.EventBus;

public class Mine_Test_CompleteFragment extends Fragment implements View.OnClickListener {
    private View view;
    //标题
    private String mTitle="";
    /**
     * Backing list read by the adapter, the item-click handler and postData; it grows by one page
     * per response and is emptied only by pull-to-refresh.
     */
    private List<HomeWorkOfCourseBean> attList = new ArrayList<>();
    private Test_completeAdapter test_completeAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * pageSize stays 10 and goes out with every request; pageNo starts at 1, is reset to 1 by
     * refresh and rises by one per load-more.
     */
    private int pageSize=10,pageNo = 1;

    public Mine_Test_CompleteFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that attaches the given bundle as the fragment's arguments; its "title" entry is
     * read back when the view is created.
     */
    public static Fragment getInstance(Bundle bundle) {
        Mine_Test_CompleteFragment mineFragment = new Mine_Test_CompleteFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the recyclerView and refreshLayout ids; the inflated root is
        // kept in the field because initView looks both up through it.
        view=inflater.inflate(R.layout.fragment_homework_not,container,false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            //获取上一个界面传回来的值
            mTitle = bundle.getString("title");
        }
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run first, since initData sets the adapter on the recyclerView that
        // initView finds.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            //获取上一个界面传回来的值
            mTitle = bundle.getString("title");
        }
        initData();
    }

    private void initData() {
        //设置适配器
        test_completeAdapter = new Test_completeAdapter(attList, getContext());
        // The adapter is built over attList, so every later change to that list is followed by
        // notifyDataSetChanged.
        recyclerView.setAdapter(test_completeAdapter);
        postData();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        //管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));
        //下拉刷新
        refreshLayout = view.findViewById(R.id.refreshLayout);
        //刷新样式:旋转的圆圈颜色样式
        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);   //加载更多样式

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 2000 ms delay the list restarts at page 1. It is cleared and the adapter
                // notified before the request, so old rows vanish at once. finishRefreshing runs
                // right after the request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pageNo=1;
                        attList.clear();
                        test_completeAdapter.notifyDataSetChanged();
                        postData(); //访问网络，获取网络数据
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // pageNo is raised before the request, so the second load-more asks for
                        // page 3, and its results are appended after the rows already shown.
                        pageNo+=1;
                        postData(); //访问网络，获取网络数据
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //学生端考试（只需要传courseid,coursetype为2）
                Intent intent = new Intent(getActivity(), ExaminationActivity.class);
                // position indexes attList directly, so adapter rows must be in list order; the
                // bean id is sent as "courseid" together with coursetype 2.
                intent.putExtra("courseid",attList.get(position).getId());
                intent.putExtra("coursetype",2);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()) {
            default:
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    // 已完成
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signPara = "listUserCompleteHomeWorks";
        // The sign is derived from the action name and this timestamp; both go in the query string
        // along with the user id.
        String sign = AppUtil.toSign(signPara, timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("type","2");
        jsonParams.put("pageSize",pageSize);
        jsonParams.put("pageNo",pageNo);
        // Request body example: {"type":"2","pageSize":10,"pageNo":2} for the second page.
        JSONObject jsonObject = new JSONObject(jsonParams);
        // Tagging with the fragment groups this request under it in OkGo.
        OkGo.<String>post(AppUtil.MyURL+"listUserCompleteHomeWorks.action?uid=" + AppUtil.userId+"&timestamp=" + timestamp+"&sign=" + sign)
                .tag(this)
                .upJson(String.valueOf(jsonObject))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject data = JSONObject.parseObject(response.body());
                        // Only code "200" is handled; any other code leaves attList, the adapter
                        // and the posted count unchanged.
                        if (data.getString("code").equals("200")) {
                            JSONArray array = data.getJSONArray("data");
                            Gson gson = new Gson();
                            // Gson rebuilds the beans from the string form of the fastjson array.
                            List<HomeWorkOfCourseBean> list = gson.fromJson(String.valueOf(array), new TypeToken<List<HomeWorkOfCourseBean>>() {
                            }.getType());

                            attList.addAll(list);
                            // The label carries the loaded total, not a server total: pages of 10
                            // and then 4 rows give "已完成 14". The first argument is 1, while the
                            // not-completed list posts 0.
                            EventBus.getDefault().post(new MessageEvent(1, "已完成 " + attList.size()));
                            test_completeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failures are left to the superclass only, so the list stays as it was,
                        // yet pageNo keeps any increment made by load-more.
                        super.onError(response);
                    }
                });
    }
}
