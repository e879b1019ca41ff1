/*
 * Downloads one URL to a file on a worker thread, reporting percentage progress to a
 * ProgressListener and a final "OK", "NO" or "Failed" string to a ResponseCallback. start2 spawns
 * a thread that runs run, which downloads only when AppConfig.nativeUi is set and otherwise
 * reports an empty string. run calls downloadViaProxy first; on any exception it closes its
 * streams and falls back to downloadDirect for the same URL. Both paths name the target through
 * resolveFileName, write in 1024-byte chunks, and stop after the chunk during which another thread
 * sets cancelled.
 */
package sama.framework.download;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import sama.framework.app.AppConfig;
import sama.framework.display.SamaUtils;
import sama.framework.network.NetworkSettings;
import sama.framework.network.ResponseCallback;

public
final
class FileDownloader implements Runnable
    {
        //Reference to response handler
        private ResponseCallback callback;
        /**
         * Used on every chunk without a null check. A null listener throws inside
         * downloadViaProxy, which falls back to downloadDirect. That throws again with a runtime
         * exception, not an IOException, so the exception reaches run and the callback gets
         * "Failed".
         */
        private ProgressListener listener;

        //Destination
        private String saveDir = "";
        /**
         * When empty it is filled from the response by resolveFileName, so after a download it
         * holds the name actually written under saveDir.
         */
        public String fileName = "";
        //Url to download
        private final String url;
        private final String cookie;
        
        /**
         * Volatile so that a write from another thread is seen by the download loop. The loop
         * checks it after each chunk, and the proxy path also checks it once before the first
         * read.
         */
        public volatile boolean cancelled = false;
        

        public
        FileDownloader(final ResponseCallback callback, final String url, final String savePath, final String fileName, final ProgressListener listener, final String cookie)
            {
            this.callback = callback;
            this.url=url;
            this.saveDir = savePath;
            this.fileName = fileName;
            this.listener = listener;
            this.cookie=cookie;
            }
        
        /**
         * Read once, when the class is initialised; later changes to NetworkSettings.useProxy do
         * not affect this class.
         */
        private static boolean useProxy = NetworkSettings.useProxy;
            
        /**
         * Returns "OK" when the body is fully written, "NO" if cancelled, or whatever
         * downloadDirect returns after any exception. With useProxy set, it connects through a
         * fixed HTTP proxy with Basic proxy authorisation; otherwise it opens the URL directly.
         */
        private String downloadViaProxy(String  url)
            {   
            Proxy proxy = null;        
            if (useProxy)
                {
                InetSocketAddress adr = new InetSocketAddress("172.16.86.1",90);
                proxy = new Proxy(Proxy.Type.HTTP,adr);
                }
            HttpURLConnection conn = null;
            FileOutputStream output = null;
            InputStream input = null;
    
            try {
                URL url2 = new URL(url);
                if (useProxy)
                    {
                    conn = (HttpURLConnection) url2.openConnection(proxy);
                    }
                else
                    {
                    conn = (HttpURLConnection) url2.openConnection();                
                    }    
                conn.setRequestMethod("GET");
                // NO_WRAP keeps the Base64 credentials on one line, as a single header value
                // requires.
                if (useProxy) conn.setRequestProperty("Proxy-Authorization","Basic "+Base64.encodeToString("proxyuser:PROXY_PASSWORD".getBytes(),Base64.NO_WRAP));
                // Timeouts are in milliseconds: 15 s between reads, 5 s to connect.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(5000);
                if (this.cookie!=null && this.cookie.length()>0) conn.setRequestProperty("Cookie", this.cookie);
          
                conn.setDoOutput(false);
    
                conn.connect();
    
                // This is -1 when the server sends no length, which selects the cyclic progress
                // branch below.
                int fileLength = conn.getContentLength();

                String raw = conn.getHeaderField("Content-Disposition");
                // raw = "attachment; filename=abc.jpg"
                resolveFileName(raw);
                
                File downloadDir = new File(this.saveDir,fileName);
                if (downloadDir.exists() == false)
                    {
                    // FileOutputStream truncates an existing file, so any earlier file of that
                    // name is overwritten.
                    downloadDir.createNewFile();
                    }
                output = new FileOutputStream(downloadDir);
                
                input = conn.getInputStream();
    
                // Cancelled before any data is read: returns "NO" without calling onFinished.
                if (this.cancelled)
                    {
                    output.close();
                    input.close();
                    return "NO";
                    }
                
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                int pcCounter=0;
                while ((count = input.read(data)) > 0) {
                    total += count;
                    // publishing the progress....
                    if (fileLength>0)
                        {
                        // Long arithmetic keeps total * 100 from overflowing on large files. For
                        // example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                        listener.onProgress((int) (total * 100 / fileLength));
                        }
                    else
                        {
                        // With an unknown length the value only cycles 0 to 99, one step per
                        // chunk, showing activity rather than a real percentage.
                        listener.onProgress(pcCounter%100);
                        pcCounter++;
                        }
                    output.write(data,0,count);
                    // The chunk just read is written before stopping, and the partly written file
                    // is kept.
                    if (this.cancelled) break;
                    }
    
                output.flush();
                output.close();
                input.close();
                
                // Called both for a complete download and for one cancelled inside the loop.
                listener.onFinished();
                
                return this.cancelled?"NO":"OK";
                
                } catch (Exception e) {
                    e.printStackTrace();            
                    closeQuietly(output);
                    closeQuietly(input);
                    // Retries the same URL with no proxy, no cookie and default timeouts. The
                    // finally block still disconnects this connection after the fallback returns.
                    return downloadDirect();
                } finally {
                    if (conn!=null) conn.disconnect(); 
                }                	
            }
        
        /**
         * Opens the URL once and reads the headers, length and body stream from that connection.
         */
        private String downloadDirect()
            {
            InputStream is = null;
            FileOutputStream fos = null;
            try
                {
                // Open Network Connection
                URL url=new URL(this.url);
                // Opens a plain connection with no cookie and no proxy.
                URLConnection ucon = url.openConnection();
                ucon.connect();

                // get File Length
                int fileLength = ucon.getContentLength();
                is = new BufferedInputStream(ucon.getInputStream());
            
                String raw = ucon.getHeaderField("Content-Disposition");
                resolveFileName(raw);
                File downloadDir = new File(this.saveDir,fileName);
                if (downloadDir.exists() == false)
                    {
                    downloadDir.createNewFile();
                    }
                fos = new FileOutputStream(downloadDir);
    
                byte data[] = new byte[1024];
                int bufsize;
                long total=0;
                
                int pcCounter=0;
                // read returns -1 only at the end of the stream, which ends the loop.
                while((bufsize = is.read(data)) != -1)
                    {
                    total+=bufsize;
                    if (fileLength>0)
                        {
                        listener.onProgress((int) (total * 100 / fileLength));
                        }
                    else
                        {
                        listener.onProgress(pcCounter%100);
                        pcCounter++;
                        }
                    fos.write(data, 0, bufsize);
                    if (this.cancelled) break;
                    }
                fos.flush();
                fos.close();
                is.close();         
                //after all finished
                listener.onFinished();

                return this.cancelled?"NO":"OK";
                }
            catch (IOException io)
                {
                io.printStackTrace();
                closeQuietly(fos);
                closeQuietly(is);
                // onFinished also runs on failure, so the listener sees completion even when the
                // result is "NO".
                listener.onFinished();            	
                return "NO";
                }            
            }
        
        /**
         * Only fills fileName when it is empty. For example, "attachment; filename=dir/abc.jpg"
         * yields "abc.jpg", taken from the filename parameter with any quotes removed.
         */
        private void resolveFileName(String raw)
            {
            if (SamaUtils.isEmpty(fileName))
                {
                 // raw = "attachment; filename=abc.jpg"
                if (raw == null)
                    {
                    // With no Content-Disposition header, the name is element 1 of
                    // SamaUtils.splitAssetPath applied to the URL.
                    fileName = SamaUtils.splitAssetPath(this.url)[1];
                    }
                else
                    {
                    String[] rawName = raw.split("=");
                    
                    if (fileName == null)
                        {
                        fileName = "";
                        }
    
                    if (rawName != null && rawName.length > 0 && fileName.length() <= 0)
                        {
                        // For example, attachment; filename="../a b.jpg" gives "../a b.jpg" from
                        // dispositionName, and baseName reduces that to "a b.jpg", so the file
                        // lands directly in saveDir.
                        fileName = baseName(dispositionName(raw));
                        }
                    else 
                        {
                        if (fileName.length() <= 0)
                            {
                            fileName = SamaUtils.splitAssetPath(this.url)[1];
                            }                                    
                        }    
                
                    // Reached when the header has no usable filename parameter or baseName
                    // returned an empty string; the name becomes a decimal integer, possibly
                    // negative.
                    if(fileName == null || fileName.length() <= 0)
                        {
                        // An unseeded generator yields a different number on each call.
                        fileName = String.valueOf(new Random().nextInt());
                        }
                    }
                }
            }
        

        // Returns the unquoted filename parameter of a Content-Disposition value, or ""
        private static String dispositionName(final String raw)
            {
            for (String part : raw.split(";"))
                {
                final String p = part.trim();
                // The match ignores case, so "FileName=" is accepted, while "filename*=" is not,
                // because its ninth character is '*'.
                if (p.regionMatches(true, 0, "filename=", 0, 9))
                    {
                    String v = p.substring(9).trim();
                    // Quotes are removed only when they enclose the value at both ends; a lone '"'
                    // stays as it is.
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
                        {
                        v = v.substring(1, v.length() - 1);
                        }
                    return v;
                    }
                }
            return "";
            }

        // Closes a stream, ignoring errors
        private static void closeQuietly(final Closeable c)
            {
            if (c == null) return;
            try { c.close(); } catch (IOException ignored) { }
            }

        // Keeps only the last path segment of a file name
        private static String baseName(final String name)
            {
            if (name == null)
                {
                return null;
                }
            // Both separators count. With neither present, cut is -1 and the whole name is kept.
            final int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
            final String base = name.substring(cut + 1);
            // "." and ".." return an empty string, which makes resolveFileName fall back to a
            // random name.
            if (base.equals(".") || base.equals(".."))
                {
                return "";
                }
            return base;
            }

        //Starts the download on a different thread
        public
        void start2()
            {
            //Start new thread - Call Run method
            Thread t= new Thread(this);
            // Each call starts a separate thread, and the callback is invoked on that thread, not
            // the caller's.
            t.start();
            }

        @Override
        public
        void run()
            {
        	String output = "";        	
        	
            // When native UI is off, no download happens and an empty result is reported.
            if (AppConfig.nativeUi)
                {
                try
                    {
                    output = downloadViaProxy(this.url);
                    }
                catch (Exception any)
                    {
                    any.printStackTrace();
                    // Reached only for exceptions that escape both download paths.
                    this.callback.onResponse(new StringBuffer("Failed"));
                    return;
                    }
                }

            //Report the result
            this.callback.onResponse(new StringBuffer(output));
            }
    }
