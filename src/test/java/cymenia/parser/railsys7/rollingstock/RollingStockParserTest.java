/*
 * Checks that the rolling-stock parser turns a directory of "lok" and "zug" files into definitions
 * stored through a service utility. The first test parses the sample directory into the real
 * ServiceUtility and builds trains from the result. The middle tests write small ISO-8859-1 files
 * with CRLF line ends into a JUnit temporary directory. They parse those files into Recorder,
 * which keeps every stored definition in order for inspection. The last test calls the reader on
 * its own to get each sample locomotive's ATP systems.
 */
package cymenia.parser.railsys7.rollingstock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cymenia.atp.ATPSystem;
import cymenia.rollingstock.dto.RollingStockDefinition;
import cymenia.rollingstock.dto.SimpleTrain;
import cymenia.rollingstock.dto.TrainDefinition;
import cymenia.rollingstock.dto.VehicleDefinition;
import cymenia.rollingstock.service.IRollingStockService;
import cymenia.rollingstock.service.IRollingStockServiceUtility;
import cymenia.rollingstock.service.ServiceUtility;

class RollingStockParserTest {

	/**
	 * A relative path resolves against the working directory, so the tests that use it expect to
	 * run from the project root.
	 */
	private static final Path SAMPLE = Path.of("example/railsys");

	@TempDir
	Path dir;

	@Test
	void parseStoresEachTrainDefinitionOfTheSample() {
		ServiceUtility utility = new ServiceUtility();
		RollingStockParser.getInstance(SAMPLE, utility).parse();
		IRollingStockService service = utility.getRollingStockService();
		// Expected train lengths in metres: 19.1 + 5 × 26.4 = 151.1 for IC and 16.4 + 26.8 + 24.5
		// = 67.7 for RB. Each is compared with a tolerance of 1e-9.
		Map<String, Double> lengths = Map.of("IC", 19.1 + 5 * 26.4, "RB", 16.4 + 26.8 + 24.5);
		lengths.forEach((code, meter) -> {
			TrainDefinition definition = service.findTrainDefinitionByCode(code);
			assertEquals(code, definition.getCode());
			assertEquals(meter, definition.getLength().getMeter(), 1e-9, code);
			// The built train must hold the very definition instance that was looked up
			// (assertSame), along with the number it was given.
			SimpleTrain train = service.buildSimpleTrain(definition, "4711");
			assertSame(definition, train.getDefinition());
			assertEquals("4711", train.getNumber());
		});
	}

	@Test
	void wagonsOfEqualLengthShareOneDefinitionAndMarkersOf1cmAreLeftOut() throws IOException {
		// The lok directory exists but stays empty, so both trains consist of wagons only.
		Files.createDirectories(dir.resolve("lok"));
		write("zug/T1.zug", "Wg 1 20.0", "Wg 2 20.0", "Wg 3 0.01");
		write("zug/T2.zug", "Wg 1 20.0", "Wg 2 0.01");
		Recorder recorder = parse();
		// The list holds a single 20.0 entry, so the three 20.0 m wagon lines of T1 and T2
		// produced one stored vehicle and the 0.01 m lines produced none. T1 is therefore 2 × 20 =
		// 40 m and T2 is 20 m.
		assertEquals(List.of(20.0), recorder.vehicleLengths());
		assertEquals(40.0, recorder.findTrainDefinitionByCode("T1").getLength().getMeter(), 1e-9);
		assertEquals(20.0, recorder.findTrainDefinitionByCode("T2").getLength().getMeter(), 1e-9);
	}

	@Test
	void locomotiveFilesWithoutLengthOrVmaxAreLeftOutAndTheirTfzLinesAddNothing() throws IOException {
		write("lok/NoLength.lok", "Vmax [km/h] 120");
		write("lok/NoVmax.lok", "Loklaenge [m] 15.0");
		write("lok/Full.lok", "Loklaenge [m] 18.0", "Vmax [km/h] 160");
		write("zug/T.zug", "Tfz NoLength", "Tfz NoVmax", "Tfz Full", "Wg 1 20.0");
		Recorder recorder = parse();
		// The codes are collected into a set, so repeated codes collapse; neither NoLength nor
		// NoVmax may appear in it.
		Set<String> codes = recorder.stored.stream().map(RollingStockDefinition::getCode).collect(Collectors.toSet());
		assertEquals(Set.of("Full", "", "T"), codes);
		// 38 m is Full's 18 m plus the 20 m wagon, so the Tfz lines naming the left-out
		// locomotives add no length.
		assertEquals(38.0, recorder.findTrainDefinitionByCode("T").getLength().getMeter(), 1e-9);
	}

	@Test
	void atpSystemsAreReadFromJa() {
		RollingStockReader reader = RollingStockReader.getInstance(SAMPLE);
		reader.read();
		// Collectors.toMap throws IllegalStateException on a duplicate key, so every locomotive id
		// in the sample must be unique.
		Map<String, List<ATPSystem>> atps = reader.getLocomotives().stream()
				.collect(Collectors.toMap(LocomotiveInfo::getId, LocomotiveInfo::getATPSystems));
		assertEquals(Map.of("BR101", List.of(ATPSystem.LZB, ATPSystem.PZB), "BR218", List.of()), atps);
	}

	/**
	 * Parent directories are created first so that paths such as "zug/T1.zug" work. Every line,
	 * including the last, ends with CRLF.
	 */
	private void write(String file, String... lines) throws IOException {
		Path path = dir.resolve(file);
		Files.createDirectories(path.getParent());
		Files.write(path, (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Each call parses the temporary directory into a new Recorder, so no definitions are carried
	 * over between calls.
	 */
	private Recorder parse() {
		Recorder recorder = new Recorder();
		RollingStockParser.getInstance(dir, recorder).parse();
		return recorder;
	}

	/** Test double keeping every definition the parser stores. */
	private static class Recorder implements IRollingStockServiceUtility, IRollingStockService {
		/**
		 * Definitions are kept in store order, and duplicates are not merged, so the tests can see
		 * how often something was stored.
		 */
		final List<RollingStockDefinition> stored = new ArrayList<>();

		@Override
		public IRollingStockService getRollingStockService() {
			return this;
		}

		@Override
		public RollingStockDefinition storeDefinition(RollingStockDefinition definition) {
			stored.add(definition);
			return definition;
		}

		@Override
		public TrainDefinition findTrainDefinitionByCode(String code) {
			// Returns the first stored TrainDefinition with the given code, or null if there is
			// none. A missing train therefore makes the caller's getLength() throw a
			// NullPointerException rather than fail an assertion.
			return stored.stream().filter(d -> d instanceof TrainDefinition && d.getCode().equals(code))
					.map(TrainDefinition.class::cast).findFirst().orElse(null);
		}

		@Override
		public SimpleTrain buildSimpleTrain(TrainDefinition definition, String trainNumber) {
			return SimpleTrain.create(definition, trainNumber);
		}

		/**
		 * Gives one entry per stored VehicleDefinition, so a wagon stored twice would show up as a
		 * repeated length.
		 */
		List<Double> vehicleLengths() {
			return stored.stream().filter(VehicleDefinition.class::isInstance)
					.map(d -> ((VehicleDefinition) d).getLength().getMeter()).collect(Collectors.toList());
		}
	}
}
