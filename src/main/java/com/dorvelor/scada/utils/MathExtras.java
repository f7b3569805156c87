/*
 * Tests whether doubles are near multiples within a tolerance scaled by the divisor;
 * arrayIsIntegers applies this with divisor 1, returning true for empty arrays.
 */
package com.dorvelor.scada.utils;

public class MathExtras {

   public static boolean isMultiple(double in_fX, double in_fY, double in_fPrecision) {

      // IEEEremainder rounds to nearest, so 2.999 by 1 gives -0.001, passing with precision 0.01.
      return (Math.abs(Math.IEEEremainder(in_fX, in_fY)) < in_fY * in_fPrecision);
   }

   public static boolean arrayIsIntegers(double[] in_aValues, double in_fPrecision) {

      boolean bRetVal = true;
      for (double fVal : in_aValues) {
         if (isMultiple(fVal, 1, in_fPrecision) == false) {
            bRetVal = false;
            break;
         }
      }

      return bRetVal;
   }
}
