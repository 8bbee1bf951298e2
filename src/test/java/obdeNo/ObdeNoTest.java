/*
 * Drives the whole main window the way a user would. Each test gets a fresh ObdeNo and loads
 * generated one-row PNG images through loadImage or a simulated drop. Menu items and buttons are
 * worked by dispatching AWT events to them directly. The tests then read the computed curve in
 * resultGrad and the state of the widgets. All work happens on the event dispatch thread, and
 * every frame is disposed afterwards.
 */
package obdeNo;

import static org.junit.Assert.*;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/** The jobs of the main window, through ObdeNo as it joins its menus, dialogs and panels. */
public class ObdeNoTest {
  /**
   * Every test gets a new directory, which is deleted after the test.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /** Each test runs on the event dispatch thread, where the program itself does its work. */
  @Rule public TestRule onEventThread = (base, description) -> new Statement() {
    public void evaluate() throws Throwable {
      // Whatever the test throws is carried out of the lambda and rethrown, so assertion failures
      // reach JUnit unwrapped. The rule also wraps the @Before and @After methods, so the window
      // is built and disposed on this thread too.
      Throwable[] thrown = new Throwable[1];
      EventQueue.invokeAndWait(() -> {
        try { base.evaluate(); } catch (Throwable t) { thrown[0] = t; }
      });
      if(thrown[0] != null) throw thrown[0];
    }
  };
  ObdeNo o;

  @Before public void startProgram() { o = new ObdeNo(); }

  /**
   * This disposes every frame, including dialogs and help windows the test opened.
   */
  @After public void disposeWindows() { for(Frame f : Frame.getFrames()) f.dispose(); }

  /** Writes a one-row PNG whose pixels are the given RGB values. */
  File image(int... rgb) throws Exception {
    // Each value becomes one pixel, so the image's width equals the number of values.
    BufferedImage im = new BufferedImage(rgb.length, 1, BufferedImage.TYPE_INT_RGB);
    im.setRGB(0, 0, rgb.length, 1, rgb, 0, rgb.length);
    // A nanoTime name gives several images in one test distinct files, because newFile fails on an
    // existing name.
    File f = tmp.newFile(System.nanoTime() + ".png");
    ImageIO.write(im, "png", f);
    return f;
  }

  /** A warm-toned grey ramp: red above green above blue. */
  File warmRamp() throws Exception {
    int[] rgb = new int[256];
    // For x = 200 the pixel is red 200, green 180 and blue 140.
    for(int x=0; x<256; x++) rgb[x] = (x<<16) | (x*9/10<<8) | (x*7/10);
    return image(rgb);
  }

  /** Grey pixels of the given levels. */
  File greys(int from, int to, int step) throws Exception {
    // For example, greys(100, 200, 50) gives three pixels: 100, 150 and 200.
    int[] rgb = new int[(to-from)/step+1];
    // Multiplying by 0x010101 copies the level into all three colour bytes.
    for(int k=0; k<rgb.length; k++) rgb[k] = (from+k*step) * 0x010101;
    return image(rgb);
  }

  void click(Object source) {
    ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "");
    // A MenuComponent is not a Component, so each kind needs its own dispatch.
    if(source instanceof MenuComponent) ((MenuComponent) source).dispatchEvent(e);
    else ((Component) source).dispatchEvent(e);
  }

  void set(CheckboxMenuItem item, boolean state) {
    // setState alone fires no item event, so the event is dispatched by hand to reach the
    // program's listeners.
    item.setState(state);
    item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  Frame frame(String title) {
    // Returns the first visible frame with this exact title, or null if there is none.
    for(Frame f : Frame.getFrames()) if(f.isVisible() && title.equals(f.getTitle())) return f;
    return null;
  }

  /**
   * This goes through the window listeners as a user's close would.
   */
  void close(Frame f) { f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)); }

  int[][] copy(int[][] g) {
    // The copy is row by row, so a later comparison still holds the old values even if the program
    // writes into the same arrays.
    int[][] c = new int[g.length][];
    for(int i=0; i<g.length; i++) c[i] = g[i].clone();
    return c;
  }

  @Test public void startShowsTheMainWindow() {
    assertEquals("ObdeNo 1.0", o.getTitle());
    assertEquals(4, o.getMenuBar().getMenuCount());
    assertEquals("Help", o.getMenuBar().getMenu(3).getLabel());
    assertEquals(256, o.curve_c.getWidth());
    assertEquals(256, o.curve_c.getHeight());
    assertEquals(64, o.grad_c.getHeight());
    assertFalse(o.fmSaveACV.isEnabled());
  }

  @Test public void openImageBuildsTheCurveAndKeepsItForANonImage() throws Exception {
    o.loadImage(warmRamp().getPath());
    int[][] g = o.resultGrad;
    // The ramp's channel order survives: at the middle row, red is above green and green is above
    // blue.
    assertTrue(g[127][0] > g[127][1] && g[127][1] > g[127][2]);
    assertTrue(g[0][0] < 8 && g[255][0] > 247);
    // The label shows the blue value of row 127.
    assertEquals(g[127][2] + "", o.lB127.getText());
    assertTrue(o.fmSaveACV.isEnabled() && o.cmSnap.isEnabled());

    int[][] before = copy(g);
    // The name ends in .png, but the content cannot be read as an image.
    File text = tmp.newFile("notes.png");
    Files.write(text.toPath(), "no image".getBytes());
    o.loadImage(text.getPath());
    assertArrayEquals(before, o.resultGrad);

    o.loadImage(image(0, 0).getPath()); // all black after another image: no entry to fill between
    assertArrayEquals(new int[] {0, 0, 0}, o.resultGrad[255]);
  }

  @Test public void droppedImageIsLoadedAndOtherFilesIgnored() throws Exception {
    DropTarget target = o.pCenter.getDropTarget();
    target.drop(dropOf(warmRamp()));
    assertTrue(o.resultGrad[255][0] > 247);

    int[][] before = copy(o.resultGrad);
    File other = greys(0, 100, 1);
    // The content stays a valid image; only the extension changes.
    File renamed = new File(other.getPath().replace(".png", ".txt"));
    assertTrue(other.renameTo(renamed));
    target.drop(dropOf(renamed));
    assertArrayEquals(before, o.resultGrad);
  }

  DropTargetDropEvent dropOf(File f) {
    final Transferable t = new Transferable() {
      public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
      public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
      public Object getTransferData(DataFlavor flavor) { return Collections.singletonList(f); }
    };
    // The event needs the real drop target's context. getTransferable is overridden to return the
    // one-file list without a real drag.
    return new DropTargetDropEvent(o.pCenter.getDropTarget().getDropTargetContext(), new Point(10, 10),
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() { return t; }
    };
  }

  @Test public void saveWritesTheCurveAsACV() throws Exception {
    o.loadImage(warmRamp().getPath());
    File acv = tmp.newFile("curve.acv");
    // The constructor writes the file at once.
    new ACV_Writer(acv.getPath(), o.resultGrad);
    byte[] b = Files.readAllBytes(acv.toPath());
    assertEquals(138, b.length);
    int[] expected = new int[138];
    // Every value is a big-endian 16-bit number. All values here fit in one byte, so each high
    // byte stays 0 and only the odd-indexed low bytes are set.
    int[] head = {0,4, 0,5, 0,2, 0,0, 0,0, 0,255, 0,255};
    System.arraycopy(head, 0, expected, 0, head.length);
    // k points at the low byte of the first channel block's point count.
    int k = 15;
    for(int c=0; c<3; c++) {
      expected[k] = 9;
      for(int luma : new int[] {0, 31, 63, 95, 127, 159, 191, 223, 255}) {
        // Each point holds the curve value first and then its luma, sampled at nine evenly spaced
        // lumas.
        expected[k+2] = o.resultGrad[luma][c];
        expected[k+4] = luma;
        k += 4;
      }
      // Moves k to the low byte of the next block's count: 15 + 36 + 2 = 53 for the second
      // channel.
      k += 2;
    }
    // The last block has two points, (0,0) and (255,255), which fills the file out to 138 bytes.
    expected[129] = 2;
    expected[135] = 255;
    expected[137] = 255;
    // Masking with 0xff compares the signed bytes as unsigned values.
    for(int i=0; i<138; i++) assertEquals("byte " + i, expected[i], b[i] & 0xff);
  }

  @Test public void curveOptionsRecomputeTheCurve() throws Exception {
    o.loadImage(image(0xff0000, 0x00ff00).getPath());
    assertEquals(255, o.resultGrad[0][0]);
    set(o.cmWeightedAverage, false); // red and green now share one luma: a flat average
    // The one shared bin averages (255,0,0) and (0,255,0) to 127, 127, 0 with truncation.
    // Stretching puts that single bin at both row 0 and row 255.
    assertArrayEquals(new int[] {127, 127, 0}, o.resultGrad[0]);
    assertArrayEquals(new int[] {127, 127, 0}, o.resultGrad[255]);

    o.loadImage(greys(100, 200, 50).getPath());
    set(o.cmFilter, false);
    assertFalse(o.fmSaveACV.isEnabled());
    set(o.cmStretch, false);
    // Without stretching, the greys stay at rows 100, 150 and 200. Row 50 lies before the first
    // entry, and row 125 is interpolated halfway between 100 and 150.
    assertEquals(0, o.resultGrad[50][0]);
    assertEquals(125, o.resultGrad[125][0]);
    set(o.cmInterpolate, false);
    assertFalse(o.cmSnap.isEnabled());
    // Without interpolation, row 125 stays empty, and row 150 keeps its own grey.
    assertEquals(0, o.resultGrad[125][0]);
    assertEquals(150, o.resultGrad[150][0]);
    set(o.cmStretch, true);
    // Stretching alone moves the first and last entries to the ends.
    assertEquals(100, o.resultGrad[0][0]);
    assertEquals(200, o.resultGrad[255][0]);
  }

  @Test public void snapAppliesValidFieldsOnly() throws Exception {
    // These are 216 pixels with levels from 20 to 235, so neither end of the curve starts at 0 or
    // 255.
    o.loadImage(greys(20, 235, 1).getPath());
    assertTrue(o.resultGrad[0][0] > 15);
    click(o.cmSnap);
    SnapConfig sc = (SnapConfig) frame("B&W-point Snapping Configuration");
    // Both ends lie within 30 of black and white, so Apply snaps them to 0 and 255.
    sc.tBPThresh.setText("30");
    sc.tWPThresh.setText("30");
    click(sc.bApply);
    assertEquals(0, o.resultGrad[0][0]);
    assertEquals(255, o.resultGrad[255][2]);

    sc.tBPThresh.setText("0");
    sc.tWPThresh.setText("0");
    // "x" is not a number, and 255 is not accepted as a range.
    sc.tBPRange.setText("x");
    sc.tWPRange.setText("255");
    click(sc.bOK);
    assertEquals(Color.RED, sc.tBPRange.getBackground());
    assertEquals(Color.RED, sc.tWPRange.getBackground());
    // OK with an invalid field marks the field red and keeps the dialog open. The curve stays as
    // the last Apply left it.
    assertTrue(sc.isVisible());
    assertEquals(0, o.resultGrad[0][0]);
  }

  @Test public void valuesPanelShowsAndClosingUnticksIt() throws Exception {
    o.loadImage(warmRamp().getPath());
    set(o.cmShowValuesPanel, true);
    Frame panel = frame("Value Panel");
    // lR255 sits inside the panel window.
    assertTrue(panel.isAncestorOf(o.lR255));
    close(panel);
    assertFalse(panel.isVisible());
    // Closing the panel also clears the menu tick, which keeps the item and the window in step.
    assertFalse(o.cmShowValuesPanel.getState());
  }

  @Test public void alwaysOnTopSwitchesAndHelpWindowsOpen() {
    set(o.cmAlwaysOnTop, false);
    assertFalse(o.isAlwaysOnTop());
    set(o.cmAlwaysOnTop, true);
    assertTrue(o.isAlwaysOnTop());

    // The help frame opens within this same event-thread call, so frame can find it right away.
    click(o.hmHelp);
    assertFalse(o.isAlwaysOnTop());
    close(frame("Help"));
    assertTrue(o.isAlwaysOnTop());
    click(o.hmAbout);
    assertNotNull(frame("About ObdeNo"));
  }
}
