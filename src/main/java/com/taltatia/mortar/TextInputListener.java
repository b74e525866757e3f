package com.taltatia.mortar;

/**
 * Receives the text that the soft keyboard commits or composes.
 */
public interface TextInputListener
{
	void onCommitText(String text, int cursorPosition,
			int startPositionOfComposingText, int endPositionOfComposingText,
			int candidateType);
}
