/*
 * Lists the student's classes. Each row shows its class code, a four-column grid of that class's
 * user list through a nested MineClassItemAdapter, and a ranking button. The button opens
 * Mine_RankingActivity with the whole MyClassBean as the Serializable extra "classbean". Only the
 * first row gets a top margin, 30 pixels, and the other rows get none.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyClassBean;
import com.privavan.taokeba.student.activity.mine.Mine_RankingActivity;

import java.io.Serializable;
import java.util.List;

//学生 我的班级
public class MineClassAdapter extends RecyclerView.Adapter<MineClassAdapter.ViewHolder> {
    private Context mContext;
    private List<MyClassBean> list_tkb;

    public MineClassAdapter(List<MyClassBean> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    @Override
    public MineClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MineClassAdapter.ViewHolder holder, final int position) {
        // setMargins takes pixels. Both branches set the margin, so a holder recycled between
        // position 0 and other positions always matches its current slot.
        if(position==0){
            // The cast needs ll_main to be the item's root view, because only the RecyclerView's
            // direct children carry RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)holder.ll_main.getLayoutParams();
            params.setMargins(0,30,0,0);
            holder.ll_main.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)holder.ll_main.getLayoutParams();
            params.setMargins(0,0,0,0);
            holder.ll_main.setLayoutParams(params);
        }
        // Four users per grid row. A new manager and inner adapter are created on every bind.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 4);
        holder.recyclerView.setLayoutManager(gridLayoutManager1);//竖向
        // The user list is passed on as returned by getUserList, and its handling of null is left
        // to MineClassItemAdapter.
        holder.mineClassItemAdapter = new MineClassItemAdapter(list_tkb.get(position).getUserList(), mContext);
        holder.recyclerView.setAdapter(holder.mineClassItemAdapter);
        // The listener is replaced on every bind and reads the position captured at that bind.
        holder.ll_phb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Mine_RankingActivity.class);
                // The cast needs MyClassBean to implement Serializable. Otherwise the click throws
                // ClassCastException.
                intent.putExtra("classbean",(Serializable) list_tkb.get(position));
                mContext.startActivity(intent);
            }
        });
        holder.tv_class_code.setText(list_tkb.get(position).getCode());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private RecyclerView recyclerView;
        private MineClassItemAdapter mineClassItemAdapter;
        public LinearLayout ll_phb;
        public LinearLayout ll_main;
        private TextView tv_class_code;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_main = view.findViewById(R.id.ll_main);
            recyclerView = view.findViewById(R.id.recyclerView);
            ll_phb = view.findViewById(R.id.ll_phb);
            tv_class_code = view.findViewById(R.id.tv_class_code);
        }
    }
}
