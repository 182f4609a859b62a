/*
 * Something that can be closed by calling dismiss.
 */
package app.ui3;

public interface Dismissable {
    void dismiss();
}
