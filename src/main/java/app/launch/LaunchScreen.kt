/*
 * Serializable wrapper around a nullable screen value, usable as a launch argument.
 */
package app.launch

import java.io.Serializable

data class LaunchScreen(val value: String?) : Serializable
