package com.welvalix.ggame.net;

import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.SettingPreference;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.p;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpProtocolParams;

public class HttpClient {

    private p client = null;
    private static HttpClient instance = null;

    public HttpClient() {
        client = new p();

        client.a("connection", "keep-alive");
        client.a("Charsert", "UTF-8");
        client.a("Platform", "0");
        client.a("Cookie", SettingPreference.getInstance(GlobalApplication.getAppContext()).getJSessionId());
        client.a("Content-Type", "multipart/form-data");
        client.a("boundary", UUID.randomUUID().toString());
        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);

            TrustAllSocketFactory socketFactory = new TrustAllSocketFactory(trustStore);

            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpProtocolParams.setVersion(client.a().getParams(),
                    HttpVersion.HTTP_1_1);

            HttpProtocolParams.setContentCharset(client.a().getParams(),
                    "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            schemeRegistry.register(new Scheme("https", socketFactory, 443));

            new ThreadSafeClientConnManager(client.a().getParams(), schemeRegistry);

            client.a(socketFactory);

        } catch (KeyStoreException e) {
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

    public static HttpClient getInstance() {
        instance = new HttpClient();
        return instance;
    }

    public String request(String url, RequestParams params) {
        return requestWithMode(url, params, 2);
    }

    // mode: 1 = a(...) request, 2 = b(...) request, 3 = c(...) request
    private String requestWithMode(String url, RequestParams params, int mode) {
        final String[] result = {null};
        if (mode == 1) {
            client.a(url,params,new com.loopj.android.http.d() {
                @Override
                public void a(int statusCode, Header[] headers, byte[] bArrayResponse, Throwable throwable) {
                    if (bArrayResponse == null) {
                        result[0] = null;
                        return;
                    }
                    String responseBody = new String(bArrayResponse);
                    result[0] = responseBody;
                }

                @Override
                public void a(int statusCode, Header[] headers, byte[] bArrayResponse) {
                    if (bArrayResponse == null) {
                        result[0] = null;
                        return;
                    }
                    String responseBody = new String(bArrayResponse);
                    result[0] = responseBody;

                }
            });
        } else if (mode == 2) {
            client.b(
                    url, params, new com.loopj.android.http.d() {
                        @Override
                        public void a(int statusCode, Header[] headers, byte[] bArrayResponse, Throwable throwable) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }

                        @Override
                        public void a(int statusCode, Header[] headers, byte[] bArrayResponse) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }

                        @Override
                        public void a(int current, int total) {
                            super.a(current, total);
                        }
                    });
        } else if (mode == 3) {
            client.c(
                    url, params, new com.loopj.android.http.d() {
                        @Override
                        public void a(int i, Header[] headers, byte[] bArrayResponse, Throwable throwable) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }

                        @Override
                        public void a(int i, Header[] headers, byte[] bArrayResponse) {
                            if (bArrayResponse == null) {
                                result[0] = null;
                                return;
                            }
                            String responseBody = new String(bArrayResponse);
                            result[0] = responseBody;
                        }
                    });
        } else {
            result[0] = null;
        }
        return result[0];
    }

    public static class TrustAllSocketFactory extends
            SSLSocketFactory {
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
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
