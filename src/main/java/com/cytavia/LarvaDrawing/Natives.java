package com.cytavia.LarvaDrawing;

/**
 * JNI bridge to the native game engine.
 */
public class Natives {

	public static native void nativeTextEnter(int a, int b);

	/**
	 * Receives the field's whole current text after each change, not just the change.
	 */
	public static native void getTextEdit(String text);
}
