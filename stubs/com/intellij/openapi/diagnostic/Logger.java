// Stand-in of the IDE.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(Class<?> aClass) {
    // This stub uses the bare class name, while the IDE puts a # before it.
    return new Logger(java.util.logging.Logger.getLogger(aClass.getName()));
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }
}
