/*
 * Keeps one process-wide list of accounts and the ID of the current user, and stores both in
 * shared preferences as JSON under bws_userlist and the plain ID under bws_curuser. load reads
 * them back and keeps the context that every later save writes through, so it must run before any
 * method that saves. When no current user is stored, load moves a single account from older
 * per-field keys into the list and then deletes those keys. saveAccount, insertAccount and
 * updateAccount change the in-memory list and then call save. Lookups go by list index or by user
 * ID, and the first match wins.
 */
package com.lorlevex.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorlevex.sdk.LorleVex;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.utils.SPUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class AccountManager {
    private static volatile AccountManager instance;

    private String currentUserId;
    /**
     * Starts as an empty list and is replaced as a whole when load parses stored JSON. getAccounts
     * hands out this same list, so changes a caller makes to it are written on the next save.
     */
    private ArrayList<BwsAccount> accounts;

    /**
     * Set only by load. save and clearLegacyPrefs use it to get a preferences editor.
     */
    private Context context;

    private AccountManager() {

    }

    /**
     * Removes only the first entry whose user ID matches. Later duplicates stay.
     */
    private void removeAccount(BwsAccount account) {
        for (int i = 0; i < accounts.size(); ++i) {
            if (account.getUserId().equals(accounts.get(i).getUserId())) {
                accounts.remove(i);
                break;
            }
        }
    }

    /**
     * Replaces the whole list rather than merging into it, so accounts added before load are
     * dropped when stored JSON exists.
     */
    private void parseAccounts(String jsonStr) {
        Gson gson = new Gson();
        accounts = gson.fromJson(jsonStr, new TypeToken<ArrayList<BwsAccount>>() {
        }.getType());
    }

    private String accountsToJson() {
        Gson gson = new Gson();
        return gson.toJson(getAccounts());
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    AccountManager manager = new AccountManager();
                    // Both fields are set before the instance is published, so callers never see a
                    // null list or ID before load runs.
                    manager.currentUserId = "";
                    manager.accounts = Lists.newArrayList();
                    instance = manager;
                }
            }
        }

        return instance;
    }

    /**
     * Indexes outside the list give null instead of throwing. With three accounts, positions 0 to
     * 2 are valid and 3 returns null.
     */
    public BwsAccount getAccount(int position) {
        if (position < 0 || position >= accounts.size()) {
            return null;
        }

        return this.accounts.get(position);
    }

    public BwsAccount getAccount(String userId) {
        // An empty or null ID returns null without scanning. This is how getCurrentAccount returns
        // null while the current ID is still "".
        if (accounts.size() <= 0 || TextUtils.isEmpty(userId)) {
            return null;
        }

        for (BwsAccount account : accounts) {
            if (userId.equals(account.getUserId())) {
                return account;
            }
        }
        return null;
    }

    public String getCurrentUserId() {
        return this.currentUserId;
    }

    public void load(Context context) {
        this.context = context;
        String jsonStr = SPUtil.getString(context, "bws_userlist", "");
        if (!StringUtil.isEmpty(jsonStr)) {
            parseAccounts(jsonStr);
        }
        String curUser = SPUtil.getString(context, "bws_curuser", "");
        if (!StringUtil.isEmpty(curUser)) {
            setCurrentUserId(curUser);
        } else {
            // Migrate an account stored in the old single-user preference keys
            String userId = SPUtil.getString(context, "bws_lastuid", "");
            // Runs only when bws_curuser is empty and an old ID exists. The int fields default to
            // 0 when their keys are missing.
            if (!StringUtil.isEmpty(userId)) {
                BwsAccount account = new BwsAccount();
                account.setUserId(userId);
                account.setEmail(SPUtil.getString(context, "bws_email", ""));
                account.setToken(SPUtil.getString(context, "bws_token", ""));
                account.setLoginName(SPUtil.getString(context, "bws_lastloginname", ""));
                account.setFormalBind(SPUtil.getInt(context, "bws_bind", 0));
                account.setStatus(SPUtil.getInt(context, "bws_status", 0));
                // saveAccount makes this account current and writes the new keys before the old
                // ones are removed.
                saveAccount(account);
                clearLegacyPrefs();
            }
        }
    }

    private void clearLegacyPrefs() {
        SharedPreferences.Editor editor = SPUtil.getPreferencesEditor(context);
        editor.remove("bws_lastloginname");
        editor.remove("bws_lastuid");
        editor.remove("bws_token");
        // Also removes two keys that load never reads.
        editor.remove("bws_thirdnum");
        editor.remove("bws_third_0");
        editor.remove("bws_bind");
        editor.remove("bws_email");
        editor.remove("bws_status");
        editor.commit();
    }

    /**
     * The current ID is set before the list changes, so the save that follows writes both. A new
     * account goes to the end of the list even though 0 is passed.
     */
    public void saveAccount(BwsAccount account) {
        setCurrentUserId(account.getUserId());
        if (getAccount(account.getUserId()) != null) {
            updateAccount(account);
        } else {
            insertAccount(account, 0);
        }
    }

    /**
     * position is used only when an account with this ID already exists. A new account is always
     * appended.
     */
    public void insertAccount(BwsAccount account, int position) {
        BwsAccount oldAccount = getAccount(account.getUserId());
        if (oldAccount != null) {
            this.removeAccount(oldAccount);
            this.accounts.add(position, account);
        } else {
            this.accounts.add(account);
        }

        this.save();
    }

    public BwsAccount getCurrentAccount() {
        return this.getAccount(currentUserId);
    }

    /**
     * When no account has this ID, nothing changes and nothing is saved. For example, with [A, B,
     * C], updating B finds pos 1, and the list becomes [A, B', C].
     */
    public void updateAccount(BwsAccount account) {
        int pos = -1;
        for (int i = 0; i < accounts.size(); ++i) {
            if (account.getUserId().equals(accounts.get(i).getUserId())) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            // insertAccount removes the old entry and puts the account back at pos.
            insertAccount(account, pos);
        }
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    public ArrayList<BwsAccount> getAccounts() {
        return this.accounts;
    }

    /**
     * An empty current ID or an empty list is skipped, so the values stored earlier stay in place
     * rather than being cleared.
     */
    public void save() {
        SharedPreferences.Editor editor = SPUtil.getPreferencesEditor(context);
        if (!StringUtil.isEmpty(currentUserId)) {
            editor.putString("bws_curuser", currentUserId);
        }

        if (accounts.size() > 0) {
            editor.putString("bws_userlist", accountsToJson());
        }

        // The SDK version is written on every save.
        editor.putString("bws_sdkver", LorleVex.BUILD);
        editor.commit();
    }
}
