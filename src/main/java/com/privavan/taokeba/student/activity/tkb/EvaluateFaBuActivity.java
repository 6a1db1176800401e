/*
 * Lets a user rate and review a course. A star count from the custom RatingBar and an anonymous
 * toggle are kept in fields while the user fills in the form. Submitting sends the text to the
 * checkBadWord endpoint first, and only a "200" result calls postData. postData posts courseId,
 * score, content and anonymous to a signed URL. Codes "200" and "202" both close the screen after
 * a toast, any other code keeps it open with the server's message, and a network error shows a
 * connection hint.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.RatingBar;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.teacher.bean.PublishBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class EvaluateFaBuActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback,img_nmpj;
    private TextView tv_submit,tvfoodtitle;
    private EditText tv_content;
    private String courseId="";
    /**
     * Anonymous flag, either 0 or 1, toggled by img_nmpj and sent as the string "anonymous" in
     * postData.
     */
    private int nimingflag=0;
    private RatingBar ratingBar;
    /**
     * Stays 0 until the rating listener fires, so submitting without touching the bar sends score
     * "0".
     */
    private int star=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_fabu);
        if(!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        courseId=getIntent().getStringExtra("courseId");
        initView();
        initData();
    }

    /**
     * Sets the shared header's title text; it must run after initView has found tvfoodtitle.
     */
    private void initData() {
        tvfoodtitle.setText("评价");
    }

    private void initView() {
        tv_content=findViewById(R.id.tv_content);
        tv_submit=findViewById(R.id.tv_submit);
        img_nmpj=findViewById(R.id.img_nmpj);
        tvfoodtitle=findViewById(R.id.tvfoodtitle);
        iv_foodback=findViewById(R.id.iv_foodback);
        ratingBar=findViewById(R.id.ratingbar);
        // Every rating change is copied into star, so postData sends the last value the bar
        // reported.
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                star=ratingCount;

            }
        });
        tv_submit.setOnClickListener(this);
        img_nmpj.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.iv_foodback:
                 finish();
                 break;
             case R.id.img_nmpj:
                 // The flag and its icon switch together: the first tap sets 1 with rectangle_on,
                 // and a second tap sets 0 with rectangle_off.
                 if(nimingflag==0){
                     nimingflag=1;
                     img_nmpj.setImageResource(R.mipmap.rectangle_on);
                 }else{
                     nimingflag=0;
                     img_nmpj.setImageResource(R.mipmap.rectangle_off);
                 }
                 break;
             case R.id.tv_submit:
                 // The same purchase gate as the discussion screen: only a "hasbuy" extra equal to
                 // "false" shows the not-purchased dialog.
                 if(getIntent().getStringExtra("hasbuy").equals("false")) {
                     PromptDialog promptDialog=new PromptDialog(EvaluateFaBuActivity.this);
                     promptDialog.showError("抱歉，您未购买课程");
                     return ;
                 }
                 String content=tv_content.getText().toString();
                 if(StringUtils.isEmpty(content)){
                     ToastUtils.showMessage(this,"请填写评论内容");
                     return ;
                 }
                 //判断敏感词
                 OkGo.<String>get(AppUtil.MyURL+"checkBadWord.action")
                         .params("msg",content)
                         .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 PublishBean publishBean=new Gson().fromJson(response.body(),PublishBean.class);
                                 // Only code "200" from the word check leads to posting; any other
                                 // code toasts the server's msg.
                                 if(publishBean.getCode().equals("200")){

                                     postData(content);
                                 }else{
                                     com.lemon.utils.ToastUtils.showShort(publishBean.getMsg());
                                 }


                             }
                         });
                 break;
         }
    }


    private void postData(String content) {
        String time=String.valueOf(System.currentTimeMillis());
        Map<String, String> map=new HashMap<>();
        map.put("courseId",courseId);
        // Numbers are sent as strings in the JSON body, for example three stars becomes "3" and
        // anonymous becomes "1".
        map.put("score",String.valueOf(star));
        map.put("content",content);
        map.put("anonymous",String.valueOf(nimingflag));
        JSONObject jsonObject=new JSONObject(map);
        // The sign uses the action name "addCommentToCourse" with the same timestamp that goes
        // into the query string.
        String urlString="addCommentToCourse.action?uid="+ AppUtil.userId+"&timestamp="+time+"&sign="+ AppUtil.toSign("addCommentToCourse",time);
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
                           ToastUtils.showMessage(EvaluateFaBuActivity.this,"评价成功");
                           finish();
                        }else if(code.equals("202")){
                            ToastUtils.showMessage(EvaluateFaBuActivity.this,jsonObject.getString("msg"));
                            finish();
                        }else{
                            ToastUtils.showMessage(EvaluateFaBuActivity.this,jsonObject.getString("msg"));
                        }

                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure shows a connection hint but keeps the form and its
                        // text so the user can resubmit.
                        ToastUtils.showMessage(EvaluateFaBuActivity.this,"请检查您的网络....");
                    }
                });
    }


}
