/*
 * Checks the smoothing filter, built from its coefficients resource, on 256-row, three-column
 * curves. A linear curve must come back exactly, ends included. A noisy ramp must lose most of its
 * roughness while staying near the ramp.
 */
package obdeNo;

import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Test;

/** The smoothing filter with its real coefficients resource. */
public class FIR_filterTest {
  /**
   * JUnit makes a new test instance for each test method, so each test reads the resource and gets
   * its own filter.
   */
  FIR_filter filter = new FIR_filter("/coefs4.fcf");

  @Test public void aStraightLinePassesUnchanged() {
    double[][] curve = new double[256][3];
    for(int i=0; i<256; i++) curve[i] = new double[] {10 + 0.5*i, 255 - i, 40};
    filter.dofilter(curve);
    // The 1e-9 tolerance also covers the first and last rows, so the filter's edge handling must
    // keep straight lines straight.
    for(int i=0; i<256; i++) assertArrayEquals(new double[] {10 + 0.5*i, 255 - i, 40}, curve[i], 1e-9);
  }

  @Test public void aNoisyCurveComesOutSmoother() {
    // Seed 1 makes the noise, and therefore both roughness values, the same on every run.
    Random random = new Random(1);
    double[][] curve = new double[256][3];
    for(int i=0; i<256; i++) for(int c=0; c<3; c++) curve[i][c] = i + 10*random.nextGaussian();
    double roughBefore = roughness(curve);
    filter.dofilter(curve);
    // Roughness must fall by more than a factor of 20.
    assertTrue(roughness(curve) < roughBefore / 20);
    // The rows 20 to 235 check only the middle column within 8 of the ramp, which leaves 20 rows
    // at each end unchecked.
    for(int i=20; i<236; i++) assertEquals(i, curve[i][1], 8);
  }

  /** Sum of squared second differences. */
  double roughness(double[][] curve) {
    double sum = 0;
    // The index runs from 1 to 254 so that both neighbours exist.
    for(int i=1; i<255; i++) for(int c=0; c<3; c++) {
      double d = curve[i-1][c] - 2*curve[i][c] + curve[i+1][c];
      sum += d*d;
    }
    return sum;
  }
}
