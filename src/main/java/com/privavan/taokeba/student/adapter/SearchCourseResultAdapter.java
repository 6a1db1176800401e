/*
 * Shows course search results as rows with the course name and its category. A callback registered
 * through setOnClickitem receives the tapped row's position and its root view. The callback is
 * attached while a row is bound, so it should be set before the rows are bound, or be followed by
 * a refresh.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.SearchCourseBean;

import java.util.List;

public class SearchCourseResultAdapter extends RecyclerView.Adapter<SearchCourseResultAdapter.ViewHolder> {

    private List<SearchCourseBean> mineddBeanList;
    private Context context;
    /**
     * Not read anywhere in this class.
     */
    private int positionset = 0;

    /**
     * Leaves the list and context null; getItemCount then reports 0, so no rows are created and
     * the missing context is never used.
     */
    public SearchCourseResultAdapter() {

    }

    public SearchCourseResultAdapter(Context context, List<SearchCourseBean> mineddBeanList) {
        this.mineddBeanList = mineddBeanList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mineddBeanList == null ? 0 : mineddBeanList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_title.setText(mineddBeanList.get(position).getName());
        holder.tv_type.setText(mineddBeanList.get(position).getCategory());
        // Checked on each bind, so a listener registered later reaches only rows bound after that;
        // with none set, a recycled row keeps any listener from an earlier bind.
        if (onClickitem != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the root of item_search_result to be a LinearLayout;
                    // otherwise the tap throws ClassCastException.
                    onClickitem.recyleritem(position, (LinearLayout) holder.itemView);
                }
            });
        }

    }

    //自定义的recycleview的item click
    public interface OnClickitem {
        /**
         * position is the adapter index of the tapped result, matching the index in the list given
         * to the constructor.
         */
        void recyleritem(int position, LinearLayout linearLayout_block);
    }

    private   OnClickitem onClickitem;
    public void setOnClickitem(OnClickitem onClickitem) {
        this.onClickitem = onClickitem;
    }

    //内部类
    static class ViewHolder extends RecyclerView.ViewHolder {
        private  TextView tv_title  ;
        private  TextView tv_type  ;
        public ViewHolder(View view) {
            super(view);
            tv_title  = view.findViewById(R.id.tv_title);
            tv_type  = view.findViewById(R.id.tv_type);
         }
    }
}
