/*
 * Stand-in for the native engine's end of input_virtual_keyboard: NativeForwardKeyPressed keeps
 * the characters that the engine would get. Registered in robolectric.properties; tests clear
 * Forwarded before they use it.
 */
package com.belsavio.mojito.engine;

import com.belsavio.mojito.input_virtual_keyboard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = input_virtual_keyboard.class, isInAndroidSdk = false)
public class ShadowInputVirtualKeyboard
{
	public static final StringBuilder Forwarded = new StringBuilder();

	@Implementation
	public static void NativeForwardKeyPressed(char pressed_char)
	{
		Forwarded.append(pressed_char);
	}
}
