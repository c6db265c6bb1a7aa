/*
 * Holds the inputs of one tool run on a file, gathered before the run starts. The tool path,
 * interpreter id and timeout are copied from the configuration at construction, so later edits to
 * that configuration don't reach a run already prepared. Only the context element and the temp
 * file can change afterwards.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one run of a quality tool on a file needs, collected before the run.
 */
public class QualityToolAnnotatorInfo<T extends QualityToolValidationInspection<T>> {
  private final PsiFile myPsiFile;
  /**
   * The virtual file of the file's original, or null when no file is given; the black list check
   * uses it.
   */
  private final VirtualFile myOriginalFile;
  private final T myInspection;
  private final InspectionProfile myProfile;
  private final Project myProject;
  private final String myInterpreterId;
  private final String myToolPath;
  private final int myTimeout;
  private final boolean myOnTheFly;
  private PsiElement myContextElement;
  /**
   * Path of the copy the tool reads, or null until one is set.
   */
  private String myTempFile;

  public QualityToolAnnotatorInfo(@Nullable PsiFile file, @NotNull T inspection, @Nullable InspectionProfile profile,
                                  @NotNull Project project, @NotNull QualityToolConfiguration configuration, boolean onTheFly) {
    myPsiFile = file;
    // A null file leaves the original file null, so getOriginalFileName also returns null.
    myOriginalFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    myInspection = inspection;
    myProfile = profile;
    myProject = project;
    myInterpreterId = configuration.getInterpreterId();
    myToolPath = configuration.getToolPath();
    myTimeout = configuration.getTimeout();
    myOnTheFly = onTheFly;
  }

  @Nullable
  public VirtualFile getOriginalFile() {
    return myOriginalFile;
  }

  @Nullable
  public String getOriginalFileName() {
    return myOriginalFile == null ? null : myOriginalFile.getName();
  }

  public PsiFile getPsiFile() {
    return myPsiFile;
  }

  @NotNull
  public T getInspection() {
    return myInspection;
  }

  @Nullable
  public InspectionProfile getProfile() {
    return myProfile;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  @NotNull
  public String getInterpreterId() {
    return myInterpreterId;
  }

  @NotNull
  public String getToolPath() {
    return myToolPath;
  }

  /**
   * @return how long the tool may run, in ms
   */
  public int getTimeout() {
    return myTimeout;
  }

  @Nullable
  public PsiElement getContextElement() {
    return myContextElement;
  }

  public void setContextElement(@Nullable PsiElement contextElement) {
    myContextElement = contextElement;
  }

  @Nullable
  public String getTempFile() {
    return myTempFile;
  }

  public void setTempFile(@Nullable String tempFile) {
    myTempFile = tempFile;
  }

  @Nullable
  public String getTempFilePath() {
    // Returns the same path as getTempFile.
    return myTempFile;
  }

  @Nullable
  public String getTempFileName() {
    // Takes the text after the last '/', so "/tmp/x/a.php" gives "a.php"; with no '/', lastIndexOf
    // gives -1 and the whole string is returned.
    return myTempFile == null ? null : myTempFile.substring(myTempFile.lastIndexOf('/') + 1);
  }
}
