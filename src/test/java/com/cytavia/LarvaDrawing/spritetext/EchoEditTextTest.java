/*
 * Robolectric tests drive the text field that the launcher activity lays over its screen, feeding
 * it keyboard input through input connections and checking both the field and what ShadowNatives
 * recorded from the engine calls. A shared setup launches the activity and takes the field from
 * EchoEditText.mSingleton, so each test acts on the one instance the activity built. The tests
 * cover the length and character filters, input modes, password masking, showing and hiding the
 * keyboard, and the actions that end entry.
 */
package com.cytavia.LarvaDrawing.spritetext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.cytavia.LarvaDrawing.ShadowNatives;
import com.cytavia.LarvaDrawing.gptouchplus.GpTouchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EchoEditTextTest {

	Activity activity;
	EchoEditText field;
	EditorInfo info = new EditorInfo();

	@Before
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Read only after setup(), because the activity's onCreate is what builds the field.
		field = EchoEditText.mSingleton;
		// The counter is static and outlives each test, so it is cleared here or DONE counts from
		// earlier tests would add up.
		ShadowNatives.enterCount = 0;
	}

	/**
	 * Each call opens a fresh connection and commits with cursor position 1, placing the cursor
	 * after the new text.
	 */
	InputConnection type(String s) {
		InputConnection ic = field.onCreateInputConnection(info);
		ic.commitText(s, 1);
		return ic;
	}

	@Test
	public void startShowsHiddenKoreanFieldOverTheScreen() {
		assertTrue(activity instanceof GpTouchActivity);
		assertSame(activity.getWindow().getDecorView(), field.getRootView());
		assertEquals(View.INVISIBLE, field.getVisibility());
		field.onCreateInputConnection(info);
		assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType);
		assertEquals("defaultInputmode=korea", info.privateImeOptions);
		assertEquals(EditorInfo.IME_ACTION_DONE, info.imeOptions & EditorInfo.IME_MASK_ACTION);
		type("가나다라마바사아자차");
		// Ten syllables are committed and eight survive, so the field is expected to cap its text
		// at eight characters.
		assertEquals("가나다라마바사아", field.getText().toString());
	}

	@Test
	public void typedTextReachesTheEngineThroughTheFilters() {
		InputConnection ic = type("홍a1");
		assertEquals("홍a1", ShadowNatives.text);
		// Both commits below are expected to be dropped whole, leaving the field at "홍a1".
		type("ab!");
		type(" ");
		assertEquals("홍a1", field.getText().toString());
		ic.deleteSurroundingText(1, 0);
		assertEquals("홍a", ShadowNatives.text);
		field.setMaxTextSize(3);
		type("ab!");
		// With the cap at 3, "ab!" is dropped again and only "b" of "bcd" fits after "홍a", giving
		// "홍ab".
		type("bcd");
		assertEquals("홍ab", ShadowNatives.text);
	}

	void mode(int mode, int type, String option) {
		field.setMode(mode);
		assertEquals(type, field.getInputType());
		assertEquals(option, field.getPrivateImeOptions());
	}

	@Test
	public void modesSetTheKeyboard() {
		mode(EchoEditText.INPUT_MODE_ENG, InputType.TYPE_CLASS_TEXT, "defaultInputmode=english");
		mode(EchoEditText.INPUT_MODE_SPECIAL, InputType.TYPE_CLASS_TEXT, "defaultInputmode=symbol=true");
		mode(EchoEditText.INPUT_MODE_KOR, InputType.TYPE_CLASS_TEXT, "defaultInputmode=korea");
		mode(EchoEditText.INPUT_MODE_NUMBER, InputType.TYPE_CLASS_NUMBER, "defaultInputmode=korea");
		mode(EchoEditText.INPUT_MODE_PHONE, InputType.TYPE_CLASS_PHONE, "defaultInputmode=korea");
		// INPUT_MODE_MAX is expected to yield the same phone class and korea option that the
		// previous line set.
		mode(EchoEditText.INPUT_MODE_MAX, InputType.TYPE_CLASS_PHONE, "defaultInputmode=korea");
	}

	@Test
	public void passwordModeMasksAndUnmasksAndEmailKeepsTextClass() {
		field.setPasswordMode(true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		field.setPasswordMode(false);
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
		assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		mode(EchoEditText.INPUT_MODE_NUMBER, InputType.TYPE_CLASS_NUMBER, "defaultInputmode=korea");
		// Turning masking off in number mode must keep the number class rather than fall back to
		// text.
		field.setPasswordMode(false);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		mode(EchoEditText.INPUT_MODE_EMAIL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "defaultInputmode=korea");
		type("a_1@b.kr");
		assertEquals("a_1@b.kr", ShadowNatives.text);
	}

	@Test
	public void keyboardShowsAndHides() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		field.setEnable(false);
		field.setEnable(true);
		assertEquals(View.VISIBLE, field.getVisibility());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(field.hasFocus());
		field.setEnable(false);
		assertEquals(View.INVISIBLE, field.getVisibility());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void doneAndBackEndEntry() {
		InputConnection ic = type("a");
		ic.performEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, ShadowNatives.enterCount);
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(2, ShadowNatives.enterCount);
		// Only the DONE action and a BACK key-down are expected to reach nativeTextEnter; the
		// key-up and GO leave the count at 2.
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ic.performEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals(2, ShadowNatives.enterCount);
	}

	@Test
	public void engineTextSetsCursorAfterWhatTheFieldHolds() throws Exception {
		// The engine passes KSC5601 bytes; the decoded text is forwarded to the engine and the
		// cursor goes to its end, at 3.
		field.setText("홍길동".getBytes("KSC5601"));
		assertEquals("홍길동", ShadowNatives.text);
		assertEquals(3, field.getSelectionEnd());
		field.setText("가나다라마바사아자차".getBytes("KSC5601"));
		assertEquals("가나다라마바사아", field.getText().toString());
		// The ten-syllable text is cut to eight, so the cursor ends at 8, after what the field
		// holds rather than what was sent.
		assertEquals(8, field.getSelectionEnd());
	}
}
