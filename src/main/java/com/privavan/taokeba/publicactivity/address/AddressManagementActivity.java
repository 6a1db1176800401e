/*
 * Lets the user add a new address or edit an existing one, with three linked spinners for
 * province, city and district whose options come from the server. onCreate reads an optional
 * "bean" extra; when it is present the screen is in edit mode and the saved names seed the
 * selection fields. postData loads provinces, and its success handler requests cities; the city
 * handler in turn requests districts, so each level is rebuilt after the level above it. Picking a
 * province or city restarts this chain from that level. Submit validates the form, posts an add or
 * an update, and on success returns the saved address with result code 10 and finishes.
 */
package com.privavan.taokeba.publicactivity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.CityBean;
import com.privavan.taokeba.bean.ProvinceCityBean;
import com.privavan.taokeba.bean.QuBean;
import com.privavan.taokeba.bean.UserAddressBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

public class AddressManagementActivity extends AppCompatActivity implements View.OnClickListener {


    private NiceSpinner sp_province, sp_city, sp_qu;
    private EditText et_username, et_userphone, et_content;
    private TextView tv_submit;
    private ImageView iv_foodback, img_message;
    /**
     * Server data behind each spinner; list index i sits at spinner position i+1, because position
     * 0 holds a placeholder label.
     */
    private List<ProvinceCityBean> provinceCityBeanList = new ArrayList<>();
    private List<CityBean> cityBeanList = new ArrayList<>();
    private List<QuBean> quBeanList = new ArrayList<>();
    /**
     * Selected list indices, where -1 means nothing has been picked or the placeholder is shown;
     * proindex and cityindex decide which checks submit makes.
     */
    private int proindex = -1, cityindex = -1, quindex = -1;
    /**
     * The address being edited; null means the screen creates a new address.
     */
    private UserAddressBean bean = null;
    /**
     * Names of the current selection, sent as parameters of the city and district requests; they
     * start from the edited address in edit mode and start empty otherwise.
     */
    private String selProvinceName = "", selCityName = "", selAreaName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        // Skips registration if this instance is already in the app-wide activity list, so it is
        // never added twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        bean = (UserAddressBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            // The 省 character is removed, so the first city request built from this name sends the
            // bare province name, e.g. "广东省" becomes "广东".
            selProvinceName = bean.getProvince().replace("省", "");
            selCityName = bean.getCity();
            selAreaName = bean.getDistrict();
        }
        // initView must run first, because initData attaches listeners to the spinners that
        // initView looks up, and postData fills their adapters.
        initView();
        initData();
    }

    private void initData() {
        sp_province.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the placeholder, so pos 1 maps to list index 0 and pos 0 gives -1,
                // which returns without touching the city or district.
                proindex = pos - 1;
                if (proindex == -1) {
                    return;
                }
                selProvinceName = provinceCityBeanList.get(proindex).getName();
                // A new province invalidates city and district, so both names are cleared before
                // cities are requested; the city callback then shows the empty city name and loads
                // districts for the new province.
                cityindex = -1;
                selCityName = "";
                selAreaName = "";
                postlistCityOfProvince(selProvinceName);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        sp_city.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // Same placeholder offset as the province spinner: pos 0 gives -1 and leaves the
                // district list as it is.
                cityindex = pos - 1;
                if (cityindex == -1) {
                    return;
                }
                selCityName = cityBeanList.get(cityindex).getName();
                // The district is cleared, so the reloaded district spinner shows no stale name
                // from the previous city.
                selAreaName = "";
                listDistrictOfCityAndProvince();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        sp_qu.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // Only recorded here; submit sends the district spinner's displayed text, and a
                // district is never required.
                quindex = pos - 1;
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
        postData();
    }

    private void initView() {
        sp_province = findViewById(R.id.sp_province);
        sp_city = findViewById(R.id.sp_city);
        sp_qu = findViewById(R.id.sp_qu);
        et_username = findViewById(R.id.et_username);
        et_userphone = findViewById(R.id.et_userphone);
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
        iv_foodback = findViewById(R.id.iv_foodback);
        img_message = findViewById(R.id.img_message);

        iv_foodback.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_message:
                startActivity(new Intent(this, Mine_messageActivity.class));
                break;
            case R.id.tv_submit:
                // Name and phone are only checked for being empty; each failed check shows a toast
                // and stops the submit.
                if (StringUtils.isEmpty(et_username.getText().toString())) {
                    ToastUtils.showMessage(AddressManagementActivity.this, "请填写姓名");
                    return;
                }
                if (StringUtils.isEmpty(et_userphone.getText().toString())) {
                    ToastUtils.showMessage(AddressManagementActivity.this, "请填写手机号码");
                    return;
                }
                // Province and city picks are required when adding, or when editing after the user
                // chose a new province. An unchanged edit has bean != null and proindex == -1, so
                // the check is skipped, because the spinners still show the saved names as text.
                if (bean == null || proindex != -1) {
                    if (proindex == -1) {
                        ToastUtils.showMessage(AddressManagementActivity.this, "请选择省份");
                        return;
                    }
                    if (cityindex == -1) {
                        ToastUtils.showMessage(AddressManagementActivity.this, "请选择城市");
                        return;
                    }
                }
                if (StringUtils.isEmpty(et_content.getText().toString())) {
                    ToastUtils.showMessage(this, "请填写详细地址");
                    return;
                }
                // Edit mode updates the existing record; otherwise a new one is created.
                if (bean != null) {
                    updateData();
                } else {
                    postAddData();
                }
                break;
        }
    }

    private void postData() {
        // Provinces are fetched with a plain GET that carries no uid, timestamp or sign, unlike
        // the add, update and list requests.
        GetRequest<String> stringGetRequest = OkGo.<String>get(AppUtil.MyURL + "listProvince.action").tag(AddressManagementActivity.this);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                // The code is compared as a string; any other code leaves the province spinner
                // without items and shows no message.
                if (jsonObject.getString("code").equals("200")) {
                    JSONArray datas = jsonObject.getJSONArray("data");
                    List<ProvinceCityBean> provinces = new Gson().fromJson(String.valueOf(datas), new TypeToken<List<ProvinceCityBean>>() {
                    }.getType());
                    provinceCityBeanList.addAll(provinces);
                    List<String> stringList = new ArrayList<>();
                    // The placeholder goes first, which is why every listener subtracts 1 from the
                    // position.
                    stringList.add("省份");
                    for (int i = 0; i < provinceCityBeanList.size(); i++) {
                        stringList.add(provinceCityBeanList.get(i).getName());
                    }
                    ArrayAdapter adapter = new ArrayAdapter<String>(AddressManagementActivity.this, R.layout.custom_spiner_text_item, stringList);
                    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                    sp_province.setAdapter(adapter);
                    // Cities are requested as soon as provinces arrive: for the saved province in
                    // edit mode, or with an empty name when adding.
                    postlistCityOfProvince(selProvinceName.replace("省", ""));
                    if (bean != null) {
                        et_username.setText(bean.getName());
                        et_userphone.setText(bean.getMobile());
                        // The saved province is set as display text rather than as a selected
                        // position, so proindex stays -1 until the user picks one.
                        sp_province.setText(bean.getProvince());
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


    private void postlistCityOfProvince(String name) {
        String timeStamp = String.valueOf(System.currentTimeMillis());

        AppUtil.toSign("listCityOfProvince", timeStamp);
        Map<String, String> map = new HashMap<>();
        // Only the province name goes in the JSON body; the URL has no uid, timestamp or sign.
        map.put("province", name);

        org.json.JSONObject jsonObject = new org.json.JSONObject(map);

        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + "listCityOfProvince.action").upJson(jsonObject).tag(AddressManagementActivity.this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    JSONArray datas = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    // The old cities are cleared, so cityindex values from a new pick always refer
                    // to the current province's list.
                    cityBeanList.clear();
                    List<CityBean> cities = gson.fromJson(String.valueOf(datas), new TypeToken<List<CityBean>>() {
                    }.getType());
                    cityBeanList.addAll(cities);
                    final List<String> stringList = new ArrayList<>();
                    stringList.add("城市");
                    for (int i = 0; i < cityBeanList.size(); i++) {
                        stringList.add(cityBeanList.get(i).getName());
                    }

                    ArrayAdapter adapter = new ArrayAdapter<String>(AddressManagementActivity.this, R.layout.custom_spiner_text_item, stringList);
                    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                    sp_city.setAdapter(adapter);
                    // Restores the chosen or saved city name as text; after a province change this
                    // name is empty.
                    sp_city.setText(selCityName);
                    // Districts are reloaded every time a city list arrives, even when no city
                    // name is set yet.
                    listDistrictOfCityAndProvince();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    private void listDistrictOfCityAndProvince() {
        String timeStamp = String.valueOf(System.currentTimeMillis());

        AppUtil.toSign("listDistrictOfCityAndProvince", timeStamp);
        Map<String, String> map = new HashMap<>();
        // Reads the stored names, so selProvinceName and selCityName must already hold the level
        // being loaded when this is called.
        map.put("province", selProvinceName);
        map.put("city", selCityName);
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);

        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + "listDistrictOfCityAndProvince.action").upJson(jsonObject).tag(AddressManagementActivity.this);
        stringPostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    JSONArray datas = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    // The old districts are cleared before the new ones are added, so the district
                    // list matches the current city.
                    quBeanList.clear();
                    List<QuBean> districts = gson.fromJson(String.valueOf(datas), new TypeToken<List<QuBean>>() {
                    }.getType());
                    quBeanList.addAll(districts);
                    final List<String> stringList = new ArrayList<>();
                    stringList.add("区");
                    for (int i = 0; i < quBeanList.size(); i++) {
                        stringList.add(quBeanList.get(i).getName());
                    }

                    ArrayAdapter adapter = new ArrayAdapter<String>(AddressManagementActivity.this, R.layout.custom_spiner_text_item, stringList);
                    adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                    sp_qu.setAdapter(adapter);
                    // Shows the saved district in edit mode; after any city or province change the
                    // name is empty.
                    sp_qu.setText(selAreaName);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    private void postAddData() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // toSign signs the action name and this timestamp, and the same timestamp goes into the
        // query beside the sign and the user id.
        String signtoken = AppUtil.toSign("addUserAddress", timeStamp);
        Map<String, String> map = new HashMap<>();
        map.put("name", et_username.getText().toString());
        map.put("mobile", et_userphone.getText().toString());
        // Province, city and district come from the spinners' displayed text, not from the lists,
        // so an edit that is not re-picked resends the saved names.
        map.put("province", sp_province.getText().toString());
        map.put("city", sp_city.getText().toString());
        map.put("district", sp_qu.getText().toString());
        map.put("address", et_content.getText().toString());
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        String url_base = "addUserAddress.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp + "&sign=" + signtoken;
        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + url_base).tag(AddressManagementActivity.this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    // On success the msg field carries the saved address as JSON; on failure its
                    // text is shown in the toast instead.
                    String beanJson = jsonObject.getString("msg");
                    UserAddressBean userAddressBean = new Gson().fromJson(beanJson, UserAddressBean.class);
                    // The launching intent is reused as the result and carries the new address
                    // under "useraddress" with code 10.
                    getIntent().putExtra("useraddress", userAddressBean);
                    setResult(10, getIntent());
                    finish();
                } else {
                    ToastUtils.showMessage(AddressManagementActivity.this, jsonObject.getString("msg"));
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    private void updateData() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String signtoken = AppUtil.toSign("updateUserAddress", timeStamp);
        Map<String, Object> map = new HashMap<>();
        // The edited record's id selects the address to update; the map is typed Object so the id
        // can go in with its own type.
        map.put("id", bean.getId());
        map.put("name", et_username.getText().toString());
        map.put("mobile", et_userphone.getText().toString());
        map.put("province", sp_province.getText().toString());
        map.put("city", sp_city.getText().toString());
        map.put("district", sp_qu.getText().toString());
        map.put("address", et_content.getText().toString());
        org.json.JSONObject jsonObject = new org.json.JSONObject(map);
        String url_base = "updateUserAddress.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp + "&sign=" + signtoken;
        PostRequest<String> stringPostRequest = OkGo.<String>post(AppUtil.MyURL + url_base).tag(AddressManagementActivity.this);
        stringPostRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    String beanJson = jsonObject.getString("msg");
                    UserAddressBean userAddressBean = new Gson().fromJson(beanJson, UserAddressBean.class);
                    getIntent().putExtra("useraddress", userAddressBean);
                    // The caller's "index" string is written back onto the same intent, so it
                    // returns with the updated address.
                    getIntent().putExtra("index", getIntent().getStringExtra("index"));
                    setResult(10, getIntent());
                    finish();
                } else {

                    ToastUtils.showMessage(AddressManagementActivity.this, jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


}
