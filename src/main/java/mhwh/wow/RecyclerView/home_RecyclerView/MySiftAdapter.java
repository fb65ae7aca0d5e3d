/*
 * Shows a two-column feed of posts with a picture, comment text, author name and author avatar,
 * bound from an internal copy of the caller's list. The constructor copies the first page,
 * setaddData swaps in a longer list and announces only the appended rows, and addItems swaps in
 * any list with a full refresh. onBindViewHolder scales each picture to half the screen width and
 * attaches click handlers only if a listener was set beforehand. The shared field mWidthitem is
 * recomputed on every bind.
 */
package mhwh.wow.RecyclerView.home_RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import mhwh.wow.R;
import mhwh.wow.javabean.home.HomeSiftBean;
import mhwh.wow.utils.ImageLoaderManager;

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
public class MySiftAdapter extends RecyclerView.Adapter<MySiftAdapter.SiftViewHolder> {

    /**
     * Kept only so onBindViewHolder can reach the WindowManager for the screen width.
     */
    private Context context;
    /**
     * Half the screen width in pixels; overwritten on every bind rather than computed once, so it
     * follows the current display.
     */
    private int mWidthitem;
    //将适配器与数据源关联起来
    private final List<HomeSiftBean.UserData> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemActionListener mOnItemActionListener;//定义的内部接口

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list stay
     * invisible until setaddData or addItems; a null list throws from addAll.
     */
    public MySiftAdapter(Context c, List<HomeSiftBean.UserData> dataList) {//构造方法
        super();
        this.context=c;
        mInflater = LayoutInflater.from(c);
        mDataSource.addAll(dataList);

    }

    @Override
    public int getItemCount() {
        // mDataSource is final and assigned at declaration, so this always returns the current
        // list size.
        return (mDataSource == null) ? 0 : mDataSource.size();//判断有没有数据源
    }

    /**
     * Replaces every item with dataList, which is the list shown with a page appended; the rows
     * past the old end are announced as inserted. A null dataList leaves the current items and
     * the view as they are.
     */
    public void setaddData(List<HomeSiftBean.UserData> dataList) {
        /**
         * setaddData() 用传入的数据替换原来的数据，并通知插入的范围。
         * addItems() 重新加载数据源。
         */
        if (dataList != null) {
            // Example: 10 rows shown and a 16-row list passed in gives oldSize 10 and announces 6
            // rows inserted at position 10, leaving the first 10 untouched on screen.
            int oldSize = mDataSource.size();
            // Removing the list from itself empties it.
            mDataSource.removeAll(mDataSource);
            mDataSource.addAll(dataList);
            notifyItemRangeInserted(oldSize, mDataSource.size() - oldSize);//哪里有更新，就更新哪里
        }
    }
    /**
     * Unlike setaddData, this redraws every row, so it suits a list that is shorter or reordered,
     * such as a refresh.
     */
    public void addItems(List<HomeSiftBean.UserData> newDatas) {
        if (newDatas != null) {
            mDataSource.removeAll(mDataSource);
            mDataSource.addAll(newDatas);
            //最后要调用notifyDataSetChanged()方法来通知数据源改变了
            notifyDataSetChanged();
        }
    }

    /**
     * 通过LayoutInflater加载Item的布局，创建ViewHolder，并关闭回收复用
     */
    @Override
    public SiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview__sift_item, parent, false);
        final SiftViewHolder myViewHolder = new SiftViewHolder(view);
        // Holders are not returned to the recycle pool, so each one is used for a single binding
        // and then dropped.
        myViewHolder.setIsRecyclable(false);
        return myViewHolder;//创建与返回一个自定义ViewHolder
    }

    /**
     * 将数据源在各个位置的值绑定在ViewHolder中
     */
    @Override
    public void onBindViewHolder(SiftViewHolder holder, final int position) {

        // Looked up on every bind to read the current display width.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (holder != null) {
            // Only rows with non-empty content get the position tag and the item background;
            // getContent() must not be null here.
            if(mDataSource.get(position).getContent().length()!=0) {
                holder.mRelativeLayout.setTag(""+position);
                holder.mRelativeLayout.setBackgroundResource(R.drawable.home_item_background);
            }

            // Example: a 1080 px wide display gives mWidthitem = 540.
            mWidthitem = wm.getDefaultDisplay().getWidth() / 2;//得到手机屏幕的1/2宽度
            // With mWidthitem 540 and a picture 1080 wide, the ratio is 0.5; a width of 0 makes
            // the ratio infinite.
            double mRatio = (double) mWidthitem * 1.0d / (double)mDataSource.get(position).getWidth();
            // Continuing the example, a picture 720 high becomes 360 px, keeping its aspect ratio
            // at the new width.
            int mheight = (int) (mRatio * mDataSource.get(position).getHeight());
            //下面是设置RoundedImageView大小，高度按比例缩放后再随机加上0~19像素
            ViewGroup.LayoutParams layoutParams = holder.mroundedImageView.getLayoutParams();
            layoutParams.width = mWidthitem;
            // The random extra is drawn again on every bind, so the same row can change height
            // when it is bound again.
            layoutParams.height = mheight + (int) (Math.random() * 20);
            holder.mroundedImageView.setLayoutParams(layoutParams);
            ImageLoaderManager.getImgMager(R.drawable.b).loadImg(holder.mroundedImageView, mDataSource.get(position).getPic());

            holder.mTextViewComment.setText(mDataSource.get(position).getContent());
            holder.mTextViewTitle.setText(mDataSource.get(position).getAddmeng_user_nickname());
            ImageLoaderManager.getImgMager(R.color.white).loadImg(holder.mUserIcon, mDataSource.get(position).getAddmeng_user_pic());
            if (mOnItemActionListener != null) {
                // The position is read with holder.getPosition() when the click happens, not from
                // the bound position, so it reflects where the row sits at click time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemActionListener.onItemClickListener(v, holder.getPosition());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        return mOnItemActionListener.onItemLongClickListener(v, holder.getPosition());
                    }
                });
                // Taps on the avatar go to onItemClick, separately from the whole-row click below.
                holder.mUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemActionListener.onItemClick(v, holder.getPosition());
                    }
                });

            }
        }
    }

    /**
     * Finds its child views once, when the holder is created, so binding only sets their contents.
     */
    public static class SiftViewHolder extends RecyclerView.ViewHolder {//自定义ViewHolder子项
        private RoundedImageView mroundedImageView;
        private RoundedImageView mUserIcon;
        private TextView mTextViewComment;
        private TextView mTextViewTitle;
        private RelativeLayout mRelativeLayout;

        public SiftViewHolder(View layout) {
            super(layout);
            mroundedImageView = (RoundedImageView) layout.findViewById(R.id.riv_sift_item_RoundedImageView);
            mUserIcon = (RoundedImageView) layout.findViewById(R.id.riv_home_usericon_image);
            mTextViewComment = (TextView) layout.findViewById(R.id.tv_homecomment);
            mTextViewTitle = (TextView) layout.findViewById(R.id.tv_home_usertitle);
            mRelativeLayout=(RelativeLayout)layout.findViewById(R.id.rl_home_item_background);

        }
    }


    /**
     * 定义内部接口
     */
    public interface OnItemActionListener {
        /**
         * Called when the author avatar of a row is tapped.
         */
        void onItemClick(View view, int position);

        /**
         * Called on a long press of the whole row; returning true consumes the event.
         */
        boolean onItemLongClickListener(View v, int position);

        /**
         * Called when the whole row is tapped.
         */
        void onItemClickListener(View v, int position);
    }

    //设置监听器
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        // Must be set before rows are bound: onBindViewHolder attaches handlers only when this is
        // non-null, so rows bound earlier get them only when bound again.
        this.mOnItemActionListener = onItemActionListener;
    }
}
