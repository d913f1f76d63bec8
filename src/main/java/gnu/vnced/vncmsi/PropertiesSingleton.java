/*
 * Hands out one shared instance whose only job is to look up strings in a resource bundle. The
 * bundle is loaded for the default locale on the first lookup and kept in a static field for all
 * later calls. A missing key or a null key is printed to standard output and comes back as an
 * empty string rather than as an exception.
 */
package gnu.vnced.vncmsi;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Application properties singleton
 * 
 */
public class PropertiesSingleton {

	// only one instance of this class from VM
	private static PropertiesSingleton instance = null; 
	private static ResourceBundle bundle = null;
	
	protected PropertiesSingleton(){
	}
	
	/**
	 * Returns single instance of this. Required for multithreaded environment
	 * in conjunction with synchronized modifier.
	 * @return the shared instance
	 */
	public static synchronized PropertiesSingleton getInstance(){
		if (instance==null){
			instance = new PropertiesSingleton();
		}
		return instance;
	}
	
	/**
	 * Method to get property from the application resource bundle
	 * @see ResourceBundle
	 * @param propKey  Property to retrieve
	 * @return Property string, or an empty string if it cannot be found
	 */
	public String getBundleProperty(String propKey){
		String value = "";
		
		// The bundle is loaded on first use, not in the constructor. This call sits outside the
		// try below, so a bundle that cannot be found throws MissingResourceException to the
		// caller instead of yielding an empty string.
		if (bundle==null){
			bundle = ResourceBundle.getBundle("gnu.vnced.vncmsi.props.vnced", Locale.getDefault());
		}
		
		try {
			value = bundle.getString(propKey);
		}
		catch (NullPointerException npe){
			System.out.println(npe.getMessage());
		}
		catch (MissingResourceException mre){
			System.out.println(mre.getMessage());
		}
		
		return value;
	}
	
}
