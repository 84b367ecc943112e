// Stand-in for CDT's CDataUtil (CDT is not served by any registry): makes setting entries; only
// macro entries are known here.
package org.eclipse.cdt.core.settings.model.util;

import org.eclipse.cdt.core.settings.model.ICMacroEntry;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.core.runtime.IPath;

public class CDataUtil {
	public static ICSettingEntry createEntry(int kind, String name, String value, IPath[] exclusionPatterns,
			int flags) {
		if (kind != ICSettingEntry.MACRO)
			throw new IllegalArgumentException("The CDT stand-in makes macro entries only, not kind " + kind);
		return new ICMacroEntry(name, value);
	}
}
