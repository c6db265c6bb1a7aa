/*
 * Checks that PhpPathMapper picks the longest matching root in both directions, gives null when no
 * root holds the path, and that the default mapper returns paths unchanged.
 */
package com.jetbrains.php.util.pathmapper;

import com.intellij.util.PathMappingSettings.PathMapping;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PhpPathMapperTest {
  @Test
  public void theLongestRootWinsBothWaysAndNoRootGivesNull() {
    PhpPathMapper mapper = PhpPathMapper.create(List.of(new PathMapping("/home/me/app", "/var/www/"),
                                                        new PathMapping("/home/me/app/vendor", "/opt/vendor")));
    // The trailing slash of /var/www/ is dropped, giving /var/www plus /src/a.php.
    assertEquals("/var/www/src/a.php", mapper.getRemoteFilePath("/home/me/app/src/a.php"));
    // Both roots hold this path; the longer vendor root wins.
    assertEquals("/opt/vendor/b.php", mapper.getRemoteFilePath("/home/me/app/vendor/b.php"));
    assertEquals("/home/me/app/vendor/b.php", mapper.getLocalPath("/opt/vendor/b.php"));
    assertEquals("/home/me/app", mapper.getLocalPath("/var/www"));
    // /home/me/application begins with the text /home/me/app but is not under it.
    assertNull(mapper.getRemoteFilePath("/home/me/application/a.php"));
    assertNull(mapper.getLocalPath("/srv/a.php"));
  }

  @Test
  public void theDefaultMapperKeepsPaths() {
    assertEquals("/srv/a.php", PhpPathMapper.createDefaultMapper().getLocalPath("/srv/a.php"));
    assertEquals("/srv/a.php", PhpPathMapper.createDefaultMapper().getRemoteFilePath("/srv/a.php"));
  }
}
