/*
 * Stand-in for the host editor's results panel: it keeps the results of each tab and prints what
 * is added.
 */
package ro.sync.exml.workspace.api.results;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.sync.document.DocumentPositionedInfo;

/**
 * The results, by tab.
 */
public class ResultsManager {

  /**
   * The kind of a result.
   */
  public enum ResultType {
    /** A problem. */
    PROBLEM
  }

  private final Map<String, List<DocumentPositionedInfo>> results = new HashMap<>();

  /**
   * Adds a result to a tab.
   */
  public void addResult(String tabKey, DocumentPositionedInfo result, ResultType type, boolean append,
      boolean showTab) {
    results.computeIfAbsent(tabKey, key -> new ArrayList<>()).add(result);
    System.out.println(tabKey + ": " + result.getMessage() + " (" + result.getSystemID() + ")");
  }

  /**
   * @return The results of a tab.
   */
  public List<DocumentPositionedInfo> getAllResults(String tabKey) {
    return new ArrayList<>(results.getOrDefault(tabKey, new ArrayList<>()));
  }

  /**
   * Removes a result from a tab.
   */
  public void removeResult(String tabKey, DocumentPositionedInfo result) {
    results.getOrDefault(tabKey, new ArrayList<>()).remove(result);
  }
}
