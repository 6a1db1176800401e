/*
 * Confirms a points exchange for one product. The height, shopid and integral extras are kept as
 * given, and integral is shown as the price. The user picks an address in
 * AddressManagementListActivity, and that result triggers a freight request whose amount is shown
 * and stored in yunfei. tv_buy submits the exchange with the user, product, points, freight and
 * address id, then closes on code 200. userAddressBean and yunfei are state shared by the address
 * result, the freight reply and the submit. Submitting does nothing until an address has been
 * chosen.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.UserAddressBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.publicactivity.address.AddressManagementListActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiptInformationActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_foodback;
    private TextView tv_num;
    private LinearLayout ll_address_main;
    private RelativeLayout rl_address;
    private TextView tv_username;
    private TextView tv_userphone;
    private TextView tv_address_content;
    private TextView tv_yunfei;
    private TextView tv_buy;
    private UserAddressBean userAddressBean;
    /**
     * Sent unchanged as the piece field of the freight request.
     */
    private String height = "";
    private TextView tv_zongyunfei;
    /**
     * Starts at 0.0, so a submit before a successful freight reply sends "0.0"; only a code 200
     * freight reply changes it.
     */
    private Double yunfei = 0.0;
    private TextView tv_viewaddress;
    private String shopid = "";
    /**
     * Shown in tv_num and sent unchanged as the integral field of the order.
     */
    private String integral = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_information);
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        // getStringExtra returns null for an absent key, which replaces the "" defaults of these
        // fields.
        height = getIntent().getStringExtra("height");
        shopid = getIntent().getStringExtra("shopid");
        integral = getIntent().getStringExtra("integral");
        initView();
        initData();

        // Runs after initView, because tv_num is only found there.
        tv_num.setText(integral+"积分");
    }

    private void initView() {
        iv_foodback = findViewById(R.id.iv_foodback);
        ll_address_main = findViewById(R.id.ll_address_main);
        tv_username = findViewById(R.id.tv_username);
        tv_userphone = findViewById(R.id.tv_userphone);
        tv_address_content = findViewById(R.id.tv_address_content);
        rl_address = findViewById(R.id.rl_address);
        tv_viewaddress = findViewById(R.id.tv_viewaddress);
        tv_yunfei = findViewById(R.id.tv_yunfei);
        tv_buy = findViewById(R.id.tv_buy);
        tv_zongyunfei = findViewById(R.id.tv_zongyunfei);
        tv_num=findViewById(R.id.tv_num);
        ll_address_main.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_main:
                Intent intent = new Intent(this, AddressManagementListActivity.class);
                // Request code 2 is what onActivityResult checks to recognise the reply from the
                // address list.
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_buy:
                postsubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Only result code 10 carries an address; any other result keeps the previous address,
            // labels and freight.
            if (resultCode == 10) {
                userAddressBean = (UserAddressBean) data.getSerializableExtra("useraddress");
                tv_username.setText(userAddressBean.getName());
                tv_userphone.setText(userAddressBean.getMobile());
                // The address line joins province, city and address with no separator.
                tv_address_content.setText(userAddressBean.getProvince() + userAddressBean.getCity() + userAddressBean.getAddress());
                tv_viewaddress.setVisibility(View.GONE);
                rl_address.setVisibility(View.VISIBLE);
                // Freight depends on the province, so it is fetched again each time a new address
                // is picked.
                postYunFeiData();
            }
        }
    }

    private void postYunFeiData() {
        // The signature combines the endpoint name and this millisecond timestamp, and both go
        // into the query string.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("freight", timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("piece", height);
        params.put("province", userAddressBean.getProvince());
        JSONObject jsonObject = new JSONObject(params);
        String path = "freight.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp + "&sign=" + sign;
        PostRequest<String> request = OkGo.<String>post(AppUtil.MyURL + path)
                .tag(this);
        // The body is the params map as JSON, holding piece and province.
        request.upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject1.getString("code").equals("200")) {
                    com.alibaba.fastjson.JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                    // Storing the freight here makes the next submit send it. Both labels show the
                    // same value, for example 12.5 becomes "￥12.5" and 10 becomes "￥10.0".
                    yunfei = jsonObject2.getDouble("freight");
                    tv_yunfei.setText("￥" + String.valueOf(yunfei));
                    tv_zongyunfei.setText("￥" + String.valueOf(yunfei));
                } else {
                    // On any other code the server's msg is shown, and yunfei keeps its earlier
                    // value.
                    ToastUtils.showMessage(ReceiptInformationActivity.this, jsonObject1.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void postsubmit() {
        // no address chosen yet
        if (userAddressBean == null) {
            return;
        }
        // Same signing scheme as the freight request, with submitExchangeOrder as the endpoint
        // name.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("submitExchangeOrder", timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppUtil.userId);
        params.put("productId", shopid);
        params.put("integral", integral);
        // Sent as Double text, for example "12.5", or "0.0" if no freight reply has arrived yet.
        params.put("freight", String.valueOf(yunfei));
        // The id comes from the address object last returned by the address list.
        params.put("userAddressId", userAddressBean.getId());

        JSONObject jsonObject = new JSONObject(params);

        String path = "submitExchangeOrder.action?uid=" + AppUtil.userId + "&timestamp=" + timeStamp + "&sign=" + sign;
        PostRequest<String> request = OkGo.<String>post(AppUtil.MyURL + path)
                .tag(this);
        request.upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject1.getString("code").equals("200")) {
                    // The toast uses the application context, which stays valid after finish() on
                    // the next line closes this activity.
                    ToastUtils.showMessage(getApplicationContext(), "兑换成功");
                    finish();
                } else {
                    // A rejected order shows the server's msg and leaves the activity open, so the
                    // user can change the address and try again.
                    ToastUtils.showMessage(ReceiptInformationActivity.this, jsonObject1.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network errors only reach the base callback; nothing is shown and the activity
                // stays open for another tap.
                super.onError(response);
            }
        });
    }

    private void initData() {
    }
}
