/*
 * Stand-in for the host editor's YAML to JSON converter, through snakeyaml and org.json.
 */
package ro.sync.yaml.converter;

import org.json.JSONObject;
import org.yaml.snakeyaml.Yaml;

/**
 * Converts YAML to JSON.
 */
public class YamlJsonConverter {

  /**
   * @param yaml A YAML document whose root is a mapping.
   * @param indent The JSON indent.
   * @param keepOrder Unused: org.json does not keep the key order.
   * @return The JSON text.
   */
  public String convertYamlToJson(String yaml, int indent, boolean keepOrder) {
    return new JSONObject((java.util.Map<?, ?>) new Yaml().load(yaml)).toString(indent);
  }
}
