package com.zenvevel.usercenter.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;

import com.zenvevel.usercenter.adapter.RecyclerViewArrayAdapter;

import java.util.List;

/**
 * Binds ProjectItem rows to ProjectViewHolder views and opens a row's URL through the owning
 * fragment.
 */
class OpenSourceLicensesActivity$ListOfProjectsFragment$1
        extends RecyclerViewArrayAdapter<OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectItem,
        OpenSourceLicensesActivity.ListOfProjectsFragment.ProjectViewHolder> {
    final OpenSourceLicensesActivity.ListOfProjectsFragment fragment;

    OpenSourceLicensesActivity$ListOfProjectsFragment$1(final OpenSourceLicensesActivity.ListOfProjectsFragment fragment,
            final Context context, final List list, final int layoutId) {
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
