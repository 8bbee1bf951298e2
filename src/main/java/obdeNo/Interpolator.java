/*
 * Turns accumulated per-row sums and counts into a 256-row colour gradient, fills empty rows and
 * pulls the ends to black and white. stretch averages each row, optionally spreading the used rows
 * over the full range; interpolate bridges gaps linearly; snap adjusts the ends by the
 * SnapConfigValues thresholds and ranges.
 */
package obdeNo;

public class Interpolator{

int i,n,m,gradoffset,gradmax;
double Drdelta;
double Dgdelta;
double Dbdelta;
    public void stretch(int[][] GradAkku,boolean stretch,double[][] DresultGrad){
      if(stretch){
        // Both ends start at 0 on each call, so a scan that finds nothing keeps no earlier bound.
        gradoffset=0;
        gradmax=0;
        for(i=0;i<255;i++){
          if (GradAkku[i][3]>0){
            gradoffset=i;
            break;
          }
        }
        for(i=255;i>0;i--){
          if (GradAkku[i][3]>0){
            gradmax=i;
            break;
          }
        }
      }else{
         gradoffset=0;
         gradmax=255;
       }
      for(i=0;i<256;i++){
        // Maps output row i linearly onto gradoffset..gradmax; with 10 and 200, i=128 reads row
        // 128*190/255+10 = 105. Rows whose count in column 3 is 0 leave DresultGrad unchanged.
        n=(i*(gradmax-gradoffset)/255)+gradoffset;
        if (GradAkku[n][3]!= 0){
          DresultGrad[i][0]=(double) GradAkku[n][0]/GradAkku[n][3];
          DresultGrad[i][1]=(double) GradAkku[n][1]/GradAkku[n][3];
          DresultGrad[i][2]=(double) GradAkku[n][2]/GradAkku[n][3];
        }
      }
    }
    public void interpolate(double[][] DresultGrad){
       // As in stretch; with no entry found, the gap loop below does not run.
       gradoffset=0;
       gradmax=0;
       for(i=0;i<255;i++){
        if ((DresultGrad[i][0]>0)||(DresultGrad[i][1]>0)||(DresultGrad[i][2]>0)){
          gradoffset=i;
          break;
        }
      }
      for(i=255;i>0;i--){
        if ((DresultGrad[i][0]>0)||(DresultGrad[i][1]>0)||(DresultGrad[i][2]>0)){
          gradmax=i;
          break;
        }
      }
      for(i=gradoffset+1;i<gradmax;i++){
          if((DresultGrad[i][0]==0)&&(DresultGrad[i][1]==0)&&(DresultGrad[i][2]==0)){
            n=i;
            while((n<256)&&((DresultGrad[n][0]==0)&&(DresultGrad[n][1]==0)&&(DresultGrad[n][2]==0))){
              n++;
            }
            //n is the first non-empty index after the gap
            Drdelta=DresultGrad[n][0]-DresultGrad[i-1][0];
            Dgdelta=DresultGrad[n][1]-DresultGrad[i-1][1];
            Dbdelta=DresultGrad[n][2]-DresultGrad[i-1][2];
            for(m=1;i+m<n+1;m++){
              // Linear ramp from row i-1 to row n over n-i+1 steps; e.g. 20 at row 10 and 50 at
              // row 13 give 30 and 40 at rows 11 and 12.
              DresultGrad[i-1+m][0]=DresultGrad[i-1][0]+Drdelta*m/(n-i+1);
              DresultGrad[i-1+m][1]=DresultGrad[i-1][1]+Dgdelta*m/(n-i+1);
              DresultGrad[i-1+m][2]=DresultGrad[i-1][2]+Dbdelta*m/(n-i+1);
            }
          }
        }
      }

public void snap(double[][] DresultGrad,ObdeNo.SnapConfigValues SCV){
  if((SCV.snapHighThresh==0) && (SCV.snapLowThresh==0)){return;}

    for(int c=0;c<3;c++){if (DresultGrad[0][c]<SCV.snapLowThresh)
      snapLowProcess(DresultGrad,c,SCV.snapLowRange);
    }
    for(int c=0;c<3;c++){if (255.0-DresultGrad[255][c]<SCV.snapHighThresh)
      snapHiProcess(DresultGrad,c,SCV.snapHighRange);
    }
  }

private void snapLowProcess(double[][] DresultGrad,int c,int range){
  double LowOffset= DresultGrad[0][c];
  for(int i=0;i<range;i++){
    // Quadratic fade: row 0 drops to exactly 0 and the shift reaches 0 at row range; with 8 at row
    // 0 and range 4, rows 0..3 lose 8, 4.5, 2 and 0.5.
    DresultGrad[i][c]=DresultGrad[i][c]-LowOffset*((double)(range-i)/range)*((double)(range-i)/range);
  }
}
private void snapHiProcess(double[][] DresultGrad,int c,int range){
  double HiOffset=(255-DresultGrad[255][c]);
  for(int i=0;i<range;i++){
    // Mirror of the low side: row 255 is raised to exactly 255 and the lift fades quadratically
    // toward row 255-range.
    DresultGrad[255-i][c]=DresultGrad[255-i][c]+HiOffset*((double)(range-i)/range)*((double)(range-i)/range);
  }
}
}
