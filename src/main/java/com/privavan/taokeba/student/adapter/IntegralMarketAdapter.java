/*
 * Shows points-market goods, one row per IntegralBean, with name, point cost, picture and stock
 * state. Two fields decide the stock display. With a stock of "0", the sold-out block shows unless
 * type is 2. With any other stock, the count block shows unless type is 2. Pictures load through
 * Glide, with the noimage drawable shown until the image arrives.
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
import com.privavan.taokeba.bean.IntegralBean;

import java.util.List;

//我的积分所有的积分市场
public class IntegralMarketAdapter extends RecyclerView.Adapter<IntegralMarketAdapter.ViewHolder> {

    /**
     * Held by reference, and each row reads its bean again for every field it sets.
     */
    private List<IntegralBean> list_tkb;
    private Context mContext;

    public IntegralMarketAdapter(List<IntegralBean> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    @Override
    public IntegralMarketAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_market, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IntegralMarketAdapter.ViewHolder holder, int position) {
        holder.tv_title.setText(list_tkb.get(position).getName());
        // A plain string comparison, so the storage quantity must be non-null. A value such as
        // "00" is not equal to "0" and is treated as in stock.
        if (list_tkb.get(position).getStorageQty().equals("0")) {
            // For type 2, the sold-out block stays hidden even when stock is zero.
            if (list_tkb.get(position).getType() != 2) {
                holder.ll_sold_out.setVisibility(View.VISIBLE);
                holder.ll_kc.setVisibility(View.GONE);
            } else {
                holder.ll_sold_out.setVisibility(View.GONE);
            }
        } else {
            // The count text is set only here. Example: stock "5" with type 1 shows the count
            // block reading 5 and hides sold-out, while stock "5" with type 2 hides both blocks.
            holder.tv_kc.setText(list_tkb.get(position).getStorageQty());
            holder.ll_sold_out.setVisibility(View.GONE);
            if (list_tkb.get(position).getType() != 2) {
                holder.ll_kc.setVisibility(View.VISIBLE);
            } else {
                holder.ll_kc.setVisibility(View.GONE);
            }
        }
        holder.tv_integral.setText(list_tkb.get(position).getIntegral());
        // The placeholder fills the image view while the picture loads.
        Glide.with(mContext).load(list_tkb.get(position).getPicPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_shop);
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private TextView tv_title;
        private TextView tv_kc;
        private TextView tv_integral;
        private ImageView img_shop;
        private LinearLayout ll_kc;
        private LinearLayout ll_sold_out;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            tv_kc = this.view.findViewById(R.id.tv_kc);
            tv_integral = this.view.findViewById(R.id.tv_integral);
            img_shop = this.view.findViewById(R.id.img_shop);
            ll_kc = this.view.findViewById(R.id.ll_kc);
            ll_sold_out = this.view.findViewById(R.id.ll_sold_out);
        }

    }

}
