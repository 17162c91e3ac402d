package KIRA;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Program start (K1) lists the private addresses of the "eth" interfaces, in the test network that
 * test.sh runs the tests in.
 */
public class ListNetsTest {

    static void ip(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "ip";
        System.arraycopy(args, 0, command, 1, args.length);
        assertEquals(String.join(" ", command), 0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    public void anAddressOfEightCharactersIsListed() throws Exception {
        new ListNets().listAll();
        int before = KIRA_2.MyChoice.noOfNetworks;
        ip("link", "add", "eth9", "type", "veth", "peer", "name", "k9");
        try {
            ip("addr", "add", "10.0.0.9/32", "dev", "eth9");
            ip("link", "set", "eth9", "up");
            new ListNets().listAll();
            assertEquals(before + 1, KIRA_2.MyChoice.noOfNetworks);
        } finally {
            ip("link", "del", "eth9");
        }
    }
}
