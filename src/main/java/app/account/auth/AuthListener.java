package app.account.auth;

/**
 * What the app does when the server refuses the logged-in user. Called on the main thread.
 */
public interface AuthListener {
    void onUnauthorized();

    void onPaymentRequired();
}
