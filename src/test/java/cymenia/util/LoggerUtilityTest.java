/*
 * Checks LoggerUtility.getLogger. Each test instance logs to a file name made unique with
 * System.nanoTime(). An info message must reach the file as a bare line ending in CRLF. Asking
 * twice for the same name must give the same logger with a single handler.
 */
package cymenia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggerUtilityTest {

	/**
	 * The name is used both as the logger name and as the log file path in the working directory.
	 */
	private final String name = "LoggerUtilityTest-" + System.nanoTime() + ".log";

	@AfterEach
	void closeAndDelete() throws Exception {
		for (Handler handler : Logger.getLogger(name).getHandlers()) {
			handler.close();
		}
		Files.deleteIfExists(Path.of(name));
		Files.deleteIfExists(Path.of(name + ".lck"));
	}

	@Test
	void writesInfoAsBareLineIntoNamedFile() throws Exception {
		Logger logger = LoggerUtility.getLogger(name);
		logger.info("train 101 delayed");
		// Handlers are flushed so that the message is in the file before it is read back.
		for (Handler handler : logger.getHandlers()) {
			handler.flush();
		}
		assertEquals("train 101 delayed\r\n", Files.readString(Path.of(name), StandardCharsets.UTF_8));
	}

	@Test
	void sameNameGivesSameLoggerWithOneFileHandler() {
		Logger logger = LoggerUtility.getLogger(name);
		assertSame(logger, LoggerUtility.getLogger(name));
		// A single handler shows that the second getLogger call added none.
		assertEquals(1, logger.getHandlers().length);
	}
}
