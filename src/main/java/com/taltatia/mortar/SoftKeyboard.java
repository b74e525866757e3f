package com.taltatia.mortar;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

/**
 * The soft keyboard's input view: it sits in the activity's view container and hands the text the
 * keyboard commits or composes to the text input listener.
 */
public class SoftKeyboard
{
	// candidate types passed to the listener
	public static final int CANDIDATE_COMMITTED = 0;
	public static final int CANDIDATE_COMPOSING = 1;

	static TextInputListener s_listener;

	public static void setTextInputListener(TextInputListener listener)
	{
		s_listener = listener;
	}

	public static void Prepare()
	{
		MortarGameActivity activity = MortarGameActivity.sActivity;
		activity.mViewContainer.addView(new InputView(activity), new FrameLayout.LayoutParams(1, 1));
	}

	private static class InputView extends View
	{
		InputView(Context context)
		{
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		public boolean onCheckIsTextEditor()
		{
			return true;
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs)
		{
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
			return new BaseInputConnection(this, true)
			{
				@Override
				public boolean commitText(CharSequence text, int newCursorPosition)
				{
					boolean result = super.commitText(text, newCursorPosition);
					report(text, CANDIDATE_COMMITTED);
					return result;
				}

				@Override
				public boolean setComposingText(CharSequence text, int newCursorPosition)
				{
					boolean result = super.setComposingText(text, newCursorPosition);
					report(text, CANDIDATE_COMPOSING);
					return result;
				}

				private void report(CharSequence text, int candidateType)
				{
					Editable content = getEditable();
					s_listener.onCommitText(text.toString(), Selection.getSelectionEnd(content),
							getComposingSpanStart(content), getComposingSpanEnd(content), candidateType);
				}
			};
		}
	}
}
