package app.wakeup

import app.launch.AllowedUrl
import app.launch.LaunchScreen
import app.launch.LaunchType
import app.launch.LaunchUrl
import java.io.Serializable

/**
 *  Launch Information of Notification.
 */
data class WakeUpLaunchInformation(val type: LaunchType,
                                   val screen: LaunchScreen,
                                   val url: LaunchUrl,
                                   val allowedUrl: AllowedUrl) : Serializable
