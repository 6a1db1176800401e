/*
 * Shows a profile: the signed-in user's, or another user's when the intent carries a frienduid
 * extra. Each onResume calls postUserData, which sends a signed userProfile request for the chosen
 * uid. On a "200" reply it parses the data into personalInformationBean and fills the text views
 * through initUIData. The label and value of the number row switch between student number and
 * duties according to AppUtil.loginType. The edit button, which passes the loaded bean to
 * PersonalInformationActivity, is hidden when viewing another user.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.PersonalInformationBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.publicactivity.personal.PersonalInformationActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class Mine_Personal_InformationActivity extends AppCompatActivity implements View.OnClickListener{


    private TextView tv_department;
    private TextView tv_specialty;
    private TextView tv_name;
    private TextView tv_grade;
    private TextView tv_email;
    private TextView tv_phone;
    private TextView tv_studentno;
    private TextView tv_address;
    /**
     * Null until the first "200" reply is parsed; each later reply replaces it.
     */
    private PersonalInformationBean personalInformationBean;
    private TextView tv_studentnoorzw;
    private TextView tv_bianji;
    private ImageView ivcolletc_back;
    private TextView tv_school;
    /**
     * Taken from the frienduid extra; when StringUtils.isEmpty reports it empty, the screen shows
     * and edits the signed-in user's own profile.
     */
    private String friendid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_personal_information);
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        // Read before initView, because initView hides the edit button based on this value.
        friendid = getIntent().getStringExtra("frienduid");
        initView();
        initData();
    }

    private void initData() {

    }

    private void initUIData() {

        // Nothing is filled in until a profile has been parsed, so the layout's own text stays
        // until then.
        if (personalInformationBean == null){
            return;
        }

        tv_name.setText(personalInformationBean.getName());
        tv_email.setText(personalInformationBean.getEmail());
        tv_phone.setText(personalInformationBean.getMobile());
        tv_grade.setText(personalInformationBean.getGrade());
        tv_school.setText(personalInformationBean.getSchool());
        tv_department.setText(personalInformationBean.getDepartment());
        tv_specialty.setText(personalInformationBean.getSpecialty());
        // A teacher sees duties in this row and any other login type sees the student number,
        // matching the label set in initView.
        if (!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("teacher")){
            tv_studentno.setText(personalInformationBean.getDuties());
        }else{
            tv_studentno.setText(personalInformationBean.getStudentNo());
        }
        // Each part falls back to "" when empty and the parts are joined with no separator in the
        // order province, city, district, detail; for example P, C, D, A gives "PCDA", and with no
        // city it gives "PDA".
        String address = "";

        String pro = "";
        if (!StringUtils.isEmpty(personalInformationBean.getProvince())){
            pro = personalInformationBean.getProvince();
        }

        String city = "";
        if (!StringUtils.isEmpty(personalInformationBean.getCity())){
            city = personalInformationBean.getCity();
        }
        String detailAddress = "";
        if (!StringUtils.isEmpty(personalInformationBean.getAddress())){
            detailAddress = personalInformationBean.getAddress();
        }
        String district = "";
        if (!StringUtils.isEmpty(personalInformationBean.getDistrict())){
            district = personalInformationBean.getDistrict();
        }

        address = pro +city+district+detailAddress;
        tv_address.setText(address);


    }


    private void initView() {
        tv_bianji = findViewById(R.id.tv_bianji);
        ivcolletc_back = findViewById(R.id.ivcolletc_back);
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_grade = findViewById(R.id.tv_grade);
        tv_school = findViewById(R.id.tv_school);
        tv_department = findViewById(R.id.tv_department);
        tv_specialty = findViewById(R.id.tv_specialty);
        tv_studentno = findViewById(R.id.tv_studentno);
        tv_address = findViewById(R.id.tv_address);
        tv_studentnoorzw =findViewById(R.id.tv_studentnoorzw);
        tv_bianji.setOnClickListener(this);
        ivcolletc_back.setOnClickListener(this);

        // Student and teacher logins get their own label; any other login type keeps the label
        // from the layout.
        if (!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("student")){
            tv_studentnoorzw.setText("学号");
        }else if (!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("teacher")){
            tv_studentnoorzw.setText("职务");
        }

        if (!StringUtils.isEmpty(friendid)){
            // INVISIBLE rather than GONE, so the header keeps its layout while viewing another
            // user.
            tv_bianji.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_bianji:
                Intent intent = new Intent(this, PersonalInformationActivity.class);
                // Before the first successful load the bean is still null, and that null is what
                // gets passed.
                intent.putExtra("PerSonal",personalInformationBean);
                startActivity(intent);
                break;
            case R.id.ivcolletc_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume covers the first display and also reloads the profile after
        // returning from the edit screen.
        postUserData();
    }

    /**
     * 用户个人信息
     * @Params uid
     * @Params timestamp
     * @Params sign
     */
    private void postUserData() {
        final String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("userProfile",timestamp);

        // Defaults to the signed-in user and is replaced by friendid when one was passed; the
        // signature does not depend on which uid is sent.
        String uid = AppUtil.userId;

        if (!StringUtils.isEmpty(friendid)){
            uid = friendid;
        }

        OkGo.<String>get(AppUtil.MyURL+"userProfile.action")
                .tag(this)
                .params("uid", uid)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        JSONObject json= JSONObject.parseObject(response.body());
                        // Only code "200" updates the bean and views; other codes and failed
                        // requests leave the screen as it was.
                        if (json.getString("code").equals("200")){
                            String userJAR = json.getString("data");
                            Gson gson =new Gson();
                            personalInformationBean= gson.fromJson(userJAR, PersonalInformationBean.class);
                            initUIData();

                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }
}
