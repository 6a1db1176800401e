/*
 * Renders one category's courses as tiles, each with a name and a thumbnail loaded by Glide with a
 * placeholder until the image arrives. The image URL depends on the stored session. A session
 * whose JSON has a grade other than the one fixed string gets getThumbnail2Path. A matching grade,
 * a session without a grade, or no session at all gets getThumbnailPath. TKBFindCourseAdapter's
 * holder passes in its own list, refills it and calls notifyDataSetChanged.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.FindCourseBean;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class TKBFindCourseListAdapter extends RecyclerView.Adapter<TKBFindCourseListAdapter.ViewHolder> {
    /**
     * Read by reference; the owning row changes it in place between refreshes.
     */
    private List<FindCourseBean.CourseList> list_tkb;
    private Context mContext;

    public TKBFindCourseListAdapter(List<FindCourseBean.CourseList> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_fxkc_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_title.setText(list_tkb.get(position).getName());
        if (Hawk.contains("usersession")){
            // The session is stored as a JSON string and is parsed again each time a tile is
            // bound.
            JSONObject jsonObject = JSONObject.parseObject(Hawk.get("usersession", ""));
            if (jsonObject.containsKey("grade")){
                // A grade equal to the fixed string falls through to getThumbnailPath; any other
                // grade value loads getThumbnail2Path.
                if (!jsonObject.getString("grade").equals("研究生及本科教育")){
                    Glide.with(mContext).load(list_tkb.get(position).getThumbnail2Path()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_pic);
                }else{
                    Glide.with(mContext).load(list_tkb.get(position).getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_pic);
                }
            }else{
                // A session without a grade key gets the default thumbnail, the same as having no
                // session.
                Glide.with(mContext).load(list_tkb.get(position).getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_pic);
            }
        }else{
            Glide.with(mContext).load(list_tkb.get(position).getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_pic);
        }

    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    /**
     * Holds the title and image views so that binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_title;
        private ImageView img_pic;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            img_pic = view.findViewById(R.id.img_pic);
        }
    }
}
