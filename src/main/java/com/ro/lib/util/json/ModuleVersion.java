package com.ro.lib.util.json;

import com.fasterxml.jackson.core.util.VersionUtil;

/**
 * Shared version helper instance for the JSON module.
 */
class ModuleVersion extends VersionUtil {

  /**
   * The single shared instance; the class is package-private, so only this package uses it.
   */
  public final static ModuleVersion instance = new ModuleVersion();
}
