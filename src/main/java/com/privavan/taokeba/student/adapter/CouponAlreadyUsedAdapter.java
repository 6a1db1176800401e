/*
 * Lists coupons that are already used, with the same row layout rules as CouponAdapter but no
 * selection image. The first row has a top margin of 30 and every other row 0; each row shows a
 * fixed note, the amount and the expiry date.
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

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.CouponBean;

import java.util.List;

public class CouponAlreadyUsedAdapter extends RecyclerView.Adapter<CouponAlreadyUsedAdapter.ViewHolder> {
    private List<CouponBean> list_tkb;
    private Context mContext;

    public CouponAlreadyUsedAdapter(List<CouponBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext=mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_already_used, parent, false);
        return new ViewHolder(view);
    }



    /**
     * Binds a used-coupon row; img_check is looked up in the holder but is never set here.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // ll_main must be the row's root for this cast to RecyclerView.LayoutParams to succeed.
        if(position==0){
            RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams) holder.ll_main.getLayoutParams(); //取控件ll_main当前的布局参数
            layoutParams.setMargins(0, 30,0 ,0);
            holder.ll_main.setLayoutParams(layoutParams); //使设置好的布局参数应用到控件ll_main
        } else {
            // Resets the margin, because a reused holder that last showed position 0 would
            // otherwise keep the 30 top margin.
            RecyclerView.LayoutParams layoutParams=(RecyclerView.LayoutParams) holder.ll_main.getLayoutParams();
            layoutParams.setMargins(0, 0,0 ,0);
            holder.ll_main.setLayoutParams(layoutParams);
        }

        // The note is fixed text; only the amount and the expiry date come from the bean.
        holder.tv_note.setText("课程优惠券");
        holder.tv_money.setText(list_tkb.get(position).getAmount());
        holder.tv_time.setText(list_tkb.get(position).getExpiredDateDto()+ "到期");
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_money , tv_note ,  tv_time;
        private ImageView img_check;
        public LinearLayout ll_main;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ll_main = view.findViewById(R.id.ll_main);;
            tv_money =  view.findViewById(R.id.tv_money);
            tv_note =  view.findViewById(R.id.tv_note);
            tv_time =  view.findViewById(R.id.tv_time);
            img_check = view.findViewById(R.id.img_check);
        }
    }
}
