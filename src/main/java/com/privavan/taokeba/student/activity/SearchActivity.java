/*
 * Search screen for news (type "0") or courses (type "1"). Past search terms are saved in the
 * "searchjl" preferences as one List.toString() string, loaded into list and shown as tags.
 * Submitting a term posts it to the matching server action. The reply refills the bean list that
 * the active adapter wraps, then the screen switches between the history panel, the results and an
 * empty-result message. The history list, the two bean lists and the type are shared between the
 * view setup, the click handlers and the network callback.
 */
package com.privavan.taokeba.student.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.NewsListBean;
import com.privavan.taokeba.bean.SearchCourseBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.edittextview.BaseActivity;
import com.privavan.taokeba.myutil.edittextview.IconCenterEditText;
import com.privavan.taokeba.student.activity.att.NewsDetailActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.adapter.SearchCourseResultAdapter;
import com.privavan.taokeba.student.adapter.SearchResultAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private IconCenterEditText icet_searchsy;
    private TextView tvquxiao;
    private LinearLayout ll_history;
    private SharedPreferences sysearch;
    private TagAdapter tagAdapter;
    private TagFlowLayout flowlayout_history;
    /**
     * Raw list of history terms shared by the tag adapter, the search handler and the clear
     * button; entries are compared by their toString values.
     */
    private List list;
    private LinearLayout deleteall;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Both result lists are only cleared and refilled, never reassigned, because the adapters
     * built in iniView hold these same instances.
     */
    private List<NewsListBean> newsListBeans = new ArrayList<>();
    private List<SearchCourseBean> courseListBeans = new ArrayList<>();
    private SearchResultAdapter searchResultAdapter;
    private SearchCourseResultAdapter searchCourseResultAdapter;
    private String type = "0";
    private TextView tv_null;

    @Override
    public void iniView() {
        setContentView(R.layout.activity_search);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }


        // The "type" extra must be present, since it is later compared with equals without a null
        // check.
        type = getIntent().getStringExtra("type");
        icet_searchsy = findViewById(R.id.icet_searchsy);
        tvquxiao = findViewById(R.id.tvquxiao);
        ll_history = findViewById(R.id.ll_history);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEvent();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        tv_null = findViewById(R.id.tv_null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        flowlayout_history = findViewById(R.id.flowlayout_history);
        sysearch = getSharedPreferences("searchjl", 100);
        String search_result = sysearch.getString("searchjlresult", "");
        list = new ArrayList<>();
        // History is stored as List.toString(): strip the brackets and split on commas
        if (!search_result.equals("")) {
            // Example: "[java, math]" becomes "java, math", then the split and trim give the tags
            // "java" and "math"; a term that itself contains a comma comes back as separate tags
            // on the next load.
            String substring = search_result.substring(1, search_result.length() - 1);
            String[] split = substring.split(",");
            for (int i = 0; i < split.length; i++) {
                list.add(split[i].trim());
            }
        }
        // The tapped position indexes the bean list that matches the current type, which is the
        // list backing the adapter set below.
        recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent;
                if (type.equals("0")) {
                    intent = new Intent(SearchActivity.this, NewsDetailActivity.class);
                    intent.putExtra("newId", newsListBeans.get(position).getId());
                } else {
                    intent = new Intent(SearchActivity.this, CourseDetailActivity.class);
                    intent.putExtra("courseId", courseListBeans.get(position).getCourseId());
                }
                startActivity(intent);
            }
        });
        // The tag adapter wraps the same list object, so later add or clear calls appear after
        // notifyDataChanged; getView returns the inner TextView rather than the inflated root.
        tagAdapter = new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                LayoutInflater layoutInflater = LayoutInflater.from(SearchActivity.this);
                View itemView = layoutInflater.inflate(R.layout.item_tag_search_history, null, false);
                TextView flowlayout_tv = itemView.findViewById(R.id.flowlayout_tv);
                flowlayout_tv.setText(tag);
                return flowlayout_tv;
            }
        };
        flowlayout_history.setAdapter(tagAdapter);
        // A history tag fills the search box and posts that term directly, skipping the history
        // update in searchEvent; returning true marks the click as handled.
        flowlayout_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                icet_searchsy.setText(list.get(position).toString().trim());
                postData(list.get(position).toString().trim());
                return true;
            }
        });

        icet_searchsy.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                searchEvent();
            }
        });

        tvquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only one adapter is created, chosen once from the type, so the other adapter field stays
        // null for the life of the screen.
        if (type.equals("0")) {
            searchResultAdapter = new SearchResultAdapter(this, newsListBeans);
            recyclerView.setAdapter(searchResultAdapter);
        } else {
            searchCourseResultAdapter = new SearchCourseResultAdapter(this, courseListBeans);
            recyclerView.setAdapter(searchCourseResultAdapter);
        }

        // Writing an empty string makes the next load skip parsing, and clearing the in-memory
        // list empties the tags at once; commit writes synchronously.
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = sysearch.edit();
                edit.putString("searchjlresult", "");
                edit.commit();
                list.clear();
                tagAdapter.notifyDataChanged();
            }
        });

    }


    /**
     * A blank box restores the history panel and hides the results and the empty message.
     * Otherwise the trimmed term is posted, added to the history only if no existing entry has the
     * same text, and the whole list is saved again in the bracketed form that iniView parses.
     */
    private void searchEvent() {
        if (StringUtils.isEmpty(icet_searchsy.getText().toString())) {
            recyclerView.setVisibility(View.GONE);
            ll_history.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.GONE);
        } else {
            icet_searchsy.setFocusable(true);
            String search = icet_searchsy.getText().toString().trim();
            // True here means the term is not yet in the history; a match sets it to false.
            boolean exist = true;
            postData(search);
            for (Object str : list) {
                if (str.toString().equals(search)) {
                    exist = false;
                }
            }
            if (exist) {
                list.add(search);
            }
            SharedPreferences.Editor edit = sysearch.edit();
            edit.putString("searchjlresult", list.toString()).commit();
        }
    }

    /**
     * Sends {"searchKey": search} as a JSON body to searchCourse.action when the type is "1" and
     * to searchNews.action otherwise. The request is tagged with this activity.
     */
    private void postData(String search) {
        Map<String, String> map = new HashMap<>();
        map.put("searchKey", search);
        JSONObject jsonObject = new JSONObject(map);
        String httpUrl;
        if (type.equals("1")) {
            httpUrl = "searchCourse.action";
        } else {
            httpUrl = "searchNews.action";
        }
        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + httpUrl).tag(this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only a reply whose code is "200" changes the screen; any other code leaves the
                // current views as they are.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                String code = jsonObject.getString("code");
                if (code.equals("200")) {
                    String data = jsonObject.getString("data");
                    // The data field is parsed with fastjson, then turned back into a string so
                    // Gson can map it to the typed bean list.
                    JSONArray jsonArray = com.alibaba.fastjson.JSONObject.parseArray(data);
                    Gson gson = new Gson();
                    if (type.equals("0")) {
                        List<NewsListBean> newsListBeans2 = gson.fromJson(String.valueOf(jsonArray), new TypeToken<List<NewsListBean>>() {
                        }.getType());
                        newsListBeans.clear();
                        newsListBeans.addAll(newsListBeans2);
                        searchResultAdapter.notifyDataSetChanged();
                    } else {
                        List<SearchCourseBean> courseListBeans2 = gson.fromJson(String.valueOf(jsonArray), new TypeToken<List<SearchCourseBean>>() {
                        }.getType());
                        courseListBeans.clear();
                        courseListBeans.addAll(courseListBeans2);
                        searchCourseResultAdapter.notifyDataSetChanged();
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_history.setVisibility(View.GONE);
                    // Refreshes the history tags so a term added in searchEvent shows up when the
                    // history panel is shown again.
                    tagAdapter.notifyDataChanged();
                    // An empty result array shows the no-result text in place of the list;
                    // otherwise the list is shown and the text is hidden.
                    if (jsonArray.size() == 0) {
                        tv_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tv_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Errors only go to the superclass handler, so the views keep their previous
                // state.
                super.onError(response);
            }
        });
    }
}
