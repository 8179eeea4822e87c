/*
 * Supplies OkHttp with host addresses from an HTTPDNS service and falls back to the platform
 * resolver when that service returns no address. One lazily created instance is shared through
 * getInstance.
 */
package com.evvifen.student.utils.net;

import android.content.Context;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class AppDns implements Dns{
	public static final String DNS_TAG = "AppDns" ;

	public AppDns(Context context){
		this.resolver = com.alibaba.sdk.android.httpdns.HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID") ;
	}
	
	/**
	 * The context from the first call builds the shared instance; contexts passed on later calls
	 * are ignored.
	 */
	public static AppDns getInstance(Context context){
		if(instance == null){
			instance = new AppDns(context) ;
		}
		return  instance ;
	}
	
	private static AppDns instance = null ;
	
	 com.alibaba.sdk.android.httpdns.HttpDnsService resolver ;
	 
	// Falls back to the system resolver when no address is known
	@Override
	public List<InetAddress> lookup(String fqdn)
			throws UnknownHostException {
		String ip = resolver.getIpByHostAsync(fqdn) ;
		if(ip != null){
			return Arrays.asList(InetAddress.getAllByName(ip)) ;
		}
		else{
			return Dns.SYSTEM.lookup(fqdn) ;
		}
	}

}
