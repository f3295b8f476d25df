/*
 * Lists the pay channel codes from the SDK info by display name. A tap starts payment on that code
 * through PayManager and closes the list, while the close button or Back reports payClose first.
 * List positions match the codes array because the names are built in the same order.
 */
package com.lorlevex.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.core.PayManager;

import java.util.ArrayList;

/**
 * The pay channel list: a tap hands the channel to PayManager, closing without a choice is payClose.
 */
public class BwsPlistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bws_layout_plist);
        final int[] codes = BwsSdkManager.getInstance().getInfo().getPayChannelList();
        ArrayList<String> names = new ArrayList<>();
        for (int code : codes) {
            // Known codes get their string resources; any other code shows as its digits, so 5
            // shows "5".
            names.add(getChannelName(code));
        }
        ListView listView = findViewById(R.id.pay_list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayManager.getInstance().startPayByCode(codes[position]);
                // finish does not go through onBackPressed, so choosing a channel sends no
                // payClose.
                finish();
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the close button and the system Back key
                // report the same payClose.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without a pay callback the screen just closes.
        if (PayManager.getInstance().getPayCallback() != null) {
            PayManager.getInstance().getPayCallback().payClose("");
        }
        finish();
    }

    private String getChannelName(int code) {
        switch (code) {
            case 200001:
                return getString(R.string.bws_txt_pay_google);
            case 200003:
                return getString(R.string.bws_txt_pay_site);
            case 200706:
                return getString(R.string.bws_txt_pay_third);
            default:
                return String.valueOf(code);
        }
    }
}
