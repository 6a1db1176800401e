/*
 * Lists the user's collected courses and lets each be removed from a swipe menu. The whole list is
 * fetched from listMyCollectCourse on every onResume and on pull-to-refresh, and it replaces
 * attList's contents in place. Tapping a row opens the course detail screen. The swipe menu's one
 * item posts cancelCollectCourse and, on success, removes that course from attList. attList is
 * shared with the adapter, so each change is followed by notifyDataSetChanged. Requests are tagged
 * with this fragment.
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
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.adapter.MineCollectionSubjectAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.GoogleDotView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * 我的收藏：课程（左滑取消收藏）
 */
public class Mine_Collection_SubjectFragment extends Fragment {
    private View view;
    /**
     * The backing list shared with the adapter. It is cleared and refilled or edited in place,
     * never reassigned.
     */
    private List<MyCourseBean> attList = new ArrayList<>();
    private MineCollectionSubjectAdapter subjectAdapter;
    private SwipeMenuRecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;

    public Mine_Collection_SubjectFragment() {
        // Required empty public constructor
    }

    public static Fragment getInstance(Bundle bundle) {
        Mine_Collection_SubjectFragment fragment = new Mine_Collection_SubjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The recyclerView and refreshLayout ids looked up in initView must exist in this layout.
        view = inflater.inflate(R.layout.fragment_homework_not, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up from the root view that onCreateView stored before this callback
        // runs.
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
        // Load-more is off; onLoadMore below only ends the load state if it is ever called.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The refetch starts after 2000 ms, and the spinner closes at that same moment
                // without waiting for the response. The list itself updates when the request
                // returns.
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
        //右侧滑出"取消收藏"
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem cancelItem = new SwipeMenuItem(getContext());
                cancelItem.setText("取消收藏");
                cancelItem.setTextColor(getResources().getColor(R.color.white));
                cancelItem.setBackgroundColorResource(R.color.red);
                // The width is 240 pixels regardless of screen density.
                cancelItem.setWidth(240);
                cancelItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Every row gets the same single right-side item, so the menu click handler needs
                // no item index.
                rightMenu.addMenuItem(cancelItem);
            }
        });
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // The adapter position indexes straight into attList, because the adapter is built
                // over that same list with no extra rows.
                int adapterPosition = menuBridge.getAdapterPosition();
                // The bean is handed on rather than the index, and the success callback removes it
                // from attList by object.
                postCancelData(attList.get(adapterPosition));
            }
        });
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                intent.putExtra("courseId", attList.get(position).getId());
                intent.putExtra("courseName", attList.get(position).getName());
                DataHolder.CourseType = "FindCourse";
                startActivity(intent);
            }
        });
        subjectAdapter = new MineCollectionSubjectAdapter(attList, getContext());
        recyclerView.setAdapter(subjectAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //每次回到此页重新获取（详情页里可能取消了收藏）
        postData();
    }

    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listMyCollectCourse", timestamp);
        // Signed like the other calls: the action name and timestamp go to AppUtil.toSign, and
        // uid, timestamp and sign go in the query. The JSON body is an empty object.
        OkGo.<String>post(AppUtil.MyURL + "listMyCollectCourse.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign)
                .tag(this)
                .upJson(String.valueOf(new JSONObject()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject data = JSONObject.parseObject(response.body());
                        if (data.getString("code").equals("200")) {
                            JSONArray array = data.getJSONArray("data");
                            // The data array is turned back into text and parsed by Gson into
                            // course beans, using a TypeToken for the generic list type.
                            List<MyCourseBean> list = new Gson().fromJson(String.valueOf(array), new TypeToken<List<MyCourseBean>>() {
                            }.getType());
                            // Clearing and refilling the shared list keeps the adapter's reference
                            // valid.
                            attList.clear();
                            attList.addAll(list);
                            subjectAdapter.notifyDataSetChanged();
                        } else if (getActivity() != null) {
                            ToastUtils.showMessage(getActivity(), data.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed list fetch shows nothing, and the current rows stay.
                        super.onError(response);
                    }
                });
    }

    // 取消收藏，成功后从列表移除
    private void postCancelData(final MyCourseBean bean) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("cancelCollectCourse", timestamp);
        Map<String, Object> jsonParams = new HashMap<>();
        // Only the course id goes in the body; uid, timestamp and sign go in the query, as in the
        // list call.
        jsonParams.put("courseId", bean.getId());
        JSONObject jsonObject = new JSONObject(jsonParams);
        OkGo.<String>post(AppUtil.MyURL + "cancelCollectCourse.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign)
                .tag(this)
                .upJson(String.valueOf(jsonObject))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject data = JSONObject.parseObject(response.body());
                        // Returns before touching the UI if the fragment is no longer attached,
                        // for example when the user left while the request was running.
                        if (getActivity() == null) {
                            return;
                        }
                        if (data.getString("code").equals("200")) {
                            // Removes the bean from the list and redraws without refetching.
                            attList.remove(bean);
                            subjectAdapter.notifyDataSetChanged();
                            new PromptDialog(getActivity()).showSuccess("取消收藏");
                        } else {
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
