/*
 * Runs a course redemption inside one container. It starts on an input panel for course name and
 * redemption code. Pressing exchange calls findToExchangeCourse: on "200" the input panel is
 * swapped for a detail panel and the returned course is stored in myCourseBean, while other codes
 * except "203" swap in an error panel. Confirming on the detail panel calls exchangeCourse with
 * the same two field values, and on "200" a success panel is filled from myCourseBean. That
 * panel's course-detail link opens CourseDetailActivity and closes this screen. Each panel is
 * inflated once in initView, and a panel is always removed before the next one is added.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AnimationUtil;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class ExchangeSubjectActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback,img_bookpic,img_succ_bookpic;
    private LinearLayout ll_mainFragment;
    /**
     * Four panels inflated once in initView; they are only added to or removed from
     * ll_mainFragment and never re-inflated.
     */
    private View view_inputcode,view_detail,view_error,view_success;
    private EditText et_subjectname,et_subjectnum;
    private TextView tv_subject_title,tv_booketext,tv_author,tv_category,tv_price;
    private TextView tv_succ_subject_title,tv_succ_booketext,tv_succ_author,tv_succ_category,tv_succ_price;
    private TextView tv_exchange,tv_exchange_confirm;
    private TextView tv_course_detail;
    /**
     * Set only when findToExchangeCourse returns "200"; the confirm success branch and the
     * course-detail click read it, and both can only be reached after that step.
     */
    private MyCourseBean myCourseBean;
    private ObjectAnimator anim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_subject);
        // initView must run before initData, because initData writes into the EditTexts that
        // initView finds in the inflated input panel.
        initView();
        if(!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        initData();
    }

    private void initData() {
        // Pre-fills the name and code from the "courseName" and "crouseNum" extras, so the user
        // may only need to press exchange.
        et_subjectname.setText(getIntent().getStringExtra("courseName"));
        et_subjectnum.setText(getIntent().getStringExtra("crouseNum"));
    }

    private void initView() {
        iv_foodback=findViewById(R.id.iv_foodback);
        ll_mainFragment=findViewById(R.id.ll_mainFragment);
        //输入兑换码
        view_inputcode=LayoutInflater.from(this).inflate(R.layout.view_dhkc_inputcode,null);
        et_subjectname=view_inputcode.findViewById(R.id.et_subjectname);
        et_subjectnum=view_inputcode.findViewById(R.id.et_subjectnum);
        //课程信息
        view_detail=LayoutInflater.from(this).inflate(R.layout.view_dhkc_detail,null);
        tv_subject_title=view_detail.findViewById(R.id.tv_subject_title);
        tv_booketext=view_detail.findViewById(R.id.tv_booketext);
        tv_author=view_detail.findViewById(R.id.tv_author);
        tv_category=view_detail.findViewById(R.id.tv_category);
        tv_price=view_detail.findViewById(R.id.tv_price);
        img_bookpic=view_detail.findViewById(R.id.img_bookpic);
        //兑换成功
        view_success=LayoutInflater.from(this).inflate(R.layout.view_dhkc_success,null);
        tv_succ_subject_title=view_success.findViewById(R.id.tv_succ_subject_title);
        tv_succ_booketext=view_success.findViewById(R.id.tv_succ_booketext);
        tv_succ_author=view_success.findViewById(R.id.tv_succ_author);
        tv_succ_category=view_success.findViewById(R.id.tv_succ_category);
        tv_succ_price=view_success.findViewById(R.id.tv_succ_price);
        img_succ_bookpic=view_success.findViewById(R.id.img_succ_bookpic);
        tv_course_detail=view_success.findViewById(R.id.tv_course_detail);
        //兑换码错误
        view_error=LayoutInflater.from(this).inflate(R.layout.view_dhkc_error,null);

        // Each button is looked up inside the panel that holds it: tv_exchange in the input panel,
        // tv_exchange_confirm in the detail panel and tv_course_detail in the success panel.
        tv_exchange=view_inputcode.findViewById(R.id.tv_exchange);
        tv_exchange_confirm=view_detail.findViewById(R.id.tv_exchange_confirm);
        // The input panel is the only one shown at start.
        ll_mainFragment.addView(view_inputcode);

        tv_exchange.setOnClickListener(this);
        tv_exchange_confirm.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        tv_course_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_exchange:
                // The name is checked before the code, and each empty field gets its own toast and
                // stops the request, so postData runs only when both are filled.
                if(StringUtils.isEmpty(et_subjectname.getText().toString())){
                    ToastUtils.showMessage(this,"课程名称不能为空");
                    return ;
                }if(StringUtils.isEmpty(et_subjectnum.getText().toString())){
                    ToastUtils.showMessage(this,"兑换码不能为空");
                    return ;
                }else{
                    postData();
                }
                break;
            case R.id.tv_exchange_confirm:
                  // The confirm step reads the same EditTexts, which keep their text after the
                  // input panel is removed from the container.
                  postExchangeData();
                break;
            case R.id.tv_course_detail:
                Intent intent=new Intent(ExchangeSubjectActivity.this,CourseDetailActivity.class);
                // myCourseBean is set here because the success panel only appears after the lookup
                // step stored it.
                intent.putExtra("courseId",myCourseBean.getId());
                intent.putExtra("courseName",myCourseBean.getName());
                startActivity(intent);
                // Finishing after starting the detail screen keeps back navigation from returning
                // to the finished redemption.
                finish();
                break;
        }
    }




    private void postData() {
        String time=String.valueOf(System.currentTimeMillis());
        Map<String, String> map=new HashMap<>();
        map.put("courseName",et_subjectname.getText().toString());
        map.put("exchangeCode",et_subjectnum.getText().toString());
        JSONObject jsonObject=new JSONObject(map);
        // The sign uses the action name "findToExchangeCourse" and the same timestamp as the query
        // string.
        String urlString="findToExchangeCourse.action?uid="+ AppUtil.userId+"&timestamp="+time+"&sign="+ AppUtil.toSign("findToExchangeCourse",time);
        OkGo.<String>post(AppUtil.MyURL+urlString)
                .tag(this)
                .isSpliceUrl(true)
                .upJson( jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result=response.body();
                        com.alibaba.fastjson.JSONObject jsonObject= com.alibaba.fastjson.JSONObject.parseObject(result);
                        String code=jsonObject.getString("code");
                        if(code.equals("200")){
                            // Plays an out animation on the input panel using the root view's
                            // measured height, then replaces the panel with the detail panel.
                            view_inputcode.startAnimation(AnimationUtil.createOutAnimation(ExchangeSubjectActivity.this,view_inputcode.getRootView().getMeasuredHeight()));
                            ll_mainFragment.removeView(view_inputcode);
                            ll_mainFragment.addView(view_detail);

                            String data=jsonObject.getString("data");
                            jsonObject=com.alibaba.fastjson.JSONObject.parseObject(data);
                            Gson gson=new Gson();
                            // The "data" object is mapped into MyCourseBean with Gson and kept for
                            // the confirm and detail-link steps.
                            myCourseBean=gson.fromJson(data, MyCourseBean.class);
                            tv_subject_title.setText("课程："+myCourseBean.getName());
                            tv_booketext.setText("教材："+myCourseBean.getTextbook());
                            tv_author.setText("作者："+myCourseBean.getAuthor());
                            // Category is shown as is, while the other fields get Chinese label
                            // prefixes and the price gets a "￥" prefix, for example "￥" followed
                            // by the price.
                            tv_category.setText(myCourseBean.getCategory());
                            tv_price.setText("￥"+myCourseBean.getPrice());
                            // Glide shows the noimage placeholder until the course picture loads.
                            Glide.with(ExchangeSubjectActivity.this).load(myCourseBean.getPicPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(img_bookpic);
                        }else if(code.equals("203")){
                            PromptDialog promptDialog =new PromptDialog(ExchangeSubjectActivity.this);
                            promptDialog.showWarn("课程人数已满");
                        }else{
                            // Any other code toasts the server's msg and switches to the error
                            // panel, which gets no listeners here, so only the back button leaves
                            // it.
                            ToastUtils.showMessage(ExchangeSubjectActivity.this,jsonObject.getString("msg"));
                            view_inputcode.startAnimation(AnimationUtil.createOutAnimation(ExchangeSubjectActivity.this,view_inputcode.getRootView().getMeasuredHeight()));
                            ll_mainFragment.removeView(view_inputcode);
                            ll_mainFragment.addView(view_error);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Sends the two current field values again rather than anything taken from myCourseBean; the
     * server confirms the redemption from these.
     */
    private void postExchangeData() {
        String time=String.valueOf(System.currentTimeMillis());
        Map<String, String> map=new HashMap<>();
        map.put("courseName",et_subjectname.getText().toString());
        map.put("exchangeCode",et_subjectnum.getText().toString());
        JSONObject jsonObject=new JSONObject(map);
        // Signed with the action name "exchangeCourse" and a fresh timestamp, which is taken
        // separately from the lookup request.
        String urlString="exchangeCourse.action?uid="+ AppUtil.userId+"&timestamp="+time+"&sign="+ AppUtil.toSign("exchangeCourse",time);
        OkGo.<String>post(AppUtil.MyURL+urlString)
                .tag(this)
                .upJson( jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result=response.body();
                        com.alibaba.fastjson.JSONObject jsonObject= com.alibaba.fastjson.JSONObject.parseObject(result);
                        String code=jsonObject.getString("code");
                        if(code.equals("200")){
                            view_detail.startAnimation(AnimationUtil.createOutAnimation(ExchangeSubjectActivity.this,view_detail.getRootView().getMeasuredHeight()));
                            ll_mainFragment.removeView(view_detail);
                            ll_mainFragment.addView(view_success);
                            // The success panel is filled from the course stored at lookup time,
                            // not from this response body.
                            tv_succ_subject_title.setText("课程："+myCourseBean.getName());
                            tv_succ_booketext.setText("教材："+myCourseBean.getTextbook());
                            tv_succ_author.setText("作者："+myCourseBean.getAuthor());
                            tv_succ_category.setText(myCourseBean.getCategory());
                            tv_succ_price.setText("￥"+myCourseBean.getPrice());
                            Glide.with(ExchangeSubjectActivity.this).load(myCourseBean.getPicPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(img_succ_bookpic);

                        }else if(code.equals("204")){
                            ToastUtils.showMessage(ExchangeSubjectActivity.this,"该用户已兑换过该课程");
                        }else{
                            ToastUtils.showMessage(ExchangeSubjectActivity.this,jsonObject.getString("msg"));
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // Only the default callback behaviour runs on a network error, so the
                        // current panel stays as it is.
                        super.onError(response);
                    }
                });
    }


}
