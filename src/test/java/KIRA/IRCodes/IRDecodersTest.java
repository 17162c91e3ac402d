/*
 * Builds IR codes in the K text format from each family's timing rules and checks that
 * sortIRCode.sortType names them and sets Globals.DevCode and CmdCode. It also leaves an optimised
 * code in Globals.newData, which must decode to the same values and stay unchanged when optimised
 * again. Other tests pass Pronto and sendir text through IRConvertor and the convertFromPronto
 * window, check the Sony trailer and refuse unknown or wrongly sized codes. The last test probes
 * the lead burst and space limits of four families, where a value equal to a limit must be
 * refused.
 */
package KIRA.IRCodes;

import static org.junit.Assert.*;

import KIRA.FindParts;
import KIRA.Globals;
import KIRA.IRConvertor;
import KIRA.convertFromPronto;
import KIRA.sortIRCode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Check if known (K9): sortIRCode.sortType over codes built from each family's timings. */
public class IRDecodersTest {

    private final sortIRCode check = new sortIRCode();

    // Learned-style times: bursts 40 µs long, spaces 40 µs short; the lead pair as given.
    private static List<Integer> pairs(int lb, int ls, int... t) {
        // 8192 marks the end gap and is kept as it is; other times get +40 on bursts (even index)
        // and -40 on spaces, so 600, 600 becomes 640, 560.
        List<Integer> out = new ArrayList<>(List.of(lb, ls));
        for (int i = 0; i < t.length; i++) out.add(t[i] == 8192 ? 8192 : t[i] + (i % 2 == 0 ? 40 : -40));
        return out;
    }

    private static String k(List<Integer> t) {
        // The header is 0x2600 plus the pair count, followed by each time as four hex digits; a
        // 12-bit Sony code has 13 pairs and gives K 260D.
        StringBuilder s = new StringBuilder(String.format("K %04X", 0x2600 + t.size() / 2));
        for (int v : t) s.append(String.format(" %04X", v));
        return s.toString();
    }

    private static int[] lsbBits(long v, int n) {
        int[] b = new int[n];
        // b[0] is the least significant bit of v.
        for (int i = 0; i < n; i++) b[i] = (int) (v >> i) & 1;
        return b;
    }

    private static List<Integer> sony(int cmd, int dev, int devBits) {
        // Command in the low 7 bits and device above it, so cmd 0x15 with device 1 in 5 bits makes
        // 12 bits; each bit is a 1200 or 600 burst and a 600 space, and the last space becomes the
        // 8192 end gap.
        int[] b = lsbBits(cmd | ((long) dev << 7), 7 + devBits);
        int[] t = new int[b.length * 2];
        for (int i = 0; i < b.length; i++) { t[2 * i] = b[i] == 1 ? 1200 : 600; t[2 * i + 1] = 600; }
        t[t.length - 1] = 8192;
        return pairs(2400, 600, t);
    }

    private static List<Integer> panasonic(int d, int s, int f) {
        // 48 bits sent least significant first: 0x2002 in the low 16 bits, then d, s and f in the
        // next three bytes and d^s^f in the last; each bit is a 432 burst and a 1296 space for 1
        // or 432 for 0, then a closing 432 burst and the end gap.
        int[] b = lsbBits(0x2002L | (long) d << 16 | (long) s << 24 | (long) f << 32 | (long) (d ^ s ^ f) << 40, 48);
        int[] t = new int[98];
        for (int i = 0; i < 48; i++) { t[2 * i] = 432; t[2 * i + 1] = b[i] == 1 ? 1296 : 432; }
        t[96] = 432; t[97] = 8192;
        return pairs(3456, 1728, t);
    }

    private static List<Integer> denon(int addr, int cmd) {
        // 15 bits with the address in the low 5 and the command above; bit 0 is carried by the
        // lead space (1860 or 735, already 40 short) and bits 1 to 14 by the pairs that follow.
        int[] b = lsbBits(addr | cmd << 5, 15);
        int[] t = new int[30];
        for (int i = 1; i < 15; i++) { t[2 * i - 2] = 275; t[2 * i - 1] = b[i] == 1 ? 1900 : 775; }
        t[28] = 275; t[29] = 8192;
        return pairs(275 + 40, b[0] == 1 ? 1860 : 735, t);
    }

    // RC6 mode 6: start 1, mode 110, trailer 0 with 2T halves, data most significant first, T = 444.
    private static List<Integer> rc6(long data, int n) {
        // H is a burst half and L a space half, each T long, and data bits follow as HL for 1 and
        // LH for 0.
        StringBuilder h = new StringBuilder("HLHLHLLHLLHH");
        for (int i = n - 1; i >= 0; i--) h.append(((data >> i) & 1) == 1 ? "HL" : "LH");
        List<Integer> runs = new ArrayList<>();
        for (int i = 0, r = 1; i < h.length(); i++, r++) {
            // A run ends where the next letter differs or the string ends; r is reset to 0 and the
            // loop's r++ makes it 1 for the next letter, so "LL" becomes 888.
            if (i + 1 == h.length() || h.charAt(i + 1) != h.charAt(i)) { runs.add(r * 444); r = 0; }
        }
        // Runs alternate burst and space, starting with a burst, so the code must end on a space:
        // a final L run becomes the 8192 gap, and a final H run gets the gap added after it.
        if (h.charAt(h.length() - 1) == 'L') runs.set(runs.size() - 1, 8192); else runs.add(8192);
        // The 2666/889 lead pair goes before the header runs and is not adjusted by 40.
        return pairs(2666, 889, runs.stream().mapToInt(Integer::intValue).toArray());
    }

    // family, code, device, command, optimised header
    private static final Object[][] FAMILIES = {
        {"Denon", denon(2, 0xE1), 2, 0xE1, "K 2010"},
        {"Sky", rc6(0x0C00DL, 20), 0x0C0, 0x0D, "K 24"},
        {"Sony", sony(0x15, 1, 5), 1, 0x15, "K 280D"},
        {"Panasonic", panasonic(0x80, 0x00, 0x3D), 0x80, 0x3D, "K 2632"},
        {"BT Vision", rc6(0x800F040CL, 32), 0x800F04, 0x0C, "K 26"},
    };

    @Test
    public void eachFamilyIsNamedAndItsOptimisedCodeIsNamedAgainWithTheSameCodes() {
        // Each family runs twice, first with its built code and then with the newData that
        // produced, which must name the same family, device and command and give the same newData
        // back.
        for (Object[] f : FAMILIES) {
            String code = k((List<Integer>) f[1]);
            for (int pass = 0; pass < 2; pass++) {
                assertTrue(f[0] + " pass " + pass + ": " + code, check.sortType(code));
                assertTrue(Globals.codeType, Globals.codeType.startsWith((String) f[0]));
                assertEquals(f[0] + " device", f[2], Globals.DevCode);
                assertEquals(f[0] + " command", f[3], Globals.CmdCode);
                assertTrue(Globals.newData, Globals.newData.startsWith((String) f[4]));
                if (pass == 1) assertEquals("optimising twice changes nothing", code, Globals.newData);
                code = Globals.newData;
            }
        }
    }

    @Test
    public void prontoSonyThroughIRConvertorIsNamed() {
        StringBuilder p = new StringBuilder("0000 0067 0000 000D");
        // Times are divided by 25 and rounded, the 8192 gap becomes 0x400, and 000D in the header
        // is the 13 pairs.
        for (int t : sony(0x15, 1, 5)) p.append(String.format(" %04X", t == 8192 ? 0x400 : Math.round(t / 25f)));
        assertTrue(check.sortType(IRConvertor.convert(p.toString())));
        assertEquals("Sony SIRC code", Globals.codeType);
        assertEquals(0x15, Globals.CmdCode);
    }

    /** Check if known converts sendir; the converter window converts sendir and 38000 LTT. */
    @Test
    public void sendirAndLttConversionsKeepEveryField() throws Exception {
        String sendir = "sendir,1:1,1,38000,1,1,100,50,20,20,20,1000";
        // Each count is multiplied by 26: 100 gives 2600 (0A28), 50 gives 1300 (0514) and 20 gives
        // 520 (0208); the final 1000 ends as the 2000 gap, and three pairs make K 2603.
        assertEquals("K 2603 0A28 0514 0208 0208 0208 2000", IRConvertor.convert(sendir));
        assertEquals("a timing that is no number", "", IRConvertor.convert(sendir.replace(",50,", ",5O,")));
        // NEC: address 0x33, command 0x12, each followed by its inverse, least significant bit first.
        StringBuilder nec = new StringBuilder("sendir,1:1,1,38000,1,1,342,171");
        // Read from bit 0, 0xED12CC33 gives the bytes 33, CC, 12, ED in that order; a 1 bit gets a
        // 64-cycle space and a 0 bit gets 21.
        for (int b : lsbBits(0xED12CC33L, 32)) nec.append(b == 1 ? ",21,64" : ",21,21");
        assertTrue(check.sortType(IRConvertor.convert(nec + ",21,1500")));
        assertEquals("PACIFIC RIM code", Globals.codeType);

        convertFromPronto window = new convertFromPronto();
        JTextArea area = FindParts.part(window, "jTextArea1");
        JButton translate = FindParts.part(window, "jButton15");
        area.setText(sendir);
        SwingUtilities.invokeAndWait(translate::doClick);
        assertEquals("K 2603 0A28 0514 0208 0208 0208 2000", area.getText());
        StringBuilder ltt = new StringBuilder("38000,342,171");
        // The LTT text is the frequency followed by times, here the lead pair and 12 equal pairs;
        // only the header, the lead pair and the first bit pair of the result are checked.
        for (int i = 1; i < 13; i++) ltt.append(",21,64");
        area.setText(ltt.toString());
        SwingUtilities.invokeAndWait(translate::doClick);
        assertTrue(area.getText(), area.getText().startsWith("K 250D 2326 1193 0228 0693 "));
        // K to Pronto, last as it turns Translate off; one pair is a whole code.
        area.setText("K 2601 0100 2000");
        SwingUtilities.invokeAndWait(translate::doClick);
        assertTrue(area.getText(), area.getText().startsWith("0000 006D 0001 0000 "));
        window.dispose();
    }

    @Test
    public void sonyTrailerFollowsTheTruePairCountNotTheHeader() {
        // The header claims 0x30 pairs but 13 are present, and the result must start with K 280D
        // all the same; the two trailers differ with the bit count, 12 bits ending "2000 00 4800
        // 3" and 20 bits "2000 00 3000 6".
        String twelveBits = k(sony(0x15, 1, 5)).replaceFirst("K 260D", "K 2630");
        assertTrue(check.sortType(twelveBits));
        assertTrue(Globals.newData, Globals.newData.startsWith("K 280D") && Globals.newData.endsWith("2000 00 4800 3"));
        assertTrue(check.sortType(k(sony(0x15, 0x1A5, 13))));
        assertTrue(Globals.newData, Globals.newData.startsWith("K 2815") && Globals.newData.endsWith("2000 00 3000 6"));
        assertEquals(0x1A5, Globals.DevCode);
    }

    @Test
    public void unknownWrongLengthAndSwitchedOffCodesAreNotNamed() {
        // A 5000/5000 lead pair must match no family, and codeType must then read "unknown".
        assertFalse(check.sortType(k(pairs(5000, 5000, 600, 600, 1200, 600, 600, 8192))));
        assertEquals("unknown", Globals.codeType);
        assertFalse("13 bits is no SIRC", check.sortType(k(sony(0x15, 3, 6))));
        assertFalse("RC6 with 24 data bits", check.sortType(k(rc6(0x123456L, 24))));
        // With checkSony off, a valid Sony code must not be named; finally turns it back on so
        // later tests see the default.
        Globals.checkSony = false;
        try {
            assertFalse(check.sortType(k(sony(0x15, 1, 5))));
        } finally {
            Globals.checkSony = true;
        }
    }

    @Test
    public void leaderWindowsAreExclusiveAtTheirLimits() {
        // family row, word (0 lead burst, 1 lead space), limits
        int[][] windows = {
            {0, 0, 192, 358}, {0, 1, 542, 1008},
            {1, 0, 2200, 3100}, {1, 1, 700, 1100},
            {2, 0, 2000, 2800}, {2, 1, 400, 700},
            {3, 0, 2800, 4100}, {3, 1, 1400, 2100},
        };
        // Each row sets the lead burst (word 0) or lead space (word 1) of a FAMILIES row to each
        // limit and to one step inside it; a value equal to a limit must be refused, and the two
        // inside values must be named as that family.
        for (int[] w : windows) {
            Object[] f = FAMILIES[w[0]];
            for (int v : new int[] {w[2], w[2] + 1, w[3] - 1, w[3]}) {
                // A new copy each time keeps the FAMILIES times valid for the other rows and
                // tests.
                List<Integer> t = new ArrayList<>((List<Integer>) f[1]);
                t.set(w[1], v);
                boolean inside = v != w[2] && v != w[3];
                assertEquals(f[0] + " word " + w[1] + " = " + v, inside, check.sortType(k(t)));
                if (inside) assertTrue(Globals.codeType.startsWith((String) f[0]));
            }
        }
    }
}
