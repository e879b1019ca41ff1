/*
 * Sends one file plus plain text fields as a multipart/form-data POST and returns the server's
 * reply as text. The constructor builds the whole request body in memory once. upload then opens
 * the connection, through a fixed HTTP proxy when NetworkSettings.useProxy is set, writes the body
 * and reads the response. run performs the upload on the calling thread and passes the result to
 * the callback when one is set.
 */
package sama.framework.network;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public
final
class MultipartUploader implements Runnable {

        /**
         * This fixed delimiter must not appear inside any field value or in the file bytes, or the
         * body is split at that point.
         */
        private static String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";

        private byte[] body = null;    
        private ResponseCallback listener = null;
        private String url;

        /**
         * With form {a=1}, fileKey f, fileName x.png and mime image/png, the body is
         * "--B\r\nContent-Disposition: form-data; name="a"\r\n\r\n1\r\n--B\r\nContent-Disposition:
         * form-data; name="f"; filename="x.png"\r\nContent-Type: image/png\r\n\r\n", then the file
         * bytes, then "\r\n--B--\r\n", where B is the boundary.
         */
        public MultipartUploader(final String url, final Hashtable form, final String fileKey, final String fileName, final String mime, final byte[] fileContent) throws IOException
            {
            super();
            this.url = url;
            final String head = MultipartUploader.buildPartHeader(MultipartUploader.boundary, form, fileKey, fileName, mime);
            final String foot = "\r\n--" + MultipartUploader.boundary +"--\r\n";
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // getBytes uses the platform default charset for headers and field values.
            stream.write(head.getBytes());
            stream.write(fileContent);
            stream.write(foot.getBytes());
            this.body = stream.toByteArray();
            stream.close();
            }

        /**
         * Fields come out in Hashtable enumeration order, each followed by a delimiter line, so
         * the file part is always last. Every key and value must be a String, or the casts fail.
         */
        private static String buildPartHeader(final String boundary, final Hashtable form, final String fileKey, final String fileName, final String mime)
        	{
            final StringBuffer header = new StringBuffer("--").append(boundary).append("\r\n");

            final Enumeration ens = form.keys();
            while (ens.hasMoreElements())
                {
                final String key =  (String)ens.nextElement();
                final String value = (String)form.get(key);
                header.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n")
                        .append("\r\n").append(value).append("\r\n")
                        .append("--").append(boundary).append("\r\n");
                }

            header.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"").append(fileName)
                    .append("\"\r\n")
                    .append("Content-Type: ").append(mime).append("\r\n\r\n");        
            return header.toString();
        }

        public final StringBuffer upload()
            {
            HttpURLConnection conn = null;
            final StringBuffer data = new StringBuffer();
            final ByteArrayOutputStream cache = new ByteArrayOutputStream();
            try {
                URL url2 = new URL(url);
                Proxy proxy = null;        
                if (NetworkSettings.useProxy)
                    {
                    InetSocketAddress adr = new InetSocketAddress("172.16.86.1",90);
                    proxy = new Proxy(Proxy.Type.HTTP,adr);
                    }
                if (NetworkSettings.useProxy)
                    {
                    conn = (HttpURLConnection) url2.openConnection(proxy);
                    }
                else
                    {
                    conn = (HttpURLConnection) url2.openConnection();                
                    }
                // Method and headers are set before getOutputStream opens the connection, because
                // HttpURLConnection rejects these settings once connected.
                conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
                conn.setRequestMethod("POST");
                // Timeouts are in milliseconds: 30 s between reads, 25 s to connect.
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(25000);    

                if (NetworkSettings.useProxy) conn.setRequestProperty("Proxy-Authorization","Basic "+Base64.encodeToString("proxyuser:PROXY_PASSWORD".getBytes(),Base64.NO_WRAP));
                
                conn.setDoInput(true);
                conn.setDoOutput(true);
                
                final OutputStream stream = conn.getOutputStream();
                stream.write(this.body);         
                stream.flush();
                stream.close();                                          

                // Only status 200 reads the body; any other status yields "invalid" without
                // reading it.
                if (conn.getResponseCode()==200)
                    {
                    final int length = conn.getContentLength();
                    final InputStream in = conn.getInputStream();
                    if (length != -1)
                        {
                        // The body is decoded as UTF-8 one character at a time, whatever charset
                        // the server declares.
                        final Reader reader = new InputStreamReader(in,"UTF-8");
                        final StringBuffer result = new StringBuffer();
                        int c;
                        while ((c=reader.read())!=-1) result.append((char)c);                    
                        return result;
                        }
                    final Reader reader = new InputStreamReader(in,"UTF-8");
                    final StringBuffer result = new StringBuffer();
                    int c;
                    while ((c=reader.read())!=-1) result.append((char)c);   
                    return result;
                    }
                return new StringBuffer("invalid");
                
            } catch (Exception e) {
                e.printStackTrace();            
                // Any exception returns an empty buffer. A caller can therefore tell failure
                // (empty), a non-200 reply ("invalid") and a reply body apart.
                return data;
            } finally {
                try
                    {
                    cache.close();
                    if (conn != null) conn.disconnect();
                    }
                catch (Exception any)
                    {
                    any.printStackTrace();
                    }                            
            }        	
        }

        @Override
        public void run()
            {
        	final StringBuffer result = this.upload();
            // With no callback set, the result is discarded.
            if (this.listener != null) this.listener.onResponse(result);            
            }
       
    }
