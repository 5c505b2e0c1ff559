/* Stand-in for OpenSSL's libcrypto.so and libssl.so, which IMClient and MessageSDK load ahead of
 * their IM libraries. The IM stand-ins (imkit.c, tcpsdk.c) speak plain TCP on loopback, so
 * nothing is needed from these: the libraries only have to load. */
int openssl_stand_in;
