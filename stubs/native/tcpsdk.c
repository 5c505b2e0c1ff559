/* Stand-in for the (not served) libTcpSDK.so behind org.zenvenix.MessageSDK: one plain TCP link to
 * the IM relay stand-in (relay.h); a reader thread, attached to the JVM, calls MessageSDK's on*
 * methods back. Request ids are positive; a request that can't go out returns -1. The relay pings
 * every 20 s, so a minute without a line is a heartbeat timeout. */
#include <errno.h>
#include <sys/time.h>
#include "relay.h"

enum { OTHER, LOGIN, LOGOUT, SEND, REFRESH };

static JavaVM *vm;
static jobject sdk;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int fd = -1, next;
static int kinds[256];
static char *password;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static void call(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    if (sdk == NULL) return;
    va_start(args, sig);
    (*env)->CallLongMethodV(env, sdk, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, sdk), name, sig), args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* Appends s to the JSON text *json as a quoted string. */
static void quote(char **json, const char *s) {
    size_t n = strlen(*json);
    char *p = *json = realloc(*json, n + strlen(s) * 6 + 4);
    p += n;
    *p++ = '"';
    for (; *s; s++) {
        if (*s == '"' || *s == '\\') *p++ = '\\';
        if ((unsigned char) *s < 0x20) p += sprintf(p, "\\u%04x", *s);
        else *p++ = *s;
    }
    strcpy(p, "\"");
}

static void *reader(void *arg) {
    int link = (int) (intptr_t) arg, mine, timeout;
    JNIEnv *env;
    FILE *in = fdopen(link, "r");
    char *line = NULL, *rest, *json = NULL, head[96];
    size_t size = 0;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    while (getline(&line, &size, in) > 0) {
        const char *what;
        line[strcspn(line, "\r\n")] = 0;
        rest = line;
        what = field(&rest);
        (*env)->PushLocalFrame(env, 16);
        if (strcmp(what, "OK") == 0) {
            int id = atoi(field(&rest)), err = atoi(field(&rest)), kind = kinds[id % 256];
            if (err != 0) call(env, "onRequestError", "(II)J", id, err);
            else if (kind == LOGIN) call(env, "onLoginSucceed", "(I)J", id);
            else if (kind == LOGOUT) call(env, "onLogoutSucceed", "(I)J", id);
            else if (kind == SEND) call(env, "onMessageSucceed", "(ILjava/lang/String;)J", id, jstr(env, rest ? rest : ""));
            else if (kind == REFRESH) call(env, "onRefreshSucceed", "(I)J", id);
        } else if (strcmp(what, "MSG") == 0) {
            int sender = atoi(field(&rest)), from = atoi(field(&rest));
            const char *uuid = (field(&rest), field(&rest));
            jstring content = jstr(env, rest ? rest : ""), guid = jstr(env, uuid);
            if (sender == 0) call(env, "onReceiveSingleMessage", "(ILjava/lang/String;Ljava/lang/String;)J", from, content, guid);
            else call(env, "onReceiveGroupMessage", "(IILjava/lang/String;Ljava/lang/String;)J", sender, from, content, guid);
        } else if (strcmp(what, "OFF") == 0) {
            const char *sender = field(&rest), *from = field(&rest), *time = field(&rest), *uuid = field(&rest);
            snprintf(head, sizeof head, "%s{\"SENDER\":%s,\"FROM\":%s,\"TIMESTAMP\":%s,\"CONTENT\":",
                     json ? "," : "{\"MESSAGES\":[", sender, from, time);
            if (json == NULL) json = strdup("");
            json = realloc(json, strlen(json) + strlen(head) + 1);
            strcat(json, head);
            quote(&json, rest ? rest : "");
            json = realloc(json, strlen(json) + 10);
            strcat(json, ",\"MSGID\":");
            quote(&json, uuid);
            strcat(json, "}");
        } else if (strcmp(what, "OFFEND") == 0 && json != NULL) {
            json = realloc(json, strlen(json) + 3);
            strcat(json, "]}");
            call(env, "onReceiveoOfflineMessage", "(Ljava/lang/String;)J", jstr(env, json));
            free(json);
            json = NULL;
        } else if (strcmp(what, "CONFLICT") == 0) {
            const char *ip = field(&rest);
            call(env, "onConflict", "(ILjava/lang/String;)J", atoi(rest ? rest : "5"), jstr(env, ip));
        }
        (*env)->PopLocalFrame(env, NULL);
    }
    timeout = errno == EAGAIN || errno == EWOULDBLOCK;
    pthread_mutex_lock(&lock);
    mine = fd == link;
    if (mine) fd = -1;
    pthread_mutex_unlock(&lock);
    if (mine) call(env, timeout ? "onHeartBeatTimeout" : "onConnectClose", "()J");
    fclose(in);
    free(line);
    free(json);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static jlong request(int kind, const char *text) {
    int id;
    pthread_mutex_lock(&lock);
    id = ++next;
    kinds[id % 256] = kind;
    if (sendline(fd, id, text) != 0) id = -1;
    pthread_mutex_unlock(&lock);
    return id;
}

static void hangup(void) {
    pthread_mutex_lock(&lock);
    if (fd >= 0) shutdown(fd, SHUT_RDWR);
    fd = -1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKInit(JNIEnv *env, jclass k, jobject obj, jobject context) {
    sdk = (*env)->NewGlobalRef(env, obj);
    return 0;
}

/* The password is what Login sends as its token. */
JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKConnectServer(JNIEnv *env, jclass k, jstring address,
                                                                                   jint port, jstring pass) {
    char *host = utf8(env, address);
    struct timeval minute = {60, 0};
    int link;
    hangup();
    link = dial(host, port);
    free(host);
    if (link < 0) return -1;
    setsockopt(link, SOL_SOCKET, SO_RCVTIMEO, &minute, sizeof minute);
    pthread_mutex_lock(&lock);
    free(password);
    password = utf8(env, pass);
    fd = link;
    pthread_mutex_unlock(&lock);
    pthread_t thread;
    pthread_create(&thread, NULL, reader, (void *) (intptr_t) link);
    pthread_detach(thread);
    return 0;
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKLogin(JNIEnv *env, jclass k, jstring uid) {
    char *who = utf8(env, uid), text[256];
    snprintf(text, sizeof text, "LOGIN %s %s", who, password ? password : "-");
    free(who);
    return request(LOGIN, text);
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKLogout(JNIEnv *env, jclass k) {
    return request(LOGOUT, "LOGOUT");
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKSendMessage(JNIEnv *env, jclass k, jint to,
                                                                                 jstring message, jint allowOffline) {
    char *body = utf8(env, message), *text = malloc(strlen(body) + 48);
    jlong id;
    sprintf(text, "SEND %d 0 %d %s", to, allowOffline ? 1 : 0, body);
    id = request(SEND, text);
    free(body);
    free(text);
    return id;
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKRefreshOfflineMessage(JNIEnv *env, jclass k) {
    return request(REFRESH, "REFRESH");
}

/* The relay knows the uid from Login. */
JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKSetUid(JNIEnv *env, jclass k, jint uid) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKQuit(JNIEnv *env, jclass k) {
    hangup();
    return 0;
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKGetSocketStatus(JNIEnv *env, jclass k) {
    return fd >= 0 ? 1 : 0;
}

JNIEXPORT jlong JNICALL Java_org_zenvenix_MessageSDK_nativeMessageSDKDestory(JNIEnv *env, jclass k) {
    hangup();
    return 0;
}
