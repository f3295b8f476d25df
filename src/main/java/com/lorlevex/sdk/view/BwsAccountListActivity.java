/*
 * Shows the current account's name and offers three things: switching saved accounts, starting a
 * fresh login, and a form whose mode depends on the account's bind status, either binding an email
 * or changing the password. Each action passes LoginManager's callback, fetched once in onCreate,
 * to the task it starts, and the tasks report the result.
 */
package com.lorlevex.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.api.ChangePasswordTask;
import com.lorlevex.sdk.api.EmailBind;
import com.lorlevex.sdk.api.TokenLoginTask;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.LoginManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.ui.AccountListAdapter;
import com.lorlevex.sdk.ui.AccountPopupWindow;

/**
 * The account center: switch between saved accounts, log in with another one, bind an email to a
 * guest account, change the password of an email account.
 */
public class BwsAccountListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bws_layout_account);
        final BwsCallback.LoginCallBack callback = LoginManager.getInstance().getCallback();
        // A current account must exist when this screen opens, because its name and bind status
        // are read right away.
        BwsAccount account = AccountManager.getInstance().getCurrentAccount();
        ((TextView) findViewById(R.id.account_name_txt)).setText(account.getShowName());

        findViewById(R.id.switch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built anew on each tap, lists accounts through AccountListAdapter
                // and drops down under the switch button.
                AccountPopupWindow popupWindow = new AccountPopupWindow(BwsAccountListActivity.this);
                popupWindow.setAdapter(new AccountListAdapter(BwsAccountListActivity.this));
                popupWindow.setListener(new AccountListAdapter.OnAccountSelectListener() {
                    @Override
                    public void onAccountSelected(int position) {
                        // A choice starts a token login with the shared callback.
                        new TokenLoginTask(BwsAccountListActivity.this, callback).loginWithToken();
                    }
                });
                popupWindow.showAsDropDown(v);
            }
        });
        findViewById(R.id.other_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BwsAccountListActivity.this, BwsMainActivity.class));
                // Finishing here means Back on the login screen does not return to this one.
                finish();
            }
        });

        final EditText firstEdit = findViewById(R.id.first_edit);
        final EditText secondEdit = findViewById(R.id.second_edit);
        Button submitButton = findViewById(R.id.submit_btn);
        // A guest account binds an email; an email account changes its password.
        final boolean bind = account.getBindStatus() == 0;
        // With bind status 0 the fields read Email and Password and the button reads Bind email.
        // Any other status, such as 3 once an email is bound, gives Old password, New password and
        // Change password.
        firstEdit.setHint(bind ? R.string.bws_txt_email : R.string.bws_txt_old_password);
        secondEdit.setHint(bind ? R.string.bws_txt_password : R.string.bws_txt_new_password);
        submitButton.setText(bind ? R.string.bws_txt_bind_email : R.string.bws_txt_change_password);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed; bind was fixed in onCreate, so the form keeps its mode
                // while this screen stays open.
                String first = firstEdit.getText().toString().trim();
                String second = secondEdit.getText().toString().trim();
                if (bind) {
                    new EmailBind(BwsAccountListActivity.this, callback).bindEmail(first, second);
                } else {
                    new ChangePasswordTask(BwsAccountListActivity.this, callback).changePassword(first, second);
                }
            }
        });
    }
}
