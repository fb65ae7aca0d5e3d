/*
 * Lists system notices, each row showing a notice picture and its text verbatim. The constructor
 * copies the caller's list into the adapter's own list; there is no method to replace it, so new
 * data needs a new adapter. Rows have no click handling, and recyclable holders are rebound in
 * full on each onBindViewHolder call.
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
import mhwh.wow.javabean.left.SystemBean;
import mhwh.wow.utils.ImageLoaderManager;

public class SystemAdapter extends RecyclerView.Adapter<SystemAdapter.SystemViewHolder>{
    /**
     * Filled only in the constructor; a null Data list throws from addAll.
     */
    private List<SystemBean.NewSystem> mListData = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    public SystemAdapter(Context context, List<SystemBean.NewSystem> Data) {        //将适配器与数据源关联起来
        super();
        this.context=context;
        mInflater = LayoutInflater.from(context);
        mListData.addAll(Data);
    }

    @Override
    public int getItemCount() {
        // mListData is assigned at declaration, so this returns the copied list's size.
        return (mListData != null) ? mListData.size() : 0;
    }

    @Override
    public void onBindViewHolder(SystemViewHolder holder, int position) {
        // Loaded asynchronously; a recycled row can briefly keep the previous notice's picture.
        ImageLoaderManager.getImgMager(R.color.white).loadImg(holder.mRoundedImageView, mListData.get(position).getRemind_pic());
        // Unlike the like and comment lists, the text is shown as is, with no name prefix or
        // suffix.
        holder.mTextViewCont.setText(mListData.get(position).getRemind_content());
    }

    @Override
    public SystemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.wmc_item_system_recyclerview, parent, false);
        SystemViewHolder myViewHolder = new SystemViewHolder(v);
        // Recycling is safe here because bind sets both views of the row every time.
        myViewHolder.setIsRecyclable(true);
        return myViewHolder;//创建与返回一个自定义ViewHolder
    }

    public static class SystemViewHolder extends RecyclerView.ViewHolder {//自定义ViewHolder子项
        private RoundedImageView mRoundedImageView;
        private TextView mTextViewCont;

        /**
         * Finds the picture and text views once per holder.
         */
        public SystemViewHolder(View layout) {
            super(layout);
            mRoundedImageView = (RoundedImageView) layout.findViewById(R.id.riv_wmc_system_usericon);
            mTextViewCont=(TextView)layout.findViewById(R.id.tv_wmc_system_cont);
        }
    }
}
