/*
 * Builds an address model that uses the sender address as both email and display name.
 */
package draftmapper

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel

import melvira.MelviRaBase

fun MelviRaBase.toMailAddressModel() = YMailMailAddressModel(fromAddress, fromAddress)
