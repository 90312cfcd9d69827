/*
 * Edits one profile value, chosen by the "key" extra: name, gender or job. onCreate matches that
 * code against AccountInfoActivity's MODIFY_* constants, sets the title and hides the inputs that
 * don't apply. The gender handlers record a choice in result, and submitChange fills result from
 * the visible text field where needed and returns it to the caller. Submit and back both finish
 * with the same slide animation, but only submit sets a result.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;

public class UpdateUserProfileActivity extends AppCompatActivity {

    /**
     * Value returned under "value". Gender choices write "1" or "2" here, and it stays empty if
     * the user submits the gender form without picking.
     */
    private String result = "";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.edittext_wrap)
    LinearLayout edittextWrap;
    @Bind(R.id.profile_name)
    EditText profileName;
    @Bind(R.id.gender_wrap)
    LinearLayout profileGender;
    @Bind(R.id.gender_male)
    TextView genderMale;
    @Bind(R.id.gender_female)
    TextView genderFemale;
    @Bind(R.id.profile_job)
    EditText profileJob;

    /**
     * Read from the "key" extra and reused as the result code in submitChange.
     */
    private int requestCode;

    public static void start(Context context) {
        // No "key" extra is added here, so onCreate reads the default 0.
        Intent intent = new Intent(context, UpdateUserProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_profile);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        requestCode = getIntent().getIntExtra("key", 0);
        if (requestCode == AccountInfoActivity.MODIFY_NAME) {
            setTitle(R.string.set_name_title);
            // Name and job modes open the soft keyboard at once because their only visible input
            // is a text field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            profileGender.setVisibility(View.GONE);
            profileJob.setVisibility(View.GONE);
            if (!User.getInstance().getName().equals("")) {
                profileName.setText(User.getInstance().getName());
            }
        } else if (requestCode == AccountInfoActivity.MODIFY_GENDER) {
            setTitle(R.string.set_gender_title);
            edittextWrap.setVisibility(View.GONE);
        } else if (requestCode == AccountInfoActivity.MODIFY_JOB) {
            setTitle(R.string.set_job_title);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            profileName.setVisibility(View.GONE);
            profileGender.setVisibility(View.GONE);
            if (!User.getInstance().getJob().equals("")) {
                profileJob.setText(User.getInstance().getJob());
            }
        }
    }

    /**
     * Highlights male and resets female so that only one choice looks selected, then stores "1".
     */
    @OnClick(R.id.gender_male)
    public void setGenderMale(View view) {
        genderMale.setBackgroundResource(R.color.md_grey_200);
        genderMale.setTextColor(getResources().getColor(R.color.colorAccent));
        genderFemale.setBackgroundResource(R.color.foreground_white);
        genderFemale.setTextColor(getResources().getColor(R.color.text_primary));
        result = "1";
    }

    @OnClick(R.id.gender_female)
    public void setGenderFemale(View view) {
        genderFemale.setBackgroundResource(R.color.md_grey_200);
        genderFemale.setTextColor(getResources().getColor(R.color.colorAccent));
        genderMale.setBackgroundResource(R.color.foreground_white);
        genderMale.setTextColor(getResources().getColor(R.color.text_primary));
        result = "2";
    }

    @OnClick(R.id.submit_btn)
    public void submitChange(View view) {
        if (requestCode == AccountInfoActivity.MODIFY_NAME) {
            // Gender mode has no text field, so result keeps the value set by the last gender
            // click.
            result = profileName.getText().toString();
        } else if (requestCode == AccountInfoActivity.MODIFY_JOB) {
            result = profileJob.getText().toString();
        }

        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.putExtra("value", result);
        // The MODIFY_* code doubles as the result code, and the intent only carries "value";
        // setResult does not start AccountInfoActivity.
        setResult(requestCode, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED and no "value".
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
