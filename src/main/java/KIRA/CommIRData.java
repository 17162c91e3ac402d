package KIRA;

import java.net.InetAddress;

/**
 * The IR data link to a module, UDP port Globals.sendPort, which it follows when it changes.
 * Received text is reported with the old value "IRData". A new link takes over the listeners of
 * the one it replaces.
 */
public class CommIRData extends FIND.CommDiscovery {
    private static CommIRData last = null;

    public CommIRData() {
        takeOver(last);
        last = this;
    }

    @Override
    protected int port() {
        return Globals.sendPort;
    }

    @Override
    protected InetAddress bindAddress() {
        return Globals.MyInetAddress;
    }

    @Override
    protected String tag() {
        return "IRData";
    }

    @Override
    protected boolean reportSends() {
        return false;
    }

    @Override
    protected String received(String text, String sourceIP) {
        return text;
    }
}
