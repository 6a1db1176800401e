/*
 * Lists growth-history entries from MyGrowthTreeBean. Each row shows the entry's note and, when an
 * amount is present, a "成长值+" label with the amount. A positive amount is coloured green and any
 * other amount white.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyGrowthTreeBean;
import com.privavan.taokeba.myutil.StringUtils;

import java.util.List;

public class CZSJlListAdapter extends RecyclerView.Adapter<CZSJlListAdapter.ViewHolder> {
    public List<MyGrowthTreeBean.GrowthHistoryList> list_tkb;
    private Context mContext;

    public CZSJlListAdapter(List<MyGrowthTreeBean.GrowthHistoryList> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext=mContext;
    }

    @Override
    public CZSJlListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_czs_nljl, parent, false);
        return new ViewHolder(view,mContext);
    }


    @Override
    public void onBindViewHolder(CZSJlListAdapter.ViewHolder holder, int position) {
        // With recycling off, each holder is bound only once and never inherits another row's
        // colour or text, which is why the early return below needs no reset.
        holder.setIsRecyclable(false);//禁用ItemView重用功能

        holder.tv_name.setText(list_tkb.get(position).getNote());

        // With an empty amount the row shows only its note; tv_czz keeps whatever its layout gives
        // it.
        if(StringUtils.isEmpty(list_tkb.get(position).getAmount()))
            return;

        // The amount must be integer text; parseInt throws on anything else, such as "1.5".
        int temp=Integer.parseInt(list_tkb.get(position).getAmount());

        // The two branches cover every int: 0 and below are white, 1 and above green. So "5" shows
        // green "成长值+5", and "-3" shows white "成长值+-3".
        if(temp<=0) {
            holder.tv_czz.setTextColor(mContext.getResources().getColor(R.color.white));
        }else if(temp>=1){
            holder.tv_czz.setTextColor(mContext.getResources().getColor(R.color.noraml_green));
        }
        holder.tv_czz.setText("成长值+"+temp);

    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_czz,tv_name;


        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            view = itemView;
            tv_czz = view.findViewById(R.id.tv_czz);
            tv_name = view.findViewById(R.id.tv_name);


        }
    }
}
