/*
 * Shows a paged list of courses fetched from the listCourseByCategory endpoint, in a swipe
 * recycler view inside a pull-to-refresh layout. Once the view exists, initView wires up the list
 * and the refresh callbacks, and initData attaches an adapter over attList and requests page 1.
 * Each successful response appends its items to attList, the one list the adapter reads. A
 * pull-down therefore first empties that list and resets pageNo to 1, while a pull-up advances
 * pageNo and appends the next page.
 */
package com.privavan.taokeba.student.fragment.tkb;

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
import com.privavan.taokeba.bean.FindCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.student.adapter.TKBFindCourseAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘课吧发现课程
 */

public class TKB_FindCourseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = TKB_FindCourseFragment.class.getSimpleName();
    private String mTitle = "";
    private View view;
    private TKBFindCourseAdapter studentTKBFindCourseAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * pageSize stays 10 for every request. pageNo starts at 1 and is the page sent next, so after
     * two load-more gestures the request carries pageNo 3.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * The adapter is built over this same instance, so it is only changed in place with clear and
     * addAll; notifyDataSetChanged then shows the change.
     */
    private List<FindCourseBean> attList = new ArrayList<>();


    /**
     * A factory is used so the bundle is kept as the fragment's arguments; its "title" string is
     * read back in onCreateView and onViewCreated.
     */
    public static Fragment getInstance(Bundle bundle) {
        TKB_FindCourseFragment fragment = new TKB_FindCourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_att_headlines, container, false);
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
        // initView looks up; the adapter must then exist before postData's callback notifies it.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        initData();
    }

    private void initData() {
        studentTKBFindCourseAdapter = new TKBFindCourseAdapter(attList, getContext());
        recyclerView.setAdapter(studentTKBFindCourseAdapter);
        postData();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The work is posted on a Handler with a 2000 ms delay, so the reset and the
                // request start two seconds after the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is reset and the list is emptied and redrawn before the
                        // request, so page 1 replaces the shown rows instead of being added after
                        // them.
                        pageNo = 1;
                        attList.clear();
                        studentTKBFindCourseAdapter.notifyDataSetChanged();
                        postData();
                        // postData only queues the request, so the refresh indicator stops here
                        // without waiting for the response.
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageNo is advanced before the request, so the next page's items are
                        // appended after the existing ones. The footer indicator closes as soon as
                        // the request is queued.
                        pageNo++;
                        postData();
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void postData() {

        OkGo.<String>get(AppUtil.MyURL + "listCourseByCategory.action")
                .tag(this)
                .params("pageSize",pageSize)
                .params("pageNo",pageNo)
                .params("uid",AppUtil.userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        // Only a "code" of "200" changes the list; any other code leaves attList
                        // and the screen as they were.
                        if (jsonObject.getString("code").equals("200")) {
                            // "data" arrives as a JSON string that is parsed again as an object.
                            // Its "items" array is then turned into FindCourseBean objects with
                            // Gson, using the array's JSON text.
                            JSONArray array = JSONObject.parseObject(jsonObject.getString("data")).getJSONArray("items");
                            List<FindCourseBean> list = new Gson().fromJson(String.valueOf(array), new TypeToken<List<FindCourseBean>>() {
                            }.getType());
                            // The items are appended rather than replacing the list, which is what
                            // lets load-more grow it; an empty page adds nothing.
                            attList.addAll(list);
                            studentTKBFindCourseAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
}
