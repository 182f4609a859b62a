// Stand-in for the login SDK's cross-app sharing of login data. Callback of SharedDataSaver.
package shareddata;

public interface SaveCallback {

    void onSaved();
}
