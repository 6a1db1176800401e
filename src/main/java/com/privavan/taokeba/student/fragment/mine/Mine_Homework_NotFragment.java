/*
 * Lists the student's homework, either the not-completed set or the completed set depending on the
 * complete flag, which is false unless set from outside. The list has pull-to-refresh and
 * page-by-page load-more. onViewCreated builds the list, then initData picks the adapter and
 * fetches page 1. postData sends pageNo and pageSize to the action that matches the flag, appends
 * the returned rows to attList, posts a MessageEvent with the running count and refreshes the
 * adapter. Refresh resets to page 1 and clears the list before fetching; load-more moves pageNo
 * up, and a failed request steps it back.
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
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.HomeWorkOfCourseBean;
import com.privavan.taokeba.bean.MessageEvent;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.student.activity.HomeWorkActivity;
import com.privavan.taokeba.student.adapter.Homework_completeAdapter;
import com.privavan.taokeba.student.adapter.Homework_notAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lemon.utils.ToastUtils;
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

/**
 * 我的作业：未完成（Mine_Homework_CompleteFragment 为已完成）
 */
public class Mine_Homework_NotFragment extends Fragment {
    //已完成列表
    protected boolean complete;
    private View view;
    //标题
    private String mTitle="";
    /**
     * Shared by whichever adapter is chosen; rows build up across pages and are only cleared by a
     * pull-down refresh.
     */
    private List<HomeWorkOfCourseBean> attList = new ArrayList<>();
    /**
     * Typed as a plain RecyclerView.Adapter because it holds either Homework_completeAdapter or
     * Homework_notAdapter, both built over attList.
     */
    private RecyclerView.Adapter<?> homeworkAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * pageNo starts at 1 and is sent with pageSize 10 in every request. It is the only paging
     * state, kept in step by refresh, load-more and onError.
     */
    private int pageSize=10,pageNo = 1;

    public Mine_Homework_NotFragment() {
        // Required empty public constructor
    }

    public static Fragment getInstance(Bundle bundle) {
        Mine_Homework_NotFragment mineFragment = new Mine_Homework_NotFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_homework_not,container,false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first because it looks up recyclerView, which initData needs when it
        // attaches the adapter.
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
        homeworkAdapter = complete ? new Homework_completeAdapter(attList, getContext()) : new Homework_notAdapter(attList, getContext());
        recyclerView.setAdapter(homeworkAdapter);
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
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The delayed runnable can outlive the fragment's attachment; returning
                        // when detached skips the reset and the fetch.
                        if (getActivity() == null) return;
                        pageNo=1;
                        // The list is cleared before the fetch because onSuccess appends rather
                        // than replaces; otherwise page 1 would be added on top of the old rows.
                        attList.clear();
                        homeworkAdapter.notifyDataSetChanged();
                        postData(); //访问网络，获取网络数据
                        // finishRefreshing runs right after the request is queued, not when the
                        // data arrives.
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() == null) return;
                        // Moves to the next page before the fetch; if the request fails, onError
                        // steps pageNo back, so the next load-more asks for the same page again.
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
                // In the not-completed list, a row with status "5" only shows a deadline-passed
                // message. Completed rows, and rows with any other status, open the homework
                // screen.
                if(!complete && attList.get(position).getStatus().equals("5")){
                    ToastUtils.showShort("作业已过截止日期");
                }else{
                    //学生端作业（courseId为作业id，title为章节名）
                    Intent intent = new Intent(getActivity(), HomeWorkActivity.class);
                    // The homework screen gets the homework's own id under the key "courseId" and
                    // the chapter name under "title".
                    intent.putExtra("courseId",attList.get(position).getId());
                    intent.putExtra("title",attList.get(position).getChapterName());
                    startActivity(intent);
                }
            }
        });
    }

    // 未完成 / 已完成
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The action name serves as both the sign input and the URL path, so both follow the
        // complete flag.
        String signPara = complete ? "listUserCompleteHomeWorks" : "listUserNotCompleteHomeWorks";
        String sign = AppUtil.toSign(signPara, timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        // type "1" is sent as a fixed value alongside the paging fields.
        jsonParams.put("type","1");
        jsonParams.put("pageSize",pageSize);
        jsonParams.put("pageNo",pageNo);
        JSONObject jsonObject = new JSONObject(jsonParams);
        OkGo.<String>post(AppUtil.MyURL+signPara+".action?uid=" + AppUtil.userId+"&timestamp=" + timestamp+"&sign=" + sign)
                .tag(this)
                .upJson(String.valueOf(jsonObject))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject data = JSONObject.parseObject(response.body());
                        if (data.getString("code").equals("200")) {
                            JSONArray array = data.getJSONArray("data");
                            Gson gson = new Gson();
                            List<HomeWorkOfCourseBean> list = gson.fromJson(String.valueOf(array), new TypeToken<List<HomeWorkOfCourseBean>>() {
                            }.getType());

                            // Appends rather than replaces, so the list grows page by page; an
                            // empty page adds nothing and leaves pageNo moved forward.
                            attList.addAll(list);
                            // Reports the count of loaded rows, not a server total. After two full
                            // pages of 10, the event carries code 0 and text "未完成 20" for the
                            // not-completed list, or code 1 and "已完成 20" for the completed one.
                            EventBus.getDefault().post(complete ? new MessageEvent(1, "已完成 " + attList.size())
                                    : new MessageEvent(0, "未完成 " + attList.size()));
                            homeworkAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Undoing the increment from onLoadMore keeps pageNo on the last page that
                        // loaded; it is never stepped below 1.
                        if (pageNo > 1) {
                            pageNo-=1;
                        }
                        ToastUtils.showShort("请检查您的网络....");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request tagged with this fragment, so its callbacks do not run after the
        // view is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
