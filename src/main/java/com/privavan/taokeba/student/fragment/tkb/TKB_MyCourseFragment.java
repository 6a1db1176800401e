/*
 * Shows the signed-in user's own courses, with an exchange link added as a header row. The list
 * comes from listMyCourseOfTeacher when AppUtil.loginType is "teacher" and from listMyCourse
 * otherwise. Loading is driven by visibility and resume, not by view creation: setUserVisibleHint
 * either fetches or shows a login popup, and onResume refetches when the role has changed or
 * reloadOnResume is set. Each successful response replaces the contents of attList, which the
 * adapter reads, so repeated fetches never duplicate rows. A "106" code, or a failed request with
 * no stored "usersession", ends in showNoLogin, whose buttons lead to login or to another page of
 * MainActivity's pager.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AlertDialog;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.publicactivity.personal.PersonalInformationActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.ExchangeSubjectActivity;
import com.privavan.taokeba.student.adapter.TKBMyCourseAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘课吧我的课程
 */

public class TKB_MyCourseFragment extends Fragment implements View.OnClickListener {
    private String mTitle = "";
    private View view, view_footer;
    private TKBMyCourseAdapter studentTKBMyCourseAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private int page = 1;
    private TextView tv_exchange;
    private String uid = "";
    private List<MyCourseBean> attList = new ArrayList<>();
    /**
     * This flag is set when the page becomes visible or when the user leaves for LoginActivity, so
     * the next onResume fetches again. onResume clears it after that fetch, and hiding the page
     * clears it too.
     */
    private boolean reloadOnResume = false;
    /**
     * Holds the role seen at the last check; onResume compares it with AppUtil.loginType to notice
     * a switch. It is overwritten in onCreateView.
     */
    private String loginStr = "student";
    /**
     * Holds only the latest login popup, because each showNoLogin call creates a new one and
     * replaces this reference.
     */
    private PopupWindow pop;
    private TextView tv_gologin, tv_cancal;
    private LinearLayout ll_footerview;

    public static Fragment getInstance(Bundle bundle) {
        TKB_MyCourseFragment fragment = new TKB_MyCourseFragment();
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
        loginStr = AppUtil.loginType;
        // refreshLayout is looked up here rather than in initView so that load-more is turned off
        // as soon as the view exists; only pull-down refresh is offered.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        initData();
    }

    /**
     * Only attaches the adapter over attList. The requests come from setUserVisibleHint and
     * onResume, and their callback needs this adapter to exist.
     */
    private void initData() {

        studentTKBMyCourseAdapter = new TKBMyCourseAdapter(attList, getContext());
        recyclerView.setAdapter(studentTKBMyCourseAdapter);

    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout is inflated with a null root, so its own root layout parameters are not
        // applied; the full-width, wrap-content params set below are used instead.
        view_footer = LayoutInflater.from(getContext()).inflate(R.layout.view_tkb_wdkc_footer, null, true);
        tv_exchange = view_footer.findViewById(R.id.tv_exchange);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view_footer.setLayoutParams(params);
        recyclerView.addHeaderView(view_footer);

        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // postData clears attList on success, so refresh needs no manual reset
                        // here. The indicator stops once the request is queued.
                        postData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            }
        });
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                // The extras come from the tapped MyCourseBean. DataHolder.CourseType is set to
                // "MyCourse" in a static field before CourseDetailActivity starts.
                intent.putExtra("courseId", attList.get(position).getId());
                intent.putExtra("courseName", attList.get(position).getName());
                intent.putExtra("classCode", attList.get(position).getClassCode());
                intent.putExtra("classId", attList.get(position).getClassId());
                DataHolder.CourseType = "MyCourse";
                startActivity(intent);
            }
        });
        tv_exchange.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_exchange:
                startActivity(new Intent(getActivity(), ExchangeSubjectActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //切换老师 学生身份可以切换
        if (!loginStr.equals(AppUtil.loginType)) {
            loginStr = AppUtil.loginType;
            if (Hawk.contains("usersession")) {
                postData();
            }
        }
        // Honours a pending reload, then clears the flag so later resumes do not refetch. If both
        // checks pass, two requests run, but each success replaces the list, so the rows appear
        // once.
        if (reloadOnResume) {
            postData();
            reloadOnResume = false;
        }
    }

    //是否显示在屏幕，只有多页面用的到
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reloadOnResume = true;
            if (!Hawk.contains("usersession")) {
                showNoLogin();
            } else {
                postData();
            }
        } else {
            reloadOnResume = false;
        }

    }

    /**
     * Builds a two-button dialog: the negative button opens PersonalInformationActivity, and the
     * positive button only shows a toast.
     */
    private void showInformationAlert() {
        new AlertDialog(getActivity()).builder()
                .setTitle("您的个人信息不完善，请先完善个人信息！")
                .setMsg("")
                .setNegativeButton("去完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                    }
                }).setPositiveButton("取   消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showMessage(getActivity(), "取消");
            }
        }).show();
    }


    private void postData() {
        // A fresh millisecond timestamp is made for each call and signed together with the chosen
        // action name by AppUtil.toSign; both are sent with uid.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String actionName = "";
        if (AppUtil.loginType.equals("teacher")) {
            actionName = "listMyCourseOfTeacher";
        } else {
            actionName = "listMyCourse";
        }
        String sign = AppUtil.toSign(actionName, timestamp);
        OkGo.<String>get(AppUtil.MyURL + actionName + ".action")
                .tag(this)
                .params("uid", AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray array = JSONObject.parseArray(jsonObject.getString("data"));
                            List<MyCourseBean> list = new Gson().fromJson(String.valueOf(array), new TypeToken<List<MyCourseBean>>() {
                            }.getType());
                            // Clear and then addAll on the adapter's own list replaces the
                            // contents, so overlapping refresh, resume and visibility fetches
                            // cannot duplicate rows; an empty array empties the page.
                            attList.clear();
                            attList.addAll(list);
                            studentTKBMyCourseAdapter.notifyDataSetChanged();
                        } else if (jsonObject.getString("code").equals("106")) {
                            Hawk.deleteAll();
                            ToastUtils.showMessage(getActivity(), "登录过期，请重新登录");
                            showNoLogin();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request opens the login popup only when no session is stored;
                        // when one is stored, the failure is silent.
                        if (!Hawk.contains("usersession")) {
                            showNoLogin();
                        }
                    }
                });
    }

    /**
     * Shows a full-screen, focusable popup centred over the fragment's view. It inflates from
     * getActivity, so the fragment must be attached.
     */
    public void showNoLogin() {
        View vPopWindow = LayoutInflater.from(getActivity()).inflate(R.layout.pop_login_toast, null);
        tv_cancal = vPopWindow.findViewById(R.id.tv_cancal);
        tv_gologin = vPopWindow.findViewById(R.id.tv_gologin);
        pop = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(false);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        pop.update();

        tv_gologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The flag is set before leaving, so returning from LoginActivity triggers a fetch
                // in onResume.
                reloadOnResume = true;
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ((MainActivity) getActivity()).fragment2.viewpager.setCurrentItem(1);
            }
        });
    }
}
