/*
 * Smooths a 256-entry, three-channel gradient with an FIR filter whose coefficients are read from
 * a resource. dofilter removes the straight line joining the first and last entries, runs each
 * channel through a sample_belt ring buffer, writes results back shifted by group_delay, then adds
 * the line back.
 */
package obdeNo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FIR_filter{

    double coefs[] = new double[200];
    int coef_number=0;
    int group_delay;
    int i,c;


    FIR_filter(String coef_file){

      try {

          InputStream stream = this.getClass().getResourceAsStream(coef_file);
          if(stream==null) throw new FileNotFoundException(coef_file);
          InputStreamReader isReader = new InputStreamReader(stream);
          BufferedReader bReader = new BufferedReader(isReader);
          String s1;
          while ((s1 = bReader.readLine()) != null){
            // Only lines beginning with a number of the form 0.x or -0.x count as coefficients;
            // coefs holds at most 200.
            if(s1.startsWith("-0.")|| s1.startsWith(" 0.") || s1.startsWith("0.")){
            coefs[coef_number]=Double.parseDouble(s1);
            coef_number++;
          }
        }
        bReader.close();
      } catch (FileNotFoundException e) {
               System.out.println("Datei nicht gefunden");
             } catch (IOException e) {
               System.out.println("IOException");
             }
             // Half the filter length rounded down, e.g. 31 coefficients give 15.
             group_delay=(coef_number-1)/2;
    }
    public void dofilter(double[][] DGrad){
    double DRoffset=DGrad[0][0];
    double DGoffset=DGrad[0][1];
    double DBoffset=DGrad[0][2];
    // Slope of the line from entry 0 to entry 255; e.g. ends of 10 and 265 give 1, so entry 100
    // loses 110, leaving both ends at 0 to match the zero padding fed in after entry 255.
    double DRsteep=(DGrad[255][0]-DRoffset)/255;
    double DGsteep=(DGrad[255][1]-DGoffset)/255;
    double DBsteep=(DGrad[255][2]-DBoffset)/255;

      for(i=0;i<256;i++){
        DGrad[i][0]=DGrad[i][0]-DRoffset-DRsteep*i;
        DGrad[i][1]=DGrad[i][1]-DGoffset-DGsteep*i;
        DGrad[i][2]=DGrad[i][2]-DBoffset-DBsteep*i;
      }
      for (c = 0; c < 3; c++) {

        sample_belt belt = new sample_belt();

        for(i=0;i<(256+group_delay);i++){
          //shift samples in
          if(i<256){
            belt.put_sample(DGrad[i][c]);
          } else{
            belt.put_sample(0.0);
          }
          // shift filtered samples out
          if(i>=group_delay){
            double sum=0.0;
            for(int ci=0;ci<coef_number;ci++){
            sum+=belt.get_sample(ci)*coefs[ci];
            }
            // Writing back in place at i-group_delay works because that entry has already been fed
            // into the belt.
            DGrad[i-group_delay][c]=sum;
          }
          belt.step();
        }

      }
      for(i=0;i<256;i++){
        DGrad[i][0]=DGrad[i][0]+DRoffset+DRsteep*i;
        DGrad[i][1]=DGrad[i][1]+DGoffset+DGsteep*i;
        DGrad[i][2]=DGrad[i][2]+DBoffset+DBsteep*i;
      }
  }

private class sample_belt{
    double[] sample_belt;
    int pointer;

    private sample_belt(){
    sample_belt = new double[coef_number];
    pointer=coef_number-1;
}

void put_sample(double sample){
    sample_belt[pointer]=sample;
}

/**
 * Index 0 is the newest sample and index k the one k steps older; slots not yet filled read as 0.
 */
double get_sample(int index){
  return (sample_belt[(pointer + index)% coef_number]);
}

void step(){
pointer--;
if(pointer<0) {
  pointer=coef_number-1;
  }
}
}
}
