/*
 * Static helpers that build Integer lists, look up a string's index and draw random ints from
 * Math.random.
 */
package de.fendalia.conni.rw.util;

import java.util.ArrayList;

public class RwJavaTools {

    public static ArrayList<Integer> getIntegerListFromArray(int[] inta) {
        ArrayList<Integer> result = new ArrayList<Integer>(inta.length);

        for (int i = 0; i < inta.length; i++)
            result.add(inta[i]);

        return result;
    }

    public static ArrayList<Integer> getArrayListFromNumber(int left, int right) {

        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i = left; i <= right; i++) {
            result.add(i);
        }
        return result;
    }

    /**
     * Returns the first matching index, or 0 when nothing matches, so a miss reads like a match at
     * index 0.
     */
    public static int getEnumFromString(String e, String[] enumList) {
        int result = 0;

        for (int i = 0; i < enumList.length; i++)
            if (e.equals(enumList[i])) {
                result = i;
                break;
            }
        return result;
    }

    /**
     * get random number between 0 and m-1
     */
    public static int getRandom(int m) {
        return (int) (Math.random() * m);
    }

    /**
     * get random number between minInt and m-1+minInt
     */
    public static int getRandom(int minInt, int m) {
        // Result lies in minInt..minInt+m-1, e.g. getRandom(1, 4) gives 1 to 4.
        return minInt + (int) (Math.random() * m);
    }

}
