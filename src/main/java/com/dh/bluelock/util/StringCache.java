package com.dh.bluelock.util;

import java.util.HashMap;

/** A plain String to String map, empty until filled. */
public class StringCache extends HashMap<String, String> {
}
