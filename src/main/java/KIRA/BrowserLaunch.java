/*
 * Picks a launcher from the upper-cased os.name property and passes the URL as a separate
 * argument; any OS that is neither Windows nor Mac gets xdg-open.
 */
package KIRA;

/**
 * Opens a URL in the user's browser.
 */
public class BrowserLaunch {
    public static void openURL(String url) {
        String os = System.getProperty("os.name").toUpperCase();
        try {
            if (os.contains("WINDOWS")) {
                Runtime.getRuntime().exec(new String[]{"rundll32", "url.dll,FileProtocolHandler", url});
            } else if (os.contains("MAC")) {
                Runtime.getRuntime().exec(new String[]{"open", url});
            } else {
                Runtime.getRuntime().exec(new String[]{"xdg-open", url});
            }
        } catch (Exception e) {
            // Only a failure to start the launcher lands here, since exec does not wait for it.
            System.out.println("BrowserLaunch " + e.getMessage());
        }
    }
}
