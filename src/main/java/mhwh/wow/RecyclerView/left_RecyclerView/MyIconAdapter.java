/*
 * Shows a user's items as a picture with comment text, bound from an internal copy of the caller's
 * list. The constructor copies the first list, and both setaddData and addItems replace all items
 * and redraw every row. Each holder fixes its picture height limits once when created.
 * onBindViewHolder loads the picture and text and attaches row click and long-press handlers only
 * if a listener was set before binding.
 */
package mhwh.wow.RecyclerView.left_RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.javabean.left.UserHomeBean;
import mhwh.wow.utils.ImageLoaderManager;

/**
 * Holders are recyclable here, so every bind must set all of a row's contents again.
 */
public class MyIconAdapter extends RecyclerView.Adapter<MyIconAdapter.UserIconViewHolder> {
    /**
     * onCreateViewHolder()
     * 作用：这个方法主要用于创建出ViewHolder的实例后返回该实例即可。
     * <p>
     * onBindViewHolder()
     * 作用：这个方法主要用于对RecycleView进行数据绑定，当每个子项被滚动到屏幕后调用，而且调用了
     * 上面创建好的ViewHolder来给各个控件设置具体的数据。
     * <p>
     * getItemCount
     * 作用：告诉布局管理器要渲染多少个子项
     */
    private Context context;
    /**
     * Final and assigned at declaration, so getItemCount never sees it null.
     */
    private final List<UserHomeBean.UserHomeBeanData> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemActionListener mOnItemActionListener;//定义的内部接口

    /**
     * Copies the entries; a null list throws from addAll.
     */
    public MyIconAdapter(Context c, List<UserHomeBean.UserHomeBeanData> dataList) {        //将适配器与数据源关联起来
        super();
        this.context=c;
        mInflater = LayoutInflater.from(c);
        mDataSource.addAll(dataList);
    }

    @Override
    public int getItemCount() {
        return (mDataSource == null) ? 0 : mDataSource.size();//判断有没有数据源
    }

    /**
     * Example: 8 rows shown and 12 passed in leaves exactly those 12, with every row redrawn.
     */
    public void setaddData(List<UserHomeBean.UserHomeBeanData> dataList) {
        /**
         * setaddData() 用传入的数据替换原来的数据，并通知列表已变。
         * addItems() 重新加载数据源。
         */
        if (dataList != null) {
            // Removing the list from itself empties it before the new entries go in.
            mDataSource.removeAll(mDataSource);
            mDataSource.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Behaves the same as setaddData: full replacement and a full redraw.
     */
    public void addItems(List<UserHomeBean.UserHomeBeanData> newDatas) {
        if (newDatas != null) {
            mDataSource.removeAll(mDataSource);
            mDataSource.addAll(newDatas);
            //最后要调用notifyDataSetChanged()方法来通知数据源改变了
            notifyDataSetChanged();
        }
    }

    @Override
    public UserIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recyclerview__myicon_item, parent, false);
        UserIconViewHolder myViewHolder = new UserIconViewHolder(v);
        // Recycled holders are bound again for new positions, which is why onBindViewHolder sets
        // both the picture and the text on every call.
        myViewHolder.setIsRecyclable(true);
        return myViewHolder;//创建与返回一个自定义ViewHolder
    }

    @Override
    public void onBindViewHolder(UserIconViewHolder holder, final int position) {

        // The picture is loaded asynchronously, so a recycled row may briefly show its previous
        // image.
        ImageLoaderManager.getImgMager(R.drawable.b).loadImg(holder.mroundedImageView, mDataSource.get(position).getPic());
        holder.mTextViewComment.setText(mDataSource.get(position).getContent());
        if (mOnItemActionListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the holder at click time, not from the bound
                    // position.
                    mOnItemActionListener.onItemClickListener(v, holder.getPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true from the listener consumes the long press.
                    return mOnItemActionListener.onItemLongClickListener(v, holder.getPosition());
                }
            });
        }
    }
    /**
     * Finds its child views once per holder.
     */
    public static class UserIconViewHolder extends RecyclerView.ViewHolder {//自定义ViewHolder子项
        private RoundedImageView mroundedImageView;
        private TextView mTextViewComment;

        public UserIconViewHolder(View layout) {
            super(layout);
            mroundedImageView = (RoundedImageView) layout.findViewById(R.id.riv_left_icon_item_RoundedImageView);
            mTextViewComment = (TextView) layout.findViewById(R.id.tv_left_icon_comment);
            // Height limits in pixels are set once per holder, so every row shares the 300 to 500
            // range.
            mroundedImageView.setMinimumHeight(300);//是用来设置imageview高，大小
            mroundedImageView.setMaxHeight(500);
        }
    }


    /**
     * 定义内部接口
     */
    public interface OnItemActionListener {
        void onItemClickListener(View v, int position);

        boolean onItemLongClickListener(View v, int position);

    }

    //设置监听器
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        // Must be set before rows bind; rows bound earlier get handlers only when bound again.
        this.mOnItemActionListener = onItemActionListener;
    }
}
