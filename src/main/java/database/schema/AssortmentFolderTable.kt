/*
 * Describes the ASSORTMENT_FOLDER table, one row per account, folder id and category, holding
 * total and unread counts.
 */
package database.schema

import android.net.Uri
import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract

class AssortmentFolderTable : YMailDataContract.AssortmentFolderTableColumn(), DatabaseInfo {

    /**
     * Returns the column definitions as an SQL fragment; the composite primary key allows only one
     * row per account, folder and category.
     */
    override fun getTitle(): String = "ACCOUNT_NAME TEXT NOT NULL," +
            "FID TEXT NOT NULL," +
            "CATEGORY TEXT NOT NULL," +
            "TOTAL BIGINT," +
            "UNREAD BIGINT," +
            "PRIMARY KEY (ACCOUNT_NAME, FID, CATEGORY)"

    override fun getSubtitle(): String = "ASSORTMENT_FOLDER"

    companion object {
        /**
         * The path segment is the same name that getSubtitle returns.
         */
        private val contentUri: Uri =
            YMailDataContract.CONTENT_URI.buildUpon().appendPath("ASSORTMENT_FOLDER").build()
    }
}
