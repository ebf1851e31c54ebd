/*
 * Shows a list of setting sections in a RecyclerView: each row shows the section title in
 * uppercase and gets a new child adapter for that section's items. This adapter passes itself to
 * each child adapter as its listener. It forwards switch clicks, permission-off clicks and
 * push-status changes unchanged to the listener given to its constructor, and only logs cell state
 * changes. Every child adapter created in a bind is kept so enableSwitch reaches all of them. The
 * notify helpers act only on the child list from the most recent bind, so they need at least one
 * bind first.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

import java.util.Locale

class NotificationSettingsVersionTwoItemsAdapter(
    private val activity: Activity,
    private val moduleName: String,
    private val settingsSubProjectCategoryObjectModel: ArrayList<SettingsSubModuleCategoryObjectModel>? = null,
    switchItemToggleListener: SwitchItemToggleListener
) :
    RecyclerView.Adapter<NotificationSettingsVersionTwoItemsAdapter.NotificationSettingsVersionTwoViewHolder>(),
    NotificationSettingsVersionTwoItemsChildAdapter.SwitchItemToggleListener {
    /**
     * Callbacks the hosting screen implements: sectionItem is the section and item the toggled
     * entry, with state and pos as passed up by the child adapter.
     */
    interface SwitchItemToggleListener {
        fun onSwitchClick(
            sectionItem: SettingsSubModuleCategoryObjectModel,
            item: NotificationSettingsSelectedDataModel,
            state: Boolean,
            pos: Int
        )

        fun onSwitchClickPermissionOffState(
            sectionItem: SettingsSubModuleCategoryObjectModel,
            item: NotificationSettingsSelectedDataModel,
            state: Boolean,
            pos: Int
        )

        fun pushSettingsStatus(statusFlag: Boolean)
        fun didChangeSwitchStateOnCell(statusFlag: Boolean)
    }

    /**
     * Holds the child adapter from the latest bind; reading it before any bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var childAdapter: NotificationSettingsVersionTwoItemsChildAdapter
    /**
     * Filled on each bind so enableSwitch can reach the child adapters of every row bound so far.
     */
    private val childAdapters = HashSet<NotificationSettingsVersionTwoItemsChildAdapter>()
    /**
     * Set only in onBindViewHolder, so calling either notify helper before the first bind throws.
     */
    private lateinit var childRecyclerView: RecyclerView
    private val sharedPreference = SharedPreference(activity)
    private val mSwitchItemToggleListener = switchItemToggleListener

    inner class NotificationSettingsVersionTwoViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationSettingsVersionTwoViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(
                R.layout.notification_version_two_parent_recycler_view,
                parent,
                false
            )

        return NotificationSettingsVersionTwoViewHolder(
            view
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: NotificationSettingsVersionTwoViewHolder, position: Int) {
        val sectionHeader = holder.view.findViewById<TextView>(R.id.notification_version_two_section_text_view)
        // The list defaults to null, but this line and getItemCount both assert it with !!, so a
        // null list throws as soon as the RecyclerView counts its items.
        sectionHeader.text = settingsSubProjectCategoryObjectModel!![position].title.uppercase(Locale.getDefault())
        // The last bound child list is the one the notify and enable helpers act on
        childRecyclerView = holder.view.findViewById(R.id.child_recycler_view)
        // Each bind builds a new child adapter from the section's settingsCategoryObjectModel.
        // Passing this routes the child's callbacks through the overrides below.
        childRecyclerView.adapter = NotificationSettingsVersionTwoItemsChildAdapter(
            activity,
            moduleName,
            settingsSubProjectCategoryObjectModel[position],
            settingsSubProjectCategoryObjectModel[position].settingsCategoryObjectModel,
            this
        )
        childAdapter = childRecyclerView.adapter as NotificationSettingsVersionTwoItemsChildAdapter
        childAdapters.add(childAdapter)
    }

    override fun getItemCount(): Int {
        return settingsSubProjectCategoryObjectModel!!.size
    }

    /**
     * notifyDataSetChanged has to run on the main thread; runOnUiThread runs the block at once if
     * already there, and otherwise queues it.
     */
    fun notifyAdapterSetChange() {
        activity.runOnUiThread {
            childRecyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * post defers the refresh to the view's message queue, so it runs after the work already
     * queued there, such as a pending layout pass.
     */
    fun notifyAdapterSetChangePost() {
        childRecyclerView.post {
            childRecyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Logs the event, then hands it to the outer listener unchanged.
     */
    override fun onSwitchClick(
        sectionItem: SettingsSubModuleCategoryObjectModel, item: NotificationSettingsSelectedDataModel, state: Boolean,
        pos: Int
    ) {
        Log.e("onSwitchCliceek", state.toString())
        Log.e("onSwitchSectionItemParent", sectionItem.title)
        mSwitchItemToggleListener.onSwitchClick(sectionItem, item, state, pos)
    }

    override fun onSwitchClickPermissionOffState(
        sectionItem: SettingsSubModuleCategoryObjectModel,
        item: NotificationSettingsSelectedDataModel,
        state: Boolean,
        pos: Int
    ) {
        mSwitchItemToggleListener.onSwitchClickPermissionOffState(sectionItem, item, state, pos)
    }

    override fun pushSettingsStatus(statusFlag: Boolean) {
        Log.e("pushSettingsStaeeetus", statusFlag.toString())
        mSwitchItemToggleListener.pushSettingsStatus(statusFlag)
    }

    /**
     * Not forwarded to the outer listener; the event is only logged.
     */
    override fun didChangeSwitchStateOnCell(statusFlag: Boolean) {
        Log.e("didChangeSwitchSeeeetateO", statusFlag.toString())
    }

    /**
     * Applies the flag to each collected child adapter, including those whose rows are no longer
     * on screen.
     */
    fun enableSwitch(bool: Boolean) {
        childAdapters.forEach { it.enableSwitch(bool) }
    }
}
