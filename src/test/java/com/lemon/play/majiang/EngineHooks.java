package com.lemon.play.majiang;

import java.util.Arrays;

/** Hook into the test build of the engine (src/test/jni/hooks.c) and a wall builder. */
public class EngineHooks {
	/** After Start and SetSezi: the wall holds these tiles in draw order, and no more. */
	static native void setWall(int[] tiles);

	/** Tiles as in "123m456s789p12z": digits, then m 万, s 条, p 筒 or z 东南西北中发白. */
	static int[] tiles(String s) {
		int[] r = new int[s.length()];
		int n = 0, k = 0;
		for (char c : s.toCharArray()) {
			if (c <= '9') {
				// Digits 1 to 9 give 0 to 8 before the suit's offset; m 0, s 9, p 18, z 27.
				r[n++] = c - '1';
			} else {
				// k marks the first digit still without a suit, so "12z" gives 27 and 28.
				for (int b = "mspz".indexOf(c) * 9; k < n; k++) {
					r[k] += b;
				}
			}
		}
		return Arrays.copyOf(r, n);
	}

	/** Deals seat 0 its 14 tiles (the last one is its 14th), seats 1..3 13 each, then the draws. */
	static void deal(MainUI m, String... parts) {
		int[] w = tiles(String.join("", parts));
		int t = w[13];
		// Seat 0's 14th tile moves behind the other 39 dealt tiles to index 52, the first draw.
		System.arraycopy(w, 14, w, 13, 39);
		w[52] = t;
		m.Start();
		m.SetSezi(0);
		setWall(w);
		m.SetPai();
	}
}
