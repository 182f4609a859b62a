/*
 * Serializable wrapper around a nullable URL value, usable as a launch argument.
 */
package app.launch

import java.io.Serializable

data class LaunchUrl(val value: String?) : Serializable
