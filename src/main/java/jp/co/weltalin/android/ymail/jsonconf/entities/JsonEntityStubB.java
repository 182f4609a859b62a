/*
 * Declares an empty final class that has no members.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities;

public final class JsonEntityStubB {
}
