package com.dh.bluelock.util;

import java.util.HashMap;

/** A plain String to Integer map, empty until filled. */
public class IntCache extends HashMap<String, Integer> {
}
