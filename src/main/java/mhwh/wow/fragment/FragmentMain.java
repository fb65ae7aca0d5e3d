/*
 * Hosts the main screen's bottom tab bar, switching a home tab and a record tab in one container,
 * plus a camera button that opens the system image picker. Tab changes go through setSelect, which
 * in one transaction hides each existing tab fragment and then adds the chosen one on first use or
 * shows it afterwards. The record tab needs a stored user id; without one the bar goes back to
 * home and the login screen opens. A picked image returns through onActivityResult, which resolves
 * its file path and hands it to UploadingActivity.
 */
package mhwh.wow.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import mhwh.wow.R;
import mhwh.wow.activity.home.UploadingActivity;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.fragment.home.HomeFragment;
import mhwh.wow.fragment.record.RecordFragment;
import mhwh.wow.utils.ImageCameraUtils;
import mhwh.wow.utils.SharePreferenceUtils;

public class FragmentMain extends BaseFragment {

    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3; // 结果

    private Fragment mTabRecord;
    private Fragment mTabHome;
    private ImageView mCamera;
    private RadioButton mRadioButtonHome;
    private RadioGroup mRgGroup;
    /**
     * The last Uri returned by the picker, replaced on each pick.
     */
    private Uri PHOTO_DATA = null;
    private SharePreferenceUtils mSp;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragmentcontent_menu, null);
        mRgGroup = (RadioGroup) view.findViewById(R.id.fr_content_rg_group);
        mRadioButtonHome = (RadioButton) view.findViewById(R.id.rb_home);
        mCamera = (ImageView) view.findViewById(R.id.iv_camera);

        return view;
    }

    @Override
    public void initData() {
        //点击跳转相机
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开相册选择
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Started from the fragment, so the result comes to this fragment's
                // onActivityResult with PHOTO_REQUEST_GALLERY as its code.
                startActivityForResult(i, PHOTO_REQUEST_GALLERY);
            }
        });
        //默认选中首页
        mRadioButtonHome.setChecked(true);
        // 重建时 FragmentManager 已恢复旧的 tab fragment: 接着用它们, 不再添加第二份
        mTabHome = getFragmentManager().findFragmentByTag("home");
        mTabRecord = getFragmentManager().findFragmentByTag("record");
        // Home is checked above before the change listener is attached, so that check fires no
        // callback. This explicit setSelect(0) is what first shows the home tab, adding
        // HomeFragment unless one was restored under its tag.
        setSelect(0);

        /* 改变组件状态 */
        mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        setSelect(0);
                        break;
                    case R.id.rb_record:
                        // Index 2 is the record tab, and no tab uses index 1.
                        if(SharePreferenceUtils.getString(getActivity(),"UserLogin_user_id",null)!=null){
                            setSelect(2);
                        }
                        else{
                            // Checking home re-enters this listener with rb_home, so the home tab
                            // is shown before the login screen opens. After logging in, the user
                            // has to tap record again.
                            mRadioButtonHome.setChecked(true);
                            setSelect(0);
                            startActivity(new Intent(getActivity(), WhiteLogin_Activity.class));
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                        }

                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Index 0 selects home and 2 selects record, and any other value hides both. Example: the
     * first tap on record while home is shown hides home, creates RecordFragment and adds it under
     * tag "record"; the next tap only shows it.
     */
    private void setSelect(int i) {
        // 进行fragment切换
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();//开启事务
        // 先将所有的fragment隐藏
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (mTabHome == null) {
                    // 如果fragment为空，则创建并添加到界面上
                    mTabHome = new HomeFragment();
                    // The tag must match the lookup in initData, or a rebuilt view would add a
                    // second HomeFragment.
                    transaction.add(R.id.fragment, mTabHome, "home");
                } else {
                    // 如果fragment不为空，则直接显示
                    transaction.show(mTabHome);
                }
                break;

            case 2:
                if (mTabRecord == null) {
                    mTabRecord = new RecordFragment();
                    transaction.add(R.id.fragment, mTabRecord, "record");
                } else {
                    transaction.show(mTabRecord);
                }

                break;
        }
        // The hides and the add or show are applied together as one pending transaction.
        transaction.commit();
    }
    private void hideFragment(FragmentTransaction transaction) {
        // 隐藏所有fragment

        if (mTabHome != null) {
            transaction.hide(mTabHome);
        }
        if (mTabRecord != null) {
            transaction.hide(mTabRecord);
        }

    }

    //以下为回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only PHOTO_REQUEST_GALLERY is handled, and resultCode is not read. The branch depends
        // only on whether data and its Uri are null, and both null cases show the same toast.
        switch (requestCode) {
            // 拿到照片数据

            case PHOTO_REQUEST_GALLERY: {
                if (data != null) {
                    PHOTO_DATA = data.getData();

                    if (PHOTO_DATA != null) {
                        // 获得图片的绝对路径

                        String path = ImageCameraUtils.getRealPathFromUri(
                                getActivity(), PHOTO_DATA);
                        // The resolved path, not the Uri, is passed on as a String extra under the
                        // key "photo_data".
                        Log.d("loglog","照片路径信息："+path);
                        Intent intent = new Intent(getActivity(), UploadingActivity.class);
                        intent.putExtra("photo_data",path);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "未选择照片", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "未选择照片", Toast.LENGTH_LONG).show();
                }
            }
            break;

            default:
                break;
        }
        // super runs after the switch for every request code, including ones this fragment did not
        // start.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
