/*
 * Lists WKvideoBean entries as rows inflated from item_wkvideo, each showing only the entry's name
 * in tv_tag. The row count is the size of the list given to the constructor, read on each call.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.WKvideoBean;

import java.util.List;

public class WK_VideoAdapter extends RecyclerView.Adapter<WK_VideoAdapter.ViewHolder> {
    private List<WKvideoBean> list_tkb;
    private Context mContext;

    public  WK_VideoAdapter(List<WKvideoBean> list_tkbs, Context context) {
        list_tkb = list_tkbs;
        mContext = context;
    }

    @Override
    public WK_VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wkvideo, parent, false);
        return new WK_VideoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WK_VideoAdapter.ViewHolder holder, int position) {
        // Marks the holder as not recyclable, so once bound it is not reused for another position;
        // long lists therefore inflate more rows instead of rebinding old ones.
        holder.setIsRecyclable(false);
        holder.tv_tag.setText(list_tkb.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public  static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_tag;

        public  View view;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_tag = view.findViewById(R.id.tv_tag);

        }
    }
}
