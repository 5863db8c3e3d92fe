/*
 * Contract for a single download: open and close frame its use, start, cancel and reset drive the
 * transfer, and DownloadListeners register through addListener to hear about it. Getters report
 * the request, the downloaded and total byte counts, the target and temp files, the retry count,
 * the status and the paused, complete and cancelled flags. Setters change the name, file, buffer
 * size and priority.
 */
package com.bravirel.download.listener;

import com.bravirel.net.download.Request;

import java.io.File;
import java.io.IOException;

public interface Download {
	
	void open() throws IOException;
	void close() throws IOException;
        
	void start() throws IOException;
	void cancel() throws IOException;
	void reset();
	
	void addListener(DownloadListener listener);
	void removeListener(DownloadListener listener);

        public Request getRequest() ;
        public long getDownloadedBytes() ;
        public long getTotalBytes() ;
        
        public String getMimeType() ;
        
        public String getName() ;
        
	public String getUrl();

	public File getFile();

	public File getTempFile();

	public int getRetryCount();
      
        public int getStatus() ;
        
	public boolean isPaused() ;
        
	public boolean isComplete() ;
        
	public boolean isCancelled() ;
        
        abstract void setPriority(int priority);
        
        public void setName(String name) ;
        
        public void setFile(File file) throws IOException ;
        
        public void setBufferSize(int bufferSize) ;
}
