/*
 * The launcher activity that hosts the native engine. It hands itself to the static bridge
 * classes and gives input_virtual_keyboard the text field that the soft keyboard writes into.
 */
package com.belsavio.mojito;

import android.app.NativeActivity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

public class main_activity extends NativeActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		device_helper.Instance = this;
		dialog_message_box.Instance = this;
		flurry_manager.Instance = this;
		input_virtual_keyboard.Instance = this;
		obb_helper.Instance = this;
		persistent_physical_system_android.Instance = this;

		// Too small to show: the engine draws the text, the field only takes the keyboard's input.
		EditText edit_text = new EditText(this);
		addContentView(edit_text, new ViewGroup.LayoutParams(1, 1));
		input_virtual_keyboard.setupKeyboardForEditText(edit_text);
	}
}
