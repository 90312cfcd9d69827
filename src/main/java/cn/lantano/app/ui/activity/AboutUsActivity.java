/*
 * start() opens the about screen from any Context. The screen shows its layout under a toolbar
 * whose up arrow acts like the back key, and fills the version line with the about_version string
 * followed by the installed version name. Both ways out play the slide-right transition.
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
import cn.lantano.app.utils.Version;

/**
 * About screen: app name, installed version and a short description.
 */
public class AboutUsActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.about_version) + Version.getInstance().getVersionName(this));
    }

    /**
     * Calls finish before overridePendingTransition, so the closing screen slides out to the right
     * instead of using the default animation. The toolbar's up arrow also ends up here.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
