/*
 * Lists a course's homework entries, each showing its chapter name, a fixed "published" status and
 * a fixed icon, and keeps at most one entry highlighted. Tapping an entry calls sel, which stores
 * that position and re-binds every row. Each bind first resets the row to the unselected look and
 * then highlights it only when its position matches the stored one.
 */
package com.privavan.taokeba.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.TeacherAllHomeWorkBean;

import java.util.List;

public class FaBuHomeworkItemAdapter extends RecyclerView.Adapter<FaBuHomeworkItemAdapter.ViewHolder> {
    private List<TeacherAllHomeWorkBean.HomeworkList> list_tkb;
    private Context mContext;
    /**
     * The position of the highlighted row; -1 means no row is selected.
     */
    private int selposition = -1;

    public FaBuHomeworkItemAdapter(List<TeacherAllHomeWorkBean.HomeworkList> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    /**
     * Re-binds every row, not just two, so the row that was highlighted before is reset to white
     * in the same pass that highlights the new one.
     */
    public void sel(int position) {
        this.selposition = position;
        notifyDataSetChanged();
    }

    //创建View，被LayoutManager所用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                         final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_tkb_mycourse_homework_item, viewGroup, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Holders are reused, so each bind clears the highlight and the marker first; otherwise a
        // recycled row could keep the previous row's green background.
        holder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.view_sel.setVisibility(View.INVISIBLE);
        // Example: after a tap on row 2, selposition is 2. Row 2 turns green and shows the marker,
        // and rows 0, 1 and 3 stay white.
        if (selposition >= 0) {
            if (selposition == position) {
                holder.ll_main.setBackgroundColor(mContext.getResources().getColor(R.color.greenff));
                holder.view_sel.setVisibility(View.VISIBLE);
            }
        }

        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time; sel triggers a full re-bind,
                // which refreshes the captured positions as well.
                sel(position);

            }
        });
        holder.img_itemlogo.setImageResource(R.mipmap.icon_fabu_homework);
        // Every row shows the same status text and icon; only the chapter name comes from the list
        // item.
        holder.tv_status.setText("已发布");
        holder.tv_title.setText(list_tkb.get(position).getChapterName());
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    //自定义的ViewHolder,持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private ImageView img_itemlogo;
        private TextView tv_status;
        private TextView tv_title;
        private LinearLayout ll_main;
        private View view_sel;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_main = view.findViewById(R.id.ll_main);
            view_sel = this.view.findViewById(R.id.view_sel);
            img_itemlogo = this.view.findViewById(R.id.img_itemlogo);
            tv_status = this.view.findViewById(R.id.tv_status);
            tv_title = this.view.findViewById(R.id.tv_title);
        }
    }
}
