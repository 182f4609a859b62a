/*
 * Declares an interface with no members, so implementing it adds no methods to a class.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

public interface IApiCollaborationModel {

}
