/*
 * Lists cached courses, each described by a string map with the keys imageUrl, courseName,
 * material, author, courseType and courseCode. courseType codes "1", "2" and "3" are shown as 基础课,
 * 专业课 and 实训课, and other codes are shown unchanged. A missing courseCode appears as 空. A null map
 * entry binds nothing.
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
import com.privavan.taokeba.R;

import java.util.List;
import java.util.Map;

//我的缓存
public class MineCacheAdapter extends RecyclerView.Adapter<MineCacheAdapter.ViewHolder> {

    /**
     * Each map is one cached course. Missing keys yield null values that the bind method has to
     * tolerate.
     */
    private List<Map<String, String>> list_tkb;
    private Context mContext;

    public MineCacheAdapter(List<Map<String, String>> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    @Override
    public MineCacheAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_cache, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MineCacheAdapter.ViewHolder holder, int position) {
        // A null entry returns before any view is touched.
        if (list_tkb.get(position)==null) {
            return;
        }
        Glide.with(mContext).load(list_tkb.get(position).get("imageUrl")).into(holder.img_pic);
        holder.tv_title.setText(list_tkb.get(position).get("courseName"));
        holder.tv_content.setText(list_tkb.get(position).get("material"));
        holder.tv_author.setText(list_tkb.get(position).get("author"));
        String type = list_tkb.get(position).get("courseType");
        // Switching on "" instead of null avoids a NullPointerException. A null type matches no
        // case and is passed to setText unchanged. Example: "2" becomes 专业课, and "4" is shown as
        // "4".
        switch (type == null ? "" : type) {
            case "1":
                type = "基础课";
                break;
            case "2":
                type = "专业课";
                break;
            case "3":
                type = "实训课";
                break;
        }
        holder.tv_type.setText(type);
        String categoryname = list_tkb.get(position).get("courseCode");
        // A missing code is shown as 空 rather than as blank text.
        holder.tv_category.setText(categoryname == null ? "空" : categoryname);
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ImageView img_pic;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_author;
        public TextView tv_type;
        public TextView tv_category;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            img_pic = view.findViewById(R.id.img_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_author = view.findViewById(R.id.tv_author);
            tv_type = view.findViewById(R.id.tv_type);
            tv_category = view.findViewById(R.id.tv_category);
        }

    }

}
