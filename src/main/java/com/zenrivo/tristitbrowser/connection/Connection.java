/*
 * Sends HTTP requests for JSON pages, image downloads and form uploads; each one is a
 * RequestThread that reports to a DataListener or an ErrorListener. Relative paths are resolved
 * against the shared webRoot. getJSONDataForNewPage rewrites webRoot whenever it gets an absolute
 * address, so later relative requests follow the latest page. Every request carries the headers
 * from generateHeaders. JSON and upload requests each start their own thread, while uncached
 * images are handed back to the caller for the download pool.
 */
package com.zenrivo.tristitbrowser.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;
import com.zenrivo.tristitbrowser.android.LWUITActivity;
import com.zenrivo.tristitbrowser.controller.ZenrivoApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Main Class Responsible for Connection State
 */
public class Connection {
	
	/**
	 * Method names passed to RequestThread; uploadData compares the caller's method with GET
	 * ignoring case and sends anything else as POST.
	 */
	static final String GET = "GET";
	static final String POST = "POST";

	private static Connection INSTANCE;

	private ExecutorService downloadQueueService;
	
	private String userAgent = "";
	
	private HashMap<String, String> explicitHeaders;
	
	public String webRoot = null;
	
	/**
	 * Reads the base URL and extra headers from ZenrivoApplication once, so both must be set
	 * before the first getInstance call.
	 */
	private Connection(){
		
		webRoot = ZenrivoApplication.connectionURL;
		explicitHeaders = ZenrivoApplication.explicitHeaders;
		userAgent = prepareUserAgent();
		
		// Seven worker threads serve addDownloadQueue; further tasks wait in the pool's queue,
		// which is what killDownloadQueue empties.
		downloadQueueService = Executors.newFixedThreadPool(7);
		
	}

	public static Connection getInstance(){

		if(INSTANCE == null){
			INSTANCE = new Connection();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Delivers a cached image straight to the listener and returns null,
	 * otherwise returns an unstarted request for the caller to queue.
	 */
	public Runnable getLWUITImageFromURL(String url,DataListener dataListener,ErrorListener errorListener){
		
		Runnable runnable = null;
		
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = webRoot  + url;
		}
		
		byte[] img = ImageCache.getInstance().getImage(url);
		
		if(img != null){
			dataListener.loadData(img);
		}else{
			
			runnable = new RequestThread(url, generateHeaders(),GET, dataListener, errorListener);
			
		}
		
		return runnable;
		
	}
	
	
	
	public Thread uploadData(String url,HashMap<String, String> fieldsData,String method,DataListener dataListener,ErrorListener errorListener){
				
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = webRoot + url;
		}
		
		
		Thread req = null;
		
		Runnable runnable;
		
		// Any method other than GET, in any letter case, takes the POST branch and gives the
		// fields to RequestThread instead of putting them in the URL.
		if(method.equalsIgnoreCase(GET)){
			
			// Append the data
			Iterator<String> en = fieldsData.keySet().iterator();
			int i = 0;
			
			StringBuffer urlBuf = new StringBuffer(url);
			
			
			while(en.hasNext()){
				
				// Only the first field may open the query string, and only when the URL has no '?'
				// yet; e.g. /list?p=1 with field q = "a b" becomes /list?p=1&q=a+b. Field order
				// follows HashMap iteration, so it is not fixed.
				if(i == 0 && url.indexOf('?') == -1){
					// No query string yet, start one
					urlBuf.append("?");
				}else{
					urlBuf.append("&");
				}
				
				// Append new Data
				i++;
				String key = en.next();
				String data = fieldsData.get(key);
				urlBuf.append(key);
				urlBuf.append("=");
				urlBuf.append(URLEncoder.encode(data));
				
			}
			
			url = urlBuf.toString();
			
			 runnable = new RequestThread(url, generateHeaders(), GET, dataListener, errorListener);
			// The thread is already started when returned, so callers only join or inspect it.
			req = new Thread(runnable);
			req.setPriority(Thread.NORM_PRIORITY);
			req.start();
			
		}else{
			 runnable = new RequestThread(url, generateHeaders(), POST, fieldsData,dataListener, errorListener);
			req = new Thread(runnable);
			req.setPriority(Thread.NORM_PRIORITY);
			req.start();
			
		}
		
		return req;
		
	}
	
	public void addDownloadQueue(Runnable task){
		downloadQueueService.execute(task);
	}
	
	/**
	 * Drops the downloads still waiting in the queue; those already running finish, and the
	 * queue takes new ones as before.
	 */
	public void killDownloadQueue(){
		((ThreadPoolExecutor) downloadQueueService).getQueue().clear();
	}
	
	public boolean checkInternet() {
		
		// Needs LWUITActivity.currentActivity to be set; returns true as soon as any listed
		// network is connected, false if none is or the list is null.
		ConnectivityManager manager = (ConnectivityManager) LWUITActivity
				.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] netInfo = manager.getAllNetworkInfo();

		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {

				Log.d("Network Type", netInfo[i].getTypeName());

				if (netInfo[i].isConnected()) 
					return true;
			}
		} 
		return false;
	}
	
	
	private String prepareUserAgent(){
		
		String brand = Build.BRAND;
		String device = Build.DEVICE;		
		String vendor = Build.MANUFACTURER;
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		String user = Build.USER;
		
		// userAgentName is joined to the brand with no separator; the other five Build fields
		// follow, separated by ';'.
		return ZenrivoApplication.userAgentName + brand + ";" +device + ";"
				+ vendor + ";" + model + ";" + product + ";" + user;
		
	}

	public HashMap<String, String> generateHeaders(){

		HashMap<String, String> headers = new HashMap<String, String>();
		
		// Font size and display size are read on each call, so the headers follow the current
		// theme and screen.
		int fontSize = UIManager.getInstance().getComponentStyle("TextArea").getFont().getSize();

		String locale = Locale.getDefault().getLanguage();
		
		headers.put("User-Agent", userAgent);
		headers.put("TB-Version", ZenrivoApplication.applicationVersion);
		headers.put("Default-Font", fontSize + "");
		headers.put("Accept-Encoding", "gzip");
		headers.put("Display-Width", Display.getInstance().getDisplayWidth() + "");
		headers.put("Display-Height", Display.getInstance().getDisplayHeight() + "");
		headers.put("TB-Content", ZenrivoApplication.appId);
		// The language code is upper-cased, e.g. en becomes EN.
		headers.put("Locale", locale.toUpperCase());
		
		// These are read from ZenrivoApplication on each call and put after the fixed headers, so
		// an entry with the same key, such as User-Agent, replaces the fixed value.
		if(ZenrivoApplication.explicitHeaders != null){
		
			Iterator<String> it = ZenrivoApplication.explicitHeaders.keySet()
				.iterator();
		
			while (it.hasNext()) {
				String key = it.next();
				String val = ZenrivoApplication.explicitHeaders.get(key);
				headers.put(key, val);
			}
		}
		
		return headers;

	}

	public Thread getJSONDataForNewPage(String url, DataListener dataListener,
			ErrorListener errorListener){
		
		// A relative URL leaves webRoot as it is; an absolute one becomes the new webRoot for all
		// later relative requests, including ImageCache keys.
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = webRoot + url;
		}else{
			
			try {
				URL tempUrl = new URL(url);
				
				Log.d("HOST",tempUrl.getHost());
				
				webRoot = tempUrl.getProtocol() + "://" + tempUrl.getHost();
				int port = tempUrl.getPort();
				if(port != -1){		
					webRoot += (":" + port + tempUrl.getPath());
				}else{
					webRoot += tempUrl.getPath();
				}
				
				Log.d("WEBROOT",webRoot);
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			
			
		}
		
		
		Runnable runnable = new RequestThread(url, generateHeaders(), GET, dataListener, errorListener);
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
		
		return thread;
		
	}
	
	public Thread getJSONData(String url, DataListener dataListener,
			ErrorListener errorListener) {

		// Unlike getJSONDataForNewPage, an absolute URL here leaves webRoot untouched.
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = webRoot + url;
		}
		
		Runnable runnable = new RequestThread(url, generateHeaders(), GET, dataListener,
				errorListener);
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();

		return thread;

	}

}
