package com.zenvevel.usercenter.ui.about;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.zenvevel.usercenter.router.UserRouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Open-source licences (route "opensl"): a tab with the projects used and one with the Apache
 * licence text. The pager adapter is OpenSourceLicensesActivity$1 and the list adapter
 * OpenSourceLicensesActivity$ListOfProjectsFragment$1, so neither class here declares anonymous
 * classes (their names would clash).
 */
@Route(path = UserRouter.opensl)
public class OpenSourceLicensesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_open_source_licenses);
        setTitle(R.string.user_open_source_licenses);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new OpenSourceLicensesActivity$1(this, getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tab titles come from getPageTitle, so this runs after the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static class ListOfProjectsFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
            recyclerView.setAdapter(new OpenSourceLicensesActivity$ListOfProjectsFragment$1(this, getActivity(),
                    projects, R.layout.user_row_open_source_project));
            recyclerView.setHasFixedSize(true);
            return recyclerView;
        }

        static class ProjectItem {
            final String title;
            final String summary;
            final String url;

            ProjectItem(String title, String summary, String url) {
                this.title = title;
                this.summary = summary;
                this.url = url;
            }
        }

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
    }

    public static class RawApacheLicenseFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.user_fragment_apache_license, container, false);
        }
    }
}
