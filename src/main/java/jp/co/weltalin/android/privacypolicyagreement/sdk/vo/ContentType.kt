/*
 * Kinds of content block: the three item kinds plus SPACER and EXPAND; toValue lowercases the
 * name.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.vo

import json.StringValued

enum class ContentType : StringValued {
    HEADLINE,
    TEXT,
    LINK,
    SPACER,
    EXPAND;

    override fun toValue(): String = name.lowercase()
}
