/*
 * Shows a list of collapsible course rows, each with a nested list of published homework. The row
 * count comes from the string list, but every row shows the course name of the one
 * TeacherAllHomeWorkBean passed in. The nested list of that bean's homework is given to each
 * ViewHolder when it is created. Tapping a row's header animates its panel open or shut and swaps
 * the arrow icon. Binding always hides the panel again, so a row that scrolls back into view
 * appears collapsed.
 */
package com.privavan.taokeba.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.TeacherAllHomeWorkBean;
import com.privavan.taokeba.myutil.AnimationUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class FaBuHomeworkAdapter extends RecyclerView.Adapter<FaBuHomeworkAdapter.ViewHolder> {
    /**
     * Only the size of this list is read; it decides how many rows exist.
     */
    private List<String> list_tkb;
    private Context mContext;
    private int height=0;
    /**
     * Supplies the course name for every row and the homework list for every nested adapter.
     */
    private TeacherAllHomeWorkBean teacherAllHomeWorkBean;
    public  FaBuHomeworkAdapter(List<String> list, Context mContext,TeacherAllHomeWorkBean teacherAllHomeWorkBean) {
        this.list_tkb = list;
        this.mContext = mContext;
        this.teacherAllHomeWorkBean=teacherAllHomeWorkBean;
    }

    //创建View，被LayoutManager所用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                         final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_tkb_mycourse_homework, viewGroup, false);
        // The homework list is wired in once per holder here, not in onBindViewHolder, so a holder
        // keeps the same nested adapter whichever position it is later bound to.
        return new ViewHolder(view,teacherAllHomeWorkBean.getHomeworkList());
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // The title does not depend on position; every row gets the same course name.
        holder.tv_title.setText(teacherAllHomeWorkBean.getCourseName());
        holder.ll_main_updown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility is the only open/closed state, read from the view itself. A visible
                // panel collapses with the up icon, and any other state expands it with the down
                // icon.
                if (holder.ll_recy.getVisibility() == View.VISIBLE) {
                    holder.img_updown.setImageResource(R.mipmap.icon_click_up);
                    AnimationUtil.collapse(holder.ll_recy);
                } else {
                    holder.img_updown.setImageResource(R.mipmap.icon_click_down);
                    AnimationUtil.expand(holder.ll_recy);
                    // After expanding, focus moves to the arrow image, including in touch mode,
                    // because the image is first made focusable there.
                    holder.img_updown.setFocusable(true);
                    holder.img_updown.setFocusableInTouchMode(true);
                    holder.img_updown.requestFocus();
                    holder.img_updown.requestFocusFromTouch();
                }
            }
        });

        // The panel is hidden on every bind, so the expanded state is not kept once a holder is
        // re-bound.
        holder.ll_recy.setVisibility(View.GONE);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    //自定义的ViewHolder,持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public SwipeMenuRecyclerView recyclerView;
        private TextView tv_title;
        private ImageView img_updown;
        private LinearLayout ll_main_updown;
        private LinearLayout ll_recy;
        public ViewHolder(View view, List<TeacherAllHomeWorkBean.HomeworkList> list) {
            super(view);
            this.view = view;
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_title = view.findViewById(R.id.tv_title);
            // The nested list gets its own vertical LinearLayoutManager; it needs one before it
            // can lay out its items.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.view.getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            img_updown = this.view.findViewById(R.id.img_updown);
            ll_recy = this.view.findViewById(R.id.ll_recy);
            // Measures the panel with both specs at 0, which is MeasureSpec.UNSPECIFIED, so it has
            // a measured size before it is first laid out.
            ll_recy.measure(0, 0);
            ll_main_updown = this.view.findViewById(R.id.ll_main_updown);
            // Each holder builds its own FaBuHomeworkItemAdapter, so the selection inside one
            // course row is kept separately from the others.
            FaBuHomeworkItemAdapter adapter=new FaBuHomeworkItemAdapter(list,view.getContext());
            recyclerView.setAdapter(adapter);
        }
    }

}
