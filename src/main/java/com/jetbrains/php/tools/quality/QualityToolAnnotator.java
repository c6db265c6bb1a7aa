/*
 * Drives an external PHP quality tool as an IDE external annotator in three stages. First,
 * collectInformation and collectAnnotatorInfo decide from the inspection profile, the file and the
 * tool configuration whether to run at all, and build a QualityToolAnnotatorInfo. Next, doAnnotate
 * copies the file text to a temporary file through the interpreter's file transfer when running on
 * the fly, runs the tool via runTool and feeds its output to a QualityToolMessageProcessor.
 * Finally, apply turns that processor's messages into editor annotations. Failures surface as
 * error notifications, limited per tool name by the shared ERROR_NOTIFICATIONS_COUNT map and by a
 * global mute status; static helpers map paths between local and remote interpreters, and
 * ContextValidator checks a PSI subtree for parse errors.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.GlobalInspectionTool;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.codeInspection.ex.InspectionProfileWrapper;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.ex.LocalInspectionToolWrapper;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.ui.PhpUiUtil;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs External Quality Tool (php, external annotator) on given file, parses output of quality tool, create messages array (see @link{com.jetbrains.php.tools.quality.QualityToolMessageProcessor}.
 * Returns parsed results back to IDEA for rendering.
 * <p/>
 * Also handles the inspection mode detection (on-the-fly or batch).
 *
 * @param <T> external quality inspection type
 */

public abstract class QualityToolAnnotator<T extends QualityToolValidationInspection<T>> extends ExternalAnnotator<QualityToolAnnotatorInfo<T>, QualityToolMessageProcessor> implements DumbAware {

  private static final Logger LOG = Logger.getInstance(QualityToolAnnotator.class);
  /**
   * Notification group id used both for error notifications and for the informational notice that
   * a file was added to the ignored list.
   */
  public static final String GROUP_ID = "PHP External Quality Tools";
  /**
   * Counts error notifications shown per tool name, keyed by getToolName(); it is static and
   * nothing in this class resets it, so the limit applied in showProcessErrorMessage spans all
   * projects for the life of the process.
   */
  public static final Map<String, Integer> ERROR_NOTIFICATIONS_COUNT = new ConcurrentHashMap<>();

  /**
   * Returns null whenever the tool should not run: the inspection is absent or, on the fly,
   * disabled; there is no tool instance; the file is unsuitable or suppressed; or there is no
   * configuration or tool path. With a null file, the file-dependent checks are skipped.
   */
  public final QualityToolAnnotatorInfo<T> collectAnnotatorInfo(@Nullable PsiFile file, @Nullable final Editor editor, @NotNull final Project project,
                                                                @Nullable final String profile, boolean isOnTheFly) {

    final InspectionProjectProfileManager profileManager = InspectionProjectProfileManager.getInstance(project);
    // A named profile is looked up when one is given; otherwise the project's current profile is
    // used.
    InspectionProfile inspectionProfile = profile == null ? profileManager.getCurrentProfile() : profileManager.getProfile(profile);

    if (file != null) {
      // A custom profile wrapper registered for the file replaces the profile, so the lookup and
      // the enabled check below see the wrapper's settings.
      final Function<? super InspectionProfile, ? extends InspectionProfileWrapper> modifier =
        InspectionProfileWrapper.getCustomInspectionProfileWrapper(file);
      if (modifier != null) {
        inspectionProfile = modifier.apply(inspectionProfile).getInspectionProfile();
      }
    }
    // The tool type's inspection id is used both to find the wrapper and, on the fly, as the
    // highlight key for the enabled check; in batch mode a tool that is present but disabled still
    // runs.
    String id = getQualityToolType().getInspectionId();
    final InspectionToolWrapper<?, ?> inspectionWrapper = inspectionProfile.getInspectionTool(id, file);

    if (inspectionWrapper == null || isOnTheFly && !inspectionProfile.isToolEnabled(HighlightDisplayKey.find(id), file)) {
      // the case -> if inspection is not active, is not added to profile and so on -> there is no need to inspect
      return null;
    }

    // Local wrappers hold the tool directly, while global ones are asked for their shared local
    // tool, which may be null and is handled next; the unchecked cast relies on the profile
    // registering a T under this id.
    final T tool = (T)(inspectionWrapper instanceof LocalInspectionToolWrapper ? ((LocalInspectionToolWrapper)inspectionWrapper).getTool()
                                                                               : ((GlobalInspectionTool)inspectionWrapper.getTool())
                                                                                 .getSharedLocalInspectionTool());
    if (tool == null) {
      return null;
    }

    if (file != null && !isFileSuitable(file, project)) {
      return null;
    }

    if (file != null && SuppressionUtil.inspectionResultSuppressed(file, tool)) {
      return null;
    }

    QualityToolConfiguration configuration = getConfiguration(project, tool);
    // An empty tool path is treated the same as having no configuration.
    if (configuration == null || StringUtil.isEmpty(configuration.getToolPath())) {
      return null;
    }

    final QualityToolAnnotatorInfo<T> info = createAnnotatorInfo(file, tool, inspectionProfile, project, configuration, isOnTheFly);

    // Only editor-driven runs record a context element; batch runs leave it unset.
    if (isOnTheFly && editor != null && file != null) {
      int caretPos = editor.getCaretModel().getOffset();
      // caretPos - 1 looks at the character just before the caret, so a caret placed right after a
      // semicolon still lands inside that statement.
      PsiElement currElement = file.findElementAt(caretPos - 1);
      if (currElement != null) {
        PsiElement parent;
        // The loop has no body: only the point where parent stops matters, which is the nearest
        // enclosing group statement or the file itself.
        for (parent = currElement;
             parent != null && !PhpElementTypes.ANY_GROUP_STATEMENT.contains(parent.getNode().getElementType()) && !(parent instanceof PsiFile);
             parent = parent.getParent()) {
        }
        // If the walk runs off the top without meeting a PsiFile, the whole file becomes the
        // context.
        if (parent == null) {
          parent = file;
        }
        info.setContextElement(parent);
      }
    }

    return info;
  }

  @NotNull
  protected QualityToolAnnotatorInfo<T> createAnnotatorInfo(@Nullable PsiFile file,
                                                            T tool,
                                                            InspectionProfile inspectionProfile,
                                                            Project project,
                                                            QualityToolConfiguration configuration, boolean isOnTheFly) {
    return new QualityToolAnnotatorInfo<>(file, tool, inspectionProfile, project, configuration, isOnTheFly);
  }

  /**
   * @param file      to check
   * @param project   of the file
   * @return true, if file can be a target for the linter
   */
  protected boolean isFileSuitable(@NotNull PsiFile file, @NotNull Project project) {
    // All four conditions must hold: the file is a PhpFile, its base language is PHP, it has no
    // context (so it is not an injected fragment), and it is not the virtual file at path '/PHP
    // Console'.
    return file instanceof PhpFile
           && file.getViewProvider().getBaseLanguage() == PhpLanguage.INSTANCE
           && file.getContext() == null
           && !"/PHP Console".equals(file.getOriginalFile().getVirtualFile().getPath());
  }

  @Override
  public String getPairedBatchInspectionShortName() {
    // Links this annotator to the batch inspection of the same tool type by its short name.
    return getQualityToolType().getInspection().getShortName();
  }

  @Nullable
  private QualityToolAnnotatorInfo<T> collectInformation(@NotNull PsiFile file, @Nullable Editor editor,  boolean hasErrors, boolean isOnTheFly) {
    // Files with syntax errors are not sent to the tool: hasErrors yields null before any profile
    // lookup.
    return hasErrors ? null : collectAnnotatorInfo(file, editor, file.getProject(), null, isOnTheFly);
  }

  @Nullable
  @Override
  public QualityToolAnnotatorInfo<T> collectInformation(@NotNull final PsiFile psiFile, @NotNull Editor editor,
                                                                                       boolean hasErrors) {
    // Editor entry point, always treated as on the fly.
    return collectInformation(psiFile, editor, hasErrors, true);
  }

  @Nullable
  @Override
  public QualityToolAnnotatorInfo<T> collectInformation(@NotNull final PsiFile psiFile) {
    // Editor-less entry point; the run counts as on the fly only when a custom profile wrapper is
    // registered for the file, and otherwise as a batch run.
    return collectInformation(psiFile, null, false, InspectionProfileWrapper.getCustomInspectionProfileWrapper(psiFile) != null);
  }

  /**
   * @return selected configuration of the tool, or null if it can't be found
   */
  @Nullable
  protected QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull final LocalInspectionTool inspection) {
    try {
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // used local configuration for unit testing
        return getQualityToolType().getConfigurationManager(project).getOrCreateLocalSettings();
      }

      // Outside tests, the project's selected configuration is used; a validation failure is
      // turned into null, so collectAnnotatorInfo simply skips the run.
      return getQualityToolType().getProjectConfiguration(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  /**
   * Returns quality tool type: php lint, php md, etc.
   */
  @NotNull
  protected abstract QualityToolType<?> getQualityToolType();

  /**
   * True for in-memory LightVirtualFile instances whose name starts with either prefix; doAnnotate
   * skips these.
   */
  public boolean isAIAssistantFile(VirtualFile file) {
    String aiAssistantSnippet = "AIAssistantSnippet";
    String aiAssistantInput = "AIAssistantInput";
    return file instanceof LightVirtualFile && (file.getName().startsWith(aiAssistantSnippet) || file.getName().startsWith(aiAssistantInput));
  }

  public boolean isCopilotFile(VirtualFile file) {
    // Matches an in-memory LightVirtualFile with an empty name; doAnnotate skips such files.
    return file instanceof LightVirtualFile && file.getName().isEmpty();
  }

  @Nullable
  @Override
  public final QualityToolMessageProcessor doAnnotate(QualityToolAnnotatorInfo<T> collectedInfo) {
    VirtualFile file = collectedInfo.getOriginalFile();
    if (file != null && (isCopilotFile(file) || isAIAssistantFile(file))) {
      return null;
    }
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      // Tests read canned output instead of launching a process; see testTool.
      return testTool(collectedInfo);
    }

    if (!ApplicationManager.getApplication().isActive()) {
      LOG.info("Don't run quality tools for background project");
      return null;
    }

    Project activeProject = ProjectUtil.getActiveProject();
    // With several projects open, only the currently active one is analysed; a null active project
    // does not block the run.
    if (activeProject != null && !activeProject.equals(collectedInfo.getProject())) {
      LOG.info("Don't run quality tools for second project");
      return null;
    }

    if (collectedInfo.getPsiFile() != null && InjectedLanguageManager.getInstance(collectedInfo.getProject())
      .isInjectedFragment(collectedInfo.getPsiFile())) {
      return null;
    }

    final String id = collectedInfo.getInterpreterId();

    // An empty interpreter id gives no SDK data, and getSdkFileTransfer is then passed null; the
    // resulting transfer is used to create the temp copy, to run the tool and to delete the copy.
    PhpSdkAdditionalData sdkData = StringUtil.isEmpty(id)
                                   ? null
                                   : PhpInterpretersManagerImpl.getInstance(collectedInfo.getProject())
                                     .findInterpreterDataById(id);
    PhpSdkFileTransfer transfer = PhpSdkFileTransfer.getSdkFileTransfer(sdkData);
    if (collectedInfo.isOnTheFly()) {
      // Cancellation is checked before the copy is made and again before the tool starts.
      ProgressManager.checkCanceled();
      try {
        if (file != null) {
          createTempFile(collectedInfo, transfer);
        }
      }
      catch (ExecutionException e) {
        // A missing exception message falls back to the bundled generic text; IOException messages
        // are passed on as they are.
        showProcessErrorMessage(collectedInfo, StringUtil.notNullize(e.getMessage(), PhpBundle
                            .message("quality.tool.can.not.create.temporary.file")));
        logWarning(collectedInfo, "Can not create temporary file", e);
        return null;
      }
      catch (IOException e) {
        showProcessErrorMessage(collectedInfo, e.getMessage());
        logWarning(collectedInfo, "Can not create temporary file", e);
        return null;
      }
    }
    ProgressManager.checkCanceled();

    QualityToolMessageProcessor messageProcessor = createMessageProcessor(collectedInfo);
    try {
      runTool(messageProcessor, collectedInfo, transfer);
    }
    catch (ExecutionException e) {
      showProcessErrorMessage(collectedInfo, e.getMessage());
      logWarning(collectedInfo, "Can not execute quality tool", e);
    }
    finally {
      // Cleanup mirrors the creation condition (on the fly and with an original file); a failed
      // delete is only logged and does not change the result.
      if (collectedInfo.isOnTheFly()) {
        try {
          if (collectedInfo.getOriginalFile() != null) {
            removeTempFile(collectedInfo, transfer);
          }
        }
        catch (ExecutionException e) {
          logWarning(collectedInfo, "Can not remove temporary file", e);
        }
      }
    }
    return messageProcessor.isFatalError() ? null : messageProcessor;
  }

  /**
   * Builds "prefix for '<path>' on <location>", using the temp path on the fly and the original
   * path in batch; with no original file, the path prints as null. Example: prefix "Can not
   * execute quality tool", batch file /p/a.php and no interpreter id give "Can not execute quality
   * tool for '/p/a.php' on local".
   */
  public static void logWarning(@NotNull QualityToolAnnotatorInfo<?> collectedInfo, @NotNull String prefix, @Nullable Exception e) {
    final String message = prefix + " for '" +
                           (collectedInfo.isOnTheFly()
                            ? collectedInfo.getTempFilePath()
                            : collectedInfo.getOriginalFile() != null ?
                              collectedInfo.getOriginalFile().getPath() : null)
                           + "' on " +
                           toPresentableLocation(collectedInfo);
    LOG.warn(message + (e == null ? "" : ": " + e.getMessage()));
  }

  /**
   * Creates temporary copy of the analysed file via the given transfer.
   */
  private void createTempFile(@NotNull QualityToolAnnotatorInfo<?> collectedInfo, @NotNull PhpSdkFileTransfer transfer)
    throws IOException, ExecutionException {
    Project project = collectedInfo.getProject();
    String path = null;
    String basePath = project.getBasePath();

    if(collectedInfo.getOriginalFile() == null) {
      return;
    }

    String pathToOriginalFile = FileUtil.toSystemIndependentName(collectedInfo.getOriginalFile().getPath());
    // A file under the project base gets its project-relative path, so base /home/p and file
    // /home/p/src/a.php give src/a.php; files outside the base, or a project with no base path,
    // fall back to the bare name a.php.
    if (StringUtil.isNotEmpty(basePath) && FileUtil.isAncestor(basePath, pathToOriginalFile, true)) {
      path = FileUtil.getRelativePath(basePath, pathToOriginalFile, '/');
    }
    if (StringUtil.isEmpty(path)) {
      path = collectedInfo.getOriginalFile().getName();
    }
    if (project.isDisposed()) {
      throw new ExecutionException(PhpBundle.message("dialog.message.cannot.create.file.because.project.already.disposed"));
    }
    // The content comes from the PSI text rather than from disk. The transfer gets half of the
    // configured timeout, so 30000 ms allows 15000 ms.
    String file = transfer.createFile(project, path, getFileContent(collectedInfo.getPsiFile()), getTemporaryFilesFolder(),
                                      collectedInfo.getTimeout() / 2);
    // The returned path is stored on the info so runTool, logWarning and removeTempFile can reach
    // it later.
    collectedInfo.setTempFile(file);
  }

  private static String getFileContent(@NotNull PsiFile file) {
    // PSI text is read inside a read action because this is called from doAnnotate, outside the
    // editor's own read context.
    return ReadAction.compute(() -> file.getText());
  }

  private static void removeTempFile(@NotNull QualityToolAnnotatorInfo<?> collectedInfo, @NotNull PhpSdkFileTransfer transfer)
    throws ExecutionException {
    String tempFile = collectedInfo.getTempFile();

    if (tempFile == null) {
      return;
    }
    // Nothing is deleted when no temp file was recorded; deletion gets half the timeout, like
    // creation.
    transfer.delete(collectedInfo.getProject(), collectedInfo.getTimeout() / 2, false);
  }

  /**
   * Returns the name of the folder for temporary files of the quality tool.
   *
   * @return directory name
   */
  @NotNull
  protected String getTemporaryFilesFolder() {
    // The display name has 'temp_folder' appended with no separator, so 'Lint' gives
    // 'Linttemp_folder'.
    return getQualityToolType().getDisplayName() + "temp_folder";
  }

  private static String toPresentableLocation(@NotNull QualityToolAnnotatorInfo<?> collectedInfo) {
    // Returns the interpreter's presentable path when the id resolves in a project that is not
    // disposed, and "local" in every other case.
    final String interpreterId = collectedInfo.getInterpreterId();
    if (StringUtil.isNotEmpty(interpreterId)) {
      Project project = collectedInfo.getProject();
      if (!project.isDisposed()) {
        final PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
        if (interpreter != null) {
          return interpreter.getPhpSdkAdditionalData().toPresentablePath();
        }
      }
    }
    return "local";
  }

  /**
   * Runs linter command with given parameters:
   * full path to executable lint script,
   * options sets on lint configuration page,
   * analysed file path (temp file if on-the-fly mode, original file path otherwise)
   */
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor, @NotNull QualityToolAnnotatorInfo<T> annotatorInfo,
                         @NotNull PhpSdkFileTransfer transfer)
    throws ExecutionException {
    T inspection = annotatorInfo.getInspection();
    final Project project = annotatorInfo.getProject();
    String workingDirectory = getWorkingDir(project, inspection);
    // Two modes: by default the tool is started through QualityToolProcessCreator.runToolProcess
    // with a file path in its options. When runOnTempFiles() returns false, the file text is piped
    // to the process's standard input instead, and the call is supervised here with its own
    // timeout.
    if (runOnTempFiles()) {
      // On the fly the tool is pointed at the temp copy; in batch mode it is pointed at the
      // original file path.
      List<String> options = getOptions(annotatorInfo.isOnTheFly()
                                        ? annotatorInfo.getTempFilePath()
                                        : annotatorInfo.getOriginalFile() != null
                                          ? annotatorInfo.getOriginalFile().getPath()
                                          : null, inspection, annotatorInfo.getProfile(), project, annotatorInfo.isOnTheFly(), annotatorInfo);
      // A null option list means the subclass declined to run, so no process is started.
      if (options == null) return;
      checkOptions(options, workingDirectory, project);
      if (annotatorInfo.getOriginalFile() != null && annotatorInfo.isOnTheFly()) {
        // Output naming the temp file is rewritten to the original name, so messages refer to the
        // file open in the editor.
        messageProcessor.addSubstitution(annotatorInfo.getTempFileName(), annotatorInfo.getOriginalFileName());
      }
      // The working directory goes through the path mapper, so a remote interpreter receives its
      // own side's path.
      workingDirectory = updateIfRemote(workingDirectory, project, messageProcessor.getQualityToolType());
      QualityToolProcessCreator.runToolProcess(annotatorInfo, getQualityToolType().getQualityToolBlackList(project), messageProcessor, workingDirectory,
                                               transfer, getEnvironment(), options
      );
      // An internal error recorded during the run is handled here. showMessage lets subclasses
      // silence a message, and only messages it lets through mark the result fatal, which makes
      // doAnnotate discard it; notification and logging happen only on the fly.
      final QualityToolMessage message = messageProcessor.getInternalErrorMessage();
      if (message != null) {
        String messageText = message.getMessageText();
        boolean showMessage = showMessage(messageText);
        if (annotatorInfo.isOnTheFly() && showMessage) {
          // Timeout errors carry the subclass's extra timeout actions; other errors carry none.
          showProcessErrorMessage(
                                  annotatorInfo,
                                  messageProcessor.getType().equals(QualityToolMessageProcessor.ErrorMessageType.TIMEOUT)
                                  ? getAdditionalTimeoutActions()
                                  : Collections.emptyList(), messageText
          );
          logWarning(annotatorInfo, messageText, null);
        }
        if (showMessage) {
          messageProcessor.setFatalError();
        }
      }
    }
    else {
      // Without an original file, or for a file on the tool's blacklist, nothing runs.
      final VirtualFile originalFile = annotatorInfo.getOriginalFile();
      if (originalFile == null) return;
      final QualityToolBlackList blackList = getQualityToolType().getQualityToolBlackList(project);

      if (blackList.containsFile(originalFile)) {
        return;
      }
      // runOnTempFiles() is false in this branch, so the original path is chosen for the options.
      final List<String> options = getOptions(
        runOnTempFiles() ?
        annotatorInfo.getTempFilePath() :
        annotatorInfo.getOriginalFile() != null ? annotatorInfo.getOriginalFile().getPath() : null,
        inspection, annotatorInfo.getProfile(), project, annotatorInfo.isOnTheFly());

      if (options == null) {
        return;
      }
      // Batch runs get a fixed 15 * 60 * 1000 = 900000 ms (15 minutes); on the fly, the configured
      // timeout is used.
      int timeout = annotatorInfo.isOnTheFly() ? annotatorInfo.getTimeout() : 15 * 60 * 1000;
      String path = annotatorInfo.getToolPath();
      String interpreterId = annotatorInfo.getInterpreterId();
      ProcessHandler handler;
      // The handler is also published here so the timeout handler can destroy a process that was
      // created but whose task never finished.
      AtomicReference<ProcessHandler> created = new AtomicReference<>();
      Future<ProcessHandler> future = null;
      try {
        // Process creation and writing the input run on the tool executor, so the wait below stays
        // bounded by the timeout even if creation blocks.
        future = QualityToolProcessCreator.QUALITY_TOOL_EXECUTOR.submit(() -> {
          ProcessHandler processHandler = QualityToolProcessCreator.createProcessHandler(project, path, interpreterId, messageProcessor,
                                                                                         getWorkingDir(project, inspection), transfer,
                                                                                         getEnvironment(),
                                                                                         ArrayUtilRt.toStringArray(options));
          created.set(processHandler);
          OutputStream processInput = processHandler.getProcessInput();
          assert processInput != null;
          // The text is read under a read action and encoded in the file's own charset; closing
          // the input marks the end of data before startNotify begins output handling.
          String text =
            ReadAction.compute(() -> annotatorInfo.getPsiFile().getText());
          processInput.write(text.getBytes(annotatorInfo.getPsiFile().getVirtualFile().getCharset()));
          processInput.flush();
          processInput.close();
          processHandler.startNotify();
          return processHandler;
        });
        // The same timeout bounds both getting the handler and waitFor, so in batch mode the total
        // wait can approach 2 × 900000 ms.
        handler = future.get(timeout, TimeUnit.MILLISECONDS);
        handler.waitFor(timeout);

        // A process still running after waitFor is destroyed, and a TIMEOUT internal message with
        // the hang-up text is added.
        if (!handler.isProcessTerminated()) {
          handler.destroyProcess();
          messageProcessor.addInternalMessage(
            1, QualityToolProcessCreator.getHangupMessage(path, timeout, ArrayUtilRt.toStringArray(options)),
            QualityToolMessageProcessor.ErrorMessageType.TIMEOUT);
        }
      }
      catch (TimeoutException e) {
        // future is non-null here because only get() throws TimeoutException. The task is
        // interrupted and any process it already created is destroyed; the error then becomes an
        // ExecutionException, using the bundled "no response" text when the timeout carries no
        // message.
        future.cancel(true);
        if (created.get() != null) {
          created.get().destroyProcess();
        }
        throw new ExecutionException(StringUtil.isEmpty(e.getMessage()) ? PhpBundle.message("no.response.from.0.after.1.ms", path, timeout) : e.getMessage());
      }
      catch (InterruptedException | java.util.concurrent.ExecutionException e) {
        // Interruption and failures inside the task are wrapped, so doAnnotate reports them like
        // any other run error.
        throw new ExecutionException(e);
      }

      // In this branch an internal error causes a notification and a fatal result only on the fly;
      // in batch mode it stays on the processor.
      if (messageProcessor.getInternalErrorMessage() != null && annotatorInfo.isOnTheFly()) {
        String message = messageProcessor.getInternalErrorMessage().getMessageText();
        showProcessErrorMessage(
          annotatorInfo,
          messageProcessor.getType().equals(QualityToolMessageProcessor.ErrorMessageType.TIMEOUT)
          ? getAdditionalTimeoutActions()
          : Collections.emptyList(), message
        );
        logWarning(annotatorInfo, message, null);
        messageProcessor.setFatalError();
      }
    }
  }

  /**
   * Chooses between the two runTool branches; true keeps the file-path mode.
   */
  protected boolean runOnTempFiles() {
    return true;
  }

  /**
   * Subclass hook: returning false for a message stops it from being shown and from making the
   * result fatal.
   */
  protected boolean showMessage(@NotNull String message) {
    return true;
  }

  protected Map<String, String> getEnvironment() {
    // Sets XDEBUG_MODE=off in the tool process environment, keeping the Xdebug extension inactive
    // for the run.
    return Map.of("XDEBUG_MODE", "off");
  }

  /**
   * Check options before running the tool
   */
  protected void checkOptions(@NotNull List<String> options, @NotNull String workingDir, @NotNull Project project) {
    //do nothing
  }

  /**
   * Returns a (list) of options that will be passed to lint executable
   *
   * @return the command line arguments
   */
  @Nullable
  protected abstract List<String> getOptions(@Nullable String filePath, @NotNull T inspection,
                                             @Nullable InspectionProfile profile, @NotNull Project project);

  @Nullable
  protected List<String> getOptions(@Nullable String filePath, @NotNull T inspection,
                                    @Nullable InspectionProfile profile, @NotNull Project project, boolean isOnTheFly) {
    // Bridge that drops isOnTheFly and delegates to the abstract four-argument form.
    return getOptions(filePath, inspection, profile, project);
  }

  @Nullable
  protected List<String> getOptions(@Nullable String filePath, @NotNull T inspection,
                                    @Nullable InspectionProfile profile, @NotNull Project project,
                                    boolean isOnTheFly, @NotNull QualityToolAnnotatorInfo<T> annotatorInfo) {
    // Drops annotatorInfo and delegates to the five-argument form, so a subclass may override
    // whichever overload gives it enough context.
    return getOptions(filePath, inspection, profile, project, isOnTheFly);
  }

  /**
   * Returns a working directory for linter external process
   *
   * @return a working directory for linter external process
   */
  protected String getWorkingDir(@NotNull Project project, @NotNull T inspection) {
    // The project base path, which is null for projects that have none.
    return project.getBasePath();
  }

  protected abstract QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo<T> annotatorInfo);

  /**
   * test mock method to run the tool
   *
   * @return a message processor
   */
  @Nullable
  private QualityToolMessageProcessor testTool(@NotNull QualityToolAnnotatorInfo<T> annotatorInfo) {
    // For a.php, it reads a.txt at the same path with the extension replaced, feeds every line to
    // the processor and then calls done(). A missing original file, a missing .txt file or any
    // exception yields null.
    QualityToolMessageProcessor messageProcessor = createMessageProcessor(annotatorInfo);

    try {
      if (annotatorInfo.getOriginalFile() == null) return null;
      File testFile = new File(FileUtilRt.getNameWithoutExtension(annotatorInfo.getOriginalFile().getPath()) + ".txt");

      if (!testFile.exists()) {
        return null;
      }

      try (BufferedReader input =
             new BufferedReader(new InputStreamReader(new FileInputStream(testFile), StandardCharsets.UTF_8))) {
        // lines() strips line terminators, so "\n" is added back and each parseLine call gets a
        // newline-terminated line.
        input.lines().map(line -> line + "\n").forEach(messageProcessor::parseLine);
        messageProcessor.done();
      }
      return messageProcessor.isFatalError() ? null : messageProcessor;
    }
    catch (Exception e) {
      LOG.warn("Can not run quality tool: " + e.getMessage());
      return null;
    }
  }

  /**
   * Shows error notification in on-the-fly mode, logs the message otherwise
   *
   * @param collectedInfo {@link QualityToolAnnotatorInfo}
   */
  public void showProcessErrorMessage(@NotNull final QualityToolAnnotatorInfo<?> collectedInfo, @NotNull @NlsSafe String messageText) {
    // A notification is shown only on the fly and while the project is not disposed; otherwise the
    // message is only logged.
    if (collectedInfo.isOnTheFly() && !collectedInfo.getProject().isDisposed()) {
      // Text ending in a link gets the "or disable inspection" phrase appended between spaces, and
      // any other text gets a trailing <br>.
      @NlsSafe
      String text =
        MessageFormat.format("{0}{1}", messageText,
                             StringUtil.endsWith(messageText, "</a>") ? " " + PhpBundle.message("or.disable.inspection") + " " : "<br>");
      showProcessErrorMessage(collectedInfo, Collections.emptyList(), text);
    }
    else {
      LOG.warn(messageText);
    }
  }

  public void showProcessErrorMessage(@NotNull final QualityToolAnnotatorInfo<?> collectedInfo,
                                      @NotNull final List<AnAction> timeoutActions,
                                      @NlsSafe @NotNull String messageText) {
    final QualityToolValidationInspection<?> inspection = collectedInfo.getInspection();
    // Allows two notifications per tool name: counts 0 and 1 pass and are then incremented, while
    // the third call sees 2 and returns.
    if (ERROR_NOTIFICATIONS_COUNT.getOrDefault(inspection.getToolName(), 0) > 1) {
      // limited number of error messages per tool till IDE restart
      return;
    }
    ERROR_NOTIFICATIONS_COUNT.merge(inspection.getToolName(), 1, Integer::sum);

    HtmlBuilder builder = new HtmlBuilder();
    builder.append(messageText);
    builder.append(HtmlChunk.br());
    // The action opens the settings list for this annotator's tool type, and does nothing if the
    // event has no project or the project is disposed.
    final AnAction openToolConfigAction = new AnAction(PhpBundle.message("open.tool.settings", inspection.getToolName())) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // opens quality tool settings
        Project project = e.getProject();
        QualityToolType<?> type = getQualityToolType();
        if (project != null && !project.isDisposed()) {
          editQualityToolConfig(project, type);
        }
      }
    };
    // Actions are ordered with the timeout actions first, then open-settings, then a one-shot
    // action that disables the inspection in the current profile; the static overload appends mute
    // last.
    List<AnAction> actions = ContainerUtil.concat(timeoutActions,
                                                  List.of(openToolConfigAction,
                                                          NotificationAction.createSimpleExpiring(
                                                            PhpBundle.message(
                                                              "turn.off.inspection.tool",
                                                              inspection.getToolName()),
                                                            () -> InspectionProfileManager.getInstance(collectedInfo.getProject()).getCurrentProfile().setToolEnabled(
                                                              getQualityToolType().getInspectionShortName(collectedInfo.getProject()), false))));

    // Ends in the static overload, which still honours the global mute status.
    showProcessErrorMessage(inspection, builder.toString(), actions);
  }

  /**
   * Generic helper that binds C, so the anonymous configurable list returns exactly the given
   * type.
   */
  private static <C extends QualityToolConfiguration> void editQualityToolConfig(Project project, QualityToolType<C> type) {
    PhpUiUtil.editConfigurable(
      project,
      new QualityToolConfigurableList<C>(project, type, null) {
        @Override
        protected QualityToolType<C> getQualityToolType() {
          return type;
        }
      }
    );
  }

  /**
   * Shows error notification with an action to exclude the analysed file from the tool's analysis
   *
   * @param collectedInfo {@link QualityToolAnnotatorInfo}
   */
  public void showProcessErrorMessage(@NotNull final QualityToolAnnotatorInfo<?> collectedInfo,
                                      @NotNull QualityToolBlackList blackList,
                                      @NlsSafe @NotNull String messageText) {

    final QualityToolValidationInspection<?> inspection = collectedInfo.getInspection();
    HtmlBuilder builder = new HtmlBuilder();
    builder.append(messageText);
    builder.append(HtmlChunk.br());
    // With no original file nothing is shown. This overload does not consult
    // ERROR_NOTIFICATIONS_COUNT, so only the mute status limits it.
    if (collectedInfo.getOriginalFile() == null) return;
    showProcessErrorMessage(
      inspection,
      builder.toString(),
      ContainerUtil.concat(
        ContainerUtil.emptyList(),
        Collections.singletonList(
          new AnAction(
            PhpBundle.message("exclude.0.from.1.analysis.a", collectedInfo.getOriginalFile().getName(), inspection.getToolName())) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
              VirtualFile originalFile = collectedInfo.getOriginalFile();
              // The confirmation appears only when addFile returns true.
              if (blackList.addFile(originalFile)) {
                Notifications.Bus.notify(new Notification(GROUP_ID,
                                                          inspection.getToolName(),
                                                          PhpBundle.message("quality.tools.0.added.to.ignored.files.list", originalFile.getName()),
                                                          NotificationType.INFORMATION)
                );
              }
            }
          }
        )
      )
    );
  }

  /**
   * Subclass hook for actions offered on timeout errors; by default there are none.
   */
  protected List<AnAction> getAdditionalTimeoutActions() {
    return Collections.emptyList();
  }

  public static void showProcessErrorMessage(@NotNull final QualityToolValidationInspection<?> inspection,
                                             @NlsContexts.NotificationContent @NotNull String messageText,
                                             @NotNull List<AnAction> actions) {
    // When muted, every notification from this class is dropped until the status changes; the
    // action added below sets that status.
    if(QualityToolsNotifier.getInstance().getStatus().equals(QualityToolsNotifier.Status.MUTED)){
      return;
    }
    // Copied into an ArrayList because callers pass lists from List.of or ContainerUtil.concat
    // that may not accept add.
    actions = new ArrayList<>(actions);
    actions.add(NotificationAction.createSimpleExpiring(
      PhpBundle.message("mute.until.restart"), () -> QualityToolsNotifier.getInstance().setStatus(QualityToolsNotifier.Status.MUTED)));
    Notification notification = new Notification(GROUP_ID,
                                                 inspection.getToolName(), messageText,
                                                 NotificationType.ERROR);
    notification.addActions(actions);
    // notify(null) posts the notification without tying it to a project.
    notification.notify(null);
  }


  /**
   * Add annotation to file, using AnnotatorHolder (provided by current linter external annotator @{see com.intellij.lang.annotation
   * .ExternalAnnotator#apply(com.intellij.psi.PsiFile, java.lang.Object, com.intellij.lang.annotation.AnnotationHolder)}
   */
  protected static class OnTheFlyAnnotationTarget implements QualityToolAnnotationAppender.AnnotationTarget {
    /**
     * Holder from apply into which every annotation of one run is written.
     */
    private final AnnotationHolder myHolder;
    private final Project myProject;

    public OnTheFlyAnnotationTarget(Project project, AnnotationHolder holder) {
      myHolder = holder;
      myProject = project;
    }

    @Override
    public void createAnnotation(final HighlightDisplayLevel severity, final TextRange range, @InspectionMessage final String messageText,
                                 final IntentionAction... actions) {
      // Severity-specific text attributes from the project's registrar are forced when present.
      // Each fix is attached, and an empty range is placed after the end of the line so it is
      // still visible.
      AnnotationBuilder builder = myHolder.newAnnotation(severity.getSeverity(), messageText).range(range);
      final TextAttributes attributes = SeverityRegistrar.getSeverityRegistrar(myProject).getTextAttributesBySeverity(severity.getSeverity());
      if (attributes != null) {
        builder = builder.enforcedTextAttributes(attributes);
      }
      for (IntentionAction fix : actions) {
        builder = builder.withFix(fix);
      }
      if (range.isEmpty()) {
        builder = builder.afterEndOfLine();
      }
      builder.create();
    }

    @Override
    public void creteInternalErrorAnnotation(@NotNull PsiFile file,
                                             @NotNull TextRange textRange,
                                             @NotNull @InspectionMessage String messageText,
                                             IntentionAction... quickFix) {
      // Internal errors become file-level warnings, whatever the tool's own severity.
      AnnotationBuilder builder = myHolder
        .newAnnotation(HighlightSeverity.WARNING, messageText)
        .fileLevel()
        .range(textRange);
      Arrays.stream(quickFix).forEach(builder::withFix);
      builder.create();
    }
  }

  /**
   * Maps remote path to local using PhpPathMapper.
   *
   * @return local file path
   */
  @NotNull
  public static String updateToLocalIfRemote(@NotNull String path, Project project, final QualityToolType<?> type) {
    // Falls back to the input path when there is no mapper or the mapper returns no local path.
    PhpPathMapper mapper = getPathMapper(project, type);

    String localPath = mapper != null ? mapper.getLocalPath(path) : path;
    return localPath != null ? localPath : path;
  }

  @NotNull
  public static String updateIfRemoteMappingExists(@NotNull String path, Project project, QualityToolType<?> type) {
    // Unlike updateIfRemote, this never returns null; an unmapped path comes back unchanged.
    final String remotePath = updateIfRemote(path, project, type);
    return remotePath != null ? remotePath : path;
  }

  @Nullable
  public static String updateIfRemote(@NotNull String path, Project project, QualityToolType<?> type) {
    PhpPathMapper mapper = getPathMapper(project, type);
    // Without a mapper (no selected configuration or a validation error), the path is returned
    // unchanged; with one, the mapper's result is returned as it is, possibly null.
    return mapper != null ? mapper.getRemoteFilePath(path) : path;
  }

  /**
   * Remote interpreters get mappings built from their SDK data, while local or unknown
   * interpreters get the default mapper; a missing selected configuration or a validation error
   * gives null.
   */
  private static PhpPathMapper getPathMapper(Project project, QualityToolType<?> type) {
    try {
      final QualityToolConfiguration selectedConfiguration = type.getProjectConfiguration(project)
        .findSelectedConfiguration(project, false);
      if (selectedConfiguration == null) return null;

      final String id = selectedConfiguration.getInterpreterId();
      final PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(id);
      PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
      if (manager != null && interpreter != null && interpreter.isRemote()) {
        return PhpPathMapper.create(manager.createPathMappings(project, interpreter.getPhpSdkAdditionalData()).getPathMappings());
      }
      return PhpPathMapper.createDefaultMapper();
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  @Override
  public void apply(@NotNull PsiFile psiFile, QualityToolMessageProcessor annotationResult, @NotNull AnnotationHolder holder) {
    // Each apply builds a fresh appender and target bound to this holder, so no state is kept
    // between runs.
    new OnTheFlyAnnotationAppender(psiFile, new OnTheFlyAnnotationTarget(psiFile.getProject(), holder)).apply(annotationResult);
  }

  /**
   * Adds nothing to QualityToolAnnotationAppender; it only supplies the concrete type used by
   * apply.
   */
  private static class OnTheFlyAnnotationAppender extends QualityToolAnnotationAppender {

    OnTheFlyAnnotationAppender(PsiFile file, AnnotationTarget holder) {
      super(file, holder);
    }
  }

  /**
   * myIsValid starts true and is never reset once false, so an instance reused after a failure
   * keeps reporting false.
   */
  public static class ContextValidator extends PsiRecursiveElementVisitor {
    private boolean myIsValid = true;

    public boolean isValid(final PsiElement rootElement) {
      if (rootElement == null) {
        return true;
      }
      // A null root counts as valid; otherwise the walk runs under a read action.
      ApplicationManager.getApplication().runReadAction(() -> visitElement(rootElement));
      return myIsValid;
    }


    @Override
    public void visitElement(@NotNull PsiElement element) {
      if (!myIsValid) {
        return; // do not further analyze if already something has failed
      }
      // The first PsiErrorElement marks the tree invalid and stops descent; other elements recurse
      // into their children.
      if (element instanceof PsiErrorElement) {
        myIsValid = false;
      }
      else {
        super.visitElement(element);
      }
    }
  }
}
