/*
 * Describes UltraVNCMSIBean's properties to the property sheet by extending BaseBeanInfo. It
 * registers every bean property, attaches a tooltip text read from PropertiesSingleton, and names
 * a custom editor class for six of them. Because the editor-class setter cannot be
 * chained, the descriptions for those six are attached in a second pass over the descriptors.
 */
package gnu.vnced.vncmsi;

import com.l2fprod.common.beans.BaseBeanInfo;

import java.beans.PropertyDescriptor;

/**
 * <code>UltraVNCMSIBeanBeanInfo</code>provides BeanInfo for UltraVNCMSIBean
 * class. Customizes property editors with L2F PropertySheet specifics.
 * Uses Resource Bundle for tooltip descriptions.
 * 
 * @see UltraVNCMSIBean
 * @see PropertiesSingleton
 */
public class UltraVNCMSIBeanBeanInfo extends BaseBeanInfo {

   public UltraVNCMSIBeanBeanInfo() {
      // The bean class must be passed to the BaseBeanInfo constructor before any property can be
      // added.
      super(UltraVNCMSIBean.class);
      
      // A missing description key does not fail construction; getBundleProperty returns an empty
      // string, so that property simply gets an empty tooltip.
      PropertiesSingleton bundle = PropertiesSingleton.getInstance();
      
      // addProperty returns the new descriptor, which allows the description to be set in the same
      // statement for every property that needs no custom editor.
      addProperty("allowShutdown").setShortDescription(bundle.getBundleProperty("ultravnc.desc.allowShutdown"));
      addProperty("allowProperties").setShortDescription(bundle.getBundleProperty("ultravnc.desc.allowProperties"));
      addProperty("allowEditClients").setShortDescription(bundle.getBundleProperty("ultravnc.desc.allowEditClients"));
      addProperty("debugLevel").setShortDescription(bundle.getBundleProperty("ultravnc.desc.debugLevel"));
      addProperty("allowLoopback").setShortDescription(bundle.getBundleProperty("ultravnc.desc.allowLoopback"));
      addProperty("loopbackOnly").setShortDescription(bundle.getBundleProperty("ultravnc.desc.loopbackOnly"));
      addProperty("disableTrayIcon").setShortDescription(bundle.getBundleProperty("ultravnc.desc.disableTrayIcon"));
      addProperty("msLogonRequired").setShortDescription(bundle.getBundleProperty("ultravnc.desc.msLogonRequired"));
      addProperty("newMSLogon").setShortDescription(bundle.getBundleProperty("ultravnc.desc.newMSLogon"));
      addProperty("useDSMPlugin").setShortDescription(bundle.getBundleProperty("ultravnc.desc.useDSMPlugin"));
      addProperty("socketConnect").setShortDescription(bundle.getBundleProperty("ultravnc.desc.socketConnect"));
      addProperty("httpConnect").setShortDescription(bundle.getBundleProperty("ultravnc.desc.httpConnect"));
      addProperty("xdmcpConnect").setShortDescription(bundle.getBundleProperty("ultravnc.desc.xdmcpConnect"));
      addProperty("autoPortSelect").setShortDescription(bundle.getBundleProperty("ultravnc.desc.autoPortSelect"));
      addProperty("inputsEnabled").setShortDescription(bundle.getBundleProperty("ultravnc.desc.inputsEnabled"));
      addProperty("localInputsDisabled").setShortDescription(bundle.getBundleProperty("ultravnc.desc.localInputsDisabled"));
      addProperty("idleTimeout").setShortDescription(bundle.getBundleProperty("ultravnc.desc.idleTimeout"));
      addProperty("queryTimeout").setShortDescription(bundle.getBundleProperty("ultravnc.desc.queryTimeout"));
      addProperty("queryAccept").setShortDescription(bundle.getBundleProperty("ultravnc.desc.queryAccept"));
      addProperty("removeWallpaper").setShortDescription(bundle.getBundleProperty("ultravnc.desc.removeWallpaper"));
      addProperty("fileTransferEnabled").setShortDescription(bundle.getBundleProperty("ultravnc.desc.fileTransferEnabled"));
      addProperty("ftpUserImpersonation").setShortDescription(bundle.getBundleProperty("ultravnc.desc.ftpUserImpersonation"));
      addProperty("blankMonitorEnabled").setShortDescription(bundle.getBundleProperty("ultravnc.desc.blankMonitorEnabled"));
      addProperty("captureAlphaBlending").setShortDescription(bundle.getBundleProperty("ultravnc.desc.captureAlphaBlending"));
      addProperty("blackAlphaBlending").setShortDescription(bundle.getBundleProperty("ultravnc.desc.blackAlphaBlending"));
      addProperty("defaultScale").setShortDescription(bundle.getBundleProperty("ultravnc.desc.defaultScale"));
      // aclImportFile is registered with no custom editor, so the sheet picks its editor from the
      // File type.
      addProperty("aclImportFile").setShortDescription(bundle.getBundleProperty("ultravnc.desc.aclImportFile"));
      addProperty("allUsers").setShortDescription(bundle.getBundleProperty("ultravnc.desc.allUsers"));
      addProperty("lockSetting").setPropertyEditorClass(VNCPropertyEditors.LockSetting.class);
      addProperty("querySetting").setPropertyEditorClass(VNCPropertyEditors.QuerySetting.class);
      addProperty("dsmPlugin").setPropertyEditorClass(VNCPropertyEditors.DSMPlugin.class);
      addProperty("connectPriority").setPropertyEditorClass(VNCPropertyEditors.ConnectPriority.class);
      // The password property gets the blank-to-null editor from PwdFieldPropertyEditor instead of
      // a plain text field.
      addProperty("password").setPropertyEditorClass(PwdFieldPropertyEditor.class);
      addProperty("debugMode").setPropertyEditorClass(VNCPropertyEditors.DebugMode.class);
      
      // Properties with custom editors get their descriptions set on the descriptors
      PropertyDescriptor[] pd = getPropertyDescriptors();
      // setPropertyEditorClass returns void, so these six descriptions are set here. The loop
      // finds each descriptor by comparing its display name with the property name. A descriptor
      // whose display name differs from its property name gets no description.
      for(int i=0; i<pd.length; i++){
         PropertyDescriptor pdesc = pd[i];
         // The checks are independent ifs, so at most one matches a given descriptor and the rest
         // are simple misses.
         if(pdesc.getDisplayName().equals("lockSetting")){
            pdesc.setShortDescription(bundle.getBundleProperty("ultravnc.desc.lockSetting"));
         }
         if(pdesc.getDisplayName().equals("querySetting")){
            pdesc.setShortDescription(bundle.getBundleProperty("ultravnc.desc.querySetting"));
         }
         if(pdesc.getDisplayName().equals("dsmPlugin")){
            pdesc.setShortDescription(bundle.getBundleProperty("ultravnc.desc.dsmPlugin"));
         }
         if(pdesc.getDisplayName().equals("connectPriority")){
            pdesc.setShortDescription(bundle.getBundleProperty("ultravnc.desc.connectPriority"));
         }
         if(pdesc.getDisplayName().equals("password")){
            pdesc.setShortDescription(bundle.getBundleProperty("ultravnc.desc.password"));
         }
         if(pdesc.getDisplayName().equals("debugMode")){
            pdesc.setShortDescription(bundle.getBundleProperty("ultravnc.desc.debugMode"));
         }
      }
      
   }
}
