// Stand-in for the login SDK's cross-app sharing of login data. Callback of SharedDataDeleter.
package shareddata;

public interface SharedDataDeleteCallback {

    void onDeleted();
}
