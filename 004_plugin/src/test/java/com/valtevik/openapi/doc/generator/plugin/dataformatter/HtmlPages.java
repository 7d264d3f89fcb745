/*
 * Test helper that walks the pages linked from a start page, first in first out. Each href or src
 * value that is not external is checked: its file must exist and, when it has a fragment, the
 * target must hold a matching id. HTML targets are queued and read in turn; the canonical files
 * already read are kept so each page is read once, and that set is returned.
 */
package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that every link of generated pages resolves to a file and an anchor that exist.
 */
final class HtmlPages {

  /**
   * Captures the value of each double-quoted href or src attribute.
   */
  private static final Pattern LINK = Pattern.compile("(?:href|src)=\"([^\"]*)\"");

  private HtmlPages() {
  }

  /**
   * Follows the pages linked from the given one and checks each of their links.
   *
   * @return The pages read.
   */
  static Set<File> assertLinksResolve(File page) throws IOException {
    Set<File> seen = new HashSet<>();
    Deque<File> pages = new ArrayDeque<>();
    // Canonical files make a page reached through different relative paths count once.
    pages.add(page.getCanonicalFile());
    while (!pages.isEmpty()) {
      File current = pages.pop();
      // A page read before is skipped, so link cycles end.
      if (!seen.add(current)) {
        continue;
      }
      Matcher link = LINK.matcher(Files.readString(current.toPath()));
      while (link.find()) {
        String target = link.group(1);
        // External links are not checked; https links also start with http.
        if (target.startsWith("http")) {
          continue;
        }
        String fileName = target.contains("#") ? target.substring(0, target.indexOf('#')) : target;
        // An empty file part, as in #tag-pets, points into the current page.
        File file = fileName.isEmpty() ? current : new File(current.getParentFile(), fileName).getCanonicalFile();
        assertTrue(file.exists(), current.getName() + " links to a missing file: " + target);
        if (target.contains("#")) {
          String anchor = target.substring(target.indexOf('#') + 1);
          String content = Files.readString(file.toPath());
          // The anchor comes from the raw attribute, where & is written &amp;, so the id is
          // accepted in either form.
          assertTrue(content.contains("id=\"" + anchor + "\"") || content.contains("id=\"" + anchor.replace("&amp;", "&") + "\""),
              current.getName() + " links to a missing anchor: " + target);
        }
        // Only HTML targets are read for links; stylesheets and images are checked for existence
        // only.
        if (file.getName().endsWith(".html")) {
          pages.add(file);
        }
      }
    }
    return seen;
  }
}
