/*
 * Writes three channels of a gradient to a file as a fixed block of 138 bytes, built and written
 * entirely inside the constructor.
 */
package obdeNo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class ACV_Writer{

    ACV_Writer(String file,int[][] resultGrad){
    try{
      FileOutputStream stream=new FileOutputStream(file);
      PrintStream pstream=new PrintStream(stream);
      // Only odd indices are ever set, so every value follows a zero byte.
      int[] myBytes=new int[138];
      myBytes[1]=4;
      myBytes[3]=5;
      myBytes[5]=2;
      myBytes[11]=255;
      myBytes[13]=255;

      // Per channel: the value 9, then nine pairs of gradient value and row index for rows 0, 31,
      // 63 ... 255; channel 0 fills indices 15..49, channel 1 fills 51..85, channel 2 fills
      // 87..121.
      int i=13;
      for(int c=0;c<=2;c++){
        i+=2;
          myBytes[i]=9;
        i+=2;
          myBytes[i]=resultGrad[0][c];
        i+=2;
          myBytes[i]=0;
        i+=2;
          myBytes[i]=resultGrad[31][c];
        i+=2;
          myBytes[i]=31;
        i+=2;
          myBytes[i]=resultGrad[63][c];
        i+=2;
          myBytes[i]=63;
        i+=2;
          myBytes[i]=resultGrad[95][c];
        i+=2;
          myBytes[i]=95;
        i+=2;
          myBytes[i]=resultGrad[127][c];
        i+=2;
          myBytes[i]=127;
        i+=2;
          myBytes[i]=resultGrad[159][c];
        i+=2;
          myBytes[i]=159;
        i+=2;
          myBytes[i]=resultGrad[191][c];
        i+=2;
          myBytes[i]=191;
        i+=2;
          myBytes[i]=resultGrad[223][c];
        i+=2;
          myBytes[i]=223;
        i+=2;
          myBytes[i]=resultGrad[255][c];
        i+=2;
          myBytes[i]=255;
      }
      myBytes[129]=2;
      myBytes[135]=255;
      myBytes[137]=255;
      // write(int) keeps only the low eight bits, so gradient values need to lie in 0..255.
      for(i=0;i < 138;i++) pstream.write(myBytes[i]);
      pstream.close();
    }catch(FileNotFoundException e){
      e.printStackTrace();
    }

    }
}
