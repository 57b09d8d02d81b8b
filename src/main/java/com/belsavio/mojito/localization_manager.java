/*
 * Names the default locale's language in the default display locale, e.g. "English".
 */
package com.belsavio.mojito;

import java.util.Locale;

public class localization_manager 
{

	static public String getDeviceDisplayLanguage()
	{
		return Locale.getDefault().getDisplayLanguage();
	}
}
