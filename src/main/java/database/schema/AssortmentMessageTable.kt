/*
 * Describes the ASSORTMENT_MESSAGE table, which links each account's message ids to categories.
 */
package database.schema

import android.net.Uri
import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract

class AssortmentMessageTable : YMailDataContract.AssortmentMessageTableColumn(), DatabaseInfo {

    /**
     * The composite primary key lets one message appear under several categories, but only once
     * under each.
     */
    override fun getTitle(): String = "ACCOUNT_NAME TEXT NOT NULL," +
            "YMUMID TEXT NOT NULL," +
            "CATEGORY TEXT NOT NULL," +
            "PRIMARY KEY (ACCOUNT_NAME, YMUMID, CATEGORY)"

    override fun getSubtitle(): String = "ASSORTMENT_MESSAGE"

    companion object {
        /**
         * The path segment is the same name that getSubtitle returns.
         */
        private val contentUri: Uri =
            YMailDataContract.CONTENT_URI.buildUpon().appendPath("ASSORTMENT_MESSAGE").build()
    }
}
