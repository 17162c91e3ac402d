package KIRA;

import java.net.InetAddress;

/**
 * The discovery link to the modules, UDP port 30303, on the chosen network interface. A reply is
 * reported as sent, with Globals.sourceIP set to its sender. A new link takes over the listeners
 * of the one it replaces.
 */
public class CommDiscovery extends FIND.CommDiscovery {
    private static CommDiscovery last = null;

    public CommDiscovery() {
        takeOver(last);
        last = this;
    }

    @Override
    protected InetAddress bindAddress() {
        return Globals.MyInetAddress;
    }

    @Override
    protected boolean reportSends() {
        return false;
    }

    @Override
    protected String received(String text, String sourceIP) {
        Globals.sourceIP = sourceIP;
        return text;
    }
}
