/*
 * Collects free-text feedback and sends it through AccountService.feedback with an asynchronous
 * Retrofit call, showing a progress dialog until a response or a failure arrives. Success closes
 * the screen through onBackPressed, which finishes with a slide animation; an empty field or a
 * failed send shows a toast and keeps the form open.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.utils.DialogUtils;

import com.r0adkll.postoffice.model.Delivery;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FeedbackActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.suggest)
    EditText suggest;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed(){
        finish();
        // Called right after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.submit_btn)
    public void feedback(){
        String feed_text = suggest.getText().toString();
        // Only an exactly empty string is refused; text made only of spaces is sent as it is.
        if (feed_text != null && !feed_text.equals("")){
            final Delivery progress = DialogUtils.showProgressDialog(this, false, "");

            // enqueue returns at once, and each of the two callbacks dismisses the progress dialog
            // first so it does not stay on screen.
            RetrofitUtils.createApi(AccountService.class).feedback(feed_text)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Response<BaseResponse> response, Retrofit retrofitInstance) {
                            progress.dismiss();
                            // A null body shows a server error, and a body that is not successful
                            // shows the failure; the user stays on the form with the text kept.
                            if (response.body() == null){
                                Toast.makeText(FeedbackActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }else if (response.body().isSuccess()){
                                Toast.makeText(FeedbackActivity.this, R.string.send_success_tips, Toast.LENGTH_SHORT).show();
                                // Leaving through onBackPressed uses the same slide-out animation
                                // as the back button.
                                onBackPressed();
                            }else {
                                Toast.makeText(FeedbackActivity.this, R.string.send_failed_tips, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            progress.dismiss();
                            Toast.makeText(FeedbackActivity.this, R.string.send_failed_tips, Toast.LENGTH_SHORT).show();
                        }
                    });
        }else {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
