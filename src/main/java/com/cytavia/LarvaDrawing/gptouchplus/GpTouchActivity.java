package com.cytavia.LarvaDrawing.gptouchplus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cytavia.LarvaDrawing.spritetext.EchoEditText;

public class GpTouchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game's screen holds focus as the engine's surface would; the text field lies over it.
		FrameLayout screen = new FrameLayout(this);
		// In touch mode, requestFocus does nothing for a view that is not focusable in touch mode,
		// so this must come first.
		screen.setFocusableInTouchMode(true);
		setContentView(screen);
		screen.requestFocus();
		screen.addView(new EchoEditText(this));
	}
}
