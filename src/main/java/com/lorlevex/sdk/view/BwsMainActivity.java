/*
 * Runs the login screen, where each button reads the trimmed fields and starts one task with
 * LoginManager's callback, fetched once in onCreate. The forgotten-password path swaps the login
 * layout for the reset layout, sends a code and verifies it through codeVerified. Only after that
 * does it reveal the new password field and the reset button. The four EditText fields are shared
 * by the click handlers and the verify callback.
 */
package com.lorlevex.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.api.DeviceLoginTask;
import com.lorlevex.sdk.api.EmailCodeVerify;
import com.lorlevex.sdk.api.EmailLogin;
import com.lorlevex.sdk.api.EmailRegisterTask;
import com.lorlevex.sdk.api.ResetPasswordTask;
import com.lorlevex.sdk.api.SendCodeTask;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.LoginManager;
import com.lorlevex.sdk.data.BwsAccount;

/**
 * The SDK's login screen: email login, sign-up, guest login and the forgotten password. The tasks
 * close it on success and report to LoginManager's callback.
 */
public class BwsMainActivity extends Activity {

    /**
     * These are fields because the click handlers and codeVerified read them after onCreate
     * returns.
     */
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bws_layout_login);
        emailEdit = findViewById(R.id.email_edit);
        passwordEdit = findViewById(R.id.password_edit);
        codeEdit = findViewById(R.id.code_edit);
        newPasswordEdit = findViewById(R.id.new_password_edit);
        final BwsCallback.LoginCallBack callback = LoginManager.getInstance().getCallback();

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // text trims, so spaces at either end of a password are dropped before the task
                // sees it.
                new EmailLogin(BwsMainActivity.this, callback).loginByEmail(text(emailEdit), text(passwordEdit));
            }
        });
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EmailRegisterTask(BwsMainActivity.this, callback).registerWithEmail(text(emailEdit), text(passwordEdit));
            }
        });
        findViewById(R.id.guest_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeviceLoginTask(BwsMainActivity.this, callback).loginWithDevice();
            }
        });
        findViewById(R.id.forget_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field stays visible, since send, verify and reset all read it.
                passwordEdit.setVisibility(View.GONE);
                findViewById(R.id.login_layout).setVisibility(View.GONE);
                findViewById(R.id.reset_layout).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.send_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SendCodeTask gets only the context, so LoginManager's callback hears nothing
                // about sending a code.
                new SendCodeTask(BwsMainActivity.this).sendVerificationCode(text(emailEdit));
            }
        });
        findViewById(R.id.verify_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification reports to codeVerified, not to LoginManager's callback.
                new EmailCodeVerify(BwsMainActivity.this, codeVerified).verifyEmailCode(text(emailEdit), text(codeEdit));
            }
        });
        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are read at tap time, so edits made after verifying count.
                new ResetPasswordTask(BwsMainActivity.this, callback)
                    .resetPassword(text(emailEdit), text(codeEdit), text(newPasswordEdit));
            }
        });
    }

    // A verified code moves on to the new password.
    private final BwsCallback.LoginCallBack codeVerified = new BwsCallback.LoginCallBack() {
        @Override
        public void loginOk(BwsAccount account) {
            // Shows the new password field and the reset button; failure and unknown errors leave
            // the screen as it is, so the user can try the code again.
            newPasswordEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.reset_btn).setVisibility(View.VISIBLE);
        }

        @Override
        public void loginFail(BwsAccount account) {
        }

        @Override
        public void loginUnKnowException() {
        }
    };

    /**
     * Trims both ends, so an all-space field becomes empty and EmailRegisterTask, for one, rejects
     * it as an empty password.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
