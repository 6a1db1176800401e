/*
 * Lists one course's homework under two fixed section labels, loading it once each time the view
 * is created. The login type selects the source. Teachers get a signed POST carrying the host's
 * classId as a JSON body, with beans built field by field. Everyone else gets a signed GET by
 * courseId, with the items mapped by Gson. Both paths append to list_hoc, which is shared with the
 * adapter, and the host must be CourseDetailActivity.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.HomeWorkOfCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.adapter.TKBMyCourseHomeworkAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单课程-作业
 */

public class TKB_MyCourse_HomeworkFragment extends Fragment implements View.OnClickListener {
 private View view;
 private String mTitle = "";
 private int page = 1;
 private SwipeMenuRecyclerView recyclerView;
 private TKBMyCourseHomeworkAdapter tkbMyCourseHomeworkAdapter;
 /**
  * Receives the beans from whichever endpoint ran and is handed to the adapter together with the
  * label list.
  */
 private List<HomeWorkOfCourseBean> list_hoc=new ArrayList<>();
 public static Fragment getInstance(Bundle bundle) {
        TKB_MyCourse_HomeworkFragment fragment = new TKB_MyCourse_HomeworkFragment();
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
         view = inflater.inflate(R.layout.fragment_att_mycourse_homework, container, false);
         Bundle arguments = getArguments();
         if (arguments != null) {
            mTitle = arguments.getString("title");
         }
         return view;
         }

@Override
public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         // Must come first, because initData uses recyclerView, which is assigned in initView.
         initView();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle = arguments.getString("title");
        }
        initData();
        }

    private void initData() {
        // Two fixed section labels, passed to the adapter alongside the homework list.
        List<String> list=new ArrayList<>();
        list.add("平时作业");
        list.add("期末考试");
        // The field outlives the view. When the view is recreated, onViewCreated runs again, and
        // without this clear the same homework would be appended a second time.
        list_hoc.clear();
        tkbMyCourseHomeworkAdapter=new TKBMyCourseHomeworkAdapter(list,getContext(),list_hoc);
        recyclerView.setAdapter(tkbMyCourseHomeworkAdapter);
        // Only the exact value "teacher" selects the teacher endpoint; any other value takes the
        // student route.
        if (AppUtil.loginType.equals("teacher")) {
            postTeacherData();
        } else {
            postData();
        }
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The spacing value 20 is handed to SpaceItemDecoration for gaps between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        // Nothing reloads here, so the list changes only when the view is recreated.
        super.onResume();
    }
    //课程作业列表
    private void postData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Signed with the action name "listUserHomeWorkOfCourse" and the same timestamp that is
        // sent as a parameter.
        String md5 = AppUtil.toSign("listUserHomeWorkOfCourse", timestamp);
        GetRequest<String> request = OkGo.<String>get(AppUtil.MyURL + "listUserHomeWorkOfCourse.action").tag(this)
                .params("courseId", ((CourseDetailActivity) getActivity()).courseId)
                .params("uid", AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", md5);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    // For this endpoint "data" is the array itself, and Gson turns each item into
                    // a HomeWorkOfCourseBean.
                    JSONArray data=jsonObject.getJSONArray("data");
                    List<HomeWorkOfCourseBean> list=new Gson().fromJson(String.valueOf(data), new TypeToken<List<HomeWorkOfCourseBean>>() {}.getType());
                    list_hoc.addAll(list);
                    tkbMyCourseHomeworkAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    //老师课程作业列表
    private void postTeacherData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String md5 = AppUtil.toSign("listTeacherHomeWorkOfCourse", timestamp);
        Map<String, String> parm = new HashMap<>();
        // classId goes in the JSON body, while uid, timestamp and sign are appended to the URL
        // query string by hand.
        parm.put("classId",((CourseDetailActivity) getActivity()).classId);
        final org.json.JSONObject jsonObject = new org.json.JSONObject(parm);
        String url = "listTeacherHomeWorkOfCourse.action" + "?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + md5;
        PostRequest<String> request = OkGo.<String>post(AppUtil.MyURL + url).tag(this).upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    JSONArray data=jsonObject.getJSONArray("data");
                    List<HomeWorkOfCourseBean> list = new ArrayList<>();
                    // Each item is copied into a new bean field by field instead of through Gson.
                    for (int i = 0; i < data.size(); i++) {
                        HomeWorkOfCourseBean hwc_Bean=new HomeWorkOfCourseBean();
                        JSONObject item_jsonObject = data.getJSONObject(i);
                        hwc_Bean.setId(item_jsonObject.getString("id"));
                        hwc_Bean.setName(item_jsonObject.getString("name"));
                        hwc_Bean.setNameDto(item_jsonObject.getString("nameDto"));
                        hwc_Bean.setNum(item_jsonObject.getString("num"));
                        // chapterId keeps the item's own id, while id is overwritten below when a
                        // homework object exists. For example, item id "c1" with homework id "h9"
                        // gives id "h9" and chapterId "c1".
                        hwc_Bean.setChapterId(item_jsonObject.getString("id"));
                        JSONObject homeworkjsonObject = item_jsonObject.getJSONObject("homework");
                        // Without a homework object, only id, name, nameDto, num and chapterId are
                        // set on the bean.
                        if (homeworkjsonObject != null) {
                            hwc_Bean.setChapterName(homeworkjsonObject.getString("chapterName"));
                            hwc_Bean.setCompletedNum(homeworkjsonObject.getString("completedNum"));
                            hwc_Bean.setCourseId(homeworkjsonObject.getString("courseId"));
                            hwc_Bean.setCutoffTime(homeworkjsonObject.getString("cutoffTime"));
                            hwc_Bean.setDifficulty(homeworkjsonObject.getString("difficulty"));
                            hwc_Bean.setDuration(homeworkjsonObject.getString("duration"));
                            hwc_Bean.setExamNum(homeworkjsonObject.getString("examNum"));
                            hwc_Bean.setHasCompleted(homeworkjsonObject.getBoolean("hasCompleted"));
                            hwc_Bean.setId(homeworkjsonObject.getString("id"));
                            hwc_Bean.setPublishTime(homeworkjsonObject.getString("publishTime"));
                            hwc_Bean.setScore(homeworkjsonObject.getString("score"));
                            hwc_Bean.setStatus(homeworkjsonObject.getString("status"));
                            hwc_Bean.setTeacherHeadimg(homeworkjsonObject.getString("teacherHeadimg"));
                            hwc_Bean.setTeacherName(homeworkjsonObject.getString("teacherName"));
                            hwc_Bean.setType(homeworkjsonObject.getString("type"));
                            hwc_Bean.setClassesId(homeworkjsonObject.getString("classesId"));
                        }
                        list.add(hwc_Bean);
                    }
                    // Appended once per load. initData cleared list_hoc beforehand, so this page
                    // is the whole list.
                    list_hoc.addAll(list);
                    tkbMyCourseHomeworkAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }
}
