/*
 * A RecyclerView adapter that shows each news item's title and category in an item_search_result
 * row and sets no click listeners. It holds the caller's list by reference, so the caller edits
 * that list and then notifies the adapter to refresh.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.NewsListBean;

import java.util.List;

/**
 * 头条新闻列表（点击由列表所在的界面处理）
 */
public class ATTListAdapter extends RecyclerView.Adapter<ATTListAdapter.ViewHolder> {

    private List<NewsListBean> newsListBeans;
    private Context context;

    public ATTListAdapter(List<NewsListBean> newsListBeans, Context context) {
        this.newsListBeans = newsListBeans;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return newsListBeans == null ? 0 : newsListBeans.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row gets layout params suited to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_title.setText(newsListBeans.get(position).getTitle());
        holder.tv_type.setText(newsListBeans.get(position).getCategoryDto());
    }

    /**
     * Keeps the row's two text views so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_type;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_type = view.findViewById(R.id.tv_type);
        }
    }
}
