/*
 * Shows a two-section expandable list on the course detail screen. Each outer row takes its title
 * from list_tkb and holds its own nested SwipeMenuRecyclerView of entries filtered from list_hoc.
 * Each holder owns an hlist that it shares by reference with its TKBMyCourseHomeworkItemAdapter,
 * so binding refills hlist and then notifies that inner adapter. Tapping a row header collapses or
 * expands the nested list through AnimationUtil. Tapping a nested item highlights it and writes
 * the chosen entry's state into the hosting CourseDetailActivity, setting its button, title and
 * fields directly, so the adapter works only inside that activity.
 */
package com.privavan.taokeba.student.adapter;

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
import com.privavan.taokeba.bean.HomeWorkOfCourseBean;
import com.privavan.taokeba.myutil.AnimationUtil;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer row count comes from list_tkb, while list_hoc holds every entry and is filtered
 * separately for each row.
 */
public class TKBMyCourseHomeworkAdapter extends RecyclerView.Adapter<TKBMyCourseHomeworkAdapter.ViewHolder> {
    private List<String> list_tkb;
    private List<HomeWorkOfCourseBean> list_hoc;
    private Context mContext;
    private int height = 0;

    public TKBMyCourseHomeworkAdapter(List<String> list_tkb, Context mContext, List<HomeWorkOfCourseBean> list_hoc) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
        this.list_hoc = list_hoc;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tkb_mycourse_homework, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // hlist is cleared first because holders are recycled, and otherwise entries from a
        // previously bound row would remain.
        holder.tv_title.setText(list_tkb.get(position));
        holder.hlist.clear();
        // Rows 0 and 1 split list_hoc in two. For a student, row 0 takes type "1" entries and row
        // 1 takes type "2" entries. For any other login type, row 0 takes entries whose num is not
        // "0" and row 1 takes those whose num is "0". Any row after 1 gets an empty nested list.
        if (position == 0) {
            for (HomeWorkOfCourseBean homeWorkOfCourseBean : list_hoc) {
                if (AppUtil.loginType.equals("student")) {
                    if (homeWorkOfCourseBean.getType().equals("1")) {
                        holder.hlist.add(homeWorkOfCourseBean);
                    }
                } else {
                    if (!homeWorkOfCourseBean.getNum().equals("0")) {
                        holder.hlist.add(homeWorkOfCourseBean);
                    }
                }
            }
        } else if (position == 1) {
            for (HomeWorkOfCourseBean homeWorkOfCourseBean : list_hoc) {
                if (AppUtil.loginType.equals("student")) {
                    if (homeWorkOfCourseBean.getType().equals("2")) {
                        holder.hlist.add(homeWorkOfCourseBean);
                    }
                } else {
                    if (homeWorkOfCourseBean.getNum().equals("0")) {
                        holder.hlist.add(homeWorkOfCourseBean);
                    }
                }
            }
        }
        // The inner adapter was built over this same hlist object, so this refresh is enough for
        // it to show the new entries.
        holder.tkbMyCourseHomeworkItemAdapter.notifyDataSetChanged();
        // Each tap checks the current visibility of ll_recy. A visible list collapses and shows
        // the up icon, and a hidden list expands and shows the down icon.
        holder.ll_main_updown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.ll_recy.getVisibility() == View.VISIBLE) {
                    holder.img_updown.setImageResource(R.mipmap.icon_click_up);
                    AnimationUtil.collapse(holder.ll_recy);
                } else {
                    holder.img_updown.setImageResource(R.mipmap.icon_click_down);
                    AnimationUtil.expand(holder.ll_recy);
                    // The icon must be focusable, including in touch mode, before the two focus
                    // requests below can take effect, so these setters come first.
                    holder.img_updown.setFocusable(true);
                    holder.img_updown.setFocusableInTouchMode(true);
                    holder.img_updown.requestFocus();
                    holder.img_updown.requestFocusFromTouch();
                }

            }
        });
        // Every bind hides the nested list, so a rebound or recycled row always starts collapsed
        // whatever its earlier state was.
        holder.ll_recy.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    /**
     * Holds one nested list per outer row. Its adapter, backing list and item-click handler are
     * created once here and reused on every later bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TKBMyCourseHomeworkItemAdapter tkbMyCourseHomeworkItemAdapter;
        public SwipeMenuRecyclerView recyclerView;
        private LinearLayout ll_main_updown;
        private TextView tv_title;
        /**
         * Backing list of the nested adapter, which onBindViewHolder refills in place and never
         * replaces.
         */
        private List<HomeWorkOfCourseBean> hlist;
        private LinearLayout ll_recy;
        private ImageView img_updown;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            recyclerView = view.findViewById(R.id.recyclerView);
            // Each nested RecyclerView gets its own vertical LinearLayoutManager, because a layout
            // manager can be attached to only one RecyclerView.
            LinearLayoutManager manager = new LinearLayoutManager(this.view.getContext());
            recyclerView.setLayoutManager(manager);
            img_updown = this.view.findViewById(R.id.img_updown);
            ll_recy = this.view.findViewById(R.id.ll_recy);
            // Passes the raw UNSPECIFIED mode as both measure specs, which measures ll_recy with
            // no size limit before its first layout.
            ll_recy.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            ll_main_updown = this.view.findViewById(R.id.ll_main_updown);
            tv_title = this.view.findViewById(R.id.tv_title);
            hlist = new ArrayList<>();
            // Receives hlist itself, so the clear and add calls in onBindViewHolder reach this
            // adapter without a setter.
            tkbMyCourseHomeworkItemAdapter = new TKBMyCourseHomeworkItemAdapter(hlist, view.getContext());
            recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The tapped row is highlighted first. Then the activity's head area is
                    // emptied and refilled with its homework view, and only after that are the
                    // button and fields set.
                    tkbMyCourseHomeworkItemAdapter.sel(position);
                    ((CourseDetailActivity) view.getContext()).removeAllViews();
                    ((CourseDetailActivity) view.getContext()).fl_head.addView(((CourseDetailActivity) view.getContext()).view_homework);
                    // For students, type "1" gets an orange start-homework label and any other
                    // type gets a green start-exam label. A completed entry switches that label to
                    // its view form. The status checks that follow can override both the text and
                    // the colour.
                    if (AppUtil.loginType.equals("student")) {
                        if (hlist.get(position).getType().equals("1")) {
                            ((CourseDetailActivity) view.getContext()).tv_button.setText("开始作业");
                            ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundColor(view.getContext().getResources().getColor(R.color.orangeea));
                            // This check changes only the text, so the orange background chosen
                            // just above stays.
                            if (hlist.get(position).getHasCompleted()) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看作业");
                            }
                        } else {
                            ((CourseDetailActivity) view.getContext()).tv_button.setText("开始考试");
                            ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundColor(view.getContext().getResources().getColor(R.color.noraml_green));
                            if (hlist.get(position).getHasCompleted()) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看考试");
                            }
                        }
                        // An empty status or "0" replaces the button with a grey no-content label
                        // chosen by type. Status "1" and other values keep the type-based label
                        // set above.
                        if (StringUtils.isEmpty(hlist.get(position).getStatus()) || "0".equals(hlist.get(position).getStatus())) {
                            ((CourseDetailActivity) view.getContext()).tv_button.setText(hlist.get(position).getType().equals("1") ? "本章暂无作业" : "本课暂无试题");
                            ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundColor(view.getContext().getResources().getColor(R.color.blank_d8));
                        } else if ("5".equals(hlist.get(position).getStatus())) {
                            // Under status "5", completion alone decides the label: completed
                            // entries get the orange view-homework text and the rest get a grey
                            // past-deadline text. Afterwards the id, type, status and completion
                            // flag are copied into the activity.
                            if (hlist.get(position).getHasCompleted()) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看作业");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundColor(view.getContext().getResources().getColor(R.color.orangeea));
                            } else {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("已过截止日期");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundColor(view.getContext().getResources().getColor(R.color.blank_d8));
                            }
                        }
                        ((CourseDetailActivity) view.getContext()).tv_title.setText(hlist.get(position).getChapterName());
                        ((CourseDetailActivity) view.getContext()).homeworkoftestId = hlist.get(position).getId();
                        ((CourseDetailActivity) view.getContext()).homeworkoftestType = hlist.get(position).getType();
                        ((CourseDetailActivity) view.getContext()).homeworkStaus = hlist.get(position).getStatus();
                        ((CourseDetailActivity) view.getContext()).hasCompleted = hlist.get(position).getHasCompleted();
                    } else {
                        ((CourseDetailActivity) view.getContext()).homeworkStaus = hlist.get(position).getStatus();
                        // For non-students, num "0" marks an exam and anything else marks
                        // homework, matching the row split in onBindViewHolder. Accordingly,
                        // homeworkoftestType becomes "2" or "1", and chapterId is copied in both
                        // cases. homeworkStaus has already been set just before this check.
                        if ("0".equals(hlist.get(position).getNum())) {
                            // Status "1" or "5" shows the orange view label and sets
                            // homeoftestcomplete to 0. Status "0" or any other value shows the
                            // green publish label and sets it to 1. For example, status "3" gives
                            // the publish label.
                            if ("1".equals(hlist.get(position).getStatus())) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看考试");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_orange);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 0;
                            } else if ("0".equals(hlist.get(position).getStatus())) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("发布考试");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_green);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 1;
                            } else if ("5".equals(hlist.get(position).getStatus())) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看考试");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_orange);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 0;
                            } else {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("发布考试");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_green);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 1;
                            }
                            ((CourseDetailActivity) view.getContext()).chapterId = hlist.get(position).getChapterId();
                            ((CourseDetailActivity) view.getContext()).homeworkoftestType = "2";
                        } else {
                            // Uses the same status mapping as the exam branch above, but with
                            // homework labels.
                            if ("1".equals(hlist.get(position).getStatus())) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看作业");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_orange);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 0;
                            } else if ("0".equals(hlist.get(position).getStatus())) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("发布作业");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_green);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 1;
                            } else if ("5".equals(hlist.get(position).getStatus())) {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("查看作业");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_orange);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 0;
                            } else {
                                ((CourseDetailActivity) view.getContext()).tv_button.setText("发布作业");
                                ((CourseDetailActivity) view.getContext()).tv_button.setBackgroundResource(R.drawable.shape_txtcontent_green);
                                ((CourseDetailActivity) view.getContext()).homeoftestcomplete = 1;
                            }
                            ((CourseDetailActivity) view.getContext()).chapterId = hlist.get(position).getChapterId();
                            ((CourseDetailActivity) view.getContext()).homeworkoftestType = "1";

                        }
                        ((CourseDetailActivity) view.getContext()).tv_button.setPadding(0, 30, 0, 30);
                        ((CourseDetailActivity) view.getContext()).tv_title.setText(hlist.get(position).getName());
                    }


                }
            });
            recyclerView.setAdapter(tkbMyCourseHomeworkItemAdapter);
        }


    }
}
