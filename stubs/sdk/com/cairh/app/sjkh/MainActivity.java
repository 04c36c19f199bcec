// Stand-in for the securities broker's account-opening plug-in screen (not served, its plug-in can't be had).
// PluginLauncher.openAccountActivity starts it by name; it only shows the extras it was started with.
package com.cairh.app.sjkh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("证券开户\ntype: " + getIntent().getIntExtra("type", -1) + "\nchannel: "
                + getIntent().getStringExtra("channel") + "\nmobileNo: " + getIntent().getStringExtra("mobileNo"));
        setContentView(text);
    }
}
