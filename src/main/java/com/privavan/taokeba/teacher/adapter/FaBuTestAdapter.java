/*
 * Edits each chapter's test settings before publishing: difficulty stars, plus the count and
 * per-question score for single-choice and multi-choice questions. Every change, from a plus or
 * minus button or from typing into a field, is written straight back into the
 * HomeworkCreateDtoList item in the public list. Every change except difficulty also posts a
 * TestEvent on the default EventBus, so a subscriber can recompute totals from that same list.
 * Counts are held as strings and parsed when they change. They are capped by getSingNum or
 * getMulNum, and counts and scores stop at "0" when decremented. Tapping a row's header folds its
 * settings panel open or shut.
 */
package com.privavan.taokeba.teacher.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.HomeworkCreateDtoList;
import com.privavan.taokeba.bean.TestEvent;
import com.privavan.taokeba.myutil.AnimationUtil;
import com.privavan.taokeba.myutil.RatingBar;
import com.privavan.taokeba.myutil.StringUtils;
import com.privavan.taokeba.myutil.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaBuTestAdapter extends RecyclerView.Adapter<FaBuTestAdapter.ViewHolder> {
    /**
     * Public so the owner can read the values edited here; the adapter changes the items in place
     * and never replaces the list.
     */
    public List<HomeworkCreateDtoList> list_tkb;
    private Context mContext;

    public FaBuTestAdapter(List<HomeworkCreateDtoList> list, Context mContext) {
        this.list_tkb = list;
        this.mContext = mContext;
    }

    //创建View，被LayoutManager所用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_fabu_test, viewGroup, false);
        return new ViewHolder(view);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Keeps this holder out of the recycle pool, so its EditTexts, which gain new TextWatchers
        // on every bind, are not handed to another position's data.
        holder.setIsRecyclable(false);
        holder.tv_title.setText(list_tkb.get(position).getNameDto());
        // The counts and scores are strings in the model, so they go into the fields without
        // conversion.
        holder.ratingbar.setStar(list_tkb.get(position).getDifficulty());
        holder.tv_dannum.setText(list_tkb.get(position).getSingleChoiceExamNum());
        holder.tv_danscore.setText(list_tkb.get(position).getSingleChoiceExamScore());
        holder.tv_duonum.setText(list_tkb.get(position).getMultiChoiceExamNum());
        holder.tv_duoscore.setText(list_tkb.get(position).getMultiChoiceExamScore());

        // Visibility is the only open/closed state. Opening swaps in the filled tick icon, expands
        // the panel and moves focus to it; closing reverses the icon.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.ll_recy.getVisibility() == View.VISIBLE) {
                    AnimationUtil.collapse(holder.ll_recy);
                    holder.img_item_sel.setImageResource(R.mipmap.icon_chapter_success_blank);
                } else {
                    AnimationUtil.expand(holder.ll_recy);
                    holder.img_item_sel.setImageResource(R.mipmap.icon_chapter_success);
                    holder.ll_recy.setFocusable(true);
                    holder.ll_recy.setFocusableInTouchMode(true);
                    holder.ll_recy.requestFocus();
                    holder.ll_recy.requestFocusFromTouch();
                }
            }
        });

        // Difficulty stays between 0 and 5: minus does nothing at 0 and plus does nothing at 5.
        // Each step updates the rating bar and the model, and no event is posted.
        holder.img_star_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_tkb.get(position).getDifficulty() == 0) {
                    return;
                }
                int star = list_tkb.get(position).getDifficulty() - 1;
                holder.ratingbar.setStar(star);
                list_tkb.get(position).setDifficulty(star);
            }
        });
        holder.img_star_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_tkb.get(position).getDifficulty() == 5) {
                    return;
                }
                int star = list_tkb.get(position).getDifficulty() + 1;
                holder.ratingbar.setStar(star);
                list_tkb.get(position).setDifficulty(star);
            }
        });
        // Minus stops at "0". Otherwise it parses the stored count, subtracts one and writes it
        // back as a string; for example "3" becomes "2".
        holder.img_dannum_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_tkb.get(position).getSingleChoiceExamNum().equals("0")) {
                    return;
                }
                int num = Integer.parseInt(list_tkb.get(position).getSingleChoiceExamNum());
                num--;
                list_tkb.get(position).setSingleChoiceExamNum("" + num);
                // Setting the text also fires the tv_dannum TextWatcher below, which stores the
                // same value again and posts a second TestEvent.
                holder.tv_dannum.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });
        // Plus compares the displayed count, not the stored one, with getSingNum. Example with
        // getSingNum 5: a shown "4" passes, the stored count goes from 4 to 5, and the next tap
        // shows the limit toast instead.
        holder.img_dannum_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is first filled with "0" so the parse below has a number. That
                // setText also runs the count watcher.
                if (holder.tv_dannum.getText().toString().isEmpty()) {
                    holder.tv_dannum.setText("0");
                }
                if (Integer.parseInt(holder.tv_dannum.getText().toString()) >= list_tkb.get(position).getSingNum()) {
                    ToastUtils.showMessage(mContext, "单选数量不能超过" + list_tkb.get(position).getSingNum() + "题");
                } else {
                    // The increment starts from the stored string, not the text just checked; the
                    // two agree whenever the watcher has synced them.
                    int num = Integer.parseInt(list_tkb.get(position).getSingleChoiceExamNum());
                    num++;
                    list_tkb.get(position).setSingleChoiceExamNum("" + num);
                    holder.tv_dannum.setText("" + num);
                    EventBus.getDefault().post(new TestEvent());
                }
            }
        });

        // The single-choice score has the same floor of "0" as the counts, but no limit from
        // getSingNum.
        holder.img_danscore_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_tkb.get(position).getSingleChoiceExamScore().equals("0")) {
                    return;
                }
                int num = Integer.parseInt(list_tkb.get(position).getSingleChoiceExamScore());
                num--;
                list_tkb.get(position).setSingleChoiceExamScore("" + num);

                holder.tv_danscore.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });
        // Plus has no upper bound for scores; each tap adds one and posts an event.
        holder.img_danscore_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(list_tkb.get(position).getSingleChoiceExamScore());
                num++;
                list_tkb.get(position).setSingleChoiceExamScore("" + num);
                holder.tv_danscore.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });
        // The multi-choice count works like the single-choice one, bounded by "0" below and by
        // getMulNum through the plus button and the watcher.
        holder.img_duonum_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_tkb.get(position).getMultiChoiceExamNum().equals("0")) {
                    return;
                }
                int num = Integer.parseInt(list_tkb.get(position).getMultiChoiceExamNum());
                num--;
                list_tkb.get(position).setMultiChoiceExamNum("" + num);
                holder.tv_duonum.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });
        // Unlike the single-choice version, this version returns early after the toast instead of
        // using an else branch; the effect is the same.
        holder.img_duonum_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.tv_duonum.getText().toString().isEmpty()) {
                    holder.tv_duonum.setText("0");
                }
                // Example with getMulNum 3: a shown "3" gives the toast "多选数量不能超过3题" and leaves
                // the count unchanged.
                if (Integer.parseInt(holder.tv_duonum.getText().toString()) >= list_tkb.get(position).getMulNum()) {
                    ToastUtils.showMessage(mContext, "多选数量不能超过" + list_tkb.get(position).getMulNum() + "题");
                    return;
                }
                int num = Integer.parseInt(list_tkb.get(position).getMultiChoiceExamNum());
                num++;
                list_tkb.get(position).setMultiChoiceExamNum("" + num);
                holder.tv_duonum.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });

        // The multi-choice score mirrors the single-choice score: floor of "0" and no upper bound.
        holder.img_duoscore_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_tkb.get(position).getMultiChoiceExamScore().equals("0")) {
                    return;
                }
                int num = Integer.parseInt(list_tkb.get(position).getMultiChoiceExamScore());
                num--;
                list_tkb.get(position).setMultiChoiceExamScore("" + num);
                holder.tv_duoscore.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });
        holder.img_duoscore_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(list_tkb.get(position).getMultiChoiceExamScore());
                num++;
                list_tkb.get(position).setMultiChoiceExamScore("" + num);

                holder.tv_duoscore.setText("" + num);
                EventBus.getDefault().post(new TestEvent());
            }
        });
        // Typed scores go into the model as entered; the minus buttons later parse them as ints.
        holder.tv_danscore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is reset to "0" instead of being stored. That setText re-enters
                // this watcher, which then stores "0" and posts the event, so the model never
                // holds an empty score.
                if (StringUtils.isEmpty(holder.tv_danscore.getText().toString())) {
                    holder.tv_danscore.setText("0");
                    return;
                }
                list_tkb.get(position).setSingleChoiceExamScore(holder.tv_danscore.getText().toString());
                EventBus.getDefault().post(new TestEvent());
            }
        });

        // Typed single-choice counts are clamped to getSingNum before they are stored.
        holder.tv_dannum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left empty and the model keeps its previous count; the plus
                // button later treats the empty field as "0".
                if (StringUtils.isEmpty(holder.tv_dannum.getText().toString())) {
                    return;
                }
                // The check uses >=, so typing exactly the limit also shows the toast and rewrites
                // the same value. Example with getSingNum 10: typing 12 shows the toast, the field
                // becomes "10", and "10" is stored.
                if (Integer.parseInt(holder.tv_dannum.getText().toString()) >= list_tkb.get(position).getSingNum()) {
                    ToastUtils.showMessage(mContext, "单选数量不能超过" + list_tkb.get(position).getSingNum() + "题");
                    // The watcher is detached during its own setText so the rewrite does not call
                    // afterTextChanged again recursively, and is attached again right after.
                    holder.tv_dannum.removeTextChangedListener(this);
                    holder.tv_dannum.setText(String.valueOf(list_tkb.get(position).getSingNum()));
                    holder.tv_dannum.addTextChangedListener(this);
                }
                // Runs whether or not the value was clamped, so the model always matches the field
                // after a non-empty edit.
                list_tkb.get(position).setSingleChoiceExamNum(holder.tv_dannum.getText().toString());
                EventBus.getDefault().post(new TestEvent());
            }
        });


        // Same rule as the single-choice score: an empty field becomes "0" through a re-entrant
        // call, and any other text is stored and announced.
        holder.tv_duoscore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(holder.tv_duoscore.getText().toString())) {
                    holder.tv_duoscore.setText("0");
                    return;
                }
                list_tkb.get(position).setMultiChoiceExamScore(holder.tv_duoscore.getText().toString());
                EventBus.getDefault().post(new TestEvent());
            }
        });

        // Same clamping as the single-choice count, against getMulNum.
        holder.tv_duonum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(holder.tv_duonum.getText().toString())) {
                    return;
                }
                // Example with getMulNum 4: typing 7 shows the toast, the field is reset to "4"
                // with the watcher detached, and "4" is stored.
                if (Integer.parseInt(holder.tv_duonum.getText().toString()) >= list_tkb.get(position).getMulNum()) {
                    ToastUtils.showMessage(mContext, "多选数量不能超过" + list_tkb.get(position).getMulNum() + "题");
                    holder.tv_duonum.removeTextChangedListener(this);
                    holder.tv_duonum.setText(String.valueOf(list_tkb.get(position).getMulNum()));
                    holder.tv_duonum.addTextChangedListener(this);
                }
                list_tkb.get(position).setMultiChoiceExamNum(holder.tv_duonum.getText().toString());
                EventBus.getDefault().post(new TestEvent());
            }
        });


    }

    //获取数据的数量
    @Override
    public int getItemCount() {

        return list_tkb.size();
    }

    //自定义的ViewHolder,持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tv_title, tv_sumscore;
        public RatingBar ratingbar;
        public ImageView img_star_jian, img_star_add, img_item_sel;
        public EditText tv_danscore, tv_dannum;
        public ImageView img_dannum_jian, img_dannum_add;
        public ImageView img_danscore_jian, img_danscore_add;
        public EditText tv_duoscore, tv_duonum;
        public ImageView img_duoscore_jian, img_duoscore_add;
        public ImageView img_duonum_jian, img_duonum_add;
        public LinearLayout ll_main, ll_recy;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            img_star_jian = view.findViewById(R.id.img_star_jian);
            img_star_add = this.view.findViewById(R.id.img_star_add);
            ratingbar = this.view.findViewById(R.id.ratingbar);
            tv_title = this.view.findViewById(R.id.tv_title);
            tv_sumscore = this.view.findViewById(R.id.tv_sumscore);

            tv_danscore = this.view.findViewById(R.id.tv_danscore);
            tv_dannum = this.view.findViewById(R.id.tv_dannum);
            img_dannum_jian = this.view.findViewById(R.id.img_dannum_jian);
            img_dannum_add = this.view.findViewById(R.id.img_dannum_add);
            img_danscore_jian = this.view.findViewById(R.id.img_danscore_jian);
            img_danscore_add = this.view.findViewById(R.id.img_danscore_add);

            tv_duoscore = this.view.findViewById(R.id.tv_duoscore);
            tv_duonum = this.view.findViewById(R.id.tv_duonum);
            img_duoscore_jian = this.view.findViewById(R.id.img_duoscore_jian);
            img_duoscore_add = this.view.findViewById(R.id.img_duoscore_add);
            img_duonum_jian = this.view.findViewById(R.id.img_duonum_jian);
            img_duonum_add = this.view.findViewById(R.id.img_duonum_add);

            img_item_sel = this.view.findViewById(R.id.img_item_sel);

            ll_recy = this.view.findViewById(R.id.ll_recy);
            // The panel starts hidden when the holder is built. Holders are not recycled, so each
            // row begins collapsed.
            ll_recy.setVisibility(View.GONE);
            ll_main = this.view.findViewById(R.id.ll_main);
        }
    }
}
