/*
 * Builds a vertical list of course categories. Each row shows the category name, a link to more
 * courses and a horizontal inner list of that category's courses. Every holder owns a
 * TKBFindCourseListAdapter over its own course list, which onBindViewHolder refills from the
 * category and then refreshes. Tapping a course opens the course detail screen if a usersession
 * key is stored in Hawk, and otherwise shows a full-screen login prompt. The more link opens the
 * category's full course list.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.bean.FindCourseBean;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.HorizontalRecyclerView;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.MoreFindCourseActivity;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TKBFindCourseAdapter extends RecyclerView.Adapter<TKBFindCourseAdapter.ViewHolder> {
    /**
     * Categories in display order; each element's getCourseList feeds one row's inner list.
     */
    private List<FindCourseBean> list_tkb;
    /**
     * Used to start the more screen and handed to each holder, which uses it for its inner
     * adapter, the detail launch and the login popup.
     */
    private Context mContext;

    public TKBFindCourseAdapter(List<FindCourseBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_fxkc, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are not returned to the pool for reuse, so a row that scrolls back in gets a
        // newly created holder and inner adapter instead of one bound to another category.
        holder.setIsRecyclable(false);
        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreFindCourseActivity.class);
                intent.putExtra("categoryId", list_tkb.get(position).getId());
                // The course count is sent as a string: a category with 4 courses sends size "4".
                intent.putExtra("size", String.valueOf(list_tkb.get(position).getCourseList().size()));
                intent.putExtra("name", list_tkb.get(position).getName());
                mContext.startActivity(intent);
            }
        });
        holder.tv_name.setText(list_tkb.get(position).getName());
        // Clears before adding so the inner list shows only this category's courses. The list is
        // the same object the inner adapter reads, so notifyDataSetChanged alone redraws it.
        holder.courseLists.clear();
        holder.courseLists.addAll(list_tkb.get(position).getCourseList());
        holder.tkbFindCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public com.privavan.taokeba.myutil.HorizontalRecyclerView recyclerView;
        private TextView tv_name;
        private TextView tv_name_more;
        private LinearLayout ll_more;
        private Context context;
        private TextView tv_cancal;
        private TextView tv_gologin;
        private PopupWindow pop;
        /**
         * Created once per holder in initData and kept for the holder's lifetime.
         */
        private TKBFindCourseListAdapter tkbFindCourseListAdapter;
        /**
         * Handed to the inner adapter by reference, so it has to be changed in place; assigning a
         * new list would leave the inner adapter showing the old one.
         */
        private List<FindCourseBean.CourseList> courseLists = new ArrayList<>();

        public ViewHolder(View view, final Context context) {
            super(view);
            this.view = view;
            recyclerView = view.findViewById(R.id.recyclerView);
            ll_more = this.view.findViewById(R.id.ll_more);
            tv_name = this.view.findViewById(R.id.tv_name);
            tv_name_more = this.view.findViewById(R.id.tv_name_more);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(this.view.getContext());
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager1);
            // position here is the index in courseLists, that is, within this row's horizontal
            // list.
            recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                  // Only the presence of the key is checked, not what the stored session contains.
                  if(!Hawk.contains("usersession")) {
                      showNoLogin();
                  }else{
                      Intent intent1 = new Intent(context, CourseDetailActivity.class);
                      intent1.putExtra("courseId", courseLists.get(position).getId());
                      intent1.putExtra("courseName", courseLists.get(position).getName());
                      // Writes the shared static DataHolder.CourseType before the launch, and the
                      // value stays set after this call.
                      DataHolder.CourseType= "FindCourse";
                      context.startActivity(intent1);
                  }
                }
            });
            // Must run before initData, which passes this field to the inner adapter; in the other
            // order that adapter would get a null context.
            this.context=context;
            initData();
        }

        private void initData() {
            tkbFindCourseListAdapter = new TKBFindCourseListAdapter(courseLists, context);
            recyclerView.setAdapter(tkbFindCourseListAdapter);
        }


        // 显示不登陆的状态弹窗
        public void showNoLogin() {
            // Each call inflates a new popup and overwrites pop, tv_cancal and tv_gologin, so the
            // dismiss handlers act on the popup shown most recently.
            View contentview1 = LayoutInflater.from(context)
                    .inflate(R.layout.pop_login_toast, null);
            tv_cancal = contentview1.findViewById(R.id.tv_cancal);
            tv_gologin = contentview1.findViewById(R.id.tv_gologin);
            // MATCH_PARENT in both directions makes the popup cover the whole window.
            pop = new PopupWindow(contentview1, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            pop.setTouchable(true);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            // Outside touches do not dismiss it; the two buttons below call dismiss.
            pop.setOutsideTouchable(false);
            // 设置弹出窗体动画效果
            pop.setAnimationStyle(R.style.popdanrudanchu);
            pop.showAtLocation(contentview1, Gravity.CENTER, 0, 0);//显示窗口
            pop.update();
            tv_gologin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the login screen starts so the popup is not left open
                    // underneath it.
                    pop.dismiss();
                    //直接前往登陆注册去
                  context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            tv_cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
        }
    }
}
