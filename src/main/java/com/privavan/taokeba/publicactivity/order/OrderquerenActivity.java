/*
 * Drives the order confirmation screen for one course, taken from the "coursedetail" Intent extra,
 * and rebuilds the displayed total whenever the quantity, class headcount, buy mode, address or
 * coupons change. Click handlers, two text watchers, activity results and asynchronous OkGo
 * callbacks all read and write the same fields: bugnum, peopleNum, buyType, yunfei, Couponprice,
 * useCoupon, userCouponId and sum. Totals are unit price × quantity, times a headcount for
 * teachers, plus yunfei; in the quantity handlers yunfei is dropped once the goods amount reaches
 * 150. Coupons are loaded once at startup, yunfei is fetched from the freight endpoint once an
 * address exists, and the buy button goes through a confirm dialog into postpay_zfb. postpay_zfb
 * submits the order, then either finishes at once or passes the reply to WeChat Pay or Alipay.
 */
package com.privavan.taokeba.publicactivity.order;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.CouponBean;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.bean.SubmitOrderBean;
import com.privavan.taokeba.bean.UserAddressBean;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ArithUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.myutil.view.Md5Util;
import com.privavan.taokeba.publicactivity.address.AddressManagementListActivity;
import com.privavan.taokeba.student.activity.CouponActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.adapter.OrderClassAdapter;
import com.privavan.taokeba.teacher.activity.AddClassActivity;
import com.privavan.taokeba.teacher.activity.PurchaseMethodActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.tsy.sdk.pay.alipay.Alipay;
import com.tsy.sdk.pay.weixin.WXPay;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

public class OrderquerenActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_foodback;
    private ImageView img_pic;
    private TextView tv_title,tv_author,tv_category,tv_price,tv_booketext;
    private TextView tv_sumprice;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Classes added through AddClassActivity results. OrderClassAdapter holds this same list
     * object, so any change here needs notifyDataSetChanged to show. In buy modes 2 and 3,
     * postpay_zfb replaces the contents with a single entry built from the class code and
     * headcount fields.
     */
    public List<SubmitOrderBean.ClassesList> classBeanList = new ArrayList<>();
    /**
     * Replaced in onCreate by the "coursedetail" extra. Every price calculation in this class
     * parses its getPrice() string with Double.parseDouble.
     */
    private MyCourseBean myCourseBean = new MyCourseBean();
    /**
     * 添加班级
     */
    private ImageView img_add_class;
    private ImageView img_add,img_reduce;
    /**
     * Quantity field. Its watcher recomputes the totals, and most handlers parse its text as a
     * number, so it is expected to hold digits whenever a total is rebuilt.
     */
    private TextView et_num;
    /*
    * 购买方式  个人购买，班级众筹，学校合作
    * */
    private TextView tv_buy,tv_gr_cg,tv_class_cg,tv_school_cg;
    private OrderClassAdapter orderClassAdapter;
    /**
     * 班级编号。班级人数
     */
    private EditText et_classbianhao,et_classnum;

    /**
     * 优惠券
     */
    private TextView tv_jian_yhj;
    private TextView tv_no_yhj,tv_yes_yhj;
    private LinearLayout ll_coupon;

    /**
     * 收货地址
     */
    private LinearLayout ll_address_main,ll_xxcg,ll_bjcg,ll_teacher_main,ll_bugnum;
    private TextView tv_viewaddress;
    private RelativeLayout rl_address;
    private TextView tv_username,tv_userphone,tv_address_content;
    private TextView tv_yunfei;

    /**
     * Built once here, but most warnings in this class create their own local PromptDialog instead
     * of reusing this one.
     */
    private PromptDialog promptDialog;
    private TextView img_buy_type_know;
    private static final String TAG = "OrderquerenActivity";
    /**
     * Payment chooser. showpopPay creates a new instance on every call, and each of its click
     * handlers dismisses it.
     */
    private PopupWindow pop;
    private SubmitOrderBean submitOrderBean;
    /**
     * Stays 0.0 until the freight endpoint replies with code "200". After that it holds the
     * server's "freight" value rounded to two decimals and is sent back as "freight" when the
     * order is submitted.
     */
    private Double yunfei = 0.0;
    private LinearLayout ll_yunfei,ll_del_main,ll_pricesum;
    private TextView tv_del_fuhao,tv_del_sumprice;
    /**
     * Null until the address screen returns a result. While null, the freight request is skipped,
     * the coupon screen is blocked, and postpay_zfb sends "0" as userAddressId.
     */
    private UserAddressBean userAddressBean = null;
    /**
     * Filled by postYHData. The index list returned by CouponActivity holds positions into this
     * list, so it must not be reordered while a selection is active.
     */
    private List<CouponBean> couponBeanList = new ArrayList<>();
    /**
     * -1 means no coupon is selected. It is passed to CouponActivity as a string and reset to -1
     * whenever a selection is cleared.
     */
    private int couponindex = -1;
    /**
     * Sum of the selected coupons' amounts, each rounded to two decimals. It is subtracted from
     * the total in every handler except the ones for buy mode 3.
     */
    private Double Couponprice = 0.0;
    /**
     * "0" means no coupon is applied. Any other value is the string form of Couponprice, and the
     * totals and freight handlers check it to decide whether to subtract the discount and recheck
     * it.
     */
    private String useCoupon = "0";
    /**
     * Boxed and null until the first recomputation. The coupon click falls back to the course
     * price in that case. It holds the total including yunfei in the quantity handlers but only
     * the goods amount in the headcount watcher.
     */
    private Double sum;
    /**
     * One object per selected coupon, each shaped {useCoupon: amount, userCouponId: id}. It is
     * sent as "couponList" in the submitted order.
     */
    private JSONArray userCouponId = new JSONArray();
    /**
     * Alipay order string taken from the submit response. Only doAlipay uses it.
     */
    private String payparam = "";
    /**
     * After the order is submitted, "1" routes to doWXPay and "2" to doAlipay. It stays "1" unless
     * the payment popup changes it, so orders that skip the popup carry "1".
     */
    private String paytype = "1";
    /**
     * 1 is school, 2 is class and 3 is the mode postpay_zfb labels individual purchase. It starts
     * at 4, which matches no switch case and skips both validation branches in the buy handler.
     * Teachers are moved to 1 in initData.
     */
    private int buyType = 4;
    /**
     * Headcount that multiplies the teacher totals: the summed class quantities in mode 1, the
     * typed class size in mode 2, and the quantity itself in mode 2 when no size is typed.
     * Students get 1, so the multiplier in the freight reply leaves their total unchanged.
     */
    private int peopleNum = 0;
    /**
     * String copy of the quantity. onClick reloads it from et_num on every click and uses "0" when
     * the field is empty.
     */
    private String bugnum = "";
    /**
     * Whole-number freight returned by CouponActivity, 0 before the first result. It is subtracted
     * from sum when passing the "sumprice" extra to that screen.
     */
    private int freight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Intent extra is read before initView and initData, because initData formats
        // myCourseBean straight away. The activity is registered with AppActivityManag only if it
        // is not already in its list, which avoids a duplicate entry.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_queren);
        if(!AppActivityManag.activityList.contains(this)){
            AppActivityManag.addActivity(this);
        }
        myCourseBean = (MyCourseBean) getIntent().getSerializableExtra("coursedetail");
        initView();
        initData();
    }

    /**
     * Fills the course labels and sets the role-specific defaults. It creates the class adapter
     * before calling postYHData, so coupon replies always find the views ready.
     */
    private void initData() {

        if(!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("student")){
            ll_bugnum.setVisibility(View.VISIBLE);
        }else{
            ll_bugnum.setVisibility(View.GONE);
        }
        tv_title.setText("课程："+myCourseBean.getName());
        tv_booketext.setText("教材："+myCourseBean.getTextbook());
        tv_author.setText("作者："+myCourseBean.getAuthor());
        // Any type other than "1" or "2" falls through to the last label.
        if(myCourseBean.getType().equals("1")){
            tv_category.setText("基础课");
        }else if(myCourseBean.getType().equals("2")){
            tv_category.setText("专业课");
        }else{
            tv_category.setText("实训课");
        }
        tv_price.setText(myCourseBean.getPrice());
        // yunfei is still 0.0 here, so this shows just the unit price: a price of "25" displays
        // "25.0".
        tv_sumprice.setText(String.valueOf(Double.parseDouble(myCourseBean.getPrice()) + yunfei));
        // Every branch issues the same Glide load with the same placeholder, so the stored session
        // and its "grade" value do not change which image is shown.
        if(Hawk.contains("usersession")){
            String userinfo = Hawk.get("usersession", "");
            JSONObject jsonObject = JSONObject.parseObject(userinfo);
            if(jsonObject.containsKey("grade")){
                if(jsonObject.getString("grade").equals("研究生及本科教育")){
                    Glide.with(this).load(myCourseBean.getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(img_pic);
                }else{
                    Glide.with(this).load(myCourseBean.getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(img_pic);
                }
            }else{
                Glide.with(this).load(myCourseBean.getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(img_pic);
            }
        }else{
            Glide.with(this).load(myCourseBean.getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(img_pic);
        }
        // Teachers open with the teacher panel visible and buy mode 1. Everyone else keeps mode 4
        // and gets peopleNum 1.
        if(AppUtil.loginType.equals("teacher")){
            ll_teacher_main.setVisibility(View.VISIBLE);
            buyType = 1;
        }else{
            peopleNum = 1;
        }
        // The adapter receives the live classBeanList, so later additions only need
        // notifyDataSetChanged.
        orderClassAdapter = new OrderClassAdapter(classBeanList,this);
        recyclerView.setAdapter(orderClassAdapter);
        //获取优惠券信息
        postYHData();
    }
    private void initView() {
        ll_pricesum = findViewById(R.id.ll_pricesum);
        img_add = findViewById(R.id.img_add);
        img_reduce = findViewById(R.id.img_reduce);
        et_num = findViewById(R.id.et_num);
        ll_coupon = findViewById(R.id.ll_coupon);
        ll_bugnum = findViewById(R.id.ll_bugnum);
        tv_buy = findViewById(R.id.tv_buy);
        tv_gr_cg = findViewById(R.id.tv_gr_cg);
        tv_class_cg = findViewById(R.id.tv_class_cg);
        tv_school_cg = findViewById(R.id.tv_school_cg);
        img_add_class = findViewById(R.id.img_add_class);
        ll_teacher_main = findViewById(R.id.ll_teacher_main);
        ll_address_main = findViewById(R.id.ll_address_main);
        img_buy_type_know = findViewById(R.id.img_buy_type_know);
        ll_xxcg = findViewById(R.id.ll_xxcg);
        ll_bjcg = findViewById(R.id.ll_bjcg);
        tv_title = findViewById(R.id.tv_title);
        tv_author = findViewById(R.id.tv_author);
        tv_booketext = findViewById(R.id.tv_booketext);
        tv_category = findViewById(R.id.tv_category);
        tv_price = findViewById(R.id.tv_price);
        img_pic = findViewById(R.id.img_pic);
        tv_sumprice = findViewById(R.id.tv_sumprice);
        recyclerView = findViewById(R.id.recyclerView);

        iv_foodback = findViewById(R.id.iv_foodback);

        //用户姓名，手机号，地址
        tv_username = findViewById(R.id.tv_username);
        tv_userphone = findViewById(R.id.tv_userphone);
        tv_address_content = findViewById(R.id.tv_address_content);
        rl_address = findViewById(R.id.rl_address);
        tv_viewaddress = findViewById(R.id.tv_viewaddress);
        //运费
        tv_yunfei = findViewById(R.id.tv_yunfei);


        //优惠券布局控件
        tv_no_yhj = findViewById(R.id.tv_no_yhj);
        tv_yes_yhj = findViewById(R.id.tv_yes_yhj);
        tv_jian_yhj = findViewById(R.id.tv_jian_yhj);
        tv_del_fuhao = findViewById(R.id.tv_del_fuhao);
        tv_del_fuhao.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 中间横线
        tv_del_sumprice = findViewById(R.id.tv_del_sumprice);
        tv_del_sumprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 中间横线
        ll_del_main = findViewById(R.id.ll_del_main);

        et_classnum = findViewById(R.id.et_classnum);
        et_classbianhao = findViewById(R.id.et_classbianhao);

        //运费
        ll_yunfei =findViewById(R.id.ll_yunfei);

        // Turning off nested scrolling makes the class list scroll with its enclosing layout
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        //recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);//这里用线性显示 类似于listview
        //给recyclerview添加分割线
        recyclerView.addItemDecoration(new DefaultItemDecoration(1));


        promptDialog = new PromptDialog(this);

        // Every clickable view goes to this activity's onClick, which dispatches on the view id.
        img_add_class.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_reduce.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        tv_school_cg.setOnClickListener(this);
        tv_class_cg.setOnClickListener(this);
        tv_gr_cg.setOnClickListener(this);
        img_buy_type_know.setOnClickListener(this);
        ll_address_main.setOnClickListener(this);
        iv_foodback.setOnClickListener(this);
        // Only afterTextChanged does any work. It also runs when the plus and minus handlers call
        // et_num.setText, so each button press recomputes the total twice.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns early, which leaves bugnum and the shown total at
                // their previous values.
                if(s.toString().isEmpty()){
                    return;
                }
                bugnum = s.toString();
                // Student path. Example: quantity 3 at price 60 gives 180, which is at least 150,
                // so sum is 180 and yunfei shows ¥0. Quantity 2 gives 120, so sum is 120 + yunfei.
                if(AppUtil.loginType.equals("student")){
                    //学生
                    double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                    if(mul >= 150){
                        sum = mul;
                        tv_yunfei.setText("￥0");
                    }else{
                        sum = mul + yunfei;
                        tv_yunfei.setText("￥" + String.valueOf(yunfei));
                    }
                    tv_sumprice.setText(String.valueOf(sum));
                    // tv_del_sumprice shows the pre-coupon total with its strike-through. With no
                    // coupon, Couponprice is 0.0 and both figures match.
                    Double sub = ArithUtil.sub(sum, Couponprice);
                    tv_del_sumprice.setText(sum.toString());
                    tv_sumprice.setText(sub.toString());
                }else{
                    //老师
                    //计算价格跟运费
                    double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                    sum = mul + yunfei;
                    switch (buyType){
                        case 1: //学校
                            // School mode uses peopleNum once at least one class has been added.
                            // Example: quantity 2, 30 people and price 10 give 600.
                            if(classBeanList.size() == 0){
                                mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }else{
                                double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), peopleNum);
                                mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }
                            break;
                        case 2: //班级
                            // Class mode multiplies by the typed headcount directly rather than by
                            // peopleNum. When the headcount is empty, the quantity alone is used.
                            if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }else{
                                double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }
                            break;
                        // Buy mode 3 uses the same formula as mode 2.
                        case 3:
                            if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }else{
                                double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }

                            break;
                    }
                    // The 150 rule runs after the switch and overwrites the sum each case set.
                    // Example: 600 ≥ 150 gives sum 600 and ¥0, while 120 gives 120 + yunfei.
                    if(mul >= 150){
                        sum = mul;
                        tv_yunfei.setText("￥0");
                    }else{
                        sum = mul + yunfei;
                        tv_yunfei.setText("￥" + String.valueOf(yunfei));
                    }
                    tv_sumprice.setText(String.valueOf(sum));
                    // Buy mode 3 shows the raw sum with no coupon deduction.
                    if(buyType != 3){
                        Double sub = ArithUtil.sub(sum, Couponprice);
                        tv_del_sumprice.setText(sum.toString());
                        tv_sumprice.setText(sub.toString());
                    }
                }

                // With no address the handler only warns, and the locally computed total stays.
                // Otherwise postYunFeiData runs, and its reply overwrites tv_sumprice later.
                if(userAddressBean == null){
                    ToastUtils.showMessage(OrderquerenActivity.this,"您还没有选择地址吆");
                }else{
                   postYunFeiData();
                }

            }
        });
        // This watcher acts in onTextChanged, while the text is changing, and does nothing when
        // the field has become empty.
        et_classnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当onTextChanged开始调用时执行
                if(et_classnum.length() != 0){
                    // The headcount is parsed as an int and the quantity as a double, so both
                    // fields need numeric text here.
                    int i = Integer.parseInt(et_classnum.getText().toString());
                    // Both branches store the headcount. The freight is requested again only when
                    // an address exists and the mode is not 3.
                    if(userAddressBean == null || buyType == 3){
                        peopleNum = i;
                    }else{
                        peopleNum = i;
                        postYunFeiData();
                    }
                    // Example: 30 people × quantity 2 × price 10 gives mul 600 and add 600 +
                    // yunfei. Mode 3 shows mul, with no yunfei.
                    Double mul1 = ArithUtil.mul(i, Double.parseDouble(et_num.getText().toString()));
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    // Unlike the quantity handlers, sum holds the goods amount without yunfei
                    // here, and the 150 rule is not applied.
                    sum = mul;
                    Double add = ArithUtil.add(mul,yunfei);
                    if(buyType == 3){
                        tv_sumprice.setText(mul.toString());
                    }else{
                        tv_sumprice.setText(add.toString());
                    }
                    // When a coupon is applied, the displayed total becomes add − Couponprice. If
                    // add is no more than Couponprice, for example add 50 against a 50 coupon, the
                    // selection is cleared, the availability label is restored and a warning is
                    // shown.
                    if(!useCoupon.equals("0")){
                        Double sub = ArithUtil.sub(add, Couponprice);
                        tv_del_sumprice.setText(add.toString());
                        tv_sumprice.setText(sub.toString());
                        if(add<=Couponprice){
                            couponindex = -1;
                            useCoupon = "0";
                            Couponprice = 0.0;
                            userCouponId.clear();
                            // With no coupons loaded, the coupon row is made unclickable.
                            // Otherwise it shows the number of coupons available.
                            if (couponBeanList.size() == 0) {
                                tv_no_yhj.setVisibility(View.VISIBLE);
                                tv_jian_yhj.setVisibility(View.GONE);
                                ll_coupon.setClickable(false);       //优惠卷不可点击
                            } else if (couponBeanList.size() > 0) {
                                tv_yes_yhj.setVisibility(View.VISIBLE);
                                tv_yes_yhj.setText(couponBeanList.size() + "张优惠券可用");
                                tv_jian_yhj.setVisibility(View.GONE);
                            }
                            PromptDialog promptDialog = new PromptDialog(OrderquerenActivity.this);
                            promptDialog.showWarn("购买价格不能低于优惠券");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Reads the quantity once at the top so every case works from the current field value, with an
     * empty field read as "0".
     */
    @Override
    public void onClick(View v) {
        bugnum = et_num.getText().toString();
        if(bugnum.isEmpty()){
            bugnum = "0";
        }
        switch (v.getId()) {
            // Switches to buy mode 3. It hides the address, total, coupon and yunfei rows, clears
            // any coupon selection and shows the class input panel. The total here never includes
            // yunfei.
            case R.id.tv_gr_cg:
                ll_address_main.setVisibility(View.GONE);
                ll_pricesum.setVisibility(View.GONE);
                tv_buy.setText("提    交");
                useCoupon = "0";
                couponindex = -1;
                Couponprice = 0.0;
                userCouponId.clear();
                ll_del_main.setVisibility(View.GONE);
                buyType = 3;
                // cgTypeInit resets all three selector buttons and hiddenBuyType hides both panels
                // before the chosen button is highlighted and its panel shown. Doing these steps
                // in the other order would undo the highlight.
                cgTypeInit();
                hiddenBuyType();
                tv_gr_cg.setTextColor(getResources().getColor(R.color.white));
                tv_gr_cg.setBackground(getResources().getDrawable(R.drawable.text_shape_organge));
                ll_coupon.setVisibility(View.GONE);
                ll_yunfei.setVisibility(View.GONE);
                ll_bjcg.setVisibility(View.VISIBLE);
                // With no headcount, the total is quantity × price. With one, it is headcount ×
                // quantity × price: for example 25 × 2 × 10 gives 500.0.
                if(StringUtils.isEmpty(et_classnum.getText().toString())){
                    Double mul1 = Double.parseDouble(et_num.getText().toString());
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    tv_sumprice.setText(mul.toString());
                }else{
                    int i = Integer.parseInt(et_classnum.getText().toString());
                    Double mul1 = ArithUtil.mul(i, Double.parseDouble(et_num.getText().toString()));
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    tv_sumprice.setText(mul.toString());
                }
                break;
            // Switches to class mode 2. It shows the address, yunfei and coupon rows, clears any
            // coupon selection and zeroes the shown totals before recomputing them.
            case R.id.tv_class_cg:
                ll_address_main.setVisibility(View.VISIBLE);
                ll_pricesum.setVisibility(View.VISIBLE);
                tv_buy.setText("支    付");
                useCoupon = "0";
                couponindex = -1;
                Couponprice = 0.0;
                userCouponId.clear();
                tv_jian_yhj.setVisibility(View.GONE);
                ll_del_main.setVisibility(View.GONE);
                tv_sumprice.setText("0");
                tv_yunfei.setText("￥0");
                buyType = 2;
                ll_yunfei.setVisibility(View.VISIBLE);
                ll_coupon.setVisibility(View.VISIBLE);
                cgTypeInit();
                hiddenBuyType();
                tv_class_cg.setTextColor(getResources().getColor(R.color.white));
                tv_class_cg.setBackground(getResources().getDrawable(R.drawable.text_shape_organge));
                ll_bjcg.setVisibility(View.VISIBLE);
                // With no headcount, peopleNum takes the quantity, and only when an address
                // exists, before the freight request. The shown total is quantity × price.
                if(StringUtils.isEmpty(et_classnum.getText().toString())){
                    Double mul1 = Double.parseDouble(et_num.getText().toString());
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    tv_sumprice.setText(mul.toString());
                    if(userAddressBean != null){
                        peopleNum = Integer.parseInt(et_num.getText().toString());
                        postYunFeiData();
                    }
                }else{
                    // The total is computed at once from the current yunfei. Couponprice was just
                    // reset to 0.0, so the discounted figure equals add, and the freight reply
                    // later overwrites both.
                    int i = Integer.parseInt(et_classnum.getText().toString());

                    if(userAddressBean != null){
                        peopleNum = i;
                        postYunFeiData();
                    }
                    Double mul1 = ArithUtil.mul(i, Double.parseDouble(et_num.getText().toString()));
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    Double add = ArithUtil.add(mul,yunfei);
                    tv_sumprice.setText(add.toString());
                    Double sub = ArithUtil.sub(add, Couponprice);
                    tv_del_sumprice.setText(add.toString());
                    tv_sumprice.setText(sub.toString());

                }
                break;
            // Switches to school mode 1 and shows the school panel with its list of added classes.
            case R.id.tv_school_cg:
                ll_address_main.setVisibility(View.VISIBLE);
                ll_pricesum.setVisibility(View.VISIBLE);
                tv_buy.setText("支    付");
                useCoupon = "0";
                couponindex = -1;
                Couponprice = 0.0;
                userCouponId.clear();
                tv_jian_yhj.setVisibility(View.GONE);
                ll_del_main.setVisibility(View.GONE);
                tv_sumprice.setText("0");
                tv_yunfei.setText("￥0");
                buyType = 1;
                ll_yunfei.setVisibility(View.VISIBLE);
                ll_coupon.setVisibility(View.VISIBLE);
                cgTypeInit();
                hiddenBuyType();
                tv_school_cg.setTextColor(getResources().getColor(R.color.white));
                tv_school_cg.setBackground(getResources().getDrawable(R.drawable.text_shape_organge));
                ll_xxcg.setVisibility(View.VISIBLE);


                // With no classes, the total is quantity × price and peopleNum is left as it was.
                if(classBeanList.size() == 0){
                    Double mul1 = Double.parseDouble(et_num.getText().toString());
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    tv_sumprice.setText(mul.toString());
                }else{
                    peopleNum = 0;
                    // peopleNum is rebuilt as the sum of the class quantities. Example: classes of
                    // "20" and "25" give 45, and 45 × quantity 1 × price 10 gives 450 + yunfei.
                    for(SubmitOrderBean.ClassesList bean: classBeanList){
                        peopleNum += Integer.parseInt(bean.getQuantity());
                    }
                    if(userAddressBean != null){
                       postYunFeiData();
                    }
                    Double mul1 = ArithUtil.mul(peopleNum, Double.parseDouble(et_num.getText().toString()));
                    Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                    Double add = ArithUtil.add(mul,yunfei);
                    tv_sumprice.setText(add.toString());
                    Double sub = ArithUtil.sub(add, Couponprice);
                    tv_del_sumprice.setText(add.toString());
                    tv_sumprice.setText(sub.toString());
                }


                break;
            case R.id.ll_address_main:
                //选择地址
                Intent intent = new Intent(this, AddressManagementListActivity.class);
                // Request code 2. onActivityResult only accepts result code 10 for it.
                startActivityForResult(intent,2);
                break;
            case R.id.iv_foodback:
                finish();
                break;
            case R.id.img_add_class:
               //添加班级
                Intent intent1 = new Intent(this, AddClassActivity.class);
                // Request code 1. onActivityResult only accepts result code 1 for it.
                startActivityForResult(intent1,1);
                break;

            // The coupon screen opens only after an address is chosen. This guarantees
            // userAddressBean is not null when the coupon result later calls postYunFeiData.
            case R.id.ll_coupon:
                if(userAddressBean == null){
                    PromptDialog promptDialog = new PromptDialog(this);
                    promptDialog.showWarn("请先选择收货地址");
                }else{
                    Intent intent4 = new Intent(OrderquerenActivity.this, CouponActivity.class);
                    intent4.putExtra("coupon", (Serializable) couponBeanList);
                    intent4.putExtra("index", String.valueOf(couponindex));
                    // Example: sum 120.0 and freight 8 give "112.0". Before any total has been
                    // computed, the raw course price string is sent instead.
                    intent4.putExtra("sumprice", sum == null ? myCourseBean.getPrice() : "" + String.valueOf(sum - freight));
                    intent4.putExtra("seljson", JSONArray.toJSONString(userCouponId));
                    String s = tv_yunfei.getText().toString();
                    //运费文字可能是不带小数点的"￥0"
                    int dot = s.indexOf(".");
                    // Takes the characters after the first one, the currency sign, up to the first
                    // dot, so "￥12.5" becomes 12 and "￥0" becomes 0. Any fraction is dropped.
                    int i = Integer.parseInt(s.substring(1, dot < 0 ? s.length() : dot));
                    intent4.putExtra("freight",i);


                    startActivityForResult(intent4, 3);
                }
                break;
            // Minus button. Quantity 1 is the lowest it goes: at "1" the total is recomputed for
            // one unit and the field is set back to "1". Otherwise the quantity drops by one, for
            // example "4" becomes "3".
            case R.id.img_reduce:
                //获取订单数量
                if(AppUtil.loginType.equals("student")){
                    //学生
                    if(bugnum.equals("1")){
                        // Student at quantity 1: a unit price of 150 or more drops yunfei, and a
                        // lower one adds it.
                        double i = Double.parseDouble(myCourseBean.getPrice());
                        if(i >= 150){
                            sum = i;
                            tv_yunfei.setText("￥0");
                        }else{
                            tv_yunfei.setText("￥" + yunfei);
                            sum = i + yunfei;
                        }
                        tv_sumprice.setText(String.valueOf(sum));
                        et_num.setText("1");
                    }else{
                        // et_num.setText below triggers the quantity watcher, which recomputes the
                        // total again and may request the freight.
                        bugnum = String.valueOf(Integer.parseInt(bugnum) -1);
                        double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                        if(mul >= 150){
                            sum = mul;
                        }else{
                            sum = mul + yunfei;
                        }
                        tv_sumprice.setText(String.valueOf(sum));
                        et_num.setText(bugnum);
                    }
                    // The coupon deduction runs after either branch. tv_del_sumprice keeps the
                    // undiscounted sum.
                    Double sub = ArithUtil.sub(sum, Couponprice);
                    tv_del_sumprice.setText(sum.toString());
                    tv_sumprice.setText(sub.toString());
                }else{
                    //老师
                    if(bugnum.equals("1")){
                        //如果小于1  则把购买的数量变成1
                        double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                        // Teacher at quantity 1: the same mode switch and 150 rule as the quantity
                        // watcher, applied to one unit.
                        sum = mul + yunfei;
                        switch (buyType){
                            case 1: //学校
                                if(classBeanList.size() == 0){
                                    mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }else{
                                    double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), peopleNum);
                                    mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }
                                break;
                            case 2: //班级
                                if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                    mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }else{
                                    double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                    mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }
                                break;
                            case 3:
                                if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                    mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }else{
                                    double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                    mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }

                                break;
                        }
                        if(mul >= 150){
                            sum = mul;
                            tv_yunfei.setText("￥0");
                        }else{
                            tv_yunfei.setText("￥" + yunfei);
                            sum = mul + yunfei;
                        }
                        tv_sumprice.setText(String.valueOf(sum));
                        et_num.setText("1");
                    }else{
                        // Teacher decrement. The headcount multipliers per mode match the quantity
                        // watcher.
                        bugnum= String.valueOf((Integer.parseInt(bugnum) -1));
                        double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                        sum = mul + yunfei;
                        switch (buyType){
                            case 1: //学校
                                if(classBeanList.size() == 0){
                                    mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }else{
                                    double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), peopleNum);
                                    mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }
                                break;
                            case 2: //班级
                                if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                    mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }else{
                                    double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                    mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }
                                break;
                            case 3:
                                if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                    mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }else{
                                    double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                    mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                    sum = mul + yunfei;
                                }

                                break;
                        }
                        if(mul >= 150){
                            sum = mul;
                            tv_yunfei.setText("￥0");
                        }else{
                            sum = mul + yunfei;
                            tv_yunfei.setText("￥" + yunfei);
                        }
                        tv_sumprice.setText(String.valueOf(sum));
                        et_num.setText(bugnum);
                    }
                    // Buy mode 3 skips the coupon deduction, as it does everywhere else.
                    if(buyType != 3){
                        Double sub = ArithUtil.sub(sum, Couponprice);
                        tv_del_sumprice.setText(sum.toString());
                        tv_sumprice.setText(sub.toString());
                    }

                }
                break;
            // Plus button. There is no upper limit. bugnum is parsed with Integer.parseInt, so an
            // empty field counts as 0 and becomes 1.
            case R.id.img_add:
                //金额
                //获取订单数量
                if(AppUtil.loginType.equals("student")){
                    //学生
                    bugnum = String.valueOf((Integer.parseInt(bugnum) + 1));
                    // The field is updated before the local computation. Its watcher runs during
                    // setText and produces the same total, which this handler then writes again.
                    et_num.setText(bugnum);
                    double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                    if(mul >= 150){
                        sum = mul;
                        tv_yunfei.setText("￥0");
                    }else{
                        tv_yunfei.setText("￥" + yunfei);
                        sum = mul + yunfei;
                    }
                    tv_sumprice.setText(String.valueOf(sum));
                    Double sub = ArithUtil.sub(sum, Couponprice);
                    tv_del_sumprice.setText(sum.toString());
                    tv_sumprice.setText(sub.toString());
                }else{
                    //老师
                    bugnum = String.valueOf((Integer.parseInt(bugnum) + 1));
                    // Teacher increment. The computation mirrors the teacher path of the quantity
                    // watcher.
                    et_num.setText(bugnum);
                    //计算价格跟运费
                    double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                     sum = mul + yunfei;
                    switch (buyType){
                        case 1: //学校
                            if(classBeanList.size() == 0){
                                mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }else{
                                double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), peopleNum);
                                mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }
                            break;
                        case 2: //班级
                            if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }else{
                                double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }
                            break;
                        case 3:
                            if(StringUtils.isEmpty(et_classnum.getText().toString())){
                                mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }else{
                                double mul1 = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(et_classnum.getText().toString()));
                                mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
                                sum = mul + yunfei;
                            }

                            break;
                    }
                    if(mul >= 150){
                        sum = mul;
                        tv_yunfei.setText("￥0");
                    }else{
                        sum = mul + yunfei;
                        tv_yunfei.setText("￥" + yunfei);
                    }
                    tv_sumprice.setText(String.valueOf(sum));
                     if(buyType != 3){
                        Double sub = ArithUtil.sub(sum, Couponprice);
                        tv_del_sumprice.setText(sum.toString());
                        tv_sumprice.setText(sub.toString());
                    }
                }
                break;
            // Checks before submitting: school mode needs an address and at least one class, modes
            // 2 and 3 need a class code and a headcount, and mode 4 skips both checks.
            case R.id.tv_buy:
                if(buyType == 1){
                    //学校购买前判断
                    if(userAddressBean == null){
                        ToastUtils.showMessage(this,"请选择收货地址");
                        return;
                    }else if(classBeanList.size() == 0){
                        ToastUtils.showMessage(this,"请添加班级");
                        return;
                    }
                }else if(buyType == 2 || buyType == 3){
                    //班级集资
                    //判断班级编号 是否编辑
                    if(StringUtils.isEmpty(et_classbianhao.getText().toString())){
                        ToastUtils.showMessage(this,"请输入班级编号");
                        return;
                    }else if(StringUtils.isEmpty(et_classnum.getText().toString())){
                        ToastUtils.showMessage(this,"请输入班级人数");
                        return;
                    }
                }
                // The cancel button does nothing, which leaves all state unchanged.
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.showWarnAlert("确认提交？", new PromptButton("取消", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {

                    }
                }), new PromptButton("确定", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        // Buy mode 3, or a displayed total that parses to exactly 0, submits
                        // straight away with the current paytype and skips the payment chooser.
                        if(buyType == 3 || Double.parseDouble(tv_sumprice.getText().toString()) == 0){
                            postpay_zfb();
                         }else{
                            showpopPay();
                        }
                    }
                }));

                break;
            case R.id.img_buy_type_know:
                Intent intent2 = new Intent(this,PurchaseMethodActivity.class);
                startActivity(intent2);
                break;
        }
    }
    /**
     * 弹出支付
     */

    public void showpopPay(){
        // Shows a full-screen popup with two payment rows. Each row sets paytype before calling
        // postpay_zfb, because the submit reply reads paytype to choose the payment SDK.
        View pview= LayoutInflater.from(OrderquerenActivity.this).inflate(R.layout.pop_pay,null);
        LinearLayout ll_wx = pview.findViewById(R.id.ll_wx);
        LinearLayout ll_zfb = pview.findViewById(R.id.ll_zfb);

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" makes the submit reply call doWXPay.
                paytype = "1";
                postpay_zfb();
                pop.dismiss();
            }
        });

        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" makes the submit reply call doAlipay with the returned Alipay order string.
                paytype = "2";
                postpay_zfb();
                pop.dismiss();
            }
        });

        // Full-width and full-height, focusable and dismissable by outside touch, with a fade
        // style from resources.
        pop=new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(pview, Gravity.CENTER, 0, 0);
        pop.update();
        // Tapping the popup's backdrop closes it without submitting. Taps on the two rows are
        // taken by their own listeners first.
        pview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Puts all three buy-mode buttons back to their unselected style so that only the newly chosen
     * one is highlighted afterwards.
     */
    private void cgTypeInit() {
        //购买方式初始化
        tv_gr_cg.setTextColor(getResources().getColor(R.color.blank9));
        tv_gr_cg.setBackground(getResources().getDrawable(R.drawable.flow_layout_sel));
        tv_class_cg.setTextColor(getResources().getColor(R.color.blank9));
        tv_class_cg.setBackground(getResources().getDrawable(R.drawable.flow_layout_sel));
        tv_school_cg.setTextColor(getResources().getColor(R.color.blank9));
        tv_school_cg.setBackground(getResources().getDrawable(R.drawable.flow_layout_sel));
    }

    /**
     * Handles three returns: request 1 with result 1 adds a class, request 2 with result 10 sets
     * the address, and request 3 with result 30 applies coupons. Any other code pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result appends a class built from the "bianhao" and "renshu" extras. No duplicate
        // check is made, so the same code can be added twice and its headcount counted twice.
        if (requestCode == 1 && resultCode == 1) {
            String bianhao = data.getStringExtra("bianhao");
            String renshu = data.getStringExtra("renshu");
            SubmitOrderBean.ClassesList classBean = new SubmitOrderBean.ClassesList();
            classBean.setCode(bianhao);
            classBean.setQuantity(renshu);
            classBeanList.add(classBean);
            //计算现在添加班级的人数加上选择班级人数
            peopleNum = 0;
            // Headcounts are parsed with Integer.parseInt. Example: "20" plus "25" gives peopleNum
            // 45.
            for(SubmitOrderBean.ClassesList classesList: classBeanList){
                peopleNum += Integer.parseInt(classesList.getQuantity());
            }
            // Shows headcount × quantity × price with no yunfei and no coupon. If an address
            // exists, the freight reply then replaces it.
            Double mul1 = ArithUtil.mul(peopleNum, Double.parseDouble(et_num.getText().toString()));
            Double mul = ArithUtil.mul(mul1, Double.parseDouble(myCourseBean.getPrice()));
            tv_sumprice.setText(mul.toString());
            // The adapter shares classBeanList, so this refresh is what shows the new row.
            orderClassAdapter.notifyDataSetChanged();
            if(userAddressBean == null){
                return;
            }
            postYunFeiData();
        }else if(requestCode == 2 && resultCode == 10){
            //收货地址
            userAddressBean = (UserAddressBean) data.getSerializableExtra("useraddress");
            // Fills the address card and hides the placeholder text.
            tv_username.setText(userAddressBean.getName());
            tv_userphone.setText(userAddressBean.getMobile());
            tv_address_content.setText(userAddressBean.getProvince()+userAddressBean.getCity()+userAddressBean.getAddress());
            tv_viewaddress.setVisibility(View.GONE);
            rl_address.setVisibility(View.VISIBLE);
            // Buy mode 3 never uses yunfei, so no freight is requested in that mode.
            if(buyType != 3){
                postYunFeiData();
            }
        }else if(requestCode == 3 && resultCode == 30){
            // "index" holds positions into couponBeanList, and "freight" is the whole-number
            // freight CouponActivity was given. Couponprice is rebuilt from scratch. Example:
            // amounts "5" and "10.5" give 15.5.
            List<Integer> coupindex = data.getIntegerArrayListExtra("index");
            freight = data.getIntExtra("freight", 0);
            userCouponId.clear();
            Couponprice = 0.0;
            for(int i= 0;i<coupindex.size();i++){
                Couponprice += ArithUtil.getTwoDecimal(Double.valueOf(couponBeanList.get(coupindex.get(i)).getAmount()));
                // Each selected coupon adds one {useCoupon, userCouponId} entry to the list that
                // is sent with the order.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("useCoupon",couponBeanList.get(coupindex.get(i)).getAmount());
                jsonObject.put("userCouponId",couponBeanList.get(coupindex.get(i)).getId());
                userCouponId.add(jsonObject);
            }
            tv_no_yhj.setVisibility(View.GONE);
            tv_yes_yhj.setVisibility(View.INVISIBLE);
            tv_jian_yhj.setVisibility(View.VISIBLE);
            tv_jian_yhj.setText("-￥"+Couponprice);
            ll_del_main.setVisibility(View.VISIBLE);
            // Setting useCoupon to the total, for example "15.5", marks a coupon as applied for
            // every other handler.
            useCoupon = Couponprice+"";
            Double sub1 = 0.0;
            // Student base is bugnum × price + yunfei. Teacher base is peopleNum × quantity ×
            // price + yunfei. The 150 rule is not applied in this path.
            if(!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("student")){
                 //学生
                Double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                sub1 = ArithUtil.add(mul,yunfei);
            }else{
                //老师操作
                Double mul1 = ArithUtil.mul(ArithUtil.mul(peopleNum, Double.parseDouble(et_num.getText().toString())), Double.parseDouble(myCourseBean.getPrice()));
                sub1 = ArithUtil.add(mul1,yunfei);
            }
            // Example: base 200.0 minus 15.5 gives 184.5 displayed, with 200.0 shown struck
            // through.
            Double sub = ArithUtil.sub(sub1, Couponprice);

            // The freight is re-requested, and its reply rechecks whether the coupon still fits
            // the new total.
            postYunFeiData();
            ll_del_main.setVisibility(View.VISIBLE);
            tv_del_sumprice.setText(sub1.toString());
            tv_sumprice.setText(sub.toString());

        }

    }

    /**
     * Hides both the school and class panels. The click handler then shows the one that belongs to
     * the chosen mode.
     */
    private void hiddenBuyType(){
        ll_xxcg.setVisibility(View.GONE);
        ll_bjcg.setVisibility(View.GONE);
    }

    //发送请求，获取运费数据
    private void postYunFeiData(){
        // Asks the freight endpoint for yunfei. userAddressBean must not be null, since its
        // province goes into the request body. The query carries uid, a millisecond timestamp and
        // a signature from AppUtil.toSign for "freight".
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("freight", ts);
        Map<String, Object> map = new HashMap<>();
        int i = 0;
        // "piece" is the quantity for students and the headcount for teachers. "price" is piece ×
        // unit price, so for 45 people at 10 the request carries "450.0".
        if(!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("student")){
            //学生
            map.put("piece","" + bugnum);
            i = Integer.parseInt(bugnum);
        }else{
            //老师
            map.put("piece","" + peopleNum);
            i = peopleNum;
        }
        map.put("price",String.valueOf(
                Double.valueOf(ArithUtil.mul(i, Double.parseDouble(myCourseBean.getPrice())))));
        map.put("province",userAddressBean.getProvince());
        org.json.JSONObject myjson = new org.json.JSONObject(map);
        String url = "freight.action?uid="+ AppUtil.userId + "&timestamp=" + ts + "&sign=" + sign;
        // The body is the JSON form of the map, posted to AppUtil.MyURL plus the query string.
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(myjson)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only code "200" updates the screen. Any other code shows the server's
                        // "msg".
                        com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if(jsonObject1.getString("code").equals("200")){
                            JSONObject data = jsonObject1.getJSONObject("data");
                            // Example: a freight of 8.456 is stored as 8.46, given
                            // ArithUtil.getTwoDecimal rounds to two places.
                            yunfei = data.getDouble("freight");
                            yunfei = ArithUtil.getTwoDecimal(yunfei);
                            // The total rebuilt here is quantity × price × peopleNum + yunfei,
                            // with yunfei always added, whatever the 150 rule chose earlier.
                            Double mul1 = ArithUtil.mul(Double.parseDouble(et_num.getText().toString()), Double.parseDouble(myCourseBean.getPrice()));
                            mul1 = ArithUtil.mul(mul1,peopleNum);
                            tv_yunfei.setText("￥" + String.valueOf(yunfei));
                            tv_sumprice.setText(String.valueOf(ArithUtil.add(mul1,yunfei)));
                            // When a coupon is applied, a new total below Couponprice clears the
                            // whole selection and warns. Otherwise the deduction is shown again
                            // and both totals are recomputed.
                            if(!useCoupon.equals("0")){
                                if(Double.parseDouble(tv_sumprice.getText().toString())<Couponprice){
                                    //优惠券不可用
                                    couponindex = -1;
                                    useCoupon = "0";
                                    Couponprice = 0.0;
                                    userCouponId.clear();
                                    if (couponBeanList.size() == 0) {
                                        tv_no_yhj.setVisibility(View.VISIBLE);
                                        tv_jian_yhj.setVisibility(View.GONE);
                                        ll_coupon.setClickable(false);       //优惠卷不可点击
                                    } else if (couponBeanList.size() > 0) {
                                        tv_yes_yhj.setVisibility(View.VISIBLE);
                                        tv_yes_yhj.setText(couponBeanList.size() + "张优惠券可用");
                                        tv_jian_yhj.setVisibility(View.GONE);
                                    }
                                    PromptDialog promptDialog = new PromptDialog(OrderquerenActivity.this);
                                    promptDialog.showWarn("购买价格不能低于优惠券3");
                                    ll_del_main.setVisibility(View.GONE);
                                }else{
                                    tv_no_yhj.setVisibility(View.GONE);
                                    tv_yes_yhj.setVisibility(View.INVISIBLE);
                                    tv_jian_yhj.setVisibility(View.VISIBLE);
                                    tv_jian_yhj.setText("-￥"+String.valueOf(Couponprice));
                                    ll_del_main.setVisibility(View.VISIBLE);
                                    // The same base formulas as the coupon result: bugnum × price
                                    // for students and peopleNum × quantity × price for teachers,
                                    // each plus yunfei, minus Couponprice.
                                    Double sub1 = 0.0;
                                    if(!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("student")){
                                        //学生
                                        Double mul = ArithUtil.mul(Double.parseDouble(bugnum), Double.parseDouble(myCourseBean.getPrice()));
                                        sub1 = ArithUtil.add(mul,yunfei);
                                    }else{
                                        //老师操作
                                        Double mul = ArithUtil.mul(ArithUtil.mul(peopleNum, Double.parseDouble(et_num.getText().toString())), Double.parseDouble(myCourseBean.getPrice()));
                                        sub1 = ArithUtil.add(mul,yunfei);
                                    }
                                    Double sub = ArithUtil.sub(sub1, Couponprice);


                                    ll_del_main.setVisibility(View.VISIBLE);
                                    tv_del_sumprice.setText(sub1.toString());
                                    tv_sumprice.setText(sub.toString());


                                }
                            }else{
                                if(!useCoupon.equals("0")){
                                    tv_jian_yhj.setText("-￥"+useCoupon);
                                }else {
                                    //没有选择优惠券
                                    if (couponBeanList.size() == 0) {
                                        // No coupon selected: an empty coupon list disables the
                                        // row, and a non-empty one shows how many are available.
                                        tv_no_yhj.setVisibility(View.VISIBLE);
                                        ll_coupon.setClickable(false);       //优惠卷不可点击
                                    } else if (couponBeanList.size() > 0) {
                                        tv_yes_yhj.setVisibility(View.VISIBLE);
                                        tv_yes_yhj.setText(couponBeanList.size() + "张优惠券可用");
                                    }
                                }
                                // With no deduction, the struck-through total row is hidden.
                                ll_del_main.setVisibility(View.GONE);
                            }
                        }else{
                            ToastUtils.showMessage(OrderquerenActivity.this,jsonObject1.getString("msg"));
                        }
                    }

                    // Network failures get only the library's default handling, so yunfei and the
                    // displayed totals keep their previous values.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });


    }
    //发送请求  获取用户优惠券
    private void postYHData() {
        // Fetches the user's coupons, signed with AppUtil.toSign for "listUserCoupon" and sent
        // with an empty JSON body.
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("listUserCoupon", ts);
        Map<String, Object> map = new HashMap<>();
        org.json.JSONObject myjson = new org.json.JSONObject(map);
        String url = "listUserCoupon.action?uid="+ AppUtil.userId + "&timestamp=" + ts + "&sign=" + sign;
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(myjson)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if(jsonObject1.getString("code").equals("200")){
                            // The "data" array is converted back to text and parsed by Gson into
                            // CouponBean objects.
                            JSONArray userCouponList = jsonObject1.getJSONArray("data");
                            Gson gson = new Gson();
                            List<CouponBean> couponBeans = gson.fromJson(String.valueOf(userCouponList), new TypeToken<List<CouponBean>>() {
                            }.getType());
                            // The results are appended, not replaced. In this class the method is
                            // called only from initData, so the list is filled once.
                            couponBeanList.addAll(couponBeans);
                            // No coupons disables the row. Otherwise the label shows the count,
                            // taken from the JSON array, which has the same size as couponBeans.
                            if (couponBeans.size() == 0) {
                                tv_no_yhj.setVisibility(View.VISIBLE);
                                tv_jian_yhj.setVisibility(View.GONE);
                                ll_coupon.setClickable(false);       //优惠卷不可点击
                            } else if (couponBeans.size() > 0) {
                                tv_yes_yhj.setVisibility(View.VISIBLE);
                                tv_yes_yhj.setText(userCouponList.size() + "张优惠券可用");
                                tv_jian_yhj.setVisibility(View.GONE);
                            }
                        }else{
                            ToastUtils.showMessage(OrderquerenActivity.this,jsonObject1.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });



    }
    /**
     * Submits the order to the "submitOrder" endpoint and decides, from the reply, whether to
     * finish directly or start a payment SDK.
     */
    private void postpay_zfb() {
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("submitOrder", ts);
        String url = "submitOrder.action?uid="+ AppUtil.userId + "&timestamp=" + ts + "&sign=" + sign;
        Map<String, Object> map = new HashMap<>();
        map.put("courseId",myCourseBean.getId());
        // Students send the quantity as "quantity" and teachers send peopleNum, which is the
        // headcount.
        if(!StringUtils.isEmpty(AppUtil.loginType) && AppUtil.loginType.equals("student")){
           //学生
            map.put("quantity","" + bugnum);
        }else{
            //老师
            map.put("quantity","" + peopleNum);
        }

        // The amount is the text currently shown in tv_sumprice, after any coupon deduction, so it
        // must already be up to date when this is called.
        map.put("payAmount", tv_sumprice.getText().toString());
        map.put("paymentType",paytype);
        map.put("couponList", userCouponId);
        map.put("buyType",buyType);
        map.put("freight",yunfei.toString());
        // The id falls back to "0" when no address was chosen, which is possible in buy mode 3.
        map.put("userAddressId",userAddressBean == null ? "0" : userAddressBean.getId());
        // Modes 2 and 3 send one class built from the code and headcount fields. Mode 1 sends the
        // classes added through AddClassActivity. Mode 4 sends the list as it stands.
        switch (buyType){
            case 2: //班级购买
                // The adapter shares this list, so its data changes too, although nothing notifies
                // it here.
                classBeanList.clear(); //先清空
                SubmitOrderBean.ClassesList c = new SubmitOrderBean.ClassesList();
                c.setCode(et_classbianhao.getText().toString());
                c.setQuantity(et_classnum.getText().toString());
                classBeanList.add(c);
                break;
            case 3: //个人购买
                classBeanList.clear(); //先清空
                SubmitOrderBean.ClassesList b = new SubmitOrderBean.ClassesList();
                b.setCode(et_classbianhao.getText().toString());
                b.setQuantity(et_classnum.getText().toString());
                classBeanList.add(b);
                break;
        }
        // fastjson turns the class beans into JSON for the "classesList" key before the map is
        // wrapped in an org.json object.
        map.put("classesList", JSONObject.toJSON(classBeanList));
        org.json.JSONObject myjson = new org.json.JSONObject(map);
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(myjson)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if(jsonObject1.getString("code").equals("200")){
                            Gson gson = new Gson();
                            // The "data" payload is parsed into SubmitOrderBean, and its Alipay
                            // order string is kept for the Alipay branch.
                            submitOrderBean = gson.fromJson(String.valueOf(jsonObject1.getString("data")), SubmitOrderBean.class);
                            payparam = submitOrderBean.getAliPayOrderString();
                            // The same rule as the confirm dialog: mode 3 or a zero total counts
                            // as done once the server accepts. The screen opens
                            // CourseDetailActivity with the course id and name, then finishes.
                            if(buyType == 3  || Double.parseDouble(tv_sumprice.getText().toString()) == 0){
                                ToastUtils.showMessage(getApplication(),"提交成功");
                                Intent intent1 = new Intent(OrderquerenActivity.this, CourseDetailActivity.class);
                                intent1.putExtra("courseId", myCourseBean.getId());
                                intent1.putExtra("courseName", myCourseBean.getName());
                                startActivity(intent1);
                                finish();
                            }else{
                                // Otherwise paytype, set by the payment popup, picks the SDK.
                                if(paytype.equals("1")){
                                    //微信支付中
                                    try {
                                        // WeChat Pay receives the raw "data" JSON. Any exception
                                        // while it builds or signs the request is only printed,
                                        // and the screen stays open.
                                        doWXPay(String.valueOf(jsonObject1.getString("data")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else if(paytype.equals("2")){
                                    //支付宝支付操作
                                    doAlipay(payparam);
                                }
                            }
                        }else{
                            ToastUtils.showMessage(OrderquerenActivity.this,jsonObject1.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });



    }
    private void doAlipay(String orderInfo) {
        //支付宝支付的客户端回调方法
        Alipay alipay = new Alipay(this, orderInfo, new Alipay.AlipayResultCallBack() {
            // The success path navigates exactly as a free order does, opening
            // CourseDetailActivity and finishing this screen.
            @Override
            public void onSuccess() {
                //支付结果回调
                ToastUtils.showMessage(getApplication(),"支付成功");
                Intent intent1 = new Intent(OrderquerenActivity.this, CourseDetailActivity.class);
                intent1.putExtra("courseId", myCourseBean.getId());
                intent1.putExtra("courseName", myCourseBean.getName());
                startActivity(intent1);
                finish();
            }

            @Override
            public void onDealing() {
                Toast.makeText(getApplication(), "支付处理中...", Toast.LENGTH_SHORT).show();
            }

            // Error codes 1, 2 and 3 get their own messages, and any other code gets a generic
            // one. In every case the user stays on this screen.
            @Override
            public void onError(int error) {
                switch (error) {
                    case 1:
                        Toast.makeText(getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        Toast.makeText(getApplication(), "支付错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
        /**
         * 调用支付(传入订单信息)
         */
        alipay.doPay();
    }

    /**
     * Builds a WeChat Pay style signature. It walks the sorted map, drops null or empty values and
     * the "sign" and "key" entries, and joins the rest as k=v&. It then appends the key entry,
     * takes the MD5 and uppercases it. Example: {appid=a, noncestr=n} becomes
     * "appid=a&noncestr=n&key=..." before hashing.
     */
    public static String createSign(SortedMap<Object, Object> parameters) throws Exception {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();  //所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            // Entries with null or empty values take no part in the signature, so an absent field
            // does not produce "k=null&".
            if (null != v && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=YOUR_WECHAT_PAY_KEY");//商户号的key
        // Md5Util.md5Encode produces the digest, and it is uppercased to match the signature
        // format.
        String sign = Md5Util.md5Encode(sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * Turns the submit reply into a WeChat Pay request. It adds timestamp, partnerid and package
     * to the reply, signs the six lowercase fields, and sends them through the WXPay helper.
     */
    private void doWXPay(String jsonData) throws Exception {

        // The reply must contain appId, nonceStr, partnerId and prepayId. Each is read by exact
        // key below.
        JSONObject wxData = JSONObject.parseObject(jsonData);
        String appID = wxData.getString("appId");//微信appid
        // Milliseconds divided by 1000 give whole seconds, for example 12345678 ms becomes 12345.
        wxData.put("timestamp",new Date().getTime() / 1000);
        wxData.put("partnerid",wxData.getString("partnerId"));
        wxData.put("package","Sign=WXPay");

        // The TreeMap keeps the keys in ascending order, which is the order createSign joins them
        // in.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>(); //微信
        parameters.put("appid", wxData.getString("appId"));//微信分配的公众号ID
        parameters.put("noncestr", wxData.getString("nonceStr"));//随机字符串，不长于32位
        parameters.put("package", wxData.getString("package"));
        parameters.put("partnerid", wxData.getString("partnerid"));
        parameters.put("prepayid", wxData.getString("prepayId"));//预支付会话标识
        // The timestamp was stored as a Long but is read back as a string, so the signed value and
        // the one sent are the same decimal text.
        parameters.put("timestamp", wxData.getString("timestamp"));
        wxData.put("sign",createSign(parameters));

        // This second object repeats the six signed fields plus the sign under the same keys, so
        // what WXPay receives matches what was signed.
        com.alibaba.fastjson.JSONObject wxData1 = new com.alibaba.fastjson.JSONObject();
        wxData1.put("appid", wxData.getString("appId"));
        wxData1.put("noncestr", wxData.getString("nonceStr"));
        wxData1.put("package", wxData.getString("package"));
        wxData1.put("partnerid", wxData.getString("partnerid"));
        wxData1.put("prepayid", wxData.getString("prepayId"));
        wxData1.put("timestamp", wxData.getString("timestamp"));
        wxData1.put("sign", wxData.getString("sign"));

        WXPay.init(getApplicationContext(),appID);  //要在支付前调用
        // The success callback navigates exactly as the Alipay and free-order paths do.
        WXPay.getInstance().doPay(wxData1.toString(), new WXPay.WXPayResultCallBack(){
            @Override
            public void onSuccess() {
                //支付回调结果返回之后会回调这里--成功
                ToastUtils.showMessage(getApplication(),"支付成功");
                Intent intent2 = new Intent(OrderquerenActivity.this, CourseDetailActivity.class);
                intent2.putExtra("courseId", myCourseBean.getId());
                intent2.putExtra("courseName", myCourseBean.getName());
                startActivity(intent2);
                finish();
            }
            // Only codes 1, 2 and 3 show a message. Any other code leaves the screen unchanged and
            // silent.
            @Override
            public void onError(int error) {
                //支付回调结果返回之后会回调这里--失败
                switch (error){
                    case 1:
                        ToastUtils.showMessage(getApplication(),"未安装微信或微信版本过低");
                        break;
                    case 2:
                        ToastUtils.showMessage(getApplication(),"参数错误");
                        break;
                    case 3:
                        ToastUtils.showMessage(getApplication(),"支付失败");
                        break;
                }
            }
            @Override
            public void onCancel() {
                //支付回调结果返回之后会回调这里--取消
                ToastUtils.showMessage(getApplication(),"支付取消");
            }
        });

    }
}
