/*
 * Builds a test for a class from the chapter list passed in the "ChapterList" intent extra, and
 * shows one editable row per chapter through FaBuTestAdapter. On start it asks the server how many
 * single- and multiple-choice questions each chapter has. The total score is recomputed whenever a
 * TestEvent arrives on EventBus. The teacher picks a deadline, which is stored in uploadTime.
 * Submitting requires a total of exactly 100 and a deadline, then posts the adapter's list_tkb to
 * createFinalHomeWork and opens ViewHomeworkActivity with the id the server returns. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.privavan.taokeba.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ChapterifBean;
import com.privavan.taokeba.bean.HomeworkCreateDtoList;
import com.privavan.taokeba.bean.TestEvent;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.TimeUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.teacher.adapter.FaBuTestAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBuTestActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_jzday, ll_jztime;
    private TextView tv_jzday, tv_jztime, tv_title, tv_sumscore, tv_buy;
    private SwipeMenuRecyclerView recyclerView;
    private String uploadTime = "";
    private ImageView iv_foodback;
    /**
     * Filled from the intent in onCreate; postqueryChapterExamNum writes server counts into these
     * beans by matching chapterId.
     */
    List<HomeworkCreateDtoList> homeworkCreateDtoLists = new ArrayList<>();
    private FaBuTestAdapter faBuTestAdapter;
    public ChapterifBean chapterifBean;

    @Override
    @Subscribe
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_test);
        // Adds this screen to the shared activity list at most once.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
//第一步：在onCreate方法中，注册此订阅者
        EventBus.getDefault().register(this);
        // The extra must be present, because initData iterates this list without a null check.
        homeworkCreateDtoLists = (List<HomeworkCreateDtoList>) getIntent().getSerializableExtra("ChapterList");
        // initView must run first, since initData attaches the adapter to the recyclerView that
        // initView looks up.
        initView();
        initData();
    }


    /**
     * Sends one asynchronous count request per chapter and then binds the adapter, so the
     * responses arrive after the list is already attached.
     */
    private void initData() {
        for (HomeworkCreateDtoList bean : homeworkCreateDtoLists) {
            postqueryChapterExamNum(bean.getChapterId());
        }
        faBuTestAdapter = new FaBuTestAdapter(homeworkCreateDtoLists, this);
        recyclerView.setAdapter(faBuTestAdapter);

    }

    private void initView() {
        ll_jzday = findViewById(R.id.ll_jzday);
        tv_jzday = findViewById(R.id.tv_jzday);
        ll_jztime = findViewById(R.id.ll_jztime);
        tv_jztime = findViewById(R.id.tv_jztime);
        tv_title = findViewById(R.id.tv_title);
        tv_sumscore = findViewById(R.id.tv_sumscore);
        tv_buy = findViewById(R.id.tv_buy);
        recyclerView = findViewById(R.id.recyclerView);
        iv_foodback = findViewById(R.id.iv_foodback);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The screen title is the course name from the intent.
        tv_title.setText(getIntent().getStringExtra("courseName"));
        ll_jzday.setOnClickListener(this);
        ll_jztime.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The day row and the time row open the same picker, and one pick updates both fields.
        switch (v.getId()) {
            case R.id.ll_jzday:
                showtime();
                break;
            case R.id.ll_jztime:
                showtime();
                break;
            case R.id.tv_buy:
                // The total comes from tv_sumscore, whose text only testEventEventBus writes, and
                // parseInt throws if that text is not an integer. For example, a total of 90 shows
                // the "not 100" toast, while a total of 100 with no deadline shows the deadline
                // warning.
                if (Integer.parseInt(tv_sumscore.getText().toString()) == 100) {
                    if (StringUtils.isEmpty(uploadTime)) {
                        new PromptDialog(this).showWarn("请选择截止时间");
                        return;
                    }
                } else {
                    ToastUtils.showMessage(this, "总分数不是100分");
                    return;
                }
                // Checks each chapter in order and stops at the first bad one, reporting it by its
                // 1-based position (i + 1).
                for (int i = 0; i < faBuTestAdapter.list_tkb.size(); i++) {
                    HomeworkCreateDtoList dto = faBuTestAdapter.list_tkb.get(i);
                    // Taken together, the conditions reduce to: score is "0" and count is not "0".
                    // So count "5" with score "0" warns, while count "0" with score "0", or count
                    // "0" with score "3", passes.
                    if ((dto.getSingleChoiceExamScore().equals("0") ||
                            dto.getSingleChoiceExamNum().equals("0")) &&
                            dto.getSingleChoiceExamScore().equals("0") &&
                            !dto.getSingleChoiceExamNum().equals("0")) {
                        new PromptDialog(this).showWarn("请选择第" + (i + 1) + "章的单选题目数和分数");
                        return;
                    }
                    // Same reduced rule as the single-choice check, applied to the multiple-choice
                    // count and score.
                    if ((dto.getMultiChoiceExamScore().equals("0") ||
                            dto.getMultiChoiceExamNum().equals("0")) &&
                            dto.getMultiChoiceExamScore().equals("0") &&
                            !dto.getMultiChoiceExamNum().equals("0")) {
                        new PromptDialog(this).showWarn("请选择第" + (i + 1) + "章的多选题目数和分数");
                        return;
                    }
                }

                // Reached only after the total, the deadline and every chapter pass their checks.
                postTeacherData();
                break;
            case R.id.iv_foodback:
                finish();
                break;
        }

    }

    //时间选择器
    private void showtime() {
        // The selectable range runs from now up to the current day and time in December 2099,
        // because endDate keeps the fields that are not changed.
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, 2099);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(FaBuTestActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A past time is rejected with a warning and uploadTime is left as it was, so any
                // earlier valid choice stays.
                if (date.getTime() < System.currentTimeMillis()) {
                    new PromptDialog(FaBuTestActivity.this).showWarn("截止时间不能低于现在时间");
                } else {
                    // uploadTime holds the full formatted timestamp sent as cutoffTime, while the
                    // two labels show the date part and the time part separately.
                    uploadTime = TimeUtil.getDateToStringss(date.getTime());
                    tv_jzday.setText(TimeUtil.getDateToYMDString(date.getTime()));
                    tv_jztime.setText(TimeUtil.getDateToSFString(date.getTime()));
                }
            }
        }).setRangDate(selectedDate, endDate)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        // The picker opens on the current moment.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from holding and delivering events to a destroyed activity.
        super.onDestroy();
//第二步：在onDestory方法中，取消注册该订阅者
        EventBus.getDefault().unregister(this);
    }

    //第三步：在订阅者类中，创建方法用于在事件发送给订阅者后处理事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void testEventEventBus(TestEvent event) {
        // Runs on the main thread because it writes views; the event's contents are unused and it
        // only triggers a recount. For each chapter it adds count × score per question type,
        // skipping pairs that contain a "0". For example, 10 single × 5 plus 5 multi × 10 gives
        // 100.
        int sumscore = 0;
        for (int i = 0; i < faBuTestAdapter.list_tkb.size(); i++) {
            HomeworkCreateDtoList dto = faBuTestAdapter.list_tkb.get(i);
            if (!dto.getSingleChoiceExamNum().equals("0") && !dto.getSingleChoiceExamScore().equals("0")) {
                sumscore += Integer.parseInt(dto.getSingleChoiceExamNum()) * Integer.parseInt(dto.getSingleChoiceExamScore());
            }
            if (!dto.getMultiChoiceExamNum().equals("0") && !dto.getMultiChoiceExamScore().equals("0")) {
                sumscore += Integer.parseInt(dto.getMultiChoiceExamNum()) * Integer.parseInt(dto.getMultiChoiceExamScore());
            }
        }
        tv_sumscore.setText(sumscore + "");
        // Redraws the rows after the total is updated.
        faBuTestAdapter.notifyDataSetChanged();
    }

    //提交考试设置，创建考试
    private void postTeacherData() {
        // The action name and the current timestamp are signed together, and uid, timestamp and
        // sign travel in the query string.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("createFinalHomeWork", timestamp);
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", getIntent().getStringExtra("courseId"));
        // The server field is classesId, but the value is read from the "classId" extra.
        map.put("classesId", getIntent().getStringExtra("classId"));
        map.put("cutoffTime", uploadTime);
        // The adapter's current rows, including any per-chapter counts and scores set in the list,
        // are serialized as the chapter list.
        map.put("homeworkCreateDtoList", faBuTestAdapter.list_tkb);

        JSONObject jsonObject = new JSONObject(map);
        String access_url = "createFinalHomeWork.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + access_url)
                .tag(this)
                .upJson(jsonObject + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        // On code "200", the new test's id and difficulty, the total, the course
                        // name, the deadline and the class code are forwarded. This activity is
                        // not finished, so Back returns here.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            Intent intent = new Intent(FaBuTestActivity.this, ViewHomeworkActivity.class);
                            intent.putExtra("id", data.getString("id"));
                            intent.putExtra("score", tv_sumscore.getText().toString());
                            intent.putExtra("courseName", getIntent().getStringExtra("courseName"));
                            intent.putExtra("time", uploadTime);
                            intent.putExtra("difficulty", data.getString("difficulty"));
                            intent.putExtra("classcode", getIntent().getStringExtra("classcode"));
                            startActivity(intent);
                        } else {
                            // On a non-200 response, the server's msg is shown.
                            ToastUtils.showMessageLong(FaBuTestActivity.this, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(FaBuTestActivity.this, "请检查您的网络....");
                    }
                });
    }


    //试题列表-查询章节下选择题目总数
    private void postqueryChapterExamNum(String id) {

        // Signed the same way as postTeacherData, but the body is built with Android's
        // org.json.JSONObject, sending type "2" with the chapter and course ids.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("queryChapterExamNum", timestamp);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("chapterId", id);
        map.put("courseId", getIntent().getStringExtra("courseId"));
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        String access_url = "queryChapterExamNum.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + access_url)
                .tag(this)
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Unboxing to int fails if either count is missing from data.
                            int multiChoiceExamNum = data.getInteger("multiChoiceExamNum");
                            int singleChoiceExamNum = data.getInteger("singleChoiceExamNum");
                            String type = data.getString("type");
                            // Updates only the first bean whose chapterId matches, and return
                            // stops the search, so duplicate chapter ids after the first are not
                            // updated.
                            for (HomeworkCreateDtoList bean : homeworkCreateDtoLists) {
                                if (bean.getChapterId().equals(id)) {
                                    bean.setMulNum(multiChoiceExamNum);
                                    bean.setSingNum(singleChoiceExamNum);
                                    bean.setType(type);
                                    return;
                                }
                            }
                        } else {
                            ToastUtils.showMessageLong(FaBuTestActivity.this, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network failures show a generic message and leave that chapter's counts
                        // unset.
                        ToastUtils.showMessage(FaBuTestActivity.this, "请检查您的网络....");
                    }
                });
    }
}
