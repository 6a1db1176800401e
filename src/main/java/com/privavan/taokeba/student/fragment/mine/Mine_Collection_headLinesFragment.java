/*
 * Shows the current user's collected headline news in a pull-to-refresh list and opens a news
 * detail screen when an item is tapped. initView builds the list views and the adapter over
 * newsListBeans. postData later replaces that list's contents with the server reply and notifies
 * the adapter. onViewCreated runs before onResume, so the adapter already exists when the first
 * reply arrives. postData runs on every onResume and again two seconds after each pull-down.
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
import com.privavan.taokeba.bean.NewsListBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.att.NewsDetailActivity;
import com.privavan.taokeba.student.adapter.ATTListAdapter;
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
import java.util.List;

/**
 * 我的收藏：头条
 */
public class Mine_Collection_headLinesFragment extends Fragment {
    private View view;
    /**
     * This list is filled in place by postData with clear and addAll, then the adapter is
     * notified. Item clicks read from it by position.
     */
    private List<NewsListBean> newsListBeans = new ArrayList<>();
    private ATTListAdapter attListAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;

    public Mine_Collection_headLinesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment and attaches the given bundle as its arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        Mine_Collection_headLinesFragment fragment = new Mine_Collection_headLinesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the fragment_homework_not layout. initView needs that layout to contain the
        // recyclerView and refreshLayout ids.
        view = inflater.inflate(R.layout.fragment_homework_not, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads the view field set in onCreateView rather than this parameter. Both refer
        // to the same inflated layout.
        initView();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));
        //下拉刷新（收藏一次全部返回，不分页）
        refreshLayout = view.findViewById(R.id.refreshLayout);
        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The reload waits 2000 ms. finishRefreshing is called as soon as postData has
                // started its asynchronous request, so the header stops before the reply arrives.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        postData();
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more is switched off above, so this only ends any load-more state at once.
                refreshLayout.finishLoadmore();
            }
        });
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // The clicked position indexes newsListBeans directly. The detail screen gets the
                // item's id as "newId" and its getCategoryDto value as "title".
                intent.putExtra("newId", newsListBeans.get(position).getId());
                intent.putExtra("title", newsListBeans.get(position).getCategoryDto());
                startActivity(intent);
            }
        });
        // The adapter is created once over the list. Later reloads only refill that list and call
        // notifyDataSetChanged.
        attListAdapter = new ATTListAdapter(newsListBeans, getContext());
        recyclerView.setAdapter(attListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到此页重新获取（详情页里可能新收藏了）
        postData();
    }

    /**
     * Posts an empty JSON object to listMyCollectNews.action. The query string carries the user
     * id, a millisecond timestamp and a sign that AppUtil.toSign computes from the action name and
     * that same timestamp. On code "200" the data array is parsed with Gson into NewsListBean
     * items, which replace the whole list, so repeated reloads do not stack entries. On any other
     * code the server's msg is shown as a toast.
     */
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listMyCollectNews", timestamp);
        // The request is tagged with this fragment, so OkGo can cancel it by that tag.
        OkGo.<String>post(AppUtil.MyURL + "listMyCollectNews.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign)
                .tag(this)
                .upJson(String.valueOf(new JSONObject()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject data = JSONObject.parseObject(response.body());
                        if (data.getString("code").equals("200")) {
                            JSONArray array = data.getJSONArray("data");
                            List<NewsListBean> list = new Gson().fromJson(String.valueOf(array), new TypeToken<List<NewsListBean>>() {
                            }.getType());
                            newsListBeans.clear();
                            newsListBeans.addAll(list);
                            attListAdapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            ToastUtils.showMessage(getActivity(), data.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failures only run the base callback. No message is shown and the
                        // list keeps its previous contents.
                        super.onError(response);
                    }
                });
    }
}
