/*
 * Lets the user pick a campus from a server list by typing, then returns its code and name to the
 * caller. Once the list loads, each campus is wrapped with a score, the list is ranked against the
 * pre-filled text, and the text watcher is registered so every edit rescores and resorts the same
 * list in place before the adapter is notified. Tapping a row returns that campus and finishes,
 * while going back looks up the typed name exactly and returns that campus, or null extras with a
 * toast.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import so.ofo.labofo.ActivityCallback;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UniversityList;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.CampusListApi;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.utils.views.SimpleRecyclerAdapter;
import com.zenvevel.pandora.utils.ToastManager;

public class UniversitySelectionActivity extends BaseActivity implements TextWatcher {

    /**
     * Loads the campus list once in onCreate, with classify left empty.
     */
    private final ApiRequest<Request.CampusList, Response.CampusList, CampusListApi> campusRequest =
            new ApiRequest<>(this, CampusListApi.class);
    EditText searchField;
    RecyclerView resultsView;
    /**
     * Created only when the list arrives; afterTextChanged checks it for null before refreshing
     * the view.
     */
    SimpleRecyclerAdapter<UniversityEntry, TextView> adapter;
    /**
     * Shared by the adapter and the ranking code: afterTextChanged sorts it in place and the
     * adapter redraws from it; null until the response arrives.
     */
    List<UniversityEntry> universities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_university_selection);
        searchField = (EditText) findViewById(R.id.university_selection_et);
        // A pre-filled name becomes the initial query once the list has loaded.
        searchField.setText(
                getIntent().getStringExtra("PRE_FILLED_NAME_STRING_INTENT_EXTRA"));
        resultsView = (RecyclerView) findViewById(R.id.university_selection_rv);
        resultsView.setLayoutManager(new LinearLayoutManager(this));

        campusRequest.send(new ApiCallback() {
            @Override
            public void execute(final Object call) {
                ApiCall<Request.CampusList, Response.CampusList,
                        CampusListApi> m = (ApiCall<Request.CampusList, Response.CampusList,
                        CampusListApi>) call;
                m.setResponseCallback(
                        new ResponseCallback<Response.CampusList>() {
                            @Override
                            public void onResponse(
                                    WrappedResponse<Response.CampusList> response) {
                                // Each server entry is wrapped so a per-query score can be stored
                                // beside it.
                                UniversityList[] result = response.values.info;
                                universities = new ArrayList<>(result.length);
                                for (UniversityList u : result) {
                                    universities.add(new UniversityEntry(u));
                                }
                                // Ranks the list against the pre-filled text before the adapter
                                // exists, so the first drawn order already reflects it; adapter is
                                // still null here, so nothing is notified.
                                afterTextChanged(searchField.getText());
                                adapter = new SimpleRecyclerAdapter<UniversityEntry, TextView>(
                                        UniversitySelectionActivity.this,
                                        universities, R.layout.row_university) {
                                    @Override
                                    public TextView newViewHolder(View view) {
                                        return (TextView) view;
                                    }

                                    @Override
                                    public void populate(TextView holder,
                                            UniversityEntry universityEntry) {
                                        holder.setText(universityEntry.university.name);
                                    }

                                    @Override
                                    protected void onItemClick(TextView selectable,
                                            UniversityEntry universityEntry) {
                                        returnSelection(universityEntry.university);
                                        // returnSelection only sets the result; this finish is
                                        // what closes the screen after a tap.
                                        finish();
                                    }
                                };
                                resultsView.setAdapter(adapter);
                                // Registered only now, because afterTextChanged iterates
                                // universities without a null check and would throw on an edit
                                // made before the list arrived.
                                searchField.addTextChangedListener(UniversitySelectionActivity.this);
                            }
                        });
                Request.CampusList request = new Request.CampusList();
                request.classify = "";
                m.send(request);
            }
        });
    }

    /**
     * A null campus still returns RESULT_OK, with null code and name extras.
     */
    private void returnSelection(UniversityList universityList) {
        Intent intent = new Intent();
        intent.putExtra("KEY_IN_RETURNED_STRING_INTENT_EXTRA",
                universityList == null ? null : universityList.code);
        intent.putExtra("NAME_IN_RETURNED_STRING_INTENT_EXTRA",
                universityList == null ? null : universityList.name);
        setResult(RESULT_OK, intent);
    }

    /**
     * Exact, case-sensitive match on the full name, returning the first hit, or null when nothing
     * matches or the list has not loaded.
     */
    private UniversityList findUniversity(String name) {
        if (universities != null) {
            for (UniversityEntry u : universities) {
                if (TextUtils.equals(name, u.university.name)) {
                    return u.university;
                }
            }
        }
        return null;
    }

    @Override
    protected void addBackCallbacks() {
        super.addBackCallbacks();
        addCallback(new ActivityCallback(this, ActivityCallback.PRIORITY_MEDIUM) {
            @Override
            protected boolean handle() {
                // The typed text is matched untrimmed here while ranking trims it, so a trailing
                // space makes this lookup return null.
                UniversityList u =
                        findUniversity(searchField.getText().toString());
                if (u != null) {
                    returnSelection(u);
                } else {
                    ToastManager.show(getString(R.string.university_not_in_list));
                    returnSelection(null);
                }
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        for (UniversityEntry u : universities) {
            int index = u.university.name.indexOf(text);
            // Prefix matches score highest, other substring matches next, the rest by LCS length
            // with the query; e.g. query "ace" gives "ace hall" MAX_VALUE, "grace" MAX_VALUE - 1
            // and "abcde" 3, and an empty query gives every name index 0, so all tie.
            u.score =
                    index == 0 ? Integer.MAX_VALUE : index > 0 ? Integer.MAX_VALUE - 1
                            : longestCommonSubsequence(u.university.name, text).length();
        }
        // Sorts by descending score; scores are never negative, so the subtraction cannot
        // overflow, and Collections.sort is stable, so tied entries keep their previous order.
        Collections.sort(universities, new Comparator<UniversityEntry>() {
            private int compareByScore(UniversityEntry lhs,
                    UniversityEntry rhs) {
                return rhs.score - lhs.score;
            }

            @Override
            public int compare(UniversityEntry lhs, UniversityEntry rhs) {
                return compareByScore(lhs, rhs);
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Returns to the top so the best match is visible after each edit.
            resultsView.scrollToPosition(0);
        }
    }

    /**
     * Dynamic program where num[i][j] holds the LCS length of the first i chars of text1 and the
     * first j of text2; e.g. "abcde" and "ace" give "ace", and an empty argument gives an empty
     * string.
     */
    private static String longestCommonSubsequence(String text1, String text2) {
        int[][] num = new int[text1.length() + 1][text2.length() + 1];  //2D array, initialized to 0
        for (int i = 0; i < text1.length(); i++) {
            for (int j = 0; j < text2.length(); j++) {
                if (text1.charAt(i) == text2.charAt(j)) {
                    num[i + 1][j + 1] = num[i][j] + 1;
                } else {
                    num[i + 1][j + 1] = Math.max(num[i + 1][j], num[i][j + 1]);
                }
            }
        }
        //Length of LCS is num[text1.length()][text2.length()]
        //Reading out the LCS
        StringBuffer lcs = new StringBuffer();
        int x = text1.length(), y = text2.length();
        // Walks back from the last cell, moving up or left whenever that neighbour holds the same
        // length and otherwise taking the shared char diagonally; chars come out last-first, hence
        // the reverse.
        while (x != 0 && y != 0) {
            if (num[x][y] == num[x - 1][y]) {
                x--;
            } else if (num[x][y] == num[x][y - 1]) {
                y--;
            } else {
                assert text1.charAt(x - 1) == text2.charAt(y - 1);
                lcs.append(text1.charAt(x - 1));
                x--;
                y--;
            }
        }
        return lcs.reverse().toString();
    }
}
