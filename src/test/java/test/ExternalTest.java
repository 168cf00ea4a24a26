/*
 * Runs External.main with standard output captured and expects the printed text to point to the
 * Readme file.
 */
package test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExternalTest
{
    @Test
    public void pointsToReadmeTest() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            External.main(new String[0]);
        } finally {
            // Restored in finally, so a main that throws cannot leave later tests printing into
            // the buffer.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("See Readme file"));
    }
}
