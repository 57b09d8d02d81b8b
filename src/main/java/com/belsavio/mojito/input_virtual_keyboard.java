/*
 * Routes soft-keyboard input from an EditText to native code one character at a time through
 * NativeForwardKeyPressed. setupKeyboardForEditText must run first to store the field and install
 * a listener that reports delete. showSoftKeyboard then fills and focuses the field and attaches a
 * watcher, in place of the one before, that forwards typed characters.
 */
package com.belsavio.mojito;

import android.app.NativeActivity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class input_virtual_keyboard 
{
	public static NativeActivity Instance = null; 
	public static EditText EditTextField = null;
	public static TextWatcher textWatcher = null;
	public static String characters;
	
	public static void setupKeyboardForEditText(EditText edit_text)
	{
		EditTextField = edit_text;
		
		// Every callback returns false, so the listener reports delete without consuming any key
		// event.
		EditTextField.setKeyListener( new KeyListener() {
			
			@Override
			public int getInputType() 
			{
				return InputType.TYPE_CLASS_TEXT;
			}
			
			@Override
			public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) 
			{
				return false;
			}
			
			@Override
			public boolean onKeyOther(View view, Editable text, KeyEvent event) 
			{
				return false;
			}
			
			@Override
			public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) 
			{
				// '1' tells native code that delete was pressed
				if(keyCode == KeyEvent.KEYCODE_DEL){
					NativeForwardKeyPressed('1');
					System.out.println("delete pressed");
				}
				return false;
			}
			
			@Override
			public void clearMetaKeyState(View view, Editable content, int states) {
			}
		});
	}
	
	/**
	 * toggleSoftInput flips the keyboard's visibility, so this hides it only if it is currently
	 * shown.
	 */
	public static void hideSoftKeyboard()
	{
		((InputMethodManager) Instance.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	public static void showSoftKeyboard(String text_to_display)
	{
		EditTextField.removeTextChangedListener(textWatcher);
		EditTextField.getText().clear();
		EditTextField.setText(text_to_display, TextView.BufferType.EDITABLE);
		EditTextField.setSelected(true);
		EditTextField.requestFocus();
		// Records the text last forwarded; it starts empty for each session.
		characters = "";
		textWatcher = new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Forwards the last inserted character. It does so only when the new text differs
				// from what was last forwarded and more characters are inserted than replaced, so
				// a deletion forwards nothing here.
				if(s.toString().compareTo(characters) != 0 && count > before){
					System.out.println(s.toString() + "is different from " + characters);
					NativeForwardKeyPressed(s.charAt(start+count-1));
					characters = s.toString();
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			public void afterTextChanged(Editable s) {}
		};
		EditTextField.addTextChangedListener(textWatcher);
		((InputMethodManager) Instance.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Bound through JNI; calling it before the native library that provides it is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public native static void NativeForwardKeyPressed(char pressed_char);
}
