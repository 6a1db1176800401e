/*
 * Shows a consent dialog that cannot be dismissed by back or outside taps, whose text turns the
 * two bracketed agreement titles into links that open each page in WebViewEveryOneActivity.
 * Declining kills the app process; accepting records is_first as false in the "data" preferences,
 * then starts MainActivity and finishes the host, which must be an IndexActivity.
 */
package com.privavan.taokeba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.privavan.taokeba.student.activity.IndexActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.lemon.utils.SPUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YSDialog extends Dialog{

    private String contentText = "本应用尊重并保护所有用户的个人隐私权。" +
            "为了给您提供更准确、更有个性化的服务，本应用会按照隐私政策的规定使用和披露您的个人信息。" +
            "可阅读《服务协议》和《隐私政策》";
    /**
     * Kept for starting activities from the button and link handlers; the accept handler casts it
     * to IndexActivity.
     */
    private Context mContext;
    public YSDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ys);

        setCancelable(false);
        TextView tvContent = findViewById(R.id.tv_content);

        Spanned span = Html.fromHtml(contentText);
        SpannableStringBuilder style = new SpannableStringBuilder(span);
        Pattern pattern = Pattern.compile("《服务协议》");
        Pattern pattern1 = Pattern.compile("《隐私政策》");
        // Both matchers search span, and style was copied from span, so the found offsets line up
        // with style; only the first occurrence of each title becomes a link.
        Matcher matcher = pattern.matcher(span);
        Matcher matcher1 = pattern1.matcher(span);
        if (matcher.find()) {
            MyClickableSpan myClickableSpan = new MyClickableSpan(0);
            style.setSpan(myClickableSpan,matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (matcher1.find()){
            MyClickableSpan myClickableSpan = new MyClickableSpan(1);
            style.setSpan(myClickableSpan,matcher1.start(),matcher1.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvContent.setText(style);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan objects.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());



        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the process without writing any preference.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before leaving, so it is written even though the host
                // activity is finished right after.
                SPUtils.getInstance("data").put("is_first",false);

                YSDialog.this.dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
                ((IndexActivity)mContext).finish();
            }
        });
    }

    /**
     * Link span whose position picks the page: 0 opens the service-term address, any other value
     * the term-service one, both appended to AppUtil.URL.
     */
    class MyClickableSpan extends ClickableSpan {
        int position;

        public MyClickableSpan (int position){
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, WebViewEveryOneActivity.class);
          if (position == 0){
              intent.putExtra("url",AppUtil.URL+"web/serviceTerm.action");
          }
          else {
              intent.putExtra("url",AppUtil.URL+"front/termService.action");
          }
            mContext.startActivity(intent);
        }
    }
}
