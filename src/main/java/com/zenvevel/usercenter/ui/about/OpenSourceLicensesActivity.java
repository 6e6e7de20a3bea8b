/*
 * Shows the open-source licences as two swipeable tabs: onCreate gives a ViewPager an
 * OslPagerAdapter and binds a TabLayout to it. The adapter creates a ListOfProjectsFragment for
 * page 0 and a RawApacheLicenseFragment for page 1, and takes the tab titles from the activity's
 * strings. ListOfProjectsFragment builds a RecyclerView in code over a fixed project list. Its
 * ProjectsAdapter fills one ProjectViewHolder per row from a ProjectItem, and on a row tap it asks
 * the fragment to open that item's URL in another app.
 */
package com.zenvevel.usercenter.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.R;
import com.zenvevel.usercenter.adapter.RecyclerViewArrayAdapter;
import com.zenvevel.usercenter.router.UserRouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Open-source licences (route "opensl"): a tab with the projects used and one with the Apache
 * licence text, shown by OslPagerAdapter; ProjectsAdapter lists the projects.
 */
@Route(path = UserRouter.opensl)
public class OpenSourceLicensesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_open_source_licenses);
        setTitle(R.string.user_open_source_licenses);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets the activity so it can read string resources for the titles, and the
        // support fragment manager that will host the page fragments.
        viewPager.setAdapter(new OslPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tab titles come from getPageTitle, so this runs after the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Public and static with an implicit no-argument constructor, since the framework needs that
     * to recreate a fragment after it has been destroyed.
     */
    public static class ListOfProjectsFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view is built in code rather than inflated, and container is not used; it fills
            // its parent in both directions.
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The list is fixed, and its order here is the order the rows are shown in.
            List<ProjectItem> projects = new ArrayList<>(Arrays.asList(
                    new ProjectItem("RxJava", "ReactiveX", "https://github.com/ReactiveX/RxJava"),
                    new ProjectItem("Retrofit", "Square, Inc.", "https://square.github.io/retrofit/"),
                    new ProjectItem("OkHttp", "Square, Inc.", "https://square.github.io/okhttp/"),
                    new ProjectItem("Picasso", "Square, Inc.", "https://square.github.io/picasso/"),
                    new ProjectItem("Gson", "Google Inc.", "https://github.com/google/gson"),
                    new ProjectItem("ARouter", "Alibaba", "https://github.com/alibaba/ARouter"),
                    new ProjectItem("uCrop", "Yalantis", "https://github.com/Yalantis/uCrop")));
            // The fragment itself is passed so row clicks can start activities through it. The
            // activity serves as the context, and the row layout id goes to the base adapter.
            recyclerView.setAdapter(new ProjectsAdapter(this, getActivity(),
                    projects, R.layout.user_row_open_source_project));
            // The RecyclerView's own size does not depend on its rows, because it matches its
            // parent.
            recyclerView.setHasFixedSize(true);
            return recyclerView;
        }

        /**
         * Immutable row data. Summary holds the author or owner shown in the second text view, and
         * url is both displayed and opened on tap.
         */
        static class ProjectItem {
            final String title;
            final String summary;
            /**
             * Parsed with Uri.parse on click; each entry above is an https address.
             */
            final String url;

            ProjectItem(String title, String summary, String url) {
                this.title = title;
                this.summary = summary;
                this.url = url;
            }
        }

        /**
         * Looks up the row's three text views once, when the holder is built, so binding only has
         * to set text: title goes to osl_name, summary to osl_author and url to osl_homepage.
         */
        static class ProjectViewHolder {
            final TextView titleView;
            final TextView summaryView;
            final TextView urlView;

            ProjectViewHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.osl_name);
                summaryView = (TextView) itemView.findViewById(R.id.osl_author);
                urlView = (TextView) itemView.findViewById(R.id.osl_homepage);
            }
        }

        /**
         * Binds ProjectItem rows to ProjectViewHolder views and opens a row's URL through the owning
         * fragment.
         */
        private static class ProjectsAdapter
                extends RecyclerViewArrayAdapter<OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectItem,
                OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectViewHolder> {
            final OpenSourceLicensesActivity.ListOfProjectsFragment fragment;

            /**
             * The list reaches the base class untyped; every element added above is a ProjectItem.
             */
            ProjectsAdapter(final OpenSourceLicensesActivity.ListOfProjectsFragment fragment,
                    final Context context, final List list, final int layoutId) {
                // Context, list and layout id go to the base adapter; only the fragment is kept
                // here.
                super(context, list, layoutId);
                this.fragment = fragment;
            }

            @Override // com.zenvevel.usercenter.adapter.RecyclerViewArrayAdapter
            public void bindData(@NonNull final OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectViewHolder holder,
                    @NonNull final OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectItem item) {
                // Every bind sets all three text views, so a recycled holder keeps no text from its
                // earlier row.
                holder.titleView.setText(item.title);
                holder.summaryView.setText(item.summary);
                holder.urlView.setText(item.url);
            }

            @Override // com.zenvevel.usercenter.adapter.RecyclerViewArrayAdapter
            public OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectViewHolder findViews(@NonNull final View itemView) {
                // Builds a new holder on each call, so the three findViewById lookups run once per
                // call, not once per bind.
                return new OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectViewHolder(itemView);
            }

            @Override // com.zenvevel.usercenter.adapter.RecyclerViewArrayAdapter
            protected void onItemClick(@NonNull final OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectViewHolder holder,
                    @NonNull final OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectItem item) {
                // Opens the project URL with an ACTION_VIEW intent. startActivity throws
                // ActivityNotFoundException if no app can handle it.
                this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.url)));
            }
        }
    }

    /**
     * Has no code of its own; the licence text is whatever the inflated layout holds.
     */
    public static class RawApacheLicenseFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view itself; container
            // only supplies the layout params.
            return inflater.inflate(R.layout.user_fragment_apache_license, container, false);
        }
    }

    /**
     * Two pages: the project list at 0, the raw Apache license at 1.
     */
    private static class OslPagerAdapter
            extends FragmentStatePagerAdapter {
        /**
         * Used only to read the tab titles in getPageTitle.
         */
        final OpenSourceLicensesActivity activity;

        OslPagerAdapter(final OpenSourceLicensesActivity activity, final FragmentManager manager) {
            super(manager);
            this.activity = activity;
        }

        @Override // android.support.v4.app.FragmentStatePagerAdapter
        public Fragment getItem(final int position) {
            // Any position other than 0 or 1 yields null.
            Fragment ret = null;
            switch (position) {
                case 0:
                    // A new fragment on each call. FragmentStatePagerAdapter calls getItem only
                    // when it holds no fragment for that position, and it restores saved state
                    // where it kept some.
                    ret = new OpenSourceLicensesActivity.ListOfProjectsFragment();
                    break;
                case 1:
                    ret = new OpenSourceLicensesActivity.RawApacheLicenseFragment();
                    break;
            }
            return ret;
        }

        @Override // android.support.v4.view.PagerAdapter
        public int getCount() {
            // Must match the cases in getItem and getPageTitle. A new page needs changes in all three.
            return 2;
        }

        @Override // android.support.v4.view.PagerAdapter
        public CharSequence getPageTitle(final int position) {
            // Uses the same position mapping as getItem: 0 is the projects tab, 1 the licence tab,
            // and any other position gives a null title.
            String title = null;
            switch (position) {
                case 0:
                    title = activity.getString(R.string.projects);
                    break;
                case 1:
                    title = activity.getString(R.string.license);
                    break;
            }
            return title;
        }
    }
}
