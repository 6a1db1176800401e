/*
 * Shows a user's ExchangeProductBean orders as item_exchange_record rows. Each row has the
 * thumbnail, name, exchange date, express number, points and a status label. Status "1" shows the
 * created label, "3" the shipped label, and any other value an empty label. As in the coupon
 * lists, only the first row gets a top margin of 30.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ExchangeProductBean;

import java.util.List;

public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.ViewHolder> {
    private List<ExchangeProductBean> list_tkb;
    private Context mContext;

    public ExchangeRecordAdapter(List<ExchangeProductBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Needs ll_main to be the row's root, since only then does it carry
        // RecyclerView.LayoutParams for this cast.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.ll_main.getLayoutParams(); //取控件ll_main当前的布局参数
            layoutParams.setMargins(0, 30, 0, 0);
            holder.ll_main.setLayoutParams(layoutParams); //使设置好的布局参数应用到控件ll_main
        } else {
            // Resets the margin so a reused holder that once showed the first row does not carry
            // its 30 top margin to another position.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.ll_main.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            holder.ll_main.setLayoutParams(layoutParams);
        }


        // The noimage placeholder shows while the thumbnail loads, so a reused row's old picture
        // does not stay visible in the meantime.
        Glide.with(mContext).load(list_tkb.get(position).getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_shop);
        holder.tv_title.setText(list_tkb.get(position).getName());
        holder.tv_time.setText("兑换日期：" + list_tkb.get(position).getCreateTime());
        holder.tv_wlxx.setText(list_tkb.get(position).getExpressNo());
        holder.tv_integral.setText(list_tkb.get(position).getIntegral());

        // getStatus() must not be null, since equals is called on it. A status such as "2" matches
        // neither branch and falls to the empty label.
        if (list_tkb.get(position).getStatus().equals("1")) {
            holder.tv_orderstatus.setText("已创建");
        } else if (list_tkb.get(position).getStatus().equals("3")) {
            holder.tv_orderstatus.setText("已发货");
        } else {
            // Clearing the text matters for reused holders, which would otherwise keep the
            // previous row's status.
            holder.tv_orderstatus.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_title;
        private TextView tv_integral;
        private ImageView img_shop;
        private TextView tv_time;
        private TextView tv_orderstatus;
        private TextView tv_wlxx;
        private LinearLayout ll_main;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ll_main = view.findViewById(R.id.ll_main);
            img_shop = view.findViewById(R.id.img_shop);
            tv_title = view.findViewById(R.id.tv_title);
            tv_integral = view.findViewById(R.id.tv_integral);
            tv_time = view.findViewById(R.id.tv_time);
            tv_orderstatus = view.findViewById(R.id.tv_orderstatus);
            tv_wlxx = view.findViewById(R.id.tv_wlxx);

        }
    }
}
