/*
 * Holds every installer setting as a plain JavaBean with one getter and setter per field, and no
 * logic between them. The frame creates a single instance, fills it with starting values and lets
 * the property sheet copy edits into it. On the generate button, that same object is handed to
 * UltraVNCMSIGenerator.writeToWIX. Property names come from the accessor names, with is-getters
 * for booleans, and UltraVNCMSIBeanBeanInfo registers them under those names.
 */
package gnu.vnced.vncmsi;

import java.io.File;

/**
 * Object representation of UltraVNCMSI Conf struct.
 */
public class UltraVNCMSIBean {

   /**
    * Fields have no initializers, and the constructor sets nothing. Until a setter runs, booleans
    * read false, ints read 0, and the String and File fields read null.
    */
   private boolean allowShutdown;
   private boolean allowProperties;
   private boolean allowEditClients;
   /**
    * debugMode is edited through VNCPropertyEditors$DebugMode, while debugLevel uses the sheet's
    * default int editor; no check ties the two together.
    */
   private int debugMode;
   private int debugLevel;
   /**
    * allowLoopback and loopbackOnly are stored independently, so nothing here stops loopbackOnly
    * being true while allowLoopback is false.
    */
   private boolean allowLoopback;
   private boolean loopbackOnly;
   private boolean disableTrayIcon;
   private boolean msLogonRequired;
   private boolean newMSLogon;
   /**
    * useDSMPlugin and the int dsmPlugin below are separate properties. Setting dsmPlugin does not
    * switch useDSMPlugin on; the frame starts with dsmPlugin 2 and useDSMPlugin false.
    */
   private boolean useDSMPlugin;
   /**
    * The int fields connectPriority, querySetting, lockSetting and dsmPlugin take whatever value
    * their setters receive. Their allowed values are set by the VNCPropertyEditors classes named
    * in the BeanInfo, not checked here.
    */
   private int connectPriority;
   /**
    * Stored as given, with no encoding. When edited through PwdFieldPropertyEditor, a blank entry
    * arrives as null.
    */
   private String password;
   private boolean socketConnect;
   private boolean httpConnect;
   private boolean xdmcpConnect;
   private boolean autoPortSelect;
   private boolean inputsEnabled;
   private boolean localInputsDisabled;
   /**
    * Stored without a range check, so negative values pass through to whatever reads the bean.
    */
   private int idleTimeout;
   private int querySetting;
   /**
    * The frame starts this at 10 and querySetting at 2; both reach the generator unchanged unless
    * edited.
    */
   private int queryTimeout;
   private boolean queryAccept;
   private int lockSetting;
   private boolean removeWallpaper;
   private boolean fileTransferEnabled;
   private boolean ftpUserImpersonation;
   private boolean blankMonitorEnabled;
   private boolean captureAlphaBlending;
   private boolean blackAlphaBlending;
   /**
    * The frame starts this at 1; no scale range is enforced by the setter.
    */
   private int defaultScale;
   private int dsmPlugin;
   /**
    * May stay null, since the frame sets no default for it; any reader has to allow for a missing
    * file.
    */
   private File aclImportFile;
   private boolean allUsers;
   
   /**
    * Returns a fixed label whatever the field values are, so printing the bean shows none of its
    * settings.
    */
   public String toString(){
      return "UltraVNCMSIBean";
   }
   
   /**
    * Needed as a public no-argument constructor for the frame to create the bean and for bean
    * introspection.
    */
   public UltraVNCMSIBean(){
      //Default constructor
   }

   /**
    * @return Returns the allowShutdown.
    */
   public boolean isAllowShutdown() {
      // The is-prefix on boolean getters is what lets the Introspector pair them with their
      // setters as readable and writable properties.
      return this.allowShutdown;
   }

   /**
    * @param allowShutdown The allowShutdown to set.
    */
   public void setAllowShutdown(boolean allowShutdown) {
      this.allowShutdown = allowShutdown;
   }

   /**
    * @return Returns the aclImportFile.
    */
   public File getAclImportFile() {
      // Returns the stored reference itself; a caller holding it sees the same File the bean
      // holds.
      return this.aclImportFile;
   }

   /**
    * @param aclImportFile The aclImportFile to set.
    */
   public void setAclImportFile(File aclImportFile) {
      this.aclImportFile = aclImportFile;
   }

   /**
    * @return Returns the allowEditClients.
    */
   public boolean isAllowEditClients() {
      return this.allowEditClients;
   }

   /**
    * @param allowEditClients The allowEditClients to set.
    */
   public void setAllowEditClients(boolean allowEditClients) {
      this.allowEditClients = allowEditClients;
   }

   /**
    * @return Returns the allowLoopback.
    */
   public boolean isAllowLoopback() {
      return this.allowLoopback;
   }

   /**
    * @param allowLoopback The allowLoopback to set.
    */
   public void setAllowLoopback(boolean allowLoopback) {
      this.allowLoopback = allowLoopback;
   }

   /**
    * @return Returns the allowProperties.
    */
   public boolean isAllowProperties() {
      return this.allowProperties;
   }

   /**
    * @param allowProperties The allowProperties to set.
    */
   public void setAllowProperties(boolean allowProperties) {
      this.allowProperties = allowProperties;
   }

   /**
    * @return Returns the autoPortSelect.
    */
   public boolean isAutoPortSelect() {
      return this.autoPortSelect;
   }

   /**
    * @param autoPortSelect The autoPortSelect to set.
    */
   public void setAutoPortSelect(boolean autoPortSelect) {
      this.autoPortSelect = autoPortSelect;
   }

   /**
    * @return Returns the blankMonitorEnabled.
    */
   public boolean isBlankMonitorEnabled() {
      return this.blankMonitorEnabled;
   }

   /**
    * @param blankMonitorEnabled The blankMonitorEnabled to set.
    */
   public void setBlankMonitorEnabled(boolean blankMonitorEnabled) {
      this.blankMonitorEnabled = blankMonitorEnabled;
   }

   /**
    * @return Returns the captureAlphaBlending.
    */
   public boolean isCaptureAlphaBlending() {
      return this.captureAlphaBlending;
   }

   /**
    * @param captureAlphaBlending The captureAlphaBlending to set.
    */
   public void setCaptureAlphaBlending(boolean captureAlphaBlending) {
      this.captureAlphaBlending = captureAlphaBlending;
   }

   /**
    * @return Returns the connectPriority.
    */
   public int getConnectPriority() {
      // Reads back the raw int stored by the ConnectPriority editor's setter, with no conversion.
      return this.connectPriority;
   }

   /**
    * @param connectPriority The connectPriority to set.
    */
   public void setConnectPriority(int connectPriority) {
      this.connectPriority = connectPriority;
   }

   /**
    * @return Returns the debugLevel.
    */
   public int getDebugLevel() {
      return this.debugLevel;
   }

   /**
    * @param debugLevel The debugLevel to set.
    */
   public void setDebugLevel(int debugLevel) {
      // Stored as given; no range is enforced, and the frame starts it at 0.
      this.debugLevel = debugLevel;
   }

   /**
    * @return Returns the debugMode.
    */
   public int getDebugMode() {
      return this.debugMode;
   }

   /**
    * @param debugMode The debugMode to set.
    */
   public void setDebugMode(int debugMode) {
      this.debugMode = debugMode;
   }

   /**
    * @return Returns the defaultScale.
    */
   public int getDefaultScale() {
      return this.defaultScale;
   }

   /**
    * @param defaultScale The defaultScale to set.
    */
   public void setDefaultScale(int defaultScale) {
      this.defaultScale = defaultScale;
   }

   /**
    * @return Returns the disableTrayIcon.
    */
   public boolean isDisableTrayIcon() {
      return this.disableTrayIcon;
   }

   /**
    * @param disableTrayIcon The disableTrayIcon to set.
    */
   public void setDisableTrayIcon(boolean disableTrayIcon) {
      this.disableTrayIcon = disableTrayIcon;
   }

   /**
    * @return Returns the fileTransferEnabled.
    */
   public boolean isFileTransferEnabled() {
      return this.fileTransferEnabled;
   }

   /**
    * @param fileTransferEnabled The fileTransferEnabled to set.
    */
   public void setFileTransferEnabled(boolean fileTransferEnabled) {
      this.fileTransferEnabled = fileTransferEnabled;
   }

   /**
    * @return Returns the ftpUserImpersonation.
    */
   public boolean isFtpUserImpersonation() {
      return this.ftpUserImpersonation;
   }

   /**
    * @param ftpUserImpersonation The ftpUserImpersonation to set.
    */
   public void setFtpUserImpersonation(boolean ftpUserImpersonation) {
      this.ftpUserImpersonation = ftpUserImpersonation;
   }

   /**
    * @return Returns the httpConnect.
    */
   public boolean isHttpConnect() {
      return this.httpConnect;
   }

   /**
    * @param httpConnect The httpConnect to set.
    */
   public void setHttpConnect(boolean httpConnect) {
      this.httpConnect = httpConnect;
   }

   /**
    * @return Returns the idleTimeout.
    */
   public int getIdleTimeout() {
      return this.idleTimeout;
   }

   /**
    * @param idleTimeout The idleTimeout to set.
    */
   public void setIdleTimeout(int idleTimeout) {
      this.idleTimeout = idleTimeout;
   }

   /**
    * @return Returns the inputsEnabled.
    */
   public boolean isInputsEnabled() {
      return this.inputsEnabled;
   }

   /**
    * @param inputsEnabled The inputsEnabled to set.
    */
   public void setInputsEnabled(boolean inputsEnabled) {
      this.inputsEnabled = inputsEnabled;
   }

   /**
    * @return Returns the localInputsDisabled.
    */
   public boolean isLocalInputsDisabled() {
      return this.localInputsDisabled;
   }

   /**
    * @param localInputsDisabled The localInputsDisabled to set.
    */
   public void setLocalInputsDisabled(boolean localInputsDisabled) {
      this.localInputsDisabled = localInputsDisabled;
   }

   /**
    * @return Returns the lockSetting.
    */
   public int getLockSetting() {
      // lockSetting starts at 0 in the frame and is chosen through VNCPropertyEditors$LockSetting.
      return this.lockSetting;
   }

   /**
    * @param lockSetting The lockSetting to set.
    */
   public void setLockSetting(int lockSetting) {
      this.lockSetting = lockSetting;
   }

   /**
    * @return Returns the msLogonRequired.
    */
   public boolean isMsLogonRequired() {
      return this.msLogonRequired;
   }

   /**
    * @param msLogonRequired The msLogonRequired to set.
    */
   public void setMsLogonRequired(boolean msLogonRequired) {
      this.msLogonRequired = msLogonRequired;
   }

   /**
    * @return Returns the newMSLogon.
    */
   public boolean isNewMSLogon() {
      return this.newMSLogon;
   }

   /**
    * @param newMSLogon The newMSLogon to set.
    */
   public void setNewMSLogon(boolean newMSLogon) {
      this.newMSLogon = newMSLogon;
   }

   /**
    * @return Returns the password.
    */
   public String getPassword() {
      // Returns null if the password editor was cleared, because that editor maps blank input to
      // null before the sheet writes it back.
      return this.password;
   }

   /**
    * @param password The password to set.
    */
   public void setPassword(String password) {
      this.password = password;
   }

   /**
    * @return Returns the queryAccept.
    */
   public boolean isQueryAccept() {
      return this.queryAccept;
   }

   /**
    * @param queryAccept The queryAccept to set.
    */
   public void setQueryAccept(boolean queryAccept) {
      this.queryAccept = queryAccept;
   }

   /**
    * @return Returns the querySetting.
    */
   public int getQuerySetting() {
      return this.querySetting;
   }

   /**
    * @param querySetting The querySetting to set.
    */
   public void setQuerySetting(int querySetting) {
      // Edited through VNCPropertyEditors$QuerySetting; the setter accepts any int.
      this.querySetting = querySetting;
   }

   /**
    * @return Returns the queryTimeout.
    */
   public int getQueryTimeout() {
      return this.queryTimeout;
   }

   /**
    * @param queryTimeout The queryTimeout to set.
    */
   public void setQueryTimeout(int queryTimeout) {
      this.queryTimeout = queryTimeout;
   }

   /**
    * @return Returns the removeWallpaper.
    */
   public boolean isRemoveWallpaper() {
      return this.removeWallpaper;
   }

   /**
    * @param removeWallpaper The removeWallpaper to set.
    */
   public void setRemoveWallpaper(boolean removeWallpaper) {
      this.removeWallpaper = removeWallpaper;
   }

   /**
    * @return Returns the socketConnect.
    */
   public boolean isSocketConnect() {
      return this.socketConnect;
   }

   /**
    * @param socketConnect The socketConnect to set.
    */
   public void setSocketConnect(boolean socketConnect) {
      this.socketConnect = socketConnect;
   }

   /**
    * @return Returns the useDSMPlugin.
    */
   public boolean isUseDSMPlugin() {
      return this.useDSMPlugin;
   }

   /**
    * @param useDSMPlugin The useDSMPlugin to set.
    */
   public void setUseDSMPlugin(boolean useDSMPlugin) {
      this.useDSMPlugin = useDSMPlugin;
   }


   /**
    * @return Returns the xdmcpConnect.
    */
   public boolean isXdmcpConnect() {
      return this.xdmcpConnect;
   }


   /**
    * @param connect The xdmcpConnect to set.
    */
   public void setXdmcpConnect(boolean connect) {
      // The parameter name differs from the field, but the property name comes from the method
      // name, so the sheet still sees it as xdmcpConnect.
      this.xdmcpConnect = connect;
   }


   /**
    * @return Returns the loopbackOnly.
    */
   public boolean isLoopbackOnly() {
      return this.loopbackOnly;
   }


   /**
    * @param loopbackOnly The loopbackOnly to set.
    */
   public void setLoopbackOnly(boolean loopbackOnly) {
      this.loopbackOnly = loopbackOnly;
   }


   /**
    * @return Returns the blackAlphaBlending.
    */
   public boolean isBlackAlphaBlending() {
      return this.blackAlphaBlending;
   }


   /**
    * @param blackAlphaBlending The blackAlphaBlending to set.
    */
   public void setBlackAlphaBlending(boolean blackAlphaBlending) {
      this.blackAlphaBlending = blackAlphaBlending;
   }


   /**
    * @return Returns the dsmPlugin.
    */
   public int getDsmPlugin() {
      return this.dsmPlugin;
   }


   /**
    * @param dsmPlugin The dsmPlugin to set.
    */
   public void setDsmPlugin(int dsmPlugin) {
      // Holds only the chosen plugin number; whether it is used depends on useDSMPlugin being set
      // separately.
      this.dsmPlugin = dsmPlugin;
   }

   /**
    * @return Returns the allUsers.
    */
   public boolean isAllUsers() {
      // The frame starts this at true, unlike most other booleans, which start false.
      return this.allUsers;
   }
   
   /**
    * @param allUsers The allUsers to set.
    */
   public void setAllUsers(boolean allUsers) {
      this.allUsers = allUsers;
   }
}
