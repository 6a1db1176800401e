/*
 * Lets a user post a discussion reply on a course. onCreate reads the course, parent and class ids
 * from the launching intent before wiring the back and submit buttons, and postData later sends
 * those ids as they are. Submitting first sends the typed text to the server's checkBadWord
 * endpoint. Only a "200" result from that check goes on to postData, which posts the reply with a
 * timestamped, signed URL and closes the screen after a success toast.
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
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.teacher.bean.PublishBean;
import com.lemon.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class DiscussionFaBuActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private EditText tv_content;
    private  TextView tv_submit;
    /**
     * These ids come from intent extras in onCreate; getStringExtra returns null for an absent
     * extra, which replaces these empty defaults, and postData sends whatever value is here as
     * courseId, parentId and classesId.
     */
    private String courseId="";
    private String parentId="";
    private String classid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_fabu);
        // The contains check keeps this activity from being added to the app-wide list more than
        // once.
        if(!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        courseId=getIntent().getStringExtra("courseId");
        parentId=getIntent().getStringExtra("parentId");
        classid=getIntent().getStringExtra("classId");
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        tv_content=findViewById(R.id.tv_content);
        tv_submit=findViewById(R.id.tv_submit);
        iv_foodback=findViewById(R.id.iv_foodback);
        iv_foodback.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.iv_foodback:
                 finish();
                 break;
             case R.id.tv_submit:
                 // Submission is blocked with an error dialog only when the "hasbuy" extra is
                 // exactly "false"; any other value goes on to the content checks.
                 if(getIntent().getStringExtra("hasbuy").equals("false")) {
                     PromptDialog promptDialog=new PromptDialog(DiscussionFaBuActivity.this);
                     promptDialog.showError("抱歉，您未购买课程");
                     return ;
                 }

                String content=tv_content.getText().toString();
                // Empty content stops here, before any network request is made.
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
                                     LogUtils.i("dfas", response.body());
                                     // The check result is read into PublishBean; code "200"
                                     // continues to postData, and any other code shows the
                                     // server's msg as a short toast without posting.
                                     PublishBean publishBean=new Gson().fromJson(response.body(),PublishBean.class);
                                     if(publishBean.getCode().equals("200")){

                                         // The string captured in onClick is posted, so editing
                                         // the field while the check runs does not change what is
                                         // sent.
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
        // The same millisecond timestamp goes into the query and into toSign, so the timestamp and
        // sign in the URL are built from one value.
        String time=String.valueOf(System.currentTimeMillis());
        Map<String, String> map=new HashMap<>();
        map.put("courseId",courseId);
        map.put("parentId",parentId);
        map.put("classesId",classid);
        map.put("content",content);
        JSONObject jsonObject=new JSONObject(map);
        // The sign is built from the action name "addDiscussToCourse" and the timestamp, and uid
        // comes from AppUtil.userId.
        String urlString="addDiscussToCourse.action?uid="+ AppUtil.userId+"&timestamp="+time+"&sign="+ AppUtil.toSign("addDiscussToCourse",time);
        OkGo.<String>post(AppUtil.MyURL+urlString)
                .tag(this)
                .upJson( jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result=response.body();
                        com.alibaba.fastjson.JSONObject jsonObject= com.alibaba.fastjson.JSONObject.parseObject(result);
                        String code=jsonObject.getString("code");
                        // Only "200" gives feedback, a success toast followed by finish; other
                        // codes leave the screen open with no message.
                        if(code.equals("200")){
                            ToastUtils.showMessage(DiscussionFaBuActivity.this,"回复成功");
                            finish();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // Only the default callback behaviour runs on a network error.
                        super.onError(response);
                    }
                });
    }


}
