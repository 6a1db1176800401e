/*
 * Shows one course's detail tab inside CourseDetailActivity. It loads the course record and an H5
 * page address from the server, then fills in the price, header image, buy label and collect
 * label, and lets the user collect or uncollect the course. onViewCreated runs initView before
 * initData, so the views exist when the two GET responses arrive. postData stores the parsed
 * MyCourseBean both here and on the host activity, and the buy and collect actions read that bean.
 * Every request is tagged with this fragment and cancelled in onDestroyView, and each one is
 * signed from a method name plus the current millisecond timestamp through AppUtil.toSign.
 */
package com.privavan.taokeba.student.fragment.tkb;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.publicactivity.order.OrderquerenActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

/**
 * The host must be CourseDetailActivity, because getActivity() and getContext() are cast to it for
 * courseId, myCourseBean, hasBuy and img_detailHead; any other host throws ClassCastException.
 */
public class TKB_MyCourse_DetailFragment extends Fragment implements View.OnClickListener {

    private TextView tv_buy,tv_price,tv_collection;
    private String mTitle = "";
    private WebView mWebView;
    private int page=1;
    private View view;

    /**
     * Starts as an empty instance rather than null and is replaced by the parsed object only when
     * viewCourse returns code "200", so a tap on buy or collect before that uses this empty bean.
     */
    private MyCourseBean myCourseBean = new MyCourseBean();
    private PromptDialog promptDialog;

    /**
     * The extras are stored as fragment arguments, so getArguments() still returns them if the
     * system recreates the fragment.
     */
    public static Fragment getInstance(Bundle extras){
        TKB_MyCourse_DetailFragment fragment = new TKB_MyCourse_DetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the field view because initView looks up every child
        // through it, so initView can only run after this method has returned.
        view=inflater.inflate(R.layout.fragment_att_mycourse_detail,container,false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            mTitle=bundle.getString("title");
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before initData, because the response callbacks write into tv_price,
        // tv_buy, tv_collection and mWebView, which are assigned there.
        initView();
        // 得到参数
        Bundle bundle=getArguments();
        if(bundle!=null){
            mTitle=bundle.getString("title");
        }
        initData();
    }

    /**
     * Sends two independent GET requests; they can complete in either order, and neither callback
     * depends on the other.
     */
    private void initData() {
        postData();
        postH5Detail();
    }

    private void initView() {
        promptDialog = new PromptDialog(getActivity());
        tv_buy = view.findViewById(R.id.tv_buy);
        tv_price =view.findViewById(R.id.tv_price);
        tv_collection = view.findViewById(R.id.tv_collection);

        mWebView = view.findViewById(R.id.wv);
        tv_buy.setOnClickListener(this);
        tv_collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_buy :
                // The current bean is passed whether or not viewCourse has returned yet; the host
                // activity is finished right after, so it leaves the back stack.
                Intent intent = new Intent(getContext(), OrderquerenActivity.class);
                intent.putExtra("coursedetail",myCourseBean);
                startActivity(intent);
                getActivity().finish();
                break;

            case R.id.tv_collection :
                // The label text serves as the collected state: "收藏课程" means not collected, so a
                // tap collects, and any other text cancels. postData and both collect callbacks
                // set this label.
                if (tv_collection.getText().toString().equals("收藏课程")){
                    postCollectionData();
                }else{
                    postCannelCollectionData();
                }


                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, so no callback writes to views that
        // have been destroyed.
        OkGo.getInstance().cancelTag(this);
    }
    private void postData() {
        // The same times value must go into both the signature and the timestamp parameter of one
        // request.
        String times=String.valueOf(System.currentTimeMillis());
        String sign= AppUtil.toSign("viewCourse",times);

        GetRequest<String > request =OkGo.<String>get(AppUtil.MyURL +"viewCourse.action")
                .tag(this)
                .params("courseId",((CourseDetailActivity)getActivity()).courseId)
                .params("uid",AppUtil.userId)
                .params("timestamp",times)
                .params("sign",sign);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only code "200" is handled; any other code, and onError, leave the price, image
                // and labels as they were.
                JSONObject login= JSONObject.parseObject(response.body());
                if (login.getString("code").equals("200")){
                    String data=login.getString("data");

                    Gson gson=new Gson();
                     // The field is overwritten and the same object is handed to the host
                     // activity, so both refer to this latest bean.
                     myCourseBean=gson.fromJson(data, MyCourseBean.class);
                    ((CourseDetailActivity)getActivity()).myCourseBean = myCourseBean;
                    tv_price.setText("￥"+myCourseBean.getPrice());

                    // Picks the header image from the stored session: a grade equal to "研究生及本科教育"
                    // uses picPath, any other grade uses pic2Path, a session without grade uses
                    // picPath, and no session uses pic2Path.
                    if (Hawk.contains("usersession")) {
                        String usersession =Hawk.get("usersession","");
                        JSONObject user = JSONObject.parseObject(usersession);
                        if (user.containsKey("grade")) {

                            if (user.getString("grade").equals("研究生及本科教育")) {
                                // Loads into the host activity's header ImageView, showing
                                // R.mipmap.noimage until the image arrives.
                                Glide.with(getContext()).load((myCourseBean.getPicPath()))
                                        .apply(new RequestOptions().placeholder(R.mipmap.noimage))
                                        .into(((CourseDetailActivity) getContext()).img_detailHead);
                            } else {
                                Glide.with(getContext()).load((myCourseBean.getPic2Path()))
                                        .apply(new RequestOptions().placeholder(R.mipmap.noimage))
                                        .into(((CourseDetailActivity) getContext()).img_detailHead);
                            }
                        }else {
                            Glide.with(getContext()).load((myCourseBean.getPicPath()))
                                    .apply(new RequestOptions().placeholder(R.mipmap.noimage))
                                    .into(((CourseDetailActivity)getContext()).img_detailHead);
                        }
                    }else{
                        Glide.with(getContext()).load((myCourseBean.getPic2Path()))
                                .apply(new RequestOptions().placeholder(R.mipmap.noimage))
                                .into(((CourseDetailActivity)getContext()).img_detailHead);

                    }

                    // Only the exact string "true" changes the label to "再次购买" and sets the
                    // activity's hasBuy; an empty value or any other text leaves both unchanged.
                    if (!StringUtils.isEmpty(myCourseBean.getUserHasBuy())){
                        if (myCourseBean.getUserHasBuy().equals("true")){
                            tv_buy.setText("再次购买");
                            ((CourseDetailActivity)getActivity()).hasBuy = "true";
                        }
                    }
                    // Only "true" switches the label to the collected text, which makes the next
                    // tap take the cancel branch in onClick.
                    if (!StringUtils.isEmpty(myCourseBean.getUserHasCollected())){
                        if (myCourseBean.getUserHasCollected().equals("true")){
                            tv_collection.setText("取消收藏");
                        }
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
     * The course id goes in a JSON body, while uid, timestamp and sign travel in the query string
     * that is built by hand.
     */
    private void postCollectionData() {
        String times=String.valueOf(System.currentTimeMillis());
        String sign= AppUtil.toSign("collectCourse",times);
        // The raw Map is wrapped in an org.json JSONObject for upJson; responses are parsed with
        // the fastjson class of the same name.
        Map p=new HashMap();//字典
        p.put("courseId", myCourseBean.getId());
        org.json.JSONObject jsonObject = new org.json.JSONObject(p);
        String url="collectCourse.action?uid="+ AppUtil.userId+"&timestamp="+times+"&sign="+sign;
        PostRequest<String> post = OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(jsonObject);

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                // On success the label flips so the next tap cancels; on failure the server's msg
                // is toasted and the label stays, so the state does not change.
                if (jsonObject.getString("code").equals("200")) {
                    promptDialog.showSuccess("收藏成功");
                    tv_collection.setText("取消收藏");
                } else {
                    ToastUtils.showMessage(getActivity(),jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });


    }
    /**
     * Mirrors postCollectionData with the cancelCollectCourse method, using the same body and
     * query layout.
     */
    private void postCannelCollectionData() {
        String times=String.valueOf(System.currentTimeMillis());
        String sign= AppUtil.toSign("cancelCollectCourse",times);
        Map p=new HashMap();//字典
        p.put("courseId", myCourseBean.getId());
        org.json.JSONObject jsonObject = new org.json.JSONObject(p);
        String url="cancelCollectCourse.action?uid="+ AppUtil.userId+"&timestamp="+times+"&sign="+sign;
        PostRequest<String> post = OkGo.<String>post(AppUtil.MyURL+url)
                .tag(this)
                .upJson(jsonObject);

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    promptDialog.showSuccess("取消收藏");
                    // Restores the not-collected label, so the next tap in onClick collects again.
                    tv_collection.setText("收藏课程");
                } else {
                    ToastUtils.showMessage(getActivity(),jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });


    }

    /**
     * Fetches the address of the course's H5 detail page and loads it into the WebView; a response
     * code other than "200" leaves the WebView empty.
     */
    private void postH5Detail() {
        String times=String.valueOf(System.currentTimeMillis());
        String sign= AppUtil.toSign("frontCourseDetail",times);
        GetRequest<String > request =OkGo.<String>get(AppUtil.MyURL +"frontCourseDetail.action")
                .tag(this)
                .params("courseId",((CourseDetailActivity)getActivity()).courseId)
                .params("uid",AppUtil.userId)
                .params("timestamp",times)
                .params("sign",sign);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject= JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")){
                    // The page address is read from the url field inside the data object.
                    JSONObject data= jsonObject.getJSONObject("data");
                    mWebView.loadUrl(data.getString("url"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }
}
