/*
 * Feeds the account list held by AccountManager into a ListView, inflating one row per account
 * that shows its display name and tinting the current user's row. It keeps no copy of the
 * accounts: the count and items are read from AccountManager on every call, so the list shows
 * whatever the manager holds when the view refreshes. selectAccount saves the chosen account
 * through AccountManager and asks the list to redraw.
 */
package com.lorlevex.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.utils.DebugLog;

public class AccountListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public AccountListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing when AccountManager returns null for the position; otherwise it triggers a
     * redraw so every row re-checks the current-user highlight.
     */
    public void selectAccount(int position) {
        BwsAccount account = AccountManager.getInstance().getAccount(position);
        if (null != account) {
            AccountManager.getInstance().saveAccount(account);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return AccountManager.getInstance().getAccounts().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; when the list is not empty, the position goes to
        // AccountManager unchecked.
        if (getCount() > 0)
            return AccountManager.getInstance().getAccount(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row recycling: a new row and holder are made only when the list has no row to reuse, and
        // a reused row carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            try {
                convertView = inflater.inflate(R.layout.bws_layout_user_item, null);
                holder.nameView = convertView.findViewById(R.id.user_name);
                convertView.setTag(holder);
            } catch (Exception e) {
                DebugLog.log(e.getLocalizedMessage());
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BwsAccount account = AccountManager.getInstance().getAccount(position);
        if (account != null) {
            try {
                holder.nameView.setText(account.getShowName());
            } catch (Exception e) {
                DebugLog.log(e.getLocalizedMessage());
            }
            // The current user's row gets one fixed color and all others opaque white. Both
            // branches set a color, so a recycled row never keeps the previous account's tint.
            if (account.getUserId().equals(AccountManager.getInstance().getCurrentUserId())) {
                convertView.setBackgroundColor(0xFFEFEFF4);
            } else {
                convertView.setBackgroundColor(0xFFFFFFFF);
            }
        }
        return convertView;
    }

    /**
     * Implemented by users of AccountPopupWindow, which reports the chosen position through it
     * when the popup closes.
     */
    public interface OnAccountSelectListener {
        void onAccountSelected(int position);
    }

    class ViewHolder {
        TextView nameView;
    }
}
