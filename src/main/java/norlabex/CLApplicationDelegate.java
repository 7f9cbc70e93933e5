package norlabex;

/**
 * What the application offers to the builds that share this code base.
 */
public interface CLApplicationDelegate {

    /**
     * Stores the build's default events.
     */
    void addEvents();
}
