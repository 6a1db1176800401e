/*
 * Binds the teacher's classes for the growth tree screen. Each ViewTeacherGrowthTreeBean becomes
 * one row showing class code, course name, student count and growth value. The adapter keeps the
 * caller's list and reads it on every bind and count, so the caller must notify the adapter after
 * changing that list.
 */
package com.privavan.taokeba.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ViewTeacherGrowthTreeBean;

import java.util.List;

//老师 我的班级（成长树）
public class CZSHomeTeacherAdapter extends RecyclerView.Adapter<CZSHomeTeacherAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder.
     */
    private List<ViewTeacherGrowthTreeBean> list_tkb;

    public CZSHomeTeacherAdapter(List<ViewTeacherGrowthTreeBean> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    @Override
    public CZSHomeTeacherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_czs_teacher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CZSHomeTeacherAdapter.ViewHolder holder, int position) {
        ViewTeacherGrowthTreeBean bean = list_tkb.get(position);
        holder.tv_class_code.setText(bean.getClassCode());
        holder.tv_course_name.setText(bean.getCourseName());
        // The count and growth value are joined to fixed text, so a student count of 32 shows
        // "32人" and a growth value of 150 shows "成长值：150".
        holder.tv_studentnum.setText(bean.getStudentNum() + "人");
        holder.tv_growth.setText("成长值：" + bean.getGrowth());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_class_code, tv_course_name, tv_studentnum, tv_growth;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_class_code = view.findViewById(R.id.tv_class_code);
            tv_course_name = view.findViewById(R.id.tv_course_name);
            tv_studentnum = view.findViewById(R.id.tv_studentnum);
            tv_growth = view.findViewById(R.id.tv_growth);
        }
    }
}
