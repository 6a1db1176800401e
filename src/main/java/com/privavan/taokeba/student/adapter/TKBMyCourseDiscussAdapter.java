/*
 * Binds course discussion entries into rows showing the author's avatar, name, time and text. Each
 * row is labelled by its parentId, either as a new post or as a reply to another user. The reply
 * icon opens DiscussionFaBuActivity with the entry as the parent and passes class and purchase
 * state read from the host CourseDetailActivity.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.privavan.taokeba.bean.DiscussOfCourseBean;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.DiscussionFaBuActivity;

import java.util.List;

public class TKBMyCourseDiscussAdapter extends RecyclerView.Adapter<TKBMyCourseDiscussAdapter.ViewHolder> {
    private List<DiscussOfCourseBean> list_tkb;
    private Context mContext;

    public TKBMyCourseDiscussAdapter(List<DiscussOfCourseBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }


    /**
     * 创建新的View，被LayoutManager所调用
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View ret = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_tkb_mycourse_discuss, parent, false);
        return new ViewHolder(ret);
    }


    /**
     * 将数据与界面进行绑定的操作
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The avatar is loaded circle-cropped, with the placeholder showing until the image
        // arrives.
        Glide.with(mContext).load(list_tkb.get(position).getUser().getHeadimgPath())
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.noimage))
                .into(viewHolder.img_head);
        viewHolder.tv_usernamename.setText(list_tkb.get(position).getUser().getName());
        viewHolder.tv_time.setText(list_tkb.get(position).getCreateTime());

        // A parentId of "0" marks a top-level post; any other value is shown as a reply to
        // getMasterUsername.
        if(list_tkb.get(position).getParentId().equals("0") ){
            viewHolder.tv_discusstitle.setText("发布了讨论：");
            viewHolder.tv_discusscontent.setText(list_tkb.get(position).getContent());
        }else{
            viewHolder.tv_discusstitle.setText("回复了 @"+list_tkb.get(position).getMasterUsername());
            viewHolder.tv_discusscontent.setText(list_tkb.get(position).getContent());
        }

        // Passes this entry's id as parentId, so the new post is attached to it. classId and
        // hasBuy come from the host, so the adapter must be built with a CourseDetailActivity
        // context, or the cast throws ClassCastException.
        viewHolder.img_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscussionFaBuActivity.class);
                intent.putExtra("courseId", list_tkb.get(position).getCourseId());
                intent.putExtra("parentId", list_tkb.get(position).getId());

                intent.putExtra("classId", ((CourseDetailActivity)mContext).classId);
                intent.putExtra("hasbuy", ((CourseDetailActivity)mContext).hasBuy);

                mContext.startActivity(intent);
            }
        });

    }


    /**
     * 获取集合数量
     */
    @Override
    public int getItemCount() {
        return list_tkb.size();
    }


    /**
     * Static holder that only caches the row's views; all binding is done in the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private ImageView img_head,img_huifu;
        private TextView tv_usernamename, tv_discusstitle, tv_discusscontent,tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            img_head = view.findViewById(R.id.img_head);
            tv_usernamename = view.findViewById(R.id.tv_usernamename);
            tv_discusstitle = view.findViewById(R.id.tv_discusstitle);
            tv_discusscontent = view.findViewById(R.id.tv_discusscontent);
            tv_time = view.findViewById(R.id.tv_time);
            img_huifu = view.findViewById(R.id.img_huifu);
        }
    }

}
