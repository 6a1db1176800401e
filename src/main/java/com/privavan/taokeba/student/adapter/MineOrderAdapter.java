/*
 * Binds the user's orders to item_mine_order rows: the course thumbnail, name, textbook and
 * author, a status label, price, quantity, trade number, courier details and the amount paid. The
 * status code and the isIsoff flag together choose the status text, and the course type code
 * chooses a category label. A used coupon shows the coupon icon and a struck-through pre-discount
 * total.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.OrderBean;
import com.privavan.taokeba.myutil.ArithUtil;
import com.privavan.taokeba.myutil.StringUtils;

import java.util.List;

public class MineOrderAdapter extends RecyclerView.Adapter<MineOrderAdapter.ViewHolder> {

    private List<OrderBean> list_tkb;
    private Context mContext;

    public MineOrderAdapter(List<OrderBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_mine_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //课程缩略图
        Glide.with(mContext).load(list_tkb.get(position).getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_pic);
        holder.tv_title.setText("课程："+list_tkb.get(position).getCourseName());
        holder.tv_textbook.setText("教材："+list_tkb.get(position).getTextbook());
        holder.tv_author.setText("作者："+list_tkb.get(position).getAuthor());
        // Status codes map as "1" unpaid, "2" paid, "3" completed, "4" cancelled and "7" review
        // failed. For "2" and "3", a true isIsoff() replaces the text with pending review or
        // passed review. Any other code sets nothing, so the view keeps the text it already held.
        if ("1".equals(list_tkb.get(position).getStatus())) {
            holder.tv_orderstatus.setText("未付款");
        } else if ("2".equals(list_tkb.get(position).getStatus())) {
            holder.tv_orderstatus.setText("已付款");
            if (list_tkb.get(position).isIsoff()) {
                holder.tv_orderstatus.setText("待审核");
            }
        } else if ("3".equals(list_tkb.get(position).getStatus())) {
            holder.tv_orderstatus.setText("已完成");
            if (list_tkb.get(position).isIsoff()) {
                holder.tv_orderstatus.setText("已通过审核");
            }
        } else if ("4".equals(list_tkb.get(position).getStatus())) {
            holder.tv_orderstatus.setText("已取消");
        }else if("7".equals(list_tkb.get(position).getStatus())){
            holder.tv_orderstatus.setText("审核未通过");
        }
        holder.tv_courseprice.setText(list_tkb.get(position).getCoursePrice());
        holder.tv_quantity.setText(list_tkb.get(position).getQuantity());
        holder.tv_tradeno.setText(list_tkb.get(position).getTradeNo());
        holder.tv_express.setText(list_tkb.get(position).getExpress());
        holder.tv_expressno.setText(list_tkb.get(position).getExpressNo());
        //实付金额
        holder.tv_payamount.setText("￥ "+list_tkb.get(position).getPayAmount());
        // The coupon icon is hidden on every bind and shown again only when a coupon was used, so
        // a recycled row does not carry the icon over.
        holder.img_coupon.setVisibility(View.INVISIBLE);
        // The course type arrives as a string, and Integer.parseInt throws NumberFormatException
        // for null or non-numeric text. Codes 1, 2 and 3 give basic, professional and training
        // course; any other number leaves the label unchanged.
        int cousetype = Integer.parseInt(list_tkb.get(position).getCourseType());
        switch (cousetype){
            case 1:
                //基础课
                holder.tv_coursetype.setText("基础课");
                break;
            case 2:
                //专业课
                holder.tv_coursetype.setText("专业课");
                break;
            case 3:
                //实训课
                holder.tv_coursetype.setText("实训课");
                break;
        }
        //有无优惠券
        if(!StringUtils.isEmpty(list_tkb.get(position).getUseCoupon()) && !"0".equals(list_tkb.get(position).getUseCoupon())){
            holder.tv_useCoupon.setVisibility(View.VISIBLE);
            // The crossed-out total is what ArithUtil.mul returns for the course price and the
            // quantity, both parsed as doubles. If either is not numeric, NumberFormatException is
            // thrown. A returned 25.0 is shown as ￥25.0.
            Double total = ArithUtil.mul(Double.parseDouble(list_tkb.get(position).getCoursePrice()),Double.parseDouble(list_tkb.get(position).getQuantity()));
            holder.tv_useCoupon.setText("￥"+total);
            // setFlags sets the paint's flags to strike-through alone rather than adding it to the
            // flags already there.
            holder.tv_useCoupon.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.img_coupon.setVisibility(View.VISIBLE);
        } else {
            // Without a coupon, the old total is removed from the layout, and the icon stays
            // invisible from the earlier step.
            holder.tv_useCoupon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private ImageView img_pic,img_coupon;
        private TextView tv_title,tv_textbook,tv_author,tv_coursetype,tv_courseprice,tv_quantity,tv_tradeno,tv_express,tv_expressno,tv_payamount,tv_useCoupon;
        private TextView tv_orderstatus,tvtotal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            img_pic = view.findViewById(R.id.img_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_textbook = view.findViewById(R.id.tv_textbook);
            tv_author = view.findViewById(R.id.tv_author);
            tv_coursetype = view.findViewById(R.id.tv_coursetype);
            tv_courseprice = view.findViewById(R.id.tv_courseprice);
            tv_quantity = view.findViewById(R.id.tv_quantity);
            tv_tradeno = view.findViewById(R.id.tv_tradeno);
            tv_express = view.findViewById(R.id.tv_express);
            tv_expressno = view.findViewById(R.id.tv_expressno);
            tv_payamount = view.findViewById(R.id.tv_payamount);
            tv_useCoupon = view.findViewById(R.id.tv_useCoupon);
            tv_orderstatus = view.findViewById(R.id.tv_orderstatus);
            img_coupon = view.findViewById(R.id.img_coupon);
            tvtotal = view.findViewById(R.id.tv_total);
        }
    }
}
