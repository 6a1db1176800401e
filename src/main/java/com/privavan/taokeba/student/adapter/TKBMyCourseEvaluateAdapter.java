/*
 * Binds a list of course comments to rows that show the commenter's avatar, a read-only star
 * score, a display name, the comment text and its creation time. The constructor keeps the
 * caller's list reference, and getItemCount reads its size directly. The caller must therefore
 * call the notify methods after changing that list.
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
import com.privavan.taokeba.bean.CommentOfCourseBean;
import com.privavan.taokeba.myutil.RatingBar;

import java.util.List;

public class TKBMyCourseEvaluateAdapter extends RecyclerView.Adapter<TKBMyCourseEvaluateAdapter.ViewHolder> {
    private List<CommentOfCourseBean> list_tkb;
    private Context mContext;

    public TKBMyCourseEvaluateAdapter(List<CommentOfCourseBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_mycourse_evaluate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The score string is parsed as an integer to give the star count, so a null or
        // non-numeric score throws while the row is bound.
        holder.ratingbar.setStar(Integer.parseInt(list_tkb.get(position).getScore()));
        // The bar only shows the stored score, and taps on it do not change it.
        holder.ratingbar.setmClickable(false);
        // Glide crops the avatar to a circle and shows the noimage placeholder until the image
        // arrives.
        Glide.with(mContext).load(list_tkb.get(position).getUser().getHeadimgPath()).apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.noimage)).into(holder.img_head);
        // An anonymous value of "0" shows the full name, and any other value masks it.
        if (list_tkb.get(position).getAnonymous().equals("0")) {
            holder.tv_usernamename.setText(list_tkb.get(position).getUser().getName());
        } else {
            // Masking keeps the first character, plus the last character when the name is longer
            // than two. For example, "Li" becomes "L**" and "Wang" becomes "W**g". A one-character
            // name gets "**" appended, and an empty name leaves the text blank.
            String s = "";
            if (list_tkb.get(position).getUser().getName().length() == 1) {
                s = list_tkb.get(position).getUser().getName() + "**";
            } else if (list_tkb.get(position).getUser().getName().length() == 2) {
                s = list_tkb.get(position).getUser().getName().substring(0, 1) + "**";
            } else if (list_tkb.get(position).getUser().getName().length() > 2) {
                s = list_tkb.get(position).getUser().getName().substring(0, 1) + "**" + list_tkb.get(position).getUser().getName().substring(list_tkb.get(position).getUser().getName().length() - 1);
            }
            holder.tv_usernamename.setText(s);
        }
        holder.tv_content.setText(list_tkb.get(position).getContent());
        holder.tv_time.setText(list_tkb.get(position).getCreateTime());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private ImageView img_head;
        private RatingBar ratingbar;
        private TextView tv_usernamename;
        private TextView tv_time;
        private TextView tv_content;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            img_head = this.view.findViewById(R.id.img_head);
            ratingbar = this.view.findViewById(R.id.ratingbar);
            tv_usernamename = this.view.findViewById(R.id.tv_usernamename);
            tv_time = this.view.findViewById(R.id.tv_time);
            tv_content = this.view.findViewById(R.id.tv_content);
        }
    }
}
