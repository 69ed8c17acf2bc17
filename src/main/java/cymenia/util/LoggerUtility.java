/*
 * Caches java.util.logging loggers by name. On the first request for a name it attaches a file
 * handler that writes to loggerRoot followed by the name, using a formatter that prints INFO
 * messages as bare lines.
 */
package cymenia.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggerUtility {

	public static Logger getLogger(String name) {
		
		return getLogger(name, false);
	}
	
	public static Logger getLogger(String name, boolean isOnlyFile) {
		
		// Later calls with the same name return the cached logger unchanged, so isOnlyFile matters
		// only on the first call.
		Logger logger = loggerMap.get(name);
		if(logger == null) {
			logger = Logger.getLogger(name);
			loggerMap.put(name, logger);
		} else {
			return logger;
		}
		
		
		FileHandler fh;  
		try {
			fh = new FileHandler(loggerRoot + name);
			if(isOnlyFile) {
				// Stops records from also reaching the handlers of parent loggers.
				logger.setUseParentHandlers(false);
			}
			logger.addHandler(fh);
			PureTextFormater formatter = new PureTextFormater();  
			fh.setFormatter(formatter);
		
		} catch (SecurityException e) {  
		    e.printStackTrace();  
		} catch (IOException e) {  
		    e.printStackTrace();  
		}
		return logger;  
	}
	
	
	static class PureTextFormater extends SimpleFormatter {
	    @Override
	    public String format(LogRecord record) {
	        // INFO records become only the message plus CRLF, while other levels keep the
	        // SimpleFormatter layout.
	        if(record.getLevel() == Level.INFO) {
	        	return record.getMessage() + "\r\n";
	        }
	        return super.format(record);
	    }
	}
	
	private static String loggerRoot = "";
	private static Map<String, Logger> loggerMap = new HashMap<String, Logger>();
}
