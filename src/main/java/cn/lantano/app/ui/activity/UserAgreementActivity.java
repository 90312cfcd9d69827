/*
 * Shows the agreement layout under a toolbar. start() opens the screen, and both the up arrow and
 * the back key close it with the default transition, because neither override is made here.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.lantano.app.R;

/**
 * Shows the user agreement text (string user_agreement_text).
 */
public class UserAgreementActivity extends AppCompatActivity {

    /**
     * No flags are added, so context is expected to be an Activity; Android needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity from any other kind of Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
