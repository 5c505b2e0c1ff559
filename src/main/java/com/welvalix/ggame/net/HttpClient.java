/*
 * Wraps a loopj SyncHttpClient that sends form requests with fixed headers and the saved session
 * cookie, and returns the response body as a String. The constructor sets HTTP/1.1 and UTF-8 and
 * installs an SSL socket factory built on an empty key store. request then issues a POST and
 * blocks the calling thread until a handler callback has filled a shared one-element array, which
 * is returned. getInstance builds a new client on each call.
 */
package com.welvalix.ggame.net;

import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.SettingPreference;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.params.HttpProtocolParams;

public class HttpClient {

    private SyncHttpClient client = null;
    private static HttpClient instance = null;

    public HttpClient() {
        client = new SyncHttpClient();

        client.addHeader("connection", "keep-alive");
        client.addHeader("Charsert", "UTF-8");
        client.addHeader("Platform", "0");
        // The cookie is read once, when the client is built, from the session id stored in
        // SettingPreference. Because getInstance builds a fresh client on every call, each new
        // client picks up the current value.
        client.addHeader("Cookie", SettingPreference.getInstance(GlobalApplication.getAppContext()).getJSessionId());
        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with a null stream and password creates an empty key store, which goes only
            // to the superclass constructor. The sockets actually handed out come from the
            // subclass's own SSLContext.
            trustStore.load(null, null);

            TrustAllSocketFactory socketFactory = new TrustAllSocketFactory(trustStore);

            // TrustAllSocketFactory.createSocket applies this browser-compatible verifier to each
            // layered TLS socket, checking the certificate names against the requested host.
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(client.getHttpClient().getParams(),
                    HttpVersion.HTTP_1_1);

            HttpProtocolParams.setContentCharset(client.getHttpClient().getParams(),
                    "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            new ThreadSafeClientConnManager(client.getHttpClient().getParams(), schemeRegistry);

            // This is the factory loopj uses for https connections made by this client.
            client.setSSLSocketFactory(socketFactory);

        } catch (KeyStoreException e) {
            // If any of the calls above fails, the steps after it are skipped and the client keeps
            // its default socket factory, while the headers set earlier still apply.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call constructs and stores a new client, so the headers and cookie reflect the
     * preferences at the time of the call.
     */
    public static HttpClient getInstance() {
        instance = new HttpClient();
        return instance;
    }

    /**
     * Always sends a POST, and the params become the form body.
     */
    public String request(String url, RequestParams params) {
        return requestWithMode(url, params, 2);
    }

    // mode: 1 = GET, 2 = POST, 3 = PUT
    private String requestWithMode(String url, RequestParams params, int mode) {
        // A one-element array lets the anonymous handlers assign the result. It has a value at the
        // return statement because SyncHttpClient finishes the request and runs onSuccess or
        // onFailure before get, post or put return.
        final String[] result = {null};
        if (mode == 1) {
            client.get(url,params,new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bArrayResponse, Throwable throwable) {
                    // The failure path also stores any body, so an HTTP error response that
                    // carries a body is returned just as a success would be, and null means there
                    // was no body.
                    if (bArrayResponse == null) {
                        result[0] = null;
                        return;
                    }
                    // new String(byte[]) decodes with the platform default charset, not the UTF-8
                    // set as the content charset.
                    String responseBody = new String(bArrayResponse);
                    result[0] = responseBody;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bArrayResponse) {
                    if (bArrayResponse == null) {
                        result[0] = null;
                        return;
                    }
                    String responseBody = new String(bArrayResponse);
                    result[0] = responseBody;

                }
            });
        } else if (mode == 2) {
            client.post(
                    url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bArrayResponse, Throwable throwable) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bArrayResponse) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }

                        @Override
                        public void onProgress(long current, long total) {
                            super.onProgress(current, total);
                        }
                    });
        } else if (mode == 3) {
            client.put(
                    url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bArrayResponse, Throwable throwable) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bArrayResponse) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }
                    });
        } else {
            // Any mode other than 1 to 3 returns null without making a request.
            result[0] = null;
        }
        return result[0];
    }

    /**
     * Builds TLS sockets from its own SSLContext, set up with the default key and trust managers,
     * so server chains are checked against the platform's default trust store. The configured
     * hostname verifier then runs on each layered socket.
     */
    public static class TrustAllSocketFactory extends
            SSLSocketFactory {
        /**
         * A field initializer runs before the constructor body, and SSLContext.getInstance can
         * throw NoSuchAlgorithmException, which is why the constructor declares it.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore keystore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(keystore);

            // default trust managers validate the server's certificate chain
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            // Layers TLS over an existing socket. If the host name does not match the certificate,
            // verify throws an IOException and the socket is never returned.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context, and no hostname check is done
            // in this method.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
