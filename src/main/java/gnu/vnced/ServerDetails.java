package gnu.vnced;

import java.util.ArrayList;

/* 
 *  ServerDetails - Represents a server record in the server list
 *
 */

public class ServerDetails {
	
	/**
	 * Fields are written out in the order used by outputToServerList, which the saved file
	 * follows.
	 */
	private String displayName;
	private String hostname;
	private String password;
	private int port;	
	private boolean inputEnabled;
	private char passwordType;
	/**
	 * Only the six-argument constructor and setChatPort change this; the other constructors keep
	 * 4111.
	 */
	private int chatPort = 4111;	
		
	public ServerDetails()
		{}

	public ServerDetails(String displayName, String hostname, int port, String password, boolean inputEnabled, int chatPort)
		{
		this.displayName = displayName;
		this.hostname = hostname;
		this.port = port;
		this.password = password;
		this.inputEnabled = inputEnabled;		
		this.passwordType = VNCedUtils.PASSWORD_PLAINTEXT;		// Set the Default Password Type to Plaintext not Encrypted		
		this.chatPort = chatPort;	// Init Chat Port
		}

	public ServerDetails(String displayName, String hostname, int port, char passwordType, String password, boolean inputEnabled)
		{
		this.displayName = displayName;
		this.hostname = hostname;
		this.port = port;
		this.password = password;
		this.inputEnabled = inputEnabled;
		this.passwordType = passwordType;
		}
		
	public String getHostname()
		{
		return hostname;		
	  }	
	  
	public void setHostname(String hostname)
		{
		this.hostname = hostname;
	  }	  

	public String getPassword()
		{
		return password;
	  }	
	  	  
	public void setPassword(String password)
		{
		this.password = password;
	  }	  
	  
	public int getPort()
		{
		return port;
	  }	  
	  
	public void setPort(int port)
		{
		this.port = port;
	  }	  
	
	public String toString()
		{
		// Used as the list label, for example "Lab-host1:5900".
		return displayName + "-" + hostname + ":" + port;  
	  }

	public boolean isInputEnabled()
		{
		return inputEnabled;
	  }	  
	  
	public void setInputEnabled(boolean inputEnabled)
		{
		this.inputEnabled = inputEnabled;
	  }	  	

	public char getPasswordType()
		{
		return passwordType;
	  }	
	  
	public void setPasswordType(char passwordType)
		{
		this.passwordType = passwordType;
	  }	  	
	  
	public String getDisplayName()
		{
		return displayName;
	  }	
	  
	public void setDisplayName(String displayName)
		{
		this.displayName = displayName;
	  }	  	

	public String outputToServerList()
		{
		// Colon-separated in a fixed order, for example "Lab:host1:5900:P:pw:true:4111"; a colon or
		// backslash inside a field is written with a backslash before it.
		return escape(displayName)+":"+escape(hostname)+":"+port+":"+passwordType+":"+escape(password)+":"+inputEnabled+":"+chatPort;
	  }

	private static String escape(String field)
		{
		return field.replace("\\", "\\\\").replace(":", "\\:");
		}

	/**
	 * Splits a line of the server list at the colons that outputToServerList did not escape.
	 */
	public static String[] splitServerListLine(String line)
		{
		ArrayList fields = new ArrayList();
		StringBuffer field = new StringBuffer();
		for (int i = 0; i < line.length(); i++)
			{
			char c = line.charAt(i);
			if (c == '\\' && (line.startsWith(":", i + 1) || line.startsWith("\\", i + 1)))
				{
				field.append(line.charAt(++i));
				}
			else if (c == ':')
				{
				fields.add(field.toString());
				field = new StringBuffer();
				}
			else
				{
				field.append(c);
				}
			}
		fields.add(field.toString());
		// As with String.split, trailing empty fields are dropped.
		while (fields.size() > 1 && fields.get(fields.size() - 1).equals(""))
			{
			fields.remove(fields.size() - 1);
			}
		return (String[])fields.toArray(new String[fields.size()]);
		}

	public int getChatPort()
		{
		return chatPort;
	  }	  
	  
	public void setChatPort(int chatPort)
		{
		this.chatPort = chatPort;
	  }


}
