/*
 * Builds an AWT window that loads an image, groups its pixels by brightness, and shows the average
 * color for each brightness level as a 256-wide gradient strip and as three channel curves. Every
 * load path (menu, file dialog or drop) goes through loadImage, which grabs the ARGB pixels and
 * calls gradCalc to fill per-luma sums. gradCalc2 then turns those sums into doubles in
 * DresultGrad through the Interpolator, an optional FIR filter and snapping, and clamps them into
 * resultGrad. Both canvases and the value labels read only resultGrad. Most menu toggles rerun
 * just gradCalc2 on the stored sums, but the weighting toggle must rebin the pixels, and a
 * non-null tim is what marks an image as loaded.
 */
package obdeNo;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FilenameFilter;

public class ObdeNo extends Frame {
  
  // Main window:
  String version="ObdeNo 1.0";
  int GradAkku[][]=new int[256][4]; // per luma: [0] red, [1] green, [2] blue sums, [3] pixel count
  int resultGrad[][]=new int[256][3]; // gradient per luma: [0] red, [1] green, [2] blue
  double [][] DresultGrad;
  int pixels[]; // the raw image data as ARGB
  int rweight=299,gweight=587,bweight=114; // used for calculation of luminosity / brightness
  int argb, R, G, B; // current pixel and its channels
  int luma; // brightness / luminosity (0..255)
  int nargb, width, height, i, n, m,  gradoffset, gradmax, nw, nh, rdelta, gdelta, bdelta; // support vars
  /**
   * These defaults must match the checkbox states set in setUpMenus, because the listeners only
   * change them when a box is toggled: stretch, interpolate and filter start true like their
   * checked items, and showValuesPanel starts false like its unchecked item.
   */
  boolean stretch = true, interpolate = true, filter = true, showValuesPanel = false, alwaysOnTop = true;
  /**
   * One settings instance, shared: the same object is passed to MyInterpol.snap in gradCalc2 and
   * to every SnapConfig dialog opened from the Curve menu.
   */
  SnapConfigValues SCV;
  /**
   * Set to the frame itself as the constructor's first step, so that inner and anonymous classes
   * can reach the frame where their own this would point to the inner object.
   */
  ObdeNo GG;
  FileDialog fd = new FileDialog(this);
  MediaTracker tracker = new MediaTracker(this);
  Interpolator MyInterpol=new Interpolator();
  /**
   * im is the most recently requested image, while tim is assigned only after a load yields a
   * positive width; tim therefore stays null until the first good load and is what gradCalc,
   * gradCalc2 and curve_c test before using pixel data.
   */
  Image im, tim;
  String filepath; 
  ValuesPanel VPanel;
  
  // Main Window
  Panel pCenter = new Panel();
  /**
   * Receives the 28 labels from setValuesPanel; a GridLayout with 4 rows set ignores its column
   * count, so the panel becomes 4 rows of 7.
   */
  Panel pValues = new Panel();
  Panel pSpace = new Panel();
  Panel pUpper = new Panel();
  MenuBar mainMenuBar = new MenuBar();
  Menu FileMenu = new Menu("File");
  MenuItem fmOpenImage = new MenuItem("Open Image...");
  MenuItem fmSaveACV = new MenuItem("Save Curve as ACV...");
  MenuItem fmExit = new MenuItem("Exit");
  Menu CurveMenu = new Menu ("Curve");
  CheckboxMenuItem cmWeightedAverage = new CheckboxMenuItem("Weighted Average");
  CheckboxMenuItem cmStretch = new CheckboxMenuItem("Stretch Gradient");
  CheckboxMenuItem cmInterpolate = new CheckboxMenuItem("Interpolate Missing Values");
  CheckboxMenuItem cmFilter = new CheckboxMenuItem("Smooth Curve");
  MenuItem cmSnap = new MenuItem("Snap to B&W-points...");
  Menu OptionsMenu = new Menu ("Options");
  CheckboxMenuItem cmShowValuesPanel = new CheckboxMenuItem("Show Values Panel");
  CheckboxMenuItem cmAlwaysOnTop = new CheckboxMenuItem("Stay Always On Top");
  Menu HelpMenu = new Menu("Help");
  MenuItem hmHelp = new MenuItem("Help...");
  MenuItem hmAbout = new MenuItem("About ObdeNo...");
  Label lempty = new Label("");
  Label l0 = new Label("0:");
  Label l255 = new Label("255:");
  Label lR0 = new Label("0");
  Label lG0 = new Label("0");
  Label lB0 = new Label("0");
  Label lR255 = new Label("0");
  Label lG255 = new Label("0");
  Label lB255 = new Label("0");
  Label l31 = new Label("31:");
  Label l63 = new Label("63:");
  Label l127 = new Label("127:");
  Label l191 = new Label("191:");
  Label l223 = new Label("223:");
  Label lR = new Label("R");
  Label lG = new Label("G");
  Label lB = new Label("B");
  Label lR31 = new Label("0");
  Label lR63 = new Label("0");
  Label lR127 = new Label("0");
  Label lR191 = new Label("0");
  Label lR223 = new Label("0");
  Label lG31 = new Label("0");
  Label lG63 = new Label("0");
  Label lG127 = new Label("0");
  Label lG191 = new Label("0");
  Label lG223 = new Label("0");
  Label lB31 = new Label("0");
  Label lB63 = new Label("0");
  Label lB127 = new Label("0");
  Label lB191 = new Label("0");
  Label lB223 = new Label("0");

  public static void main(String[] args) {
    new ObdeNo();
  }

  /**
   * Layouts, sizes, menus and listeners are all set up before the frame is packed and shown;
   * curve_c and grad_c are field initializers, so they already exist here even though they are
   * declared further down.
   */
  public ObdeNo() {
    GG=this;
   setTitle(version);
   setAlwaysOnTop(true);
   setResizable(false);
   setBackground(new Color(224,224,224));
   setLayout(new BorderLayout(10,10));
    
   curve_c.setSize(256,256);
   grad_c.setSize(256,64);
   pCenter.setLayout(new BorderLayout(0,8));
   pValues.setLayout(new GridLayout(4,6));
   pSpace.setLayout(null);
   pSpace.setSize(256, 10);
   pUpper.setLayout(new BorderLayout(0,0));
   setUpMenus();
   setListeners();
   setValuesPanel();
    
   pCenter.setBackground(new Color(224,224,224));
   pCenter.add(curve_c, BorderLayout.CENTER); 
   pCenter.add(grad_c, BorderLayout.SOUTH);
   pUpper.add(pSpace, BorderLayout.NORTH);
   add(pUpper, BorderLayout.NORTH);
   add(pCenter, BorderLayout.CENTER);
   VPanel=new ValuesPanel(pValues, cmShowValuesPanel);
   SCV = new SnapConfigValues();
   setLocation(100,100);
   setSize(276,390);
   // pack replaces the size given to setSize with the layout's preferred size, which comes from
   // the 256x256 curve canvas, the 256x64 strip, the spacer panel and the insets.
   pack();
   setVisible(true);
  }

  public Insets getInsets() {
    // Fixed margins around the window content; the top one leaves room for the menu bar
    return new Insets(30,10,10,10);
  }

  /**
   * Blocks on the MediaTracker until the image has finished loading; if it ends with an interrupt
   * or a width below 1, the method returns and pixels, width, height and tim keep the previous
   * image's values.
   */
  public void loadImage(String file) {
   im = Toolkit.getDefaultToolkit().getImage(file);
   tracker.addImage (im, 0);
         
   try { 
    tracker.waitForAll(); 
    } catch (InterruptedException e) { 
       e.printStackTrace(); 
       return;
       } // end catch
   tracker.removeImage(im);
       
   if(im.getWidth(this) < 1) return;
       
   height = im.getHeight(this);
   width  = im.getWidth(this);
   tim=im;
   pixels = new int[width*height];
   // With offset 0 and scansize width, the pixel at row y, column x lands in pixels[y*width+x] in
   // the default ARGB layout.
   PixelGrabber pg = new PixelGrabber(tim, 0, 0, width, height,pixels, 0, width);
         
   try { 
    pg.grabPixels(); 
    } catch (InterruptedException e) {
       e.printStackTrace();
       return;
    } // end catch
    gradCalc();    
  }  
   
  public void gradCalc() {
    // Get luma, add the pixel's color values into the according slot of the luminosity array (Gradient)
    if(tim==null) {
      return;
    }
    // A fresh array each time, so sums from a previous image or a previous weighting never carry
    // over into the new bins.
    GradAkku=new int[256][4]; // per luma: [0] red, [1] green, [2] blue sums, [3] pixel count
    for(i=0; i<height*width;i++) { 
       argb = pixels[i];
       // Only the low 24 bits are read, so the alpha channel has no effect on the bins.
       R  = (argb & 0xff0000)>>>16;
       G  = (argb & 0x00ff00)>>>8;
       B  = argb & 0x0000ff;
       // Example with weights 299/587/114: R=200, G=100, B=50 gives (59800+58700+5700)/1000 = 124;
       // white gives 255*1000/1000 = 255, so the index stays within 0..255.
       luma = (R*rweight+G*gweight+B*bweight)/(rweight+gweight+bweight); // weights for calc and scale to 0..255
       GradAkku[luma][0]=GradAkku[luma][0]+R; // increase the red, green, blue sums and the count at the according place
       GradAkku[luma][1]=GradAkku[luma][1]+G;
       GradAkku[luma][2]=GradAkku[luma][2]+B;
       GradAkku[luma][3]++;
    }
    gradCalc2();
  }
   
  public void gradCalc2() {
    if(tim==null) return;
    DresultGrad=new double[256][3]; 
    // Smoothing forces the stretch flag to true here and, on the next line, forces interpolation,
    // whatever the Stretch and Interpolate menu states are.
    MyInterpol.stretch(GradAkku, (stretch||filter), DresultGrad);
    if(interpolate || filter) MyInterpol.interpolate(DresultGrad);
    if(filter) {
      // A new filter is built from the "/coefs4.fcf" name on every recompute and works in place on
      // DresultGrad.
      FIR_filter MyFIR = new FIR_filter("/coefs4.fcf");
      MyFIR.dofilter(DresultGrad);
    }
    // && binds tighter than ||, so snapping runs when stretch and interpolate are both on, or when
    // filter is on alone.
    if(stretch && interpolate || filter) {
      cmSnap.setEnabled(true);
      MyInterpol.snap(DresultGrad, SCV);
    }
    else cmSnap.setEnabled(false);
    // Converting DResultGrad to an int gradient with clipping...
    for(int c=0; c<3; c++) {
      for (i=0; i<256; i++) {
        // The cast truncates toward zero before clamping: -3.7 becomes -3 and then 0, 300.2
        // becomes 300 and then 255, and 254.9 becomes 254.
        resultGrad[i][c]=(int)DresultGrad[i][c];
        if(resultGrad[i][c] < 0) resultGrad[i][c]=0;
        if(resultGrad[i][c] > 255) resultGrad[i][c]=255;
      }
    }
    // Saving an ACV curve is offered only while smoothing is on.
    if(filter)  fmSaveACV.setEnabled(true);
    else fmSaveACV.setEnabled(false);
    grad_c.repaint();
    curve_c.repaint();

    // Set values in the values panel
    lR0.setText(resultGrad[0][0]+"");
    lG0.setText(resultGrad[0][1]+"");
    lB0.setText(resultGrad[0][2]+"");
    lR31.setText(resultGrad[31][0]+"");
    lG31.setText(resultGrad[31][1]+"");
    lB31.setText(resultGrad[31][2]+"");
    lR63.setText(resultGrad[63][0]+"");
    lG63.setText(resultGrad[63][1]+"");
    lB63.setText(resultGrad[63][2]+"");
    lR127.setText(resultGrad[127][0]+"");
    lG127.setText(resultGrad[127][1]+"");
    lB127.setText(resultGrad[127][2]+"");
    lR191.setText(resultGrad[191][0]+"");
    lG191.setText(resultGrad[191][1]+"");
    lB191.setText(resultGrad[191][2]+"");
    lR223.setText(resultGrad[223][0]+"");
    lG223.setText(resultGrad[223][1]+"");
    lB223.setText(resultGrad[223][2]+"");
    lR255.setText(resultGrad[255][0]+"");
    lG255.setText(resultGrad[255][1]+"");
    lB255.setText(resultGrad[255][2]+"");
  }
  
  private void setUpMenus() {
    fmSaveACV.setEnabled(false);
    FileMenu.add(fmOpenImage);
    FileMenu.add(fmSaveACV);
    FileMenu.add(fmExit);
    cmWeightedAverage.setState(true);
    cmStretch.setState(true);
    cmInterpolate.setState(true);
    cmFilter.setState(true);
    // Snap stays disabled until gradCalc2 runs with stretch and interpolate both on, or with
    // filter on.
    cmSnap.setEnabled(false);
    CurveMenu.add(cmWeightedAverage);
    CurveMenu.add(cmStretch); 
    CurveMenu.add(cmInterpolate);
    CurveMenu.add(cmFilter);
    CurveMenu.add(cmSnap);
    OptionsMenu.add(cmShowValuesPanel);
    OptionsMenu.add(cmAlwaysOnTop);
    cmAlwaysOnTop.setState(true);
    HelpMenu.add(hmHelp);
    HelpMenu.add(hmAbout);
    mainMenuBar.add(FileMenu);
    mainMenuBar.add(CurveMenu);
    mainMenuBar.add(OptionsMenu);
    mainMenuBar.add(HelpMenu);
    setMenuBar(mainMenuBar);
  }
    
  /**
   * Rebuilds a 256x256 ARGB buffer on every paint: the background and grid first, then one pixel
   * per luma column for each channel.
   */
  Canvas curve_c = new Canvas() {
     public void paint(Graphics g){
        int curve_i[] = new int[65536];
        for(i=0; i<65536; i++) { 
          // (i+1)%32==0 picks columns 31, 63, …, 255, and (i/256)%32==0 picks rows 0, 32, …, 224;
          // those grid pixels get the first color and every other pixel gets the second.
          if( (((i+1)%32) == 0) || (((i/256)%32) == 0) ) curve_i[i]=-8355712;
          else curve_i[i]=-12566464;
        }
        if(tim != null) {
          for(luma=0; luma<256; luma++) {
            // row is the inverted channel value, column is the luma
            int pos = 256*(255-resultGrad[luma][2])+luma; // Blue
            if(pos < 65536) curve_i[pos] = 0xff4040ff;   // A = ff, R = 40, G = 40, B = ff 
            pos = 256*(255-resultGrad[luma][0])+luma; // Red
            if(pos < 65536) curve_i[pos] = 0xffff0000;
            // Green is written last, so where curves share a pixel green covers red, and red
            // covers blue.
            pos = 256*(255-resultGrad[luma][1])+luma; // Green
            if(pos < 65536) curve_i[pos] = 0xff00ff00;
          }
        }
        Image curve_im = createImage(new MemoryImageSource(256, 256, curve_i, 0, 256));
        g.drawImage(curve_im, 0, 0, null);
     } 
  };

   /**
    * Fills 64 identical rows, because i%256 is the column and so the luma; before any load
    * resultGrad is all zeros, which gives a black strip.
    */
   Canvas grad_c = new Canvas() {
    public void paint(Graphics g){
      int grad[] = new int[16384];
      for(i=0; i<16384; i++) { 
         // The shifts place red in bits 16–23 and green in bits 8–15; the 0..255 clamp in
         // gradCalc2 keeps each channel from spilling into its neighbour.
         grad[i] = 
        (0xFF000000| (resultGrad[i%256][0]<<16)| // Red
        (resultGrad[i%256][1]<<8) |              // Green
         resultGrad[i%256][2]);}                // Blue
      Image im1 = createImage(new MemoryImageSource(256, 64, grad, 0, 256));
      g.drawImage(im1, 0, 0, null);
    }
  };

  /**
   * Opens 50 pixels right of and below the main window; closing it disposes only this frame and
   * puts the main window back on top if that option is on.
   */
  public class About extends Frame {
   String aboutText;
   TextArea ta;
    
   About() {
    aboutText=version+"\n"+
    "A tool for extracting grading curves from images.\n"+
    "Copyright © 2006-2007 by Alex Sample <alex@author.example>. "+
    "All rights reserved. See license.txt for details.\n\nCheck\n"+
    "http://www.app-site.example/software/obdeno\n"+
    "for updates.\n\n"+
    "Thanks to Robin for her support and Casey for his testing and ranting against Java and OO in general! ;-)";
    ta=new TextArea(aboutText, 10, 40, TextArea.SCROLLBARS_NONE);
    setBackground(new Color(224,224,224));
    setTitle("About ObdeNo");
    add(ta);
    Point p = GG.getLocation();
    p.x=p.x+50;
    p.y=p.y+50;
    setLocation(p);
    setSize(380,220);
    setVisible(true);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if(alwaysOnTop) GG.setAlwaysOnTop(true);
        ((Frame) e.getSource()).dispose();
      }
    });
   }
  }
  
  /**
   * Placed 40 pixels right of and below the main window, and closed the same way as About,
   * restoring always-on-top when the option is set.
   */
  public class HelpW extends Frame {
   Label HelpLabel1 = new Label("For help please refer to the PDF included in the package.", Label.CENTER);
   HelpW() {
    setBackground(new Color(224,224,224));
    setTitle("Help");
    setLayout(new BorderLayout(10,10));
    add(HelpLabel1, BorderLayout.CENTER );
    setSize(390,120);
    Point p = GG.getLocation();
    p.x=p.x+40;
    p.y=p.y+40;
    setLocation(p);
    setVisible(true);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if(alwaysOnTop) GG.setAlwaysOnTop(true);
        ((Frame) e.getSource()).dispose();
      }
    });
   }
  }    

  /**
   * Holds two thresholds starting at 0 and two ranges starting at 64; the values are read through
   * SCV when gradCalc2 calls MyInterpol.snap.
   */
  public class SnapConfigValues {
   int snapLowThresh, snapHighThresh, snapLowRange, snapHighRange;
   public SnapConfigValues() {
    snapLowThresh=0;
    snapHighThresh=0;
    snapLowRange=64;
    snapHighRange=64;
   }
  } 
    
    /**
     * GridLayout fills row by row, so the add order sets the layout: the seven slot headings
     * first, then the red, green and blue rows in the same slot order.
     */
    private void setValuesPanel() {
    pValues.add(l0);
    pValues.add(l31);
    pValues.add(l63);
    pValues.add(l127);
    pValues.add(l191);
    pValues.add(l223);
    pValues.add(l255);
    pValues.add(lR0);
    pValues.add(lR31);
    pValues.add(lR63);
    pValues.add(lR127);
    pValues.add(lR191);
    pValues.add(lR223);
    pValues.add(lR255);
    pValues.add(lG0);
    pValues.add(lG31);
    pValues.add(lG63);
    pValues.add(lG127);
    pValues.add(lG191);
    pValues.add(lG223);
    pValues.add(lG255);
    pValues.add(lB0);
    pValues.add(lB31);
    pValues.add(lB63);
    pValues.add(lB127);
    pValues.add(lB191);
    pValues.add(lB223);
    pValues.add(lB255);
    l0.setBackground(Color.LIGHT_GRAY);
    l31.setBackground(Color.LIGHT_GRAY);
    l63.setBackground(Color.LIGHT_GRAY);
    l127.setBackground(Color.LIGHT_GRAY);
    l191.setBackground(Color.LIGHT_GRAY);
    l223.setBackground(Color.LIGHT_GRAY);
    l255.setBackground(Color.LIGHT_GRAY);
    Color bgred = new Color(255,192,192), bggreen = new Color(192,255,192), bgblue =new Color(192,192,255);
    lR0.setBackground(bgred);
    lR31.setBackground(bgred);
    lR63.setBackground(bgred);
    lR127.setBackground(bgred);
    lR191.setBackground(bgred);
    lR223.setBackground(bgred);
    lR255.setBackground(bgred);
    lG0.setBackground(bggreen);
    lG31.setBackground(bggreen);
    lG63.setBackground(bggreen);
    lG127.setBackground(bggreen);
    lG191.setBackground(bggreen);
    lG223.setBackground(bggreen);
    lG255.setBackground(bggreen);
    lB0.setBackground(bgblue);
    lB31.setBackground(bgblue);
    lB63.setBackground(bgblue);
    lB127.setBackground(bgblue);
    lB191.setBackground(bgblue);
    lB223.setBackground(bgblue);
    lB255.setBackground(bgblue);
    } 
    
  private void setListeners() {
    // fmExit (quit)
    fmExit.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e){
        System.exit(0);
      }
    });
    
    // fmOpenImage (Open)
    fmOpenImage.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e){
          // Accepts names ending in .jpg, .jpeg, .png or .gif in any letter case; the chosen name
          // is checked again after the dialog closes.
          final class myFilenameFilter implements FilenameFilter {
            public boolean accept(File ffilename, String ffilepath ) {
              String filename=ffilename.getName().toLowerCase();
              if( !filename.endsWith(".jpg") &&
                  !filename.endsWith(".jpeg") &&
                  !filename.endsWith(".png") &&
                  !filename.endsWith(".gif") ) return false;             
              System.out.println("If you see this it means FilenameFilter is working, which on Win32 is a miracle");
              return true;
            } // end accept
          } // end CLASS myFilenameFilter       
          fd.setFilenameFilter( new myFilenameFilter() );
          // The frame drops always-on-top before showing the modal dialog so the dialog is not
          // covered, and restores it afterwards only when the option is on.
          GG.setAlwaysOnTop(false);
          fd.setModal(true);
          fd.setTitle("Open Image");
          fd.setMode(FileDialog.LOAD);
          fd.setVisible(true);
          // getDirectory returns null when the dialog is cancelled; the extension test here is
          // case-sensitive, so for example "photo.JPG" is not loaded.
          if(fd.getDirectory() != null && 
            (fd.getFile().endsWith(".jpg") || fd.getFile().endsWith(".jpeg") || fd.getFile().endsWith(".png") || fd.getFile().endsWith(".gif"))) {
            filepath = fd.getDirectory()+fd.getFile();
            loadImage(filepath);
          }
          if(alwaysOnTop) GG.setAlwaysOnTop(true);
      } // end actionPerformed
    }); // end addActionListener
    
    // fmSaveACV
    fmSaveACV.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e){
          GG.setAlwaysOnTop(false);
          fd.setModal(true);
          fd.setTitle("Save Curve as ACV");
          fd.setMode(FileDialog.SAVE);
          if(filepath!=null) {
            // Suggests the loaded file's base name: for "C:\pics\photo.jpg", i=7 and p=13, so the
            // default name is "photo".
            int i = filepath.lastIndexOf("\\");
            int p = filepath.lastIndexOf(".");
            fd.setFile(filepath.substring(i+1, p));
          }
          fd.setVisible(true);
          // On cancel, the directory or the file name is null; always-on-top is restored before
          // returning so the window stays as the option requires.
          if(!(fd.getDirectory() != null && fd.getFile()!=null)) {
           if(alwaysOnTop) GG.setAlwaysOnTop(true);
           return;
          }
          String filesavepath=fd.getDirectory()+fd.getFile();
          // The extension test ignores case: "curve.ACV" is kept unchanged, while "curve" becomes
          // "curve.acv".
          if(!(filesavepath.toLowerCase().endsWith(".acv"))) filesavepath=filesavepath+".acv";
          // Writes the clamped int curve, the same values that the canvases show.
          new ACV_Writer(filesavepath, resultGrad);
          if(alwaysOnTop) GG.setAlwaysOnTop(true);
      } // end actionPerformed
    }); // end addActionListener
    
    // cmAlwaysOnTop
    cmAlwaysOnTop.addItemListener(new ItemListener() {
       public void itemStateChanged(ItemEvent arg0){
        if(cmAlwaysOnTop.getState()) alwaysOnTop=true;
        else alwaysOnTop=false;
        GG.setAlwaysOnTop(alwaysOnTop);
      } // end itemStateChanged
    });// end addItemListener

    // cmWeightedAverage
    cmWeightedAverage.addItemListener(new ItemListener() {
       // Changing the weights moves pixels into different luma bins, so this option must rerun
       // gradCalc on the pixels, unlike the other toggles, which only call gradCalc2.
       public void itemStateChanged(ItemEvent arg0){
        if(cmWeightedAverage.getState()) { 
           rweight=299;gweight=587;bweight=114; // weighted luma; these add up to 1000...
        }
        else {
            // With equal weights, R=200, G=100, B=50 gives 350*333/999 = 116, and white still maps
            // to 255*999/999 = 255.
            rweight=333;gweight=333;bweight=333; // ...plain average; these add up to 999
        }
        gradCalc();
      } // end itemStateChanged
    });// end addItemListener
    
    // cmStretch
    cmStretch.addItemListener(new ItemListener() {
       public void itemStateChanged(ItemEvent arg0){
        if(cmStretch.getState()) stretch = true;
        else stretch = false;
        // gradCalc2 reuses the existing GradAkku sums, so toggling this option does not rescan the
        // image.
        gradCalc2();
      } // end itemStateChanged
    });// end addItemListener
    
    // cmInterpolate
    cmInterpolate.addItemListener(new ItemListener() {
       public void itemStateChanged(ItemEvent arg0){
        if(cmInterpolate.getState()) interpolate = true;
        else interpolate = false;
        gradCalc2();
      } // end itemStateChanged
    });// end addItemListener

    // cmFilter
    cmFilter.addItemListener(new ItemListener() {
       public void itemStateChanged(ItemEvent arg0){
        if(cmFilter.getState()) filter = true;
        else filter = false;
        gradCalc2();
      } // end itemStateChanged
    });// end addItemListener

    // cmShowValuesPanel
    cmShowValuesPanel.addItemListener(new ItemListener() {
       public void itemStateChanged(ItemEvent arg0){
        if(cmShowValuesPanel.getState()) {
          Point p = getLocation();
          // The values panel is placed 388 pixels below the main window's top-left corner, at the
          // same x.
          p.y=p.y+388;
          VPanel.setLocation(p);
          VPanel.setVisible(true);
        }
        else {
          VPanel.setVisible(false);
        }
      } // end itemStateChanged
    });// end addItemListener
    
    // cmSnap
    cmSnap.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e){
          SnapConfig SConfig = new SnapConfig(SCV, GG);
          Point p = getLocation();
          // 276 is the width passed to setSize, so the snap dialog opens next to the right edge of
          // the main window.
          p.x=p.x+276;
          SConfig.setLocation(p);
          SConfig.setAlwaysOnTop(true);
          SConfig.setVisible(true);
      } // end actionPerformed
    }); // end addActionListener
    
    // hmAbout
    hmAbout.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e){
         // The About window's close handler restores always-on-top, which is why it is dropped
         // here first.
         GG.setAlwaysOnTop(false);
         new About();
      } // end actionPerformed
    }); // end addActionListener
    
    // hmHelp
    hmHelp.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e){
         GG.setAlwaysOnTop(false);
         new HelpW();
      } // end actionPerformed
    }); // end addActionListener

     // GG (window closing)
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // Closing the main window ends the whole VM, including any open helper windows.
          System.exit(0);
      }
      });  
      
    // Drag and drop of image files onto the center panel
    new FileDrop(pCenter, new FileDrop.Listener() {
      // Only paths ending in the lowercase extensions are loaded; others are ignored. filepath is
      // updated too, so the default name in Save ACV follows the dropped file.
      public void filesDropped(String droppedfilepath) {
          if(droppedfilepath.endsWith(".jpg") || droppedfilepath.endsWith(".jpeg")
              || droppedfilepath.endsWith(".png") || droppedfilepath.endsWith(".gif")) {
            filepath=droppedfilepath;
            loadImage(droppedfilepath);
          } // end if image
       } // end filesDropped
    });  // end new FileDrop
  } // end setListeners      
} // end ObdeNo
