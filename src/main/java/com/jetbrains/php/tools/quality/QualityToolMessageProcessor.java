/*
 * Base for parsers of a tool's output. parseLine rewrites each line with the registered
 * substitutions and passes it to processLine, which subclasses implement to record results through
 * addMessage or addInternalMessage. Results are read back through getMessages,
 * getInternalErrorMessage and getType. The collections are concurrent and the flags volatile, so
 * they can be written on one thread and read on another.
 */
package com.jetbrains.php.tools.quality;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads what a quality tool prints, line by line, into messages.
 */
public abstract class QualityToolMessageProcessor {
  private final List<QualityToolMessage> myMessages = new CopyOnWriteArrayList<>();
  private final Map<String, String> mySubstitutions = new ConcurrentHashMap<>();
  private volatile QualityToolMessage myInternalErrorMessage;
  /**
   * Stays INTERNAL_ERROR until addInternalMessage sets another type.
   */
  private volatile ErrorMessageType myType = ErrorMessageType.INTERNAL_ERROR;
  private volatile boolean myFatalError;

  public enum ErrorMessageType {INTERNAL_ERROR, TIMEOUT}

  @NotNull
  public abstract QualityToolType<?> getQualityToolType();

  /**
   * Reads one line that the tool printed, with the substitutions applied.
   */
  public void parseLine(@NotNull String line) {
    // Substitutions are applied in the map's iteration order, which a ConcurrentHashMap does not
    // fix, so with overlapping keys the result can vary.
    for (Map.Entry<String, String> substitution : mySubstitutions.entrySet()) {
      line = line.replace(substitution.getKey(), substitution.getValue());
    }
    processLine(line);
  }

  protected abstract void processLine(@NotNull String line);

  /**
   * Called once the tool has printed everything.
   */
  public void done() {
  }

  public void addSubstitution(@NotNull String from, @NotNull String to) {
    mySubstitutions.put(from, to);
  }

  protected void addMessage(@NotNull QualityToolMessage message) {
    myMessages.add(message);
  }

  @NotNull
  public List<QualityToolMessage> getMessages() {
    return myMessages;
  }

  /**
   * Only the last internal message is kept; each call replaces both the message and its type, and
   * the message is always an ERROR.
   */
  public void addInternalMessage(int lineNumber, @NotNull String messageText, @NotNull ErrorMessageType type) {
    myInternalErrorMessage = new QualityToolMessage(lineNumber, messageText, QualityToolMessage.Severity.ERROR);
    myType = type;
  }

  @Nullable
  public QualityToolMessage getInternalErrorMessage() {
    return myInternalErrorMessage;
  }

  @NotNull
  public ErrorMessageType getType() {
    return myType;
  }

  public boolean isFatalError() {
    return myFatalError;
  }

  public void setFatalError() {
    myFatalError = true;
  }
}
