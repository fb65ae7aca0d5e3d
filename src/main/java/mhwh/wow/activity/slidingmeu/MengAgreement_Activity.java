/*
 * A fixed user agreement page: it shows its layout, asks for a translucent status bar from KitKat
 * on, and closes on the back button. It loads and sends nothing.
 */
package mhwh.wow.activity.slidingmeu;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import mhwh.wow.R;

/**
 * 用户协议页面:只有返回按钮,其余内容都写在布局里。
 */
public class MengAgreement_Activity extends AppCompatActivity {
    private ImageButton mBack;//返回

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mengagreement_activity);
        // The flag exists only from KitKat on; older versions keep an opaque status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明适配；
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBack = (ImageButton) findViewById(R.id.ib_agreement_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to whichever screen started this one.
                finish();
            }
        });
    }
}
