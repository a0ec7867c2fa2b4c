/*
 * Checks AppUtils.md5OfFile on a two-byte temp file whose expected digest begins with 0, so hex
 * formatting that dropped leading zeros would fail the comparison.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class AppUtilsTest {
  @Test public void md5OfFileKeepsLeadingZeros() throws Exception {
    File file = File.createTempFile("md5", ".txt");
    file.deleteOnExit();
    Files.write(file.toPath(), "27".getBytes(StandardCharsets.UTF_8));
    assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", AppUtils.md5OfFile(file.getPath()));
  }
}
