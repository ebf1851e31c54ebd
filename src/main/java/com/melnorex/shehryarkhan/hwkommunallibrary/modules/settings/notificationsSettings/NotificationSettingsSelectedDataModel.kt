/*
 * Serializable notification setting holding a title, an id and an on/off state.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.settings.notificationsSettings

import com.melnorex.shehryarkhan.hwkommunallibrary.globalApplication.GlobalApplication

import java.io.Serializable

data class NotificationSettingsSelectedDataModel(
    var title: String,
    var id: Int
) : Serializable {
    /**
     * This is a body property, so the data class's equals, hashCode and copy ignore it, and copy
     * reads the flag again. The flag must be non-null whenever an instance is built.
     */
    var isOn: Boolean = GlobalApplication.notificationStateFlag!!
}
