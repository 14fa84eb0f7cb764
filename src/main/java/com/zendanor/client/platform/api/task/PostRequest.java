/*
 * Sends a JSON body by HTTP POST on a separate worker thread while the calling thread waits for it
 * to finish. execute starts the worker, which runs executePostRequest and stores the response
 * bytes, a final status (8 on success, 6 on any exception) and any exception in shared fields. The
 * caller waits on lock until done is set, then returns result or throws PlatformException.
 * Progress codes from executePostRequest are recorded in status and passed to the optional
 * listener under lock.
 */
package com.zendanor.client.platform.api.task;

import com.zendanor.android.commons.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PostRequest {

    private static final String CONTENTTYPE_JSON="application/json";

    private JSONObject requestData;

    private String host;

    /**
     * May be null, in which case progress codes are only recorded in status.
     */
    private TaskListener listener;
    /**
     * Holds the last progress code from the worker, then 8 after a successful request or 6 after
     * an exception; execute decides its outcome from it.
     */
    private int status;
    private Exception exception;

    /**
     * Monitor shared by the caller's wait loop, the worker's done signal and the listener calls;
     * getLock hands it to outside code.
     */
    private Object lock;

    // set under lock once the worker thread has finished
    private boolean done;

    private ByteArrayOutputStream result;

    public PostRequest(String host, JSONObject requestData, TaskListener listener) {
        this.host=host;
        this.requestData=requestData;
        this.listener=listener;
        this.lock=new Object();
    }
    
    /**
     * Blocks the caller until the worker thread ends. It returns the response bytes when status is
     * 8 and otherwise throws PlatformException wrapping the stored exception. If the waiting
     * thread is interrupted, its interrupt flag is set again and the InterruptedException is
     * wrapped.
     */
    public ByteArrayOutputStream execute() throws PlatformException{
        
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                
                try
                {
                    if(Logger.isDebugLevel()){
                        Logger.debug(PostRequest.class, "Host :" +host);
                        Logger.debug(PostRequest.class, "data :"+requestData.toString());
                    }
                    
                    // Every progress code is recorded in status first and then passed to the
                    // caller's listener while holding lock.
                    result=executePostRequest(host, requestData, new TaskListener(){

                        @Override
                        public void taskStatus(int resposeCode, Object string)
                        {
                            status=resposeCode;
                            if(listener!=null){
                                synchronized(lock){
                                    listener.taskStatus(status, string);
                                }
                            }
                            
                        }});
                    
                    // Reached only when executePostRequest returned normally, which takes a 200
                    // reply.
                    status=8;
                }
                catch (Exception e)
                {
                   e.printStackTrace();
                   exception=e;
                   status=6;

                }
                
                // Setting done and notifying under the lock the caller waits on means the signal
                // is not lost, even if the worker finishes before the caller starts waiting.
                synchronized(lock){
                    done=true;
                    lock.notify();
                }
            }
        });
        t.setName("N/w Thread");
        t.start();
        System.out.println("Waiting for execution ..");
        long timeStamp=System.currentTimeMillis();
        synchronized(lock) {
            try
            {
                while(!done){
                    lock.wait();
                }
            }
            catch (InterruptedException e)
            {
               e.printStackTrace();
               Thread.currentThread().interrupt();
               throw new PlatformException(e);
            }
        }
        
        if(Logger.isDebugLevel()){
            // Integer division truncates to whole seconds, e.g. 2500 ms logs as 2sec.
            Logger.debug(PostRequest.class, "Request takes "+(System.currentTimeMillis()-timeStamp)/1000+"sec");
        }
        
        if(status==8){
            return result;
        }else{
            throw new PlatformException(exception);
        }
        
    }

    public int getStatus()
    {
        return status;
    }

    public Exception getException()
    {
        return exception;
    }

    public Object getLock()
    {
        return lock;
    }

    public ByteArrayOutputStream getResult()
    {
        return result;
    }
    
    
    /**
     * Reports codes 1 (before opening), 2 (after connect), 3 (with the response code as text) and
     * 4 (before reading the body) to a non-null listener. It returns the body of a 200 reply; any
     * other code throws HttpResponseException.
     */
    public ByteArrayOutputStream executePostRequest(String Urls,
        JSONObject json, TaskListener listener) throws Exception
    {

        if (listener != null)
        {
            listener.taskStatus(1, null);
        }

        URL url = new URL(Urls);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try
        {
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", CONTENTTYPE_JSON);
        conn.connect();

        if (listener != null)
        {
            listener.taskStatus(2, null);
        }

        DataOutputStream dataStream = new DataOutputStream(conn.getOutputStream());
        dataStream.write(json.toString().getBytes());
        dataStream.flush();
        dataStream.close();

        int responseCode = conn.getResponseCode();
        if(Logger.isInfoLevel()){
            Logger.info(PostRequest.class, "Response Code :"+responseCode);
        }
        if (listener != null)
        {
            listener.taskStatus(3, "" + responseCode);
        }

        if (responseCode == HttpURLConnection.HTTP_OK)
        {

            if (listener != null)
            {
                listener.taskStatus(4, null);
            }

            InputStream inputStream = conn.getInputStream();

            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            int temp = 0;
            // Copies one byte at a time until read returns -1 at end of stream.
            while ((temp = inputStream.read()) != -1)
            {
                bOut.write(temp);
            }
            bOut.close();
            if(Logger.isDebugLevel()){
                    Logger.debug(PostRequest.class, "Response data :" + bOut.toString());
            }
            conn.disconnect();
            return bOut;

        }
        else
        {
            throw new HttpResponseException(responseCode,"'Response Code:"+responseCode+" Server error ");
        }
        }
        finally
        {
            // Runs on both the return path and the throw path, so the connection is released for
            // non-200 replies too.
            conn.disconnect();
        }

    }
    


}
