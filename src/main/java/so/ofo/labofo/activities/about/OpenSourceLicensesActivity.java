/*
 * Shows two tabs: one lists third-party libraries and the other shows the bundled Apache License
 * 2.0 text. The activity attaches a two-page pager whose pages are fragments, and the tab layout
 * takes its tabs from the pager adapter. Each fragment builds its view tree in code. Only the
 * library rows are inflated from a layout. Tapping a library row sends a view intent for that
 * library's license address.
 */
package so.ofo.labofo.activities.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.views.SimpleRecyclerAdapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class OpenSourceLicensesActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_and_pager);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // getCount, getItem and getPageTitle must agree on positions 0 and 1, because the pager
        // and the tabs query them with the same indexes. Any other position gets null.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override public int getCount() {
                return 2;
            }

            @Override public Fragment getItem(int position) {
                switch (position) {
                case 0:
                    return new LibrariesFragment();
                case 1:
                    return new LicenseFragment();
                }
                return null;
            }

            @Override public CharSequence getPageTitle(int position) {
                switch (position) {
                case 0:
                    return getString(R.string.projects);
                case 1:
                    return getString(R.string.license);
                }
                return null;
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Builds the tabs from the adapter's pages and titles, so it runs after the adapter is set
        // above.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Shows the license text as one padded block inside a vertical scroll view.
     */
    public static class LicenseFragment extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Activity act = getActivity();

            ScrollView scrollView = new ScrollView(act);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            RelativeLayout layout = new RelativeLayout(act);
            layout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            // The same margin resource pads all four sides of the text.
            int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.activity_margin);
            layout.setPadding(margin, margin, margin, margin);
            scrollView.addView(layout);

            TextView licenseTextView = new TextView(act);
            licenseTextView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            // getDimension already returns pixels, so the unit is given as pixels to avoid scaling
            // the size a second time.
            licenseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_font_size));
            licenseTextView.setTextColor(ContextCompat.getColor(act, R.color.fresh_font_major));
            try {
                // The asset file name is the license name, spaces included.
                InputStream inputStream = getResources().getAssets().open("APACHE LICENSE 2.0");
                // The \A delimiter matches only at the start of input, so a single next() returns
                // the whole stream as one string.
                licenseTextView.setText(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException me) {
                // If the asset can't be opened, the error is reported and the text view is still
                // added, just with no text.
                NonFatalException.report(me);
            }
            layout.addView(licenseTextView);

            return scrollView;
        }
    }

    /**
     * Shows a hint line above a scrolling list of libraries, each row giving a name, an author and
     * a license link.
     */
    public static class LibrariesFragment extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Activity act = getActivity();

            LinearLayout layout = new LinearLayout(act);
            layout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView hint = new TextView(act);
            int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.activity_margin);
            hint.setPadding(padding, padding, 0, padding);
            // The hint resource is formatted with the app name as its argument.
            hint.setText(getString(R.string.open_source_libraries_hint, getString(R.string.app_name)));
            hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_font_size));
            hint.setTextColor(ContextCompat.getColor(act, R.color.fresh_font_major));
            layout.addView(hint);
            RecyclerView recyclerView = new RecyclerView(act);
            // A weight of 1 lets the list fill the height left under the hint.
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1));
            recyclerView.setLayoutManager(new LinearLayoutManager(act));
            // The library entries are fixed in code and shown in the order listed. Each row comes
            // from the row layout and is bound through LibraryViewHolder.
            recyclerView.setAdapter(new SimpleRecyclerAdapter<Library, LibraryViewHolder>(act, Arrays.asList(new Library[] {
                new Library("Jackson", "FasterXML, LLC",
                    "http://wiki.fasterxml.com/JacksonLicensing"), new Library("OkHttp", "Square, Inc.",
                    "http://square.github.io/okhttp/#license"), new Library("Picasso", "Square, Inc.",
                    "http://square.github.io/picasso/#license"), new Library("Picasso Transformations", "Wasabeef",
                    "https://github.com/wasabeef/picasso-transformations#license"), new Library(
                    "Material DateTime Picker", "wdullaer",
                    "https://github.com/wdullaer/MaterialDateTimePicker#license") }), R.layout.row_open_source_library) {
                // Wraps an inflated row so its three text views are looked up once per row.
                @Override public LibraryViewHolder newViewHolder(View convertView) {
                    return new LibraryViewHolder(convertView);
                }

                @Override public void populate(LibraryViewHolder vh, Library library) {
                    vh.nameView.setText(library.name);
                    vh.authorView.setText(library.author);
                    // The homepage field shows the same URL that a tap opens.
                    vh.homepageView.setText(library.url);
                }

                @Override protected void onItemClick(LibraryViewHolder vh, Library library) {
                    openUrl(vh, library);
                }

                protected void openUrl(LibraryViewHolder vh, Library library) {
                    // Sends a generic view intent for the parsed URL, so the system picks the app
                    // that handles it.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(library.url));
                    startActivity(viewIntent);
                }
            });
            // The list's own size does not depend on item changes, which lets RecyclerView skip
            // remeasuring itself when items change.
            recyclerView.setHasFixedSize(true);
            layout.addView(recyclerView);

            return layout;
        }

        /**
         * Unchanging entry holding the text shown in a row and the link opened on tap.
         */
        private static class Library {
            private final String name;
            private final String author;
            private final String url;

            private Library(String name, String author, String url) {
                this.name = name;
                this.author = author;
                this.url = url;
            }
        }

        /**
         * Holds a row's three text views, found by id, so binding does not search the row again.
         * The row layout must contain all three ids.
         */
        private static class LibraryViewHolder {
            private final TextView nameView;
            private final TextView authorView;
            private final TextView homepageView;

            public LibraryViewHolder(View itemView) {
                nameView = (TextView) itemView.findViewById(R.id.osl_name);
                authorView = (TextView) itemView.findViewById(R.id.osl_author);
                homepageView = (TextView) itemView.findViewById(R.id.osl_homepage);
            }
        }
    }
}
