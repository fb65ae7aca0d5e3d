/*
 * Sets up the main screen as a sliding-menu activity, with a left menu fragment behind the main
 * content fragment that can be pulled over it. The screen width is measured first so the menu
 * panel can be sized to half of it.
 */
package mhwh.wow.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mhwh.wow.R;
import mhwh.wow.RecyclerView.left_RecyclerView.WithMeCorrelation.WidthUtils;
import mhwh.wow.fragment.FragmentLeft;
import mhwh.wow.fragment.FragmentMain;

public class MainActivity extends SlidingFragmentActivity {
    private static final String TAG_CONTENT = "TAG_CONTENT";
    private static final String TAG_LEFT_MENU = "TAG_LEFT_MENU";
    private int mWidth; //屏幕的宽度
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The translucent status bar flag only exists from API 19 on, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mWidth = WidthUtils.getScreenWidth(getApplicationContext());
        setBehindContentView(R.layout.left_menu);
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setTouchModeAbove(2);
        // Integer division sets the menu width; for example, a 1080-pixel-wide screen gives a
        // 540-pixel menu, and an odd width such as 721 gives 360.
        slidingMenu.setBehindWidth(mWidth / 2);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setShadowDrawable(null);
        slidingMenu.setFadeEnabled(true);
        // Recreated (rotation, process restore), the FragmentManager has restored both fragments
        // already; replacing them would drop the restored ones with their tabs and pending work.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        // Both replacements go in one transaction, so the menu and content fragments are attached
        // together. The tags let either fragment be found again later by tag.
        transaction.replace(R.id.fl_left, new FragmentLeft(), TAG_LEFT_MENU);
        transaction.replace(R.id.fl_main, new FragmentMain(), TAG_CONTENT);
        transaction.commit();
    }
}
