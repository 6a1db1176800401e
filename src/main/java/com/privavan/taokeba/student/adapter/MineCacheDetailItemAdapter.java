package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ChapterBean;
import com.lzy.okgo.model.Progress;

import java.util.List;

/**
 * Renders OkGo download Progress records. For each one it shows the section name taken from
 * extra2, a 0–100 bar driven by fraction, and a status line. The status line reads megabytes done
 * out of total while loading or paused, and reads 下载完成 once the download has finished.
 * MineCacheDetailAdapter creates this adapter with a one-element list for each outer row.
 */
public class MineCacheDetailItemAdapter extends RecyclerView.Adapter<MineCacheDetailItemAdapter.ViewHolder> {
    private List<Progress> list_tkb;
    private Context mContext;

    public MineCacheDetailItemAdapter(List<Progress> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    @Override
    public MineCacheDetailItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_cache_detail_item, parent, false);
        return new MineCacheDetailItemAdapter.ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final MineCacheDetailItemAdapter.ViewHolder holder, int position) {
        // extra2 must hold a ChapterBean.Sections. Any other object throws ClassCastException, and
        // a null makes the getNameDto call throw.
        ChapterBean.Sections sections = (ChapterBean.Sections) list_tkb.get(position).extra2;
        holder.tv_title.setText(sections.getNameDto() );
        float progressValue = list_tkb.get(position).fraction;
        holder.number_progress_bar.setMax(100);
        // fraction runs from 0 to 1 and is scaled to the bar's 0–100 range. Example: 0.374 × 100 =
        // 37.4, which the int cast truncates to 37.
        holder.number_progress_bar.setProgress((int) (progressValue * 100));
        if (list_tkb.get(position).status == Progress.LOADING || list_tkb.get(position).status == Progress.PAUSE) {
            // Integer division truncates at each step. Example: 5,767,168 bytes → 5632 KB → 5 MB.
            // Anything under 1 MB shows as 0MB.
            long downloadedSize = list_tkb.get(position).currentSize / 1024 / 1024;
            long totalSize = list_tkb.get(position).totalSize / 1024 / 1024;
            holder.tv_progress.setText( "下载进度：" + downloadedSize + "MB" + "/" + totalSize + "MB");
        } else if (list_tkb.get(position).status == Progress.FINISH) {
            holder.tv_progress.setText( "下载完成");
        }

    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        private TextView tv_title;
        private TextView tv_type;
        private TextView tv_progress;
        private NumberProgressBar number_progress_bar;

        public ViewHolder(View view, final Context mContext) {
            super(view);
            this.view = view;
            tv_title = view.findViewById(R.id.tv_title);
            tv_type = this.view.findViewById(R.id.tv_type);
            tv_progress = this.view.findViewById(R.id.tv_progress);
            number_progress_bar = this.view.findViewById(R.id.number_progress_bar);

        }
    }

}
