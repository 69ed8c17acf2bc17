package cymenia.parser.railsys7.rollingstock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import cymenia.atp.ATPSystem;
import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * Reads the "lok" and "zug" subdirectories of the given path as ISO-8859-1 text. Results are keyed
 * by the file name up to its first dot.
 */
public class RollingStockReader {

	private Path rollingStockPath;
	
	public static RollingStockReader getInstance(Path rollingStockPath) {
		return new RollingStockReader(rollingStockPath);
	}
	
	private RollingStockReader(Path rollingStockPath) {
		this.rollingStockPath = rollingStockPath;
	}
	
	/**
	 * Locomotives must be read first, because every "Tfz" line in a train file is resolved against
	 * locomotiveMap.
	 */
	public void read() {
		readLocomotives();
		readTrainDefinitions();
	}
	
	private void readLocomotives() {
		File locomotivePath = rollingStockPath.resolve("lok").toFile();
		// listFiles returns null for a missing directory or one that cannot be listed, so that
		// case is read as no files.
		for (final File fileEntry : Objects.requireNonNullElse(locomotivePath.listFiles(), new File[0])) {
			try (InputStream in = new FileInputStream(fileEntry);
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) { 
				// A file name without a dot makes substring throw, and that exception is not
				// caught by the IOException handler.
				String id = fileEntry.getName().substring(0, fileEntry.getName().indexOf("."));
				String line = null;
				Length locoLength = null;
				Velocity vMax = null;
				List<ATPSystem> atps = new ArrayList<ATPSystem>();
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("Loklaenge [m]")) {
						// 13 is the length of "Loklaenge [m]", and 11 below is the length of "Vmax
						// [km/h]". A non-numeric value throws NumberFormatException.
						locoLength = Length.fromMeter(Double.parseDouble(line.substring(13).trim())); 
					}
					if (line.startsWith("Vmax [km/h]")) {
						vMax = Velocity.fromKilometerPerHour(Double.parseDouble(line.substring(11).trim()));
					}
					if (line.startsWith("? Ausrüstung mit linienförmiger Zugbeeinflussung:")) {
						if (line.substring(line.indexOf(':') + 1).trim().equals("ja")) {
							atps.add(ATPSystem.LZB);
						}
					}
					if (line.startsWith("? Ausrüstung mit punktförmiger Zugbeeinflussung:")) {
						if (line.substring(line.indexOf(':') + 1).trim().equals("ja")) {
							atps.add(ATPSystem.PZB);
						}
					}
				}
							
				// A file lacking length or maximum speed is skipped without notice. Trains naming
				// it then lose that locomotive.
				if (locoLength != null && vMax != null) {
					LocomotiveInfo info = new LocomotiveInfo(id, locoLength, vMax, atps);
					locomotiveMap.put(id, info);
				}
			} 
			catch (IOException ioe) {
				// An I/O error skips only this file, and the remaining files are still read.
				System.err.println(ioe);				
			}
		}
	}
	
	private void readTrainDefinitions() {
		File trainDefPath = rollingStockPath.resolve("zug").toFile();
		for (final File fileEntry : Objects.requireNonNullElse(trainDefPath.listFiles(), new File[0])) {
			try (InputStream in = new FileInputStream(fileEntry);
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
				
				TrainDefinitionInfo trainDefInfo = new TrainDefinitionInfo(fileEntry.getName().substring(0, fileEntry.getName().indexOf(".")));

				String line = null;
				while ((line = reader.readLine()) != null) {
					// Leading whitespace yields an empty first token, so such lines match neither
					// keyword. A "Tfz" line with no second token throws.
					String[] infoArray = line.split("\\s+");
					if (infoArray != null) {
						if (infoArray[0].equals("Tfz")) {
							LocomotiveInfo locomotiveInfo = locomotiveMap.get(infoArray[1]);
							if (locomotiveInfo != null) {
								trainDefInfo.addRollingStock(locomotiveInfo);
							}
						}
						if (infoArray[0].equals("Wg")) {
							// The third token is the length in meters.
							Length vehicleLength = Length.fromMeter(Double.parseDouble(infoArray[2]));
							// vehicles with a length of exactly 0.01 m are skipped
							if (!vehicleLength.equals(Length.fromMeter(0.01))) {
								trainDefInfo.addRollingStock(new VehicleInfo(vehicleLength));
							}
						}
					}
				}
				// A file with no matching lines still yields an empty train. A later file with the
				// same id replaces the earlier one.
				trainDefMap.put(trainDefInfo.getId(), trainDefInfo);
			}
			catch (IOException ioe) {
				System.err.println(ioe);				
			}
		}
	}
	
	public Collection<LocomotiveInfo> getLocomotives() {
		// The views are read-only but backed by the maps, so they reflect any later read.
		return Collections.unmodifiableCollection(locomotiveMap.values());
	}
	
	public Collection<TrainDefinitionInfo> getTrainDefinitions() {
		return Collections.unmodifiableCollection(trainDefMap.values());
	}
	
	private Map<String, LocomotiveInfo> locomotiveMap = new HashMap<String, LocomotiveInfo>();
	private Map<String, TrainDefinitionInfo> trainDefMap = new HashMap<String, TrainDefinitionInfo>();
}
