package yahoo.acookie

import android.content.Context

/**
 * Holds the application context handed to the A-Cookie library at init.
 */
class AppContextHolder {
    var context: Context? = null
}
