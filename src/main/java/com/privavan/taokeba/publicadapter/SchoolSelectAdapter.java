/*
 * Backs a RecyclerView of schools. It inflates item_school for each row and shows each
 * SchoolBean's name in the row's tv_school text. The item count and the contents come from the
 * list given to the constructor.
 */
package com.privavan.taokeba.publicadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.SchoolBean;

import java.util.List;

public class SchoolSelectAdapter  extends RecyclerView.Adapter<SchoolSelectAdapter.ViewHolder>  {
    private Context mContext;
    private List<SchoolBean> list_tkb ;

    /**
     * Keeps the caller's list reference, so the caller's later changes to that list show up in
     * getItemCount and binding.
     */
    public SchoolSelectAdapter( List<SchoolBean> list_tkb,Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext = mContext;
    }

    @Override
    public SchoolSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes false for attachToRoot because RecyclerView attaches the row view itself, while
        // the parent still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_school,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SchoolSelectAdapter.ViewHolder viewHolder, int postion) {
        //绑定布局
        viewHolder.tv_school.setText(list_tkb.get(postion).getName());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

   /**
    * Looks up tv_school once per row view, so rebinding a recycled row does not call findViewById
    * again.
    */
   public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_school ;
        public View view;
        public ViewHolder(View v) {
            super(v);
            view = v;
            tv_school = v.findViewById(R.id.tv_school);
        }
    }
}
