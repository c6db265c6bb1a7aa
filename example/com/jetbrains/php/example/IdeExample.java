/*
 * Loads the plugin descriptor from the classpath and creates every extension it lists, grouped by
 * the XML tag that declared it. Each file argument is then opened as a PHP or plain-text file,
 * every registered external annotator runs over it, and each annotation prints as name:line:
 * severity: message. After that, each framework exclusion provider prints its excluded folders.
 * loadPlugin runs first because it fills the extension map that main reads. The phpLintPath
 * property is applied to PHP lint's local settings before any file is annotated.
 */
package com.jetbrains.php.example;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.webcore.resourceRoots.PhpFrameworkExclusionProvider;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.tools.quality.phplint.PhpLintQualityToolType;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Plays the IDE: loads plugin.xml, opens a project folder and runs the registered annotators on
 * the given files on the fly, then prints the framework exclusions.
 * Usage: IdeExample PROJECT_FOLDER FILE..., with -DphpLintPath=PATH as PHP lint's tool path.
 */
public final class IdeExample {
  public static void main(String[] args) throws Exception {
    // The base path is absolute and normalized so the file arguments resolved against it below
    // give stable paths; for example, proj/../proj run from /w becomes /w/proj.
    Project project = new Project(new File(args[0]).getAbsoluteFile().toPath().normalize().toString());
    Map<String, List<Object>> extensions = loadPlugin(project);
    // Sets the tool path of the local settings, which have the empty interpreter id and are
    // created on first use; the annotators below run afterwards and so see it.
    if (System.getProperty("phpLintPath") != null) {
      PhpLintQualityToolType.INSTANCE.getConfigurationManager(project).getOrCreateLocalSettings().setToolPath(System.getProperty("phpLintPath"));
    }
    // args[0] is the project folder, so files start at index 1; Path.resolve keeps a relative name
    // under the base and lets an absolute name replace it.
    for (int i = 1; i < args.length; i++) {
      PsiFile file = openFile(project, new File(project.getBasePath()).toPath().resolve(args[i]).normalize().toString());
      String text = file.getText();
      // With no externalAnnotator entries the empty default just prints nothing for this file;
      // each entry is cast, so it must be an ExternalAnnotator.
      for (Object annotator : extensions.getOrDefault("externalAnnotator", List.of())) {
        for (AnnotationBuilder annotation : annotate((ExternalAnnotator<?, ?>)annotator, file)) {
          int line = text.substring(0, annotation.myRange.getStartOffset()).split("\n", -1).length;
          System.out.println(file.getVirtualFile().getName() + ":" + line + ": " + annotation.mySeverity + ": " + annotation.myMessage);
        }
      }
    }
    // Runs once, after all files, with the project the providers were given.
    for (Object provider : extensions.getOrDefault("webcore.phpFrameworkExclusionProvider", List.of())) {
      PhpFrameworkExclusionProvider exclusionProvider = (PhpFrameworkExclusionProvider)provider;
      System.out.println(exclusionProvider.getFrameworkName() + " excludes " + exclusionProvider.getExclusionDirectories(project));
    }
  }

  /**
   * Creates each extension that plugin.xml registers, by its tag, and puts its local inspections in
   * the project's profile.
   */
  @NotNull
  public static Map<String, List<Object>> loadPlugin(@NotNull Project project) throws Exception {
    // Keys are tag names, and each list keeps the order of the elements in plugin.xml.
    Map<String, List<Object>> extensions = new HashMap<>();
    try (InputStream input = IdeExample.class.getResourceAsStream("/META-INF/plugin.xml")) {
      // Only the first extensions element is read, so the descriptor must contain one.
      NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).getElementsByTagName("extensions");
      NodeList children = nodes.item(0).getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        // Text and comment nodes between the elements are skipped.
        if (!(children.item(i) instanceof Element element)) continue;
        // implementation wins over implementationClass; getAttribute returns "" for a missing
        // attribute, so an element with neither is skipped by the next check.
        String className = element.hasAttribute("implementation") ? element.getAttribute("implementation")
                                                                  : element.getAttribute("implementationClass");
        if (className.isEmpty()) continue;
        // Each extension needs a no-argument constructor, and a new instance is made per element.
        Object extension = Class.forName(className).getDeclaredConstructor().newInstance();
        extensions.computeIfAbsent(element.getTagName(), tag -> new ArrayList<>()).add(extension);
        // Local inspections also go into the project's current profile; a missing enabledByDefault
        // reads as "" and so parses to false.
        if (extension instanceof LocalInspectionTool tool) {
          InspectionProfile profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
          profile.addTool(tool, Boolean.parseBoolean(element.getAttribute("enabledByDefault")));
        }
      }
    }
    return extensions;
  }

  /**
   * Chooses the file type by a case-sensitive .php suffix: such paths become PhpFile, and any
   * other becomes a plain file with the TEXT language.
   */
  @NotNull
  public static PsiFile openFile(@NotNull Project project, @NotNull String path) {
    VirtualFile file = new VirtualFile(path);
    return path.endsWith(".php") ? new PhpFile(file, project) : new PsiFile(file, project, new Language("TEXT"));
  }

  /**
   * Runs an annotator on the fly with the caret at the start of the file.
   */
  @NotNull
  public static <I, R> List<AnnotationBuilder> annotate(@NotNull ExternalAnnotator<I, R> annotator, @NotNull PsiFile file) {
    AnnotationHolder holder = new AnnotationHolder();
    // The inner lambda yields 0, matching the caret at the start of the file.
    I info = annotator.collectInformation(file, () -> () -> 0, false);
    // The three phases chain: null info skips doAnnotate and apply, a null result skips apply, and
    // either way the holder's list is returned empty.
    R result = info == null ? null : annotator.doAnnotate(info);
    if (result != null) {
      annotator.apply(file, result, holder);
    }
    return holder.getAnnotations();
  }
}
