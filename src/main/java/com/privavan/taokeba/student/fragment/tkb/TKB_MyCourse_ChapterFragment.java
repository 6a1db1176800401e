/*
 * Lists the chapters of the course shown by the host CourseDetailActivity, fetched from
 * viewChapter.action with that activity's courseId. After the view exists, initView sets up the
 * list and a LoadingView, and initData builds a fresh attList and adapter and starts the request.
 * A request for external storage read and write permission follows. Chapters from a successful
 * response go both into attList, for this list, and into the activity's chapterList, so both hold
 * the same items.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.os.Bundle;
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
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ChapterBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SpaceItemDecoration;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.adapter.TKBMyCourseChapterAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class TKB_MyCourse_ChapterFragment extends Fragment implements View.OnClickListener {
    private String mTitle = "";
    private String type;
    private View view;
    private TKBMyCourseChapterAdapter tkbMyCourseChapterAdapter;
    private RecyclerView recyclerView;
    private int page = 1;
    /**
     * attList is assigned in initData rather than at its declaration, so each view creation starts
     * with an empty list; it stays null until initData runs.
     */
    private List<ChapterBean> attList;
    private LoadingView loading;


    public static Fragment getInstance(Bundle bundle) {
        TKB_MyCourse_ChapterFragment fragment = new TKB_MyCourse_ChapterFragment();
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
        // The layout must contain both recyclerView and loading, which initView looks up.
        view = inflater.inflate(R.layout.fragment_att_mycourse_chapter, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            type = bundle.getString("type");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to come first, because initData attaches the adapter to recyclerView and
        // postData toggles the loading view found there.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
            type = bundle.getString("type");
        }
        initData();

        // The granted callback is empty, so the permission outcome does not change what this
        // fragment does.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }
                });
    }

    private void initData() {

        attList = new ArrayList<>();
        tkbMyCourseChapterAdapter = new TKBMyCourseChapterAdapter(attList, getContext());
        recyclerView.setAdapter(tkbMyCourseChapterAdapter);
        postData();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        loading = view.findViewById(R.id.loading);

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


    /**
     * This requires the host to be CourseDetailActivity, because it is cast while the parameters
     * are built. The loading view is shown before the request and hidden on success and on error.
     */
    private void postData() {
        if (loading != null) {

            loading.setVisibility(View.VISIBLE);
        }
        OkGo.<String>get(AppUtil.MyURL + "viewChapter.action")
                .tag(this)
                .params("uid", AppUtil.userId)
                .params("courseId", ((CourseDetailActivity) getActivity()).courseId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (loading != null) {

                            loading.setVisibility(View.GONE);
                        }
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        // With a code other than "200", the loading view is hidden and nothing is
                        // added.
                        if (jsonObject.getString("code").equals("200")) {

                            // Here "data" is read directly as an array and mapped to ChapterBean
                            // objects with Gson.
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<ChapterBean> list = new Gson().fromJson(String.valueOf(data), new TypeToken<List<ChapterBean>>() {
                            }.getType());
                            // The chapters are appended to this list and, when the fragment is
                            // still attached, to the activity's chapterList; getActivity returns
                            // null after detachment, which the check below covers.
                            attList.addAll(list);
                            CourseDetailActivity courseDetailActivity = (CourseDetailActivity)getActivity();
                            if (courseDetailActivity!=null) {
                                courseDetailActivity.chapterList.addAll(list);
                            }
                            tkbMyCourseChapterAdapter.notifyDataSetChanged();

                        }
                    }

                    // A failure only hides the loading view; the list stays as it was.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (loading != null) {

                            loading.setVisibility(View.GONE);
                        }
                    }

                });
    }



}
