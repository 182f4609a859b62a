/*
 * Controls a panel's visibility and its expanded or collapsed size.
 */
package app.ui3;

public interface PanelActions {
    void show();
    void hide();
    void expand();
    void collapse();
}
