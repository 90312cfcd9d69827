/*
 * Each edit trims the keyword and requests suggestions from the search service. A reply replaces
 * the shown tips only if its keyword is still the box's trimmed text, and an empty box clears the
 * tips without sending a request. Picking a suggestion, the keyboard action or the submit button
 * ends the screen through returnKeyword. An empty submit does nothing, and the up arrow finishes
 * with no result.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantano.app.R;
import cn.lantano.app.model.SearchTips;
import cn.lantano.app.model.response.SearchTipsResponse;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.network.SearchService;
import cn.lantano.app.ui.adapter.SearchTipsAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Keyword box with live suggestions from app/search_tips. A tapped suggestion or the submitted
 * text is returned with result code 1 and the String extra "name".
 */
public class SearchTipsActivity extends AppCompatActivity {
    private EditText keywordText;
    /**
     * Backing list shared with SearchTipsAdapter. It is changed in place and then notified, never
     * reassigned, so the adapter always sees the current items.
     */
    private List<SearchTips> tips = new ArrayList<SearchTips>();
    private SearchTipsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tips);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.search_tips_list);
        adapter = new SearchTipsAdapter(this, tips);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The returned text comes from the adapter's getKeyword for that position, not
                // from the SearchTips item directly.
                returnKeyword(adapter.getKeyword(position));
            }
        });

        keywordText = (EditText) findViewById(R.id.search_keyword);
        keywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the box, so each edit sends its own request.
                loadTips(s.toString().trim());
            }
        });
        keywordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits. Returning true marks the event as consumed.
                submit();
                return true;
            }
        });
        findViewById(R.id.search_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String keyword = keywordText.getText().toString().trim();
        // A keyword that is empty or only whitespace is ignored with no message, and the screen
        // stays open.
        if (!keyword.equals("")) {
            returnKeyword(keyword);
        }
    }

    private void returnKeyword(String keyword) {
        // Uses result code 1, not RESULT_OK, so the caller must test for 1 before it reads "name".
        // To the caller, a tapped suggestion and typed text look the same.
        setResult(1, new Intent().putExtra("name", keyword));
        finish();
    }

    /**
     * Shows the suggestions for keyword; an answer for a keyword no longer in the box is dropped,
     * and a failed request leaves the list as it is.
     */
    private void loadTips(final String keyword) {
        // The list is cleared at once. A reply to an earlier keyword that arrives later is then
        // dropped by the check below, because it no longer matches the empty box.
        if (keyword.equals("")) {
            tips.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        RetrofitUtils.createApi(SearchService.class).getSearchTips(keyword)
                .enqueue(new Callback<SearchTipsResponse>() {
                    @Override
                    public void onResponse(Response<SearchTipsResponse> response, Retrofit retrofit) {
                        // For example, if "ba" and then "bar" are typed, both requests run. While
                        // the box reads "bar", only the reply for "bar" passes this check,
                        // whatever order the replies arrive in.
                        if (response.body() != null && response.body().isSuccess()
                                && keyword.equals(keywordText.getText().toString().trim())) {
                            tips.clear();
                            // A successful reply without a list leaves the tips empty.
                            if (response.body().getSimilarList() != null) {
                                tips.addAll(response.body().getSimilarList());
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
