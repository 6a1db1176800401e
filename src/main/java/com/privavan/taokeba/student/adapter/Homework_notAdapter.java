/*
 * Lists homework not yet completed, with one row per HomeWorkOfCourseBean built from
 * item_homework_not. Each row shows the teacher's circular Glide avatar, teacher name, publish
 * time and chapter name, and no score. The holder caches the view lookups so that binding only
 * fills in text and the image.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.HomeWorkOfCourseBean;

import java.util.List;

//作业Recyclerview
public class Homework_notAdapter extends RecyclerView.Adapter<Homework_notAdapter.ViewHolder>{

    /**
     * Kept by reference, so getItemCount always reflects the caller's current list size.
     */
    private List<HomeWorkOfCourseBean> list_tkb;
    /**
     * Passed to Glide.with, so image loads follow this context's lifecycle.
     */
    private Context mContext;

    public Homework_notAdapter(List<HomeWorkOfCourseBean> list, Context mContext){
        this.list_tkb=list;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_not, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The avatar is requested again on every bind, so a recycled row gets the image for its
        // new position.
        Glide.with(mContext).load(list_tkb.get(position).getTeacherHeadimg()).apply(RequestOptions.circleCropTransform()).into(holder.img_head);
        holder.tv_teacher_name.setText(list_tkb.get(position).getTeacherName());
        holder.tv_time.setText(list_tkb.get(position).getPublishTime());
        holder.tv_title.setText(list_tkb.get(position).getChapterName());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public View view;
        private ImageView img_head;
        private TextView tv_teacher_name;
        private TextView tv_title;
        private TextView tv_time;
        /**
         * Finds the four views once when the row is inflated. Rebinding only changes their
         * content.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            img_head = view.findViewById(R.id.img_head);
            tv_teacher_name = this.view.findViewById(R.id.tv_teacher_name);
            tv_title = this.view.findViewById(R.id.tv_title);
            tv_time = this.view.findViewById(R.id.tv_time);
        }

    }

}
