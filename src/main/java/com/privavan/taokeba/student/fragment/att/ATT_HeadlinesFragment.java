/*
 * Shows one category of news as a paged, pull-to-refresh list and opens a detail screen when an
 * item is tapped. The "title" argument picks the category number sent to the server; initView
 * wires up the list, refresh layout and adapter, and only then does initData load the first page.
 * postData builds a signed URL and asks for one page of ten items. On a 200 code it either
 * replaces the shared list (pull down) or appends to it (pull up), then tells the adapter. Both
 * gestures share one page counter, which is rolled back when a load-more request fails.
 */
package com.privavan.taokeba.student.fragment.att;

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
import com.privavan.taokeba.myutil.SpaceItemDecoration;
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
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ATT_HeadlinesFragment extends Fragment {

    private View view;
    private   String mTitle = "";
    private   int page=1;
    /**
     * Category sent as the "type" parameter: 1 to 4 depending on the title, staying 1 when the
     * title matches none of the four.
     */
    private   int type=1;
    private   int pagesize=10;
    /**
     * One-based number of the last page requested; refresh resets it to 1, load-more raises it
     * before asking, and an error on load-more lowers it again.
     */
    private   int pagecount=1;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ATTListAdapter studentATTListAdapter ;
    /**
     * The same list instance is handed to the adapter, so postData changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<NewsListBean> newsListBeans = new ArrayList<>();

    public static @NonNull
    Fragment getInstance(Bundle bundle) {
        ATT_HeadlinesFragment fragment = new ATT_HeadlinesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // initView has to run before initData because the network callback uses the adapter that
        // initView creates.
        initView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        // Example: the title 赛事活动 gives type 2, so the request carries type=2.
        if(mTitle.equals("新闻资讯")){type=1;}else if(mTitle.equals("赛事活动")){type=2;}else if(mTitle.equals("展讯讲座")){type=3;}
        else if(mTitle.equals("爱上旅修")){type=4;}

        initData();
    }
    private void initData() {
        postData(0);
    }

    private void initView(){
        recyclerView  = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a two-second delay the list restarts from page 1; finishRefreshing runs as
                // soon as the request is sent, not when the response arrives, because postData
                // returns at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagecount = 1;
                        postData(0);
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter moves on before the request, e.g. from 1 to 2, so the
                        // request asks for pageNo=2; onError brings it back to 1.
                        pagecount++;
                        postData(1);
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent =new Intent(getActivity(), NewsDetailActivity.class);
                // position indexes newsListBeans directly, which is the same list the adapter
                // shows.
                intent.putExtra("newId",newsListBeans.get(position).getId());
                intent.putExtra("title",mTitle);
                startActivity(intent);
            }
        });
        studentATTListAdapter = new ATTListAdapter(newsListBeans,getContext());
        recyclerView.setAdapter(studentATTListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //下拉刷新0，上拉加载1
    private void postData(int where){
        String timestamp = String.valueOf(System.currentTimeMillis());
        String url;

        // A stored usersession selects the listNews action; without one, the guest action
        // listGuestNews is used. Either way the sign is computed from the action name and the same
        // timestamp that goes into the query, along with AppUtil.userId.
        if(Hawk.contains("usersession")){
            String sign = AppUtil.toSign("listNews",timestamp);
            url = AppUtil.MyURL+"listNews.action"+"?uid="+AppUtil.userId+"&timestamp="+timestamp+"&sign="+sign;
        }else{
            String sign = AppUtil.toSign("listGuestNews",timestamp);
            url = AppUtil.MyURL+"listGuestNews.action"+"?uid="+AppUtil.userId+"&timestamp="+timestamp+"&sign="+sign;
        }
        OkGo.<String>get(url).tag(this)
                .params("type", String.valueOf(type))
                .params("pageSize", String.valueOf(pagesize))
                .params("pageNo", String.valueOf(pagecount))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        // Only a 200 code changes the list; any other code leaves both the list
                        // and the page counter as they are.
                        if(jsonObject.getString("code").equals("200")){
                            JSONObject jp = JSONObject.parseObject(jsonObject.getString("data"));
                            JSONArray ja = jp.getJSONArray("items");
                            Gson gson = new Gson();
                            List<NewsListBean> temp_newsListBeans = gson.fromJson(String.valueOf(ja), new TypeToken<List<NewsListBean>>() {
                            }.getType());
                            // where 0 (pull down) replaces the whole list with the returned page;
                            // 1 (pull up) appends it after the rows already shown.
                            if(where ==0){
                                newsListBeans.clear();
                                newsListBeans.addAll(temp_newsListBeans);
                                studentATTListAdapter.notifyDataSetChanged();
                            }else{
                                newsListBeans.addAll(temp_newsListBeans);
                                studentATTListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Only a failed load-more rolls the page back, so the next pull up asks
                        // for the same page again; a failed refresh leaves the counter at 1.
                        if(where ==1){
                            pagecount--;
                        }
                        // The toast is skipped when the fragment is no longer attached to an
                        // activity.
                        if(getActivity() != null){
                            ToastUtils.showMessage(getActivity(), "请检查您的网络....");
                        }
                    }
                });
    }
}
