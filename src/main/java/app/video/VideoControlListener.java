package app.video;

/**
 * Receives the video player's control buttons that the hosting activity has to handle itself:
 * the full-screen button and the back button.
 */
public interface VideoControlListener {

    /**
     * The full-screen button. The host chooses the new orientation itself.
     */
    void onToggleOrientation();

    void onBack();
}
