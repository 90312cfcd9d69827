/*
 * Shows the mobile number held by the User singleton under a toolbar, and opens
 * ResetPasswdActivity from the reset row. The opened screen slides in from the right. Leaving, by
 * the up arrow or the back key, slides this screen out to the right.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.lantano.app.R;
import cn.lantano.app.model.User;

/**
 * Account and security settings of the signed-in user: the bound mobile and the row that opens
 * ResetPasswdActivity, which returns here with CLEAR_TOP.
 */
public class AccountSettingsActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.account_mobile)).setText(User.getInstance().getMobile());

        findViewById(R.id.reset_passwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswdActivity.start(AccountSettingsActivity.this);
                // Must come right after the start call, because overridePendingTransition applies
                // to the transition that was just requested.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same finish-then-override order as the reset row, with the slide going the other way.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
