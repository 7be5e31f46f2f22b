package com.norrovia.log;

import org.apache.log4j.Logger;

/**
 * The logging facade of the peer server and its libraries, on log4j.
 */
public class Log {
    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(String name) {
        return new Log(Logger.getLogger(name));
    }

    public void debug(Object message) {
        logger.debug(message);
    }

    public void info(Object message) {
        logger.info(message);
    }

    public void error(Object message) {
        logger.error(message);
    }
}
