package app.folder

/**
 * Service information keys.
 *
 * @property serviceName Key name
 */
enum class ServiceInfoKey(val serviceName: String) {
  /** Unknown or unrecognized key */
  UNDEFINED("undefined"),
  
  /** Company name */
  COMPANY_NAME("Company"),
  
  /** Company icon URL */
  COMPANY_ICON_URL("comp_siu"),
  
  /** Icon URL */
  ICON_URL("siu"),
  
  /** Organization name */
  ORGANIZATION_NAME("Organization"),
  
  /** Organization site URL */
  ORGANIZATION_SITE_URL("surl");
  
  /**
   * The companion is empty. Extension functions can be declared on it.
   */
  companion object
}
