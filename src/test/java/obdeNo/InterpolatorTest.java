/*
 * Pins down three curve steps. Stretch turns accumulated bins into averages and can move the
 * outermost non-empty bins to rows 0 and 255. Interpolate fills the empty rows between two entries
 * in a straight line. Snap pulls the ends to 0 and 255 only when a threshold is set.
 */
package obdeNo;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the curve rests on: stretching, filling gaps and snapping the ends. */
public class InterpolatorTest {
  Interpolator interpolator = new Interpolator();

  @Test public void stretchSpreadsTheFirstAndLastNonEmptyBinsOverTheCurve() {
    // Each bin holds three channel sums and a pixel count; row 10 averages to 40/2, 20/2, 10/2.
    int[][] akku = new int[256][4];
    akku[10] = new int[] {40, 20, 10, 2};
    akku[200] = new int[] {600, 400, 200, 3};
    double[][] curve = new double[256][3];
    interpolator.stretch(akku, true, curve);
    assertArrayEquals(new double[] {20, 10, 5}, curve[0], 0);
    // Here 600/3 is 200, and the green and blue values are 400/3 and 200/3.
    assertArrayEquals(new double[] {200, 400.0/3, 200.0/3}, curve[255], 1e-9);
    // Rows between the two bins stay empty, so they can be filled by interpolation.
    assertArrayEquals(new double[] {0, 0, 0}, curve[128], 0);

    curve = new double[256][3];
    // With stretching off, each bin's average stays at its own row.
    interpolator.stretch(akku, false, curve);
    assertArrayEquals(new double[] {0, 0, 0}, curve[0], 0);
    assertArrayEquals(new double[] {20, 10, 5}, curve[10], 0);
  }

  @Test public void interpolateFillsAGapLinearly() {
    double[][] curve = new double[256][3];
    curve[10] = new double[] {20, 20, 20};
    curve[14] = new double[] {60, 40, 20};
    interpolator.interpolate(curve);
    // Across the four-row gap, red rises by (60-20)/4 = 10 and green by (40-20)/4 = 5 per row,
    // which gives 30 and 25 at row 11.
    assertArrayEquals(new double[] {30, 25, 20}, curve[11], 1e-9);
    assertArrayEquals(new double[] {50, 35, 20}, curve[13], 1e-9);
    // Rows before the first entry are not filled.
    assertArrayEquals(new double[] {0, 0, 0}, curve[9], 0);
  }

  @Test public void snapChangesNothingWithoutThresholdsAndFadesOverItsRange() {
    // The window is built only to get its default snap settings and is then disposed.
    ObdeNo program = new ObdeNo();
    ObdeNo.SnapConfigValues scv = program.SCV;
    program.dispose();
    double[][] curve = new double[256][3];
    for(int i=0; i<256; i++) curve[i] = new double[] {8, 8, 250};
    interpolator.snap(curve, scv);
    assertArrayEquals(new double[] {8, 8, 250}, curve[0], 0);

    scv.snapLowThresh = 10;
    scv.snapLowRange = 4;
    scv.snapHighThresh = 10;
    interpolator.snap(curve, scv);
    // With threshold 10 and range 4, the value 8 snaps to 0 at row 0. The values 0, 3.5, 6, 7.5, 8
    // equal 8 times 1-(1-i/4)^2, a fade that reaches the original value at the range's end.
    assertArrayEquals(new double[] {0, 3.5, 6, 7.5, 8}, new double[] {curve[0][0], curve[1][0], curve[2][0], curve[3][0], curve[4][0]}, 1e-9);
    // A blue of 250 lies within 10 of 255, so it snaps to 255.
    assertEquals(255, curve[255][2], 1e-9);
    assertEquals(8, curve[255][0], 0); // a white end far from 255 stays
    assertEquals(250, curve[0][2], 0); // a dark end above the black threshold stays
  }
}
