/*
 * Lets a teacher set up and submit a chapter homework. onCreate seeds homeworkCreateDtoLists with
 * one dto for the chapter, which the adapter and every handler here read at index 0. initData asks
 * the server how many single- and multiple-choice questions the chapter has and stores the counts
 * on that dto. Each TestEvent recomputes the total score from the dto's counts and scores. Submit
 * checks that the total is 100, a deadline is set and each question type has both a count and a
 * score or neither, then posts createChapterHomeWork and opens ViewHomeworkActivity with the new
 * id.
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

/**
 * 老师发布章节作业（平时作业，type 1）：难度、单选/多选题数和分数、截止时间
 */
public class FaBuHomeWorkActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_jzday, ll_jztime;
    private TextView tv_jzday, tv_jztime, tv_title, tv_sumscore, tv_buy;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Formatted deadline, sent as cutoffTime and passed on after submit; it stays empty until a
     * future time is picked, and while empty it blocks submit.
     */
    private String uploadTime = "";
    private ImageView iv_foodback;
    /**
     * Read from the "chapterId" extra; it is set on the dto and sent to queryChapterExamNum.
     */
    private String chapterId = "";
    /**
     * Holds exactly one dto, the chapter homework; handlers use get(0) and rely on it being there.
     */
    List<HomeworkCreateDtoList> homeworkCreateDtoLists = new ArrayList<>();
    private FaBuTestAdapter faBuTestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_homework);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // Registered before any data loads so that TestEvent posts reach testEventEventBus; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        chapterId = getIntent().getStringExtra("chapterId");
        //本章作业：一条与期末考试同样的设置，type为1
        HomeworkCreateDtoList dto = new HomeworkCreateDtoList();
        dto.setChapterId(chapterId);
        dto.setNameDto("本章作业");
        dto.setType("1");
        // The dto is added before initData so the adapter and the exam-count callback both find it
        // at index 0.
        homeworkCreateDtoLists.add(dto);
        initView();
        initData();
    }

    private void initData() {
        // The count request goes out before the adapter is set, but its callback runs later on the
        // main thread and writes into the same dto the adapter holds.
        postqueryChapterExamNum();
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
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_title.setText(getIntent().getStringExtra("courseName"));
        ll_jzday.setOnClickListener(this);
        ll_jztime.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jzday:
            // The day row and the time row open the same picker, which sets both at once.
            case R.id.ll_jztime:
                showtime();
                break;
            case R.id.tv_buy:
                // The total must be exactly 100; for example, 90 and 110 both stop here.
                if (Integer.parseInt(tv_sumscore.getText().toString()) != 100) {
                    ToastUtils.showMessage(this, "总分数不是100分");
                    return;
                }
                if (StringUtils.isEmpty(uploadTime)) {
                    new PromptDialog(this).showWarn("请选择截止时间");
                    return;
                }
                HomeworkCreateDtoList dto = homeworkCreateDtoLists.get(0);
                //题目数和分数要同时选择
                if (dto.getSingleChoiceExamNum().equals("0") != dto.getSingleChoiceExamScore().equals("0")) {
                    new PromptDialog(this).showWarn("请选择单选题目数和分数");
                    return;
                }
                if (dto.getMultiChoiceExamNum().equals("0") != dto.getMultiChoiceExamScore().equals("0")) {
                    new PromptDialog(this).showWarn("请选择多选题目数和分数");
                    return;
                }
                postTeacherData();
                break;
            case R.id.iv_foodback:
                finish();
                break;
        }
    }

    //时间选择器
    private void showtime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The allowed range runs from now to December 2099; the end date keeps the current day of
        // the month and time of day.
        endDate.set(Calendar.YEAR, 2099);
        endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A chosen time earlier than the current moment only shows a warning and leaves
                // the previous deadline unchanged.
                if (date.getTime() < System.currentTimeMillis()) {
                    new PromptDialog(FaBuHomeWorkActivity.this).showWarn("截止时间不能低于现在时间");
                } else {
                    // uploadTime keeps the full formatted value for the request, while the two
                    // labels show the date part and the clock part separately.
                    uploadTime = TimeUtil.getDateToStringss(date.getTime());
                    tv_jzday.setText(TimeUtil.getDateToYMDString(date.getTime()));
                    tv_jztime.setText(TimeUtil.getDateToSFString(date.getTime()));
                }
            }
        }).setRangDate(selectedDate, endDate)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();
        // The picker opens set to the current time.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //题数或分数变化后重算总分
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void testEventEventBus(TestEvent event) {
        HomeworkCreateDtoList dto = homeworkCreateDtoLists.get(0);
        // The total is count times score for each type. For example, 10 singles at 6 plus 5
        // multiples at 8 gives 60 + 40 = 100, the only total submit accepts. All four values are
        // parsed as ints, so the dto must hold numeric strings before the first event.
        int sumscore = Integer.parseInt(dto.getSingleChoiceExamNum()) * Integer.parseInt(dto.getSingleChoiceExamScore())
                + Integer.parseInt(dto.getMultiChoiceExamNum()) * Integer.parseInt(dto.getMultiChoiceExamScore());
        tv_sumscore.setText(sumscore + "");
    }

    //提交作业设置，创建章节作业
    private void postTeacherData() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("createChapterHomeWork", timestamp);
        Map<String, Object> map = new HashMap<>();
        map.put("courseId", getIntent().getStringExtra("courseId"));
        // The server field is classesId, but the value comes from the "classId" extra.
        map.put("classesId", getIntent().getStringExtra("classId"));
        map.put("cutoffTime", uploadTime);
        // fastjson serializes the dto list with the rest of the map, so the dto's getters shape
        // the request body.
        map.put("homeworkCreateDtoList", homeworkCreateDtoLists);
        JSONObject jsonObject = new JSONObject(map);
        String access_url = "createChapterHomeWork.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + access_url)
                .tag(this)
                .upJson(jsonObject + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The new homework's id and difficulty come from the response, while
                            // the score, course name, deadline and class code are carried over
                            // from this screen; finishing afterwards removes this form from the
                            // back stack.
                            Intent intent = new Intent(FaBuHomeWorkActivity.this, ViewHomeworkActivity.class);
                            intent.putExtra("id", data.getString("id"));
                            intent.putExtra("score", tv_sumscore.getText().toString());
                            intent.putExtra("courseName", getIntent().getStringExtra("courseName"));
                            intent.putExtra("time", uploadTime);
                            intent.putExtra("difficulty", data.getString("difficulty"));
                            intent.putExtra("classcode", getIntent().getStringExtra("classcode"));
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showMessageLong(FaBuHomeWorkActivity.this, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(FaBuHomeWorkActivity.this, "请检查您的网络....");
                    }
                });
    }

    //查询本章可选的单选、多选题目总数
    private void postqueryChapterExamNum() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("queryChapterExamNum", timestamp);
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("chapterId", chapterId);
        map.put("courseId", getIntent().getStringExtra("courseId"));
        // This request builds its body with org.json rather than fastjson and passes the object to
        // upJson directly.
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
                            HomeworkCreateDtoList dto = homeworkCreateDtoLists.get(0);
                            // Stores the chapter's available question counts on the shared dto.
                            dto.setMulNum(data.getInteger("multiChoiceExamNum"));
                            dto.setSingNum(data.getInteger("singleChoiceExamNum"));
                        } else {
                            // A non-200 reply shows the server's msg in a long toast.
                            ToastUtils.showMessageLong(FaBuHomeWorkActivity.this, jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtils.showMessage(FaBuHomeWorkActivity.this, "请检查您的网络....");
                    }
                });
    }
}
