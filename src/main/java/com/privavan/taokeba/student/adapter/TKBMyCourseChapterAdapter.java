/*
 * Lists a course's chapters, each row a header that expands or collapses a nested list of its
 * sections. Each holder builds its own TKBMyCourseChapterItemAdapter over a section list at
 * creation, and binding refills that list from the chapter's getSections. Rows start collapsed on
 * every bind. A header tap toggles the section area with AnimationUtil and swaps the arrow icon;
 * when opening, it also tells the nested adapter which chapter it belongs to.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.bean.ChapterBean;
import com.privavan.taokeba.myutil.AnimationUtil;
import com.privavan.taokeba.other.MyRecyclerView2;

import java.util.ArrayList;
import java.util.List;

public class TKBMyCourseChapterAdapter extends RecyclerView.Adapter<TKBMyCourseChapterAdapter.ViewHolder> {

    /**
     * Chapters read at bind time, one row per entry.
     */
    private List<ChapterBean> list_tkb;
    private Context mContext;
    private int height = 0;

    public TKBMyCourseChapterAdapter(List<ChapterBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }


    @Override
    public TKBMyCourseChapterAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_mycourse_chapter, parent, false);
        TKBMyCourseChapterAdapter.ViewHolder holder = new TKBMyCourseChapterAdapter.ViewHolder(view);
        // Holder kept out of the recycle pool, so the nested adapter and section list built in its
        // constructor stay with the chapter they were filled for.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TKBMyCourseChapterAdapter.ViewHolder holder, final int position) {

        holder.ll_main_updown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility decides the direction: a visible section area collapses and shows the
                // down arrow, a hidden one expands and shows the up arrow.
                if (holder.ll_recy.getVisibility() == View.VISIBLE) {
                    holder.img_updown.setImageResource(R.mipmap.icon_click_down);
                    AnimationUtil.collapse(holder.ll_recy);
                } else {
                    holder.img_updown.setImageResource(R.mipmap.icon_click_up);
                    AnimationUtil.expand(holder.ll_recy);
                    // The nested adapter gets its chapter index only on expand, from the bind-time
                    // position. Focus then moves to the arrow, which is made focusable in touch
                    // mode first so the focus requests can take it.
                    holder.tkbMyCourseChapterItemAdapter.chapterIndex = position;
                    holder.img_updown.setFocusable(true);
                    holder.img_updown.setFocusableInTouchMode(true);
                    holder.img_updown.requestFocus();
                    holder.img_updown.requestFocusFromTouch();
                }
            }
        });
        // Every bind starts collapsed, so the first tap on a row always expands it.
        holder.ll_recy.setVisibility(View.GONE);
        holder.tv_title.setText(list_tkb.get(position).getNameDto());
        // Refilled in place because this list object was handed to the nested adapter at
        // construction.
        holder.attList.clear();
        holder.attList.addAll(list_tkb.get(position).getSections());
    }


    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public MyRecyclerView2 recyclerView;
        public View view;
        public TKBMyCourseChapterItemAdapter tkbMyCourseChapterItemAdapter;
        private ImageView img_updown;
        private LinearLayout ll_recy;
        private LinearLayout ll_main_updown;
        private TextView tv_title;
        private String name;
        private List<ChapterBean.Sections> attList;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            img_updown = this.view.findViewById(R.id.img_updown);
            ll_recy = this.view.findViewById(R.id.ll_recy);
            // Measured with zero specs, which View.MeasureSpec reads as UNSPECIFIED with size 0,
            // so the section area gets a content-based measured size before it is ever shown.
            ll_recy.measure(0, 0);
            ll_main_updown = this.view.findViewById(R.id.ll_main_updown);
            tv_title = this.view.findViewById(R.id.tv_title);
            attList = new ArrayList<>();
            // Course type comes from DataHolder.CourseType as it stands when the holder is
            // created.
            tkbMyCourseChapterItemAdapter = new TKBMyCourseChapterItemAdapter(attList, view.getContext(), DataHolder.CourseType);
            recyclerView.setAdapter(tkbMyCourseChapterItemAdapter);

        }
    }

}
