/*
 * Shows open-source projects as list rows and opens a project's URL when its row is tapped.
 * createViewHolder wraps each row view in ItemWidgets. bindViewHolder copies the project's name,
 * description and url into that holder's text fields. onItemClick sends an ACTION_VIEW intent for
 * the same url.
 */
package com.zenvevel.usercenter.ui.about

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.LayoutRes
import android.support.annotation.NonNull
import android.support.v4.app.FragmentActivity
import android.view.View
import com.zenvevel.usercenter.adapter.RecyclerViewArrayAdapter
import com.zenvevel.usercenter.ui.about.OSLActivity.ListOfProjectsFragment

internal class ProjectsAdapter(private val fragment: OSLActivity.ListOfProjectsFragment, private val mActivity: FragmentActivity, context: Context,
                               list: MutableList<ListOfProjectsFragment.OpenSourceProject>, @LayoutRes layoutResId: Int) : RecyclerViewArrayAdapter<ListOfProjectsFragment.ItemWidgets, ListOfProjectsFragment.OpenSourceProject>(context, list, layoutResId) {

    override fun createViewHolder(@NonNull itemView: View): ListOfProjectsFragment.ItemWidgets = ListOfProjectsFragment.ItemWidgets(itemView)

    override fun bindViewHolder(@NonNull itemWidgets: ListOfProjectsFragment.ItemWidgets, @NonNull data: ListOfProjectsFragment.OpenSourceProject) {
        itemWidgets.nameText.text = data.name
        itemWidgets.descriptionText.text = data.description
        itemWidgets.urlText.text = data.url
    }

    override fun onItemClick(@NonNull itemWidgets: ListOfProjectsFragment.ItemWidgets, @NonNull data: ListOfProjectsFragment.OpenSourceProject) {
        // Uri.parse does not validate the url. If no installed app handles the resulting intent,
        // startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.url))
        // Started through the fragment rather than mActivity, so the fragment must still be
        // attached when the row is tapped.
        fragment.startActivity(intent)
    }


}
