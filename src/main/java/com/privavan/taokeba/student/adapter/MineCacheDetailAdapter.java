/*
 * Shows download records for one cached course. Each outer row wraps a single Progress in a
 * one-element list and gives it to a nested MineCacheDetailItemAdapter inside a
 * SwipeMenuRecyclerView. Every row's title is read from the hosting Mine_Cache_detailActivity's
 * coursename field, so the context given to the constructor must be that activity.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.student.activity.mine.Mine_Cache_detailActivity;
import com.lzy.okgo.model.Progress;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MineCacheDetailAdapter extends RecyclerView.Adapter<MineCacheDetailAdapter.ViewHolder> {
    /**
     * Each Progress here becomes one outer row that holds exactly one inner row.
     */
    private List<Progress> list_tkb;
    private Context mContext;
    private String title;

    public MineCacheDetailAdapter(List<Progress> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    @Override
    public MineCacheDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_cache_detail, parent, false);
        return new MineCacheDetailAdapter.ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final MineCacheDetailAdapter.ViewHolder holder, final int position) {
        // The cast throws ClassCastException unless mContext is a Mine_Cache_detailActivity. Every
        // row shows that activity's single course name.
        holder.tv_title.setText(((Mine_Cache_detailActivity)mContext).coursename);
        // A new layout manager is attached on every bind, including rebinds of a recycled holder.
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        holder.recyclerView.setLayoutManager(manager1);
        // Checking the decoration count keeps rebinds of the same holder from stacking one extra
        // divider per bind.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new DividerItemDecoration(mContext , DividerItemDecoration.VERTICAL));
        }
        // A fresh one-item list and inner adapter are built on each bind, so the nested list
        // always shows exactly the Progress at this position.
        List<Progress> mine_cache_detail_item = new ArrayList<>();
        mine_cache_detail_item.add(list_tkb.get(position));
        holder.mineCacheDetailItemAdapter = new MineCacheDetailItemAdapter(mine_cache_detail_item, mContext);
        holder.recyclerView.setAdapter(holder.mineCacheDetailItemAdapter);
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private MineCacheDetailItemAdapter mineCacheDetailItemAdapter;
        private SwipeMenuRecyclerView recyclerView;
        private TextView tv_title;

        public ViewHolder(View view, final Context mContext) {
            super(view);
            this.view = view;
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_title = this.view.findViewById(R.id.tv_title);
        }
    }

}
