/*
 * An on-screen text field lets native drawing code collect keyboard text through the platform soft
 * keyboard. The native side fills it with KSC5601 bytes, picks an input mode and a length limit,
 * and shows or hides it. Each visible edit is sent back whole through Natives.getTextEdit. Both
 * the Done action and a Back key press are reported through Natives.nativeTextEnter(0, 0). Most
 * calls post their work to the UI thread, so they run later and in the order they were posted.
 */
package com.cytavia.LarvaDrawing.spritetext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavia.LarvaDrawing.Natives;
import com.cytavia.LarvaDrawing.gptouchplus.GpTouchActivity;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class EchoEditText extends EditText {

	private static final String TAG = EchoEditText.class.getSimpleName();
	/**
	 * Each constructor call overwrites this, and the posted show work focuses and shows the
	 * keyboard for this instance rather than for the one it was called on.
	 */
	public static EchoEditText mSingleton;

	// 영문, 숫자, 특수문자 만 있다
	private static final String SPE_FORMAT_ID = "^[a-zA-Z0-9$]";
	// 영문, 숫자 만 있다.
	private static final String ENG_FORMAT_ID = "^[a-zA-Z0-9]+$";
	// 숫자 만 있다.
	private static final String NUM_FORMAT_ID = "^[0-9]+$";
	// 현재 미사용
	private static final String KOR_FORMAT_ID = "";
	private static final String MAIL_FORMAT_ID = "^(?:\\w+\\.?)*\\w+@(?:\\w+\\.)+\\w+$";

	/**
	 * Static, so every instance shares the keyboard manager and the view whose window token hide
	 * uses.
	 */
	private static InputMethodManager mInputManager;
	private static View mView;

	//0: teng, 1:tnumber, 2:tspecial, 3:tkorea, 4:temail
	public static final int INPUT_MODE_ENG = 0;
	public static final int INPUT_MODE_NUMBER = 1;
	public static final int INPUT_MODE_SPECIAL = 2;
	public static final int INPUT_MODE_KOR = 3;
	public static final int INPUT_MODE_EMAIL = 4;
	public static final int INPUT_MODE_PHONE = 5;
	/**
	 * Exclusive upper bound: setMode accepts only modes 0 to 5.
	 */
	public static final int INPUT_MODE_MAX = 6;

	private boolean mInputModeChangable = true;
	private boolean mInputPasswordMode = false;
	/**
	 * filterKorEng reads this on each insertion to choose its character set.
	 */
	private int		mInputMode = INPUT_MODE_KOR;

	/**
	 * Tracks the requested state separately from the view's visibility, which changes only when
	 * the posted work runs.
	 */
	private volatile int mVisible = View.INVISIBLE;
	private int		mMaxTextSize = 10;
	GpTouchActivity	mActivity = null;

	/**
	 * Rejects the whole inserted chunk when any character is outside letters, digits and Hangul
	 * jamo or syllables; a paste of "ab!" inserts nothing. Email and special modes take printable
	 * ASCII instead.
	 */
	InputFilter filterKorEng = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			// The three ranges are the Hangul consonant jamo, the syllables and the vowel jamo;
			// the email and special set is 0x21 to 0x7e, so a space (0x20) is rejected there.
			String f = "^[a-zA-Z0-9\\u3131-\\u314e\\uac00-\\ud7a3\\u314f-\\u318c]+$";
			if (mInputMode == INPUT_MODE_EMAIL || mInputMode == INPUT_MODE_SPECIAL)
				f = "^[\\x21-\\x7e]+$";

			Pattern ps = Pattern.compile(f);

			Matcher checkFormat = ps.matcher(source);
			if (!checkFormat.matches()) {
				// Returning an empty string drops the insertion, and returning null keeps it
				// unchanged.
				return "";
			}

			return null;
		}
	};
	
	public String mFormat = "";
	
	public EchoEditText(GpTouchActivity act) {
		super(act);
		mActivity = act;
		mSingleton = this;
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setOnEditorActionListener(mEditorActionListener);
		addTextChangedListener(mTextWatcher);
		// The Done action key raises IME_ACTION_DONE for mEditorActionListener, and the no-extract
		// flag keeps the keyboard from opening a fullscreen editor in landscape.
		setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// The field starts invisible, matching mVisible, so the first showInputKeyboard is not
		// skipped.
		setVisibility(mVisible);
		mInputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mView = mActivity.getCurrentFocus();

		// 기본모드고정
		setMode(INPUT_MODE_KOR);
		// This replaces the default limit of 10 before any text arrives, whereas the Korean mode
		// set above is applied only when its posted work runs.
		setMaxTextSize(8);
	}

	public void setText(final byte[] name)
	{
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try {
					// TextView applies the installed filters here: a name that decodes to 9
					// syllables with a limit of 8 keeps the first 8, and one with any rejected
					// character leaves the field empty; afterTextChanged then reports the result.
					setText(new String(name, "KSC5601"));
					// Puts the cursor after the last character that the filters kept, so typing
					// continues at the end.
					setSelection(length());
				} catch (UnsupportedEncodingException e) {
					// If the charset is unavailable, the field keeps its previous text.
					e.printStackTrace();
				}

			}
		});
	}

	public void setMaxTextSize(int num)	{
		mMaxTextSize = num;
		// Replaces all earlier filters; the character check runs before the length cut.
		setFilters(new InputFilter[] {filterKorEng, new InputFilter.LengthFilter(mMaxTextSize)});
	}

	public void setPasswordMode(boolean bPass)
	{
		mInputPasswordMode = bPass;

		if (mInputPasswordMode)
		{
			// Forces the text class, which replaces a number or phone class; a later setMode sets
			// a type without the password variation but leaves the transformation in place.
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			setTransformationMethod(new PasswordTransformationMethod());
		}
		else
		{
			// Drops the password variation; a class that has none, such as number, stays.
			setInputType(getInputType() & ~InputType.TYPE_TEXT_VARIATION_PASSWORD);
			setTransformationMethod(null);
		}
	}

	public void setFormat(String fm) {
		mFormat = fm;
	}

	public String getFormat() {
		return mFormat;
	}
	
	public void setChangable(boolean bChange) {
		mInputModeChangable = bChange;
	}

	public void setEnable(boolean bEnable)
	{
		if (bEnable) {
			showInputKeyboard();
		}
		else {
			hideInputKeyboard();
		}

	}

	public void setMode(final int mode)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An out-of-range mode leaves mInputMode unchanged and matches no case below, so
				// the input type is also unchanged.
				if (mode >= 0 && mode < INPUT_MODE_MAX)
					mInputMode = mode;
				switch (mode)
				{
					case INPUT_MODE_KOR:
					{
						setInputType(InputType.TYPE_CLASS_TEXT);
						setPrivateImeOptions("defaultInputmode=korea");
						break;
					}
					case INPUT_MODE_ENG:
					{
						setInputType(InputType.TYPE_CLASS_TEXT);
						setPrivateImeOptions("defaultInputmode=english");
						break;
					}
					case INPUT_MODE_NUMBER:
					{
						// The number, email and phone cases do not set private options, so the
						// previous mode's keyboard hint stays.
						setInputType(InputType.TYPE_CLASS_NUMBER);
						break;
					}
					case INPUT_MODE_SPECIAL:
					{
						setInputType(InputType.TYPE_CLASS_TEXT);
						setPrivateImeOptions("defaultInputmode=symbol=true");
						break;
					}
					case INPUT_MODE_EMAIL:
					{
						setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						break;
					}
					case INPUT_MODE_PHONE:
					{
						setInputType(InputType.TYPE_CLASS_PHONE);
						break;
					}
				}
			}
		});
	}

	private TextView.OnEditorActionListener mEditorActionListener
	= new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
				{
					// Returning true marks the Done action as handled, so the field skips its
					// default Done handling.
					Natives.nativeTextEnter(0, 0);
					return true;
				}
			}
			return false;
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {	}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override
		public void afterTextChanged(Editable s) {
			// Sends the full current text after each change, including text set by setText and
			// insertions the filters cut short.
			Natives.getTextEdit(s.toString());
		}
	};	

	public void showInputKeyboard()
	{
		// mVisible changes on the caller's thread, so a hide that follows before the posted show
		// runs still sees the field as shown.
		if (mVisible == View.VISIBLE) return;
		mVisible = View.VISIBLE;
		
		// The keyboard is shown only after focus moves to the field.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				EchoEditText.mSingleton.requestFocus();
				// The keyboard is shown for the field, which now holds focus.
				mView = EchoEditText.mSingleton;
				mInputManager.showSoftInput(mView, 0);
			}
		});
	}
	
	public void hideInputKeyboard()
	{
		if (mVisible == View.INVISIBLE) return;
		mVisible = View.INVISIBLE;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.INVISIBLE);
				// Uses the field saved by the last show.
				mInputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
				EchoEditText.this.requestFocus();
			}
		});
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Consumes only the key-down of Back before the keyboard sees it, so the keyboard does not
		// close; the key-up and all other keys go to the default handling.
		if (event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			Natives.nativeTextEnter(0, 0);
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
