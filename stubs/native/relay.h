/* Shared by the stand-ins for the native IM libraries (imkit.c, tcpsdk.c): a plain TCP link to the
 * IM relay stand-in (stubs/stubserver/ImRelay.java, whose header gives the line protocol), and
 * UTF-8 strings to and from Java (JNI's own "UTF" is modified UTF-8, which would break emoji). */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

/* Connects to host:port; -1 when that fails. */
static int dial(const char *host, int port) {
    struct addrinfo hints = {0}, *found;
    char service[16];
    int fd = -1;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &found) != 0) return -1;
    fd = socket(found->ai_family, SOCK_STREAM, 0);
    if (fd >= 0 && connect(fd, found->ai_addr, found->ai_addrlen) != 0) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(found);
    return fd;
}

/* The string's UTF-8 bytes, malloc'd and NUL-terminated ("" for null). */
static char *utf8(JNIEnv *env, jstring s) {
    jclass k;
    jbyteArray bytes;
    jsize n;
    char *out;
    if (s == NULL) return strdup("");
    k = (*env)->GetObjectClass(env, s);
    bytes = (*env)->CallObjectMethod(env, s, (*env)->GetMethodID(env, k, "getBytes", "(Ljava/lang/String;)[B"),
                                     (*env)->NewStringUTF(env, "UTF-8"));
    n = (*env)->GetArrayLength(env, bytes);
    out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
    out[n] = 0;
    return out;
}

/* A Java String from UTF-8 bytes. */
static jstring jstr(JNIEnv *env, const char *s) {
    jclass k = (*env)->FindClass(env, "java/lang/String");
    jsize n = strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
    return (*env)->NewObject(env, k, (*env)->GetMethodID(env, k, "<init>", "([BLjava/lang/String;)V"),
                             bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Writes one request line "<id> <text>"; 0 when it went out. Newlines in text would end the line
 * early, so they are sent as spaces. */
static int sendline(int fd, int id, const char *text) {
    size_t n = strlen(text) + 16;
    char *line = malloc(n + 2), *p;
    int ok;
    snprintf(line, n, "%d %s", id, text);
    for (p = line; *p; p++) if (*p == '\n' || *p == '\r') *p = ' ';
    strcat(line, "\n");
    ok = fd >= 0 && send(fd, line, strlen(line), MSG_NOSIGNAL) == (ssize_t) strlen(line);
    free(line);
    return ok ? 0 : -1;
}

/* Splits off the next space-separated field of *rest (the last field takes the rest). */
static char *field(char **rest) {
    char *start = *rest, *space = start ? strchr(start, ' ') : NULL;
    if (space) {
        *space = 0;
        *rest = space + 1;
    } else {
        *rest = NULL;
    }
    return start ? start : "";
}
