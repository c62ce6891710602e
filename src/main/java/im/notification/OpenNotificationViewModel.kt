/*
 * Decides when to route the user to an IM notification notice, and after the user picks switches,
 * sends the choice to the push service and records click events. The static showNoticeIfNeeded
 * shows the notice only if all of these hold: a flag for this process is unset, UserGroupManager
 * does not report a new device, notifications are off, and a timestamp saved through FileUtil is
 * at least 7 days old. The instance methods read three switch flags that setSwitches must fill in
 * first, because otherwise they are all false. updatePushSwitches and trackOpenInfoWindowType each
 * pick one case in the same order: importman, then interaction, then push.
 */
package im.notification

import android.content.Context

import androidx.lifecycle.ViewModel

import com.fenvolin.nav.Nav
import com.fenvolin.qualator.buyer.util.FileUtil
import com.jalnelix.android.lib.protocol.thor.ThorCallback
import com.jalnelix.android.lib.protocol.thor.ThorException
import com.jalnelix.android.lib.protocol.thor.ThorManager
import com.jalnelix.android.lib.protocol.thor.ThorStatus
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.wdb.business.common.usergroup.UserGroupManager
import com.jalnelix.android.wdb.business.tool.NotificationsUtils
import com.jalnelix.android.wdb.im.thor.AresService

import java.util.HashMap

class OpenNotificationViewModel : ViewModel() {
    private var pushSwitch: Boolean = false
    private var interactionSwitch: Boolean = false
    private var importmanSwitch: Boolean = false

    companion object {
        /**
         * This flag lives in the companion, so it is shared by every instance and resets when the
         * process restarts, while the saved timestamp survives a restart.
         */
        private var promptShown: Boolean = false
        private var notificationKey: String = "IM_Open_Notification_Key"

        // Show the notice again only when it was never shown or at least 7 days ago
        @Suppress("SameParameterValue")
        @JvmStatic
        fun shouldShowNotice(context: Context): Boolean {
            val savedMillis = FileUtil.loadLong(context, notificationKey)
            // A stored value of zero or less counts as never shown.
            return if (savedMillis <= 0) {
                true
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                val delayMillis = currentTimeMillis - savedMillis
                // Long integer division drops partial days, so 6 days and 23 hours gives 6, which
                // is false, and exactly 7 days gives true.
                val days = delayMillis / (1000 * 60 * 60 * 24)
                days >= 7
            }
        }

        @JvmStatic
        fun showNoticeIfNeeded(context: Context) {
            // Each early return leaves the timestamp untouched, so the notice can still appear on
            // a later call once the condition changes.
            if (promptShown) {
                return
            }
            if (UserGroupManager.Manager.isNewDevice()) {
                return
            }
            if (NotificationsUtils.isNotificationEnabled(context)) {
                return
            }
            if (shouldShowNotice(context)) {
                Nav.from(context).toUri("weidianbuyer://wdb/im_open_notice")

                // The flag and the time are recorded only after navigation. This blocks a repeat
                // in this process and, through the saved time, for the next 7 days.
                promptShown = true
                FileUtil.saveLong(context, notificationKey, System.currentTimeMillis())
            }
        }
    }

    private fun getPushSwitch(): Boolean {
        return pushSwitch
    }

    fun setSwitches(
        pushSwitch: Boolean,
        interactionSwitch: Boolean,
        importmanSwitch: Boolean
    ) {
        this.pushSwitch = pushSwitch
        this.interactionSwitch = interactionSwitch
        this.importmanSwitch = importmanSwitch
    }

    fun openNotificationSettings(context: Context) {
        NotificationsUtils.toOpenNotification(context)
    }


    fun updatePushSwitches() {
        val map = HashMap<String, String>()
        // Only the first true branch runs. Importman gives importmanService "1" and interaction
        // "1" whatever the other flags are. Interaction alone gives "0" and "1", and push alone
        // gives "1" and "0". With no flag set, the empty map is still sent.
        when {
            importmanSwitch -> {
                map["importmanService"] = "1"
                map["interaction"] = "1"
            }
            interactionSwitch -> {
                map["importmanService"] = "0"
                map["interaction"] = "1"
            }
            getPushSwitch() -> {
                map["importmanService"] = "1"
                map["interaction"] = "0"
            }
        }
        // The cast throws if getService returns null or an object that is not an AresService.
        val aresService =
            ThorManager.getInstance().getService(AresService::class.java) as AresService

        aresService.batchUpdatePushSwitch(
            map,
            object : ThorCallback<String>() {
                override fun onSuccess(thorStatus: ThorStatus, s: String?) {
                }

                override fun onFailure(thorException: ThorException) {
                }
            })
    }

    fun trackOpenInfoWindow() {
        val openInfoWindowMap = HashMap<String, String>(1)
        // clickType "0" marks this event, and trackOpenInfoWindowType sends clickType "1" under
        // the same event name.
        openInfoWindowMap["clickType"] = "0"
        WDUT.commitClickEvent("openInfoWindow", openInfoWindowMap)
    }

    fun trackOpenInfoWindowType() {
        val openInfoWindowMap = HashMap<String, String>(1)
        openInfoWindowMap["clickType"] = "1"
        when {
            // openType follows the same priority as updatePushSwitches, giving 2, 1 or 0. If no
            // switch is set, the event is sent without an openType key.
            importmanSwitch -> openInfoWindowMap["openType"] = "2"
            interactionSwitch -> openInfoWindowMap["openType"] = "1"
            getPushSwitch() -> openInfoWindowMap["openType"] = "0"
        }
        WDUT.commitClickEvent("openInfoWindow", openInfoWindowMap)
    }

}
