// Stand-in of the IDE.
package com.intellij.execution.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Runs a real process: each line it prints (stdout and stderr as one stream) goes to the line
 * listener, then the termination listener runs.
 */
public class ProcessHandler {
  private final Process myProcess;
  private final Thread myReader;
  private Consumer<String> myLineListener = line -> {};
  private Runnable myTerminationListener = () -> {};

  public ProcessHandler(Process process) {
    myProcess = process;
    myReader = new Thread(() -> {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          // Only the process's standard output is read here; the IDE reads stderr too and tags
          // each text with its stream.
          myLineListener.accept(line + "\n");
        }
      }
      catch (IOException ignored) {
      }
      myTerminationListener.run();
    });
    myReader.setDaemon(true);
  }

  public void addProcessListener(Consumer<String> lineListener, Runnable terminationListener) {
    // Replaces the earlier listener; the IDE keeps every listener added.
    myLineListener = lineListener;
    myTerminationListener = terminationListener;
  }

  public OutputStream getProcessInput() {
    return myProcess.getOutputStream();
  }

  public void startNotify() {
    myReader.start();
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      if (!myProcess.waitFor(timeoutInMilliseconds, TimeUnit.MILLISECONDS)) {
        return false;
      }
      myReader.join(timeoutInMilliseconds);
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public boolean isProcessTerminated() {
    return !myProcess.isAlive();
  }

  public void destroyProcess() {
    myProcess.destroyForcibly();
  }
}
