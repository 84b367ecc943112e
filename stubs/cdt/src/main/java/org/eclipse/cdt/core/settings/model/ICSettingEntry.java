// Stand-in for CDT's ICSettingEntry (CDT is not served by any registry): a named setting with a value.
package org.eclipse.cdt.core.settings.model;

public class ICSettingEntry {
	public static final int MACRO = 1;
	private final String name;
	private final String value;

	ICSettingEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
