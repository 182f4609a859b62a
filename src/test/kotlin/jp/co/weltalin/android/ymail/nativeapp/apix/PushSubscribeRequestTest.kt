/*
 * Serialises YMailPushSubscribeRequest with Gson and reads the JSON back as a JsonObject to check
 * the fields a subscribe and an unsubscribe send. The boolean constructor argument sets subflag to
 * "1" or "0", and isSubscribed matches it. The userid fields are absent when setYID isn't called,
 * and userid_type is "yid" when it is.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix

import com.google.gson.Gson
import com.google.gson.JsonObject
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others.YMailPushSubscribeRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PushSubscribeRequestTest {
    /**
     * Gson leaves out null fields by default, so a key that has() reports missing was null on the
     * request object.
     */
    private fun json(request: YMailPushSubscribeRequest): JsonObject =
        Gson().fromJson(Gson().toJson(request), JsonObject::class.java)

    @Test
    fun subscribeWithYidSendsFlagOneAndTheYidAsUser() {
        val request = YMailPushSubscribeRequest("device-uri", true)
        request.setYID("user1")

        val body = json(request)
        assertEquals("1", body["subflag"].asString)
        assertEquals("user1", body["userid"].asString)
        assertEquals("yid", body["userid_type"].asString)
        assertEquals("android", body["consumeruri_type"].asString)
        assertTrue(request.isSubscribed)
    }

    @Test
    fun unsubscribeWithoutUserSendsFlagZeroAndNoUserFields() {
        val request = YMailPushSubscribeRequest("device-uri", false)

        val body = json(request)
        assertEquals("0", body["subflag"].asString)
        assertFalse(body.has("userid"))
        assertFalse(body.has("userid_type"))
        assertFalse(request.isSubscribed)
    }
}
