/*
 * Shows one points-shop product in an embedded web page and lets the user redeem it with points.
 * onCreate reads the product id, points cost, stock and type from the launching intent and the
 * session JSON from Hawk. initView then builds the web container and sets the redeem button state,
 * and initData asks the server for the page URL, which is loaded into the web view when the
 * reply's code is "200". Tapping redeem opens a confirmation popup. Confirming checks the
 * session's points balance against the cost, then either submits the order here (type 2) or hands
 * the product to the receipt-information screen.
 */
package com.privavan.taokeba.student.activity.mine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分商城兑换页面
 */
public class Integral_ShopDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private AgentWeb webview;
    private PopupWindow pop;
    /**
     * Product type from the intent, 0 when absent. With 1 the redeem button depends on stock. With
     * 2, confirming submits the order directly instead of opening the address screen.
     */
    private int type;
    private LinearLayout ll_web;
    private String productId = "";
    /**
     * Points cost as text from the intent. It appears in the popup title, is parsed to an int for
     * the balance check, and is sent as the "integral" value in both the order body and the
     * receipt-screen extras.
     */
    private String integer = "";
    private String height;
    /**
     * The "0" default is overwritten in onCreate by the intent extra, which is null when the extra
     * is absent.
     */
    private String storageQty = "0";
    private ImageView iv_foodback;
    private TextView tv_ljdh;
    /**
     * Raw session JSON stored in Hawk under "usersession". initView parses it into userjson, whose
     * "integral" field is the balance the confirm handler compares against the cost.
     */
    private String userdata = "";
    private JSONObject userjson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_shop_detail);
        // The activity is added to the shared activity list only if it is not already there, so
        // one instance is never listed twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        productId = getIntent().getStringExtra("productId");
        integer = getIntent().getStringExtra("integer");
        height = getIntent().getStringExtra("height");
        storageQty = getIntent().getStringExtra("storageQty");
        userdata = Hawk.get("usersession");
        type = getIntent().getIntExtra("type", 0);
        // initView must run first, because the URL fetched by initData is loaded into the web view
        // that initView creates.
        initView();
        initData();
    }

    private void initData() {
        postData();
    }

    private void initView() {
        // Parsed once here, so the confirm handler can later read the balance without parsing
        // again.
        userjson = JSONObject.parseObject(userdata);
        tv_ljdh = findViewById(R.id.tv_ljdh);
        iv_foodback = findViewById(R.id.iv_foodback);
        ll_web = findViewById(R.id.ll_web);
        // Places the web view inside ll_web with a default progress bar. The real product URL is
        // loaded later from postData's reply.
        webview = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ，那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go("");
        tv_ljdh.setOnClickListener(this);
        // Because && binds tighter than ||, the button is enabled when a stock value is present
        // and not "0", or whenever type is not 1. For example, type 2 with stock "0" stays enabled
        // and green, while type 1 with stock "0" is disabled and gets the blank background.
        if (!StringUtils.isEmpty(storageQty) && !storageQty.equals("0") || type != 1) {
            tv_ljdh.setEnabled(true);
            tv_ljdh.setBackgroundResource(R.drawable.shape_txtcontent_green);
        } else {
            tv_ljdh.setEnabled(false);
            tv_ljdh.setBackgroundResource(R.drawable.shape_txtcontent_blank);
        }
        // Padding comes after the background because setting a background resource can reset
        // padding to the drawable's own. The values are in pixels.
        tv_ljdh.setPadding(19, 19, 19, 19);
        iv_foodback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.tv_ljdh:
                showYesAndNo();
                break;
            default:
                break;
        }
    }


    /**
     * 弹出兑换确定框
     */
    public void showYesAndNo() {
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_exchange_toast, null);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_submit = layout.findViewById(R.id.tv_submit);
        TextView tv_cancal = layout.findViewById(R.id.tv_cancal);
        tv_title.setText("确定使用" + integer + "积分兑换？");
        // Builds a full-screen, focusable popup. The non-null background drawable together with
        // outside-touchable lets an outside touch or back press dismiss it.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
        pop.update();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, so it is gone whichever branch follows.
                pop.dismiss();
                // Both values are parsed as ints. For example, balance "80" against cost "100"
                // gives 80 < 100, so only the insufficient-points toast shows and nothing is sent.
                // A non-numeric value makes parseInt throw NumberFormatException.
                if (Integer.parseInt(userjson.getString("integral")) < Integer.parseInt(integer)) {
                    ToastUtils.showMessage(Integral_ShopDetailActivity.this, "积分不足");
                } else {
                    //类型2直接提交兑换,否则进入收货地址界面
                    if (type == 2) {
                        postsubmit();
                    } else {
                        // For types other than 2, the order is not submitted here. The receipt
                        // screen gets the product id as "shopid", "height" fixed to "1", and the
                        // cost as "integral".
                        Intent intent = new Intent(Integral_ShopDetailActivity.this, ReceiptInformationActivity.class);
                        intent.putExtra("shopid", productId);
                        intent.putExtra("height", "1");
                        intent.putExtra("integral", integer);
                        startActivity(intent);
                    }

                }

            }
        });
        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The inflated layout fills the whole popup, so a tap on its empty area closes it. The
        // buttons keep their own listeners.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * 获取Url路径数据
     */
    private void postData() {
        // The action name is signed with this millisecond timestamp, and the same timestamp string
        // is sent beside the sign. postsubmit follows the same pattern.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("frontIntegralProductDetail", timestamp);
        // Tagging with this activity groups the request under it in OkGo.
        OkGo.<String>get(AppUtil.MyURL + "frontIntegralProductDetail.action")//
                .tag(this)//
                .params("productId", productId)
                .params("uid", AppUtil.userId)
                .params("timestamp", timestamp)
                .params("sign", sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json = JSONObject.parseObject(response.body());
                        // Only a "200" code loads the page. Any other code, or onError, leaves the
                        // web view unchanged.
                        if (json.getString("code").equals("200")) {
                            JSONObject data = json.getJSONObject("data");
                            String shopurl = data.getString("url");
                            webview.getUrlLoader().loadUrl(shopurl);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 提交兑换
     */
    private void postsubmit() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("submitExchangeOrder", timestamp);
        //1.创建一个Map
        Map<String, String> shipRequest = new HashMap<String, String>();
        //2.将用户的基本信息key-value的形式存入Map
        shipRequest.put("userId", AppUtil.userId);
        shipRequest.put("productId", productId);
        shipRequest.put("integral", integer);
        //3.创建一个JSONObject对象将shipRequest的数据存入到json中
        org.json.JSONObject json = new org.json.JSONObject(shipRequest);
        String url = "submitExchangeOrder.action" + "?" + "uid=" + AppUtil.userId + "&timestamp=" + timestamp +
                "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)//
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json = JSONObject.parseObject(response.body());
                        // On "200", a success toast shows and this screen closes. Any other code
                        // shows the server's "msg" text and the screen stays open.
                        if (json.getString("code").equals("200")) {
                            ToastUtils.showMessage(getApplicationContext(), "兑换成功");
                            finish();
                        } else {
                            ToastUtils.showMessage(Integral_ShopDetailActivity.this, json.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
