/*
 * Binds a list of classmates to rows of item_mine_class_item, each showing a circle-cropped head
 * image loaded by Glide and the classmate's name. The list and context are passed in once and read
 * on every bind, so later changes to the list appear only after the caller notifies the adapter.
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
import com.privavan.taokeba.bean.MyGrowthTreeBean;
import com.privavan.taokeba.myutil.StringUtils;

import java.util.List;

public class MineClassItemAdapter extends RecyclerView.Adapter<MineClassItemAdapter.ViewHolder>{

    private List<MyGrowthTreeBean.ClassmateList> list_tkb;
    private Context mContext;

    public MineClassItemAdapter(List<MyGrowthTreeBean.ClassmateList> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_mine_class_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A non-empty head image path is loaded and circle-cropped. Otherwise any Glide request or
        // image on the view is cleared, so a recycled row does not keep the previous classmate's
        // picture.
        if(!StringUtils.isEmpty(list_tkb.get(position).getHeadimgPath())){
            Glide.with(mContext).load(list_tkb.get(position).getHeadimgPath()).apply(RequestOptions.circleCropTransform()).into(holder.img_userhead);
        } else {
            Glide.with(mContext).clear(holder.img_userhead);
        }
        holder.tv_username.setText(list_tkb.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public View view;
        private ImageView img_userhead;
        private TextView tv_username;

        /**
         * The two views are looked up once here, so binding does not search the layout each time.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            img_userhead = view.findViewById(R.id.img_userhead);
            tv_username = view.findViewById(R.id.tv_username);
        }
    }
}
