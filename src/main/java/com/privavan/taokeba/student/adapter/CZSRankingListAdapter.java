/*
 * Shows the classmate growth ranking from MyGrowthTreeBean. A row's rank comes only from its
 * position, so the list must already be in ranking order. Rows at positions 0, 1 and 2 get gold,
 * silver and bronze avatar frames, while later rows get a smaller grey rank number with extra top
 * padding. The avatar is loaded with Glide as a circle when a path is present.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyGrowthTreeBean;
import com.privavan.taokeba.myutil.StringUtils;

import java.util.List;

public class CZSRankingListAdapter extends RecyclerView.Adapter<CZSRankingListAdapter.ViewHolder> {
    public List<MyGrowthTreeBean.ClassmateList> list_tkb;
    private Context mContext;

    public CZSRankingListAdapter(List<MyGrowthTreeBean.ClassmateList> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext=mContext;
    }

    @Override
    public CZSRankingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_czs_phb, parent, false);
        return new ViewHolder(view,mContext);
    }


    @Override
    public void onBindViewHolder(CZSRankingListAdapter.ViewHolder holder, int position) {
        // Holders are not reused, so a later row never keeps a top-three frame or rank style from
        // an earlier bind, and no branch needs to reset them.
        holder.setIsRecyclable(false);//禁用ItemView重用功能

        // Without a path, Glide is skipped and img_userpic keeps its layout image.
        if(!StringUtils.isEmpty(list_tkb.get(position).getHeadimgPath()))
            Glide.with(mContext).load(list_tkb.get(position).getHeadimgPath()).apply(RequestOptions.circleCropTransform()).into(holder.img_userpic);

        // The rank is the position plus one: index 0 shows "1", index 4 shows "5".
        holder.tv_ranking.setText(String.valueOf(position+1));
        holder.tv_czz.setText(list_tkb.get(position).getGrowth());
        holder.tv_name.setText(list_tkb.get(position).getName());

        // Only the first three positions change the frame; from position 3 on, ll_uhead_frame
        // keeps its layout background.
        if(position==0){
            holder.ll_uhead_frame.setBackgroundResource(R.mipmap.icon_head_frame_gold);
        }else if(position==1){
            holder.ll_uhead_frame.setBackgroundResource(R.mipmap.icon_head_frame_silver);
        }else if(position==2){
            holder.ll_uhead_frame.setBackgroundResource(R.mipmap.icon_head_frame_bronze);
        }
        // Runs from position 3 on, i.e. from rank 4 down.
        if(position>2){
            holder.tv_ranking.setTextColor(mContext.getResources().getColor(R.color.blank7));
            holder.tv_ranking.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            // The padding values are pixels, so the visual offset depends on screen density.
            holder.tv_ranking.setPadding(0, 25, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_ranking,tv_czz,tv_name;
        private ImageView img_userpic;
        private LinearLayout ll_uhead_frame;

        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            view = itemView;
            tv_ranking =  view.findViewById(R.id.tv_ranking);
            img_userpic = itemView.findViewById(R.id.img_userpic);
            tv_czz = view.findViewById(R.id.tv_czz);
            tv_name = view.findViewById(R.id.tv_name);
            ll_uhead_frame = view.findViewById(R.id.ll_uhead_frame);


        }
    }
}
