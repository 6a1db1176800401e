/*
 * Shows collected courses as item_collection_subject rows: a Glide thumbnail with a placeholder, a
 * star score, the name, textbook and author, a course-type label and a price. Each holder is
 * marked non-recyclable before binding, and a null entry leaves the row as inflated.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.RatingBar;

import java.util.List;

public class MineCollectionSubjectAdapter extends RecyclerView.Adapter<MineCollectionSubjectAdapter.ViewHolder> {

    private List<MyCourseBean> list_att;
    private Context mContext;

    public MineCollectionSubjectAdapter(List<MyCourseBean> list_att, Context mContext) {
        this.list_att = list_att;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_collection_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder marked non-recyclable is not returned to the pool, so nothing set by an earlier
        // bind carries over into a later row.
        holder.setIsRecyclable(false);//禁止重用
        // A null course returns before any view is set, so the row keeps the layout's default
        // content.
        if (list_att.get(position) == null) {
            return;
        }
        Glide.with(mContext).load(list_att.get(position).getThumbnailPath()).apply(new RequestOptions().placeholder(R.mipmap.noimage)).into(holder.img_pic);
        // A null score is shown as 0 stars, and "4.5" gives 4.5f. A score string that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        holder.ratingbar.setStar(Float.parseFloat(list_att.get(position).getScore() == null ? "0" : list_att.get(position).getScore()));
        holder.tv_title.setText(list_att.get(position).getName());
        holder.tv_content.setText(list_att.get(position).getTextbook());
        holder.tv_author.setText("作者：" + list_att.get(position).getAuthor());
        // Type "0" maps to 基础课 (basic course) and "1" to 专业课 (professional course). Any other
        // value, null included, maps to 实训课 (training course). equals is called on the literal, so
        // a null type does not throw.
        if ("0".equals(list_att.get(position).getType())) {
            holder.tv_category.setText("基础课");
        } else if ("1".equals(list_att.get(position).getType())) {
            holder.tv_category.setText("专业课");
        } else {
            holder.tv_category.setText("实训课");
        }
        holder.tv_price.setText("￥" + list_att.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return list_att.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private RatingBar ratingbar;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_author;
        private TextView tv_category;
        private TextView tv_price;
        private ImageView img_pic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            ratingbar = itemView.findViewById(R.id.ratingbar);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_price = itemView.findViewById(R.id.tv_price);
            img_pic = itemView.findViewById(R.id.img_pic);
        }
    }

}
