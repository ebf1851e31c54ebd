/*
 * Shows notification items as rows with a title and a switch, and passes the user's toggles to a
 * SwitchItemToggleListener. Each bind takes the switch state from a stored preference string if
 * one exists, else from the item's isOn, but only while GlobalApplication.notificationStateFlag is
 * true. With the flag false, a stored entry forces the switch off. A non-null tag wraps each
 * programmatic change so that the listener drops it, and updatewww swaps one item and then rebinds
 * every row.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnorex.shehryarkhan.hwkommunallibrary.R
import com.melnorex.shehryarkhan.hwkommunallibrary.appConfig.AppConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication
import com.melnorex.shehryarkhan.hwkommunallibrary.helper.HelperDate
import com.melnorex.shehryarkhan.hwkommunallibrary.mainConfig.MainConfig
import com.melnorex.shehryarkhan.hwkommunallibrary.sharedPreference.SharedPreference

/**
 * The item list is optional in the signature, but getItemCount and onBindViewHolder use it with
 * !!, so a null list throws as soon as the RecyclerView asks for the count.
 */
class NotificationSettingsVersionTwoItemsChildAdapter(
    private val activity: Activity, private val moduleName: String,
    private val settingsSubProjectCategoryObjectModel: SettingsSubModuleCategoryObjectModel,
    private val settingsCategoryObjectModel: ArrayList<NotificationSettingsSelectedDataModel>? = null,
    private val mSwitchItemToggleListener: SwitchItemToggleListener
) : RecyclerView.Adapter<NotificationSettingsVersionTwoItemsChildAdapter.MyViewHolder>() {

    private val mainConfig = MainConfig()
    private val config = AppConfig()
    private lateinit var switchSingle: Switch
    /**
     * Holds every switch bound so far, for use by enableSwitch; a recycled switch appears once
     * however often it is rebound.
     */
    private val boundSwitches = HashSet<Switch>()
    private val helper = HelperDate()
    private val sharedPreference = SharedPreference(activity)


    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(activity).inflate(
                R.layout.notification_version_two_child_recycler_view,
                parent, false
            )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val categoryInnerItem = settingsCategoryObjectModel!![position]
        val itemTitle = categoryInnerItem.title
        val itemBool = categoryInnerItem.isOn
        val titleView = holder.view.findViewById<TextView>(R.id.notification_version_two_child_title_textView)
        val switchView = holder.view.findViewById<Switch>(R.id.notification_version_two_child_switch)
        switchSingle = holder.view.findViewById(R.id.notification_version_two_child_switch)
        boundSwitches.add(switchView)
        titleView.text = itemTitle



        // The preference key is a plain concatenation: module "News", section "Sport", key "p1",
        // item "Goal" and id 3 give "NewsSportp1Goal3". A stored value takes precedence over the
        // item's isOn.
        if (sharedPreference.getValueString(
                moduleName + settingsSubProjectCategoryObjectModel.title +
                        settingsSubProjectCategoryObjectModel.pushInternalKey
                        + categoryInnerItem.title + categoryInnerItem.id

            ) != null
        ) {


            Log.e("\n!=null",
                moduleName + " " + itemTitle
            )
            // The !! throws if the global flag is null; a true flag re-enables a switch that the
            // listener's off branch or enableSwitch may have disabled.
            if (GlobalApplication.notificationStateFlag!!) {
                switchView.isEnabled = true
                val data = sharedPreference.getValueString(
                    moduleName + settingsSubProjectCategoryObjectModel.title +
                            settingsSubProjectCategoryObjectModel.pushInternalKey
                            + categoryInnerItem.title + categoryInnerItem.id

                )
                Log.e("\ngetValueStwwring", "ww   " + itemTitle)

                // toBoolean gives true only for "true" in any letter case. The tag is needed
                // because a recycled view still carries the listener from its previous bind, which
                // would otherwise report this assignment as a user toggle.
                switchView.tag = "ignore"
                switchView.isChecked = data!!.toBoolean()
                switchView.tag = null
            } else {
                Log.e("\nget ", "isChecked = false")
                switchView.tag = "ignore"
                switchView.isChecked = false
                switchView.tag = null
            }


        } else {

            // With the flag false and no stored value, no branch runs, so the switch keeps the
            // state and enabled value the view already had.
            if (GlobalApplication.notificationStateFlag!!) {
                switchView.isEnabled = true
                Log.e("\n=null ", "isOn")

                switchView.tag = "ignore"
                switchView.isChecked = itemBool
                switchView.tag = null
            }
        }
        switchView.setOnCheckedChangeListener(null)

        // The lambda captures the item and position from this bind, so a toggle reports the row as
        // it was when last bound.
        switchView.setOnCheckedChangeListener { buttonView, isChecked ->

            // a set tag marks a programmatic change that must not be reported
            if (buttonView.tag != null) {
                return@setOnCheckedChangeListener
            }
            if (GlobalApplication.notificationStateFlag!!) {

                switchView.isEnabled = true

                Log.e("switchView", "$itemTitle  $position")


                mSwitchItemToggleListener.onSwitchClick(
                    settingsSubProjectCategoryObjectModel,
                    categoryInnerItem,
                    isChecked,
                    position
                )

            }

            else {
                // With the flag false, a toggle is reported as off whatever isChecked says; the
                // switch is then disabled and the host is told that push settings are off.
                mSwitchItemToggleListener.onSwitchClickPermissionOffState(
                    settingsSubProjectCategoryObjectModel,
                    categoryInnerItem,
                    false, position
                )
                switchView.isEnabled = false
                mSwitchItemToggleListener.pushSettingsStatus(false)

            }

        }
    }


    override fun getItemCount(): Int {
        return settingsCategoryObjectModel!!.size
    }

    /**
     * This adapter calls onSwitchClick, onSwitchClickPermissionOffState and pushSettingsStatus,
     * and never calls didChangeSwitchStateOnCell.
     */
    interface SwitchItemToggleListener {

        fun onSwitchClick(
            sectionItem: SettingsSubModuleCategoryObjectModel,
            item: NotificationSettingsSelectedDataModel,
            state: Boolean,
            pos: Int
        )



        fun pushSettingsStatus(statusFlag: Boolean)


        fun didChangeSwitchStateOnCell(statusFlag: Boolean)


        fun onSwitchClickPermissionOffState(
            sectionItem: SettingsSubModuleCategoryObjectModel,
            item: NotificationSettingsSelectedDataModel,
            state: Boolean,
            pos: Int
        )

    }

    /**
     * Position must lie inside the list. Every row is then rebound, and because binding reads the
     * stored preference first, the new item's isOn shows only in rows with no saved value.
     */
    fun updatewww(
        position: Int, settingsSubProjectCategoryObjectModel: SettingsSubModuleCategoryObjectModel,
        newCartItem: NotificationSettingsSelectedDataModel
    ) {
        Log.e("child   $position", "update")
        settingsCategoryObjectModel!![position] = newCartItem

            for(i in 0 until settingsCategoryObjectModel!!.size){

                Log.e(""+i+"  childAdapterPlo  " +settingsCategoryObjectModel!![i].title,
                    "   "+settingsCategoryObjectModel!![i].isOn



                )

            }

        notifyDataSetChanged()

    }

    /**
     * Also reaches switches that are now off screen; a later bind with the flag true sets
     * isEnabled back to true.
     */
    fun enableSwitch(bool: Boolean) {
        boundSwitches.forEach { it.isEnabled = bool }

    }
}
