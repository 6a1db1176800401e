/*
 * Binds ExpandListBean entries to item_expanread rows, showing only each entry's name.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ExpandListBean;

import java.util.List;

public class ExpanreadAdapter extends RecyclerView.Adapter<ExpanreadAdapter.ViewHolder> {
    private List<ExpandListBean> list_tkb;
    private Context mContext;

    public ExpanreadAdapter(List<ExpandListBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext=mContext;
    }

    @Override
    public ExpanreadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expanread, parent, false);
        return new ViewHolder(view,mContext);
    }



    @Override
    public void onBindViewHolder(ExpanreadAdapter.ViewHolder holder, final int position) {

        // The name is the only field shown; the row's other layout views keep what the layout
        // gives them.
        holder.tv_title.setText(list_tkb.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        /**
         * Set from the adapter's context when the holder is created; onBindViewHolder does not use
         * it.
         */
        private Context context;
        private TextView tv_title ;

        public ViewHolder(View itemView,Context mContext) {
            super(itemView);
            view = itemView;
            context = mContext;
            tv_title = view.findViewById(R.id.tv_title);

        }
    }
}
