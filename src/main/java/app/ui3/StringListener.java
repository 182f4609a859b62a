/*
 * Receives title and subtitle text to display.
 */
package app.ui3;

public interface StringListener {
    void setTitle(String title);
    void setSubtitle(String subtitle);
}
