/*
 * Feeds a RecyclerView with record entries, where each row shows an image, a time and a
 * description from one NewRecordData. The adapter keeps its own list, copied from the constructor
 * argument. The public update methods all empty that list and refill it before telling the view
 * what changed. Click and long-click events on a row are passed to an optional
 * OnItemActionListener, together with the row's adapter position.
 */
package mhwh.wow.RecyclerView.record_RecyclerView;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.javabean.record.TimeRecordBean.NewRecordData;
import mhwh.wow.utils.ImageLoaderManager;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private OnItemActionListener mOnItemActionListener;
    /**
     * The adapter owns this list and callers' lists are copied in, so later changes to a caller's
     * list are not seen here until one of the update methods runs again.
     */
    private List<NewRecordData> mDataSource = new ArrayList<>();
    /**
     * dataList must be non-null, because addAll throws on a null collection.
     */
    public MyAdapter(FragmentActivity activity, List<NewRecordData>  dataList) {
        context = activity;
        mInflater = LayoutInflater.from(context);
        mDataSource.addAll(dataList);
    }
    @Override
    public int getItemCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }
    /**
     * Replaces the whole content with data. A null argument leaves the current list and the view
     * untouched.
     */
    public void setaddData(List<NewRecordData> data){
        if (data != null) {
            // removeAll with the list itself as argument empties it, so the call replaces the
            // content rather than appending to it.
            mDataSource.removeAll(mDataSource);
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }
    //删除数据
    public void reclerData(){
        mDataSource.removeAll(mDataSource);
        notifyDataSetChanged();
    }
    /**
     * Does the same replacement as setaddData, but redraws every row with notifyDataSetChanged and
     * logs the list's contents and size before and after the refill.
     */
    public void addItems(List<NewRecordData> newDatas){
        if (newDatas != null) {
            mDataSource.removeAll(mDataSource);
            Log.d("loglog","mDataSource数据前"+mDataSource.toString());
            Log.d("loglog","mDataSource数据前"+mDataSource.size());
            mDataSource.addAll(newDatas);
            Log.d("loglog","mDataSource数据后"+mDataSource.toString());
            Log.d("loglog","mDataSource数据前"+mDataSource.size());
            notifyDataSetChanged();
        }
    }

    @Override
    public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recyclerview_record_item, parent, false);
        MyAdapter.MyViewHolder myViewHolder = new MyViewHolder(v);
        myViewHolder.setIsRecyclable(true);
        return myViewHolder;
    }
    /**
     * 注册监听器接口
     *
     * @param onItemActionListener
     */
    public void setOnItemActionListener(final OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Each bind reads the item at position from the current list, so the list must never be
        // shorter than the count last reported to the view.
        ImageLoaderManager.getImgMager(R.drawable.b).loadImg(holder.imageView,mDataSource.get(position).getPhotos_photo());
        holder.mTime.setText(mDataSource.get(position).getPhotos_time());
        holder.mTitle.setText(mDataSource.get(position).getPhotos_describe());
        // Listeners are attached only if one was registered before this bind. Rows bound earlier
        // get no handler until they are bound again.
        if (mOnItemActionListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it follows the row after items are inserted or removed.
                    mOnItemActionListener.onItemClickListener(v, holder.getPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnItemActionListener.onItemLongClickListener(v, holder.getPosition());

                }
            });
        }
    }
    public interface OnItemActionListener {
        void onItemClickListener(View v, int pos);
        boolean onItemLongClickListener(View v, int pos);
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private RoundedImageView imageView;
        public MyViewHolder(View layout) {
            super(layout);
            imageView = (RoundedImageView) layout.findViewById(R.id.riv_record_item_RoundedImageView);
            mTitle = (TextView) layout.findViewById(R.id.tv_record_item_title);
            mTime = (TextView) layout.findViewById(R.id.tv_record_item_time);
            // These values are in pixels and keep the image height between 300 and 500.
            imageView.setMinimumHeight(300);
            imageView.setMaxHeight(500);
        }
    }

}
