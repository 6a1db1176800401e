/*
 * Binds a list of UserAddressBean entries to item_address rows. Each row shows name, mobile number
 * and the full address.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.UserAddressBean;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    private List<UserAddressBean> list_tkb;
    private Context mContext;
    /**
     * Keeps -1 unless the three-argument constructor parses a value into it.
     */
    private int couindex=-1;

    public AddressListAdapter(List<UserAddressBean> list_tkb, Context mContext) {
        this.list_tkb = list_tkb;
        this.mContext=mContext;
    }

    public AddressListAdapter(List<UserAddressBean> list_tkb, Context mContext, String couindex) {
        this.list_tkb = list_tkb;
        this.mContext=mContext;
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so
        // couindex must be a plain integer string such as "2".
        this.couindex=Integer.parseInt(couindex);
    }

    @Override
    public AddressListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(AddressListAdapter.ViewHolder holder, final int position) {
        holder.tv_username.setText(list_tkb.get(position).getName());
        holder.tv_userphone.setText(list_tkb.get(position).getMobile());
        // The province, city, district and street parts are joined with no separator, e.g.
        // "A"+"B"+"C"+"D" shows as "ABCD". Under Java string joining, a null part shows up as the
        // text "null".
        holder.tv_address_content.setText(list_tkb.get(position).getProvince()+list_tkb.get(position).getCity()+list_tkb.get(position).getDistrict()+list_tkb.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        return list_tkb.size();
    }

    /**
     * Looks up the three text views once, so onBindViewHolder only sets their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        private TextView tv_username,tv_userphone,tv_address_content;
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_username =  view.findViewById(R.id.tv_username);
            tv_userphone =  view.findViewById(R.id.tv_userphone);
            tv_address_content =  view.findViewById(R.id.tv_address_content);
        }
    }
}
