/*
 * Lists "liked you" notices, each row showing the liker's avatar and nickname followed by a fixed
 * suffix. The constructor copies the caller's list into the adapter's own list. There is no method
 * to replace the data, so a new list needs a new adapter. Rows have no click handling.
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
import mhwh.wow.javabean.left.LikeBean;
import mhwh.wow.utils.ImageLoaderManager;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.MyLikeViewHolder> {

    /**
     * Filled only in the constructor; a null Data list throws from addAll.
     */
    private List<LikeBean.NewLike> mListData = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    public LikeAdapter(Context context, List<LikeBean.NewLike> Data) {        //将适配器与数据源关联起来
        super();
        this.context=context;
        mInflater = LayoutInflater.from(context);
        mListData.addAll(Data);
    }

    @Override
    public int getItemCount() {
        // mListData is assigned at declaration and only replaced by nothing, so this returns its
        // size.
        return (mListData != null) ? mListData.size() : 0;
    }

    @Override
    public void onBindViewHolder(MyLikeViewHolder holder, int position) {
        // The avatar is loaded asynchronously; a recycled row may show its old avatar until the
        // load completes.
        ImageLoaderManager.getImgMager(R.color.white).loadImg(holder.mRoundedImageView, mListData.get(position).getAdd_user_pic());

        // Example: a nickname "abc" renders as "abc:点赞了你".
        holder.mTextViewName.setText(mListData.get(position).getAdd_user_nickname() + ":" + "点赞了你");
    }

    @Override
    public MyLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.wmc_item_recyclerview, parent, false);
        MyLikeViewHolder myViewHolder = new MyLikeViewHolder(v);
        // Holders are recycled, so both the avatar and the text are set on every bind.
        myViewHolder.setIsRecyclable(true);
        return myViewHolder;//创建与返回一个自定义ViewHolder
    }

    public static class MyLikeViewHolder extends RecyclerView.ViewHolder {//自定义ViewHolder子项
        private RoundedImageView mRoundedImageView;
        private TextView mTextViewName;

        /**
         * Finds the avatar and name views once per holder.
         */
        public MyLikeViewHolder(View layout) {
            super(layout);
            mRoundedImageView = (RoundedImageView) layout.findViewById(R.id.riv_wmc_usericon);
            mTextViewName = (TextView) layout.findViewById(R.id.tv_wmc_username);
        }
    }

}
