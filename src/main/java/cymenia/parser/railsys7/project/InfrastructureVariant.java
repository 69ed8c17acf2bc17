/*
 * Holds a single file system path, fixed at construction and returned by getPath.
 */
package cymenia.parser.railsys7.project;

import java.nio.file.Path;

public class InfrastructureVariant {

	private Path path;
	
	public InfrastructureVariant(Path path) {
		this.path = path;
	}
	
	public Path getPath() {
		return path;
	}
	
}
