/*
 * Stand-in for the UNIX file utilities of the collector framework, which are not in this
 * repository: the octal form of an ls mode string, and a file's attributes read from the file
 * itself, in the layout that Utils.retrievePermissions builds from ls.
 */
package unix.utils;

import com.ibm.jac.LocalizedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.StringTokenizer;
import java.util.Vector;

public class UnixFile {

	// File type bits of a mode and the ls character of each.
	private static final int[] TYPE_BITS = {0100000, 0040000, 0120000, 0020000, 0060000, 0010000, 0140000};
	private static final String TYPE_CHARS = "-dlcbps";

	/**
	 * The four octal digits of an ls mode string, special bits included: "-rwsr-xr-x " gives
	 * "4755". s marks a special bit with execute, S (and l, setgid without execute) or T one
	 * without; t is the sticky bit with execute.
	 */
	public static String getOctalPerms(String textPerms) {
		int mode = 0;
		for (int i = 0; i < 9; i++) {
			char c = textPerms.charAt(i + 1);
			if (c == 's' || c == 'S' || c == 'l') {
				mode |= i == 2 ? 04000 : 02000;
			} else if (c == 't' || c == 'T') {
				mode |= 01000;
			}
			if (c != '-' && c != 'S' && c != 'l' && c != 'T') {
				mode |= 0400 >> i;
			}
		}
		return String.format("%04o", Integer.valueOf(mode));
	}

	/**
	 * Reads the mode, owner and group of the file, following symbolic links, into [0] name, [1] the
	 * 11-character text permissions, [2] octal permissions, [3] owner and [4] group.
	 *
	 * @param permissionFilter comma-separated 11-character patterns, '?' matching any character
	 *        and a leading '!' negating, or null for every file
	 * @param ownerFilter not applied by this stand-in; the collector passes null
	 * @param groupFilter not applied by this stand-in; the collector passes null
	 * @param followLinks the collector passes true, which this stand-in always does
	 * @param withSize not read by the collector, so this stand-in gives no size
	 * @return the attributes, or null when the file is missing or does not match the filter
	 * @throws LocalizedException HCVUU0001E when a pattern is not 11 characters long
	 */
	public static Object[] getAttributes(File file, String permissionFilter, String ownerFilter,
			String groupFilter, boolean followLinks, boolean withSize) throws LocalizedException, IOException {
		Path path = file.toPath();
		if (!Files.exists(path)) {
			return null;
		}
		int mode = ((Integer) Files.getAttribute(path, "unix:mode")).intValue();
		PosixFileAttributes attributes = Files.readAttributes(path, PosixFileAttributes.class);

		Object[] details = new Object[5];
		details[0] = file.getPath();
		details[1] = textPerms(mode);
		details[2] = String.format("%04o", Integer.valueOf(mode & 07777));
		details[3] = attributes.owner().getName();
		details[4] = attributes.group().getName();
		if (permissionFilter != null && !matches((String) details[1], permissionFilter)) {
			return null;
		}
		return details;
	}

	private static String textPerms(int mode) {
		StringBuffer text = new StringBuffer();
		char type = '?';
		for (int i = 0; i < TYPE_BITS.length; i++) {
			if ((mode & 0170000) == TYPE_BITS[i]) {
				type = TYPE_CHARS.charAt(i);
			}
		}
		text.append(type);
		for (int i = 0; i < 9; i++) {
			text.append((mode & (0400 >> i)) != 0 ? "rwx".charAt(i % 3) : '-');
		}
		special(text, mode & 04000, 3, 's');
		special(text, mode & 02000, 6, 's');
		special(text, mode & 01000, 9, 't');
		// ls pads its 10-character mode the same way in Utils.retrievePermissions.
		return text.append(' ').toString();
	}

	private static void special(StringBuffer text, int bit, int index, char mark) {
		if (bit != 0) {
			text.setCharAt(index, text.charAt(index) == 'x' ? mark : Character.toUpperCase(mark));
		}
	}

	/**
	 * Once any pattern is negated only the negated ones count, and the result is inverted: the
	 * file matches when it matches none of them.
	 */
	private static boolean matches(String textPerms, String filter) throws LocalizedException {
		Vector patterns = new Vector();
		boolean negation = false;
		StringTokenizer tokens = new StringTokenizer(filter, ",", false);
		while (tokens.hasMoreTokens()) {
			String pattern = tokens.nextToken().trim();
			if (pattern.startsWith("!")) {
				negation = true;
			}
			if (pattern.length() - (pattern.startsWith("!") ? 1 : 0) != 11) {
				throw new LocalizedException("HCVUU0001E", "unix.utils.unixFileMessages",
						"The permission string specified, [{0}], is not the correct length.",
						new Object[] {pattern});
			}
			patterns.add(pattern);
		}
		boolean found = false;
		for (int i = 0; i < patterns.size() && !found; i++) {
			String pattern = (String) patterns.get(i);
			if (pattern.startsWith("!")) {
				pattern = pattern.substring(1);
			} else if (negation) {
				continue;
			}
			found = true;
			for (int k = 0; k < pattern.length() && found; k++) {
				found = pattern.charAt(k) == '?' || pattern.charAt(k) == textPerms.charAt(k);
			}
		}
		return negation ? !found : found;
	}
}
