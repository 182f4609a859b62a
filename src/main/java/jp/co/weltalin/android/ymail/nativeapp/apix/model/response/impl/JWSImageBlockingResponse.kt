/*
 * Response model typed on the image-blocking request, adding no members of its own.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSImageBlockingRequest

class JWSImageBlockingResponse : YMailApiResponseModel<JWSImageBlockingRequest>()
