/*
 * Kinds of item inside a content block; toValue lowercases the name, so LINK gives "link".
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import json.StringValued

enum class ContentItemType : StringValued {
    HEADLINE,
    TEXT,
    LINK;

    override fun toValue(): String = name.lowercase()
}
