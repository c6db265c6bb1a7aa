/*
 * Drives the PHP Lint external annotator, the first registered externalAnnotator extension of the
 * plugin, through the calls the IDE makes: collectInformation decides whether and how to run,
 * doAnnotate runs the configured php or reads canned output and returns a message processor, and
 * apply turns messages into annotations. setUp builds a project in a fresh temporary folder,
 * fetches its local settings and empties the static notification counter and shown list; tearDown
 * undoes any muting. Tests cover on-the-fly and batch runs, skipped files, a tool run without temp
 * files, timeouts, failed starts and exclusion.
 */
package com.jetbrains.php.tools.quality.phplint;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.LightVirtualFile;
import com.jetbrains.php.example.IdeExample;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolsNotifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The PHP lint annotator as plugin.xml registers it, run the way the IDE runs it.
 */
public class PhpLintAnnotatorTest {
  /**
   * An editor built from two nested lambdas, the inner one returning 0, enough to call the
   * on-the-fly overload of collectInformation.
   */
  private static final Editor EDITOR = () -> () -> 0;
  private static final PhpLintQualityToolType TYPE = PhpLintQualityToolType.INSTANCE;

  @Rule
  public TemporaryFolder myFolder = new TemporaryFolder();
  private Project myProject;
  private PhpLintAnnotator myAnnotator;
  private QualityToolConfiguration mySettings;

  @Before
  public void setUp() throws Exception {
    myProject = new Project(myFolder.getRoot().getPath());
    myAnnotator = (PhpLintAnnotator)IdeExample.loadPlugin(myProject).get("externalAnnotator").get(0);
    // Tests change the tool path and timeout on this object and expect the next run to see it, so
    // it must be the settings the annotator reads.
    mySettings = TYPE.getConfigurationManager(myProject).getOrCreateLocalSettings();
    // The counter is static, so without clearing it a test could inherit the limit of two error
    // notifications reached by an earlier one.
    QualityToolAnnotator.ERROR_NOTIFICATIONS_COUNT.clear();
    Notifications.SHOWN.clear();
  }

  @After
  public void tearDown() {
    // Muting sets a status on the shared notifier; restoring ACTIVE keeps the muting test from
    // silencing errors in later tests.
    QualityToolsNotifier.getInstance().setStatus(QualityToolsNotifier.Status.ACTIVE);
  }

  /**
   * Paths are relative to the project root; parent folders are created so nested paths such as
   * src/bad.php work.
   */
  private PsiFile file(String path, String text) throws IOException {
    File file = new File(myFolder.getRoot(), path);
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return IdeExample.openFile(myProject, file.getPath());
  }

  private QualityToolMessageProcessor annotate(PhpLintAnnotator annotator, PsiFile file) {
    return annotator.doAnnotate(annotator.collectInformation(file, EDITOR, false));
  }

  /**
   * The profile keys tools by short name, so PhpLint here names PhpLintInspection.
   */
  private InspectionProfile profile() {
    return InspectionProjectProfileManager.getInstance(myProject).getCurrentProfile();
  }

  @Test
  public void onTheFlyChecksATempCopyAndHighlightsTheLinePhpReports() throws Exception {
    PsiFile file = file("src/bad.php", "<?php\necho 1\n$a = ;\n");
    QualityToolAnnotatorInfo<PhpLintInspection> info = myAnnotator.collectInformation(file, EDITOR, false);
    QualityToolMessageProcessor result = myAnnotator.doAnnotate(info);
    // The temp copy keeps the project-relative path src/bad.php under the PHP Linttemp_folder
    // directory.
    assertTrue(info.getTempFilePath().endsWith("/PHP Linttemp_folder/src/bad.php"));
    // The copy is deleted once doAnnotate returns.
    assertFalse(new File(info.getTempFilePath()).exists());

    AnnotationHolder holder = new AnnotationHolder();
    myAnnotator.apply(file, result, holder);
    AnnotationBuilder annotation = holder.getAnnotations().get(0);
    assertEquals(1, holder.getAnnotations().size());
    assertEquals(HighlightSeverity.ERROR, annotation.mySeverity);
    assertTrue(annotation.myMessage.startsWith("syntax error, unexpected variable \"$a\""));
    assertEquals("$a = ;", file.getText().substring(annotation.myRange.getStartOffset(), annotation.myRange.getEndOffset()));
  }

  @Test
  public void batchNeedsTheToolInTheProfileOnlyAndChecksTheOriginal() throws Exception {
    PsiFile file = file("b.php", "<?php\nfunction f() {\n");
    // Disabling the tool in the profile does not stop a batch run, unlike the on-the-fly run at
    // the end of the next test.
    profile().setToolEnabled("PhpLint", false);
    QualityToolAnnotatorInfo<PhpLintInspection> info = myAnnotator.collectInformation(file);
    QualityToolMessage message = myAnnotator.doAnnotate(info).getMessages().get(0);
    // A batch run lints the file on disk, so there is no temp copy.
    assertFalse(info.isOnTheFly());
    assertNull(info.getTempFile());
    assertEquals(3, message.getLineNumber());
    // For this file the batch run yields null rather than a message processor.
    assertNull(myAnnotator.doAnnotate(myAnnotator.collectInformation(file("w.php", "<?php\ndeclare(foo=1);\n"))));
  }

  @Test
  public void nothingRunsForFilesThatAreNotToBeChecked() throws Exception {
    String bad = "<?php\n$a = ;\n";
    // A file that is not PHP is skipped even though its text has a PHP error.
    assertNull(myAnnotator.collectInformation(file("a.txt", bad), EDITOR, false));
    assertNull(myAnnotator.collectInformation(file("s.php", "<?php\n/** @noinspection PhpLint */\n$a = ;\n"), EDITOR, false));
    PsiFile php = file("a.php", bad);
    assertNull(myAnnotator.collectInformation(php, EDITOR, true));
    // A file with a context counts as an injected fragment and is skipped.
    PsiFile injected = new PhpFile(php.getVirtualFile(), myProject) {
      @Override
      public PsiElement getContext() {
        return php;
      }
    };
    assertNull(myAnnotator.collectInformation(injected, EDITOR, false));
    assertNull(myAnnotator.collectInformation(new PhpFile(new LightVirtualFile("PHP Console", bad), myProject), EDITOR, false));
    // These light file names, the empty one included, make the whole run give null.
    for (String lightName : List.of("AIAssistantSnippet1.php", "AIAssistantInput.php", "")) {
      assertNull(annotate(myAnnotator, new PhpFile(new LightVirtualFile(lightName, bad), myProject)));
    }
    // An empty tool path gives null from collection.
    mySettings.setToolPath("");
    assertNull(myAnnotator.collectInformation(php, EDITOR, false));
    mySettings.setToolPath("php");
    // Unlike the batch run, the on-the-fly run needs the inspection enabled.
    profile().setToolEnabled("PhpLint", false);
    assertNull(myAnnotator.collectInformation(php, EDITOR, false));
  }

  @Test
  public void unitTestModeReadsTheOutputFromTheTxtBesideTheFile() throws Exception {
    PsiFile file = file("t/case.php", "<?php\necho 1;\n");
    file("t/case.txt", "PHP Parse error:  expected in /elsewhere/case.php on line 2\nErrors parsing case.php\n");
    // With this property set the output comes from case.txt; finally clears it so later tests run
    // php for real.
    System.setProperty("idea.is.unit.test", "true");
    try {
      QualityToolMessage message = annotate(myAnnotator, file).getMessages().get(0);
      assertEquals("expected", message.getMessageText());
      assertEquals(2, message.getLineNumber());
    }
    finally {
      System.clearProperty("idea.is.unit.test");
    }
  }

  @Test
  public void pathsOfALocalToolStayAsTheyAre() {
    String path = "/home/me/app/a.php";
    // With no remote interpreter, each conversion returns the path unchanged.
    assertEquals(path, QualityToolAnnotator.updateToLocalIfRemote(path, myProject, TYPE));
    assertEquals(path, QualityToolAnnotator.updateIfRemote(path, myProject, TYPE));
    // An id that matches no interpreter still leaves paths as they are.
    TYPE.getProjectConfiguration(myProject).setSelectedInterpreterId("gone");
    assertEquals(path, QualityToolAnnotator.updateIfRemoteMappingExists(path, myProject, TYPE));
    assertEquals(path, QualityToolAnnotator.updateToLocalIfRemote(path, myProject, TYPE));
  }

  /**
   * runOnTempFiles is false, so no temp copy is written; options can be swapped and timeout
   * notifications get one extra action.
   */
  private static final class StdinLint extends PhpLintAnnotator {
    /**
     * Does nothing; the timeout test only checks that this very object is offered first.
     */
    private static final AnAction RETRY = new AnAction("Retry") {
      @Override
      public void actionPerformed(AnActionEvent e) {
      }
    };
    /**
     * Not final, so the timeout test can swap in a php command that sleeps.
     */
    private List<String> myOptions = List.of("-l");

    @Override
    protected boolean runOnTempFiles() {
      return false;
    }

    @Override
    protected List<String> getOptions(String filePath, PhpLintInspection inspection, InspectionProfile profile, Project project) {
      return myOptions;
    }

    @Override
    protected List<AnAction> getAdditionalTimeoutActions() {
      return List.of(RETRY);
    }
  }

  private Notification lastNotification() {
    // Throws when nothing has been shown, since the index is then -1.
    return Notifications.SHOWN.get(Notifications.SHOWN.size() - 1);
  }

  private void click(Notification notification, int action) {
    // Runs the action at that index as if clicked in this project.
    notification.getActions().get(action).actionPerformed(new AnActionEvent(myProject));
  }

  @Test
  public void aStdinToolReadsTheTextSkipsBlackListedFilesAndIsStoppedOnTimeout() throws Exception {
    StdinLint lint = new StdinLint();
    PsiFile file = file("in.php", "<?php\n\n$a = ;\n");
    assertEquals(3, annotate(lint, file).getMessages().get(0).getLineNumber());
    // After black-listing, the run still returns a processor, but with no messages.
    TYPE.getQualityToolBlackList(myProject).addFile(file.getVirtualFile());
    assertTrue(annotate(lint, file).getMessages().isEmpty());

    mySettings.setTimeout(300);
    // With the 300 ms timeout set above, php -r sleep(20); would run 20 seconds.
    lint.myOptions = List.of("-r", "sleep(20);");
    long start = System.currentTimeMillis();
    assertNull(annotate(lint, file("hang.php", "<?php\n")));
    // Finishing well inside 10 seconds shows the process was stopped at the timeout rather than
    // awaited.
    assertTrue(System.currentTimeMillis() - start < 10000);
    assertTrue(lastNotification().getContent().contains("did not finish in 300 ms"));
    // Actions from getAdditionalTimeoutActions come first in the timeout notification.
    assertSame(StdinLint.RETRY, lastNotification().getActions().get(0));
  }

  @Test
  public void aToolThatCannotStartGivesAtMostTwoErrorsWithWorkingActions() throws Exception {
    PsiFile file = file("a.php", "<?php\n");
    mySettings.setToolPath(new File(myFolder.getRoot(), "no-php").getPath());
    // A batch run of a tool that cannot start gives empty messages and no notification.
    assertTrue(myAnnotator.doAnnotate(myAnnotator.collectInformation(file)).getMessages().isEmpty());
    assertTrue(Notifications.SHOWN.isEmpty());

    // Three failing on-the-fly runs yield only two notifications, the limit kept by the static
    // count.
    for (int i = 0; i < 3; i++) {
      annotate(myAnnotator, file);
    }
    assertEquals(2, Notifications.SHOWN.size());
    Notification error = lastNotification();
    assertEquals(NotificationType.ERROR, error.getType());
    // The click indexes below rely on this order.
    assertEquals(List.of("Open PHP Lint settings", "Turn off the PHP Lint inspection", "Mute until restart"),
                 error.getActions().stream().map(AnAction::getTemplateText).toList());
    click(error, 0);
    List<Configurable> opened = ShowSettingsUtil.getInstance().getOpened();
    assertEquals("PHP Lint", opened.get(opened.size() - 1).getDisplayName());
    // The second action turns the inspection off, so the next on-the-fly collection gives null.
    click(error, 1);
    assertNull(myAnnotator.collectInformation(file, EDITOR, false));
  }

  @Test
  public void mutingStopsEveryErrorNotification() throws Exception {
    PsiFile file = file("a.php", "<?php\n");
    mySettings.setToolPath(new File(myFolder.getRoot(), "no-php").getPath());
    annotate(myAnnotator, file);
    // Index 2 is Mute until restart.
    click(lastNotification(), 2);
    // Resetting the count rules out the two-notification limit as the reason the next failure
    // stays silent.
    QualityToolAnnotator.ERROR_NOTIFICATIONS_COUNT.clear();
    annotate(myAnnotator, file);
    assertEquals(1, Notifications.SHOWN.size());
  }

  @Test
  public void anExcludedFileIsAnnouncedOnceAndSkippedAfter() throws Exception {
    PsiFile file = file("x.php", "<?php\n$a = ;\n");
    // Given a black list, the error notification offers to exclude the file by name.
    myAnnotator.showProcessErrorMessage(myAnnotator.collectInformation(file, EDITOR, false), TYPE.getQualityToolBlackList(myProject),
                                        "php failed");
    Notification error = lastNotification();
    assertEquals("Exclude x.php from PHP Lint analysis", error.getActions().get(0).getTemplateText());
    click(error, 0);
    click(error, 0);
    // The second click added nothing: one error plus one information notice.
    assertEquals(2, Notifications.SHOWN.size());
    assertEquals(NotificationType.INFORMATION, lastNotification().getType());
    assertTrue(lastNotification().getContent().startsWith("x.php"));
    // The excluded file now gives no messages.
    assertTrue(annotate(myAnnotator, file).getMessages().isEmpty());
  }
}
