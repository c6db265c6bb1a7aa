/*
 * Runs a quality tool as an operating-system process whose command is the tool path followed by
 * the options, with error output merged into normal output. The handler passes each printed line
 * to the processor and then calls done. runToolProcess skips black-listed files and starts
 * notification. It then waits at most the configured timeout, and a process still running after
 * that is destroyed and recorded as a TIMEOUT internal message.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts quality tool processes and feeds what they print to a message processor.
 */
public final class QualityToolProcessCreator {
  /**
   * Its threads are daemon threads named "Quality tool", so they don't keep the JVM running.
   */
  public static final ExecutorService QUALITY_TOOL_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "Quality tool");
    thread.setDaemon(true);
    return thread;
  });

  private QualityToolProcessCreator() {
  }

  /**
   * Starts the tool; once notified, each line it prints goes to {@code processor.parseLine}, then
   * {@code processor.done()} runs.
   */
  @NotNull
  public static ProcessHandler createProcessHandler(@NotNull Project project, @NotNull String toolPath, @Nullable String interpreterId,
                                                    @NotNull QualityToolMessageProcessor processor, @Nullable String workingDir,
                                                    @NotNull PhpSdkFileTransfer transfer, @NotNull Map<String, String> env,
                                                    @NotNull String... options) throws ExecutionException {
    List<String> command = new ArrayList<>();
    command.add(toolPath);
    command.addAll(Arrays.asList(options));
    // Error output is merged into the output the processor reads, so error lines are parsed too.
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    if (workingDir != null) {
      builder.directory(new File(workingDir));
    }
    // The given variables are added on top of the inherited environment and replace any variables
    // with the same name.
    builder.environment().putAll(env);
    try {
      ProcessHandler handler = new ProcessHandler(builder.start());
      // Listeners are attached before the caller starts notification, so the processor is in place
      // when output is first delivered.
      handler.addProcessListener(processor::parseLine, processor::done);
      return handler;
    }
    catch (IOException e) {
      // A failed start, for example a missing tool executable, becomes an ExecutionException that
      // carries only the message.
      throw new ExecutionException(e.getMessage());
    }
  }

  /**
   * Runs the tool on a file that is not in the black list and waits for it at most the timeout; a
   * tool still running then is stopped and reported as a TIMEOUT internal message.
   */
  public static void runToolProcess(@NotNull QualityToolAnnotatorInfo<?> info, @Nullable QualityToolBlackList blackList,
                                    @NotNull QualityToolMessageProcessor processor, @Nullable String workingDir,
                                    @NotNull PhpSdkFileTransfer transfer, @NotNull Map<String, String> env,
                                    @NotNull List<String> options) throws ExecutionException {
    VirtualFile file = info.getOriginalFile();
    // A file with no original file is never skipped.
    if (blackList != null && file != null && blackList.containsFile(file)) {
      return;
    }
    String[] arguments = ArrayUtilRt.toStringArray(options);
    ProcessHandler handler = createProcessHandler(info.getProject(), info.getToolPath(), info.getInterpreterId(), processor, workingDir,
                                                  transfer, env, arguments);
    handler.startNotify();
    if (!handler.waitFor(info.getTimeout())) {
      handler.destroyProcess();
      processor.addInternalMessage(1, getHangupMessage(info.getToolPath(), info.getTimeout(), arguments),
                                   QualityToolMessageProcessor.ErrorMessageType.TIMEOUT);
    }
  }

  @NotNull
  public static String getHangupMessage(@NotNull String toolPath, int timeout, @NotNull String... options) {
    // The command line is rebuilt for the message: tool php with options -l and a.php gives "php
    // -l a.php", and the timeout is the second parameter.
    return PhpBundle.message("quality.tool.process.hangup", toolPath + " " + String.join(" ", options), timeout);
  }
}
