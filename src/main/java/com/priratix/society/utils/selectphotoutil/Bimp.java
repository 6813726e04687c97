package com.priratix.society.utils.selectphotoutil;

import java.util.ArrayList;

/**
 * The photos picked for the current report or repair request, shared by its screens.
 */
public class Bimp {

    // how many of the picked photos the grid has caught up with
    public static int max = 0;

    /**
     * Static: one list for the whole process, kept until something clears it.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
