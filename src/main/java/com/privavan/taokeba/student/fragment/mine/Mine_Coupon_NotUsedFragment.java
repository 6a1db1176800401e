/*
 * Shows one status bucket of the user's coupons in a pull-to-refresh list. onViewCreated reads the
 * "title" argument, maps it to a status code, builds the list view and then starts the first
 * fetch. postData sends that status to the listUserCoupon action. On a 200 code it replaces the
 * contents of the shared attList and tells the adapter to redraw, and a pull-down runs the same
 * fetch again. The adapter is built over attList itself, so the list is changed in place rather
 * than reassigned.
 */
package com.privavan.taokeba.student.fragment.mine;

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
import com.privavan.taokeba.bean.CouponBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.adapter.CouponAlreadyUsedAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券：未使用 / 已使用 / 已过期 三个标签页共用
 */
public class Mine_Coupon_NotUsedFragment extends Fragment {
    private View view;
    //标题
    private String mTitle = "";
    //优惠券状态 1未使用 2已使用 3已过期
    private String status = "1";
    /**
     * Holds the rows the adapter draws; it is cleared and refilled on each successful response, so
     * a refresh never duplicates entries.
     */
    private List<CouponBean> attList = new ArrayList<>();
    private CouponAlreadyUsedAdapter couponAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;

    public Mine_Coupon_NotUsedFragment() {
        // Required empty public constructor
    }

    /**
     * Factory used instead of the constructor so the "title" bundle, attached through
     * setArguments, comes back when the fragment is re-created.
     */
    public static Fragment getInstance(Bundle bundle) {
        Mine_Coupon_NotUsedFragment fragment = new Mine_Coupon_NotUsedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homework_not, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        // Title-to-status mapping: a title equal to the already-used string gives "2" and one
        // equal to the expired string gives "3". Any other title, including null from a missing
        // argument, keeps "1".
        if (getString(R.string.exchange_voucher_already_used).equals(mTitle)) {
            status = "2";
        } else if (getString(R.string.exchange_voucher_expired).equals(mTitle)) {
            status = "3";
        }
        // initView must run before initData, because initData attaches the adapter to the
        // recyclerView that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        couponAdapter = new CouponAlreadyUsedAdapter(attList, getContext());
        recyclerView.setAdapter(couponAdapter);
        postData();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));
        //下拉刷新（优惠券一次全部返回，不分页）
        refreshLayout = view.findViewById(R.id.refreshLayout);
        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);
        // Coupons come back in one response with no paging, so load-more is turned off; onLoadMore
        // below only closes the footer if it is ever triggered.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The fetch starts after a two-second delay, and finishRefreshing runs as soon as
                // the request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        postData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore();
            }
        });
    }

    // 获取该状态的优惠券
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The sign is built from the action name and the same timestamp that goes into the query
        // string, so both must come from this one value.
        String sign = AppUtil.toSign("listUserCoupon", timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("status", status);
        JSONObject jsonObject = new JSONObject(jsonParams);
        OkGo.<String>post(AppUtil.MyURL + "listUserCoupon.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign)
                .tag(this)
                .upJson(String.valueOf(jsonObject))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed with fastjson and "code" is compared as a string, so
                        // only the exact text "200" counts as success.
                        JSONObject data = JSONObject.parseObject(response.body());
                        if (data.getString("code").equals("200")) {
                            JSONArray array = data.getJSONArray("data");
                            List<CouponBean> list = new Gson().fromJson(String.valueOf(array), new TypeToken<List<CouponBean>>() {
                            }.getType());
                            attList.clear();
                            attList.addAll(list);
                            couponAdapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            ToastUtils.showMessage(getActivity(), data.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (getActivity() != null) {
                            ToastUtils.showMessage(getActivity(), "请检查您的网络....");
                        }
                    }
                });
    }
}
