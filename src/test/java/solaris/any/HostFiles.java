package solaris.any;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

/**
 * Files that a test puts on the host (in /etc, /var/svc/manifest, a temporary folder), each
 * recorded so that remove() takes away all that was created, folders included, and nothing else.
 */
class HostFiles {

	/** A name part unique to the test, without '_' or '.', which lrc: names map. */
	final String id = "sstf" + UUID.randomUUID().toString().substring(0, 8);

	/**
	 * This is a stack, so remove() deletes the newest entries first: files before the folders that
	 * hold them.
	 */
	private final Deque<Path> created = new ArrayDeque<>();

	Path dir(String name) throws IOException {
		Path path = Paths.get(name);
		// Missing parents are made first, by recursion. Folders that already existed are never
		// recorded, so remove() leaves them in place.
		if (!Files.exists(path)) {
			dir(path.getParent().toString());
			created.push(Files.createDirectory(path));
		}
		return path;
	}

	Path file(String name, String text, String perms) throws IOException {
		Path path = Paths.get(name);
		dir(path.getParent().toString());
		created.push(Files.writeString(path, text));
		Files.setPosixFilePermissions(path, PosixFilePermissions.fromString(perms));
		return path;
	}

	Path link(String name, String target) throws IOException {
		// The target is kept as given, so a relative target resolves from the link's own folder.
		// Creation fails if the name already exists.
		created.push(Files.createSymbolicLink(Paths.get(name), Paths.get(target)));
		return Paths.get(name);
	}

	/** A copy of the machine's sleep program, so that a process can be started by its path. */
	Path sleeper(String name) throws IOException {
		Path path = Paths.get(name);
		// The copy fails if the path already exists, so nothing that was there before gets
		// recorded.
		created.push(Files.copy(Paths.get("/bin/sleep"), path));
		Files.setPosixFilePermissions(path, PosixFilePermissions.fromString("rwxr-xr-x"));
		return path;
	}

	/** The owner and group of a file as the collector's tables show them. */
	static String owners(String name) throws IOException {
		PosixFileAttributes attributes = Files.readAttributes(Paths.get(name), PosixFileAttributes.class);
		return attributes.owner().getName() + " | " + attributes.group().getName();
	}

	void remove() throws IOException {
		while (!created.isEmpty()) {
			// deleteIfExists lets the loop go on past an entry that is already gone. A folder
			// still holding unrecorded files throws instead.
			Files.deleteIfExists(created.pop());
		}
	}
}
