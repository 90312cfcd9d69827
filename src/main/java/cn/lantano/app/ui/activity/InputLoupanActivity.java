/*
 * Each edit of the name box trims the text and asks the publish service for similar building
 * names. A reply replaces the list only if its name still matches the box, and an empty box clears
 * the list without sending a request. A tapped row, the keyboard action or the submit button ends
 * the screen through returnName, and submit rejects an empty name with a toast. The up arrow
 * finishes without setting any result.
 */
package cn.lantano.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantano.app.R;
import cn.lantano.app.model.response.SimilarLoupanResponse;
import cn.lantano.app.network.PublishService;
import cn.lantano.app.network.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Building (楼盘) name input for publishing. While the user types it lists matching names from
 * app/similar_loupan; a tapped name or the confirmed text is returned with result code 1 and the
 * String extra "name".
 */
public class InputLoupanActivity extends AppCompatActivity {
    private EditText loupanText;
    /**
     * This is the adapter's backing list. It is cleared and refilled in place and then notified,
     * so the adapter and the row-click handler see the same items at the same positions.
     */
    private List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_loupan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.loupan_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnName(names.get(position));
            }
        });

        loupanText = (EditText) findViewById(R.id.input_loupan);
        loupanText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every keystroke, so each edit sends its own request. Older replies are
                // not cancelled; loadSimilar discards them instead.
                loadSimilar(s.toString().trim());
            }
        });
        loupanText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits, whatever its actionId is. Returning true marks the
                // event as consumed.
                submit();
                return true;
            }
        });
        findViewById(R.id.loupan_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = loupanText.getText().toString().trim();
        // Input made only of whitespace counts as empty, because of the trim above.
        if (name.equals("")) {
            Toast.makeText(this, R.string.loupan_name_empty, Toast.LENGTH_SHORT).show();
        } else {
            returnName(name);
        }
    }

    private void returnName(String name) {
        // Uses result code 1 rather than RESULT_OK (-1), so the caller must check for 1 before it
        // reads the "name" extra.
        setResult(1, new Intent().putExtra("name", name));
        finish();
    }

    /**
     * Shows the names similar to name; an answer for a text no longer in the box is dropped, and a
     * failed request leaves the list as it is.
     */
    private void loadSimilar(final String name) {
        // Clearing the list here also makes any reply still in flight stale, because its name no
        // longer equals the now empty box.
        if (name.equals("")) {
            names.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        RetrofitUtils.createApi(PublishService.class).getSimilarLoupan(name)
                .enqueue(new Callback<SimilarLoupanResponse>() {
                    @Override
                    public void onResponse(Response<SimilarLoupanResponse> response, Retrofit retrofit) {
                        // Compares against the box as it reads now. If "ab" and then "abc" are
                        // typed, two requests go out; if the "ab" reply arrives last, it is
                        // dropped because "ab" no longer equals "abc".
                        if (response.body() != null && response.body().isSuccess()
                                && name.equals(loupanText.getText().toString().trim())) {
                            names.clear();
                            // A successful reply with a null list empties the shown names instead
                            // of keeping the old ones.
                            if (response.body().getSimilar_list() != null) {
                                names.addAll(response.body().getSimilar_list());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }
}
