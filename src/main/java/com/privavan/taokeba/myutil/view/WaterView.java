/*
 * Energy ball for the growth tree: a vertical pair of a green gradient circle showing text and a
 * small label showing name. A click posts a signed receiveGrowth request with growindex as
 * growthId, and on code "200" calls the ViewClick callback; any other code shows the server's msg.
 * setPosition only stores the index and coordinates in public fields; this class does not lay
 * itself out by them.
 */
package com.privavan.taokeba.myutil.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长树上的能量球：球里显示成长值 text，球下显示来源 name，点击收取 growindex 这条成长值，收取成功后回调 ViewClick
 */
public class WaterView extends LinearLayout {

    /** 球里显示的成长值 */
    public String text;
    /** 这条成长值记录的 id */
    public String growindex;
    /**
     * Filled by setPosition for callers to read.
     */
    public int index, posX, posY;

    /** 来源说明（球下的文字） */
    private final String name;
    private final TextView tv_ball, tv_name;
    private ViewClick viewClick;

    public WaterView(Context context, String text, String name) {
        super(context);
        this.text = text;
        this.name = name;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 45 dp square: 135 px at density 3.
        int ballSize = (int) (45 * getResources().getDisplayMetrics().density);
        // Top-to-bottom gradient from light to darker green, shaped as an oval behind the value
        // text.
        GradientDrawable ball = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFA9E2C5, 0xFF1DB36B});
        ball.setShape(GradientDrawable.OVAL);
        tv_ball = new TextView(context);
        tv_ball.setBackground(ball);
        tv_ball.setGravity(Gravity.CENTER);
        tv_ball.setTextColor(Color.WHITE);
        tv_ball.setTextSize(14);
        addView(tv_ball, new LayoutParams(ballSize, ballSize));

        tv_name = new TextView(context);
        tv_name.setGravity(Gravity.CENTER);
        tv_name.setTextColor(0xFF1DB36B);
        tv_name.setTextSize(10);
        // Labels longer than two lines are cut off.
        tv_name.setMaxLines(2);
        addView(tv_name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // growindex must be assigned before the first tap, or growthId is sent as null.
                postReceiveGrowth();
            }
        });
        // text and name are shown now; text is shown again on attach in case it was reassigned
        // after construction.
        showText();
    }

    //收取能量球
    private void postReceiveGrowth() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = AppUtil.toSign("receiveGrowth", timestamp);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("growthId", growindex);
        // uid, timestamp and sign travel in the query string, and growthId in the JSON body.
        String url = "receiveGrowth.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;
        // Tagged with this view, so OkGo can cancel the request by that tag.
        OkGo.<String>post(AppUtil.MyURL + url)
                .tag(this)
                .upJson(new JSONObject(requestMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                        if (json.getString("code").equals("200")) {
                            // Without a ViewClick, a successful receipt brings no visible change
                            // from this view.
                            if (viewClick != null) {
                                viewClick.onClick();
                            }
                        } else {
                            ToastUtils.showMessage(getContext(), json.getString("msg"));
                        }
                    }
                });
    }

    /** 第 index 个球，位于 (x, y) */
    public void setPosition(int index, int x, int y) {
        this.index = index;
        this.posX = x;
        this.posY = y;
    }

    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // text / name 是公开字段，创建后才赋值，加入界面时再刷新一次
        showText();
    }

    private void showText() {
        tv_ball.setText(text);
        tv_name.setText(name);
    }

    public interface ViewClick {
        void onClick();
    }
}
