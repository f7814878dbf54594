package com.hpplay.upnp.xml;

import com.hpplay.http.HttpClient;
import com.hpplay.upnp.device.Advertiser;
import com.hpplay.upnp.ssdp.SsdpDefaults;
import com.hpplay.upnp.ssdp.SsdpListener;
import com.hpplay.upnp.ssdp.SsdpServer;
import com.hpplay.util.PropertyMap;

import java.io.File;
import java.net.InetAddress;

/**
 * UPnP configuration
 */
public class UpnpConfig extends UpnpXmlElement {
	/**
	 * Name, cache directory, HTTP client, address arrays, SSDP server, listener and advertiser
	 * stay null until set or built. The description starts empty.
	 */
	private String name = null;
	private File cacheDir = null;
	private String description = "";
	private int ttl = 30;
	private HttpClient httpClient = null;
	/**
	 * Passed to HttpClient as given, so it is still null if getHttpClient runs before
	 * setLocalAddresses.
	 */
	private InetAddress[] localAddresses = null;
	private int port = 4004;
	private PropertyMap properties = new PropertyMap();
	private SsdpServer ssdpServer = null;
	private String multicastAddress = "239.255.255.250";
	private String serverHeader = SsdpDefaults.getDefaultServerHeader();
	private int ssdpPort = 1900;
	private InetAddress[] ssdpAddresses = null;
	private SsdpListener ssdpListener = null;
	private Advertiser advertiser = null;

	/**
	 * Creates a new Configuration object
	 */
	public UpnpConfig() {
		super();
	}

	/**
	 * Sets the cache directory
	 */
	public void setCacheDir(File dir) {
		cacheDir = dir;
	}

	/**
	 * Sets the description
	 */
	public void setDescription(String value) {
		description = value;
	}

	/**
	 * Gets the cache directory
	 */
	public File getCacheDir() {
		return (cacheDir);
	}

	/**
	 * Gets the name
	 */
	public String getName() {
		return (name);
	}

	/**
	 * The Configured local InetAddress
	 */
	public InetAddress[] getLocalAddresses() {
		return (localAddresses);
	}

	/**
	 * The configured port, defaults to 4004
	 */
	public int getPort() {
		return (port);
	}

	/**
	 * The HttpClient, created on first use
	 */
	public HttpClient getHttpClient() {
		// Built once from the local addresses and port current at the first call. Later calls to
		// setLocalAddresses or setPort do not change an existing client.
		if (httpClient == null) {
			httpClient = new HttpClient(localAddresses, port);
		}
		return (httpClient);
	}

	/**
	 * The configured TTL, defaults to 30
	 */
	public int getTtl() {
		return (ttl);
	}

	/**
	 * The configured description
	 */
	public String getDescription() {
		return (description);
	}

	/**
	 * The Multicast SSDP address defaults to 239.255.255.250
	 */
	public String getMulticastAddress() {
		return (multicastAddress);
	}

	/**
	 * The server header
	 */
	public String getServerHeader() {
		return (serverHeader);
	}

	/**
	 * The addresses used for SSDP traffic
	 */
	public InetAddress[] getSsdpAddresses() {
		return (ssdpAddresses);
	}

	/**
	 * The SSDP Listener in use
	 */
	public SsdpListener getSsdpListener() {
		return (ssdpListener);
	}

	/**
	 * The SSDP port defaults to 1900
	 */
	public int getSsdpPort() {
		return (ssdpPort);
	}

	/**
	 * The SSDP server, created on first use
	 */
	public SsdpServer getSsdpServer() {
		// Built once from the SSDP addresses, port, multicast address and server header as they
		// stand at the first call. Setters called afterwards leave an existing server unchanged.
		if (ssdpServer == null) {
			ssdpServer = new SsdpServer(ssdpAddresses, ssdpPort,
					multicastAddress, serverHeader);
		}
		return (ssdpServer);
	}

	/**
	 * Sets the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the ttl
	 */
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	/**
	 * Sets the SSDP port
	 */
	public void setSsdpPort(int ssdpPort) {
		this.ssdpPort = ssdpPort;
	}

	/**
	 * Sets the server header
	 */
	public void setServerHeader(String header) {
		serverHeader = header;
	}

	/**
	 * Sets the local addresses to use
	 */
	public void setLocalAddresses(InetAddress[] address) {
		this.localAddresses = address;
	}

	/**
	 * Gets all properties in this config.
	 */
	public PropertyMap getProperties() {
		// Returns the live map, so callers' edits change this config directly.
		return (properties);
	}

	/**
	 * Sets the multicast SSDP address
	 */
	public void setMulticastAddress(String multicastAddress) {
		this.multicastAddress = multicastAddress;
	}

	/**
	 * Sets the port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Sets the SSDP Addresses in use
	 */
	public void setSsdpAddresses(InetAddress[] ssdpAddresses) {
		this.ssdpAddresses = ssdpAddresses;
	}

	/**
	 * Sets the SSDP Listener
	 */
	public void setSsdpListener(SsdpListener listener) {
		this.ssdpListener = listener;
	}

	/**
	 * Sets the UPnP advertiser
	 */
	public void setAdvertiser(Advertiser advertiser) {
		this.advertiser = advertiser;
	}

	/**
	 * Gets the UPnP advertiser
	 */
	public Advertiser getAdvertiser() {
		return (advertiser);
	}
}
