// Stand-in for the native game engine behind Natives, which is not rebuilt here: a Robolectric
// shadow that keeps what the engine was handed.
package com.cytavia.LarvaDrawing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Natives.class)
public class ShadowNatives {

	public static String text;
	public static int enterCount;

	@Implementation
	protected static void nativeTextEnter(int a, int b) {
		enterCount++;
	}

	@Implementation
	protected static void getTextEdit(String s) {
		text = s;
	}
}
