/*
 * Runs the command-line RSA entry point with a key made by its helper methods and checks that
 * encrypting and then decrypting text returns it unchanged, reading each result from captured
 * standard output.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class GH_RSATest {

    static String runMain(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            GH_RSA.main(args);
        } finally {
            // Restoring System.out in finally keeps later output on the console even if main
            // throws.
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    @Test
    void encryptsAndDecryptsThroughMainWithAKeyTheHelpersMade() {
        String p = GH_RSA.generatePrime(16), q = GH_RSA.generatePrime(16);
        String e = GH_RSA.calculateE(p, q, 16);
        String n = GH_RSA.calculateN(p, q), d = GH_RSA.calculateD(p, q, e);
        String text = "Turbine 7"; // odd length: pairs and a last single character
        String cipher = runMain("E", n, e, text);
        // Nine characters form four pairs and one single, giving five space-separated blocks.
        assertEquals(5, cipher.split(" ").length);
        assertEquals(text, runMain("D", n, d, cipher));
        String extended = "Éolienne à 12°"; // eight-bit characters come back whole
        assertEquals(extended, runMain("D", n, d, runMain("E", n, e, extended)));
    }
}
