/*
 * Lists cached videos as item_mycache rows with a play action and a delete action; each entry is a
 * map with the keys videoName, name and videoUrl. Play opens VideoCacheActivity with the URL and
 * name as extras. Delete removes the stored record by videoUrl through SQLiteUtils, and only when
 * a row was deleted does it drop the entry from the shared list and refresh.
 */
package com.privavan.taokeba.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.SQLiteUtils;
import com.privavan.taokeba.myutil.ToastUtils;
import com.privavan.taokeba.student.activity.tkb.VideoCacheActivity;

import java.util.List;
import java.util.Map;

public class MyCacheAdapter extends RecyclerView.Adapter<MyCacheAdapter.ViewHolder> {

    private List<Map<String,String>> data;

    private LayoutInflater mInflater;

    private Context mContext;

    public MyCacheAdapter(List<Map<String,String>> data,Context mContext) {
        this.data = data;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        View view = mInflater.inflate(R.layout.item_mycache,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listeners capture this item and position at bind time, so a click acts on the entry
        // the row showed when it was last bound.
        final Map<String,String> item = data.get(position);
        holder.tv_title.setText(item.get("videoName"));
        holder.tv_name.setText(item.get("name"));
        holder.tv_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoCacheActivity.class);
                intent.putExtra("videoUrl",item.get("videoUrl"));
                intent.putExtra("videoName",item.get("videoName"));
                mContext.startActivity(intent);
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteUtils sqLiteUtils = SQLiteUtils.createSQLiteUtils(mContext, 1);
                // del gets a where clause with one placeholder bound to the video URL and returns
                // the number of rows deleted. Zero shows a toast saying the video does not exist
                // and leaves the list unchanged.
                int deletedRows = sqLiteUtils.del("videoUrl=?",new String[]{item.get("videoUrl")});
                if(deletedRows>0){
                    data.remove(position);
                    // notifyDataSetChanged rebinds every visible row, so the listeners are set
                    // again with positions that match the shortened list.
                    notifyDataSetChanged();
                }else{
                    ToastUtils.showMessage(mContext,"该视频不存在");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_title;
        TextView tv_name;
        TextView tv_to;
        TextView tv_del;

        public ViewHolder(View view)
        {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_name = view.findViewById(R.id.tv_name);
            tv_to = view.findViewById(R.id.tv_to);
            tv_del = view.findViewById(R.id.tv_del);
        }
    }
}
