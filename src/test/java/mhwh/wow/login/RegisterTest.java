/*
 * Checks the registration, forgotten-password and user-agreement screens reached from the login
 * screen. Each test opens the login screen through loginScreen and the target through opened,
 * fills fields with type and reads results with tapForToast. Effects on accounts are verified with
 * login, which posts a password login straight to the backend. Registration reads the verification
 * code the server recorded for the phone; the password change is verified with the old and new
 * passwords.
 */
package mhwh.wow.login;

import android.view.View;

import org.junit.Test;

import mhwh.wow.Backend;
import mhwh.wow.R;
import mhwh.wow.activity.MainActivity;
import mhwh.wow.activity.login.ForgetPassword_Activity;
import mhwh.wow.activity.login.Register_Activity;
import mhwh.wow.activity.login.WhiteLogin_Activity;
import mhwh.wow.activity.slidingmeu.MengAgreement_Activity;
import mhwh.wow.utils.PortUtils;

import static org.junit.Assert.*;

/** Register, forgotten password and the user agreement, each opened from the login screen. */
public class RegisterTest extends Screens {

    /**
     * A fresh MainActivity is built each time and its login label tapped.
     */
    private static WhiteLogin_Activity loginScreen() {
        MainActivity main = main().get();
        main.findViewById(R.id.tv_log_in).performClick();
        return opened(main, WhiteLogin_Activity.class);
    }

    /** The backend's answer code to a password login. */
    private static int login(String phone, String password) {
        // The UI is bypassed; the tests read 200 as accepted, 400 as no such account and 401 as
        // wrong password.
        return Backend.post(PortUtils.WHITELOGIN, "{\"user_zhanghao\":\"" + phone + "\",\"user_password\":\"" + password + "\"}")
                .get("code").getAsInt();
    }

    @Test
    public void register() {
        WhiteLogin_Activity login = loginScreen();
        login.findViewById(R.id.tv_login_register).performClick();
        Register_Activity register = opened(login, Register_Activity.class);
        String phone = Backend.newPhone();
        assertEquals("手机号为空！", tapForToast(register, R.id.tv_register_get_code));
        type(register, R.id.et_register_phone, phone);
        assertEquals("验证码已发送", tapForToast(register, R.id.tv_register_get_code));
        // The code the server recorded for this phone; null would mean none was sent.
        String code = server.lastCode(phone);
        assertNotNull(code);

        type(register, R.id.et_register_password, "pass1");
        type(register, R.id.et_register_repassword, "pass1");
        // The code is checked before the passwords match, which is why it is typed only after this
        // refusal.
        assertEquals("验证码为空！", tapForToast(register, R.id.tv_register_register));
        type(register, R.id.et_register_code, code);
        type(register, R.id.et_register_repassword, "pass2");
        assertEquals("两次密码不一致或为空", tapForToast(register, R.id.tv_register_register));
        assertFalse(register.isFinishing());
        // The refused registration created no account: the login answers 400.
        assertEquals(400, login(phone, "pass1"));

        type(register, R.id.et_register_repassword, "pass1");
        assertEquals("注册成功", tapForToast(register, R.id.tv_register_register));
        assertTrue(register.isFinishing());
        assertEquals(200, login(phone, "pass1"));
    }

    @Test
    public void forgottenPassword() {
        String phone = Backend.newPhone();
        Backend.register(phone, "old1");
        WhiteLogin_Activity login = loginScreen();
        login.findViewById(R.id.iv_forget_password).performClick();
        ForgetPassword_Activity forget = opened(login, ForgetPassword_Activity.class);
        View fields = forget.findViewById(R.id.ll_forget_new_password);

        type(forget, R.id.et_forget_phone, Backend.newPhone());
        // An unknown phone keeps the new-password fields hidden.
        assertEquals("该手机号未注册", tapForToast(forget, R.id.tv_forget_next));
        assertEquals(View.GONE, fields.getVisibility());
        type(forget, R.id.et_forget_phone, phone);
        assertEquals("请设置新密码", tapForToast(forget, R.id.tv_forget_next));
        assertEquals(View.VISIBLE, fields.getVisibility());

        type(forget, R.id.et_forget_password, "new1");
        // The confirmation is checked for emptiness before it is compared.
        assertEquals("确认密码为空！", tapForToast(forget, R.id.tv_forget_submit));
        type(forget, R.id.et_forget_repassword, "new2");
        assertEquals("两次密码不一致或为空", tapForToast(forget, R.id.tv_forget_submit));
        // The old password works until the change is accepted.
        assertEquals(200, login(phone, "old1"));
        type(forget, R.id.et_forget_repassword, "new1");
        assertEquals("密码已修改", tapForToast(forget, R.id.tv_forget_submit));
        assertTrue(forget.isFinishing());
        assertEquals(200, login(phone, "new1"));
        // The old password now gets 401, not 400, because the account exists.
        assertEquals(401, login(phone, "old1"));
    }

    @Test
    public void userAgreement() {
        WhiteLogin_Activity login = loginScreen();
        login.findViewById(R.id.tv_login_meng).performClick();
        MengAgreement_Activity agreement = opened(login, MengAgreement_Activity.class);
        // texts collects all texts in the window, so the phrase can be in any view.
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("注册或登录即表示您同意"));
        agreement.findViewById(R.id.ib_agreement_back).performClick();
        assertTrue(agreement.isFinishing());
    }
}
