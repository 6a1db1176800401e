/*
 * Lists the classes attached to an order as numbered rows, each showing the class code, the
 * quantity and a delete icon. Tapping the icon opens a warning dialog built on the hosting
 * activity. Confirming removes that entry from the list the caller passed in and redraws every
 * row, so the numbering stays consecutive.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.SubmitOrderBean;
import com.privavan.taokeba.publicactivity.order.OrderquerenActivity;

import java.util.List;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

public class OrderClassAdapter extends RecyclerView.Adapter<OrderClassAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so deletions made here are seen by whoever passed the list
     * in.
     */
    private List<SubmitOrderBean.ClassesList> list_tkb;
    /**
     * Must be an OrderquerenActivity, because the delete dialog casts it to that type; any other
     * Context throws ClassCastException when the icon is tapped.
     */
    private Context mContext;

    public OrderClassAdapter(List<SubmitOrderBean.ClassesList> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Row numbers are one-based: position 0 shows 1, position 4 shows 5.
        holder.tv_idnum.setText(String.valueOf(position + 1));
        holder.tv_bianhao.setText(list_tkb.get(position).getCode());
        holder.tv_people_num.setText(list_tkb.get(position).getQuantity());
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is empty, so choosing it leaves the list unchanged.
                PromptButton cancel = new PromptButton("取消", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                    }
                });

                PromptButton ok = new PromptButton("确定", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebinds every row, so later taps capture the shifted positions. For
                        // example, deleting row 2 of 3 makes the old row 3 bind as position 1,
                        // labelled 2.
                        list_tkb.remove(position);
                        notifyDataSetChanged();
                    }
                });
                ok.setFocusBacColor(Color.parseColor("#FAFAD2"));
                new PromptDialog((OrderquerenActivity) mContext).showWarnAlert("是否删除班级？", cancel, ok);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    /**
     * Looks the row's views up once so that binding only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_main;
        private TextView tv_idnum;
        private TextView tv_bianhao;
        private TextView tv_people_num;
        private ImageView img_del;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_main = view.findViewById(R.id.ll_main);
            tv_idnum = view.findViewById(R.id.tv_idnum);
            tv_bianhao = view.findViewById(R.id.tv_bianhao);
            tv_people_num = view.findViewById(R.id.tv_people_num);
            img_del = view.findViewById(R.id.img_del);
        }
    }
}
