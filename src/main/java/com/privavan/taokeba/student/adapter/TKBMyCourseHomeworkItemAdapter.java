/*
 * Draws each entry of one nested list with a title, a status label, a status icon and a selection
 * marker. The title and labels shown depend on the shared AppUtil.loginType and on each entry's
 * status string. The single row chosen through sel gets a green background and a visible marker.
 * The list reference comes from the outer adapter's holder, which refills that list and calls
 * notifyDataSetChanged on this adapter.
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
import com.privavan.taokeba.bean.HomeWorkOfCourseBean;
import com.privavan.taokeba.myutil.AppUtil;

import java.util.List;

public class TKBMyCourseHomeworkItemAdapter extends RecyclerView.Adapter<TKBMyCourseHomeworkItemAdapter.ViewHolder> {
    private List<HomeWorkOfCourseBean> list_tkb;
    private Context mContext;
    /**
     * A value of -1 means no row is selected. The value is a position, so if the list contents
     * change it stays on the position rather than following the entry.
     */
    private int selposition = -1;
    private String type = "0";

    public TKBMyCourseHomeworkItemAdapter(List<HomeWorkOfCourseBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    /**
     * Refreshes every row, not just the old and new selections, so the previous highlight is
     * cleared in the same pass.
     */
    public void sel(int position) {
        this.selposition = position;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_mycourse_homework_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The white background and hidden marker are reset before the selection check, because a
        // recycled holder would otherwise keep an old highlight.
        holder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.view_sel.setVisibility(View.INVISIBLE);
        if (selposition >= 0 && selposition == position) {
            holder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.greenff));
            holder.view_sel.setVisibility(View.VISIBLE);
        }
        // Students see the chapter name, and other login types see the entry name.
        if (AppUtil.loginType.equals("student")) {
            // Status "0" sets the error icon but hides it. INVISIBLE still keeps the icon's space,
            // so titles stay aligned with the other rows.
            if ("0".equals(list_tkb.get(position).getStatus())) {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_error);
                holder.img_itemlogo.setVisibility(View.INVISIBLE);
                holder.tv_status.setText("未发布");
                holder.tv_title.setText(list_tkb.get(position).getChapterName());
            } else if ("1".equals(list_tkb.get(position).getStatus())) {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_success_blank);
                holder.img_itemlogo.setVisibility(View.VISIBLE);
                holder.tv_title.setText(list_tkb.get(position).getChapterName());
                if (list_tkb.get(position).getHasCompleted()) {
                    holder.tv_status.setText("已完成");
                } else {
                    holder.tv_status.setText("未完成");
                }
            } else {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_success);
                holder.img_itemlogo.setVisibility(View.VISIBLE);
                holder.tv_title.setText(list_tkb.get(position).getChapterName());
                if (list_tkb.get(position).getHasCompleted()) {
                    holder.tv_status.setText("已完成");
                } else {
                    holder.tv_status.setText("已过截止日期");
                }
            }
        } else {
            // For non-students, status "1" and "5" count as published and show the success icon.
            // Status "0" and any other value show unpublished with the icon hidden.
            if ("0".equals(list_tkb.get(position).getStatus())) {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_error);
                holder.img_itemlogo.setVisibility(View.INVISIBLE);
                holder.tv_status.setText("未发布");
                holder.tv_title.setText(list_tkb.get(position).getName());
            } else if ("1".equals(list_tkb.get(position).getStatus())) {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_success);
                holder.img_itemlogo.setVisibility(View.VISIBLE);
                holder.tv_status.setText("已发布");
                holder.tv_title.setText(list_tkb.get(position).getName());
            } else if ("5".equals(list_tkb.get(position).getStatus())) {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_success);
                holder.tv_status.setText("已发布");
                holder.img_itemlogo.setVisibility(View.VISIBLE);
                holder.tv_title.setText(list_tkb.get(position).getName());
            } else {
                holder.img_itemlogo.setImageResource(R.mipmap.icon_chapter_error);
                holder.tv_status.setText("未发布");
                holder.img_itemlogo.setVisibility(View.INVISIBLE);
                holder.tv_title.setText(list_tkb.get(position).getName());
            }
        }


    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private LinearLayout ll_main;
        private View view_sel;
        private TextView tv_status;
        private ImageView img_itemlogo;
        private TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_main = this.view.findViewById(R.id.ll_main);
            view_sel = this.view.findViewById(R.id.view_sel);
            tv_status = this.view.findViewById(R.id.tv_status);
            img_itemlogo = this.view.findViewById(R.id.img_itemlogo);
            tv_title = this.view.findViewById(R.id.tv_title);
        }
    }
}
