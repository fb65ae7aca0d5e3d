/*
 * Lists "commented on you" notices, each row showing the commenter's avatar and nickname followed
 * by a fixed suffix. It inflates the same row layout as the like list. The constructor copies the
 * caller's list, and there is no method to replace it. If a listener is set before binding,
 * tapping the name text reports the row's current position.
 */
package mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation;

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
import mhwh.wow.javabean.left.CommentBean;
import mhwh.wow.utils.ImageLoaderManager;

public class WMC_CommentAdapter extends RecyclerView.Adapter<WMC_CommentAdapter.CommentViewHolder> {
    /**
     * Filled only in the constructor; a null Data list throws from addAll.
     */
    private List<CommentBean.NewComment> mListData = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Read at bind time, so it must be set before rows are bound to take effect on them.
     */
    private OnItemActionListener mOnItemActionListener;

    public WMC_CommentAdapter(Context context, List<CommentBean.NewComment> Data) {        //将适配器与数据源关联起来
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mListData.addAll(Data);
    }

    @Override
    public int getItemCount() {
        // mListData is assigned at declaration, so this returns the copied list's size.
        return (mListData != null) ? mListData.size() : 0;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        ImageLoaderManager.getImgMager(R.color.white).loadImg(holder.mRoundedImageView, mListData.get(position).getAddmeng_user_pic());
        // Example: a nickname "abc" renders as "abc:评论了你".
        holder.mTextViewName.setText(mListData.get(position).getAddmeng_user_nickname() + ":" + "评论了你");
        if (mOnItemActionListener != null) {
            // Only the name text is clickable, not the whole row or the avatar.
            holder.mTextViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time, not from the bound
                    // position.
                    mOnItemActionListener.onItemLister(view, holder.getPosition());
                }
            });
        }
    }

    /**
     * Rows bound before this call have no click handler until they are bound again.
     */
    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.wmc_item_recyclerview, parent, false);
        CommentViewHolder myViewHolder = new CommentViewHolder(v);
        // Recycled holders get a fresh name click handler on each bind when a listener is set,
        // replacing the earlier one.
        myViewHolder.setIsRecyclable(true);
        return myViewHolder;//创建与返回一个自定义ViewHolder
    }

    public interface OnItemActionListener {
        /**
         * Receives the tapped name view and the row's position at tap time.
         */
        void onItemLister(View view, int position);//定义接口

    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {//自定义ViewHolder子项
        private RoundedImageView mRoundedImageView;
        private TextView mTextViewName;

        /**
         * The view ids match the like list, since both inflate the same layout.
         */
        public CommentViewHolder(View layout) {
            super(layout);
            mRoundedImageView = (RoundedImageView) layout.findViewById(R.id.riv_wmc_usericon);
            mTextViewName = (TextView) layout.findViewById(R.id.tv_wmc_username);
        }
    }
}
