/*
 * Lets a signed-in user view and edit a profile: name, email, phone, grade, school, department,
 * major, student number or duties, and a province, city and district address. An optional
 * PersonalInformationBean in the intent fills the form. The grade drives a major query. The
 * province, city and district spinners form a chain in which each choice sends a server request
 * that rebuilds the next spinner. Each list spinner has a placeholder at position 0, so the index
 * fields hold -1 (or 0 for grade) when nothing is chosen. Saving checks the fields in a fixed
 * order, then posts the form as signed JSON and closes on a 200 reply.
 */
package com.privavan.taokeba.publicactivity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.CityBean;
import com.privavan.taokeba.bean.MajorBean;
import com.privavan.taokeba.bean.PersonalInformationBean;
import com.privavan.taokeba.bean.ProvinceCityBean;
import com.privavan.taokeba.bean.QuBean;
import com.privavan.taokeba.bean.UserAddressBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import org.angmarch.views.NiceSpinner;

/**
 * 个人信息维护界面
 */
public class PersonalInformationActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView tv_school_sel,tv_back,tv_identity_type,tv_save;
    private Spinner sp_school;
    private NiceSpinner sp_province;
    private NiceSpinner sp_city,sp_qu,sp_grade,sp_specialty;
    private ImageView ivcolletc_back;
    private EditText et_username,et_email,et_phone,et_department,et_studentno,et_content;

    //创建省份list
    private List<ProvinceCityBean> provinceCityBeanList=new ArrayList<>();
    //创建城市list
    private List<CityBean> cityBeanList=new ArrayList<>();
    //创建区list
    private List<QuBean> quBeanList=new ArrayList<>();
    //创建专业list
    private List<MajorBean> majorBeanList=new ArrayList<>();

    /**
     * Used only to show the success message after a save.
     */
    private PromptDialog promptDialog;

    //创建选择结果
    private int proindex=-1,cityindex=-1,specialtyindex=-1,quindex=-1,gradeindex=0;
    /**
     * Optional address from the "bean" extra, read after provinces load; it only overwrites the
     * shown name, address and spinner texts.
     */
    private UserAddressBean bean=null;
    /**
     * Profile from the "PerSonal" extra; null means an empty form. Its province, city, district,
     * grade and specialty are matched by text against the loaded lists to preselect spinners.
     */
    private PersonalInformationBean personalInformationBean;
    /**
     * Filled from the school picker's result; only schoolName is shown, in tv_school_sel.
     */
    private String schoolId="",schoolName="";
    /**
     * Names the district query reads. selQuName is also what gets saved as the district, while
     * province and city are saved from spinner text.
     */
    private String  selProvinceName="",selCityName="",selQuName="";

    /**
     * initView must bind the views before initData adds listeners and fills them. The profile
     * extra is read in between so initData can see it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);

        initView();
        // The contains check keeps the activity from being added to the shared list twice.
        if (!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        personalInformationBean= (PersonalInformationBean) getIntent().getSerializableExtra("PerSonal");
        initData();

    }

    /**
     * Builds the grade spinner, adds the selection listeners, seeds the selection from the
     * profile, starts the province and major requests, and then copies the profile's plain fields
     * into the form. The listeners are set before any request is sent, so the list callbacks find
     * them in place.
     */
    private void initData() {
        //动态加载级别数据源
        List<String> spGradeData = new ArrayList<>();
        spGradeData.add("请选择级别");
        spGradeData.add("研究生及本科教育");
        spGradeData.add("高职高专教育");
        // Here the position is used as gradeindex directly: 0 is the placeholder, and 1 or 2 is
        // sent as the grade parameter of the major query.
        ArrayAdapter<String> arr_adapter_spGrade= new ArrayAdapter<>(PersonalInformationActivity.this, R.layout.custom_spiner_text_item, spGradeData);
        //设置样式
        arr_adapter_spGrade.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        //加载适配器
        sp_grade.setAdapter(arr_adapter_spGrade);


        sp_specialty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and maps to -1, which save rejects; position 3
                // maps to 2.
                specialtyindex=i-1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //省份选择条目点击事件
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Shifted by one for the placeholder, so position 3 reads
                // provinceCityBeanList.get(2). Position 0 returns and leaves the city and district
                // as they were.
                proindex=i-1;
                if (proindex==-1){
                    return;
                }
                selProvinceName=provinceCityBeanList.get(proindex).getName();
                // A new province makes the old city and district stale, so their indexes and the
                // district name are reset before the city list is asked for.
                cityindex=-1;
                quindex=-1;
                selQuName="";
                postlistCityOfProvince(selProvinceName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //城市选择条目点击事件
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same one-place shift as the province. selCityName must be set before the
                // district request, which reads it from the field.
                cityindex=i-1;
                if (cityindex==-1){
                    return;
                }
                selCityName=cityBeanList.get(cityindex).getName();
                // Clears the district choice so a district from the old city is never saved.
                quindex=-1;
                selQuName="";
                listDistrictOfCityAndProvince();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //区选择条目点击事件
        sp_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 returns and leaves selQuName as it was, so the last chosen or saved
                // district is kept.
                quindex=i-1;
                if (quindex==-1){
                    return;
                }
                selQuName=quBeanList.get(quindex).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //传进来的对象为空时不做数据初始化
        if (personalInformationBean!=null){
            // Seeds the names from the profile so that a district request started by the city
            // callback already has the saved province and city.
            selProvinceName=personalInformationBean.getProvince();
            selCityName=personalInformationBean.getCity();
            selQuName=personalInformationBean.getDistrict();
            // gradeindex is set before postMajorData below, so the first major request asks for
            // the saved grade. An empty or unknown grade gives 0.
            if ("研究生及本科教育".equals(personalInformationBean.getGrade())){
                gradeindex=1;
            }else if ("高职高专教育".equals(personalInformationBean.getGrade())){
                gradeindex=2;
            }else {
                gradeindex=0;
            }
        }
        // Both requests run async. Their callbacks fill the spinners and preselect the saved
        // values by name.
        postData();
        postMajorData();
        // Added after the first major request. Any change clears the chosen major and the list,
        // then asks again for the new grade. The clear matters because postMajorData appends.
        sp_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                gradeindex=i;
                specialtyindex=-1;
                majorBeanList.clear();
                postMajorData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With no profile the form stays empty, apart from the lists loading from the server.
        if (personalInformationBean==null){
            return;
        }

        // Puts the spinner on the saved grade and keeps gradeindex equal to its position, so the
        // save check and the major query agree.
        if (!StringUtils.isEmpty(personalInformationBean.getGrade())){
            if (personalInformationBean.getGrade().equals("研究生及本科教育")){
                sp_grade.setSelectedIndex(1);
                gradeindex=1;
            }else if (personalInformationBean.getGrade().equals("高职高专教育")){
                sp_grade.setSelectedIndex(2);
                gradeindex=2;
            }else {
                sp_grade.setSelectedIndex(0);
                gradeindex=0;
            }
        }else {
            sp_grade.setSelectedIndex(0);
            gradeindex=0;
        }

        //数据设置到控件上
        et_username.setText(personalInformationBean.getName());
        et_email.setText(personalInformationBean.getEmail());
        et_phone.setText(personalInformationBean.getMobile());
        tv_school_sel.setText(personalInformationBean.getSchool());
        et_department.setText(personalInformationBean.getDepartment());

        et_content.setText(personalInformationBean.getAddress());
        // One field serves both roles: teachers see their duties, everyone else sees the student
        // number.
        if (!StringUtils.isEmpty(AppUtil.loginType)&&AppUtil.loginType.equals("teacher")){
            et_studentno.setText(personalInformationBean.getDuties());
        }else {
            et_studentno.setText(personalInformationBean.getStudentNo());
        }

    }

    /**
     * Binds every view, sets the label for the login type, and routes the clickable views to
     * onClick.
     */
    private void initView() {
        promptDialog=new PromptDialog(this);
        tv_school_sel=findViewById(R.id.tv_school_sel);
        sp_school=findViewById(R.id.sp_school);
        sp_province=findViewById(R.id.sp_province);
        sp_city=findViewById(R.id.sp_city);
        sp_qu=findViewById(R.id.sp_qu);

        tv_identity_type=findViewById(R.id.tv_identity_type);
        ivcolletc_back=findViewById(R.id.ivcolletc_back);
        tv_back=findViewById(R.id.tv_back);
        et_username=findViewById(R.id.et_username);
        et_email=findViewById(R.id.et_email);
        et_phone=findViewById(R.id.et_phone);
        sp_grade=findViewById(R.id.sp_grade);
        et_department=findViewById(R.id.et_department);
        sp_specialty=findViewById(R.id.sp_specialty);
        et_studentno=findViewById(R.id.et_studentno);
        et_content=findViewById(R.id.et_content);
        tv_save=findViewById(R.id.tv_save);
        //判断默认显示的是学号或者职务
        if (!StringUtils.isEmpty(AppUtil.loginType)&&AppUtil.loginType.equals("student")){
            // The label and hint follow the login type. For any other type the layout's own text
            // stays.
            tv_identity_type.setText("学号");
            et_studentno.setHint("请输入学号");
        }else if (!StringUtils.isEmpty(AppUtil.loginType)&&AppUtil.loginType.equals("teacher")){
            tv_identity_type.setText("职务");
            et_studentno.setHint("请输入职务");
        }

        // Only these four views get click handling. The spinners work through the listeners set in
        // initData.
        tv_school_sel.setOnClickListener(this);

        tv_back.setOnClickListener(this);
        ivcolletc_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * Opens the school picker, closes the screen, or checks and saves the form.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // Request code 1 is the one onActivityResult checks.
            case R.id.tv_school_sel:
                intent=new Intent(PersonalInformationActivity.this, SchoolSelectActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.tv_back:
            case R.id.ivcolletc_back:
                finish();
                break;
            case R.id.tv_save:
                // The checks run in a fixed order. The first field that fails shows its toast and
                // returns, so only one message shows per tap.
                if (StringUtils.isEmpty(et_username.getText().toString())){
                    ToastUtils.showMessage(this,"请输入真实姓名");
                    return;
                }
                if(StringUtils.isEmpty(et_email.getText().toString())){
                    ToastUtils.showMessage(this,"请输入邮箱地址");
                    return;
                }
                if (StringUtils.isEmpty(et_phone.getText().toString())){
                    ToastUtils.showMessage(this,"请输入手机号码");
                    return;
                }
                // 0 is the grade placeholder position.
                if (gradeindex==0){
                    ToastUtils.showMessage(this,"请输入级别");
                    return;
                }
                if (StringUtils.isEmpty(tv_school_sel.getText().toString())){
                    ToastUtils.showMessage(this,"请选择学校");
                    return;
                }
                if (StringUtils.isEmpty(et_department.getText().toString())){
                    ToastUtils.showMessage(this,"请输入院系");
                    return;
                }
                // -1 means the placeholder is chosen or the saved specialty was not in the list.
                if (specialtyindex==-1){
                    ToastUtils.showMessage(this,"请输入专业");
                    return;
                }

                // The message follows the login type. For any other type no toast shows, but the
                // save still stops.
                if (StringUtils.isEmpty(et_studentno.getText().toString())){
                    if (!StringUtils.isEmpty(AppUtil.loginType)&&AppUtil.loginType.equals("student")){
                        ToastUtils.showMessage(this,"请输入学号");
                    }else if (!StringUtils.isEmpty(AppUtil.loginType)&&AppUtil.loginType.equals("teacher")){
                        ToastUtils.showMessage(this,"请输入职务");
                    }
                    return;
                }
                // Province and city are required; the district is not checked, so it can be saved
                // empty.
                if (proindex==-1){
                    ToastUtils.showMessage(this,"请选择省份");
                    return;
                }
                if (cityindex==-1){
                    ToastUtils.showMessage(this,"请选择城市");
                    return;
                }
                if (StringUtils.isEmpty(et_content.getText().toString())){
                    ToastUtils.showMessage(this,"请输入详细地址");
                    return;
                }
                // Reached only when every check above passed.
                postUpData();
                break;
        }
    }

    /**
     * Only request code 1 with result code 10 is used. Any other result leaves the school as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1&&resultCode==10) {
            schoolId = data.getStringExtra("schoolId");
            schoolName = data.getStringExtra("schoolName");
            tv_school_sel.setText(schoolName);
        }
    }
    //查询专业
    private void postMajorData(){
        // Asks for the majors of gradeindex. On code 200 the data array is turned back into a
        // string, parsed with Gson, appended to majorBeanList, and shown after a placeholder.
        // Because it appends, a caller changing grade must clear the list first.
        OkGo.<String>get(AppUtil.MyURL+"listMajor.action")
                .tag(this)
                .params("grade",gradeindex)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The reply's code is compared as the string "200". Any other code leaves
                        // the spinner as it was.
                        JSONObject jsonObject=JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            Gson gson=new Gson();
                            List<MajorBean> majors=gson.fromJson(String.valueOf(jsonArray),new com.google.gson.reflect.TypeToken<List<MajorBean>>(){}.getType());
                            majorBeanList.addAll(majors);
                            final List<String> majorNames = new ArrayList<>();
                            majorNames.add("请选择专业");
                            for (int i=0;i<majorBeanList.size();i++){
                                majorNames.add(majorBeanList.get(i).getName());
                            }
                            //适配器
                            ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(PersonalInformationActivity.this, R.layout.custom_spiner_text_item, majorNames);
                            //设置样式

                            arr_adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                            //加载适配器
                            sp_specialty.setAdapter(arr_adapter);
                            if (personalInformationBean!=null){
                                // The saved specialty is looked up by name in the shown list, so
                                // the index here is a spinner position, placeholder included. It
                                // is -1 if absent, and then nothing is selected.
                                specialtyindex=majorNames.indexOf(personalInformationBean.getSpecialty());
                            }
                            if (specialtyindex!=-1){
                                sp_specialty.setSelectedIndex(specialtyindex);
                            }

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }
    //查询省份
    private void postData() {
        // Loads every province into the province spinner, then follows the saved province into the
        // city request and applies any address extra.
        OkGo.<String>get(AppUtil.MyURL+"listProvince.action")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject=JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            Gson gson=new Gson();
                            List<ProvinceCityBean> provinces=gson.fromJson(String.valueOf(jsonArray),new com.google.gson.reflect.TypeToken<List<ProvinceCityBean>>(){}.getType());
                            provinceCityBeanList.addAll(provinces);
                            final List<String> provinceNames = new ArrayList<>();
                            provinceNames.add("省份");
                            for (int i=0;i<provinceCityBeanList.size();i++){
                                provinceNames.add(provinceCityBeanList.get(i).getName());
                            }
                            //适配器
                            ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(PersonalInformationActivity.this, R.layout.custom_spiner_text_item, provinceNames);
                            //设置样式

                            arr_adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                            //加载适配器
                            sp_province.setAdapter(arr_adapter);
                            if (personalInformationBean!=null){
                                // Same name lookup as for majors. For example, if the saved
                                // province is the second entry of the data, indexOf returns 2
                                // because "省份" holds position 0.
                                proindex=provinceNames.indexOf(personalInformationBean.getProvince());
                            }
                            if (proindex!=-1){
                                sp_province.setSelectedIndex(proindex);
                                // Starts the chain: the city callback may in turn start the
                                // district request.
                                postlistCityOfProvince(personalInformationBean.getProvince());
                            }
                            //获取传入的地址bean
                            bean = (UserAddressBean) getIntent().getSerializableExtra("bean");
                            if(bean!=null){
                                et_username.setText(bean.getName());
                                // These calls change only the shown text; the index and name
                                // fields are left as they are.
                                sp_province.setText(bean.getProvince());
                                sp_city.setText(bean.getCity());
                                sp_qu.setText(bean.getDistrict());
                                et_content.setText(bean.getAddress());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }
    //根据省份名称获取城市
    private void postlistCityOfProvince(String name) {
        // A fresh timestamp is made for each request.
        String noncestr = String.valueOf(System.currentTimeMillis());
        AppUtil.toSign("listCityOfProvince", noncestr);

        // The province name goes in a JSON body.
        Map<String, Object> map = new HashMap<>();
        map.put("province", name);
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        OkGo.<String>post(AppUtil.MyURL+"listCityOfProvince.action")
                .upJson(jsonObject)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject=JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            Gson gson=new Gson();
                            // Cleared before adding so each province's cities replace the last
                            // ones and list positions match the spinner.
                            cityBeanList.clear();
                            List<CityBean> list=gson.fromJson(String.valueOf(jsonArray),new com.google.gson.reflect.TypeToken<List<CityBean>>(){}.getType());
                            cityBeanList.addAll(list);
                            final List<String> citylist = new ArrayList<>();
                            citylist.add("城市");
                            for (int i=0;i< cityBeanList.size();i++){
                                citylist.add(cityBeanList.get(i).getName());
                            }
                            //适配器
                            ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(PersonalInformationActivity.this, R.layout.custom_spiner_text_item, citylist);
                            //设置样式
                            arr_adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                            //加载适配器
                            sp_city.setAdapter(arr_adapter);
                            if (personalInformationBean!=null){
                                // If a different province was picked, the saved city is usually
                                // not in its list, so indexOf gives -1 and no city is preselected.
                                cityindex=citylist.indexOf(personalInformationBean.getCity());
                            }
                            if (cityindex!=-1){
                                sp_city.setSelectedIndex(cityindex);
                                // Set from the shown list before the district request, which reads
                                // selCityName.
                                selCityName=citylist.get(cityindex);
                                listDistrictOfCityAndProvince();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    //根据省份和城市获取区
    private void listDistrictOfCityAndProvince() {
        // Sends the current selProvinceName and selCityName fields, so both must be set before
        // calling.
        String noncestr = String.valueOf(System.currentTimeMillis());
        AppUtil.toSign("listDistrictOfCityAndProvince", noncestr);

        Map<String, Object> map = new HashMap<>();
        map.put("province", selProvinceName);
        map.put("city", selCityName);
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        OkGo.<String>post(AppUtil.MyURL+"listDistrictOfCityAndProvince.action")
                .upJson(jsonObject)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject=JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            Gson gson=new Gson();
                            // Cleared first for the same reason as the city list: positions must
                            // match the new spinner.
                            quBeanList.clear();
                            List<QuBean> list=gson.fromJson(String.valueOf(jsonArray),new com.google.gson.reflect.TypeToken<List<QuBean>>(){}.getType());
                            quBeanList.addAll(list);
                            final List<String> districtNames = new ArrayList<>();
                            districtNames.add("区");
                            for (int i=0;i< quBeanList.size();i++){
                                districtNames.add(quBeanList.get(i).getName());
                            }
                            //适配器
                            ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(PersonalInformationActivity.this, R.layout.custom_spiner_text_item, districtNames);
                            //设置样式
                            arr_adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                            //加载适配器
                            sp_qu.setAdapter(arr_adapter);
                            if (personalInformationBean!=null){
                                // The saved district is matched by name. When it is found,
                                // selQuName is set to the shown name, so that is what gets saved.
                                quindex=districtNames.indexOf(personalInformationBean.getDistrict());
                            }
                            if (quindex!=-1){
                                sp_qu.setSelectedIndex(quindex);
                                selQuName=districtNames.get(quindex);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    /**
     * Builds the profile JSON from the form and posts it with uid, timestamp and a signature made
     * from the method name and that same timestamp.
     */
    private void postUpData(){
        String t = String.valueOf(System.currentTimeMillis());
        String sign=AppUtil.toSign("updateUserProfile",t);

        Map<String, Object> map = new HashMap<>();
        map.put("name", et_username.getText().toString());
        // Gender is always sent as an empty string.
        map.put("gender", "");
        map.put("district", selQuName);
        map.put("mobile", et_phone.getText().toString());
        // Grade, specialty, province and city are sent as the spinners' shown text, not taken from
        // the bean lists. The district comes from selQuName and is "" when none is chosen and none
        // was saved.
        map.put("grade", sp_grade.getText().toString());
        map.put("school", tv_school_sel.getText().toString());
        map.put("department", et_department.getText().toString());
        map.put("specialty", sp_specialty.getText().toString());
        // The same field is sent under "duties" for teachers and under "studentNo" for everyone
        // else.
        if (!StringUtils.isEmpty(AppUtil.loginType)&&AppUtil.loginType.equals("teacher")){
            map.put("duties", et_studentno.getText().toString());
        }else {
            map.put("studentNo", et_studentno.getText().toString());
        }

        map.put("province", sp_province.getText().toString());
        map.put("city", sp_city.getText().toString());
        map.put("address", et_content.getText().toString());
        map.put("email", et_email.getText().toString());
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        // The timestamp t is the one used to make the sign, so the two go together in the query.
        String url="updateUserProfile.action?uid="+AppUtil.userId+"&timestamp="+t+"&sign="+sign;
        OkGo.<String>post(AppUtil.MyURL+url)
                .upJson(jsonObject)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject= JSONObject.parseObject(response.body());
                        // Only code 200 shows success and closes the screen. Any other code leaves
                        // the form open with no message.
                        if (jsonObject.getString("code").equals("200")){
                            promptDialog.showSuccess("保存成功");
                            finish();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // No handling of its own beyond the default callback.
                        super.onError(response);
                    }
                });
    }
}
