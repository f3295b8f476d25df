/*
 * Shows the account list in a focusable popup. Tapping a row records its position, selects that
 * account through the adapter and closes the popup. On every dismiss, whether from a tap or from
 * any other close, the listener receives the last recorded position. Rows appear only after
 * setAdapter is called.
 */
package com.lorlevex.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorlevex.sdk.R;

/**
 * 账号选择
 */
public class AccountPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final Context context;
    /**
     * Starts at 0, so a dismiss before any tap reports position 0 to the listener.
     */
    private int selectedPosition;
    private ListView listView;
    private AccountListAdapter adapter;
    private AccountListAdapter.OnAccountSelectListener listener;

    public AccountPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bws_layout_user_item_list, null);
        setContentView(rootView);
        setFocusable(true);
        listView = rootView.findViewById(R.id.account_list_view);
        listView.setOnItemClickListener(this);
    }

    /**
     * Still records the position when setAdapter has not been called, but then skips the account
     * switch.
     */
    private void selectPosition(int position) {
        this.selectedPosition = position;
        if (null != adapter) {
            adapter.selectAccount(position);
        }
    }

    public void setListener(AccountListAdapter.OnAccountSelectListener listener) {
        this.listener = listener;
    }

    public void setAdapter(AccountListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * The listener runs after the window closes, and it runs on every dismissal, including those
     * not caused by a row tap.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != listener) {
            listener.onAccountSelected(selectedPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectPosition(position);
        dismiss();
    }
}
