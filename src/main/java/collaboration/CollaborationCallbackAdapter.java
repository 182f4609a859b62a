package collaboration;

/**
 * Answers of the calendar collaboration register dialog, handed to the screen that opened it:
 * a link tapped in the dialog's page, or the choice to turn collaboration on, off or decide later.
 */
public interface CollaborationCallbackAdapter {

    void onOpenLink(String url);

    void onEnabled();

    void onDisabled();

    void onLater();
}
