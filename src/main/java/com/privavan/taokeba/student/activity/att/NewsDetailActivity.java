/*
 * Shows one news article in an embedded WebView and offers back, collect, share and message
 * actions from its header. onCreate reads the article id and title from the launching Intent,
 * wires the views, then requests the article detail; the server answers with a page URL, which is
 * loaded into the WebView with the user id appended. Collect and share each send their own signed
 * request built from AppUtil.userId, a millisecond timestamp and AppUtil.toSign. A successful
 * share response fills the share panel, and the panel's outcome comes back through
 * umShareListener. Sharing with no stored user id shows a full-screen login popup instead.
 */
package com.privavan.taokeba.student.activity.att;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AppActivityManag;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {
private WebView webview;
    /**
     * Article id sent as newsId by the detail, collect and share requests; onCreate replaces this
     * default with the "newId" extra, which is null when the launching Intent lacks it.
     */
    private String newId="";
    private ImageView iv_foodback,img_share,img_message,img_collection;
    private TextView tvfoodtitle;
    private PromptDialog promptDialog;
    private LinearLayout ll_collection;
    /**
     * The popup fields are rebuilt on every showNoLogin call, and the button listeners read pop,
     * so each listener acts on the most recently shown window.
     */
    private View contentView; //pop的布局
    private PopupWindow pop;
    private TextView tv_cancal, tv_gologin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // The contains check keeps this activity from being added to the shared list twice.
        if (!AppActivityManag.activityList.contains(this)) {
            AppActivityManag.addActivity(this);
        }
        newId=getIntent().getStringExtra("newId");
        // initView must run before initData, because postData's callback loads into webview and
        // webview is assigned only in initView.
        initView();
        initData();
    }

    private void initData() {
        postData();
    }

    private void initView() {
        tvfoodtitle=findViewById(R.id.tvfoodtitle);
        // The header title comes from the "title" extra, so it shows before the detail request
        // returns.
        tvfoodtitle.setText(  getIntent().getStringExtra("title"));
        promptDialog=new PromptDialog(this);
        ll_collection=findViewById(R.id.ll_collection);
        img_collection=findViewById(R.id.img_collection);
        iv_foodback=findViewById(R.id.iv_foodback);
        img_share=findViewById(R.id.img_share);
        img_message=findViewById(R.id.img_message);
        webview=  findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // The check is strictly greater, so API 21 keeps the WebView's default mixed-content
        // policy and only API 22 and above get compatibility mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // compatibility mode: load insecure images and media, block insecure scripts
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps link navigation
                // inside the activity instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

        iv_foodback.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_foodback:
                NewsDetailActivity.this.finish();
                break;
            // Collecting has no login check here, so the request carries whatever AppUtil.userId
            // holds at the time.
            case R.id.ll_collection:
                postCollectionData();
                break;
            case R.id.img_share:
                // Sharing needs a non-empty user id; without one the login popup is shown and no
                // request is sent.
                if (!StringUtils.isEmpty(AppUtil.userId)) {
                    postshareData();
                } else {
                    showNoLogin();
                }
                break;
            case R.id.img_message:
                startActivity(new Intent(NewsDetailActivity.this, Mine_messageActivity.class));
                break;
        }
    }
    /**
     * Fetches the article detail by GET: uid, timestamp and sign go in the URL string, and newsId
     * and userId are added as query parameters by OkGo. The sign is computed from the action name
     * and the current timestamp, so every request carries a fresh value. Only a response whose
     * code is "200" changes the screen.
     */
    private void postData() {
        String userId = AppUtil.userId;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String data = "frontNewsDetail";
        String sign = AppUtil.toSign(data, timestamp);
        String url = AppUtil.MyURL + "frontNewsDetail.action?uid=" + userId + "&timestamp=" + timestamp + "&sign=" + sign;

        OkGo.<String>get(url)//
                .tag(this)//
                .params("newsId",newId)
                .params("userId", AppUtil.userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(body);
                        if(jsonObject.getString("code").equals("200")){
                            String data = jsonObject.getString("data");
                            com.alibaba.fastjson.JSONObject jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(data);
                            String path = jsonObject1.getString("url");
                            // The uid parameter is appended with "&", so the returned url is
                            // expected to carry a query already: for url "page?id=7" and user 42,
                            // the WebView loads "page?id=7&uid=42".
                            String u=path+"&uid="+AppUtil.userId;

                            webview.loadUrl(u);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }
    /**
     * Posts {"newsId": newId} as a JSON body to the collect action, using the same uid, timestamp
     * and sign query scheme as postData. On code "200" it shows a success prompt and swaps the
     * star icon to its selected image; on any other code it toasts the server's msg text. Nothing
     * in this class resets the icon, so a repeat tap only resends the request.
     */
    private void postCollectionData() {
        String userId = AppUtil.userId;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String data = "collectNews";
        String sign = AppUtil.toSign(data, timestamp);
        String url = "collectNews.action?uid=" + userId + "&timestamp=" + timestamp + "&sign=" + sign;
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("newsId", newId);
        org.json.JSONObject jsonObject = new org.json.JSONObject(requestMap);
        OkGo.<String>post(AppUtil.MyURL+url)//
                .tag(this)//
                .upJson(jsonObject)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (jsonObject.getString("code").equals("200")) {
                            com.alibaba.fastjson.JSONObject jsonObject0 = jsonObject.getJSONObject("data");

                            promptDialog.showSuccess("收藏成功");
                            img_collection.setImageResource(R.mipmap.collection_star_sel);
                        } else {
                            ToastUtils.showMessage(NewsDetailActivity.this, jsonObject.getString("msg"));

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * First refreshes AppUtil.userId from the "id" field of the session JSON stored under the Hawk
     * key "usersession". If that key is missing, the local userId stays empty and is sent as the
     * userId parameter, while the URL's uid still uses the existing AppUtil.userId, which onClick
     * has already checked to be non-empty.
     */
    private void postshareData() {
        String userId="";
        if (Hawk.contains("usersession")) {
            String usersession = Hawk.get("usersession");
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(usersession);
            userId = jsonObject.getString("id");
            AppUtil. userId =userId;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String data = "shareNews";
        String sign = AppUtil.toSign(data, timestamp);
        String url = "shareNews.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;

        OkGo.<String>get(AppUtil.MyURL+url)//
                .tag(this)//
                .params("newsId",newId)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        // The data string is parsed again for each field. Its pic, url, title and
                        // summary become the thumbnail, link, title and description of the shared
                        // web card, which is offered on five platforms with umShareListener
                        // receiving the result.
                        if (jsonObject.getString("code").equals("200")) {
                            String  data = jsonObject.getString("data");
                                UMImage image = new UMImage(NewsDetailActivity.this,com.alibaba.fastjson.JSONObject.parseObject(data).getString("pic"));//网络图片
                                UMWeb web = new UMWeb(   com.alibaba.fastjson.JSONObject.parseObject(data).getString("url"));
                                web.setTitle(com.alibaba.fastjson.JSONObject.parseObject(data).getString("title"));//标题
                                web.setThumb(image);  //缩略图
                                web.setDescription(com.alibaba.fastjson.JSONObject.parseObject(data).getString("summary"));//描述
                                new ShareAction(NewsDetailActivity.this).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA)
                                        .setCallback(umShareListener)
                                        .open();


                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to the share SDK, so a share that returns from a platform
        // app can be completed and reported.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Each callback builds a new PromptDialog on this activity instead of using the promptDialog
     * field. Cancellation is shown with the success style, and onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            PromptDialog promptDialog = new PromptDialog(NewsDetailActivity.this);
            promptDialog.showSuccess("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            PromptDialog promptDialog = new PromptDialog(NewsDetailActivity.this);
            promptDialog.showError("分享失败啦");

            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PromptDialog promptDialog = new PromptDialog(NewsDetailActivity.this);
            promptDialog.showSuccess("分享取消");

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };
    //没登录弹窗
    public void showNoLogin() {
        // Each call builds a new content view and PopupWindow that fill the screen and are
        // centered on it. Touches outside the content do not dismiss it.
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_login_toast, null);
        tv_cancal = contentView.findViewById(R.id.tv_cancal);
        tv_gologin = contentView.findViewById(R.id.tv_gologin);
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(false); //设置不能点击外面的部分
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        pop.update();
        tv_gologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
                startActivity(intent);

            }
        });

        tv_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

            }
        });

        // Focus lets the content view receive key events, and the listener returns true for every
        // key, Back included, so only the two buttons close the popup.
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }
}
