/*
 * Loads the RailSys line index for a variant and preloads each line's .rsl data file into a new
 * RSLData. Read sorts lines into local lines (type 0) and global lines, then preloads every global
 * line before any local one. getRSLDatabase returns null until Read has run, and both line
 * collections stay empty until then.
 */
package cymenia.parser.railsys7.infrastructure;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cymenia.parser.railsys7.project.InfrastructureVariant;
import cymenia.parser.railsys7.project.LineInformation;

/**
 * Klasa pomocnicza odpowiedzialna za wczytywanie plików infrastrukturalnych programu RailSys
 */
public class InfrastructureReader {

	private InfrastructureVariant variant;
	private Map<String, LineInformation> globalLines = new HashMap<String, LineInformation>();
	private Map<String, LineInformation> localLines = new HashMap<String, LineInformation>();
	private RSLData rslData;
	
	public static InfrastructureReader getInstance(InfrastructureVariant variant) {
		return new InfrastructureReader(variant);
	}
	
	private InfrastructureReader(InfrastructureVariant variant) {
		this.variant = variant;
	}
	
	/**
	 * The line index is read from the variant path's parent folder, while .rsl files are resolved
	 * under the variant path itself.
	 */
	public Path getPath() {
		return this.variant.getPath().getParent();
	}
	
	public RSLData getRSLDatabase() {
		return this.rslData;
	}
	
	public Collection<LineInformation> getGlobalLines() {
		// Read-only views backed by the maps, so they reflect any later Read.
		return Collections.unmodifiableCollection(this.globalLines.values());
	}
	
	public Collection<LineInformation> getLocalLines() {
		return Collections.unmodifiableCollection(this.localLines.values());
	}
	
	public void Read() {
		
		Map<String, LineInformation> lines = LineInformationReader.read(this.getPath());
		
		// Each call to Read replaces the RSLData with a new instance.
		this.rslData = new RSLData();
		for (LineInformation line: lines.values()) {
			// typ 0 oznacza linię lokalną
			if (line.getType() == 0) {
				this.localLines.put(line.getId(), line);
				continue;
			}
			// Lines with the same id replace earlier entries in their map.
			this.globalLines.put(line.getId(), line);
		}
		
		for (LineInformation line: this.globalLines.values()) {
			// A line with id 12 resolves to <variant>/dat/12.rsl.
			String rslFileName = this.variant.getPath().resolve(new StringBuilder("dat/").append(line.getId()).append(".rsl").toString()).toString();
			this.rslData.preLoad(rslFileName, line);
		}
		
		for (LineInformation line: this.localLines.values()) {
			String rslFileName = this.variant.getPath().resolve(new StringBuilder("dat/").append(line.getId()).append(".rsl").toString()).toString();
			this.rslData.preLoad(rslFileName, line);
		}
		
	}
}
