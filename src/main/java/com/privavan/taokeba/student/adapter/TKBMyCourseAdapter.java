/*
 * Shows a user's courses as cards and, for logins other than "student", lets a card's
 * exchange-code or QR-code label open a share flow. onBindViewHolder fills each card from its
 * MyCourseBean and branches on AppUtil.loginType: students get chapter progress, other users get
 * attendance counts and click handlers. A click goes through SDCardInit and, once storage write
 * permission is granted, to showcopy's action sheet. Copying puts the exchange code on the
 * clipboard. The QR option calls postData, which fetches the class QR path from the server, shows
 * it with showpopPay and saves a downloaded copy to the media store.
 */
package com.privavan.taokeba.student.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.privavan.taokeba.R;
import com.privavan.taokeba.activity.BasesActivity;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONObject;

public class TKBMyCourseAdapter extends RecyclerView.Adapter<TKBMyCourseAdapter.ViewHolder> {

    /**
     * Backing list read directly at every bind; the adapter keeps the reference it was given, so
     * changes to that list appear only after a notify call.
     */
    private List<MyCourseBean> list_tkb;
    /**
     * Used for Glide, toasts, the clipboard and the content resolver, and cast to BasesActivity
     * and to Activity in the share flow, so it must be an activity of that type.
     */
    private Context mContext;

    public TKBMyCourseAdapter(List<MyCourseBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @Override
    public TKBMyCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_wdkc, parent, false);
        return new TKBMyCourseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TKBMyCourseAdapter.ViewHolder holder, final int position) {
        // The holder is kept out of the recycle pool, so the texts and listeners set here never
        // end up on another item's card; each item gets its own holder.
        holder.setIsRecyclable(false);
        // Items without an id keep the layout's default texts and image and get no click handlers.
        if (StringUtils.isEmpty(list_tkb.get(position).getId())) {
            return;
        }
        holder.tv_title.setText("课程：" + list_tkb.get(position).getName());
        holder.tv_content.setText("教材：" + list_tkb.get(position).getTextbook());
        holder.tv_author.setText("作者：" + list_tkb.get(position).getAuthor());

        holder.tv_type.setText(list_tkb.get(position).getClassCode());
        // Type "1", "2" and "3" map to the basic, specialized and practical course labels; any
        // other or empty type leaves the category text as inflated.
        if (!StringUtils.isEmpty(list_tkb.get(position).getType()) && list_tkb.get(position).getType().equals("1")) {
            holder.tv_category.setText("基础课");
        } else if (!StringUtils.isEmpty(list_tkb.get(position).getType()) && list_tkb.get(position).getType().equals("2")) {
            holder.tv_category.setText("专业课");
        } else if (!StringUtils.isEmpty(list_tkb.get(position).getType()) && list_tkb.get(position).getType().equals("3")) {
            holder.tv_category.setText("实训课");
        }
        // Student view shows completed over total chapters, e.g. "已完成：3/10章" with the bar at 3 of
        // 10; both counts must be integer strings or parseInt throws NumberFormatException. The QR
        // label is removed and the headcount hidden while still taking its space.
        if (AppUtil.loginType.equals("student")) {
            holder.ll_student_main.setVisibility(View.VISIBLE);
            holder.ll_teacher_main.setVisibility(View.VISIBLE);
            holder.tv_completechapter.setText("已完成：" + list_tkb.get(position).getCompleteChapterNum() + "/"
                    + list_tkb.get(position).getChapterNum() + "章");
            holder.number_progress_bar.setMax(Integer.parseInt(list_tkb.get(position).getChapterNum()));
            holder.number_progress_bar.setProgress(Integer.parseInt(list_tkb.get(position).getCompleteChapterNum()));
            holder.tv_qrcode.setVisibility(View.GONE);
            holder.tv_people.setVisibility(View.INVISIBLE);
            holder.tv_duihuanma.setText(list_tkb.get(position).getExchangeCode());
        } else {
            holder.ll_student_main.setVisibility(View.GONE);
            holder.ll_teacher_main.setVisibility(View.VISIBLE);
            holder.tv_people.setText(list_tkb.get(position).getAttendQuantity() + "/" + list_tkb.get(position).getClassQuantity());
            holder.tv_duihuanma.setText(list_tkb.get(position).getExchangeCode());
            holder.tv_duihuanma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDCardInit(position);
                }
            });
            holder.tv_qrcode.setVisibility(View.VISIBLE);
            holder.tv_people.setVisibility(View.VISIBLE);
            holder.tv_qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDCardInit(position);
                }
            });
        }
        // The thumbnail loads asynchronously, with noimage shown until it arrives or if it fails.
        Glide.with(mContext)
                .load(list_tkb.get(position).getThumbnailPath())
                .apply(new RequestOptions().placeholder(R.mipmap.noimage))
                .into(holder.img_pic);
    }

    /**
     * Requests external storage write permission under request code 112, forced and also on pre-M
     * devices. Only a grant continues to showcopy; denial or a rationale callback just shows a
     * toast. The cast requires mContext to be a BasesActivity.
     */
    private void SDCardInit(final int position) {
        Permissions4M.get((BasesActivity) mContext)
                .requestForce(true)
                .requestUnderM(true)
                .requestPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                .requestCodes(112)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        showcopy(position);

                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        ToastUtils.showMessage(mContext, "文件写入权限授权失败");
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                        ToastUtils.showMessage(mContext, "请开启文件写入权限授权");
                    }
                })
                .request();
    }

    /**
     * Looks up every card view once at creation so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_author;
        public TextView tv_type;
        public TextView tv_category;
        public TextView tv_completechapter;
        public NumberProgressBar number_progress_bar;
        public ImageView img_pic;
        private LinearLayout ll_student_main;
        public TextView tv_people;
        private LinearLayout ll_teacher_main;
        public TextView tv_qrcode;
        public TextView tv_duihuanma;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_author = view.findViewById(R.id.tv_author);
            tv_type = view.findViewById(R.id.tv_type);
            tv_category = view.findViewById(R.id.tv_category);
            tv_completechapter = view.findViewById(R.id.tv_completechapter);
            number_progress_bar = view.findViewById(R.id.number_progress_bar);
            img_pic = view.findViewById(R.id.img_pic);
            ll_student_main = view.findViewById(R.id.ll_student_main);
            ll_teacher_main = view.findViewById(R.id.ll_teacher_main);
            tv_people = view.findViewById(R.id.tv_people);
            tv_qrcode = view.findViewById(R.id.tv_qrcode);
            tv_duihuanma = view.findViewById(R.id.tv_duihuanma);
        }
    }


    /**
     * Presents a blue cancel button and two actions for the item at position: the QR action passes
     * the item's classId to postData, and the copy action puts its exchange code on the clipboard
     * as plain text and confirms with a toast.
     */
    private void showcopy(final int position) {
        PromptButton cancelButton = new PromptButton("取消", null);
        cancelButton.setTextColor(Color.parseColor("#0076ff"));
        PromptDialog promptDialog = new PromptDialog((Activity) mContext);
        promptDialog.showAlertSheet("", true, cancelButton,
                new PromptButton("弹出二维码并保存", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        postData(list_tkb.get(position).getClassId());
                    }
                }),
                new PromptButton("复制兑换码", new PromptButtonListener() {

                    @Override
                    public void onClick(PromptButton button) {
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", list_tkb.get(position).getExchangeCode());
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.showMessage(mContext, "兑换码复制成功");
                    }
                })
        );
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    /**
     * The sign comes from AppUtil.toSign over the action name and the current millisecond
     * timestamp. uid, timestamp and sign go in the query string, while classId is sent as the JSON
     * body, e.g. {"classId":"42"}.
     */
    private void postData(String classId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String action = "getClassQrCode";//接口名称
        String sign = AppUtil.toSign(action, timestamp);

        Map<String, Object> params = new HashMap<>();
        params.put("classId", classId);

        JSONObject jsonObject = new JSONObject(params);
        String url = AppUtil.MyURL + "getClassQrCode.action?uid=" + AppUtil.userId + "&timestamp=" + timestamp + "&sign=" + sign;

        // Tagged with the adapter so OkGo can find the request by that tag.
        PostRequest postRequest = OkGo.post(url).tag(this);
        postRequest.upJson(jsonObject);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // On code "200", data.qrCodePath is used twice: it is shown in the popup and
                // downloaded separately for saving, so both loads run in parallel. Any other code
                // shows the server's msg as a toast.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if (jsonObject.getString("code").equals("200")) {
                    com.alibaba.fastjson.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    showpopPay(jsonObject1.getString("qrCodePath"));
                    // Inside this callback, this refers to the anonymous StringCallback, so the
                    // download is tagged with the callback object rather than the adapter.
                    GetRequest request = OkGo.get(jsonObject1.getString("qrCodePath")).tag(this);
                    request.execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            // Inserts the bitmap into the media store, titled with the current
                            // millis and described as "二维码"; a null return means the insert
                            // failed. On success, the returned content URI is broadcast to the
                            // media scanner.
                            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), response.body(), String.valueOf(System.currentTimeMillis()), "二维码");
                            if (url == null) {
                                ToastUtils.showMessage(mContext, "二维码保存失败");
                                return;
                            }
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
                            ToastUtils.showMessage(mContext, "二维码保存成功");
                        }
                    });
                } else {
                    ToastUtils.showMessage(mContext, jsonObject.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Holds the most recently shown QR popup; each showpopPay call replaces it.
     */
    private PopupWindow pop;

    /**
     * Shows the QR image full screen, loaded by Glide with the noimage placeholder; the window is
     * focusable so it takes input over the activity.
     */
    public void showpopPay(String url) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_qrcode, null);
        ImageView img_qrcode = popupView.findViewById(R.id.img_qrcode);
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.noimage))
                .into(img_qrcode);
        //设置pop的相关参数
        pop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popdanrudanchu);
        pop.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        pop.update();
        // Tapping anywhere on the content dismisses pop, which is the field and so always the
        // latest popup shown.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }
}
