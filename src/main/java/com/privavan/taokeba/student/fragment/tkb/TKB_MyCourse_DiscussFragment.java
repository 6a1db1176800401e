/*
 * Shows a course's discussion posts as a paged, pull-to-refresh list inside CourseDetailActivity
 * and opens a screen for posting a new discussion. attList is the one list shared with the
 * adapter: every page fetched from listDiscussOfCourse is appended to it, and each reset clears it
 * and sets pageNo back to 1 before fetching again. onResume runs such a reset every time, and that
 * also produces the first load. Refresh and load-more wait two seconds and then send the request,
 * and the refresh animation is finished right after sending rather than when the response arrives.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.DiscussOfCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.DiscussionFaBuActivity;
import com.privavan.taokeba.student.adapter.TKBMyCourseDiscussAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host must be CourseDetailActivity, because getActivity() and getContext() are cast to it to
 * read classId, courseId and hasBuy.
 */
public class TKB_MyCourse_DiscussFragment extends Fragment implements View.OnClickListener {

    private String mTitle = "";
    private SwipeMenuRecyclerView recyclerView;
    private int page = 1;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * This list is handed to the adapter in initData, so every add or clear here must be followed
     * by notifyDataSetChanged for the list on screen to match.
     */
    private List<DiscussOfCourseBean> attList = new ArrayList<>();
    private TKBMyCourseDiscussAdapter tkbMyCourseDiscussAdapter;
    private View view;
    private ImageView img_add_discuss;
    /**
     * Fixed page size sent with every request, together with a pageNo that starts at 1; after two
     * load-mores pageNo is 3 and the third page of 10 is requested.
     */
    private int pageSize = 10;
    private int pageNo = 1;

    public static Fragment getInstance(Bundle extras){
        TKB_MyCourse_DiscussFragment fragment = new TKB_MyCourse_DiscussFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_att_mycourse_discuss, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initData sets the adapter on the recyclerView that
        // initView looks up.
        initView();
        // 得到参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }

        initData();
    }

    /**
     * The adapter is created once here; onResume, which runs after onViewCreated, depends on it
     * already existing when it calls notifyDataSetChanged.
     */
    private void initData() {
        tkbMyCourseDiscussAdapter = new TKBMyCourseDiscussAdapter(attList, getContext());
        recyclerView.setAdapter(tkbMyCourseDiscussAdapter);

    }

    private void initView() {
        img_add_discuss  = view.findViewById(R.id.img_add_discuss) ;
        img_add_discuss.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        BallPulseView ballPulseView = new BallPulseView(getContext());
        // The footer uses the same green for its idle and animating states.
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //下拉刷新
                // 刷新的时候，让page变为1
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the two-second delay; without this
                        // check postData would cast a null activity.
                        if (getActivity() == null) return;
                        // 当下拉刷新时，让page=1，重新拿数据，然后添加数据
                        pageNo = 1;
                        // 删除list中的所有数据
                        attList.clear();
                        // Clearing and notifying before the request empties the list on screen
                        // while page 1 reloads.
                        tkbMyCourseDiscussAdapter.notifyDataSetChanged();
                        postData();
                        // Called right after the request is sent, so the header stops before the
                        // new data arrives.
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // pageNo rises by one on every load-more and has no upper limit.
                        pageNo = pageNo + 1;
                        postData();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.img_add_discuss :

                // Passes the host's course id, class id and purchase flag to the posting screen;
                // parentId is always "0" from this button.
                Intent intent = new Intent(getContext(), DiscussionFaBuActivity.class);
                intent.putExtra("courseId", ((CourseDetailActivity)getContext()).courseId);
                intent.putExtra("classId", ((CourseDetailActivity)getContext()).classId);
                intent.putExtra("parentId", "0");
                intent.putExtra("hasbuy", ((CourseDetailActivity)getActivity()).hasBuy);
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 删除list中的所有数据
        attList.clear();
        tkbMyCourseDiscussAdapter.notifyDataSetChanged();
        pageNo = 1;
        postData();
    }

    private void postData() {
        String times = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listDiscussOfCourse", times);
        GetRequest<String> request = OkGo.<String>get(AppUtil.MyURL + "listDiscussOfCourse.action")
                .tag(this)
                .params("uid", AppUtil.userId)
                .params("timestamp", times)
                .params("sign", sign)
                .params("classesId", ((CourseDetailActivity)getActivity()).classId)
                .params("courseId", ((CourseDetailActivity)getActivity()).courseId)
                .params("pageSize", pageSize)
                .params("pageNo", pageNo);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    // data is re-parsed from its string form, and its items array is converted
                    // into beans with Gson using a TypeToken for the generic list type.
                    JSONObject datas = JSONObject.parseObject(jsonObject.getString("data"));
                    JSONArray jsonArray = datas.getJSONArray("items");
                    List<DiscussOfCourseBean> list = new Gson().fromJson(String.valueOf(jsonArray), new TypeToken<List<DiscussOfCourseBean>>() {
                    }.getType());
                    // New items are appended rather than replacing the list; page 1 shows alone
                    // only because every reset clears attList before the request.
                    attList.addAll(list);
                    tkbMyCourseDiscussAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }
}
