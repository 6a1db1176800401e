/*
 * Shows one course's comment list beneath a header with a fixed star rating, and opens a screen
 * for posting a new comment. The host must be CourseDetailActivity, because the fragment reads
 * courseId and hasBuy from it. Each resume clears attList and loads page 1. Pull-to-refresh does
 * the same after a delay, and load-more requests the next page. postData appends each page it
 * receives to attList, which the adapter displays, and then notifies the adapter.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.CommentOfCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.RatingBar;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.EvaluateFaBuActivity;
import com.privavan.taokeba.student.adapter.TKBMyCourseEvaluateAdapter;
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
 * //单课程-评价
 */

public class TKB_MyCourse_EvaluateFragment extends Fragment implements View.OnClickListener {
 private View view;
 private String mTitle = "";
 private int page = 1;
 /**
  * pageSize stays at 10 rows per request. pageNo is the page the next postData call asks for:
  * resume and refresh reset it to 1, and load-more increments it.
  */
 private int pageSize=10,pageNo=1;
 private SwipeMenuRecyclerView recyclerView;
 private TKBMyCourseEvaluateAdapter tkbMyCourseEvaluateAdapter;
 private TwinklingRefreshLayout refreshLayout;
 /**
  * Holds every page loaded since the last reset and is handed to the adapter. Every later change
  * to it is followed by notifyDataSetChanged.
  */
 private List<CommentOfCourseBean> attList=new ArrayList<>();
 private  View view_header;
 private RatingBar ratingBar;
 private ImageView img_add_discuss;
/**
 * The bundle set here is read back as "title" in onCreateView and onViewCreated.
 */
public static Fragment getInstance(Bundle bundle) {
    TKB_MyCourse_EvaluateFragment fragment = new TKB_MyCourse_EvaluateFragment();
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
         view = inflater.inflate(R.layout.fragment_att_mycourse_discuss, container, false);
         Bundle arguments = getArguments();
         if (arguments != null) {
         mTitle = arguments.getString("title");
         }
         return view;
         }

@Override
public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Must run before initData, because it assigns ratingBar and recyclerView, which
                // initData dereferences.
                initView();
         Bundle arguments = getArguments();
         if (arguments != null) {
            mTitle = arguments.getString("title");
         }
         initData();
        }

    private void initData() {
        // The header always shows 4 stars and cannot be changed by touch, whatever comments are
        // loaded.
        ratingBar.setStar(4.0f);
        ratingBar.setmClickable(false);
       // The adapter is created once per view here. onResume runs after onViewCreated and relies
       // on it being non-null.
       tkbMyCourseEvaluateAdapter=new TKBMyCourseEvaluateAdapter(attList,getContext());
       recyclerView.setAdapter(tkbMyCourseEvaluateAdapter);
    }
    private void initView() {
        // Inflated with no parent, because SwipeMenuRecyclerView attaches it later through
        // addHeaderView.
        view_header= LayoutInflater.from(getContext()).inflate(R.layout.view_evaluate_head, null);
        ratingBar = view_header.findViewById(R.id.ratingbar);
        img_add_discuss = view.findViewById(R.id.img_add_discuss);
        img_add_discuss.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        BallPulseView ballPulseView = new BallPulseView(getContext());
        ballPulseView.setNormalColor(getActivity().getResources().getColor(R.color.noraml_green));
        ballPulseView.setAnimatingColor(getActivity().getResources().getColor(R.color.noraml_green));
        refreshLayout.setHeaderView(new GoogleDotView(getContext()));
        refreshLayout.setBottomView(ballPulseView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         // The fragment can be detached during the 2000 ms delay, and postData
                         // casts getActivity(), so the task stops here instead.
                         if (getActivity() == null) return;
                         pageNo=1;
                         // Clearing and resetting pageNo before the request makes page 1 replace
                         // the list instead of being appended to it.
                         attList.clear();
                         tkbMyCourseEvaluateAdapter.notifyDataSetChanged();
                         postData();
                         // postData only queues an asynchronous request, so the spinner closes at
                         // once and rows appear when the response arrives.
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
                           // For example, after the first load pageNo goes from 1 to 2, and the
                           // next 10 rows are appended after the existing ones.
                           pageNo++;
                          postData();
                          refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.addHeaderView(view_header);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_add_discuss://发表讨论
                Intent intent=new Intent(getContext(), EvaluateFaBuActivity.class);
                // Both extras come from the host cast to CourseDetailActivity, so this screen only
                // works inside that activity.
                intent.putExtra("courseId",((CourseDetailActivity)getContext()).courseId);
                intent.putExtra("hasbuy",((CourseDetailActivity)getActivity()).hasBuy);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
         super.onResume();
         // Runs on every resume, including first display and return from EvaluateFaBuActivity, so
         // the list is reloaded from page 1. Clearing first keeps page 1 from appearing twice.
         attList.clear();
         tkbMyCourseEvaluateAdapter.notifyDataSetChanged();
         pageNo=1;
         postData();
    }
    //课程评论列表
    private void postData(){
        // The same timestamp string is used to build the sign and is sent as the timestamp
        // parameter. The sign comes from AppUtil.toSign with the action name
        // "listCommentOfCourse".
        String timestamp = String.valueOf(System.currentTimeMillis());
        String md5 = AppUtil.toSign("listCommentOfCourse", timestamp);
        GetRequest<String> request = OkGo.<String>get(AppUtil.MyURL + "listCommentOfCourse.action").tag(this)
                .params("uid", AppUtil.userId).params("timestamp", timestamp).params("sign", md5)
                .params("courseId",((CourseDetailActivity)getActivity()).courseId)
                .params("pageSize",pageSize).params("pageNo",pageNo);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                // The code field is compared as the string "200". Any other code leaves the list
                // unchanged.
                if (jsonObject.getString("code").equals("200")) {
                    // Here "data" is itself read as a JSON string and parsed again to reach its
                    // "items" array.
                    JSONArray data = JSONObject.parseObject(jsonObject.getString("data")).getJSONArray("items");
                    // Gson maps each item onto CommentOfCourseBean, and the page is appended after
                    // what is already shown.
                    List<CommentOfCourseBean> listcoc=new Gson().fromJson(String.valueOf(data), new TypeToken<List<CommentOfCourseBean>>() {}.getType());
                    attList.addAll(listcoc);
                    tkbMyCourseEvaluateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Errors only go to the default callback, and attList stays as it was.
                super.onError(response);
            }
        });
    }
}
